/*
 * Dialog meant for saving scores locally; the constructor only sizes it and leaves it hidden, and
 * main builds one on the Swing event thread and shows it.
 */
package com.FENVATRA.Client.Look.Practice;

import java.awt.EventQueue;

import javax.swing.JDialog;

/**
 * @ClassName ScoreSave_Local
 * @Description 本地成绩保存对话框
 *
 */
public class ScoreSave_Local extends JDialog {

	private static final long serialVersionUID = -3601084454879565829L;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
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

	public ScoreSave_Local() {
		// Callers must call setVisible(true) themselves, as main does.
		setVisible(false);
		// Places the dialog at screen position 100,100 with a 450 by 300 pixel size.
		setBounds(100, 100, 450, 300);
	}

}
