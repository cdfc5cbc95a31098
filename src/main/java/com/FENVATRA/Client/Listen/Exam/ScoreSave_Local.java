/*
 * An empty 450 by 300 dialog; the standalone main builds it on the Swing event thread and then
 * makes it visible.
 */
package com.FENVATRA.Client.Listen.Exam;

import java.awt.EventQueue;

import javax.swing.JDialog;

public class ScoreSave_Local extends JDialog {
	private static final long serialVersionUID = -3601084454879565829L;
	
	public static void main(String[] args) {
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
		// The constructor leaves it hidden until a caller shows it.
		setVisible(false);
		setBounds(100, 100, 450, 300);
	}

}
