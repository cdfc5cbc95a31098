/*
 * Declares six no-argument initialization methods that an implementing class must supply, with no
 * call order fixed here.
 */
package com.FENVATRA.Client.Listen.Exam.Interface;

public interface Chinese {
	
	public void initKeyboardEvent();
	public void initScore_effect();
	public void initContentUs();
	public void initOperation_doc();
	public void initExam();
	
	public void initScoreSave_Remote();
}
