/*
 * Small dialog asking for an IP address, with a text field and confirm and cancel buttons. It
 * registers no listeners itself, so the public field and buttons exist for the caller to attach
 * actions to and to read the typed text from.
 */
package com.FENVATRA.Client.General;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ScoreSave_Remote extends JDialog {
	private static final long serialVersionUID = 4478178277737368562L;
	public JTextField tf_ip;
	public JButton bt_enter;
	public JButton bt_cancal;	

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the dialog on the event-dispatch thread, where Swing components must be
		// created.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ScoreSave_Remote frame = new ScoreSave_Remote();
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
	public ScoreSave_Remote() {
		// pack() below sizes the dialog to this preferred size, so the final size is 280x180
		// rather than the 289x239 passed to setSize.
		setPreferredSize(new Dimension(280, 180));
		setVisible(false);
		setSize(289, 239);
		// With a null layout every child must get explicit bounds, or it has zero size and does
		// not appear.
		getContentPane().setLayout(null);
		
		JLabel lblurl = new JLabel("IP：");
		lblurl.setBounds(31, 31, 34, 21);
		getContentPane().add(lblurl);
		
		tf_ip = new JTextField();
		tf_ip.setBounds(69, 31, 143, 21);
		getContentPane().add(tf_ip);
		tf_ip.setColumns(10);
		
		bt_cancal = new JButton("取消");
		bt_cancal.setFont(new Font("新細明體", Font.PLAIN, 12));
		bt_cancal.setBounds(141, 80, 57, 23);
		getContentPane().add(bt_cancal);
		bt_cancal.setMinimumSize(new Dimension(50, 20));
		
		bt_enter = new JButton("確定");
		bt_enter.setFont(new Font("新細明體", Font.PLAIN, 12));
		bt_enter.setBounds(57, 80, 57, 23);
		getContentPane().add(bt_enter);
		bt_enter.setMinimumSize(new Dimension(50, 20));
		
		// Runs after all children are added, and resizes the dialog to the 280x180 preferred size
		// set at the top.
		this.pack();
		this.setAlwaysOnTop(true);
		// A null argument centres the dialog on the screen, using the size that pack() just fixed.
		this.setLocationRelativeTo(null);
		
	}
}
