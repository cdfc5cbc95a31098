/*
 * Two exam language modes, each carrying its own display label text.
 */
package com.FENVATRA.Client.Enum;

public enum ExamMode {
	//中文,英文
	Chinese("中文"),English("英文");
	private final String value;
	public String getValue(){
		return this.value;
	}
	private ExamMode(String _value){
		this.value=_value;
	}
	
}
