/*
 * Shows a selector with two radio buttons and a confirm button that opens a typing window built
 * with the "English" argument. The radio button listeners set the mode field to 1 or 3; the
 * confirm listener branches on it, shows the chosen window and then hides this one. After a window
 * is shown, its item "英文輸入法" is selected in the combo box returned by getCb_im, and that combo box
 * and the label from getLb_im are hidden, so the user cannot change that setting. The field starts
 * at 1, matching the preselected practice button.
 */
package com.FENVATRA.Client;

import com.FENVATRA.Client.Look.Exam.Look_Exam_Main;
import com.FENVATRA.Client.Look.Practice.Look_Practice_Main;
import com.FENVATRA.util.logWriter.util_log;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

public class EnglishMode extends JFrame {
	private static final long serialVersionUID = -8644639597236365851L;
	private JPanel contentPane;
	//mode 1: 看打練習。 mode 2: 聽打練習。 mode 3: 看打測驗。 mode 4: 聽打測驗。
	private int mode = 1;
	/**
	 * Gives the confirm listener a handle on this frame, since this inside an anonymous class
	 * names the listener.
	 */
	private EnglishMode englishmode = this;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Frame creation is queued on the event dispatch thread instead of running on the main
		// thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					try {
						// Installing the system look and feel before the constructor runs lets the
						// new components use it; if installing fails, the default style is kept.
						String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
				        UIManager.setLookAndFeel(lookAndFeel);
				        util_log.OutputLog(UIManager.getSystemLookAndFeelClassName());
					} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
						// keep the default look and feel
					}
					EnglishMode frame = new EnglishMode();
					frame.setVisible(true);
				} catch (Exception e) {
					// A failure in the constructor is printed here, and the program then shows no
					// window.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public EnglishMode() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Centering uses this 164 by 203 size; the pack call at the end resizes the window to the
		// layout's preferred size without moving its top-left corner.
		setSize(164,203);
		setLocationRelativeTo(null);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		// Only one of the two radio buttons can be selected at a time.
		ButtonGroup bg= new ButtonGroup();
		JRadioButton rb_look_practice = new JRadioButton("英文看打練習");	//mode 1
		rb_look_practice.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mode = 1;
			}
		});
		rb_look_practice.setSelected(true);
		bg.add(rb_look_practice);
		
		JRadioButton rb_look_exam = new JRadioButton("英文看打測驗");	//mode 3
		rb_look_exam.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mode = 3;
			}
		});
		rb_look_exam.setForeground(Color.RED);
		bg.add(rb_look_exam);
		
		JButton bt_enter = new JButton("確定");
		bt_enter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disabled before anything else, so this selector ignores input while the next
				// window is set up.
				englishmode.setEnabled(false);
				if(mode == 1){ //英文看打練習
					Look_Practice_Main look_practice = new Look_Practice_Main("English");
					look_practice.setTitle("英文看打練習");
					look_practice.setVisible(true);
					// These calls come after setVisible(true), so the window is already showing
					// when the combo box is set and then hidden together with its label.
					look_practice.getCb_im().setSelectedItem("英文輸入法");
					look_practice.getLb_im().setVisible(false);
					look_practice.getCb_im().setVisible(false);
				}
				else if(mode == 2){
					//聽打練習
					System.exit(0);
				}
				else if(mode == 3){ //英文看打測驗
					Look_Exam_Main look_exam = new Look_Exam_Main("English");
					look_exam.setTitle("英文看打測驗");
					look_exam.setVisible(true);
					look_exam.getCb_im().setSelectedItem("英文輸入法");
					look_exam.getLb_im().setVisible(false);
					look_exam.getCb_im().setVisible(false);
				}
				else if(mode == 4){
					//聽打測驗
					System.exit(0);
				}
				englishmode.setVisible(false);
			}
		});
		
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// The confirm button spans between gaps of 35 and 28 pixels; the radio buttons share a
		// nested group after a 12 pixel gap, with preferred widths of 109 and 108 that can
		// stretch.
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(35)
					.addComponent(bt_enter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(28))
				.addGroup(Alignment.LEADING, gl_contentPane.createSequentialGroup()
					.addGap(12)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addComponent(rb_look_practice, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
						.addComponent(rb_look_exam, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)))
		);
		// Vertically: a container gap, the practice button, 18 pixels, the exam button, 18 pixels,
		// the confirm button fixed at 25 pixels tall, then 15 pixels.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addComponent(rb_look_practice)
					.addGap(18)
					.addComponent(rb_look_exam)
					.addGap(18)
					.addComponent(bt_enter, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
					.addGap(15))
		);
		contentPane.setLayout(gl_contentPane);
		this.pack();
	}
}
