/*
 * A blank 300x200 dialog titled for keyboard settings and centred on screen.
 */
package com.FENVATRA.Client.General;

import javax.swing.JDialog;

/**
 * 鍵盤事件設定視窗：主視窗把它列入視窗清單並掛上關閉事件。
 */
public class setKeyboardEvent extends JDialog {
	private static final long serialVersionUID = 1L;

	public setKeyboardEvent() {
		this.setTitle("鍵盤設定");
		this.setSize(300, 200);
		this.setLocationRelativeTo(null);
	}
}
