/*
 * A JTextField that reports no input method requests, so composing input methods get no handle to
 * this field.
 */
package com.FENVATRA.util.CustomComponent;

import java.awt.im.InputMethodRequests;

import javax.swing.JTextField;

public class JTextFieldSelf extends JTextField{
	private static final long serialVersionUID = 6029092769322354225L;

	// 回傳 null 以停用輸入法
	@Override
	public InputMethodRequests getInputMethodRequests() {
		return null;
	}
}
