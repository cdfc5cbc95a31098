/*
 * Holds one exam result as twenty String fields, set once in the constructor and read back only
 * through getters, so the shown methods never change an instance after construction. It is
 * serialized whole by SocketUtil.Socket_SendScore and read back by Socket_getScore, which maps
 * each getter to one column of the score table.
 */
package com.FENVATRA.util.Socket;

import java.io.Serializable;

public class PackageSocket_Score implements Serializable{
	
	/**
	 * Sender and receiver must share this value, or deserialization fails with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4585628196417988977L;
	
	/**
	 * Every value is text, so nothing is parsed or checked here; conversion, such as the float
	 * cast of speed in Socket_getScore's average query, happens on the reading side.
	 */
	private String Name;
	private String Birth;
	private String Identity;
	private String ExamDate;
	private String Times;
	private String Category;
	private String Subject;
	private String InputMethod;
	private String UseTime;
	private String ExamTime;
	private String CorrectPoint;
	private String ActualPoint;
	private String CorrectPercent;
	private String ErrorPercent;
	private String IP;
	private String HostName;
	private String Speed;
	private String Level;
	private String ClassNo;
	private String SeatNo;
	/**
	 * inputmethod is the last parameter although its field sits after Subject; because every
	 * parameter is a String and callers pass them by position, reordering parameters here would
	 * silently swap values without a compile error.
	 */
	public PackageSocket_Score(
							   String name, 
							   String birth,
							   String identity,
							   String examDate,
							   String times,
							   String category,
							   String subject,
							   String useTime,
							   String examTime,
							   String correctPoint,
							   String actualPoint,
							   String correctPercent,
							   String errorPercent,
							   String iP,
							   String hostName,
							   String speed,
							   String level,
							   String classno,
							   String seatno,
							   String inputmethod) {
		this.Name=name;
		this.Birth=birth;
		this.Identity=identity;
		this.ExamDate=examDate;
		this.Times=times;
		this.Category=category;
		this.Subject=subject;
		this.UseTime=useTime;
		this.ExamTime=examTime;
		this.CorrectPoint=correctPoint;
		this.ActualPoint=actualPoint;
		this.CorrectPercent=correctPercent;
		this.ErrorPercent=errorPercent;
		this.IP=iP;
		this.HostName=hostName;
		this. Speed= speed;
		this.Level=level;
		this.ClassNo=classno;
		this.SeatNo=seatno;
		this.InputMethod=inputmethod;
	}

	
	/**
	 * Getters return the stored references as they are, so a null given to the constructor comes
	 * back as null and SocketUtil.sqlText then stores it as the text "null".
	 */
	public String getName() {
		return Name;
	}
	public String getBirth() {
		return Birth;
	}
	public String getIdentity() {
		return Identity;
	}
	public String getExamDate() {
		return ExamDate;
	}
	public String getTimes() {
		return Times;
	}
	public String getCategory() {
		return Category;
	}
	public String getSubject() {
		return Subject;
	}
	public String getUseTime() {
		return UseTime;
	}


	public String getExamTime() {
		return ExamTime;
	}


	public String getCorrectPoint() {
		return CorrectPoint;
	}


	public String getActualPoint() {
		return ActualPoint;
	}


	public String getCorrectPercent() {
		return CorrectPercent;
	}


	public String getErrorPercent() {
		return ErrorPercent;
	}


	public String getIP() {
		return IP;
	}

	public String getClassNo() {
		return ClassNo;
	}
	public String getSeatNo() {
		return SeatNo;
	}
	public String getHostName() {
		return HostName;
	}

	public String getSpeed() {
		return Speed;
	}

	public String getInputMethod() {
		return InputMethod;
	}
	public String getLevel() {
		return Level;
	}
	

}
