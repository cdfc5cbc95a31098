/*
 * Defines an empty dialog that the constructor keeps hidden at 450 by 300 pixels, placed at
 * 100,100; main builds it and shows it for standalone launch.
 */
package com.FENVATRA.Client.Listen.Practice;

import java.awt.EventQueue;

import javax.swing.JDialog;

public class ScoreSave_Local extends JDialog {

	private static final long serialVersionUID = -3601084454879565829L;

	/** Launch the application. */
	public static void main(String[] args) {
		
		// Creating and showing the dialog is queued onto the Swing event thread.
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

	/** Create the frame. */
	public ScoreSave_Local() {
		
		setVisible(false);
		setBounds(100, 100, 450, 300);
	}
}
