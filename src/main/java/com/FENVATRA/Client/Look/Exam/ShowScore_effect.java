/*
 * Shows the result sheet of a look-and-type test as a non-modal dialog and records the result in
 * the shared home panel. A caller builds the dialog once and then calls init_Chinese or
 * init_English. That call copies the figures from the matching exam object into read-only fields,
 * shows the window and stores a ScoreInfo in main.hmScoreInfo keyed by speed. The buttons work
 * from those fields and from fi_score: doScoreFile rewrites score.txt from the field texts for
 * printing, and the typing script in fi_score can be viewed or copied elsewhere. The exit button
 * updates main's best speed and counters, then either offers a second exam or calls
 * showTotalScore, which resets main, deletes the temp folder on a background thread and opens the
 * total score for the best speed.
 */
package com.FENVATRA.Client.Look.Exam;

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
 * 測驗成績
 */
public class ShowScore_effect extends JDialog{

	private static final long serialVersionUID = 2566649381381407416L;
	// 1.模式字串 
	private String mode = "";
	// 3.考試成績視窗
	private ShowScore_effect sse;
	// 4.儲存測驗分數
	private File fi_score;
	// 5.英文測驗答案及讀取文章接收器
	private English_Exam en_exam;
	// 6.中文測驗答案整理接收器
	private Exam exam;
	// 7.首頁面板
	private Look_Exam_Main main;
	// 8.打稿顯示視窗
	private Show_Score_Paper SSP;
	/**
	 * 1.控制參數
	 */
	// 1.1.小數後兩位
	private DecimalFormat df = new DecimalFormat("0.00");

	// 畫面元件
	private JPanel contentPane;
	/**
	 * Every tx_ field below is read-only and is filled only by init_Chinese or init_English;
	 * doScoreFile reads their text back, so the printed sheet always matches what the dialog
	 * shows.
	 */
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
	/**
	 * button views the typing script, button_1 prints the score sheet, button_2 prints the raw
	 * typing script and is hidden, button_3 copies the typing script elsewhere, and button_4 exits
	 * and drives the next step of the session.
	 */
	private JButton button;
	private JButton button_1;
	private JButton button_2;
	private JButton button_3;
	private JButton button_4;
	
	
	/** 
	 * Create the dialog.
	 */
	public ShowScore_effect() {
		// 設置自身取代
		sse = this;
		// 設置尺寸
		setSize(480, 336);
		// The title-bar close box does nothing, so the exit button is the only way out; that
		// matters because only the exit listener updates main's best speed, session spinner and
		// exam count.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// 母窗格
		contentPane = new JPanel();
		// 邊界
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		// 內容面板設置
		setContentPane(contentPane);
		// 姓名
		JLabel label = new JLabel("測驗人：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		// 姓名資料
		tx_name = new JTextField();
		// 設為不可編輯
		tx_name.setEditable(false);
		// Each data field gets the same treatment: read-only, ten columns wide, and an explicit
		// white background set after making it non-editable.
		tx_name.setColumns(10);
		// 背景色
		tx_name.setBackground(Color.WHITE);
		// 測驗日期資料
		tx_exam_date = new JTextField();
		// 設為不可編輯
		tx_exam_date.setEditable(false);
		tx_exam_date.setColumns(10);
		// 背景色
		tx_exam_date.setBackground(Color.WHITE);
		// 測驗日期
		label_1 = new JLabel("測驗日：");
		label_1.setHorizontalAlignment(SwingConstants.RIGHT);
		// 身分證資料標籤
		label_2 = new JLabel("身分證：");
		label_2.setHorizontalAlignment(SwingConstants.RIGHT);
		// 身分證資料
		tx_identity = new JTextField();
		// 設為不可編輯
		tx_identity.setEditable(false);
		tx_identity.setColumns(10);
		// 背景色
		tx_identity.setBackground(Color.WHITE);
		// 測驗科目標籤
		label_3 = new JLabel("測驗題目：");
		label_3.setHorizontalAlignment(SwingConstants.RIGHT);
		// 科目資料
		tx_exam_subject = new JTextField();
		// 設為不可編輯
		tx_exam_subject.setEditable(false);
		tx_exam_subject.setColumns(10);
		// 背景色
		tx_exam_subject.setBackground(Color.WHITE);
		// 生日資料標籤
		label_4 = new JLabel("生日：");
		label_4.setHorizontalAlignment(SwingConstants.RIGHT);
		// 生日資料
		tx_birth = new JTextField();
		// 設為不可編輯
		tx_birth.setEditable(false);
		tx_birth.setColumns(10);
		// 背景色
		tx_birth.setBackground(Color.WHITE);
		// 測驗用時標籤
		label_5 = new JLabel("測驗時間：");
		label_5.setHorizontalAlignment(SwingConstants.RIGHT);
		// 測驗用時資料
		tx_exam_UseTime = new JTextField();
		// 設為不可編輯
		tx_exam_UseTime.setEditable(false);
		tx_exam_UseTime.setColumns(10);
		// 背景色
		tx_exam_UseTime.setBackground(Color.WHITE);
		// 正確點數標籤
		label_6 = new JLabel("得分：");
		label_6.setHorizontalAlignment(SwingConstants.RIGHT);
		// 正確點數資料
		tx_CorrectPoint = new JTextField();
		// 設為不可編輯
		tx_CorrectPoint.setEditable(false);
		tx_CorrectPoint.setColumns(10);
		// 背景色
		tx_CorrectPoint.setBackground(Color.WHITE);
		// 正確率標籤
		label_7 = new JLabel("正確率：");
		label_7.setHorizontalAlignment(SwingConstants.RIGHT);
		// 正確率資料
		tx_CorrectPercent = new JTextField();
		// 設為不可編輯
		tx_CorrectPercent.setEditable(false);
		tx_CorrectPercent.setColumns(10);
		// 背景色
		tx_CorrectPercent.setBackground(Color.WHITE);
		// 扣分標籤
		label_8 = new JLabel("扣分：");
		label_8.setHorizontalAlignment(SwingConstants.RIGHT);
		// 扣分資料
		tx_LostPoint = new JTextField();
		// 設為不可編輯
		tx_LostPoint.setEditable(false);
		tx_LostPoint.setColumns(10);
		// 背景色
		tx_LostPoint.setBackground(Color.WHITE);
		// 錯誤率標籤
		label_9 = new JLabel("錯誤率：");
		label_9.setHorizontalAlignment(SwingConstants.RIGHT);
		// 錯誤率資料
		tx_ErrorPercent = new JTextField();
		// 設為不可編輯
		tx_ErrorPercent.setEditable(false);
		tx_ErrorPercent.setColumns(10);
		// 背景色
		tx_ErrorPercent.setBackground(Color.WHITE);
		// 實得分數標籤
		label_10 = new JLabel("實得分數：");
		label_10.setHorizontalAlignment(SwingConstants.RIGHT);
		// 實得分數資料
		tx_ActualPoint = new JTextField();
		// 設為不可編輯
		tx_ActualPoint.setEditable(false);
		tx_ActualPoint.setColumns(10);
		// 背景色
		tx_ActualPoint.setBackground(Color.WHITE);
		// 速度資料標籤
		label_11 = new JLabel("速度：");
		label_11.setHorizontalAlignment(SwingConstants.RIGHT);
		// 速度資料
		tx_Speed = new JTextField();
		// 設為不可編輯
		tx_Speed.setEditable(false);
		tx_Speed.setColumns(10);
		// 背景色
		tx_Speed.setBackground(Color.WHITE);
		// 級別資料標籤
		label_12 = new JLabel("級別：");
		label_12.setHorizontalAlignment(SwingConstants.RIGHT);
		// 級別資料
		tx_Level = new JTextField();
		// 設為不可編輯
		tx_Level.setEditable(false);
		tx_Level.setColumns(10);
		// 背景色
		tx_Level.setBackground(Color.WHITE);
		// 看打稿按鈕
		button = new JButton("看打稿");
		// The typing-script window is created on the first click only, taking this dialog's title
		// at that moment; later clicks reuse the same window and just call init again with the
		// current fi_score, so its title stays the one from the first creation.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// 顯示打稿
				if(SSP==null){
					// 以本視窗標題建立打稿視窗
					SSP = new Show_Score_Paper(sse.getTitle());
					// 初始化
					SSP.init(fi_score); 
				}else {
					// 初始化
					SSP.init(fi_score); 
				}
			}
		});
		// 列印成績按鈕
		button_1 = new JButton("列印成績");
		// Printing regenerates score.txt through doScoreFile, reads it back line by line, joins
		// the lines with \r\n into one string, puts that string in a JEditorPane and hands the
		// pane to DocumentRenderer.print.
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// 列印文件
				JEditorPane ep;
				try {
					// If doScoreFile could not write the sheet it deleted score.txt, so the
					// FileReader below throws FileNotFoundException, which is caught and printed
					// to stderr; the user gets no message and nothing prints.
					ep = new JEditorPane();
					BufferedReader br = new BufferedReader(
							new FileReader(doScoreFile()));
					StringBuffer sb = new StringBuffer();
					// Reads until the reader reports nothing more is ready; each readLine strips
					// the original line ending, and \r\n is added back.
					while (br.ready()) {
						sb.append(br.readLine() + "\r\n");
					}
					ep.setText(sb.toString());
					DocumentRenderer dr = new DocumentRenderer();
					dr.print(ep);
					// The reader is closed only after printing returns; if an IOException is
					// thrown earlier, control goes straight to the catch and this close is
					// skipped.
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// 列印打稿按鈕
		button_2 = new JButton("列印打稿");
		button_2.setVisible(false);
		// Same read-and-print steps as the score button, but reads the typing script in fi_score
		// directly instead of a regenerated sheet.
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// 列印文件
				JEditorPane ep;
				try {
					ep = new JEditorPane();
					BufferedReader br = new BufferedReader(
							new FileReader(fi_score));
					StringBuffer sb = new StringBuffer();
					while (br.ready()) {
						sb.append(br.readLine() + "\r\n");
					}
					ep.setText(sb.toString());
					DocumentRenderer dr = new DocumentRenderer();
					dr.print(ep);
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// 另存新檔按鈕
		button_3 = new JButton("另存新檔");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// 另存新檔
				MyFileChooser_SaveDialogue mfc = new MyFileChooser_SaveDialogue(sse);
				// Only an explicit cancel returns here; the user is otherwise taken to have picked
				// a target file.
				if (mfc.showSaveDialog(sse) == JFileChooser.CANCEL_OPTION) {
					// 如果取消儲存
					// 不接收
					return;
				}
				// Copy
				FileAccess.Copy(fi_score, mfc.getSelectedFile().getPath()
						+ ".txt");
			}
		});
		// 離開按鈕
		button_4 = new JButton("離開");
		// One of the init methods must have run before this click: it sets main, and it sets
		// exactly one of exam and en_exam to null, so the conditional below reads Speed from the
		// other. Best speed is raised to this run's speed if higher; the session spinner goes up
		// by one, its value read by turning it into a string and parsing it; and ExamTimes is
		// incremented. If ExamTimes is now 2 (for example it was 1 before this click), or remote
		// saving is on with no pending files, the total score is shown at once. Otherwise a
		// confirm box asks about a second exam: Cancel shows the total. OK, or closing the box,
		// which returns CLOSED_OPTION rather than CANCEL_OPTION, picks a new random subject from
		// the server and shows main again.
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// 關閉成績視窗
				sse.setVisible(false);
				// 關閉打稿視窗
				if(SSP!=null)
					SSP.setVisible(false);
				// 收集資料
				// 如果最高分數 < 本次測驗速度
				if(main.bestScore < (exam!=null ? exam.Speed : en_exam.Speed) )
					// 將最高分數設為本次測驗速度
					main.bestScore = (exam!=null ? exam.Speed : en_exam.Speed) ;
				// 將場次+1
				main.sp_Exam_time.setValue(Integer.parseInt(main.sp_Exam_time
						.getValue() + "") + 1);
				// 將測驗次數加ㄧ
				main.ExamTimes++;
				// 如果 測驗次數等於2，或使用將成績送回伺服端功能且無待送檔案
				if ((main.ExamTimes == 2) || (main.cb_SaveRemote.isSelected()&&main.ls_request_file.size()==0)) {
						// 顯示考試總成績
						showTotalScore();
				} else {
					// 選項訊息對話盒
					// 並接收回應
					int i = JOptionPane.showConfirmDialog(contentPane,
							"按下確定進行第二次考試", "", JOptionPane.OK_CANCEL_OPTION);
					// 如果回應為取消
					if (i == JOptionPane.CANCEL_OPTION) {
						// 顯示考試總成績
						showTotalScore();
					} else {
						// 從伺服器取得隨機科目
						main.setSubjectRandByServer();
						// 顯示主要面板
						main.setVisible(true);
					}
				}
			}
		});
		//版面配置設置
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// Horizontally, the layout places a right-aligned label column, the first field column, a
		// second label column and the second field column side by side, with the view button under
		// the first labels and the other four buttons spread under the fields.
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
		// Vertically, the layout stacks the right column (date, subject, time, correct rate, error
		// rate, speed) and the left column (name, ID, birthday, points, deductions, actual score,
		// level) in parallel. The speed label sits on the actual-score row, while tx_Speed sits at
		// the bottom of the right column, and both button rows share the bottom edge.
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
	 * 3.2.更新中文測驗成績視窗介面
	 * 
	 * @param _exam
	 *            中文測驗答案整理接收器
	 * @param _fi_score
	 *            儲存成績檔案路徑
	 */
	public void init_Chinese(Exam _exam, File _fi_score) {
		// 設置接收器
		exam = _exam;
		// Clearing en_exam lets the exit listener pick exam for the speed. mode is set just before
		// the check, so the Chinese branch always sets main here. Numbers go through df ("0.00"),
		// so a CorrectPercent of 7.5 shows as "7.50%". The birthday is year text, month item and
		// day item joined with "/". The test date is today. Because this JDialog is modeless,
		// setVisible returns at once and saveScoreInfo runs immediately, so the record exists
		// before the user can press exit.
		en_exam = null;
		// 儲存成績檔案路徑設置
		fi_score = _fi_score;
		// 設為中文
		mode = "Chinese";
		// 設置首頁面板
		if ("Chinese".equals(mode))
			main = exam.main;
		else if ("English".equals(mode))
			main = en_exam.main;
		// 設置標題
		sse.setTitle("中文看打成績單");
		// 實際點數
		tx_ActualPoint.setText(df.format( exam.ActualPoint ) + "");
		// 生日
		tx_birth.setText(exam.tx_year.getText() + "/"
				+ exam.tx_mon.getSelectedItem() + "/"
				+ exam.tx_date.getSelectedItem());
		// 正確率
		tx_CorrectPercent.setText(df.format( exam.CorrectPercent ) + "%");
		// 正確點數
		tx_CorrectPoint.setText(df.format( exam.CorrectPoint ) + "");
		// 錯誤率
		tx_ErrorPercent.setText(df.format( exam.ErrorPercent ) + "%");
		// 測驗日期 - 設為今日日期
		tx_exam_date.setText(new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date()));
		// 測驗科目
		tx_exam_subject.setText(exam.fi_Subject.getName());
		// 測驗使用時間
		tx_exam_UseTime.setText(exam.st_usetime);
		// 身分證資料
		tx_identity.setText(exam.tx_identity.getText());
		// 級別
		tx_Level.setText(util.getLevel_ChineseLook( exam.Speed ));
		// 扣分
		tx_LostPoint.setText(df.format( exam.LostPoint ) + "");
		// 姓名
		tx_name.setText(exam.tx_name.getText());
		// 速度
		tx_Speed.setText(df.format( exam.Speed ) + "字/分");
		//顯示成績視窗
		sse.setVisible(true);
		// 設置關閉預設動作
		sse.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// 顯示位置設置
		sse.setLocationRelativeTo(null);
		//設置總在最上
		sse.setAlwaysOnTop(true);
		// 存入記錄
		saveScoreInfo(exam.CorrectPoint, exam.LostPoint, exam.ActualPoint,
				exam.CorrectPercent, exam.ErrorPercent, exam.Speed);
	}
	/**
	 * 3.3.更新英文測驗成績視窗介面
	 * 
	 * @param _en_exam
	 *            英文測驗答案整理接收器
	 * @param _fi_score
	 *            儲存成績檔案路徑
	 */
	public void init_English(English_Exam _en_exam, File _fi_score) {
		// 設置接收器
		exam = null;
		// The English sheet works out its points here rather than reading them from the exam
		// object. Correct points are hit words divided by 5. The deduction works out to 10 per
		// error word: totalErrorWord * 50 / 5. Actual points are their difference, floored at
		// zero. For example, 250 hit words and 3 error words give 50.00, 30.00 and 20.00. With 6
		// error words the raw difference is 50 - 60 = -10, which is clamped to 0.00. The same
		// three numbers are then saved by saveScoreInfo.
		en_exam = _en_exam;
		// 儲存成績檔案路徑設置
		fi_score = _fi_score;
		// 設為英文
		mode = "English";
		// 設置首頁面板
		if ("Chinese".equals(mode))
			main = exam.main;
		else if ("English".equals(mode))
			main = en_exam.main;
		// 測驗方式
		sse.setTitle("英文看打成績單");
		// 生日
		tx_birth.setText(en_exam.tx_year.getText() + "/"
				+ en_exam.tx_mon.getSelectedItem() + "/"
				+ en_exam.tx_date.getSelectedItem());
		// 正確率
		tx_CorrectPercent.setText(df.format( en_exam.CorrectPercent ) + "%");
		// 正確點數
		tx_CorrectPoint.setText(df.format((en_exam.totalHitWord / 5.0f)) + "");
		// 扣分
		tx_LostPoint.setText(df.format(en_exam.totalErrorWord * 50 / 5) + "");
		// 實得分數
		float actualPoint = Math.max((en_exam.totalHitWord / 5.0f)
				- (en_exam.totalErrorWord * 50 / 5), 0.0f);
		// Uses the clamped value, so the sheet and the saved record never show a negative actual
		// score.
		tx_ActualPoint.setText(df.format(actualPoint) + "");
		// 錯誤率
		tx_ErrorPercent.setText(df.format( en_exam.ErrorPercent ) + "%");
		// 測驗日期 - 設為今日日期
		tx_exam_date.setText(new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date()));
		// 測驗科目
		tx_exam_subject.setText(en_exam.fi_Subject.getName());
		// 測驗使用時間
		tx_exam_UseTime.setText(en_exam.st_usetime);
		// 身分證資料
		tx_identity.setText(en_exam.tx_identity.getText());
		// 級別
		tx_Level.setText(util.getLevel_EnglishLook( en_exam.Speed ));
		// 姓名資料
		tx_name.setText( en_exam.tx_name.getText());
		// 速度
		tx_Speed.setText(df.format( en_exam.Speed ) + "字/分");
		//顯示成績視窗
		sse.setVisible(true);
		// 顯示位置設置
		sse.setLocationRelativeTo(null);
		//設置總在最上
		sse.setAlwaysOnTop(true);
		// 存入記錄
		saveScoreInfo(((en_exam.totalHitWord / 5.0f)),
				(en_exam.totalErrorWord * 50 / 5), actualPoint,
				en_exam.CorrectPercent, en_exam.ErrorPercent, en_exam.Speed);
	}
	/**
	 * 4.1.產出看打成績單
	 * 
	 * @return File 成績單文字檔
	 */
	public File doScoreFile() {
		// 成績檔
		File rt_file = null;
		// 成績單文字檔
		rt_file = new File("score.txt");
		// 成績單構建
		FileWriter fw_score = null;
		// The sheet is built from the dialog's field texts, so both languages share this code. The
		// test date is recomputed from the clock rather than taken from tx_exam_date, so a sheet
		// printed after midnight carries the next day's date.
		try {
			// 文字單
			fw_score = new FileWriter(rt_file);
			// 構建成績單
			PrintWriter pw_txt = new PrintWriter(fw_score);
			// 列印姓名
			pw_txt.println("姓名：" + tx_name.getText());
			// A blank line follows every entry, giving the printed sheet double spacing.
			pw_txt.println();
			// 列印生日
			pw_txt.println("生日：" + tx_birth.getText());
			pw_txt.println();
			// 列印身分證號
			pw_txt.println("身份證號：" + tx_identity.getText());
			pw_txt.println();
			// 列印測驗日期
			pw_txt.println("測驗日期："
					+ new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
			pw_txt.println();
			// 列印測驗題目
			pw_txt.println("測驗題目：" + tx_exam_subject.getText());
			pw_txt.println();
			// 列印測驗時間
			pw_txt.println("測驗時間：" + tx_exam_UseTime.getText());
			pw_txt.println();
			// 列印總正確得分
			pw_txt.println("總正確得分：" + tx_CorrectPoint.getText());
			pw_txt.println();
			// 列印扣分
			pw_txt.println("扣分：" + tx_LostPoint.getText());
			pw_txt.println();
			// 列印實得分數
			pw_txt.println("實得分數：" + tx_ActualPoint.getText());
			pw_txt.println();
			// 列印正確率
			pw_txt.println("正確率：" + tx_CorrectPercent.getText());
			pw_txt.println();
			// 列印錯誤率
			pw_txt.println("錯誤率：" + tx_ErrorPercent.getText());
			pw_txt.println();
			// 列印速度
			pw_txt.println("速度：" + tx_Speed.getText());
			pw_txt.println();
			// 列印級別
			pw_txt.println("級別：" + tx_Level.getText());
			pw_txt.println();
			// 檔案輸出
			pw_txt.flush();
			// PrintWriter keeps I/O errors from println to itself instead of throwing them, so
			// only opening, flushing or closing fw_score can reach the catch below.
			fw_score.flush();
			// 成績單關閉
			pw_txt.close();
			// Closing the PrintWriter already closes fw_score; this second close has no further
			// effect.
			fw_score.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (fw_score != null) {
				try {
					fw_score.close();
				} catch (IOException ignored) {
				}
			}
			// The file is removed after a failed write, and the same File object is still returned
			// to the caller.
			rt_file.delete();
		}
		// score.txt in the working directory is overwritten on every call. The same path is
		// returned either way, but a failed write removes the file so no old sheet is read.
		return rt_file;
	}
	/**
	 * 2.顯示總成績面板
	 */
	public void showTotalScore() {
		// 刪除測驗用檔案
		delTempFloder(new File("temp"));
		// 科目檔路徑-清空
		main.fi_Subject = null;
		// 選擇檔案按鈕
		main.bt_ChooseFile.setEnabled(true);
		// 隨機考試按鈕
		main.bt_RandFile.setEnabled(true);
		// 科目樹啟動
		main.tx_subject.setEnabled(true);
		// 科目樹清空
		main.tx_subject.setText("");
		// 科目標籤
		main.lb_Subject.setText("");
		// 設置場次
		main.sp_Exam_time.setValue(1);
		// 將送回伺服器功能取消
		main.cb_SaveRemote.setSelected(false);
		// 顯示考試總成績
		ShowTotalScore STS = new ShowTotalScore(main.hmScoreInfo
				.get(main.bestScore), main);
		// Runs the temp-folder deletion on a background thread, so this method does not wait for
		// it. It then puts main back to its starting state: no subject, both subject-choice
		// buttons enabled, subject text and label empty, session spinner at 1 and remote saving
		// off. ExamTimes and bestScore are not touched here. The total score opens with the record
		// whose key equals bestScore. That lookup works because saveScoreInfo keys by the same
		// speed that exit compares. If no record has exactly that speed, get returns null and null
		// is passed to ShowTotalScore.
		STS.show();
	}
	/**
	 * 5.儲存成績資訊
	 * 
	 * @param correctPoint
	 *            正確得分
	 * @param lostPoint
	 *            扣分
	 * @param actualPoint
	 *            實得分數
	 * @param correctPercent
	 *            正確率
	 * @param errorPercent
	 *            錯誤率
	 * @param speed
	 *            速度
	 */
	public void saveScoreInfo(float correctPoint, float lostPoint,
			float actualPoint, float correctPercent, float errorPercent,
			float speed) {
		// The record is keyed by speed, so two runs with the same speed, say 40.00 both times,
		// leave only the later record in hmScoreInfo.
		ScoreInfo si = new ScoreInfo();
		// 儲存正確得分
		si.setCorrectPoint(correctPoint);
		// 儲存扣分
		si.setLostPoint(lostPoint);
		// 儲存實得分數
		si.setActualPoint(actualPoint);
		// 儲存正確率
		si.setCorrectPercent(correctPercent);
		// 儲存錯誤率
		si.setErrorPercent(errorPercent);
		// 儲存速度
		si.setSpeed(speed);
		// 以速度為鍵存入成績表
		main.hmScoreInfo.put(speed, si);
	}
	/**
	 * 1.1.刪除資料夾
	 * 
	 * @param fi_deldir_temp
	 *            暫存資料夾
	 */
	public void delTempFloder(final File fi_deldir_temp) {
		// 新執行序刪除資料夾
		new Thread(new Runnable() {
			// File.delete succeeds only once the folder is empty or already a plain file. Each
			// failure bumps count, empties the folder through util_File.deleteFolder and waits one
			// second. Tracing count: the first failure makes it 1, and the eleventh failure makes
			// it 11, which exceeds 10 and ends the loop. That gives at most eleven delete attempts
			// and about ten seconds. A folder that does not exist also makes delete return false,
			// so the thread runs through all the retries.
			public void run() {
				// 刪除次數
				int count = 0;
				// 如果刪除不成功
				while (fi_deldir_temp.delete() == false) {
					// 增加刪除次數
					if (++count > 10)
						break;
					// 刪除資料夾
					util_File.deleteFolder(fi_deldir_temp);
					try {
						// 執行序停止一秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only cuts the current wait short; the loop carries on
						// retrying.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
