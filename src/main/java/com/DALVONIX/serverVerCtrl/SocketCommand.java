/*
 * Defines the wire strings for the three commands that the update client and server exchange; each
 * side compares them with equals.
 */
package com.DALVONIX.serverVerCtrl;

public enum SocketCommand {
	askVersion("asd"),updateVersion("update"),disconnect("disconnect");

	private SocketCommand(String value){
		this.value = value;
	}
	String value;
	
	public String getValue(){
		return this.value;
	}
	
}
