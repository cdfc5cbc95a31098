/*
 * Runs one timed exam in a Swing window. The constructor reads the exam conditions from the Mocc
 * page's condition map. Initialization then loads questions, their options and correct answers
 * from an H2 subject database into EnumMaps keyed by question_info, picks the exam's questions and
 * fills the jump boxes, and a countdown thread starts. SelectQuestion is shared by every
 * navigation handler, and each handler redraws through question_config. Answer clicks go through
 * user_select_item and marks through setMark, and both rebuild a jump list. The exam ends from the
 * confirm dialog or when time runs out, and the finish flag lets only the first of those build the
 * result and call finish_up_job.
 */
package com.DALVONIX.QuestionsModel;

import com.FENVATRA.util.AePlayWave;
import com.FENVATRA.util.util_h2;
import com.DALVONIX.Mocc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class TestModel extends JFrame {
	private static final long serialVersionUID = -3246681300072575918L;
	/**
	 * Page that opened the exam: the constructor reads its condition map, it is passed to
	 * TestFinalResult and NewWebBrowser, and finish_up_job stops its timer.
	 */
	final Mocc mocc_main_page;
	private JPanel contentPane;
	/**
	 * Self reference so the anonymous listeners can pass this frame as a dialog parent and to
	 * TestFinalResult.
	 */
	protected TestModel testModel;
	private JLabel subject;
	private JLabel total;

	/**
	 * Keys of each question's map; every value is kept as text, so flags are "true"/"false" and
	 * counts are decimal strings.
	 */
	enum question_info {
		current_order, // 目前本sub的順序 當本sub選3/10 其中的順序
		ci_id, // in同sub下的章節
		qi_id, // in同章節下隨機出題出來的此題 unique
		user_select_item, // 使用者選的答案 如果複選的話會分開 ex A,B,C, 尚未選擇為"null"
		question, // 純題目
		question_type, // 題目種類
		question_item_quantity, // 此題有的選項數量
		/**
		 * Position i of this comma list holds the original item number shown at display position
		 * i, for example "3,1,4,2," shows item_3 first.
		 */
		order_item, // 選項出題順序 是非題init 1,2 顯示順序
		item_1, // 選項1
		item_2, // 選項2
		item_3, // 選項3
		item_4, // 選項4
		item_5, // 選項5
		item_6, // 選項6
		item_sign_1, // 選項1顯示的代號 ex (A)
		item_sign_2, // 選項2顯示的代號
		item_sign_3, // 選項3顯示的代號
		item_sign_4, // 選項4顯示的代號
		item_sign_5, // 選項5顯示的代號
		item_sign_6, // 選項6顯示的代號
		answer, // 答案 正確選項的編號
		checked, // 是否被標記true為有標記
	}

	/**
	 * One-based labels "1".."N" for the question jump box, built in Initialization.
	 */
	String[] question_index = null;
	private JComboBox cbx_question_index;
	private JCheckBox chbx_mark;
	/**
	 * Blank first entry followed by the current_order of every marked question; rebuilt by
	 * setMark.
	 */
	private JComboBox cbx_check_mark;
	/**
	 * Lists current_order of unanswered questions; filled in Initialization and rebuilt by
	 * user_select_item.
	 */
	private JComboBox cbx_not_yet;
	private JLabel question_type;
	private JEditorPane editorPane;
	/**
	 * Relative to the working directory; Initialization expects subject.h2.db inside it.
	 */
	final String subjectDir = new StringBuilder(".").append(File.separator)
			.append("subject").toString();

	// 產生此次考試所有的題目資訊
	List<Map<question_info, String>> ls_qi = new ArrayList<Map<question_info, String>>();
	/**
	 * The questions chosen for this exam in exam order; its entries are the same map objects held
	 * in ls_qi, so an edit through either list shows in both.
	 */
	List<Map<question_info, String>> ls_qi_Configuration = new ArrayList<Map<question_info, String>>();

	// 選項
	List<JRadioButton> ls_jradio = new ArrayList<JRadioButton>();
	List<JCheckBox> ls_checkbox = new ArrayList<JCheckBox>();
	/**
	 * Zero-based index into ls_qi_Configuration; every combo box shows it one-based.
	 */
	private int SelectQuestion = 0; // 目前瀏覽的題目 預設為0
	/**
	 * Set only on the group path of Initialization; stays null for a plain exam.
	 */
	private String temp_group_quetion = null;
	private JLabel lb_remainTime;
	/**
	 * Exam length in minutes, copied from reciprocal_time by Time_Start before the thread starts.
	 */
	public int _min = 0;
	/**
	 * Set by the timer thread once its loop ends; the voice loop keeps beeping until then.
	 */
	private boolean isVoiceStop = false;
	/**
	 * Pause in milliseconds between beeps, so 500 gives about two beeps per second.
	 */
	private int VoiseSpeed = 500;
	/**
	 * Elapsed time text such as "12分5秒", written when the timer thread exits.
	 */
	protected String st_usetime = "";
	/**
	 * Elapsed whole seconds, for example 12 minutes 5 seconds gives 725.
	 */
	protected float ft_userTimeForCountSpeed = 0;
	public Thread td_time;
	public Time_Start ts_thread;
	/**
	 * Minutes read from si_exam_time; stays 0 when no undeleted subject row matches.
	 */
	int reciprocal_time = 0;
	/**
	 * 0 until the exam is submitted; the submit handler and the timer's invokeLater block both run
	 * on the event thread, and each checks it and sets it to 1 before building the result.
	 */
	int finish = 0;

	/**
	 * Builds the fixed layout, wires all listeners, then calls Initialization before Time_Start;
	 * that order matters because Time_Start reads reciprocal_time, which Initialization sets.
	 */
	public TestModel(Mocc mocc) {

		mocc_main_page = mocc;
		testModel = this;

		// Staying on top with the close button ignored leaves submission, which hides the frame in
		// finish_up_job, as the way out.
		this.setAlwaysOnTop(true);

		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 700, 600);

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(683, 579);
		// Centres the frame, for example a 1920 by 1080 screen gives (618, 250) after the int
		// division.
		setLocation((int) (d.getWidth() - getWidth()) / 2,
				(int) (d.getHeight() - getHeight()) / 2);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, every component is placed by its setBounds call.
		contentPane.setLayout(null);

		chbx_mark = new JCheckBox("\u6A19\u8A18");
		chbx_mark.setBounds(68, 39, 60, 23);
		chbx_mark.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes the flag on the question now shown, then setMark rebuilds the marked list
				// from all flags.
				if (chbx_mark.isSelected() == true)
					ls_qi_Configuration.get(SelectQuestion).put(
							question_info.checked, "true");
				else
					ls_qi_Configuration.get(SelectQuestion).put(
							question_info.checked, "false");
				setMark();
			}
		});
		contentPane.add(chbx_mark);

		JLabel label = new JLabel("\u4E4B");
		label.setBounds(231, 43, 21, 15);
		contentPane.add(label);

		// Placeholder text; Initialization replaces it with the question count.
		total = new JLabel("25");
		total.setBounds(212, 43, 21, 15);
		contentPane.add(total);

		cbx_question_index = new JComboBox();
		cbx_question_index.setBounds(254, 40, 67, 21);
		cbx_question_index.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Items are one-based numbers, so item "3" selects index 2; the mark box is synced
				// before the redraw.
				SelectQuestion = Integer.parseInt(cbx_question_index
						.getSelectedItem().toString()) - 1;
				chbx_mark.setSelected(ls_qi_Configuration.get(SelectQuestion)
						.get(question_info.checked).equals("true"));
				question_config(SelectQuestion);
			}
		});

		contentPane.add(cbx_question_index);

		cbx_not_yet = new JComboBox();
		cbx_not_yet.setBounds(390, 40, 67, 21);
		cbx_not_yet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				 // A blank first entry is used in this box, as in the marked box, so its first
				 // item is not a question number.
				 System.out.println("."+ cbx_not_yet.getSelectedItem().toString()+ ".");
				 
				 // 空白項目不跳轉
				 if(cbx_not_yet.getSelectedItem().toString() != "　"){
					 SelectQuestion = Integer.parseInt(cbx_not_yet.getSelectedItem().toString()) - 1;
					 question_config(SelectQuestion);
					 // Keeps the main jump box on the same question; setSelectedIndex also fires
					 // that box's listener, which redraws the question once more.
					 cbx_question_index.setSelectedIndex(SelectQuestion);
				 }
				 
			}
			
		});
		contentPane.add(cbx_not_yet);

		JLabel label_1 = new JLabel("\u672A\u4F5C\u7B54");
		label_1.setBounds(346, 43, 46, 15);
		contentPane.add(label_1);

		subject = new JLabel("\u984C\u5EAB");
		subject.setBounds(68, 10, 366, 15);
		contentPane.add(subject);

		JButton button = new JButton("\u4EA4\u5377");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] options = { "確定", "再檢查看看" };
				// Result 0 means the first option was chosen; closing the dialog returns -1, so
				// nothing happens.
				int result = JOptionPane.showOptionDialog(testModel, "確定要交卷了嗎？", "交卷",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
						null, options, options[0]);
				if (result == 0 && finish == 0) {
					// finish is set first so that the timer thread, when it stops, neither makes a
					// second result nor runs finish_up_job a second time.
					finish = 1;
					// The result page is built from the exam list and left hidden; finish_up_job
					// then closes the exam.
					TestFinalResult testFinalResult = new TestFinalResult(
							mocc_main_page, testModel, ls_qi_Configuration);
					testFinalResult.setVisible(false);
					finish_up_job();
				}
			}
		});
		button.setBounds(556, 6, 87, 23);
		contentPane.add(button);

		// One group for all six radios, so at most one of them is selected at a time.
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton rdbtnA = new JRadioButton("A");
		ls_jradio.add(rdbtnA);
		rdbtnA.setBounds(63, 464, 41, 23);
		buttonGroup.add(rdbtnA);
		rdbtnA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each radio passes its fixed letter, which names a display position, not an
				// original item number.
				user_select_item(SelectQuestion, "A");
			}
		});
		contentPane.add(rdbtnA);

		JRadioButton rdbtnB = new JRadioButton("B");
		ls_jradio.add(rdbtnB);
		rdbtnB.setBounds(111, 464, 41, 23);
		buttonGroup.add(rdbtnB);
		rdbtnB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "B");
			}
		});
		contentPane.add(rdbtnB);

		JRadioButton rdbtnC = new JRadioButton("C");
		ls_jradio.add(rdbtnC);
		rdbtnC.setBounds(154, 464, 41, 23);
		buttonGroup.add(rdbtnC);
		rdbtnC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				user_select_item(SelectQuestion, "C");
			}
		});
		contentPane.add(rdbtnC);

		JRadioButton rdbtnD = new JRadioButton("D");
		ls_jradio.add(rdbtnD);
		rdbtnD.setBounds(197, 468, 41, 15);
		buttonGroup.add(rdbtnD);
		rdbtnD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "D");
			}
		});
		contentPane.add(rdbtnD);

		JRadioButton rdbtnE = new JRadioButton("E");
		ls_jradio.add(rdbtnE);
		rdbtnE.setBounds(240, 464, 41, 23);
		buttonGroup.add(rdbtnE);
		rdbtnE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "E");
			}
		});
		contentPane.add(rdbtnE);

		JRadioButton rdbtnF = new JRadioButton("F");
		ls_jradio.add(rdbtnF);
		rdbtnF.setBounds(283, 464, 41, 23);
		buttonGroup.add(rdbtnF);
		rdbtnF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "F");
			}
		});
		contentPane.add(rdbtnF);

		question_type = new JLabel("\u984C\u7A2E");
		question_type.setBounds(10, 468, 46, 15);
		contentPane.add(question_type);

		JButton button_1 = new JButton("\u7B2C\u4E00\u984C");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Already on the first question, so only a notice is shown; otherwise the index,
				// jump box and mark box are synced before question_config redraws.
				if (SelectQuestion != 0) {
					SelectQuestion = 0;
					// question_config, called below, replaces this text with the question plus its
					// option block.
					editorPane
							.setText(ls_qi_Configuration.get(SelectQuestion)
									.get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if (ls_qi_Configuration.get(SelectQuestion).get(
							question_info.checked).equals("true"))
						chbx_mark.setSelected(true);
					else
						chbx_mark.setSelected(false);
					question_config(SelectQuestion);
				}
				else
					JOptionPane.showConfirmDialog(testModel, "這是第一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				
			}
		});
		button_1.setBounds(20, 509, 75, 23);
		contentPane.add(button_1);

		JButton button_2 = new JButton("\u4E0A\u4E00\u984C");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves back one question, bounded at index 0.
				if (SelectQuestion != 0) {
					--SelectQuestion;
					editorPane
							.setText(ls_qi_Configuration.get(SelectQuestion)
									.get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if (ls_qi_Configuration.get(SelectQuestion).get(
							question_info.checked).equals("true"))
						chbx_mark.setSelected(true);
					else
						chbx_mark.setSelected(false);
					question_config(SelectQuestion);
				}else{
					JOptionPane.showConfirmDialog(testModel, "這是第一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		button_2.setBounds(105, 509, 70, 23);
		contentPane.add(button_2);

		JButton button_3 = new JButton("\u4E0B\u4E00\u984C");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves forward one question, bounded by the size of the exam list.
				if (SelectQuestion + 1 < ls_qi_Configuration.size()) {
					++SelectQuestion;
					editorPane
							.setText(ls_qi_Configuration.get(SelectQuestion)
									.get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if (ls_qi_Configuration.get(SelectQuestion).get(
							question_info.checked).equals("true"))
						chbx_mark.setSelected(true);
					else
						chbx_mark.setSelected(false);
					question_config(SelectQuestion);
				}
				else
					JOptionPane.showConfirmDialog(testModel, "這是最後一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
		});
		button_3.setBounds(185, 509, 75, 23);
		contentPane.add(button_3);

		JButton button_4 = new JButton("\u6700\u5F8C\u4E00\u984C");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Jumps straight to the last index unless it is already shown.
				if (SelectQuestion + 1 != ls_qi_Configuration.size()) {
					SelectQuestion = ls_qi_Configuration.size() - 1;
					editorPane
							.setText(ls_qi_Configuration.get(SelectQuestion)
									.get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if (ls_qi_Configuration.get(SelectQuestion).get(
							question_info.checked).equals("true"))
						chbx_mark.setSelected(true);
					else
						chbx_mark.setSelected(false);
					question_config(SelectQuestion);
				}
				else
					JOptionPane.showConfirmDialog(testModel, "這是最後一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				
			}
		});
		button_4.setBounds(268, 509, 87, 23);
		contentPane.add(button_4);

		editorPane = new JEditorPane();
		editorPane.setFont(new Font("BatangChe", Font.PLAIN, 12));
		editorPane.setContentType("text/html");
		editorPane.setBounds(20, 71, 635, 374);
		contentPane.add(editorPane);

		// 跳轉設定已標記
		cbx_check_mark = new JComboBox();
		cbx_check_mark.setBounds(134, 40, 49, 21);
		cbx_check_mark.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				System.out.println("."
						+ cbx_check_mark.getSelectedItem().toString() + ".");
				// 空白項目不跳轉
				if (cbx_check_mark.getSelectedItem().toString() != "　") {
					SelectQuestion = Integer.parseInt(cbx_check_mark
							.getSelectedItem().toString()) - 1;
					question_config(SelectQuestion);
					cbx_question_index.setSelectedIndex(SelectQuestion);
				}
			}
		});
		contentPane.add(cbx_check_mark);

		// The checkboxes sit at the same bounds as the radios and start hidden; question_config
		// shows one set or the other by question type.
		JCheckBox chckbxA = new JCheckBox("A");
		ls_checkbox.add(chckbxA);
		chckbxA.setVisible(false);
		chckbxA.setBounds(63, 464, 41, 23);
		chckbxA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "A");
			}
		});
		contentPane.add(chckbxA);

		JCheckBox chckbxB = new JCheckBox("B");
		ls_checkbox.add(chckbxB);
		chckbxB.setVisible(false);
		chckbxB.setBounds(111, 464, 41, 23);
		chckbxB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "B");
			}
		});
		contentPane.add(chckbxB);

		JCheckBox chckbxC = new JCheckBox("C");
		ls_checkbox.add(chckbxC);
		chckbxC.setVisible(false);
		chckbxC.setBounds(154, 464, 41, 23);
		chckbxC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				user_select_item(SelectQuestion, "C");
			}
		});
		contentPane.add(chckbxC);

		JCheckBox chckbxD = new JCheckBox("D");
		ls_checkbox.add(chckbxD);
		chckbxD.setVisible(false);
		chckbxD.setBounds(197, 464, 41, 23);
		chckbxD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "D");
			}
		});
		contentPane.add(chckbxD);

		JCheckBox chckbxE = new JCheckBox("E");
		ls_checkbox.add(chckbxE);
		chckbxE.setVisible(false);
		chckbxE.setBounds(240, 464, 41, 23);
		chckbxE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "E");
			}
		});
		contentPane.add(chckbxE);

		JCheckBox chckbxF = new JCheckBox("F");
		ls_checkbox.add(chckbxF);
		chckbxF.setVisible(false);
		chckbxF.setBounds(283, 464, 41, 23);
		chckbxF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				user_select_item(SelectQuestion, "F");
			}
		});
		contentPane.add(chckbxF);

		// Written every second by the timer thread and blinked during the last minute.
		lb_remainTime = new JLabel("");
		lb_remainTime.setFont(new Font("BatangChe", Font.PLAIN, 14));
		lb_remainTime.setBounds(525, 480, 87, 36);
		contentPane.add(lb_remainTime);

		// Every condition value is cast to String, so each entry in the map must be a String or
		// null.
		Initialization(
				(String) mocc.getConditionMap().get("TYPE"),
				(String) mocc.getConditionMap().get("SUBJECT"),
				(String) mocc.getConditionMap().get("QUESTION_TYPE"),
				(String) mocc.getConditionMap().get("CHAPTER"),
				(String) mocc.getConditionMap().get("QUESTION_TOTLE"),
				(String) mocc.getConditionMap().get("QUESTION_QUANTITY_BY_USER"),
				(String) mocc.getConditionMap().get("QUESTION_QUANTITY"),
				(String) mocc.getConditionMap().get("DIFFICULTY"),
				(String) mocc.getConditionMap().get("QUESTION_RANDOM"));

		// Starts the countdown with the minutes Initialization read from the subject row.
		Time_Start(reciprocal_time);

	}

	/**
	 * Loads and prepares the exam: it sets the labels, reads the subject and its questions, builds
	 * one map per question, chooses the exam list, pre-renders every question and fills the
	 * unanswered jump box.
	 */
	public void Initialization(String TYPE, String SUBJECT,
			String QUESTION_TYPE, String CHAPTER, String QUESTION_TOTLE,
			String QUESTION_QUANTITY_BY_USER, String QUESTION_QUANTITY,
			String DIFFICULTY, String QUESTION_RANDOM) {

		// 更新顯示科目與題目index
		subject.setText(SUBJECT);
		total.setText(QUESTION_QUANTITY);

		question_index = new String[Integer.parseInt(QUESTION_QUANTITY)];

		// A quantity of 3 gives the labels "1", "2" and "3".
		for (int i = 0; i < Integer.parseInt(QUESTION_QUANTITY); i++)
			question_index[i] = new StringBuilder(String.valueOf(i + 1))
					.toString();

		cbx_question_index.setModel(new DefaultComboBoxModel(question_index));

		System.out.println("TYPE(型態):" + TYPE);
		System.out.println("SUBJECT(科目):" + SUBJECT);
		System.out.println("QUESTION_TYPE(題目種類):" + QUESTION_TYPE);
		System.out.println("CHAPTER(章節):" + CHAPTER);
		System.out.println("QUESTION_TOTLE(該章節題目總數量):" + QUESTION_TOTLE);
		System.out.println("QUESTION_QUANTITY_BY_USER(使用者選擇的題目數量):"
				+ QUESTION_QUANTITY_BY_USER);
		System.out.println("QUESTION_QUANTITY(可以考試的題目數量 not all):"
				+ QUESTION_QUANTITY);
		System.out.println("DIFFICULTY(難易度):" + DIFFICULTY);
		System.out.println("QUESTION_RANDOM(是否隨機出題):" + QUESTION_RANDOM);
		
		// Points the util_h2 instance at the subject database; the connection is closed after
		// loading, whether or not a query failed.
		util_h2 db = util_h2.getInstance();
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject.h2.db");
		db.connetAccessDB();
		
		try {
			// Single quotes in the subject name are doubled so the name stays one SQL string
			// literal.
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + String.valueOf(SUBJECT).replace("'", "''") + "' and si_deleted = 0");
			// Only the first undeleted subject with this name is used; with none, no question is
			// loaded and the lists stay empty.
			if(rs_si.next()) {				
				
				reciprocal_time = rs_si.getInt("si_exam_time");
				
				ResultSet rs_qi = null;
				
				// Any type other than the plain question type takes the group path: one question
				// group is drawn at random and its questions form the exam.
				if(!QUESTION_TYPE.equals("題目")) {					
					String[] qgi_id = (String[]) null;
					
					// The group count sizes the id array before the second query fills it.
					ResultSet rs_qgi_count = db.Query("select count(*) from quest_group_info where qgi_si_id = '" + rs_si.getString("si_id") + "' and qgi_deleted = 0");
					if(rs_qgi_count.next()) {
						qgi_id = new String[rs_qgi_count.getInt("count(*)")];
					}
					
					int qgi_id_amt = 0;
					ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_si_id = '" + rs_si.getString("si_id") + "' and qgi_deleted = 0");
					while(rs_qgi.next()) {
						qgi_id[qgi_id_amt] = rs_qgi.getString("qgi_id");
						qgi_id_amt++;
					}
					
					// RandomQuestion(1, n) returns one number in 1..n, so with 4 groups a draw of
					// 3 picks qgi_id[2]; the subject needs at least one undeleted group for this
					// index to exist.
					int count_range = 0;
					String qi_sql = "select * from quest_info where qi_si_id = '" + 				
					rs_si.getString("si_id") + "' and qi_qgi_id = '" + 
					qgi_id[RandomQuestion(/*num*/1, /*range*/qgi_id_amt)[0] - 1] + "' and qi_deleted = 0";
					
					ResultSet rs_qi_count = db.Query(qi_sql);
					// Rows are counted by walking the cursor, and both quantity and total become
					// that count, so the whole group is the exam.
					while(rs_qi_count.next()) {
						count_range++;
					}
					QUESTION_QUANTITY = new StringBuilder(String.valueOf(count_range)).toString();
					QUESTION_TOTLE = new StringBuilder(String.valueOf(count_range)).toString();
					total.setText(QUESTION_QUANTITY);
					
					// The query runs again because the counting loop used up the first cursor; a
					// third run below reads the group name from the first row.
					rs_qi = db.Query(qi_sql);
					
					
					ResultSet rs_qqi_qi = db.Query(qi_sql);
					if(rs_qqi_qi.next()) {
						
						ResultSet rs_qgi2 = db.Query("select * from quest_group_info where qgi_id = '" + rs_qqi_qi.getString("qi_qgi_id") + "'");
						if(rs_qgi2.next()) {
							temp_group_quetion = rs_qgi2.getString("qgi_name");
						}
						
					}
					
				}else {
					// Plain path: only questions not in any group (qi_qgi_id 0) are loaded.
					rs_qi = db.Query("select * from quest_info where qi_si_id = '" + rs_si.getString("si_id") + "' and qi_qgi_id = 0");
				}
				
				int i = 0;
				while(rs_qi.next()) {
					System.out.println("put data 第"+i+"題");						
					Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);	
					// The map is added before it is filled; later puts still show because the list
					// holds this same object.
					ls_qi.add(qi);
					
					qi.put(question_info.qi_id, rs_qi.getString("qi_id"));
					qi.put(question_info.ci_id, rs_qi.getString("qi_ci_id"));
					// The text "null" marks an unanswered question; the unanswered lists and
					// user_select_item compare against this string.
					qi.put(question_info.user_select_item, "null");
					qi.put(question_info.question, rs_qi.getString("qi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
					qi.put(question_info.question_type, rs_qi.getString("qi_type"));
					// Option rows are numbered from 1 in query order; only the first six are
					// stored, but the count below includes every row.
					int question_item = 1;
					String answer = null;
					ResultSet rs_qsi = db.Query("select * from quest_selection_info where qsi_qi_id = '" + rs_qi.getString("qi_id") + "' and qsi_deleted = 0");
					while(rs_qsi.next()) {
						
						if(question_item == 1) 
							qi.put(question_info.item_1, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						else if(question_item == 2)
							qi.put(question_info.item_2, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						else if(question_item == 3)
							qi.put(question_info.item_3, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						else if(question_item == 4)
							qi.put(question_info.item_4, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						else if(question_item == 5)
							qi.put(question_info.item_5, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						else if(question_item == 6)
							qi.put(question_info.item_6, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						
						// Every row with qsi_answer 1 is listed as "n,". For example, correct first
						// and third rows give "1,3,". If no row is marked, answer is null.
						if(rs_qsi.getInt("qsi_answer") == 1)
							answer = new StringBuilder(answer == null ? "" : answer).append(question_item).append(",").toString();
						
						question_item++;
					}
					qi.put(question_info.answer, answer);
					
					// This count drives how many buttons question_config shows and how many order
					// positions it reads.
					int quantity_question_item = 0;
					ResultSet rs_qsi_count = db.Query("select count(*) from quest_selection_info where qsi_qi_id = '" + rs_qi.getString("qi_id") + "' and qsi_deleted = 0");
					if(rs_qsi_count.next()) {
						qi.put(question_info.question_item_quantity, rs_qsi_count.getString("count(*)"));
						System.out.println("這題有" + rs_qsi_count.getString("count(*)") + "選項");
						quantity_question_item = rs_qsi_count.getInt("count(*)");
					}					
					
					int[] i_order = (int[]) null;
					String s_order = "";						
					// True/false questions (type "0") keep the fixed order "1,2,"; other types get
					// a shuffle, since RandomQuestion(n, n) is a permutation of 1..n, for example
					// n 4 gives "3,1,4,2,".
					if(rs_qi.getString("qi_type").equals("0")) {
						for (int j = 1; j < 3; j++) {
							s_order = new StringBuilder(String.valueOf(s_order)).append(j).append(",").toString();
						}
						qi.put(question_info.order_item, s_order);
					}else {	
						i_order = RandomQuestion(quantity_question_item ,quantity_question_item);
						for (int j = 0; j < quantity_question_item; j++) {
							s_order = new StringBuilder(String.valueOf(s_order)).append(i_order[j]).append(",").toString();					
						}
						qi.put(question_info.order_item, s_order);
					}
					System.out.println("選項順序:" + s_order);
					
					// Starts unmarked; the mark handlers compare this value with "true".
					qi.put(question_info.checked, "false");
					
					i++;
				}
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.closeConnection();		
		
		
		
		if (QUESTION_TYPE.equals("題目")) {
			// Draws distinct numbers in 1..QUESTION_TOTLE and takes those rows; for example 3 of
			// 10 drawing 7, 2, 9 makes ls_qi[6] exam question 1. The user count must not exceed
			// the total and the total must not exceed the rows loaded.
			int[] random = RandomQuestion(Integer.parseInt(QUESTION_QUANTITY_BY_USER), Integer.parseInt(QUESTION_TOTLE));
			for (int i = 0; i < Integer.parseInt(QUESTION_QUANTITY_BY_USER); i++) {
				ls_qi.get(random[i]-1).put(question_info.current_order, new StringBuilder(String.valueOf(i + 1)).toString());
				ls_qi_Configuration.add(ls_qi.get(random[i]-1));
			}
		} else {
			// The group path takes the first QUESTION_QUANTITY_BY_USER rows in query order,
			// without shuffling.
			for (int i = 0; i < Integer.parseInt(QUESTION_QUANTITY_BY_USER); i++) {				
				ls_qi.get(i).put(question_info.current_order, new StringBuilder(String.valueOf(i + 1)).toString());
				ls_qi_Configuration.add(ls_qi.get(i));
			}
		}

		// Renders every question once so each one gets its item_sign entries, which only
		// question_config writes, even if it is never viewed.
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			System.out.println("-------配置所有題目------");
			question_config(i);
			System.out.println("-------全部配置完成------");
		}

		// Redraws the current question (index 0 at this point) after the loop left the last one on
		// screen.
		question_config(SelectQuestion);

		// 未作答跳轉設定
		String[] notyet_questions = new String[ls_qi_Configuration.size() + 1];
		notyet_questions[0] = "　";
		for (int i = 0; i < ls_qi_Configuration.size(); i++)
			notyet_questions[i + 1] = ls_qi_Configuration.get(i).get(
					question_info.current_order);
		cbx_not_yet.setModel(new DefaultComboBoxModel(notyet_questions));

	}

	/**
	 * Redraws the question at index: it resets all twelve buttons, shows the first n of the kind
	 * the type needs, restores the saved answer, builds the labelled option block in shuffled
	 * order and records which label each original item got.
	 */
	public void question_config(int index) {
		System.out.println(new StringBuilder("切換至 : ").append(index).append(
				"題").toString());
		System.out.println(new StringBuilder("全域變數 SelectQuestion :").append(
				SelectQuestion).toString());

		// Hides and clears every button so no choice from the previous question leaks into this
		// one.
		for (int i = 0; i < ls_checkbox.size(); i++) {
			ls_checkbox.get(i).setVisible(false);
			ls_checkbox.get(i).setSelected(false);
		}
		// All six radios share one ButtonGroup, which is cleared here so that no radio stays
		// selected.
		for (int i = 0; i < ls_jradio.size(); i++) {
			ls_jradio.get(i).setVisible(false);
			((DefaultButtonModel) ls_jradio.get(i).getModel()).getGroup().clearSelection();
		}

		// Types "0" and "1" use radios, any other type uses checkboxes, one per option in
		// positions 0..n-1.
		for (int i = 0; i < Integer.parseInt(ls_qi_Configuration.get(index).get(
				question_info.question_item_quantity).toString()); i++) {
			if (ls_qi_Configuration.get(index).get(question_info.question_type)
					.equals("0")
					|| ls_qi_Configuration.get(index).get(
							question_info.question_type).equals("1")) {
				ls_jradio.get(i).setVisible(true);
			} else {
				ls_checkbox.get(i).setVisible(true);
			}
		}

		for (int i = 0; i < Integer.parseInt(ls_qi_Configuration.get(index).get(
				question_info.question_item_quantity)); i++) {
			if (ls_qi_Configuration.get(index).get(question_info.question_type)
					.equals("0")
					|| ls_qi_Configuration.get(index).get(
							question_info.question_type).equals("1")) {
				// A single saved letter selects the radio at its position, A at 0 through F at 5;
				// "null" matches none.
				if (ls_qi_Configuration.get(index).get(
						question_info.user_select_item).equals("A")
						&& i == 0)
					ls_jradio.get(i).setSelected(true);
				else if (ls_qi_Configuration.get(index).get(
						question_info.user_select_item).equals("B")
						&& i == 1)
					ls_jradio.get(i).setSelected(true);
				else if (ls_qi_Configuration.get(index).get(
						question_info.user_select_item).equals("C")
						&& i == 2)
					ls_jradio.get(i).setSelected(true);
				else if (ls_qi_Configuration.get(index).get(
						question_info.user_select_item).equals("D")
						&& i == 3)
					ls_jradio.get(i).setSelected(true);
				else if (ls_qi_Configuration.get(index).get(
						question_info.user_select_item).equals("E")
						&& i == 4)
					ls_jradio.get(i).setSelected(true);
				else if (ls_qi_Configuration.get(index).get(
						question_info.user_select_item).equals("F")
						&& i == 5)
					ls_jradio.get(i).setSelected(true);
			} else {
				// A saved list such as "A,C," splits to "A" and "C" because split drops the
				// trailing empty string; "null" splits to one value that ticks nothing.
				for (int j = 0; j < ls_qi_Configuration.get(index).get(
						question_info.user_select_item).split("\\,").length; j++) {
					String temp = ls_qi_Configuration.get(index).get(
							question_info.user_select_item).split("\\,")[j];
					System.out.println("複選題 USER答案......:" + temp);
					if (temp.equals("A"))
						ls_checkbox.get(0).setSelected(true);
					else if (temp.equals("B"))
						ls_checkbox.get(1).setSelected(true);
					else if (temp.equals("C"))
						ls_checkbox.get(2).setSelected(true);
					else if (temp.equals("D"))
						ls_checkbox.get(3).setSelected(true);
					else if (temp.equals("E"))
						ls_checkbox.get(4).setSelected(true);
					else if (temp.equals("F"))
						ls_checkbox.get(5).setSelected(true);
				}
			}
		}

		String qi_type = "";
		String questions_item_content = "";
		String abcdef = "";
		for (int i = 0; i < Integer.parseInt(ls_qi_Configuration.get(index).get(
				question_info.question_item_quantity).toString()); i++) {

			System.out
					.println("使用者所選擇的選項:"
							+ ls_qi_Configuration.get(index).get(
									question_info.user_select_item));
			// Display position i gets label (A)..(F) with line breaks; the first label gets one
			// more break to separate it from the question text.
			if (i == 0)
				abcdef = "<br /><br /><br />(A)";
			else if (i == 1)
				abcdef = "<br /><br />(B)";
			else if (i == 2)
				abcdef = "<br /><br />(C)";
			else if (i == 3)
				abcdef = "<br /><br />(D)";
			else if (i == 4)
				abcdef = "<br /><br />(E)";
			else if (i == 5)
				abcdef = "<br /><br />(F)";

			// The original item number at position i picks the text shown there; for order
			// "3,1,4,2," position 0 shows item_3 and sets item_sign_3 to "(A)", since abcdef split
			// at "(" leaves "A)" and "(" is added back.
			if (ls_qi_Configuration.get(index).get(question_info.order_item)
					.toString().split(",")[i].equals("1")) {
				questions_item_content = new StringBuilder(
						String.valueOf(questions_item_content)).append(abcdef)
						.append(ls_qi_Configuration.get(index).get(
								question_info.item_1)).toString();
				ls_qi_Configuration.get(index).put(question_info.item_sign_1,
						new StringBuilder("(").append(abcdef.split("\\(")[1])
								.toString());
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item)
					.toString().split(",")[i].equals("2")) {
				questions_item_content = new StringBuilder(
						String.valueOf(questions_item_content)).append(abcdef)
						.append(ls_qi_Configuration.get(index).get(
								question_info.item_2)).toString();
				ls_qi_Configuration.get(index).put(question_info.item_sign_2,
						new StringBuilder("(").append(abcdef.split("\\(")[1])
								.toString());
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item)
					.toString().split(",")[i].equals("3")) {
				questions_item_content = new StringBuilder(
						String.valueOf(questions_item_content)).append(abcdef)
						.append(ls_qi_Configuration.get(index).get(
								question_info.item_3)).toString();
				ls_qi_Configuration.get(index).put(question_info.item_sign_3,
						new StringBuilder("(").append(abcdef.split("\\(")[1])
								.toString());
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item)
					.toString().split(",")[i].equals("4")) {
				questions_item_content = new StringBuilder(
						String.valueOf(questions_item_content)).append(abcdef)
						.append(ls_qi_Configuration.get(index).get(
								question_info.item_4)).toString();
				ls_qi_Configuration.get(index).put(question_info.item_sign_4,
						new StringBuilder("(").append(abcdef.split("\\(")[1])
								.toString());
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item)
					.toString().split(",")[i].equals("5")) {
				questions_item_content = new StringBuilder(
						String.valueOf(questions_item_content)).append(abcdef)
						.append(ls_qi_Configuration.get(index).get(
								question_info.item_5)).toString();
				ls_qi_Configuration.get(index).put(question_info.item_sign_5,
						new StringBuilder("(").append(abcdef.split("\\(")[1])
								.toString());
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item)
					.toString().split(",")[i].equals("6")) {
				questions_item_content = new StringBuilder(
						String.valueOf(questions_item_content)).append(abcdef)
						.append(ls_qi_Configuration.get(index).get(
								question_info.item_6)).toString();
				ls_qi_Configuration.get(index).put(question_info.item_sign_6,
						new StringBuilder("(").append(abcdef.split("\\(")[1])
								.toString());
			}
		}

		// Type codes outside 0, 1 and 2 leave the type label empty.
		if (ls_qi_Configuration.get(index).get(question_info.question_type)
				.toString().equals("0")) {
			qi_type = "是非"; // 0:是非 1:選擇 2:複選
		} else if (ls_qi_Configuration.get(index).get(
				question_info.question_type).toString().equals("1")) {
			qi_type = "選擇"; // 0:是非 1:選擇 2:複選
		} else if (ls_qi_Configuration.get(index).get(
				question_info.question_type).toString().equals("2")) {
			qi_type = "複選"; // 0:是非 1:選擇 2:複選
		}

		question_type.setText(qi_type);
		// The editor shows the question HTML followed by the option block built above.
		editorPane.setText((String) ls_qi_Configuration.get(index).get(
				question_info.question)
				+ questions_item_content);
		System.out.println("---------------配置完畢--------------");
		System.out.println("第" + index + "題" + ls_qi_Configuration.get(index));
	}

	/**
	 * Rebuilds the marked jump box: a blank first entry, then the current_order of each marked
	 * question in exam order, so marks on questions 2 and 5 give a blank, "2" and "5".
	 */
	public void setMark() {
		int count_mark = 0;
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			if (ls_qi_Configuration.get(i).get(question_info.checked).equals(
					"true"))
				count_mark++;
		}

		String[] check_mark = new String[count_mark + 1];
		check_mark[0] = "　";
		int current_marking = 1;

		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			if (ls_qi_Configuration.get(i).get(question_info.checked).equals(
					"true")) {
				check_mark[current_marking] = ls_qi_Configuration.get(i).get(
						question_info.current_order);
				System.out.println("setting mark :" + check_mark[current_marking] + ".");
				current_marking++;
			}
		}

		cbx_check_mark.setModel(new DefaultComboBoxModel(check_mark));

	}

	// 使用者選答案
	public void user_select_item(int index, String abcdef) {

		// 如果是複選的話 abcdef因為只傳入一個選項 所以在這裡抓所有被選的選項
		String many_question = "";
		// For multiple choice the clicked letter is dropped and the answer is rebuilt from every
		// ticked box in A..F order. For example, A and C ticked gives "A,C,". Unticking all boxes
		// stores "null", so the question returns to the unanswered list.
		if (ls_qi_Configuration.get(index).get(question_info.question_type)
				.equals("2")) {

			for (int i = 0; i < ls_checkbox.size(); i++) {
				if (ls_checkbox.get(i).isSelected() == true)
					many_question = new StringBuilder(String
							.valueOf(many_question)).append(
							ls_checkbox.get(i).getText()).append(",")
							.toString();
			}
			abcdef = many_question.equals("") ? "null" : many_question;
		}

		// Single-choice questions store the clicked letter as is; a multiple-choice question
		// stores the rebuilt list.
		ls_qi_Configuration.get(index).put(question_info.user_select_item,
				abcdef);

		System.out
				.println("使用者選擇的答案:"
						+ ls_qi_Configuration.get(index).get(
								question_info.user_select_item));

		// 刷新未作答選單
		int yet_question = 0;
		// Counts first to size the array, then fills it in exam order, so with questions 2 and 4
		// unanswered the box lists "2" and "4".
		for (int i = 0; i < ls_qi_Configuration.size(); i++)
			if (ls_qi_Configuration.get(i).get(question_info.user_select_item)
					.equals("null"))
				yet_question++;
		String[] notyet_questions = new String[yet_question];

		int yet_question2 = 0;
		for (int i = 0; i < ls_qi_Configuration.size(); i++)
			if (ls_qi_Configuration.get(i).get(question_info.user_select_item)
					.equals("null")) {
				notyet_questions[yet_question2] = ls_qi_Configuration.get(i)
						.get(question_info.current_order);
				yet_question2++;
			}

		cbx_not_yet.setModel(new DefaultComboBoxModel(notyet_questions));
	}

	/**
	 * Maps five fixed labels to 5 down to 1; any other text gives 0, and null throws
	 * NullPointerException at the first equals.
	 */
	public int Difficulty(String difficulty) {
		int _difficulty = 0;

		if (difficulty.equals("偏難"))
			_difficulty = 5;
		else if (difficulty.equals("稍偏難"))
			_difficulty = 4;
		else if (difficulty.equals("常態"))
			_difficulty = 3;
		else if (difficulty.equals("稍偏易"))
			_difficulty = 2;
		else if (difficulty.equals("偏易"))
			_difficulty = 1;

		return _difficulty;
	}

	/**
	 * Returns array_size distinct numbers in 1..range by drawing and rejecting repeats; array_size
	 * must not exceed range, or the loop can never find a new number. For example
	 * RandomQuestion(3, 3) may return 2, 3, 1.
	 */
	public int[] RandomQuestion(int array_size, int range) {
		// 產生index 亂數陣列
		System.out.println("數量:" + array_size + "範圍:" + range);
		int[] radom_array = new int[array_size];

		for (int i = 0; i < array_size; i++) {
			Boolean checkReapt = true;
			// 查看是否有重複
			while (checkReapt) {
				// Math.random is in [0, 1), so the scaled and truncated value is 0..range-1, and
				// adding 1 gives 1..range.
				int temp = 1 + (int) (Math.random() * range);
				checkReapt = false;

				// The check includes slot i, which still holds 0 and can never match a candidate
				// of at least 1.
				for (int j = 0; j <= i; j++) {
					if (radom_array[j] == temp) {
						checkReapt = true;// 不儲存題目 直接剔除 重來產生一個
					}
				}

				if (!checkReapt)
					radom_array[i] = temp;
			}

			System.out.println(radom_array[i]);
		}
		return radom_array;
	}

	public String getGroup_quetion_name() {

		return temp_group_quetion;
	}

	public JLabel getLb_remainTime() {
		return lb_remainTime;
	}

	/**
	 * Opens the browser page, hides the exam and stops both the page's timer and the countdown;
	 * ts_thread exists because the constructor always calls Time_Start.
	 */
	public void finish_up_job() {
		new NewWebBrowser(mocc_main_page, "TestModel");
		testModel.setVisible(false);
		mocc_main_page.TimerStop();
		// Only sets the stop flag; the countdown loop sees it within about a second and, with
		// finish already 1, builds no second result.
		ts_thread.toStop();
	}

	/**
	 * Each call stores the minutes and starts a new countdown thread, replacing the previous
	 * ts_thread reference.
	 */
	public void Time_Start(int min) {
		_min = min;
		ts_thread = new Time_Start();
		td_time = new Thread(ts_thread);
		td_time.start();
	}

	/**
	 * Counts down on its own thread and updates the label once a second; when the loop ends it
	 * records the elapsed time and, if the exam was not submitted, finishes it on the event
	 * thread.
	 */
	class Time_Start implements Runnable {
		/**
		 * Set by toStop from another thread and checked at the top of each loop pass.
		 */
		boolean isStop = false;

		public void toStop() {
			isStop = true;
			System.out.println("Stop Thread");
		}

		@Override
		public void run() {
			Calendar cl_start = Calendar.getInstance();
			Calendar cl_start_temp = Calendar.getInstance();
			Calendar cl_end = Calendar.getInstance();
			// Start is truncated to the whole minute with seconds set to 0; the end adds _min
			// minutes to the same minute, and Calendar's leniency rolls an overflow, so minute 50
			// plus 30 lands on minute 20 of the next hour.
			cl_start.set(cl_start.get(Calendar.YEAR), cl_start
					.get(Calendar.MONTH),
					cl_start.get(Calendar.DAY_OF_MONTH), cl_start
							.get(Calendar.HOUR), cl_start
							.get(Calendar.MINUTE), 0);
			// This copy is a simulated clock advanced one second per pass, so remaining time
			// counts passes rather than reading the system clock; 30 minutes gives 1800 passes.
			cl_start_temp.setTime(cl_start.getTime());
			cl_end.set(cl_end.get(Calendar.YEAR), cl_end.get(Calendar.MONTH),
					cl_end.get(Calendar.DAY_OF_MONTH), cl_end
							.get(Calendar.HOUR), cl_end.get(Calendar.MINUTE)
							+ _min, 0);
			while (cl_start_temp.before(cl_end) && !isStop) {
				// Remaining time split into minutes and seconds, for example 95 seconds shows
				// "1分35秒".
				int Min = (int) (((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000) / 60);
				int sec = (int) (((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000) % 60);

				try {
					lb_remainTime.setText(new StringBuilder(String
							.valueOf(Min)).append("分").append(sec).append("秒")
							.toString());
					long second = (cl_end.getTimeInMillis() - cl_start_temp
							.getTimeInMillis()) / 1000;
					// During the last 60 seconds the label alternates red on even and black on odd
					// seconds.
					if (second <= 60)
						if (second % 2 == 0)
							lb_remainTime.setForeground(Color.RED);
						else
							lb_remainTime.setForeground(Color.BLACK);

					// 30秒警告
					if (second == 30)
						new Thread(voice).start();

					// The clock is advanced before the sleep, so an interrupted sleep still counts
					// as a second.
					cl_start_temp.add(Calendar.SECOND, 1);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Stops the beeps whether time ran out or toStop was called.
			isVoiceStop = true;
			// 顯示花費時間
			int Min = (int) (((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis()) / 1000) / 60);
			int sec = (int) (((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis()) / 1000) % 60);
			st_usetime = new StringBuilder(String.valueOf(Min)).append("分")
					.append(sec).append("秒").toString();

			ft_userTimeForCountSpeed = Min * 60 + sec;

			if (finish == 0) {
				// 與交卷相同，在事件執行緒建立成績頁後結束
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// finish is checked again here because the submit button may have run
						// between the outer check and this block.
						if (finish != 0)
							return;
						finish = 1;
						new TestFinalResult(mocc_main_page, testModel, ls_qi_Configuration).setVisible(false);
						finish_up_job();
					}
				});
			}
		}
	}

	/**
	 * Starts one AePlayWave per pass on a path relative to the working directory, then waits
	 * VoiseSpeed milliseconds.
	 */
	Runnable voice = new Runnable() {
		public void run() {
			while (!isVoiceStop) {
				// 重複播放提示音直到計時結束
				new AePlayWave("./sound/WindowsDing.wav").start();

				try {
					Thread.sleep(VoiseSpeed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	};

}
