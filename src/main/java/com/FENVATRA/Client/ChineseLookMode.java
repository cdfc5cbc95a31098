/*
 * Shows a selector window with two radio buttons, preselecting the practice one, and a confirm
 * button that opens a typing window built with the "Chinese" argument. Each radio button's
 * listener stores its code (1 or 3) in the mode field. When confirm is pressed, its listener
 * branches on that field, constructs the matching window class, titles it and shows it, then
 * disables and hides this frame. The field's starting value of 1 must stay equal to the
 * preselected button's code, since calling setSelected after adding the listener still fires no
 * action event.
 */
package com.FENVATRA.Client;

import com.FENVATRA.Client.Listen.Exam.Listen_Exam_Main;
import com.FENVATRA.Client.Listen.Practice.Listen_Practice_Main;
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
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

public class ChineseLookMode extends JFrame {
	private static final long serialVersionUID = -8644639597236365851L;
	private JPanel contentPane;
	//mode 1: 中文看打練習。 mode 2: 中文聽打練習。 mode 3: 中文看打測驗。 mode 4: 中文聽打測驗。
	private int mode = 1;
	/**
	 * Self-reference used by the confirm listener, where this would mean the anonymous listener
	 * instead of the frame.
	 */
	private ChineseLookMode chinesemode = this;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Defers construction to the event dispatch thread so every Swing call below runs there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					try {
						// The system look and feel has to be installed before the constructor
						// runs, or the components would be created with the default style; when
						// installing it fails, that default is kept.
						String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
				        UIManager.setLookAndFeel(lookAndFeel);
				        util_log.OutputLog(UIManager.getSystemLookAndFeelClassName());
					} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
						// keep the default look and feel
					}
					ChineseLookMode frame = new ChineseLookMode();
					frame.setVisible(true);
				} catch (Exception e) {
					// An exception from the constructor ends up here and is only printed, so no
					// selector is shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public ChineseLookMode() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The window is centered while it is 155 by 213, and the pack call at the end then
		// replaces that size with the layout's preferred size, leaving the top-left position
		// unchanged.
		setSize(155,213);
		setLocationRelativeTo(null);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		// Makes the two radio buttons exclusive, so mode always reflects the button the user last
		// clicked.
		ButtonGroup bg= new ButtonGroup();
		
		
		JRadioButton rb_look_practice = new JRadioButton("中文看打練習");	//mode 1
		rb_look_practice.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mode = 1;
			}
		});
		rb_look_practice.setSelected(true);
		bg.add(rb_look_practice);
		
		JRadioButton rb_look_exam = new JRadioButton("中文看打測驗");	//mode 3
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
				// Turning input off before building the next window keeps a second click from
				// acting on this selector; at the end the frame is only hidden, not disposed.
				chinesemode.setEnabled(false);

				if(mode == 1){ //中文看打練習
					Look_Practice_Main look_practice = new Look_Practice_Main("Chinese");
					look_practice.setTitle("中文看打練習");
					look_practice.setVisible(true);
				}
				else if(mode == 2){ //中文聽打練習
					Listen_Practice_Main listen_practice = new Listen_Practice_Main("Chinese");
					listen_practice.setTitle("中文聽打練習");
					listen_practice.setVisible(true);
				}
				else if(mode == 3){ //中文看打測驗
					Look_Exam_Main look_practice = new Look_Exam_Main("Chinese");
					look_practice.setTitle("中文看打測驗");
					look_practice.setVisible(true);
				}
				else if(mode == 4){ //中文聽打測驗
					Listen_Exam_Main listen_exam = new Listen_Exam_Main("Chinese");
					listen_exam.setTitle("中文聽打測驗");
					listen_exam.setVisible(true);
				}
				chinesemode.setVisible(false);
			}
		});
		
		
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// The confirm button grows between fixed 30 and 29 pixel margins; each radio button sits
		// after the container gap with a preferred width of 110 that may expand.
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(30)
					.addComponent(bt_enter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(29))
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addComponent(rb_look_exam, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addComponent(rb_look_practice, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))
		);
		// From the top: a 29 pixel gap, the practice button, a stretchable gap with a preferred
		// height of 18, the exam button, 33 pixels, the confirm button, then 16 pixels.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(29)
					.addComponent(rb_look_practice)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
					.addComponent(rb_look_exam)
					.addGap(33)
					.addComponent(bt_enter)
					.addGap(16))
		);
		contentPane.setLayout(gl_contentPane);
		this.pack();
	}
}
