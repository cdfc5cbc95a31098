/*
 * Stamps a message with the current time in yyyy/MM/dd HH:mm:ss format, prints it to the console
 * and appends it through LogWriter to log/exception.log or log/output.log. The message is returned
 * so that calls can be used inline. A failed write is only printed.
 */
package com.FENVATRA.util.logWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre>customize</pre>
 * <pre>Description:此類別支援記錄於檔案( 紀錄檔儲存路徑為./log之下, 紀錄檔為exception.log及output.log)及Console。</pre>
 * */
public abstract class util_log {
	private static String DefaultErrorLogPath = "log/exception.log";
	private static String DefaultOutputLogPath = "log/output.log";
	/**
	 * 
	 * @param st 紀錄檔內容
	 * @return 傳入的紀錄檔內容
	 */
	public static String errorLog(String st){
		try{
			// A new LogWriter is made on every call. The date is formatted twice, so the console
			// and file stamps can differ by a second.
			LogWriter lw = new LogWriter(DefaultErrorLogPath);
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())+"　："+"　"+st);
			lw.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())+"　："+"　"+st);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return st;
	}
	/**
	 * 
	 * @param st 紀錄檔內容
	 * @return 傳入的紀錄檔內容
	 */
	public static String OutputLog(String st){
		try{
			// Same steps as errorLog, but the message goes to DefaultOutputLogPath.
			LogWriter lw = new LogWriter(DefaultOutputLogPath);
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())+"　："+"　"+st);
			lw.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())+"　："+"　"+st);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return st;
	}
}
