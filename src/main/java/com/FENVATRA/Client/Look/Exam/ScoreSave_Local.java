/*
 * Defines a dialog that starts hidden at 450 by 300 pixels, with a main method that builds one and
 * makes it visible.
 */
package com.FENVATRA.Client.Look.Exam;

import java.awt.EventQueue;

import javax.swing.JDialog;

/**
 * 本地保存成绩表
 */
public class ScoreSave_Local extends JDialog {
	
	private static final long serialVersionUID = -3601084454879565829L;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Swing components are created and shown on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ScoreSave_Local frame = new ScoreSave_Local();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the dialog.
	 */
	public ScoreSave_Local() {
		// The dialog starts hidden, so main must call setVisible(true) itself.
		setVisible(false);
		setBounds(100, 100, 450, 300);
	}
}
