/*
 * Lets an operator choose the questions for an exam on one subject stored in the local H2 file
 * under ./subject, then passes the chosen list to Server_Testing. Most handlers rebuild the
 * scrolling question panel from scratch. ClearData, or the clearing block at the top of
 * getQuestions and getChapter, removes the tracked widgets. A query chain from subject_info
 * through chapter_info or quest_group_info to quest_info then refills the data lists and adds
 * matching checkboxes in the same order. The lists are instance fields shared by every handler, so
 * ConfigQuestion reads whatever the last builder left: getQuestions, config_tempQuestion,
 * AutoWithQuestions or checkSubjectType. Each database step sets the same file, connects, queries
 * with values escaped by sqlText, and closes the connection.
 */
package com.FENVATRA.Server;

import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util_h2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Most state lives in parallel lists. Entry i of a data list and checkbox i of ls_jcb_qi must
 * describe the same item, because ConfigQuestion pairs them by index. Adding a checkbox without
 * its data entry, or in another order, shifts every later pairing.
 */
public class Server_Subject_Send_Questions extends JFrame {

	/**
	 * Keys for one selected item. Every value is stored as a String, and the literal text "null"
	 * marks an item with no chapter or no question group. Group-level entries built by
	 * getQuestions carry no qi_id key.
	 */
	public enum question_info {
		si_id, qi_type, qgi_id, ci_id, qi_id
	}

	/**
	 * Key for the chapter ids kept in ls_chapter. There is one map per chapter, in the same order
	 * as the count fields in ls_ci_quantity.
	 */
	public enum chapter_info {
		ci_id
	}

	private static final long serialVersionUID = 1397989892385058742L;
	/**
	 * 決定題目數 高度
	 */
	int question_info_height = 0;
	/**
	 * Server_Subject_Send_Questions.this
	 */
	Server_Subject_Send_Questions sssq;
	/**
	 * Server_SelectExam.this
	 */
	Server_SelectExam SSE;
	/**
	 * 科目 選項
	 */
	private JComboBox<String> subject;
	/**
	 * 題目面板
	 */
	private JPanel jp_question;
	/**
	 * 自動模式面板
	 */
	private JPanel auto_panel;
	/**
	 * 手動模式面板
	 */
	private JPanel manual_panel;
	/**
	 * 資料庫抓取的資料 題目
	 */
	List<Map<question_info, String>> ls_qi = new ArrayList<Map<question_info, String>>();
	/**
	 * 配置後送出的題目
	 */
	ArrayList<Map<question_info, String>> ls_qi_config = new ArrayList<Map<question_info, String>>();
	/**
	 * 本地端資料路徑
	 */
	final String subjectDir = "." + File.separator + "subject";
	/**
	 * 題目滾軸面板
	 */
	private JScrollPane scrollpane;
	/**
	 * 自動模式
	 */
	private JRadioButton jradio_auto;
	/**
	 * 自動模式-依照電教協會配置出題
	 */
	private JRadioButton auto_AccordingToMocc;
	/**
	 * 自動模式-隨機配置
	 */
	private JRadioButton auto_RandomAverage;
	/**
	 * 手動模式
	 */
	private JRadioButton jradio_manual;
	/**
	 * 手動模式-自行控制
	 */
	private JRadioButton manual_chose;
	/**
	 * 手動模式-各章節出題
	 */
	private JRadioButton manual_AccordingToChapter;
	/**
	 * 章節名稱,所有List<JLabel>存放面板
	 */
	List<JLabel> ls_all_jlb_in_panel = new ArrayList<JLabel>();
	/**
	 * 試題名稱,所有List<JCheckBox>存放面板
	 */
	List<JCheckBox> ls_jcb_qi = new ArrayList<JCheckBox>();

	/**
	 * 手動模式,章節名稱List<JLabel>存放面板
	 */
	List<JLabel> ls_manual_jlb = new ArrayList<JLabel>();

	/**
	 * 手動模式,章節面板
	 */
	List<JPanel> ls_jpl = new ArrayList<JPanel>();
	/**
	 * 手動模式,章節面板按鈕
	 */
	List<JButton> ls_jb = new ArrayList<JButton>();
	/**
	 * 資料庫抓取的資料 手動模式跟自動隨機模式
	 */
	List<Map<question_info, String>> ls_manual_qi = new ArrayList<Map<question_info, String>>();
	/**
	 * 開立考試-設定後出題
	 */
	ArrayList<Map<question_info, String>> ls_temp_qi = new ArrayList<Map<question_info, String>>();
	/**
	 * 各章節 ID
	 */
	List<Map<chapter_info, String>> ls_chapter = new ArrayList<Map<chapter_info, String>>();
	/**
	 * 各章節出題數量
	 */
	List<JTextField> ls_ci_quantity = new ArrayList<JTextField>();
	/**
	 * 考試頁面
	 */
	private Server_Testing st;

	/**
	 * Create the frame.
	 */
	public Server_Subject_Send_Questions(Server_SelectExam sse) {
		// EXIT_ON_CLOSE makes closing this window end the whole application. SSE is used here only
		// as an argument passed on to Server_Testing.
		super("職種考試選題");
		this.setSize(771, 459);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// sssq is the frame reference the anonymous listeners use as the parent of dialogs and
		// pass to Server_Testing.
		sssq = this;
		SSE = sse;
		init();
		setVisible(true);
	}

	/**
	 * Builds every control with absolute bounds on a null-layout content pane. It then loads the
	 * subject names and explicitly runs checkSubjectType for the subject selected first.
	 */
	public void init() {
		jp_question = new JPanel(); // 標題所加入Panel,試題選項
		jp_question.setSize(600, 400);
		// 將視窗放中央
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame using the size set in the constructor, so setSize must come before
		// init. For example, a 1920x1080 screen gives ((1920 - 771) / 2, (1080 - 459) / 2) = (574,
		// 310).
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
		scrollpane = new JScrollPane(jp_question);
		scrollpane.setBounds(10, 142, 741, 243);
		// With a null layout, the setBounds calls alone place the direct children of the content
		// pane.
		getContentPane().setLayout(null);
		getContentPane().add(scrollpane);

		subject = new JComboBox<String>();
		getContentPane().add(subject);
		subject.setBounds(61, 19, 289, 21);
		// 切換科目時確認科目模式
		subject.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Each change of subject goes through checkSubjectType, whose ClearData discards
				// the current widgets and selection lists.
				checkSubjectType();

			}

		});

		JButton btnNewButton = new JButton("配置");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// ConfigQuestion turns the current checkboxes or drawn list into the exam and
				// opens Server_Testing.
				ConfigQuestion();
			}
		});
		btnNewButton.setBounds(297, 395, 87, 23);
		getContentPane().add(btnNewButton);

		// buttonGroup keeps auto and manual mode exclusive. Switching in either direction calls
		// ClearData, so widgets built for one mode never remain under the other.
		ButtonGroup buttonGroup = new ButtonGroup();
		jradio_auto = new JRadioButton("自動配題");
		jradio_auto.setSelected(true);
		jradio_auto.setBounds(21, 46, 80, 23);
		buttonGroup.add(jradio_auto);
		jradio_auto.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				auto_panel.setVisible(true);
				manual_panel.setVisible(false);
				ClearData();
			}
		});
		getContentPane().add(jradio_auto);

		jradio_manual = new JRadioButton("手動配題");
		jradio_manual.setBounds(113, 46, 80, 23);
		buttonGroup.add(jradio_manual);
		jradio_manual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				auto_panel.setVisible(false);
				manual_panel.setVisible(true);
				ClearData();
			}
		});
		getContentPane().add(jradio_manual);

		// 自動模式panel
		auto_panel = new JPanel();
		auto_panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "自動模式", TitledBorder.LEADING, TitledBorder.TOP, null,
				new Color(0, 0, 0)));
		auto_panel.setBounds(34, 71, 312, 53);
		getContentPane().add(auto_panel);
		auto_panel.setLayout(null);

		ButtonGroup buttonGroup_2 = new ButtonGroup();
		auto_AccordingToMocc = new JRadioButton("依照電教協會配置出題");
		auto_AccordingToMocc.setBounds(18, 19, 151, 23);
		buttonGroup_2.add(auto_AccordingToMocc);
		auto_AccordingToMocc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 抓取電教協會配置題型且直接設置
				AutoWithQuestions();
			}
		});
		auto_panel.add(auto_AccordingToMocc);

		auto_RandomAverage = new JRadioButton("隨機配置");
		auto_RandomAverage.setVisible(false);
		buttonGroup_2.add(auto_RandomAverage);
		auto_RandomAverage.setBounds(205, 19, 73, 23);
		auto_RandomAverage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

			}
		});
		auto_panel.add(auto_RandomAverage);

		// 手動模式panel
		manual_panel = new JPanel();
		// Both mode panels share the same bounds and only one is visible at a time. The auto panel
		// shows first because jradio_auto is preselected.
		manual_panel.setVisible(false);
		manual_panel.setBorder(new TitledBorder(null, "手動模式", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		manual_panel.setBounds(34, 71, 312, 53);
		getContentPane().add(manual_panel);
		manual_panel.setLayout(null);

		ButtonGroup buttonGroup_3 = new ButtonGroup();
		manual_chose = new JRadioButton("手動選題");
		manual_chose.setBounds(17, 20, 79, 16);
		buttonGroup_3.add(manual_chose);
		manual_chose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Lists every question, or every question group, of the subject as a checkbox for
				// free picking.
				getQuestions();
			}
		});
		manual_panel.add(manual_chose);
		manual_AccordingToChapter = new JRadioButton("各章節出題");
		manual_AccordingToChapter.setBounds(174, 17, 107, 23);
		buttonGroup_3.add(manual_AccordingToChapter);
		manual_AccordingToChapter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Builds one count field per chapter, used for drawing random questions chapter by
				// chapter.
				getChapter();

			}
		});
		manual_panel.add(manual_AccordingToChapter);

		JLabel label_1 = new JLabel("科目：");
		label_1.setBounds(21, 22, 46, 15);
		getContentPane().add(label_1);

		// MountSubject must run first, because checkSubjectType reads the selected name from the
		// combo box model filled here.
		MountSubject();
		//檢查是否為随機配題
		checkSubjectType();
	}

	// 掛上科目
	public void MountSubject() {
		// Fills the combo box with the names of subjects whose si_deleted is 0, in query order.
		// The array is sized from a separate count query and then filled from a second query over
		// the same condition.
		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		// The path ./subject/subject.h2.db is relative to the working directory. Every method sets
		// this same file before connecting.
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			String[] subject_container = null;
			ResultSet rs_si_count = db.Query("select count(*) from subject_info where si_deleted = 0"); // 查找 科目總筆數
			if (rs_si_count.next()) {
				subject_container = new String[rs_si_count.getInt("count(*)")]; // 設置容量 科目的筆數

			}
			int i = 0;
			ResultSet rs_si = db.Query("select * from subject_info where si_deleted = 0"); // 查資料庫 科目
			while (rs_si.next()) {
				subject_container[i] = rs_si.getString("si_name");
				i++;
			}
			// A new DefaultComboBoxModel built from a non-empty array selects its first name, and
			// checkSubjectType then reads that name.
			subject.setModel(new DefaultComboBoxModel<String>(subject_container));
		} catch (SQLException e) {
			// On an SQL error the message is logged, the combo box keeps its earlier model, and
			// the connection is still closed below.
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}
		db.closeConnection();
	}

	// 題型
	public void getQuestions() {
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			// Clearing runs before the queries so the panel never mixes widgets from an earlier
			// subject or mode. Each component is detached from its own parent, which for
			// getChapter's chapter labels is a row panel rather than jp_question.
			ls_all_jlb_in_panel.get(i).setVisible(false);
			ls_all_jlb_in_panel.get(i).getParent().remove(ls_all_jlb_in_panel.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jcb_qi.size(); i++) {
			ls_jcb_qi.get(i).setVisible(false);
			ls_jcb_qi.get(i).getParent().remove(ls_jcb_qi.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jpl.size(); i++) {
			ls_jpl.get(i).setVisible(false);
			ls_jpl.get(i).getParent().remove(ls_jpl.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jb.size(); i++) {
			ls_jb.get(i).setVisible(false);
			ls_jb.get(i).getParent().remove(ls_jb.get(i));
		}
		// Only the lists this method refills are reset here. ls_ci_quantity, ls_manual_qi and
		// ls_temp_qi keep their contents.
		ls_qi.clear();
		ls_all_jlb_in_panel.clear();
		ls_jcb_qi.clear();
		ls_jpl.clear();
		ls_chapter.clear();
		ls_jb.clear();

		for (int i = 0; i < ls_manual_jlb.size(); i++) {
			ls_manual_jlb.get(i).setVisible(false);
			ls_manual_jlb.get(i).getParent().remove(ls_manual_jlb.get(i));
		}
		ls_manual_jlb.clear();

		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			// heigth only feeds setBounds, and the GridLayout set below repositions every child of
			// jp_question anyway.
			int heigth = 70;
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
			while (rs_si.next()) {
				// si_group 0 means the subject's questions are filed by chapter. Any other value
				// means they are filed by question group, and the two branches build differently
				// shaped entries.
				if (rs_si.getInt("si_group") == 0) {// 普通题型
					int count_qi = 0;
					// The first pass only counts questions across non-deleted chapters, to size
					// the grid before any widget is added.
					ResultSet rs_ci_count = db.Query("select * from chapter_info where ci_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and ci_deleted = 0");
					while (rs_ci_count.next()) {
						ResultSet rs_qi_count = db.Query("select count(*) from quest_info where qi_si_id = '" + sqlText(rs_si.getString("si_id"))
								+ "' and qi_ci_id = '" + sqlText(rs_ci_count.getString("ci_id")) + "'");
						while (rs_qi_count.next()) {
							count_qi = count_qi + rs_qi_count.getInt("count(*)");
						}
					}

					// Rows are the question count plus five, and GridLayout computes the columns
					// as (components + rows - 1) / rows. For example, 10 questions in 3 chapters
					// give 15 rows for 13 components, so one column. With 7 chapters, the 17
					// components need a second column.
					question_info_height = count_qi + 5; // 決定題目數 高度+5 +所有的小章
					System.out.println("高度question_info_height:" + question_info_height);
					jp_question.setLayout(new GridLayout(question_info_height, 0, 1, 0));
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and ci_deleted = 0");

					while (rs_ci.next()) {
						// Chapter labels go to ls_all_jlb_in_panel rather than ls_jcb_qi, so they
						// don't disturb the index pairing of questions and checkboxes.
						JLabel lb_subject = new JLabel("章節:" + rs_ci.getString("ci_name"));
						ls_all_jlb_in_panel.add(lb_subject);
						lb_subject.setBounds(50, heigth, 2000, 15);
						jp_question.add(lb_subject);

						ResultSet rs_qi = db
								.Query("select * from quest_info where qi_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and qi_ci_id = '" + sqlText(rs_ci.getString("ci_id")) + "'");
						while (rs_qi.next()) {
							// The map and its checkbox are appended in the same iteration. This
							// keeps ls_qi[i] and ls_jcb_qi[i] on the same question for
							// ConfigQuestion's manual pick.
							Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);

							ls_qi.add(qi);
							qi.put(question_info.si_id, rs_si.getString("si_id"));
							qi.put(question_info.qi_type, rs_si.getString("si_group"));
							qi.put(question_info.ci_id, rs_ci.getString("ci_id"));
							// "null" here is text meaning "no question group", not a Java null.
							qi.put(question_info.qgi_id, "null");
							qi.put(question_info.qi_id, rs_qi.getString("qi_id"));

							heigth += 30;
							JCheckBox question = new JCheckBox(rs_qi.getString("qi_content"));
							ls_jcb_qi.add(question);
							question.setBounds(100, heigth, 2000, 23);
							jp_question.add(question);
						}
					}
				} else { // 題組題型
					int count_qgi = 0;
					// Counts questions only in groups whose qgi_deleted is 0.
					ResultSet rs_qgi_count = db.Query("select * from quest_group_info where qgi_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and qgi_deleted = 0");
					while (rs_qgi_count.next()) {
						ResultSet rs_qi_count = db.Query("select count(*) from quest_info where qi_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and qi_qgi_id = '"
								+ sqlText(rs_qgi_count.getString("qgi_id")) + "'");
						while (rs_qi_count.next()) {
							count_qgi = count_qgi + rs_qi_count.getInt("count(*)");
						}
					}
					// The grid gets one row per question plus five, but only one checkbox per
					// group is added. For example, 2 groups of 8 questions each give 21 rows for 2
					// boxes.
					question_info_height = count_qgi + 5; // 決定題組 高度+5 大章

					System.out.println("高度question_info_height:" + question_info_height);
					jp_question.setLayout(new GridLayout(question_info_height, 0, 1, 0));
					ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_si_id = '" + sqlText(rs_si.getString("si_id")) + "'");
					while (rs_qgi.next()) {
						// This prefix uses a half-width colon. ConfigQuestion's random path strips
						// the full-width prefix written by checkSubjectType, so the two texts are
						// not interchangeable.
						JCheckBox jcb_qgi = new JCheckBox("題組:" + rs_qgi.getString("qgi_name"));
						ls_jcb_qi.add(jcb_qgi);
						jcb_qgi.setBounds(50, heigth, 2000, 15);
						jp_question.add(jcb_qgi);

						// A group-level entry has no qi_id. ConfigQuestion later expands it into
						// all questions of the group through qgi_id.
						Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);
						ls_qi.add(qi);
						qi.put(question_info.si_id, rs_si.getString("si_id"));
						qi.put(question_info.qi_type, rs_si.getString("si_group"));
						qi.put(question_info.ci_id, "null");
						qi.put(question_info.qgi_id, rs_qgi.getString("qgi_id"));

						heigth += 30;
					}
				}
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		db.closeConnection();

		// Hiding and then reshowing each checkbox makes Swing revalidate and repaint it, so boxes
		// added to an already visible panel actually appear.
		for (int i = 0; i < ls_jcb_qi.size(); i++) {
			ls_jcb_qi.get(i).setVisible(false);
		}
		for (int i = 0; i < ls_jcb_qi.size(); i++) {
			ls_jcb_qi.get(i).setVisible(true);
		}

	}

	// 章節
	public void getChapter() {
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			ls_all_jlb_in_panel.get(i).setVisible(false);
			ls_all_jlb_in_panel.get(i).getParent().remove(ls_all_jlb_in_panel.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jcb_qi.size(); i++) {
			ls_jcb_qi.get(i).setVisible(false);
			ls_jcb_qi.get(i).getParent().remove(ls_jcb_qi.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jpl.size(); i++) {
			ls_jpl.get(i).setVisible(false);
			ls_jpl.get(i).getParent().remove(ls_jpl.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jb.size(); i++) {
			ls_jb.get(i).setVisible(false);
			ls_jb.get(i).getParent().remove(ls_jb.get(i));
		}
		// Unlike getQuestions, the count fields in ls_ci_quantity are also dropped, because this
		// method rebuilds them one per chapter.
		ls_qi.clear();
		ls_all_jlb_in_panel.clear();
		ls_jcb_qi.clear();
		ls_jpl.clear();
		ls_chapter.clear();
		ls_jb.clear();

		// 先把舊 所有選項刪除
		// 移除 原有題號輸入
		ls_ci_quantity.clear();
		for (int i = 0; i < ls_manual_jlb.size(); i++) {
			ls_manual_jlb.get(i).setVisible(false);
			ls_manual_jlb.get(i).getParent().remove(ls_manual_jlb.get(i));
		}
		ls_manual_jlb.clear();

		int heigth = 100;
		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
			// Uses only the first matching subject row. A subject whose si_group is not 0 gets an
			// empty panel, because it has no chapters.
			if (rs_si.next()) {
				if (rs_si.getInt("si_group") == 0) {// 普通题型 才有章节
					int count_qi = 0;
					ResultSet rs_ci_count = db.Query("select * from chapter_info where ci_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and ci_deleted = 0");
					while (rs_ci_count.next()) {
						ResultSet rs_qi_count = db.Query("select count(*) from quest_info where qi_si_id = '" + sqlText(rs_si.getString("si_id"))
								+ "' and qi_ci_id = '" + sqlText(rs_ci_count.getString("ci_id")) + "'");
						while (rs_qi_count.next()) {
							count_qi = count_qi + rs_qi_count.getInt("count(*)");
						}
					}

					// Rows are the question count plus fifty, leaving room for the widgets
					// config_tempQuestion adds later to the same grid. For example, 12 questions
					// in 4 chapters give 62 rows, and this method adds 4 spacers, 4 row panels and
					// 1 button, 9 components in all.
					question_info_height = count_qi + 50; // 決定題目數 高度
					System.out.println("高度question_info_height:" + question_info_height);
					jp_question.setLayout(new GridLayout(question_info_height, 0, 1, 0));
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and ci_deleted = 0");

					while (rs_ci.next()) {

						// +50 行高度
						JLabel empty_lb = new JLabel("　");
						// A label holding one full-width space acts as an empty grid cell between
						// chapters. It is tracked in ls_all_jlb_in_panel so that clearing removes
						// it.
						ls_all_jlb_in_panel.add(empty_lb);
						empty_lb.setBounds(50, heigth, 2000, 50);
						jp_question.add(empty_lb);
						heigth = heigth + 50;

						// Each chapter row is its own one-row GridLayout panel holding a label, a
						// count field and a suffix label. Only the panel and the chapter label are
						// tracked; the field and the suffix go away when the panel is removed.
						JPanel jpl = new JPanel();
						ls_jpl.add(jpl);
						jpl.setBounds(50, heigth, 2000, 50);
						jpl.setLayout(new GridLayout(1, 0, 0, 0));
						jp_question.add(jpl);
						JLabel lb_subject = new JLabel("章節:" + rs_ci.getString("ci_name") + "：");
						ls_all_jlb_in_panel.add(lb_subject);
						lb_subject.setBounds(50, heigth, 50, 50);
						jpl.add(lb_subject);

						Map<chapter_info, String> map_ci = new EnumMap<chapter_info, String>(chapter_info.class);
						JTextField field = new JTextField();
						// ls_ci_quantity and ls_chapter each receive one entry per chapter in the
						// same pass, keeping index i on the same chapter for config_tempQuestion.
						// Fields start at 0, which draws nothing from that chapter.
						ls_ci_quantity.add(field);
						field.setText("0");
						field.setBounds(50, heigth, 50, 21);
						jpl.add(field);
						map_ci.put(chapter_info.ci_id, rs_ci.getString("ci_id"));
						ls_chapter.add(map_ci);
						JLabel lb = new JLabel("　題");
						lb.setBounds(50, heigth, 50, 15);

						jpl.add(lb);

					}

					JButton button = new JButton("手動配題");
					ls_jb.add(button);
					button.setBounds(50, heigth, 50, 15);
					button.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							// The button's text holds its state. With the first label, a
							// successful draw switches it to the second label, while a failed
							// validation leaves it unchanged so the counts can be corrected.
							// Pressing it in the second state calls getChapter, which removes this
							// button and builds a fresh form with counts reset to 0 and a new
							// button.
							if (button.getText().equals("手動配題")) {
								// 第一次 设置题目
								if (config_tempQuestion()) // 设置
									button.setText("重新配題");
							} else {
								getChapter();
								button.setText("手動配題");
							}
						}
					});

					jp_question.add(button);
				}
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		db.closeConnection();

		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			ls_all_jlb_in_panel.get(i).setVisible(false);

		}
		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			ls_all_jlb_in_panel.get(i).setVisible(true);
		}

	}

	// 各章節 顯示盡量出題的數量 tempQuestion
	public boolean config_tempQuestion() {

		// 移除 原有题目选项 的 选择
		for (int i = 0; i < ls_manual_jlb.size(); i++) {
			// Removes only the chapter headings from an earlier draw. ls_qi and ls_jcb_qi are not
			// cleared here, which works because the button calls this method only after getChapter
			// has emptied them.
			ls_manual_jlb.get(i).setVisible(false);
			ls_manual_jlb.get(i).getParent().remove(ls_manual_jlb.get(i));
		}
		ls_manual_jlb.clear();

		// 資料lis清乾淨
		ls_manual_qi.clear();
		ls_temp_qi.clear();

		int heigth = 0;

		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			// Every question of the subject across non-deleted chapters goes into ls_manual_qi.
			// The indices RandomQuestion returns are positions in this list.
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
			while (rs_si.next()) {
				if (rs_si.getInt("si_group") == 0) {// 普通题型 才有章节
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and ci_deleted = 0");
					while (rs_ci.next()) {
						ResultSet rs_qi = db
								.Query("select * from quest_info where qi_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and qi_ci_id = '" + sqlText(rs_ci.getString("ci_id")) + "'");
						while (rs_qi.next()) {
							Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);
							ls_manual_qi.add(qi);
							qi.put(question_info.si_id, rs_si.getString("si_id"));
							qi.put(question_info.qi_type, rs_si.getString("si_group"));
							qi.put(question_info.ci_id, rs_ci.getString("ci_id"));
							qi.put(question_info.qgi_id, "null");
							qi.put(question_info.qi_id, rs_qi.getString("qi_id"));

						}
					}
				}
			}

		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		// 依各章節輸入的數量 隨機抽題, ls_temp_qi 存放抽出的題目

		for (int i = 0; i < ls_chapter.size(); i++) {
			// All counts are checked before any drawing, so one bad entry stops the draw with no
			// partial result. Non-integer text is mapped to -1 so it takes the same rejection
			// path; "3a" and "-2" both show the warning and return false.
			int quantity;
			try {
				quantity = Integer.parseInt(ls_ci_quantity.get(i).getText());
			} catch (NumberFormatException e) {
				quantity = -1;
			}
			if (quantity < 0) {
				JOptionPane.showConfirmDialog(sssq, "請輸入正確的題數！", "警告", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				db.closeConnection();
				return false;
			}
		}

		for (int i = 0; i < ls_chapter.size(); i++) {
			// ls_ci_quantity and ls_chapter are filled in the same loop in getChapter, so index i
			// names the same chapter in both. Every count was checked above to be a non-negative
			// integer.
			int r_temp[] = RandomQuestion(Integer.parseInt(ls_ci_quantity.get(i).getText()), ls_manual_qi.size(), ls_manual_qi, ls_chapter.get(i)
					.get(chapter_info.ci_id), "手動配題");
			// r_temp holds positions in ls_manual_qi that belong to this chapter. A count above
			// the chapter's size yields an empty array after RandomQuestion's warning, so that
			// chapter adds nothing while the draw still succeeds.
			for (int j = 0; j < r_temp.length; j++) {
				System.out.println("r_temp[j] :" + r_temp[j]);
				System.out.println("ls_manual_qi.get( r_temp[j] ):" + ls_manual_qi.get(r_temp[j]));
				ls_temp_qi.add(ls_manual_qi.get(r_temp[j]));
			}

		}
		System.out.println("章節--------------------------------------------------");
		for (int i = 0; i < ls_chapter.size(); i++) {
			System.out.println(ls_chapter.get(i));
		}
		System.out.println("題目--------------------------------------------------");
		for (int i = 0; i < ls_temp_qi.size(); i++) {
			System.out.println(ls_temp_qi.get(i));
		}

		try {
			heigth = 0; // 題目選項高度

			// Chapters are walked in ls_chapter order, the same order in which ls_temp_qi was
			// filled. The drawn checkboxes are therefore appended in ls_temp_qi order, and
			// ConfigQuestion's per-chapter branch depends on that when it pairs ls_temp_qi[i] with
			// ls_jcb_qi[i].
			for (int i = 0; i < ls_chapter.size(); i++) {
				heigth = heigth + 30;
				ResultSet rs_ci = db.Query("select * from chapter_info where ci_id = '" + sqlText(ls_chapter.get(i).get(chapter_info.ci_id)) + "' and ci_deleted = 0");
				if (rs_ci.next()) {
					System.out.println("章節:" + rs_ci.getString("ci_name"));
					JLabel lb_subject = new JLabel("章節:" + rs_ci.getString("ci_name"));
					ls_manual_jlb.add(lb_subject);
					lb_subject.setBounds(50, heigth, 2000, 15);
					jp_question.add(lb_subject);
				}
				for (int j = 0; j < ls_temp_qi.size(); j++) {
					if (ls_chapter.get(i).get(chapter_info.ci_id).equals(ls_temp_qi.get(j).get(question_info.ci_id))) { // 对应题目
						Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);

						// Each drawn question also gets a fresh map in ls_qi with qi_type fixed to
						// "0". The per-chapter branch of ConfigQuestion reads ls_temp_qi, not
						// these maps.
						ls_qi.add(qi);
						qi.put(question_info.si_id, ls_temp_qi.get(j).get(question_info.si_id));
						qi.put(question_info.qi_type, "0");
						qi.put(question_info.ci_id, ls_temp_qi.get(j).get(question_info.ci_id));
						qi.put(question_info.qgi_id, "null");
						qi.put(question_info.qi_id, ls_temp_qi.get(j).get(question_info.qi_id));

						heigth += 30;

						ResultSet rs_qi = db.Query("select * from quest_info where qi_id = '" + sqlText(ls_temp_qi.get(j).get(question_info.qi_id))
								+ "' and qi_ci_id = '" + sqlText(ls_temp_qi.get(j).get(question_info.ci_id)) + "'");
						if (rs_qi.next()) {
							JCheckBox question = new JCheckBox(rs_qi.getString("qi_content"));
							// Drawn questions start checked, and unchecking one before pressing
							// the config button leaves it out of the exam.
							question.setSelected(true);
							ls_jcb_qi.add(question);
							question.setBounds(100, heigth, 2000, 23);
							jp_question.add(question);
						}

					}
				}
			}
			for (int i = 0; i < ls_manual_jlb.size(); i++) { // 顯示題目
				ls_manual_jlb.get(i).setVisible(false);
				ls_manual_jlb.get(i).setVisible(true);
			}

			// A separator label goes before the undrawn questions, which follow it unchecked.
			heigth = heigth + 100;
			JLabel jbl = new JLabel("\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u6240\u6709\u984c\u76ee\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d");
			ls_all_jlb_in_panel.add(jbl);
			jbl.setBounds(100, heigth, 2000, 23);
			jp_question.add(jbl);
			for (int i = 0; i < ls_manual_qi.size(); i++) {
				// A question is listed below the separator only if its qi_id matches no drawn
				// entry. For example, with 20 questions and 5 drawn, 15 unchecked boxes follow,
				// appended to ls_jcb_qi after the drawn ones.
				int record_repeat = 0;
				for (int j = 0; j < ls_temp_qi.size(); j++) {
					if (ls_manual_qi.get(i).get(question_info.qi_id).equals(ls_temp_qi.get(j).get(question_info.qi_id))) { // 有重複
						record_repeat++;
					}
				}
				if (record_repeat == 0) { // 不重複的題目 選項
					heigth += 30;

					ResultSet rs_qi = db.Query("select * from quest_info where qi_id = '" + sqlText(ls_manual_qi.get(i).get(question_info.qi_id)) + "'");
					if (rs_qi.next()) {
						JCheckBox question = new JCheckBox(rs_qi.getString("qi_content"));
						ls_jcb_qi.add(question);
						question.setBounds(100, heigth, 2000, 23);
						jp_question.add(question);
					}

				}
			}

		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		db.closeConnection();
		// Returning true tells the button to switch to its reset label.
		return true;
	}

	// 隨機抓取資料
	public int[] RandomQuestion(int array_size, int range) {
		// Returns array_size distinct values from 1 to range. (int)(1 + Math.random() * range)
		// maps [0, range) onto 1..range, so range 5 gives 1 to 5. Checking slot i itself does no
		// harm, because unfilled slots hold 0 and 0 is never drawn. array_size must not exceed
		// range, or no unused value remains and the loop keeps drawing.
		System.out.println("數量:" + array_size + "範圍:" + range);
		int radom_array[] = new int[array_size]; // 要抓的出題陣列 (陣列的前端)=> ( ls[] 的陣列 )
		Boolean checkReapt;
		for (int i = 0; i < array_size; i++) {
			checkReapt = true;

			while (checkReapt) {
				int temp = (int) (1 + Math.random() * range);
				checkReapt = false;
				for (int j = 0; j <= i; j++) {
					if (radom_array[j] == temp) {
						checkReapt = true;
					}
				}
				if (checkReapt == false) {
					radom_array[i] = temp;
				}
			}
			System.out.println(radom_array[i]);
		}
		return radom_array;
	}

	/**
	 * Returns array_size distinct positions in ls whose ci_id equals chapter. Both callers pass
	 * ls.size() as range, so candidates run from 0 to range - 1 and are rejected when taken or in
	 * another chapter. model picks the warning text: "依照電教協會配置" gives a general message, and any
	 * other value looks up the chapter name for the message.
	 */
	public int[] RandomQuestion(int array_size, int range, List<Map<question_info, String>> ls, String chapter, String model) {
		System.out.println("into RandomQuestion() ,數量:" + array_size + "範圍:" + range + "章節:" + chapter);
		int question_quantity = 0;
		for (int i = 0; i < ls.size(); i++) {
			if (ls.get(i).get(question_info.ci_id).equals(chapter)) {
				question_quantity++;
			}
		}
		System.out.println("章節" + chapter + " 總共有 :" + question_quantity + "題");

		int radom_array[] = new int[array_size]; // 要抓的出題陣列 (陣列的後端)=> ( ls[] 的陣列)

		// If the chapter has fewer entries than requested, nothing is drawn and an empty array is
		// returned after the dialog. For example, a chapter with 3 questions and a request for 4
		// returns length 0, while a request for 3 returns all three positions in random order.
		if (array_size > question_quantity) {
			array_size = 0;
			radom_array = new int[array_size];

			if (model.equals("依照電教協會配置")) {
				JOptionPane.showConfirmDialog(sssq, "系統配置數量，超出該章節數量範圍！", "警告", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);

			} else {
				util_h2 db = util_h2.getInstance(); // 取得資料庫連線
				db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
				db.connetAccessDB();
				ResultSet rs_ci = db.Query("select * from chapter_info where ci_id = '" + sqlText(chapter) + "' and ci_deleted = 0");
				try {
					if (rs_ci.next()) {

						JOptionPane.showConfirmDialog(sssq, "您輸入的數量，超出" + rs_ci.getString("ci_name") + "章節數量範圍！", "警告", JOptionPane.DEFAULT_OPTION,
								JOptionPane.INFORMATION_MESSAGE);
					}

				} catch (HeadlessException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				db.closeConnection();
			}

		}

		Boolean checkReapt;
		// Here array_size is at most the chapter's count, so enough unused matching positions
		// always remain. For example, with 10 entries, the chapter at positions 2, 5 and 7, and
		// array_size 2, the loop draws from 0..9 until two different ones of those three appear.
		for (int i = 0; i < array_size; i++) {
			System.out.println("亂數抓取第" + i + "題");
			checkReapt = true;

			while (checkReapt) {
				int temp = (int) (Math.random() * range);

				checkReapt = false;
				// Only filled slots are compared, because 0 is a valid position here and unfilled
				// zeros would otherwise reject it.
				for (int j = 0; j < i; j++) { // 查看題目沒有重複，且題目屬於要抓取的章節
					if (radom_array[j] == temp) {

						checkReapt = true;
					}
				}
				// 確認該ID 所附帶的資料...
				System.out.println("所要抓取的章節ID : " + chapter);
				System.out.println("題目的章節ID : " + ls.get(temp).get(question_info.ci_id));
				if (checkReapt == false && ls.get(temp).get(question_info.ci_id).equals(chapter)) {

					radom_array[i] = temp;
				} else {
					checkReapt = true;
				}
				// 確認結束
			}
			System.out.println(radom_array[i]);

		}
		return radom_array;
	}

	// 直接自動出題
	public void AutoWithQuestions() {
		// Draws the exam straight from the rows of rand_config_info, each naming a chapter and a
		// quota, into ls_temp_qi. No question checkboxes are built, and ConfigQuestion sends
		// ls_temp_qi as it is. ClearData runs first so earlier draws don't pile up. jp_question
		// keeps whatever layout it last had; a JPanel starts with FlowLayout.
		ClearData();
		int heigth = 70;

		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
			if (rs_si.next()) {

				if (rs_si.getInt("si_group") == 0) {// 確認是普通題目 則繼續 非 則跳出
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and ci_deleted = 0");
					while (rs_ci.next()) {
						ResultSet rs_qi = db
								.Query("select * from quest_info where qi_si_id = '" + sqlText(rs_si.getString("si_id")) + "' and qi_ci_id = '" + sqlText(rs_ci.getString("ci_id")) + "'");
						while (rs_qi.next()) {
							Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);
							ls_manual_qi.add(qi);
							qi.put(question_info.si_id, rs_si.getString("si_id"));
							qi.put(question_info.qi_type, rs_si.getString("si_group"));
							qi.put(question_info.ci_id, rs_ci.getString("ci_id"));
							qi.put(question_info.qgi_id, "null");
							qi.put(question_info.qi_id, rs_qi.getString("qi_id"));

						}
					}

					// The rule query runs once to learn whether any row exists and again to
					// iterate. The first result set's cursor has already moved past its first row.
					ResultSet rs_rci_check = db.Query("select * from rand_config_info where rci_si_id = '" + sqlText(rs_si.getString("si_id")) + "'");
					if (rs_rci_check.next()) {
						ResultSet rs_rci = db.Query("select * from rand_config_info where rci_si_id = '" + sqlText(rs_si.getString("si_id")) + "'"); // 開始確認是否有出題的規則
						while (rs_rci.next()) {

							System.out.println(" rci_quota(配額) :" + rs_rci.getInt("rci_quota") + ", ls_manual_qi (數量): " + ls_manual_qi.size() + ", rci_ci_id :"
									+ rs_rci.getString("rci_ci_id"));
							// A quota above the chapter's question count gives an empty array plus
							// a dialog, and the remaining rules still run.
							int r_temp[] = RandomQuestion(rs_rci.getInt("rci_quota"), ls_manual_qi.size(), ls_manual_qi, rs_rci.getString("rci_ci_id"), "依照電教協會配置");
							for (int j = 0; j < r_temp.length; j++) {
								System.out.println("r_temp[j] :" + r_temp[j]);
								System.out.println("ls_manual_qi.get( r_temp[j] ):" + ls_manual_qi.get(r_temp[j]));
								ls_temp_qi.add(ls_manual_qi.get(r_temp[j]));
							}

							System.out.println("auto-電教協會配置題目");
							for (int i = 0; i < ls_temp_qi.size(); i++) {
								System.out.println(ls_temp_qi.get(i));
							}

						}

						JLabel success = new JLabel("配置成功，請直接送出！");
						ls_all_jlb_in_panel.add(success);
						success.setBounds(50, heigth, 2000, 50);
						jp_question.add(success);
					} else {
						JLabel success = new JLabel("電教協會並無配置！");
						ls_all_jlb_in_panel.add(success);
						success.setBounds(50, heigth, 2000, 50);
						jp_question.add(success);
					}

				} else {
					// A subject whose si_group is not 0 gets only this notice, and ls_temp_qi
					// stays empty.
					JLabel fail = new JLabel("該科目不適用該考試模式！");
					ls_all_jlb_in_panel.add(fail);
					fail.setBounds(50, heigth, 2000, 50);
					jp_question.add(fail);

				}
			}

		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		db.closeConnection();

		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			ls_all_jlb_in_panel.get(i).setVisible(false);

		}
		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			ls_all_jlb_in_panel.get(i).setVisible(true);
		}
	}

	// 首先確認科目的模式
	public void checkSubjectType() {
		// Runs on every subject change and once at start-up. For a subject with si_random 1 it
		// shows one checkbox for the first question group the query returns. For any other subject
		// the panel stays empty after ClearData.
		ClearData();
		int heigth = 30;

		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
			if (rs_si.next()) {

				if (rs_si.getInt("si_random") == 1) { // 判定是否為随機抓取
					ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_si_id = '" + sqlText(rs_si.getString("si_id")) + "'");
					if (rs_qgi.next()) {
						// ConfigQuestion strips this exact full-width prefix to recover the group
						// name, so the two texts must stay the same.
						JCheckBox qgi = new JCheckBox("題組：" + rs_qgi.getString("qgi_name"));
						ls_jcb_qi.add(qgi);
						qgi.setBounds(100, heigth, 2000, 23);
						jp_question.add(qgi);
						// 換科目時面板已顯示，切換顯示讓新加的題組重新排版繪出
						qgi.setVisible(false);
						qgi.setVisible(true);
						heigth = heigth + 30;
					}
				}
			}

		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		db.closeConnection();
	}

	/**
	 * Removes every tracked component from its parent and empties the selection lists, including
	 * ls_manual_qi and ls_temp_qi. ls_ci_quantity and ls_qi_config are not touched; getChapter and
	 * ConfigQuestion reset those themselves.
	 */
	public void ClearData() {
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_all_jlb_in_panel.size(); i++) {
			ls_all_jlb_in_panel.get(i).setVisible(false);
			ls_all_jlb_in_panel.get(i).getParent().remove(ls_all_jlb_in_panel.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jcb_qi.size(); i++) {
			ls_jcb_qi.get(i).setVisible(false);
			ls_jcb_qi.get(i).getParent().remove(ls_jcb_qi.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jpl.size(); i++) {
			ls_jpl.get(i).setVisible(false);
			ls_jpl.get(i).getParent().remove(ls_jpl.get(i));
		}
		// 先把舊 所有選項刪除
		for (int i = 0; i < ls_jb.size(); i++) {
			ls_jb.get(i).setVisible(false);
			ls_jb.get(i).getParent().remove(ls_jb.get(i));
		}

		// 手動模式章節標籤刪除
		for (int i = 0; i < ls_manual_jlb.size(); i++) {
			ls_manual_jlb.get(i).setVisible(false);
			ls_manual_jlb.get(i).getParent().remove(ls_manual_jlb.get(i));
		}
		ls_manual_jlb.clear();

		ls_qi.clear();

		ls_jcb_qi.clear();
		ls_jpl.clear();
		ls_chapter.clear();
		ls_jb.clear();
		ls_all_jlb_in_panel.clear();

		ls_manual_qi.clear();
		ls_temp_qi.clear();

	}

	// 配置
	public void ConfigQuestion() {
		// Decides which list becomes the exam. Random mode uses the checked question groups, auto
		// mode uses ls_temp_qi, and manual mode uses the checked entries of ls_qi or ls_temp_qi.
		// It then hands the list to Server_Testing and hides this frame.
		int si_radom = 0;
		util_h2 db = util_h2.getInstance(); // 取得資料庫連線
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject" + ".h2" + ".db"); // 設置檔名
		db.connetAccessDB();
		try {
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
			if (rs_si.next()) {

				if (rs_si.getInt("si_random") == 1) { // 判定是否為随機抓取
					si_radom = 1;
				}
			}

			if (si_radom == 1) {
				// In random mode each checked group box is expanded into all of its questions,
				// each entry carrying the group id and ci_id "null". The subject row is fetched
				// again inside the loop to read its si_id.
				ls_qi_config.clear();
				for (int i = 0; i < ls_jcb_qi.size(); i++) {
					if (ls_jcb_qi.get(i).isSelected()) { // 只要勾選就新增
						ResultSet rs_si_noromdon = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
						if (rs_si_noromdon.next()) {
							// substring drops exactly the length of the full-width prefix, so
							// "題組：A" becomes "A", which must equal a qgi_name of this subject.
							ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_si_id = '" + sqlText(rs_si_noromdon.getString("si_id")) + "' and qgi_name = '"
									+ sqlText(ls_jcb_qi.get(i).getText().substring("題組：".length())) + "'");
							if (rs_qgi.next()) {
								ResultSet rs_qi = db.Query("select * from quest_info where qi_qgi_id = '" + sqlText(rs_qgi.getString("qgi_id")) + "'");
								while (rs_qi.next()) {
									Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);
									ls_qi_config.add(qi);
									qi.put(question_info.si_id, rs_si_noromdon.getString("si_id"));
									qi.put(question_info.qi_type, rs_si_noromdon.getString("si_group"));
									qi.put(question_info.ci_id, "null");
									qi.put(question_info.qgi_id, rs_qgi.getString("qgi_id"));
									qi.put(question_info.qi_id, rs_qi.getString("qi_id"));
								}
							}
						}
					}

				}

				// Server_Testing is constructed only on the first send. Every branch below follows
				// the same rule: later sends only show the existing window again and don't
				// construct it with the newly built list.
				if (st == null) {
					// 共用的資料庫連線先關閉題庫，Server_Testing 會改連到成績資料庫
					db.closeConnection();
					st = new Server_Testing(ls_qi_config, sssq, SSE);
				} else {
					st.setVisible(true);
				}
				sssq.setVisible(false);

			} else { // 此时已选择 普通题 或手替模式

				// In auto mode only the rule-based option sends anything. The list is whatever
				// AutoWithQuestions drew, and it is empty when the subject has no rules.
				if (jradio_auto.isSelected()) { // 如果为自动抓取
					if (auto_AccordingToMocc.isSelected()) { // 电教协会出题
						System.out.println("自動模式  依照電教協會配置........");
						// 確認後直接送出！！
						if (st == null) {
							db.closeConnection();
							st = new Server_Testing(ls_temp_qi, sssq, SSE);
						} else {
							st.setVisible(true);
						}
						sssq.setVisible(false);
					}
				} else if (jradio_manual.isSelected()) { // 如果手动

					if (manual_chose.isSelected()) { // 手动选择
						try {
							ResultSet rs_si_manual = db.Query("select * from subject_info where si_name = '" + sqlText(subject.getSelectedItem()) + "' and si_deleted = 0"); // 科目
							if (rs_si_manual.next()) {

								if (rs_si_manual.getInt("si_group") == 0) {// 普通题型 才有章节
									ls_qi_config.clear();

									// Pairs ls_qi[i] with ls_jcb_qi[i]. getQuestions built both
									// lists in one pass, so each checked box selects its own
									// question.
									for (int i = 0; i < ls_qi.size(); i++) {
										if (ls_jcb_qi.get(i).isSelected()) { // 只要勾選就新增
											ls_qi_config.add(ls_qi.get(i));
										}
									}

									for (int i = 0; i < ls_qi_config.size(); i++) {
										System.out.println("(普通考題)第" + i + "題   si_id:" + ls_qi_config.get(i).get(question_info.si_id) + "type:"
												+ ls_qi_config.get(i).get(question_info.qi_type) + "章節ci_id:" + ls_qi_config.get(i).get(question_info.ci_id) + "題組qgu_id:"
												+ ls_qi_config.get(i).get(question_info.qgi_id) + "題目qi_id" + ls_qi_config.get(i).get(question_info.qi_id));
									}

									if (st == null) {
										db.closeConnection();
										st = new Server_Testing(ls_qi_config, sssq, SSE);
									} else {
										st.setVisible(true);
									}
									sssq.setVisible(false);

								} else { // 題組題型
									ls_qi_config.clear();
									// For group subjects, ls_qi[i] is the group-level entry for
									// checkbox i. Its qgi_id loads every question of that group,
									// so checking one box adds the whole group.
									for (int i = 0; i < ls_jcb_qi.size(); i++) {
										if (ls_jcb_qi.get(i).isSelected()) { // 確認手動該組被選後...
											ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_id = '" + sqlText(ls_qi.get(i).get(question_info.qgi_id))
													+ "'");
											while (rs_qgi.next()) {
												ResultSet rs_qi = db.Query("select * from quest_info where qi_si_id = '" + sqlText(rs_si_manual.getString("si_id"))
														+ "' and qi_qgi_id = '" + sqlText(rs_qgi.getString("qgi_id")) + "'");
												while (rs_qi.next()) {
													Map<question_info, String> qi = new EnumMap<question_info, String>(question_info.class);
													qi.put(question_info.si_id, rs_si_manual.getString("si_id"));
													qi.put(question_info.qi_type, rs_si_manual.getString("si_group"));
													qi.put(question_info.qgi_id, rs_qgi.getString("qgi_id"));
													qi.put(question_info.ci_id, "null");
													qi.put(question_info.qi_id, rs_qi.getString("qi_id"));
													ls_qi_config.add(qi);
												}

											}
										}

									}

									for (int i = 0; i < ls_qi_config.size(); i++) {
										System.out.println("(術科配置)第" + i + "題   si_id:" + ls_qi_config.get(i).get(question_info.si_id) + "type:"
												+ ls_qi_config.get(i).get(question_info.qi_type) + "章節ci_id:" + ls_qi_config.get(i).get(question_info.ci_id) + "題組qgu_id:"
												+ ls_qi_config.get(i).get(question_info.qgi_id) + "題目qi_id" + ls_qi_config.get(i).get(question_info.qi_id));
									}

									if (st == null) {
										db.closeConnection();
										st = new Server_Testing(ls_qi_config, sssq, SSE);
									} else {
										st.setVisible(true);
									}
									sssq.setVisible(false);
								}
							}

						} catch (SQLException e) {
							util_log.errorLog(e.toString());
							e.printStackTrace();
						}

					} else {
						// Used by the per-chapter option. Only the first ls_temp_qi.size()
						// checkboxes are read; these are the drawn ones that config_tempQuestion
						// added in ls_temp_qi order.
						ls_qi_config.clear();
						for (int i = 0; i < ls_temp_qi.size(); i++) {
							if (ls_jcb_qi.get(i).isSelected()) { // 只要勾選就新增
								ls_qi_config.add(ls_temp_qi.get(i));
							}

						}

						for (int i = 0; i < ls_qi_config.size(); i++) {
							System.out.println("(依章節配置)第" + i + "題   si_id:" + ls_qi_config.get(i).get(question_info.si_id) + "type:"
									+ ls_qi_config.get(i).get(question_info.qi_type) + "章節ci_id:" + ls_qi_config.get(i).get(question_info.ci_id) + "題組qgu_id:"
									+ ls_qi_config.get(i).get(question_info.qgi_id) + "題目qi_id" + ls_qi_config.get(i).get(question_info.qi_id));
						}

						if (st == null) {
							db.closeConnection();
							st = new Server_Testing(ls_qi_config, sssq, SSE);
						} else {
							st.setVisible(true);
						}
						sssq.setVisible(false);
					}
				}
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}
		db.closeConnection();
	}

	// SQL 字串常值內容：單引號重複
	private static String sqlText(Object value) {
		// String.valueOf turns null into the text "null". Each single quote is doubled so the
		// value stays inside its quoted SQL literal, so a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}

}
