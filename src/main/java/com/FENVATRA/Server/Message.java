/*
 * Serializable holder that tags one payload with a msgType value and carries whichever parts that
 * payload needs: a text body, a list, a PackageSocket_Score, and up to five files. Every field is
 * read and written through plain accessors with no checks, so any field may be null, and a reader
 * must check the type to know which fields were filled.
 */
package com.FENVATRA.Server;

import com.FENVATRA.util.Socket.PackageSocket_Score;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class Message implements Serializable{
	/**
	 * Kept fixed so that serialized instances stay readable between builds as long as this value
	 * does not change.
	 */
	private static final long serialVersionUID = -5775810922637380873L;
	/**
	 * getCode returns the constant's own name (for example, sendfile gives "sendfile"), so
	 * renaming a constant changes its code.
	 */
	public static enum msgType {connected, sendscore, sendfile, request_chinese_look, request_chinese_listen, request_english_look, request_english_listen, request_subject_UpdateDB, submitScore, UploadScore, UpdateHTML ;
        public String getCode() {
        return this.name();
        }
    }
	private msgType type;
	private String msgBody;
	/**
	 * The element type is unknown here, so readers must cast each element themselves.
	 */
	private ArrayList<?> list;
	private PackageSocket_Score pss;
	private File File1;
	private File File2;
	private File File3;
	private File File4;
	private File File5;

	public msgType getType() {
		return type;
	}
	public void setType(msgType type) {
		this.type = type;
	}
	public File getFile1() { return File1; }
	public ArrayList<?> getList() {
		return list;
	}
	public void setList(ArrayList<?> lsit) {
		this.list = lsit;
	}
	public void setFile1(File file1) { this.File1 = file1; }
	public File getFile2() {
		return File2;
	}
	public File getFile3() {
		return File3;
	}
	public void setFile3(File File3) {
		this.File3 = File3;
	}
	public File getFile4() {
		return File4;
	}
	public void setFile4(File File4) {
		this.File4 = File4;
	}
	public File getFile5() {
		return File5;
	}
	public void setFile5(File File5) {
		this.File5 = File5;
	}
	public void setFile2(File file2) {
		this.File2 = file2;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public PackageSocket_Score getPss() {
		return pss;
	}
	public void setPss(PackageSocket_Score pss) {
		this.pss = pss;
	}
}
