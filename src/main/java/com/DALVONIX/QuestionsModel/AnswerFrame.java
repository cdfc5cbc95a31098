/*
 * Shows a popup with a question's correct answer and renders the explanation text as HTML in an
 * editor pane. The frame stays on top, centers itself on the screen, and is hidden, not disposed,
 * by its single button. The constructor builds every component at once, so each answer shown needs
 * a new frame.
 */
package com.DALVONIX.QuestionsModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AnswerFrame extends JFrame {
	private static final long serialVersionUID = 7437196628233853694L;
	private JPanel contentPane;
	/**
	 * Holds this so the anonymous button listener can hide the frame without writing
	 * AnswerFrame.this.
	 */
	protected AnswerFrame answerframe=this;
	private JEditorPane dtrpnAnswercontent;
	/**
	 * Create the frame.
	 */

	public AnswerFrame(String answer_item, String Detail) {
		setAlwaysOnTop(true);
		setTitle("解答");
		// The window's own close control does nothing, so the button is the only way to hide the
		// frame.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 400, 276);
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is set after setBounds, then the frame is centered: on a 1920x1080 screen the
		// location becomes ((1920-408)/2, (1080-278)/2) = (756, 401).
		this.setSize(408, 278);
		this.setLocation((d.width - this.getWidth()) / 2, (d.height - this.getHeight()) / 2);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, each child below is placed only by its own setBounds pixel
		// rectangle.
		contentPane.setLayout(null);

		JLabel label = new JLabel("詳解");
		label.setBounds(25, 23, 46, 15);
		contentPane.add(label);

		JButton button = new JButton("看完了");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answerframe.setVisible(false);
			}
		});
		button.setBounds(281, 211, 87, 23);
		contentPane.add(button);

		JLabel label_1 = new JLabel("正確答案:");
		label_1.setBounds(25, 10, 62, 15);
		contentPane.add(label_1);

		JLabel answer = new JLabel(answer_item);
		answer.setBounds(89, 10, 46, 15);
		contentPane.add(answer);
		
		System.out.println("正確答案:"+answer_item);
		System.out.println("Detail :"+Detail+".");
		
		dtrpnAnswercontent = new JEditorPane();
		dtrpnAnswercontent.setFont(new Font("BatangChe", Font.PLAIN, 12));
		// The content type is set before setText so that Detail is parsed as HTML markup rather
		// than shown as plain text.
		dtrpnAnswercontent.setContentType("text/html");
		dtrpnAnswercontent.setText(Detail);
		dtrpnAnswercontent.setBounds(25, 48, 342, 153);
		contentPane.add(dtrpnAnswercontent);

	}
}
