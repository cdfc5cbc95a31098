/*
 * Mutable holder for one set of score figures under a subject name. Every field is a plain float
 * or string with a getter and setter and no checks, so values are stored exactly as callers set
 * them, and unset floats read as 0. ShowTotalScore reads six of the numeric figures for display;
 * it does not read the subject or Leval.
 */
package com.FENVATRA.Client.General;

public class ScoreInfo {
	private String subject;
	private float correctPoint;
	private float lostPoint;
	private float ActualPoint;
	/**
	 * Not shown by ShowTotalScore; it stays 0 unless a caller sets it.
	 */
	private float Leval;
	private float correctPercent;
	private float errorPercent;
	private float speed;
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public float getCorrectPoint() {
		return correctPoint;
	}
	public void setCorrectPoint(float correctPoint) {
		this.correctPoint = correctPoint;
	}
	public float getLostPoint() {
		return lostPoint;
	}
	public void setLostPoint(float lostPoint) {
		this.lostPoint = lostPoint;
	}
	public float getActualPoint() {
		return ActualPoint;
	}
	public void setActualPoint(float actualPoint) {
		ActualPoint = actualPoint;
	}
	public float getLeval() {
		return Leval;
	}
	public void setLeval(float leval) {
		Leval = leval;
	}
	public float getCorrectPercent() {
		return correctPercent;
	}
	public void setCorrectPercent(float correctPercent) {
		this.correctPercent = correctPercent;
	}
	public float getErrorPercent() {
		return errorPercent;
	}
	public void setErrorPercent(float errorPercent) {
		this.errorPercent = errorPercent;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	
}
