/*
 * A read-only window that shows a text file in a fixed-width font at 800x600. The constructor
 * builds the window and titles it; init must then be called with the file, which loads the text
 * and shows the window.
 */
package com.FENVATRA.Client.General;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 看打稿：顯示交卷時寫出的評分打稿檔（ScoreBackup 之下）。
 */
public class Show_Score_Paper extends JFrame {
	private static final long serialVersionUID = 1L;
	private JTextArea ta_paper = new JTextArea();

	public Show_Score_Paper(String title) {
		this.setTitle(title + " - 打稿");
		this.setSize(800, 600);
		this.setLocationRelativeTo(null);
		ta_paper.setEditable(false);
		ta_paper.setFont(new Font("細明體", Font.PLAIN, 16));
		getContentPane().add(new JScrollPane(ta_paper));
	}

	public void init(File fi_score) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(fi_score));
			// Reads while the reader reports ready, adding a newline after each line.
			while (br.ready()) {
				sb.append(br.readLine()).append("\n");
			}
			br.close();
		} catch (IOException e) {
			// On a read error the trace is printed and whatever was read so far is still shown.
			e.printStackTrace();
		}
		ta_paper.setText(sb.toString());
		// Moves the caret to the start so the view opens at the top of the text, not at the end.
		ta_paper.setCaretPosition(0);
		this.setVisible(true);
	}
}
