/*
 * Runs one exam session in a Swing window. It loads the questions listed in the server config from
 * a local H2 subject database, puts them in exam order, and lets the user answer, mark and jump
 * between them before handing in. The constructor builds the controls and then calls
 * Initialization, which fills ls_qi from the database, copies the chosen maps into
 * ls_qi_Configuration and renders every question once through question_config. Each question is an
 * EnumMap of strings shared by both lists. Listeners change SelectQuestion and call
 * question_config to redraw, user_select_item to record answers and refresh the unanswered list,
 * and setMark to refresh the marked list. The submit button passes ls_qi_Configuration on to
 * ServerTestFinalResult.
 */
package com.DALVONIX.QuestionsModel;

import com.FENVATRA.Server.Server_Subject_Send_Questions;
import com.FENVATRA.util.util_h2;
import com.DALVONIX.Mocc;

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
import javax.swing.border.EmptyBorder;

/**
 * Absolute-layout frame in which each map in ls_qi_Configuration is both the data behind the
 * current screen and the answer record handed on at submission.
 */
public class ServerTestModel extends JFrame {
	private static final long serialVersionUID = -3246681300072575918L;
	/**
	 * Main window passed in; it supplies the exam conditions and is handed on at submission.
	 */
	final Mocc mocc_main_page;
	private JPanel contentPane;
	/**
	 * Points to this frame so that anonymous listeners can use it as the dialog parent and pass it
	 * on.
	 */
	protected ServerTestModel servertestmodel;
	private JLabel subject;
	private JLabel total;

	/**
	 * Keys of a question map, where every value is a String. user_select_item holds the literal
	 * "null" until answered, answer and order_item are comma lists of 1-based item numbers,
	 * item_sign_k holds the label such as "(B)" that item k was shown under, checked is "true" or
	 * "false", and current_order is the 1-based exam position.
	 */
	enum question_info {
		current_order, ci_id, qi_id, qgi_id, user_select_item, question, question_type, question_item_quantity, order_item, item_1, item_2, item_3, item_4, item_5, item_6, item_sign_1, item_sign_2, item_sign_3, item_sign_4, item_sign_5, item_sign_6, answer, checked
	}

	/**
	 * Labels "1".."N" for the question-number combo, filled in Initialization.
	 */
	String question_index[] = null;
	private JComboBox cbx_question_index;
	private JCheckBox chbx_mark;
	/**
	 * Lists the 1-based numbers of marked questions after a blank first entry; setMark rebuilds
	 * it.
	 */
	private JComboBox cbx_check_mark;
	/**
	 * Lists the 1-based numbers of unanswered questions; Initialization and user_select_item
	 * rebuild it.
	 */
	private JComboBox cbx_not_yet;
	private JLabel question_type;
	private JEditorPane editorPane;
	/**
	 * Relative to the working directory; the H2 file and the image folder for rewritten paths are
	 * both looked up under it.
	 */
	final String subjectDir = "." + File.separator + "subject";
	/**
	 * Every question found in the database, in server-config order.
	 */
	List<Map<question_info, String>> ls_qi = new ArrayList<Map<question_info, String>>();
	/**
	 * The questions actually sat, in exam order. It holds the same map objects as ls_qi, so edits
	 * through either list are seen by both.
	 */
	List<Map<question_info, String>> ls_qi_Configuration = new ArrayList<Map<question_info, String>>();
	List<JRadioButton> ls_jradio = new ArrayList<>();//準備選擇單選,和用來儲存到時候解析
	List<JCheckBox> ls_checkbox = new ArrayList<>();//準備選擇複選和用來儲存到時候解析
	/**
	 * Supplies the qi_id of each question to fetch. Entries whose id has no row are skipped, so
	 * this list can be longer than ls_qi.
	 */
	List<Map<Server_Subject_Send_Questions.question_info, String>> ls_qi_server_config;
	/**
	 * Index into ls_qi_Configuration; every listener reads it to know which map to update.
	 */
	private int SelectQuestion = 0; //第一題從0開始,但是getText的時候要+1
	private String temp_group_quetion=null;

	/**
	 * Create the frame.
	 */
	public ServerTestModel(Mocc mocc, List<Map<Server_Subject_Send_Questions.question_info, String>> ls_server_config) {

		this.ls_qi_server_config = ls_server_config;
		mocc_main_page = mocc;
		servertestmodel = this;
		// The frame is kept above other windows and the title-bar close does nothing, so the
		// submit button is the way out.
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 700, 600);
		// Centres the 683x579 frame: on a 1920x1080 screen the location is ((1920-683)/2,
		// (1080-579)/2) = (618, 250) after integer division.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(683, 579);
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Null layout means every control is placed by setBounds. The radio and check boxes share
		// coordinates because only one set is visible at a time.
		contentPane.setLayout(null);

		chbx_mark = new JCheckBox("標記");
		chbx_mark.setBounds(68, 39, 60, 23);
		chbx_mark.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the flag on the current question's map before setMark rebuilds the marked
				// list from all maps.
				if (chbx_mark.isSelected()) {
					ls_qi_Configuration.get(SelectQuestion).put(question_info.checked, "true");
				} else {
					ls_qi_Configuration.get(SelectQuestion).put(question_info.checked, "false");
				}
				setMark();//重新整理已標記題目的下拉選單
			}
		});
		contentPane.add(chbx_mark);

		JLabel label = new JLabel("之");
		label.setBounds(231, 43, 21, 15);
		contentPane.add(label);

		// Placeholder until Initialization writes QUESTION_QUANTITY here.
		total = new JLabel("XX");
		total.setBounds(212, 43, 21, 15);
		contentPane.add(total);

		cbx_question_index = new JComboBox();
		cbx_question_index.setBounds(254, 40, 67, 21);
		cbx_question_index.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Combo entries are 1-based strings, so choosing "3" selects index 2. The mark box
				// is then synced to that map's checked flag before redrawing.
				SelectQuestion = Integer.parseInt(cbx_question_index.getSelectedItem().toString()) - 1;
				chbx_mark.setSelected("true".equals(ls_qi_Configuration.get(SelectQuestion).get(question_info.checked)));
				question_config(SelectQuestion);
			}
		});
		contentPane.add(cbx_question_index);

		cbx_not_yet = new JComboBox();
		cbx_not_yet.setBounds(390, 40, 67, 21);
		cbx_not_yet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("." + cbx_not_yet.getSelectedItem().toString() + ".");
				// The leading full-width space entry means no choice and is ignored; any other
				// entry is a 1-based exam number. Setting cbx_question_index afterwards keeps the
				// main number combo in step.
				if (cbx_not_yet.getSelectedItem().toString() != "　") {
					SelectQuestion = Integer.parseInt(cbx_not_yet.getSelectedItem().toString()) - 1;
					question_config(SelectQuestion);
					cbx_question_index.setSelectedIndex(SelectQuestion);
				}
			}
		});
		contentPane.add(cbx_not_yet);

		JLabel label_1 = new JLabel("未作答");
		label_1.setBounds(346, 43, 46, 15);
		contentPane.add(label_1);
		subject = new JLabel("題庫");
		subject.setBounds(68, 10, 366, 15);
		contentPane.add(subject);

		JButton button = new JButton("交卷");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ServerTestFinalResult stfr;
				Object[] options = {"確定", "再檢查看看"};
				// showOptionDialog returns the index of the chosen option, and OK_OPTION is 0,
				// matching the first option. So only 確定 submits; the second option or closing the
				// dialog (-1) leaves the exam open.
				int a = JOptionPane.showOptionDialog(servertestmodel, "確定要交卷了嗎？", "交卷", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
				//若點選"確定"
				if (a == JOptionPane.OK_OPTION) {
					// The result window receives the live configuration list with the user's
					// answers, marks and item_sign labels; it is created hidden and this frame is
					// hidden too.
					stfr = new ServerTestFinalResult(mocc_main_page, servertestmodel, ls_qi_Configuration);
					stfr.setVisible(false);
					servertestmodel.setVisible(false);
					new NewWebBrowser(mocc_main_page, "ServerTestModel");
					mocc_main_page.TimerStop();
				}
			}
		});
		button.setBounds(556, 6, 87, 23);
		contentPane.add(button);

		//選擇題

		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton rdbtnA = new JRadioButton("A");
		// Radios are added to ls_jradio in order A..F, so list index i is display position i;
		// question_config depends on this order.
		ls_jradio.add(rdbtnA);
		rdbtnA.setBounds(63, 464, 41, 23);
		buttonGroup.add(rdbtnA);
		rdbtnA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The letter names the display position, not the stored item number; the
				// item_sign_* entries map positions back to items.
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
			public void actionPerformed(ActionEvent e) {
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

		question_type = new JLabel("題種");
		question_type.setBounds(10, 468, 46, 15);
		contentPane.add(question_type);

		JButton button_1 = new JButton("第一題");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Already at the first question only shows a notice. Otherwise the text, number
				// combo and mark box are updated before question_config redraws the controls and
				// full text.
				if (SelectQuestion != 0) {
					SelectQuestion = 0;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);

					// checked is always set to "true" or "false" in Initialization, so this equals
					// call has a value to work on.
					if (ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")) {

						chbx_mark.setSelected(true);
					} else {
						chbx_mark.setSelected(false);
					}

					question_config(SelectQuestion);
				} else {
					JOptionPane.showConfirmDialog(servertestmodel,"這是第一題", "開始測驗",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);

				}
			}
		});
		button_1.setBounds(20, 509, 75, 23);
		contentPane.add(button_1);

		JButton button_2 = new JButton("上一題");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (SelectQuestion != 0) {
					SelectQuestion = SelectQuestion - 1;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);

					if (ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")) {

						chbx_mark.setSelected(true);
					} else {
						chbx_mark.setSelected(false);
					}

					question_config(SelectQuestion);
				} else {
					JOptionPane.showConfirmDialog(servertestmodel,"這是第一題", "開始測驗",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});
		button_2.setBounds(105, 509, 70, 23);
		contentPane.add(button_2);

		JButton button_3 = new JButton("下一題");
		button_3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Bounds check against the configured count: with 10 questions and SelectQuestion
				// 9, 10 < 10 fails and the last-question notice appears.
				if (SelectQuestion + 1 < ls_qi_Configuration.size()) {
					SelectQuestion = SelectQuestion + 1;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);

					if (ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")) {

						chbx_mark.setSelected(true);
					} else {
						chbx_mark.setSelected(false);
					}

					question_config(SelectQuestion);
				} else {
					JOptionPane.showConfirmDialog(servertestmodel,"這是最後一題", "開始測驗",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);

				}

			}
		});
		button_3.setBounds(185, 509, 75, 23);
		contentPane.add(button_3);

		JButton button_4 = new JButton("最後一題");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Jumps to size-1. From index 9 of 10 the test 10 != 10 is false, so only the
				// notice shows.
				if (SelectQuestion + 1 != ls_qi_Configuration.size()) {
					SelectQuestion = ls_qi_Configuration.size() - 1;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);

					if (ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")) {

						chbx_mark.setSelected(true);
					} else {
						chbx_mark.setSelected(false);
					}

					question_config(SelectQuestion);
				} else {
					JOptionPane.showConfirmDialog(servertestmodel,"這是最後一題", "開始測驗",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);

				}
			}
		});
		button_4.setBounds(268, 509, 87, 23);
		contentPane.add(button_4);

		editorPane = new JEditorPane();
		editorPane.setFont(new Font("BatangChe", Font.PLAIN, 12));
		editorPane.setContentType("text/html");

		editorPane.setBounds(20, 71, 635, 374);
		contentPane.add(editorPane);

		cbx_check_mark = new JComboBox();
		cbx_check_mark.setBounds(134, 40, 49, 21);
		cbx_check_mark.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("." + cbx_check_mark.getSelectedItem().toString() + ".");
				if (cbx_check_mark.getSelectedItem().toString() != "　") {
					SelectQuestion = Integer.parseInt(cbx_check_mark.getSelectedItem().toString()) - 1;
					question_config(SelectQuestion);
					cbx_question_index.setSelectedIndex(SelectQuestion);
				}
			}
		});
		contentPane.add(cbx_check_mark);

		// Check boxes for multi-select questions start hidden; question_config shows them for
		// types other than "0" and "1". They are listed in the same A..F order as the radios.
		JCheckBox chckbxA = new JCheckBox("A");
		ls_checkbox.add(chckbxA);
		chckbxA.setVisible(false);
		chckbxA.setBounds(63, 464, 41, 23);
		chckbxA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// For type "2", user_select_item ignores this letter and reads all ticked boxes
				// instead.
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
			public void actionPerformed(ActionEvent e) {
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

		// The conditions come from the main window's condition map as strings. Initialization
		// parses the quantity and total with Integer.parseInt, so both must be numeric text.
		Initialization((String) mocc.getConditionMap().get("TYPE"), //選取一個選項
				(String) mocc.getConditionMap().get("SUBJECT"), //選取單一選項
				(String) mocc.getConditionMap().get("QUESTION_TYPE"), //選取單一選項
				(String) mocc.getConditionMap().get("CHAPTER"), //選取單一選項
				(String) mocc.getConditionMap().get("QUESTION_TOTLE"),
				(String) mocc.getConditionMap().get("QUESTION_QUANTITY_BY_USER"), //讓使用者挑選題目數量
				(String) mocc.getConditionMap().get("QUESTION_QUANTITY"), //讓使用者挑選題目數量
				(String) mocc.getConditionMap().get("DIFFICULTY"), //選取多個選項
				(String) mocc.getConditionMap().get("QUESTION_RANDOM") //選取單一選項
		);

	}

	/**
	 * Builds the exam: it fetches each configured question and its choices, picks the exam order,
	 * renders all questions once, and seeds the unanswered list. It must run after all controls
	 * exist, since it sets their models and calls question_config.
	 */
	public void Initialization(String TYPE, String SUBJECT,
							   String QUESTION_TYPE, String CHAPTER,
							   String QUESTION_TOTLE, String QUESTION_QUANTITY_BY_USER,
							   String QUESTION_QUANTITY, String DIFFICULTY,
							   String QUESTION_RANDOM) {

		subject.setText(SUBJECT);
		// QUESTION_QUANTITY fixes both the number combo and how many questions are taken; for
		// example "5" gives entries "1".."5".
		question_index = new String[Integer.parseInt(QUESTION_QUANTITY)];
		for (int i = 0; i < Integer.parseInt(QUESTION_QUANTITY); i++) {
			question_index[i] = String.valueOf(i + 1);
		}
		cbx_question_index.setModel(new DefaultComboBoxModel(question_index));
		System.out.println("TYPE(型態):" + TYPE);
		System.out.println("SUBJECT(科目):" + SUBJECT);
		System.out.println("QUESTION_TYPE(題目種類):" + QUESTION_TYPE);
		System.out.println("CHAPTER(章節):" + CHAPTER);
		System.out.println("QUESTION_TOTLE(該章節題目總數量):" + QUESTION_TOTLE);
		System.out.println("QUESTION_QUANTITY_BY_USER(使用者選擇的題目數量):" + QUESTION_QUANTITY_BY_USER);
		System.out.println("QUESTION_QUANTITY(可以考試的題目數量 not all):" + QUESTION_QUANTITY);
		System.out.println("DIFFICULTY(難易度):" + DIFFICULTY);
		System.out.println("QUESTION_RANDOM(是否隨機出題):" + QUESTION_RANDOM);
		
		// Shared util_h2 instance pointed at the subject database file. An SQL or IO failure
		// inside the loop is only printed, and loading stops at the question that failed.
		util_h2 db = util_h2.getInstance(); 
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject.h2.db");
		db.connetAccessDB();
		total.setText(QUESTION_QUANTITY);


		try {
			//ls_qi_server_config 的size其實是>=把所有題目撈出來的量
			for (int i = 0; i < ls_qi_server_config.size(); i++) {

				// The qi_id is passed through escapeSqlString before being embedded as a quoted
				// string literal.
				ResultSet rs_qi = db.Query("select * from quest_info where qi_id = '" + escapeSqlString(ls_qi_server_config.get(i).get(Server_Subject_Send_Questions.question_info.qi_id)) + "'");

				// Only a matching row yields a map, so ids without a row add nothing to ls_qi.
				if (rs_qi.next()) {
					System.out.println("put data 第" + i + "題");
					Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);
					ls_qi.add(qi);

					qi.put(question_info.qi_id, rs_qi.getString("qi_id"));// 使用者所選到的問題
					qi.put(question_info.qgi_id, rs_qi.getString("qi_qgi_id"));// 使用者所選到的問題
					qi.put(question_info.ci_id, rs_qi.getString("qi_ci_id"));// 使用者所選到的問題
					// The literal string "null" marks a question as unanswered; user_select_item
					// counts it and question_config splits it, matching no letter.
					qi.put(question_info.user_select_item, "null"); // 再set到後面
//					qi_content
					qi.put(question_info.question, rs_qi.getString("qi_content").replace("./",
							"file:///" + new File("./subject/").getCanonicalPath() + File.separator));// 使用者所選到的問題
//					question_type
					qi.put(question_info.question_type, rs_qi.getString("qi_type"));

					// Counts rows as they arrive: row 1 fills item_1, and so on. Rows beyond the
					// sixth still advance the counter but store no text.
					int question_item = 1;// 這裡可以當問題的count_數量
					String answer = null;
					//以下是這題有幾個選項
					ResultSet rs_qsi = db.Query(
							"select * from quest_selection_info where qsi_qi_id = '" + escapeSqlString(rs_qi.getString("qi_id")) + "' and qsi_deleted = 0");

					// Rows are taken in the order the query returns them, and that order defines
					// the item numbers 1..6 used by answer and order_item.
					while (rs_qsi.next()) {
						if (question_item == 1) {
							try {
//								qsi_content
								qi.put(question_info.item_1, rs_qsi.getString("qsi_content").replace("./","file:///" + new File("./subject/").getCanonicalPath() + File.separator));
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if (question_item == 2) {
							qi.put(question_info.item_2, rs_qsi.getString("qsi_content").replace("./","file:///" + new File("./subject/").getCanonicalPath() + File.separator));
						} else if (question_item == 3) {
							qi.put(question_info.item_3, rs_qsi.getString("qsi_content").replace("./","file:///" + new File("./subject/").getCanonicalPath() + File.separator));
						} else if (question_item == 4) {
							qi.put(question_info.item_4, rs_qsi.getString("qsi_content").replace("./","file:///" + new File("./subject/").getCanonicalPath() + File.separator));
						} else if (question_item == 5) {
							qi.put(question_info.item_5, rs_qsi.getString("qsi_content").replace("./","file:///" + new File("./subject/").getCanonicalPath() + File.separator));
						} else if (question_item == 6) {
							qi.put(question_info.item_6, rs_qsi.getString("qsi_content").replace("./","file:///" + new File("./subject/").getCanonicalPath() + File.separator));
						}
//						測試一下有沒有找到正解
//						qsi_answer
						if (rs_qsi.getInt("qsi_answer")==1){
							// Correct rows append their 1-based row number: if rows 2 and 4 are
							// correct the answer is "2,4,", and with none it stays null.
							answer=(answer == null ? "" : answer)+question_item+",";
						}
						question_item=question_item+1;
					}
					qi.put(question_info.answer, answer);

//					qsi_deleted 是指刪除的選項
					int quantity_question_item = 0;
					// A separate count of non-deleted choices sets question_item_quantity, not the
					// row loop. That count decides how many controls and items question_config
					// shows.
					ResultSet rs_qsi_count = db.Query("select count(*) from quest_selection_info where qsi_qi_id = '" + escapeSqlString(rs_qi.getString("qi_id")) + "' and qsi_deleted = 0");
					if (rs_qsi_count.next()){
						qi.put(question_info.question_item_quantity,rs_qsi_count.getString("count(*)"));
						System.out.println("這題有"+rs_qsi_count.getString("count(*)")+"選項");
						quantity_question_item= rs_qsi_count.getInt("count(*)");
					}
//代表這題是判斷題 不動他原始的順序
					int[] i_order=null;
					String s_order="";
//					qi_type 0 為判斷題
					if(rs_qi.getString("qi_type").equals("0")){
						// Type "0" keeps the item order fixed as "1,2,". question_config reads one
						// order entry per choice, so such questions must have at most two choices.
						for (int j=1;j<3;j++ ){
							s_order=s_order+j+",";
						}
						qi.put(question_info.order_item, s_order);
					}else {
						// RandomQuestion(n, n) returns a shuffle of 1..n. For example n=4 may give
						// 3,1,4,2, stored as "3,1,4,2,", so display position A shows item 3.
						i_order =RandomQuestion(quantity_question_item,quantity_question_item);
						for (int j=0;j<quantity_question_item;j++ ){
							s_order=s_order+i_order[j]+",";
						}
						qi.put(question_info.order_item, s_order);
					}
					System.out.println("選項順序:"+s_order);
					// The marked state starts false. setMark and navigation call equals on it, so
					// it must never be null.
					qi.put(question_info.checked, "false");//初始一定是沒有標註的

				}// if

			}// fori

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closed after loading whether or not an exception was caught.
		db.closeConnection();
		// Questions are chosen at random only when QUESTION_TYPE equals the literal 題目; otherwise
		// the first ones are taken in fetch order.
		if (QUESTION_TYPE.equals("題目")) {
			//RandomQuestion(譯亂的題目數量,總題數)
			int random[] = RandomQuestion(Integer.parseInt(QUESTION_QUANTITY), Integer.parseInt(QUESTION_TOTLE));
			System.out.println("ls_qi.size():"+ ls_qi.size());
			for (int i=0;i<ls_qi.size();i++){System.out.println(ls_qi.get(i));}
			for (int i = 0; i < Integer.parseInt(QUESTION_QUANTITY); i++) {
				System.out.println("random[" + i + "] -1 : " + random[i]+"-1");
				System.out.println("ls_qi.get((random[i] - 1)) : " + ls_qi.get((random[i] - 1)));
				// current_order records the 1-based exam position that the combos display.
				ls_qi.get((random[i] - 1)).put(question_info.current_order, String.valueOf(i + 1));
				ls_qi_Configuration.add(ls_qi.get((random[i] - 1)));
			}
		} else {
			// Takes ls_qi[0..QUESTION_QUANTITY-1] in order, so ls_qi must hold at least that many
			// maps.
			for (int i = 0; i < Integer.parseInt(QUESTION_QUANTITY); i++) {
				ls_qi.get(i).put(question_info.current_order,String.valueOf(i + 1));
				ls_qi_Configuration.add(ls_qi.get(i));

			}

		}

		//配置所有題目的config
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			System.out.println("-------配置所有題目------");
			// Renders each question once so that every map gets its item_sign_* labels, even if
			// the user never opens it. Each call overwrites the pane and controls.
			question_config(i);
			System.out.println("-------全部配置完成------");

		}
		// SelectQuestion is still 0 here, so this redraws the first question after the loop left
		// the last one on screen.
		question_config(SelectQuestion);
		String notyet_questions[] = new String[ls_qi_Configuration.size() + 1];//準備一個多的位置
		//暫未要提供給使用者時，看留個空格來說
		notyet_questions[0] = "　";
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			//current_order是記下來幾題
			notyet_questions[i + 1] = ls_qi_Configuration.get(i).get(question_info.current_order);
		}
		cbx_not_yet.setModel(new DefaultComboBoxModel(notyet_questions));
	}

	/**
	 * Redraws the screen for question index: it resets all controls, shows one control per choice,
	 * restores the saved answer, and writes the question plus the shuffled items into the pane. It
	 * also writes item_sign_* into the map, so it changes data as well as the view. It needs
	 * question_item_quantity of at most 6 and an order_item with at least that many entries.
	 */
	public void question_config(int index) {
		
		// Everything is hidden and cleared first, so ticks from the previously shown question
		// never carry over.
		for (int i = 0; i < ls_checkbox.size(); i++) {
			ls_checkbox.get(i).setVisible(false);
			ls_checkbox.get(i).setSelected(false);//使用者看了問題之後，發現上一個問題上面有勾，但是現在是空的，所以怎麼會上一題的叉叉還在
		}

		// All radios share one group, so clearing the group through any radio's model clears every
		// radio.
		for (int i = 0; i < ls_jradio.size(); i++) {
			ls_jradio.get(i).setVisible(false);
			//selected是圓圈的囖
			((DefaultButtonModel) ls_jradio.get(i).getModel()).getGroup().clearSelection();
		}

		// Types "0" and "1" get radios, and any other type gets check boxes. The first
		// question_item_quantity controls of the chosen set become visible.
		for (int i = 0; i < Integer.parseInt(ls_qi_Configuration.get(index).get(question_info.question_item_quantity).toString()); i++) { //判斷題 還是 選擇題
			if (ls_qi_Configuration.get(index).get(question_info.question_type).equals("0")
					|| ls_qi_Configuration.get(index).get(question_info.question_type).equals("1")) {
				ls_jradio.get(i).setVisible(true);//顯示單選
			} else {
				ls_checkbox.get(i).setVisible(true);//顯示複選
			}
		}

		//把點下去的選項顯示出來
		for (int i = 0; i < Integer.parseInt(ls_qi_Configuration.get(index).get(question_info.question_item_quantity)); i++) {

			if (ls_qi_Configuration.get(index).get(question_info.question_type).equals("0")
					|| ls_qi_Configuration.get(index).get(question_info.question_type).equals("1")) {
				// Selects the radio whose list position matches the stored letter, so "C" selects
				// ls_jradio[2]; the "null" placeholder matches none.
				if (ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("A") && i == 0) {
					ls_jradio.get(i).setSelected(true);
				} else if (ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("B") && i == 1) {
					ls_jradio.get(i).setSelected(true);
				} else if (ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("C") && i == 2) {
					ls_jradio.get(i).setSelected(true);
				} else if (ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("D") && i == 3) {
					ls_jradio.get(i).setSelected(true);
				} else if (ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("E") && i == 4) {
					ls_jradio.get(i).setSelected(true);
				} else if (ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("F") && i == 5) {
					ls_jradio.get(i).setSelected(true);
				}

			} else {

				// Multi-select answers are comma lists such as "A,C,". split drops the trailing
				// empty entry, and each letter ticks its box; "null" yields one entry that matches
				// no letter.
				for (int j = 0; j < ls_qi_Configuration.get(index).get(question_info.user_select_item).split("\\,").length; j++) {
					String temp = ls_qi_Configuration.get(index).get(question_info.user_select_item).split("\\,")[j];
					System.out.println("複選題 USER答案......:" + temp);
					if (temp.equals("A")) {
						ls_checkbox.get(0).setSelected(true);
					} else if (temp.equals("B")) {
						ls_checkbox.get(1).setSelected(true);
					} else if (temp.equals("C")) {
						ls_checkbox.get(2).setSelected(true);
					} else if (temp.equals("D")) {
						ls_checkbox.get(3).setSelected(true);
					} else if (temp.equals("E")) {
						ls_checkbox.get(4).setSelected(true);
					} else if (temp.equals("F")) {
						ls_checkbox.get(5).setSelected(true);
					}
				}
			}

		}

		// Each display position i gets a letter prefix, and the i-th entry of order_item names
		// which stored item goes there.
		String questions_item_content = "";
		String abcdef = "";
		for (int i = 0; i < Integer.parseInt(ls_qi_Configuration.get(index).get(question_info.question_item_quantity).toString()); i++) {
			System.out.println("使用者所選擇的選項:" + ls_qi_Configuration.get(index).get(question_info.user_select_item));
			if (i == 0) {
				abcdef = "<br /><br /><br />(A)";
			} else if (i == 1) {
				abcdef = "<br /><br />(B)";
			} else if (i == 2) {
				abcdef = "<br /><br />(C)";
			} else if (i == 3) {
				abcdef = "<br /><br />(D)";
			} else if (i == 4) {
				abcdef = "<br /><br />(E)";
			} else if (i == 5) {
				abcdef = "<br /><br />(F)";
			}

			// For example, with order_item "3,1,4,2," position 0 holds "3", so item_3 is printed
			// after (A). item_sign_3 becomes "(A)": the text after the first "(" with the "(" put
			// back.
			if (ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i]
					.equals("1")) {
				questions_item_content = questions_item_content + abcdef
						+ ls_qi_Configuration.get(index).get(question_info.item_1);
				ls_qi_Configuration.get(index).put(question_info.item_sign_1, "(" + abcdef.split("\\(")[1]);
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i]
					.equals("2")) {
				questions_item_content = questions_item_content + abcdef
						+ ls_qi_Configuration.get(index).get(question_info.item_2);
				ls_qi_Configuration.get(index).put(question_info.item_sign_2, "(" + abcdef.split("\\(")[1]);
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i]
					.equals("3")) {
				questions_item_content = questions_item_content + abcdef
						+ ls_qi_Configuration.get(index).get(question_info.item_3);
				ls_qi_Configuration.get(index).put(question_info.item_sign_3, "(" + abcdef.split("\\(")[1]);
			}

			if (ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i]
					.equals("4")) {
				questions_item_content = questions_item_content + abcdef
						+ ls_qi_Configuration.get(index).get(question_info.item_4);
				ls_qi_Configuration.get(index).put(question_info.item_sign_4, "(" + abcdef.split("\\(")[1]);
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i]
					.equals("5")) {
				questions_item_content = questions_item_content + abcdef
						+ ls_qi_Configuration.get(index).get(question_info.item_5);
				ls_qi_Configuration.get(index).put(question_info.item_sign_5, "(" + abcdef.split("\\(")[1]);
			}
			if (ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i]
					.equals("6")) {
				questions_item_content = questions_item_content + abcdef
						+ ls_qi_Configuration.get(index).get(question_info.item_6);
				ls_qi_Configuration.get(index).put(question_info.item_sign_6, "(" + abcdef.split("\\(")[1]);
			}

		}

		String qi_type="";
		// Type codes "0", "1" and "2" map to fixed labels; any other code leaves the label empty.
		if (ls_qi_Configuration.get(index).get(question_info.question_type).toString().equals("0")) {
			qi_type = "是非";
		} else if (ls_qi_Configuration.get(index).get(question_info.question_type).toString().equals("1")) {
			qi_type = "選擇";
		} else if (ls_qi_Configuration.get(index).get(question_info.question_type).toString().equals("2")){
			qi_type = "複選";
		}
		question_type.setText(qi_type);
		// The question HTML followed by the items in display order.
		editorPane.setText(ls_qi_Configuration.get(index).get(question_info.question) + questions_item_content);

		System.out.println("---------------配置完畢--------------");
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			System.out.println("第" + i + "題" + ls_qi_Configuration.get(i));
		}
	}

	public void setMark() {
		int count_mark = 0;
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			if (ls_qi_Configuration.get(i).get(question_info.checked).equals("true")) {
				count_mark += 1;
			}
		}
		String check_mark[] = new String[count_mark + 1];
		check_mark[0] = "　";
		int current_marking = 1;
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			if (ls_qi_Configuration.get(i).get(question_info.checked).equals("true")) {
				check_mark[current_marking] = ls_qi_Configuration.get(i).get(question_info.current_order);
				System.out.println(
						"setting mark :" + check_mark[current_marking] + ".");
				current_marking += 1;
			}
		}
		cbx_check_mark.setModel(new DefaultComboBoxModel(check_mark));
	}

	/**
	 * Records the answer for question index and rebuilds the unanswered combo from all maps. For
	 * types other than "2", the given letter is stored as is.
	 */
	public void user_select_item(int index, String abcdef) {
		String many_question = "";
		// For type "2" the clicked letter is ignored and the answer is rebuilt from every ticked
		// box. With A and C ticked it becomes "A,C,"; with none ticked it becomes "null", so the
		// question counts as unanswered again.
		if (ls_qi_Configuration.get(index).get(question_info.question_type).equals("2")) {
			for (int i = 0; i < ls_checkbox.size(); i++) {
				if (ls_checkbox.get(i).isSelected()) {
					many_question += ls_checkbox.get(i).getText() + ",";
				}
			}
			abcdef = many_question.equals("") ? "null" : many_question;
		}

		ls_qi_Configuration.get(index).put(question_info.user_select_item, abcdef);// 使用者所選擇的選項
		System.out.println("使用者選擇的答案:" + ls_qi_Configuration.get(index).get(question_info.user_select_item));

		// Counts the maps still holding "null" so the array can be sized exactly.
		int yet_question = 0;
		//用一個迴圈判斷所選擇的問題當中,哪個是使用者沒有作答的
		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			if (ls_qi_Configuration.get(i).get(question_info.user_select_item).equals("null")) {
				yet_question++;
			}
		}

		//產生未作答題目的陣列
		String notyet_questions[] = new String[yet_question];
		// Unlike the list built in Initialization, this one has no blank first entry, and once
		// every question is answered it is empty.
		int yet_question2 = 0;

		for (int i = 0; i < ls_qi_Configuration.size(); i++) {
			if (ls_qi_Configuration.get(i).get(question_info.user_select_item).equals("null")) {
				notyet_questions[yet_question2] = ls_qi_Configuration.get(i).get(question_info.current_order);
				yet_question2++;
			}
		}

		//重新塞回下拉選單
		cbx_not_yet.setModel(new DefaultComboBoxModel<>(notyet_questions));
	}

	// 將難易度文字轉為1~5的數值
	public int Difficulty(String difficulty) {

		// Maps the five difficulty labels to 5 (hardest) down to 1; any other text gives 0.
		// difficulty itself must not be null, since equals is called on it.
		int _difficulty = 0;

		if (difficulty.equals("偏難")) {
			_difficulty = 5;
		} else if (difficulty.equals("稍偏難")) {
			_difficulty = 4;
		} else if (difficulty.equals("常態")) {
			_difficulty = 3;
		} else if (difficulty.equals("稍偏易")) {
			_difficulty = 2;
		} else if (difficulty.equals("偏易")) {
			_difficulty = 1;
		}

		return _difficulty;
	}

	/**
	 * 產生array_size個1~range之間不重複的隨機數
	 * @param array_size
	 * @param range
	 */
	public int[] RandomQuestion(int array_size, int range) {
		System.out.println("數量:" + array_size + "範圍:" + range);
		int radom_array[] = new int[array_size];
		for (int i = 0; i < array_size; i++) {
			Boolean checkReapt = true;
			while (checkReapt) {
				// Math.random() lies in [0,1), so multiplying by range, truncating and adding 1
				// gives 1..range; range 10 and 0.37 give 1+3=4.
				int temp = 1 + (int) (Math.random() * range);
				//1~range範圍內
				checkReapt = false;
				// Checks slots 0..i, where slot i still holds 0 and never matches a value of 1 or
				// more. A duplicate forces another draw, so array_size must not exceed range or
				// the loop never ends.
				for (int j = 0; j <= i; j++) {
					if (radom_array[j] == temp) {
						checkReapt = true;
					}
				}
				if (!checkReapt) {
					radom_array[i] = temp;
				}
			}
			System.out.println(radom_array[i]);
		}
		return radom_array;
	}
	public String getGroup_quetion_name()
	{
		
		return this.temp_group_quetion;
	}

	// 將字串轉為SQL字串常值內容(單引號加倍)
	private static String escapeSqlString(String value) {
		// Doubles each single quote, so "it's" becomes "it''s" and stays inside the quoted
		// literal; String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
