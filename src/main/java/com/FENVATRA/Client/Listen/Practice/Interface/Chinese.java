/*
 * Declares six no-argument void initialization methods; it holds no state and fixes no call order.
 */
package com.FENVATRA.Client.Listen.Practice.Interface;

public interface Chinese {
	void initExam();
	void initScore_effect();
	void initOperation_doc();
	void initContentUs();
	void initScoreSave_Remote();
	void initKeyboardEvent();
}
