/*
 * Shows a read-only result sheet for one finished Chinese listening or English typing exam and
 * decides what happens after it. One of init_Chinese or init_English copies scores and candidate
 * details from the exam object into the text fields, records a ScoreInfo in the main window's map
 * keyed by speed, and shows the dialog. The buttons then open the typed paper, print a text sheet
 * that doScoreFile rebuilds from the fields, copy the score file elsewhere, or leave. Leaving
 * updates the main window's best speed and attempt counters. It then either starts another attempt
 * or resets the main window and opens the total-score view through showTotalScore.
 */
package com.FENVATRA.Client.Listen.Practice;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Every button handler reads state that an init method sets (main, fi_score, exam or en_exam), so
 * one of init_Chinese or init_English must run before the dialog is used.
 */
public class ShowScore_effect extends JDialog {
	private static final long serialVersionUID = 257916951170588435L;
	/**
	 * Set to "Chinese" or "English" by the matching init method, and tested there to choose
	 * whether main comes from exam or from en_exam.
	 */
	private String mode="";
	/**
	 * Points at this dialog so the anonymous listeners can reach it directly.
	 */
	private ShowScore_effect sse;
	/**
	 * Score file passed to the init call; the paper viewer, the hidden print-paper button and
	 * save-as all read from it.
	 */
	private File fi_score;
	/**
	 * Each init method stores its own exam and sets the other field to null; the exit button
	 * relies on this to pick the speed from whichever one is non-null.
	 */
	private English_Exam en_exam;
	private Exam exam;
	/**
	 * Main window shared with the exam; the exit button, showTotalScore and saveScoreInfo change
	 * its counters, controls and score map.
	 */
	private Listen_Practice_Main main;
	/**
	 * Built on the first view-paper click and reused on later clicks.
	 */
	private Show_Score_Paper SSP;
	/**
	 * Two decimals with at least one integer digit: 85.5 becomes "85.50" and 0.333 becomes "0.33".
	 */
	private DecimalFormat df=new DecimalFormat("0.00");
	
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
	 * Create the dialog.
	 */
	public ShowScore_effect() {
		// All text fields are built read-only with white backgrounds, so the sheet cannot be
		// edited but does not look disabled.
		sse=this;
		setSize(480, 336);
		// Closing from the title bar does nothing, so the exit button, which updates the attempt
		// counters, is the way out of the dialog.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JLabel label = new JLabel("測驗人：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		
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
			public void actionPerformed(ActionEvent arg0) {
				// Both branches pass the current score file to init; only the first click creates
				// the viewer, and it takes this dialog's title at that moment.
				if(SSP==null){
					SSP=new Show_Score_Paper(sse.getTitle());
					SSP.init(fi_score);
				}else
					SSP.init(fi_score);
			}
		});
		
		button_1 = new JButton("列印成績");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					JEditorPane ep=new JEditorPane();
					// doScoreFile first rewrites score.txt from the fields, so the printout
					// matches the screen. The lines are then joined with CRLF and handed to
					// DocumentRenderer through an editor pane.
					BufferedReader br=new BufferedReader(new FileReader(doScoreFile()));
					StringBuffer sb=new StringBuffer();
					while(br.ready()){
						sb.append(br.readLine()+"\r\n");
					}
					ep.setText(sb.toString());
					new DocumentRenderer().print(ep);
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		button_2 = new JButton("列印打稿");
		// Kept hidden; its handler prints the raw score file fi_score rather than the sheet built
		// by doScoreFile.
		button_2.setVisible(false);
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					JEditorPane ep=new JEditorPane();
					BufferedReader br=new BufferedReader(new FileReader(fi_score));
					StringBuffer sb=new StringBuffer();
					while(br.ready()){
						sb.append(br.readLine()+"\r\n");
					}
					ep.setText(sb.toString());
					new DocumentRenderer().print(ep);
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		button_3 = new JButton("另存新檔");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MyFileChooser_SaveDialogue mfc=new MyFileChooser_SaveDialogue(sse);
				// Every result except cancel goes on to the copy, and ".txt" is always appended to
				// the chosen path, so "result" is saved as "result.txt".
				if(mfc.showSaveDialog(sse)==JFileChooser.CANCEL_OPTION)
					return;
				FileAccess.Copy(fi_score, mfc.getSelectedFile().getPath()+".txt");
			}
		});
		
		button_4 = new JButton("離開");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Hides this dialog and any paper viewer without disposing of them.
				sse.setVisible(false);
				if(SSP!=null)
					SSP.setVisible(false);
				
				// Keeps the highest speed seen across attempts, and showTotalScore later uses it
				// as the key into hmScoreInfo. For example, speeds of 42.5 and then 38.0 leave
				// bestScore at 42.5.
				if(main.bestScore<(exam!=null?exam.Speed:en_exam.Speed))
					main.bestScore=exam!=null?exam.Speed:en_exam.Speed;
				
				//次數自動加 1
				main.sp_Exam_time.setValue(Integer.parseInt(""+main.sp_Exam_time.getValue())+1);
				//已考試次數計數
				main.ExamTimes++;
				
				// Tested after the increment, so when the count reaches 2 the session ends without
				// asking. The remote branch also ends the session once no requested files are
				// left.
				if(	main.ExamTimes==2){//第二次考完後
					showTotalScore();
				}else if(	main.cb_SaveRemote.isSelected() && 	main.ls_request_file.size()==0){//有打勾”遠端系統配發-雲端檔案“且 ls_request_file 為空
					showTotalScore();
				}else{
					// Only CANCEL_OPTION ends the session here. OK and closing the prompt
					// (CLOSED_OPTION) both fall to default, which picks a new subject from the
					// server and shows the main window again.
					switch(JOptionPane.showConfirmDialog(contentPane, "按下確定進行第二次考試", "", JOptionPane.OK_CANCEL_OPTION)){
					case JOptionPane.CANCEL_OPTION:
						showTotalScore();
						break;
					default:
						main.setSubjectRandByServer();
						main.setVisible(true);
						break;
					}
				}
			}
		});
		
		// GroupLayout needs every component in both the horizontal and the vertical group.
		// Horizontally there are two label/field column pairs with the buttons in a row under the
		// fields; vertically the left and right columns are stacked separately.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
							.addComponent(label_8, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
							.addComponent(label_6, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label_4, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label_2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(label, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
									.addComponent(tx_LostPoint, Alignment.LEADING)
									.addComponent(tx_identity, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
									.addComponent(tx_birth, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
									.addComponent(tx_name, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
									.addComponent(tx_CorrectPoint, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE))
								.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(tx_ActualPoint, Alignment.LEADING)
									.addComponent(tx_Level, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(label_5, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
									.addComponent(label_7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(label_1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(label_3, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
									.addComponent(label_9, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
		// The left and right columns are separate sequential groups inside one parallel group, so
		// their rows line up only through matching gaps, not through pairing.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGap(14)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
								.addComponent(tx_exam_date, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_1))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(tx_exam_subject, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_3))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_5, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
								.addComponent(tx_exam_UseTime, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(tx_CorrectPercent, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_7))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_9)
								.addComponent(tx_ErrorPercent, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tx_Speed, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
								.addComponent(tx_name, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_2)
								.addComponent(tx_identity, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_4)
								.addComponent(tx_birth, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_6)
								.addComponent(tx_CorrectPoint, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_8)
								.addComponent(tx_LostPoint, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							.addGap(10)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_10)
								.addComponent(tx_ActualPoint, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(label_11))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_12)
								.addComponent(tx_Level, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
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
	 * Fills the sheet from the values the Chinese exam has already computed and from its entry
	 * fields, shows the dialog on top, then records the scores. main must be set before
	 * saveScoreInfo writes to main.hmScoreInfo.
	 */
	public void init_Chinese(Exam _exam,File _fi_score) {
		exam=_exam;
		en_exam=null;
		fi_score=_fi_score;
		
		mode="Chinese";
		// mode was just set, so only the first branch runs here; init_English holds the same test.
		if("Chinese".equals(mode)){
			main=exam.main;
		}else if("English".equals(mode)){
			main=en_exam.main;
		}
		
		sse.setTitle("中文聽打成績單");
		tx_ActualPoint.setText(""+df.format(exam.ActualPoint));
		// Birth date is built from the year text and the selected month and day, for example
		// "1990/5/12".
		tx_birth.setText(""+exam.tx_year.getText()+"/"+exam.tx_mon.getSelectedItem()+"/"+exam.tx_date.getSelectedItem());
		tx_CorrectPercent.setText(""+df.format(exam.CorrectPercent)+"%");
		tx_CorrectPoint.setText(""+df.format(exam.CorrectPoint));
		tx_ErrorPercent.setText(""+df.format(exam.ErrorPercent)+"%");
		// The exam date is today's date at fill time, not a date taken from the exam.
		tx_exam_date.setText(""+new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		tx_exam_subject.setText(exam.fi_Subject.getName());
		tx_exam_UseTime.setText(exam.st_usetime);
		tx_identity.setText(exam.tx_identity.getText());
		// The level comes from a helper that maps the speed; the English path uses a different
		// helper.
		tx_Level.setText(util.getLevel_ChineseListen(exam.Speed));
		tx_LostPoint.setText(""+df.format(exam.LostPoint));
		tx_name.setText(exam.tx_name.getText());
		tx_Speed.setText(""+df.format(exam.Speed)+"字/分");
		sse.setVisible(true);
		sse.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		sse.setLocationRelativeTo(null);
		sse.setAlwaysOnTop(true);//true 表示視窗一直保持在最前端
		
		//紀錄分數資料
		saveScoreInfo(exam.CorrectPoint,exam.LostPoint,exam.ActualPoint,exam.CorrectPercent,exam.ErrorPercent,exam.Speed);
	}
	/**
	 * Follows the same flow as init_Chinese, but the correct, lost and actual points are worked
	 * out here from word counts instead of being read from the exam.
	 */
	public void init_English(English_Exam _en_exam,File _fi_score) {
		exam=null;
		en_exam=_en_exam;
		fi_score=_fi_score;
		
		mode="English";
		if("Chinese".equals(mode)){
			main=exam.main;
		}else if("English".equals(mode)){
			main=en_exam.main;
		}
		
		sse.setTitle("英文看打成績單");
		tx_birth.setText(""+en_exam.tx_year.getText()+"/"+en_exam.tx_mon.getSelectedItem()+"/"+en_exam.tx_date.getSelectedItem());
		tx_CorrectPercent.setText(""+df.format(en_exam.CorrectPercent)+"%");
		// Hit words divided by 5: 500 hit words show as "100.00". Lost points are error words
		// times 50 divided by 5, so 2 errors give "20.00", and the actual point shown is their
		// difference, "80.00".
		tx_CorrectPoint.setText(""+df.format(en_exam.total_HitWord_Answerline/5));
		tx_LostPoint.setText(""+df.format(en_exam.totalErrorWord*50/5));
		tx_ActualPoint.setText(""+df.format(((en_exam.total_HitWord_Answerline/5)-(en_exam.totalErrorWord*50/5))));
		tx_ErrorPercent.setText(""+df.format(en_exam.ErrorPercent)+"%");
		tx_exam_date.setText(""+new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		tx_exam_subject.setText(en_exam.fi_Subject.getName());
		tx_exam_UseTime.setText(en_exam.st_usetime);
		tx_identity.setText(en_exam.tx_identity.getText());
		tx_Level.setText(util.getLevel_EnglishLook(en_exam.Speed));
		tx_name.setText(en_exam.tx_name.getText());
		tx_Speed.setText(""+df.format(en_exam.Speed)+"字/分");
		sse.setVisible(true);
		sse.setLocationRelativeTo(null);
		sse.setAlwaysOnTop(true);//true 表示視窗一直保持在最前端
		
		//紀錄分數資料
		saveScoreInfo(en_exam.total_HitWord_Answerline/5,en_exam.totalErrorWord*50/5,en_exam.ActualPoint,en_exam.CorrectPercent,en_exam.ErrorPercent,en_exam.Speed);
	}

	/**
	 * Writes the sheet to score.txt in the working directory and overwrites it on each call. Each
	 * field gets one "label：value" line followed by a blank line. The method returns that file.
	 */
	public File doScoreFile(){
		File rt_file=null;
		
		rt_file=new File("score.txt");
		FileWriter fw_score = null;
		try {
			
			fw_score=new FileWriter(rt_file);
			PrintWriter pw_txt=new PrintWriter(fw_score);
			pw_txt.println((new StringBuilder("姓名：")).append(tx_name.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("生日：")).append(tx_birth.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("身份證號：")).append(tx_identity.getText()).toString());pw_txt.println();
			// The date is formatted again here instead of taken from tx_exam_date, so a sheet
			// printed after midnight shows the new day.
			pw_txt.println((new StringBuilder("測驗日期：")).append(new SimpleDateFormat("yyyy/MM/dd").format(new Date())).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("測驗題目：")).append(tx_exam_subject.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("測驗時間：")).append(tx_exam_UseTime.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("總正確得分：")).append(tx_CorrectPoint.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("扣分：")).append(tx_LostPoint.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("實得分數：")).append(tx_ActualPoint.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("正確率：")).append(tx_CorrectPercent.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("錯誤率：")).append(tx_ErrorPercent.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("速度：")).append(tx_Speed.getText()).toString());pw_txt.println();
			pw_txt.println((new StringBuilder("級別：")).append(tx_Level.getText()).toString());pw_txt.println();
			
			// Closing the PrintWriter also closes fw_score, so the second close has no further
			// effect.
			pw_txt.flush();fw_score.flush();
			pw_txt.close();fw_score.close();
		} 
		catch (IOException e) {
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
		
		
		return rt_file;
	}

	/**
	 * Runs on its own thread so the one-second waits do not block the Swing event thread. delete()
	 * fails while the folder still has contents. Each failure calls util_File.deleteFolder and
	 * then pauses. After the 11th failed delete it gives up, having made 11 delete attempts and 10
	 * clean-up calls over about ten seconds.
	 */
	public void delTempFloder(final File fi_deldir_temp){
		new Thread(new Runnable() {public void run() {
			int count=0;
			while(!fi_deldir_temp.delete()){
				if(++count>10)
					return;
				util_File.deleteFolder(fi_deldir_temp);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}}).start();
		
	}

	/**
	 * Ends a session: it schedules removal of the temp folder, clears the chosen subject and
	 * re-enables file choice. It then resets the attempt spinner to 1, unticks the remote option,
	 * and opens ShowTotalScore.
	 */
	public void showTotalScore() {
		delTempFloder(new File("temp"));
		main.fi_Subject=null;
		main.bt_ChooseFile.setEnabled(true);
		main.bt_RandFile.setEnabled(true);
		main.tx_subject.setEnabled(true);
		main.tx_subject.setText("");
		main.lb_Subject.setText("");
		main.sp_Exam_time.setValue(1);
		
		
		main.cb_SaveRemote.setSelected(false); //考試結束、計數器重設後，取消勾選”遠端系統配發-雲端檔案“
		// hmScoreInfo is keyed by speed, so bestScore selects the entry of the fastest attempt; if
		// no entry has that key, get returns null.
		ShowTotalScore STS=new ShowTotalScore(main.hmScoreInfo.get(main.bestScore),main);
		STS.show();
		
	}
	/**
	 * Stores one attempt's values in main.hmScoreInfo keyed by speed, so two attempts with the
	 * same speed keep only the later one. main must already be set, which both init methods do
	 * before calling it.
	 */
	public void saveScoreInfo(float correctPoint,float lostPoint,float actualPoint,float correctPercent,float errorPercent,float speed){
		ScoreInfo si=new ScoreInfo();
		si.setCorrectPoint(correctPoint);
		si.setLostPoint(lostPoint);
		si.setActualPoint(actualPoint);
		si.setCorrectPercent(correctPercent);
		si.setErrorPercent(errorPercent);
		si.setSpeed(speed);
		main.hmScoreInfo.put(speed,si);
		
	}
}
