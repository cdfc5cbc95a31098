/*
 * A modeless Swing dialog that shows one typing-exam result, either Chinese listening or English
 * looking, as read-only fields. Its buttons can view the typed transcript, print a report, save a
 * copy, or exit. One of init_Chinese or init_English must run before the dialog is used; each sets
 * the exam source, the score file and the main window reference, fills the fields and stores a
 * ScoreInfo in main.hmScoreInfo keyed by speed. The exit button then updates main's best speed and
 * exam counter. It either sends the user back to main for another exam or calls showTotalScore,
 * which resets main's subject controls and opens the summary for the best-speed record.
 */
package com.FENVATRA.Client.Listen.Exam;

import com.FENVATRA.Client.General.ScoreInfo;
import com.FENVATRA.Client.General.ShowTotalScore;
import com.FENVATRA.Client.General.Show_Score_Paper;
import com.FENVATRA.util.FileAccess;
import com.FENVATRA.util.MyFileChooser_SaveDialogue;
import com.FENVATRA.util.print.DocumentRenderer;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_File;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Result sheet for a single exam attempt; closing is disabled, so the exit button is the only way
 * out, and that button also moves the exam flow forward.
 */
public class ShowScore_effect extends JDialog {
	private static final long serialVersionUID = 7729773634898972639L;
	
	/**
	 * Set to "Chinese" or "English" by the matching init method and used there to pick which exam
	 * object supplies main.
	 */
	private String mode = "";
	/**
	 * Reference to this dialog for use inside the anonymous listeners, where plain this would mean
	 * the listener object.
	 */
	private ShowScore_effect sse;
	/**
	 * Score file handed in by init; the transcript viewer, the hidden print button and save-as all
	 * read it.
	 */
	private File fi_score;

	/**
	 * After init exactly one of en_exam and exam is non-null, and the exit button tests exam !=
	 * null to pick the source of Speed.
	 */
	private English_Exam en_exam;
	private Exam exam;
	/**
	 * Main exam window; both init methods set it, and saveScoreInfo, the exit button and
	 * showTotalScore all need it.
	 */
	private Listen_Exam_Main main;
	/**
	 * Created on the first transcript view and then reused, so its title is the dialog title at
	 * that first click.
	 */
	private Show_Score_Paper SSP;
	
	/**
	 * Two fixed decimals on every number shown, so 95.5 becomes "95.50" and 12 becomes "12.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	
	private JPanel contentPane;
	private JTextField tx_name;
	private JTextField tx_exam_date;
	private JLabel label_1;
	private JLabel label_2;
	private JTextField tx_identity;
	private JLabel label_3;
	private JTextField tx_exam_subject;
	private JLabel label_4;
	private JTextField tx_birth;
	private JLabel label_5;
	private JTextField tx_exam_UseTime;
	private JLabel label_6;
	private JTextField tx_CorrectPoint;
	private JLabel label_7;
	private JTextField tx_CorrectPercent;
	private JLabel label_8;
	private JTextField tx_LostPoint;
	private JLabel label_9;
	private JTextField tx_ErrorPercent;
	private JLabel label_10;
	private JTextField tx_ActualPoint;
	private JLabel label_11;
	private JTextField tx_Speed;
	private JLabel label_12;
	private JTextField tx_Level;
	private JButton button;
	private JButton button_1;
	private JButton button_2;
	private JButton button_3;
	private JButton button_4;

	/**
	 * Builds the read-only form and the five buttons without data; a later init_Chinese or
	 * init_English call fills it.
	 */
	public ShowScore_effect() {
		sse = ShowScore_effect.this;

		setSize(480, 336);
		// The window close button does nothing, so bestScore and ExamTimes can only change through
		// the exit button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JLabel label = new JLabel("測驗人：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Every value field is non-editable but kept white, so it reads as data and not as a
		// disabled control.
		tx_name = new JTextField();
		tx_name.setEditable(false);
		tx_name.setColumns(10);
		tx_name.setBackground(Color.WHITE);
		
		tx_exam_date = new JTextField();
		tx_exam_date.setEditable(false);
		tx_exam_date.setColumns(10);
		tx_exam_date.setBackground(Color.WHITE);
		
		label_1 = new JLabel("測驗日：");
		label_1.setHorizontalAlignment(SwingConstants.RIGHT);
		
		label_2 = new JLabel("身分證：");
		label_2.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_identity = new JTextField();
		tx_identity.setEditable(false);
		tx_identity.setColumns(10);
		tx_identity.setBackground(Color.WHITE);
		
		label_3 = new JLabel("測驗題目：");
		label_3.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_exam_subject = new JTextField();
		tx_exam_subject.setEditable(false);
		tx_exam_subject.setColumns(10);
		tx_exam_subject.setBackground(Color.WHITE);
		
		label_4 = new JLabel("生日：");
		label_4.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_birth = new JTextField();
		tx_birth.setEditable(false);
		tx_birth.setColumns(10);
		tx_birth.setBackground(Color.WHITE);
		
		label_5 = new JLabel("測驗時間：");
		label_5.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_exam_UseTime = new JTextField();
		tx_exam_UseTime.setEditable(false);
		tx_exam_UseTime.setColumns(10);
		tx_exam_UseTime.setBackground(Color.WHITE);
		
		label_6 = new JLabel("得分：");
		label_6.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_CorrectPoint = new JTextField();
		tx_CorrectPoint.setEditable(false);
		tx_CorrectPoint.setColumns(10);
		tx_CorrectPoint.setBackground(Color.WHITE);
		
		label_7 = new JLabel("正確率：");
		label_7.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_CorrectPercent = new JTextField();
		tx_CorrectPercent.setEditable(false);
		tx_CorrectPercent.setColumns(10);
		tx_CorrectPercent.setBackground(Color.WHITE);
		
		label_8 = new JLabel("扣分：");
		label_8.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_LostPoint = new JTextField();
		tx_LostPoint.setEditable(false);
		tx_LostPoint.setColumns(10);
		tx_LostPoint.setBackground(Color.WHITE);
		
		label_9 = new JLabel("錯誤率：");
		label_9.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_ErrorPercent = new JTextField();
		tx_ErrorPercent.setEditable(false);
		tx_ErrorPercent.setColumns(10);
		tx_ErrorPercent.setBackground(Color.WHITE);
		
		label_10 = new JLabel("實得分數：");
		label_10.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_ActualPoint = new JTextField();
		tx_ActualPoint.setEditable(false);
		tx_ActualPoint.setColumns(10);
		tx_ActualPoint.setBackground(Color.WHITE);
		
		label_11 = new JLabel("速度：");
		label_11.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_Speed = new JTextField();
		tx_Speed.setEditable(false);
		tx_Speed.setColumns(10);
		tx_Speed.setBackground(Color.WHITE);
		
		label_12 = new JLabel("級別：");
		label_12.setHorizontalAlignment(SwingConstants.RIGHT);
		
		tx_Level = new JTextField();
		tx_Level.setEditable(false);
		tx_Level.setColumns(10);
		tx_Level.setBackground(Color.WHITE);
		
		button = new JButton("看打稿");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both branches call init with the current score file, so a second click reloads
				// the same viewer rather than opening a new one.
				if (SSP == null) {
					SSP = new Show_Score_Paper(sse.getTitle());
					SSP.init(fi_score);
				}else{
					SSP.init(fi_score);
				}
			}
		});
		
		button_1 = new JButton("列印成績");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BufferedReader br = null;
				try {
					JEditorPane ep = new JEditorPane();
					// Rebuilds score.txt from the field texts at click time; a null return means
					// the write failed, and nothing is printed.
					File fi_report = doScoreFile();
					if (fi_report == null)
						return;
					br = new BufferedReader(
							new FileReader(fi_report));
					StringBuffer sb = new StringBuffer();
					// Reads the report line by line and rejoins the lines with CRLF, so the editor
					// pane gets plain text with one field per line.
					while (br.ready()) {
						sb.append(br.readLine() + "\r\n");
					}
					ep.setText(sb.toString());
					DocumentRenderer pj = new DocumentRenderer();
					// DocumentRenderer prints the pane's content; any IO error is only logged, and
					// the finally block closes the reader on every path.
					pj.print(ep);
					br.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		
		button_2 = new JButton("列印打稿");
		// Hidden from the start; unlike the score-report button it would print the raw score file
		// passed to init, not the generated summary.
		button_2.setVisible(false);
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					JEditorPane ep = new JEditorPane();
					BufferedReader br = new BufferedReader(new FileReader(fi_score));
					StringBuffer sb = new StringBuffer();
					while (br.ready()) {
						sb.append(br.readLine() + "\r\n");
					}
					ep.setText(sb.toString());
					DocumentRenderer pj = new DocumentRenderer();
					pj.print(ep);
					br.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		button_3 = new JButton("另存新檔");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyFileChooser_SaveDialogue mfc = new MyFileChooser_SaveDialogue(sse);
				// Only CANCEL_OPTION stops here; any other result goes on to use the selected
				// file.
				if(mfc.showSaveDialog(sse) == JFileChooser.CANCEL_OPTION)
					return;
				// ".txt" is always appended to the chosen path, so a name typed as "result.txt" is
				// saved as "result.txt.txt".
				FileAccess.Copy(fi_score, mfc.getSelectedFile().getPath() + ".txt");
			}
		});
		
		button_4 = new JButton("離開");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The transcript viewer, if it was ever opened, is hidden together with this
				// dialog.
				sse.setVisible(false);
				if (SSP != null)
					SSP.setVisible(false);

				// Keeps the highest speed seen so far in main.bestScore; showTotalScore later uses
				// it as the key into hmScoreInfo.
				if(main.bestScore < (exam != null ? exam.Speed : en_exam.Speed))
					main.bestScore = (exam != null ? exam.Speed : en_exam.Speed);
				
				// The spinner value is turned into a string and parsed to raise the exam number
				// shown in main by one.
				main.sp_Exam_time.setValue(Integer.parseInt(main.sp_Exam_time.getValue() + "") + 1);
				
				// Example: after the first exam ExamTimes goes from 0 to 1 and the user is asked
				// about a second exam; after the second it reaches 2 and the summary opens at
				// once.
				main.ExamTimes++;
				// A remote save with no requested files left also ends the session early, whatever
				// the count.
				if (main.ExamTimes == 2
						|| (main.cb_SaveRemote.isSelected() && main.ls_request_file
								.size() == 0)) {
					showTotalScore();
				} else {
					// A result of 2 is JOptionPane.CANCEL_OPTION and ends the session; OK, and
					// also closing the prompt (CLOSED_OPTION, -1), starts another exam.
					if (JOptionPane.showConfirmDialog(contentPane,
							"按下確定進行第二次考試", "", JOptionPane.OK_CANCEL_OPTION) == 2) {
						showTotalScore();
					} else {
						// Picks the next subject for the new exam before main is shown again.
						main.setSubjectRandByServer();
						main.setVisible(true);
					}
				}
			}
		});
		
		// Horizontal layout: a right-aligned label column, its fields, a second label column and a
		// fixed 114-pixel field column, with the view-transcript button under the first label
		// column and the other buttons in a row on the right.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
							.addComponent(label_8, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
							.addComponent(label_6, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label_4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label_2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label_12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(gl_contentPane.createSequentialGroup()
								.addGap(12)
								.addComponent(label_10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addComponent(button))
					.addGap(6)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addComponent(button_1)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(button_2)
							.addPreferredGap(ComponentPlacement.RELATED, 45, Short.MAX_VALUE)
							.addComponent(button_3)
							.addGap(3)
							.addComponent(button_4))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(tx_LostPoint, GroupLayout.Alignment.LEADING)
									.addComponent(tx_identity, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
									.addComponent(tx_birth, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
									.addComponent(tx_name, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
									.addComponent(tx_CorrectPoint, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE))
								.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(tx_ActualPoint, GroupLayout.Alignment.LEADING)
									.addComponent(tx_Level, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(label_5, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
									.addComponent(label_7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(label_1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(label_3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
									.addComponent(label_9, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addComponent(label_11, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
									.addComponent(tx_exam_date, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
									.addComponent(tx_exam_subject, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
									.addComponent(tx_exam_UseTime, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
									.addComponent(tx_CorrectPercent, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
									.addComponent(tx_ErrorPercent, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
								.addComponent(tx_Speed, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap())
		);
		// Vertical layout: the personal and score fields on the left and the date, subject, time
		// and rate fields on the right stack on their own, with 18-pixel gaps between groups; a
		// stretchable 45-pixel gap pushes the buttons to the bottom.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGap(14)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
								.addComponent(tx_exam_date, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_1))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(tx_exam_subject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_3))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_5, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
								.addComponent(tx_exam_UseTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(tx_CorrectPercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_7))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_9)
								.addComponent(tx_ErrorPercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tx_Speed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
								.addComponent(tx_name, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_2)
								.addComponent(tx_identity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_4)
								.addComponent(tx_birth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_6)
								.addComponent(tx_CorrectPoint, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_8)
								.addComponent(tx_LostPoint, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(10)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_10)
								.addComponent(tx_ActualPoint, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_11))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_12)
								.addComponent(tx_Level, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addPreferredGap(ComponentPlacement.RELATED, 45, Short.MAX_VALUE)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
							.addComponent(button_1)
							.addComponent(button_2)
							.addComponent(button))
						.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
							.addComponent(button_3)
							.addComponent(button_4)))
					.addContainerGap())
		);
		contentPane.setLayout(gl_contentPane);
	}

	/**
	 * Fills the dialog from a Chinese listening exam and records its score; _exam must be non-null
	 * because main and every field come from it.
	 */
	public void init_Chinese(Exam _exam, File _fi_score) {
		exam = _exam;
		en_exam = null;

		fi_score = _fi_score;
		mode = "Chinese";

		// Mode was just set, so only the Chinese branch can run here.
		if ("Chinese".equals(mode)) {
			main = exam.main;
		} else if ("English".equals(mode)) {
			main = en_exam.main;
		}

		sse.setTitle("中文聽打成績單");
		tx_ActualPoint.setText(df.format(exam.ActualPoint));
		// The birth date is joined from the year text field and the month and day combo
		// selections, as year/month/day.
		tx_birth.setText(exam.tx_year.getText() + "/"
				+ exam.tx_mon.getSelectedItem() + "/"
				+ exam.tx_date.getSelectedItem());
		// The percentages are shown as formatted, with "%" added, for example 87.5 becomes
		// "87.50%".
		tx_CorrectPercent.setText(df.format(exam.CorrectPercent) + "%");
		tx_CorrectPoint.setText(df.format(exam.CorrectPoint));
		tx_ErrorPercent.setText(df.format(exam.ErrorPercent) + "%");
		// The exam date is the date when the dialog is filled, not a value taken from the exam.
		tx_exam_date.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		tx_exam_subject.setText(exam.fi_Subject.getName());
		tx_exam_UseTime.setText(exam.st_usetime);
		tx_identity.setText(exam.tx_identity.getText());
		// The level comes from speed alone, through the Chinese listening rule in util.
		tx_Level.setText(util.getLevel_ChineseListen(exam.Speed));
		tx_LostPoint.setText(df.format(exam.LostPoint));
		tx_name.setText(exam.tx_name.getText());
		tx_Speed.setText(df.format(exam.Speed) + "字/分");
		// The dialog comes from the no-argument JDialog constructor and so is modeless; setVisible
		// returns at once, and centering, always-on-top and saving the score follow right away.
		sse.setVisible(true);
		sse.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		sse.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		// Saving needs main, which was set above; the values stored are the same exam fields that
		// were shown.
		saveScoreInfo(exam.CorrectPoint, exam.LostPoint, exam.ActualPoint, exam.CorrectPercent, exam.ErrorPercent, exam.Speed);
	}

	/**
	 * Fills the dialog from an English looking exam; the point figures are computed here from word
	 * counts, not read as ready-made points.
	 */
	public void init_English(English_Exam _en_exam, File _fi_score) {
		exam = null;
		en_exam = _en_exam;

		fi_score = _fi_score;
		mode = "English";

		if ("Chinese".equals(mode)) {
			main = exam.main;
		} else if ("English".equals(mode)) {
			main = en_exam.main;
		}

		sse.setTitle("英文看打成績單");
		tx_birth.setText(en_exam.tx_year.getText() + "/"
				+ en_exam.tx_mon.getSelectedItem() + "/"
				+ en_exam.tx_date.getSelectedItem());
		tx_CorrectPercent.setText(df.format(en_exam.CorrectPercent) + "%");
		// Correct points are the answered words divided by five; for example 500 words give
		// 100.00.
		tx_CorrectPoint.setText(df.format(en_exam.total_HitWord_Answerline / 5));
		// Each wrong word costs 50 / 5 = 10 points; for example 3 wrong words give 30.00.
		tx_LostPoint.setText(df.format(en_exam.totalErrorWord * 50 / 5));
		// Shown actual points are correct minus lost, so the example above gives 100 - 30 = 70.00.
		tx_ActualPoint.setText(df.format(en_exam.total_HitWord_Answerline / 5- en_exam.totalErrorWord * 50 / 5));
		tx_ErrorPercent.setText(df.format(en_exam.ErrorPercent) + "%");
		tx_exam_date.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		tx_exam_subject.setText(en_exam.fi_Subject.getName());
		tx_exam_UseTime.setText(en_exam.st_usetime);
		tx_identity.setText(en_exam.tx_identity.getText());
		tx_Level.setText(util.getLevel_EnglishLook(en_exam.Speed));
		tx_name.setText(en_exam.tx_name.getText());
		tx_Speed.setText(df.format(en_exam.Speed) + "字/分");
		sse.setVisible(true);
		sse.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		// Stores the same correct and lost values that were shown, but the actual-point value is
		// en_exam.ActualPoint, not the difference in the field.
		saveScoreInfo(en_exam.total_HitWord_Answerline / 5, en_exam.totalErrorWord * 50 / 5, en_exam.ActualPoint, en_exam.CorrectPercent, en_exam.ErrorPercent, en_exam.Speed);
	}

	/**
	 * Writes a text report of the fields as they are now shown; the same file name is reused, so
	 * each call overwrites the last report.
	 */
	public File doScoreFile() {
		File rt_file = null;
		// A relative name, so the file is created in the process working directory.
		rt_file = new File("score.txt");
		try {
			FileWriter fw_score = new FileWriter(rt_file);
			PrintWriter pw_txt = new PrintWriter(fw_score);

			pw_txt.println("姓名：" + tx_name.getText());
			pw_txt.println();
			pw_txt.println("生日：" + tx_birth.getText());
			pw_txt.println();
			pw_txt.println("身份證號：" + tx_identity.getText());
			pw_txt.println();
			// The date is taken anew at write time, so a report printed after midnight can differ
			// from the date shown in the dialog.
			pw_txt.println("測驗日期："
					+ new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
			pw_txt.println();
			pw_txt.println("測驗題目：" + tx_exam_subject.getText());
			pw_txt.println();
			pw_txt.println("測驗時間：" + tx_exam_UseTime.getText());
			pw_txt.println();
			pw_txt.println("總正確得分：" + tx_CorrectPoint.getText());
			pw_txt.println();
			pw_txt.println("扣分：" + tx_LostPoint.getText());
			pw_txt.println();
			pw_txt.println("實得分數：" + tx_ActualPoint.getText());
			pw_txt.println();
			pw_txt.println("正確率：" + tx_CorrectPercent.getText());
			pw_txt.println();
			pw_txt.println("錯誤率：" + tx_ErrorPercent.getText());
			pw_txt.println();
			
			pw_txt.println("速度：" + tx_Speed.getText());
			pw_txt.println();
			pw_txt.println("級別：" + tx_Level.getText());
			pw_txt.println();

			// The PrintWriter is flushed before closing so that the buffered lines reach the file.
			pw_txt.flush();
			fw_score.flush();

			pw_txt.close();
			fw_score.close();
		} catch (IOException e) {
			e.printStackTrace();
			rt_file = null;
		}
		// Null is returned when writing failed.
		return rt_file;
	}
	
	// Retries removing the folder in the background, up to 10 times one second apart
	public void delTempFloder(final File fi_deldir_temp){
		// The deletion runs on its own thread, so the caller does not wait through the retry
		// sleeps.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				// File.delete fails on a non-empty folder, so the contents are cleared through
				// util_File and the loop tries again; a missing folder also makes delete return
				// false, so the thread then runs all ten rounds.
				while (!fi_deldir_temp.delete() && ++count <= 10) {
					util_File.deleteFolder(fi_deldir_temp);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();	
	}
	
	/**
	 * Ends an exam session: it clears the temporary folder, resets main's subject controls and
	 * counter, then opens the summary for the best-speed record.
	 */
	public void showTotalScore(){
		// Deletes the "temp" folder in the working directory in the background; the steps below do
		// not wait for it.
		delTempFloder(new File("temp"));
		// Clears the chosen subject and re-enables both ways of choosing one, so the next session
		// starts from an empty selection.
		main.fi_Subject = null;
		main.bt_ChooseFile.setEnabled(true);
		main.bt_RandFile.setEnabled(true);
		main.tx_subject.setEnabled(true);
		main.tx_subject.setText("");
		main.lb_Subject.setText("");
		main.sp_Exam_time.setValue(1);
		
		main.cb_SaveRemote.setSelected(false);
		// Looks up by bestScore, which the exit button has already raised to the top speed, so it
		// finds the record that saveScoreInfo stored under that speed.
		ShowTotalScore STS = new ShowTotalScore(main.hmScoreInfo.get(main.bestScore), main);
		STS.show();
	}
	
	/**
	 * Wraps one attempt's figures in a ScoreInfo and adds it to main's score map; main must
	 * already be set by an init method.
	 */
	public void saveScoreInfo(float correctPoint, float lostPoint, float actualPoint, float correctPercent, float errorPercent, float speed) {
		ScoreInfo si = new ScoreInfo();
		si.setCorrectPoint(correctPoint);
		si.setLostPoint(lostPoint);
		si.setActualPoint(actualPoint);
		si.setCorrectPercent(correctPercent);
		si.setErrorPercent(errorPercent);
		si.setSpeed(speed);
		// Keyed by speed, so two attempts with the same speed share a key and the later record
		// replaces the earlier one.
		main.hmScoreInfo.put(speed, si);
	}
}
