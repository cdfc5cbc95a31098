/*
 * Runs a command-line client for the update server on localhost port 6000. It sends the version
 * query and reads the offered file name. If that name isn't "Default.rdp", it sends the update
 * command, reads a serialized File, copies it into the working directory and unzips it into
 * "Subject". Object reading is limited to java.io.File.
 */
package com.DALVONIX.serverVerCtrl;

import com.FENVATRA.util.utilZip;
import com.FENVATRA.util.util_File;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClientTest {

	public static void main(String[] args) {
		try {
			Socket cs = new Socket(InetAddress.getByName("localhost"),6000);
			try{
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(cs.getOutputStream()));
				// Sends a length-prefixed string that the server reads with readUTF and compares
				// with SocketCommand values. The flush pushes it out of the buffer before a reply
				// is awaited.
				out.writeUTF(SocketCommand.askVersion.getValue());
				out.flush();
				// Built after the command is sent: the constructor blocks until the server's
				// stream header arrives, which comes with the server's first flushed reply.
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(cs.getInputStream())) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Any class in the stream other than File is rejected with
						// InvalidClassException before an object of it is created.
						if (!File.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class");
						}
						return super.resolveClass(desc);
					}
				};
				// Works because the server writes this reply with writeUTF on its
				// ObjectOutputStream.
				String feedback = in.readUTF();
				if("Default.rdp".equals(feedback)){
					System.out.println("Default.rdp已是最新版本");
				}else{
					System.out.println("更新軟體中..");
					out.writeUTF(SocketCommand.updateVersion.getValue());
					out.flush();
					// A serialized File carries only its path, so the copy source is the server's
					// path as resolved on this machine, and the target keeps the same name.
					File f = (File)in.readObject();
					util_File.Copy(f, new File(f.getName()));
					System.out.println("檔案名稱:"+f.getName());
					new utilZip().unzipFile(f, new File("Subject"));
				}
			}catch(IOException e){
				e.printStackTrace();
				try {
					cs.close();
					System.out.println("關閉連線");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					// Waits briefly and then closes the socket in every case, including after the
					// catch block above has already closed it.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					cs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
