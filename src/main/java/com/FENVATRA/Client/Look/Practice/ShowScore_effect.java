/*
 * Shows a read-only score sheet after a Chinese or English typing exam, fills it from the finished
 * exam object, and records the result in the main window's score map, keyed by speed. One of
 * init_Chinese or init_English must run before any button is used, because they set the exam, the
 * score file and main, which the listeners and showTotalScore read. From the sheet the user can
 * view or print the typed text, print or save a text copy of the sheet, or leave. Leaving either
 * starts another round through main, or resets main and opens the total score window built from
 * the best-speed entry.
 */
package com.FENVATRA.Client.Look.Practice;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * After an init call only one of exam and en_exam is non-null, and the leave button uses that to
 * pick which object's Speed to compare.
 */
public class ShowScore_effect extends JDialog {
	private static final long serialVersionUID = 7753835000648216955L;
	//程式呼叫進入模式 重要參數1
	private String mode = "";
	//重要參數 2
	private ShowScore_effect sse;
	/**
	 * Passed in by the init methods; the view-text, print-text and save-as buttons all use this
	 * same file.
	 */
	private File fi_score;
	private English_Exam en_exam;
	private Exam exam;
	/**
	 * Copied from the exam's main field during init; saveScoreInfo, the leave button and
	 * showTotalScore all read or change its fields.
	 */
	private Look_Practice_Main main;
	private Show_Score_Paper SSP;
	/**
	 * Formats every score number with two decimals, so a speed of 45.5 is shown as 45.50.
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
	public ShowScore_effect() {
		sse = this;
		setSize(480, 336);
		// The window close box does nothing, so the only way out is the leave button, which
		// updates the exam count and best score before hiding the sheet.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JLabel label = new JLabel("測驗人：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Every value field is read-only with a white background; the init methods are the only
		// code here that sets their text.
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
		
		button = new JButton("看打稿");//看打稿
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text viewer is built once, using the sheet's title at the time of the first
				// click, and later clicks reuse it and only call init again with the score file.
				if(SSP==null){SSP = new Show_Score_Paper(sse.getTitle());SSP.init(fi_score);}
				else SSP.init(fi_score);
			}
		});
		
		button_1 = new JButton("列印成績");//列印成績
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// doScoreFile rewrites score.txt from the current field texts first, so the
					// printout matches what the sheet shows.
					JEditorPane ep = new JEditorPane();//用編輯窗列印
					BufferedReader br = new BufferedReader(new FileReader(doScoreFile()));
					StringBuffer sb = new StringBuffer();
					// Reads line by line while the reader reports ready, and adds CR LF after each
					// line because readLine strips the line ends.
					while(br.ready()){
						sb.append(br.readLine()+"\r\n");
					}
					ep.setText(sb.toString());
					DocumentRenderer dr = new DocumentRenderer();
					// The filled editor pane is handed to DocumentRenderer, which does the
					// printing.
					dr.print(ep);
					br.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		button_2 = new JButton("列印打稿");//列印打稿
		// This button starts hidden, but the layout still reserves its place in the button row.
		button_2.setVisible(false);
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					JEditorPane ep = new JEditorPane();//用編輯窗列印
					// Prints the raw contents of the score file given to init, not the formatted
					// sheet.
					BufferedReader br = new BufferedReader(new FileReader(fi_score));
					StringBuffer sb = new StringBuffer();
					while(br.ready()){
						sb.append(br.readLine()+"\r\n");
					}
					ep.setText(sb.toString());
					DocumentRenderer dr = new DocumentRenderer();
					dr.print(ep);
					br.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		button_3 = new JButton("另存新檔");//另存為
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyFileChooser_SaveDialogue mfc = new MyFileChooser_SaveDialogue(sse);
				// A return of 1 from the chooser ends here without copying; otherwise the file is
				// copied to the chosen path with .txt added even if it already has it, so a chosen
				// result.txt becomes result.txt.txt.
				if(1==mfc.showSaveDialog(sse))return;
				//存檔指定 一律加上 .txt
				FileAccess.Copy(fi_score, mfc.getSelectedFile().getPath()+".txt");
			}
		});
		
		button_4 = new JButton("離開");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The sheet and any open text viewer are hidden before the round logic below runs.
				sse.setVisible(false);//顯示成績單隱藏
				if(SSP!=null)SSP.setVisible(false);
				
				// Keeps the highest speed seen so far; for example, a bestScore of 40 and a
				// current Speed of 45.5 gives 45.5, which showTotalScore later uses as the key
				// into hmScoreInfo.
				if(main.bestScore<(exam!=null?exam.Speed:en_exam.Speed))main.bestScore=(exam!=null?exam.Speed:en_exam.Speed);
				// The spinner value is turned into text and parsed back to an int, then raised by
				// one.
				main.sp_Exam_time.setValue(Integer.parseInt(main.sp_Exam_time.getValue()+"")+1);//選單數字加1
				main.ExamTimes++;//目前考試次數
				// After the first exam ExamTimes becomes 1, so the user is offered another round
				// if the remote-save box is unchecked or the request list is not empty; when
				// ExamTimes reaches 2, the total score is always shown.
				if(main.ExamTimes!=2&&(!main.cb_SaveRemote.isSelected()||main.ls_request_file.size()!=0)){
					int r = JOptionPane.showConfirmDialog(contentPane, "按下確定進行第二次考試", "", JOptionPane.OK_CANCEL_OPTION);
					// Closing the prompt returns CLOSED_OPTION (-1), not CANCEL_OPTION, so it
					// takes the same path as pressing OK.
					if(r == JOptionPane.CANCEL_OPTION){//確定 0 取消 2
						showTotalScore();
						return;
					}
					
					//第二次練習
					main.setSubjectRandByServer();
					// Main picks its next subject through setSubjectRandByServer before it is
					// shown again.
					main.setVisible(true);//顯示主視窗
				}else{
					showTotalScore();
				}
			}
		});
		
		
		
		
		// Horizontally, the dialog has a left column of labels and fields and a right column of
		// labels and fixed 114-pixel fields, with the button row spanning beneath them.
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
		// Vertically, the left rows (name, identity, birth, score, deduction, actual score, level)
		// and the right rows (date, subject, time, accuracy, error rate, speed) stack on their
		// own, and the speed label shares the actual-score row.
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
		// The layout only takes effect once it is installed on the content pane.
		contentPane.setLayout(gl_contentPane);
	}
	/**
	 * Fills the sheet from a Chinese exam; main must be set before saveScoreInfo runs at the end,
	 * since that method writes into main's map.
	 */
	public void init_Chinese(Exam _exam,File _fi_score){
		exam = _exam;
		en_exam = null;
		fi_score=_fi_score;
		mode = "Chinese";
		
		// Mode was set just above, so the Chinese branch is the one taken here.
		if("Chinese".equals(mode))main=exam.main;
		else if("English".equals(mode))main=en_exam.main;
		
		
		sse.setTitle("中文看打成績單");
		// Score, deduction, actual score and the two rates are copied from the exam object as
		// already computed, and only formatted here.
		tx_ActualPoint.setText(""+df.format(exam.ActualPoint));
		// The birth date is joined from the exam's year, month and day controls with slashes.
		tx_birth.setText(exam.tx_year.getText()+"/"+exam.tx_mon.getSelectedItem()+"/"+exam.tx_date.getSelectedItem());
		tx_CorrectPercent.setText(df.format(exam.CorrectPercent)+"%");
		tx_CorrectPoint.setText(df.format(exam.CorrectPoint)+"");
		tx_ErrorPercent.setText(df.format(exam.ErrorPercent)+"%");
		// The exam date is the current date at the moment the sheet opens.
		tx_exam_date.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		tx_exam_subject.setText(exam.fi_Subject.getName());
		tx_exam_UseTime.setText(exam.st_usetime);
		tx_identity.setText(exam.tx_identity.getText());
		// The level text comes from util.getLevel_ChineseLook, based only on the speed.
		tx_Level.setText(util.getLevel_ChineseLook(exam.Speed));
		tx_LostPoint.setText(df.format(exam.LostPoint)+"");
		tx_name.setText(exam.tx_name.getText());
		tx_Speed.setText(df.format(exam.Speed)+"字/分");
		// A JDialog is modeless by default, so setVisible returns at once and the score is saved
		// while the sheet stays open.
		sse.setVisible(true);
		sse.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		sse.setLocationRelativeTo(null);
		sse.setAlwaysOnTop(true);
		// The stored figures are the exam's own numbers, not the formatted field text.
		saveScoreInfo(exam.CorrectPoint,exam.LostPoint,exam.ActualPoint,exam.CorrectPercent,exam.ErrorPercent,exam.Speed);
	}
	/**
	 * Fills the sheet from an English exam; unlike the Chinese path, the score, deduction and
	 * actual score are computed here from word counts.
	 */
	public void init_English(English_Exam _en_exam,File _fi_score){
		exam = null;
		en_exam = _en_exam;
		fi_score=_fi_score;
		mode = "English";
		
		if("Chinese".equals(mode))main=exam.main;
		else if("English".equals(mode))main=en_exam.main;
		
		
		sse.setTitle("英文看打成績單");
		tx_birth.setText(en_exam.tx_year.getText()+"/"+en_exam.tx_mon.getSelectedItem()+"/"+en_exam.tx_date.getSelectedItem());
		tx_CorrectPercent.setText(df.format(en_exam.CorrectPercent)+"%");
		// Score is hit words divided by 5, for example 250 hits gives 50.00.
		tx_CorrectPoint.setText(df.format(en_exam.totalHitWord/5F));
		// The deduction is error words times 50 divided by 5, for example 3 errors gives 30.
		tx_LostPoint.setText(df.format(en_exam.totalErrorWord*50/5));
		//實得分數不低於 0
		float actualPoint = Math.max(en_exam.totalHitWord/5F-en_exam.totalErrorWord*50/5, 0);
		tx_ActualPoint.setText(df.format(actualPoint));
		tx_ErrorPercent.setText(df.format(en_exam.ErrorPercent)+"%");
		tx_exam_date.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		tx_exam_subject.setText(en_exam.fi_Subject.getName());
		tx_exam_UseTime.setText(en_exam.st_usetime);
		tx_identity.setText(en_exam.tx_identity.getText());
		tx_Level.setText(util.getLevel_EnglishLook(en_exam.Speed));
		tx_name.setText(en_exam.tx_name.getText());
		tx_Speed.setText(df.format(en_exam.Speed)+"字/分");
		sse.setVisible(true);
		sse.setLocationRelativeTo(null);
		sse.setAlwaysOnTop(true);
		// The same three computed values shown on the sheet are stored, with the exam's own rates
		// and speed.
		saveScoreInfo(en_exam.totalHitWord / 5F,en_exam.totalErrorWord * 50 / 5,actualPoint,en_exam.CorrectPercent,en_exam.ErrorPercent,en_exam.Speed);
	}
	//存檔
	public File doScoreFile(){
		File rt_file = null;
		rt_file = new File("score.txt");
		FileWriter fw_score = null;
		try {
			fw_score = new FileWriter(rt_file);//寫入此路徑
			PrintWriter pw_txt = new PrintWriter(fw_score);
			// Each entry is one label-and-value line followed by a blank line, taken from the
			// field texts, except the date, which is taken fresh from the clock.
			pw_txt.println("姓名："+tx_name.getText());pw_txt.println();
			pw_txt.println("生日："+tx_birth.getText());pw_txt.println();
			pw_txt.println("身份證號："+tx_identity.getText());pw_txt.println();
			pw_txt.println("測驗日期："+new SimpleDateFormat("yyyy/MM/dd").format(new Date()));pw_txt.println();
			pw_txt.println("測驗題目："+tx_exam_subject.getText());pw_txt.println();
			pw_txt.println("測驗時間："+tx_exam_UseTime.getText());pw_txt.println();
			pw_txt.println("總正確得分："+tx_CorrectPoint.getText());pw_txt.println();
			pw_txt.println("扣分："+tx_LostPoint.getText());pw_txt.println();
			pw_txt.println("實得分數："+tx_ActualPoint.getText());pw_txt.println();
			pw_txt.println("正確率："+tx_CorrectPercent.getText());pw_txt.println();
			pw_txt.println("錯誤率："+tx_ErrorPercent.getText());pw_txt.println();
			pw_txt.println("速度："+tx_Speed.getText());pw_txt.println();
			pw_txt.println("級別："+tx_Level.getText());pw_txt.println();
			// The PrintWriter is flushed and closed before the FileWriter it wraps.
			pw_txt.flush();fw_score.flush();
			pw_txt.close();fw_score.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (fw_score != null) {
				try {
					fw_score.close();
				} catch (IOException ignored) {
				}
			}
			// A failed write removes the file so no old sheet is read.
			rt_file.delete();
		}
		// The File object is returned even when the write failed, so the caller's FileReader then
		// throws FileNotFoundException, which the print handler catches.
		return rt_file;
	}
	
	/**
	 * Deletes a folder on a background thread so the caller is not held up by the retry delays.
	 */
	public void delTempFloder(final File fi_deldir_temp){
		//用多執行續 延遲刪除暫存資料夾
		new Thread(new Runnable() {
			public void run() {
				int count = 0;
				// File.delete fails on a non-empty folder, so util_File.deleteFolder is called
				// between attempts; the counter allows 11 delete tries, 10 helper calls and about
				// 10 seconds of waiting before giving up.
				while(!fi_deldir_temp.delete()){
					if(++count>10)break;
					util_File.deleteFolder(fi_deldir_temp);
					try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
				}
			}
		}).start();
	}
	//產生總成績單
	public void showTotalScore(){
		// The relative temp folder is removed in the background while main is reset below.
		delTempFloder((new File("temp")));//刪除暫存資料夾
		
		// Clears main's subject choice and re-enables its subject controls so the next set of
		// exams starts fresh.
		main.fi_Subject = null;//回置為空
		main.bt_ChooseFile.setEnabled(true);
		main.bt_RandFile.setEnabled(true);
		main.tx_subject.setEnabled(true);
		main.tx_subject.setText("");
		main.lb_Subject.setText("");
		// The exam-number spinner goes back to 1.
		main.sp_Exam_time.setValue(1);
		
		//重置第一次題目的檔案模式
		main.cb_SaveRemote.setSelected(false);
		
		// Because saveScoreInfo keys entries by speed and bestScore holds the top speed, this
		// fetches the fastest run's ScoreInfo.
		ShowTotalScore STS = new ShowTotalScore(main.hmScoreInfo.get(main.bestScore),main);
		STS.show();
	}
	/**
	 * Packs one result into a ScoreInfo and stores it in main's map.
	 */
	public void saveScoreInfo(float correctPoint,float lostPoint,float actualPoint,float correctPercent,float errorPercent,float speed){
		ScoreInfo si = new ScoreInfo();
		si.setCorrectPoint(correctPoint);
		si.setLostPoint(lostPoint);
		si.setActualPoint(actualPoint);
		si.setCorrectPercent(correctPercent);
		si.setErrorPercent(errorPercent);
		si.setSpeed(speed);
		
		// Keyed by speed, so two runs with the same speed share one entry, and the later one
		// replaces the earlier.
		main.hmScoreInfo.put(Float.valueOf(speed), si);
		
	}
}
