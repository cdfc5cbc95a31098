/*
 * Main window of the quiz program: it collects the examinee's details, lists subjects and chapters
 * from the H2 question bank under ./subject, and starts one of three sessions. Each start button
 * fills the shared map_condition with type, subject, question type, chapter, totals and quantity,
 * calls TimerStart, opens PracticeModel, TestModel or ServerTestModel with this frame, then hides
 * itself. The screens it opens receive this frame and can read the conditions, elapsed seconds and
 * examinee fields through its public getters. The server start first asks the host on port 10101
 * for a question list over MINA and opens its window only when the reply arrives. Every bank
 * lookup goes through query, which opens and closes the database on each call.
 */
package com.DALVONIX;

import com.DALVONIX.QuestionsModel.PracticeModel;
import com.DALVONIX.QuestionsModel.ServerTestModel;
import com.DALVONIX.QuestionsModel.TestModel;
import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.Server.Server_Subject_Send_Questions;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_h2;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * 學科題庫測驗的起始及主畫面：填寫考生資料，選擇科目與出題條件後開啟練習、測驗或伺服器測驗。
 */
public class Mocc extends JFrame {

	private static final long serialVersionUID = 2306437958046337262L;
	/**
	 * Alias for this frame, used inside the anonymous listeners, where this would mean the
	 * listener, as the parent of dialogs and the frame passed to the exam windows.
	 */
	private Mocc mocc = this;
	private JPanel contentPane;

	private JTextField tx_name;
	private JTextField tx_identity;
	private JTextField tx_year;
	private JComboBox cb_month;
	private JComboBox cb_day;
	private JTextField tx_class;
	private JTextField tx_seat;
	private JList list_subject;
	private JComboBox cb_chapter;
	private JSpinner sp_quantity;
	private JComboBox cb_difficulty;
	private JCheckBox cb_random;
	private JCheckBox cb_error_practice;
	private JCheckBox cb_SaveLocal;
	private JLabel lb_LocalSave;
	/**
	 * Stays null until a file is picked in the save dialog; it holds the chosen path without the
	 * ".html" that the label shows.
	 */
	private File fi_LocalSave;
	private JCheckBox cb_ip;
	private JTextField tx_ip;

	// 出題條件，練習/測驗/伺服器測驗及成績頁共用
	private Map<String, String> map_condition = new HashMap<String, String>();
	// 上次練習答錯的題目
	private List<Map<PracticeModel.question_info, String>> ls_error_question = new ArrayList<Map<PracticeModel.question_info, String>>();
	// 作答計時(秒)
	private int useTime = 0;
	/**
	 * Fires every 1000 ms on the event thread, so useTime counts whole seconds; it does nothing
	 * until TimerStart starts it.
	 */
	private Timer timer = new Timer(1000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			useTime++;
		}
	});
	/**
	 * Empty until the first session starts; TimerStart sets it to the start time.
	 */
	private String testTime = "";

	/**
	 * Relative to the working folder, so the bank is looked up where the program is launched from.
	 */
	private final String subjectDir = "." + File.separator + "subject";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// DJ Native Swing 須在任何 Swing 元件之前開啟，並由主執行緒執行事件迴圈
		NativeInterface.open();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Mocc().setVisible(true);
			}
		});
		NativeInterface.runEventPump();
	}

	/**
	 * Create the frame.
	 */
	public Mocc() {
		super("學科題庫測驗");
		// Closing this frame ends the whole program, not just this window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(560, 460);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame; on a 1920x1080 screen it is placed at (1920-560)/2 = 680 and
		// (1080-460)/2 = 310.
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, each component is placed only by its setBounds call.
		contentPane.setLayout(null);

		/********************* 考生資料 *************************/
		JLabel lb_name = new JLabel("姓名：");
		lb_name.setBounds(20, 14, 60, 15);
		contentPane.add(lb_name);
		tx_name = new JTextField();
		tx_name.setBounds(90, 11, 110, 21);
		contentPane.add(tx_name);

		JLabel lb_identity = new JLabel("身分證字號：");
		lb_identity.setBounds(230, 14, 80, 15);
		contentPane.add(lb_identity);
		tx_identity = new JTextField();
		tx_identity.setBounds(310, 11, 120, 21);
		contentPane.add(tx_identity);

		JLabel lb_birthday = new JLabel("生日：");
		lb_birthday.setBounds(20, 42, 60, 15);
		contentPane.add(lb_birthday);
		// The year field starts at the current year.
		tx_year = new JTextField(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		tx_year.setBounds(90, 39, 50, 21);
		contentPane.add(tx_year);
		JLabel lb_year = new JLabel("年");
		lb_year.setBounds(145, 42, 20, 15);
		contentPane.add(lb_year);
		cb_month = new JComboBox(new DefaultComboBoxModel(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" }));
		cb_month.setBounds(165, 39, 50, 21);
		contentPane.add(cb_month);
		JLabel lb_month = new JLabel("月");
		lb_month.setBounds(220, 42, 20, 15);
		contentPane.add(lb_month);
		// Always offers days 1 to 31, whatever month is chosen.
		String[] days = new String[31];
		for (int i = 0; i < days.length; i++) {
			days[i] = String.valueOf(i + 1);
		}
		cb_day = new JComboBox(new DefaultComboBoxModel(days));
		cb_day.setBounds(240, 39, 50, 21);
		contentPane.add(cb_day);
		JLabel lb_day = new JLabel("日");
		lb_day.setBounds(295, 42, 20, 15);
		contentPane.add(lb_day);

		JLabel lb_class = new JLabel("班級：");
		lb_class.setBounds(20, 70, 60, 15);
		contentPane.add(lb_class);
		tx_class = new JTextField();
		tx_class.setBounds(90, 67, 110, 21);
		contentPane.add(tx_class);
		JLabel lb_seat = new JLabel("座號：");
		lb_seat.setBounds(230, 70, 60, 15);
		contentPane.add(lb_seat);
		tx_seat = new JTextField();
		tx_seat.setBounds(310, 67, 60, 21);
		contentPane.add(tx_seat);

		/********************* 出題條件 *************************/
		JLabel lb_subject = new JLabel("科目：");
		lb_subject.setBounds(20, 100, 60, 15);
		contentPane.add(lb_subject);
		list_subject = new JList();
		JScrollPane sp_subject = new JScrollPane(list_subject);
		sp_subject.setBounds(90, 98, 250, 90);
		contentPane.add(sp_subject);
		// 切換科目時重新列出章節
		list_subject.addListSelectionListener(new ListSelectionListener() {
			// This reads cb_chapter, which is assigned further down; that works because the list
			// gets data and a selection only at the end of the constructor.
			public void valueChanged(ListSelectionEvent e) {
				List<String> ls_chapter = new ArrayList<String>();
				// Entry at index 0 means the whole subject; the practice handler tests for index
				// 0, not this text.
				ls_chapter.add("所有單元練習");
				// 題組科目只有整科練習
				if ("0".equals(querySubject("si_group"))) {
					ls_chapter.addAll(query("select ci_name from chapter_info where ci_si_id = ? and ci_deleted = 0", querySubject("si_id")));
				}
				// A new DefaultComboBoxModel built from an array selects its first item, so the
				// whole-subject entry starts selected after each subject change.
				cb_chapter.setModel(new DefaultComboBoxModel(ls_chapter.toArray()));
			}
		});

		JLabel lb_chapter = new JLabel("章節：");
		lb_chapter.setBounds(20, 200, 60, 15);
		contentPane.add(lb_chapter);
		cb_chapter = new JComboBox();
		cb_chapter.setBounds(90, 197, 250, 21);
		contentPane.add(cb_chapter);

		JLabel lb_quantity = new JLabel("題數：");
		lb_quantity.setBounds(20, 230, 60, 15);
		contentPane.add(lb_quantity);
		// Starts at 10 questions and allows 1 to 200 in steps of 1.
		sp_quantity = new JSpinner(new SpinnerNumberModel(10, 1, 200, 1));
		sp_quantity.setBounds(90, 227, 60, 22);
		contentPane.add(sp_quantity);

		JLabel lb_difficulty = new JLabel("難易度：");
		lb_difficulty.setBounds(170, 230, 60, 15);
		contentPane.add(lb_difficulty);
		cb_difficulty = new JComboBox(new DefaultComboBoxModel(new String[] { "偏難", "稍偏難", "常態", "稍偏易", "偏易" }));
		// Starts on the middle level.
		cb_difficulty.setSelectedItem("常態");
		cb_difficulty.setBounds(230, 227, 80, 21);
		contentPane.add(cb_difficulty);

		cb_random = new JCheckBox("隨機出題");
		cb_random.setSelected(true);
		cb_random.setBounds(320, 226, 90, 23);
		contentPane.add(cb_random);

		cb_error_practice = new JCheckBox("答錯練習(重練上次答錯的題目)");
		cb_error_practice.setBounds(86, 256, 250, 23);
		contentPane.add(cb_error_practice);

		/********************* 成績儲存 *************************/
		JLabel lb_save_to = new JLabel("成績儲存：");
		lb_save_to.setBounds(20, 292, 70, 15);
		contentPane.add(lb_save_to);
		cb_SaveLocal = new JCheckBox("本機路徑");
		cb_SaveLocal.setBounds(86, 288, 90, 23);
		contentPane.add(cb_SaveLocal);
		lb_LocalSave = new JLabel("");
		lb_LocalSave.setBounds(180, 292, 350, 15);
		contentPane.add(lb_LocalSave);
		// Ticking opens a save dialog; unticking only clears the tick and leaves fi_LocalSave and
		// the label as they were.
		cb_SaveLocal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cb_SaveLocal.isSelected()) {
					JFileChooser fc = new JFileChooser("." + File.separator);
					// Cancelling the dialog, or getting no file back, unticks the box, so a ticked
					// box always goes with a chosen file.
					if (fc.showSaveDialog(mocc) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
						fi_LocalSave = fc.getSelectedFile();
						// Choosing a file named score shows score.html, the name the saved page is
						// expected to get.
						lb_LocalSave.setText(fi_LocalSave.getPath() + ".html");
					} else {
						cb_SaveLocal.setSelected(false);
					}
				}
			}
		});

		cb_ip = new JCheckBox("上傳至主機IP");
		cb_ip.setBounds(86, 316, 120, 23);
		contentPane.add(cb_ip);
		// Defaults to the local machine; getIp returns this text as typed.
		tx_ip = new JTextField("127.0.0.1");
		tx_ip.setBounds(210, 317, 130, 21);
		contentPane.add(tx_ip);

		/********************* 開始 *************************/
		JButton bt_practice = new JButton("練習");
		bt_practice.setBounds(30, 380, 100, 30);
		contentPane.add(bt_practice);
		bt_practice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With error practice ticked, the subject, type and other conditions are kept from
				// the previous run and only the quantities change.
				if (cb_error_practice.isSelected()) {
					// 沿用上次練習的條件，只出上次答錯的題目，並清除上次的作答
					if (ls_error_question.size() == 0) {
						JOptionPane.showConfirmDialog(mocc, "沒有答錯的題目", "提示", JOptionPane.DEFAULT_OPTION);
						return;
					}
					for (Map<PracticeModel.question_info, String> qi : ls_error_question) {
						// Clears the previous answers so the questions come back unanswered; the
						// values are the strings "null" and "false", not Java null.
						qi.put(PracticeModel.question_info.user_select_item, "null");
						qi.put(PracticeModel.question_info.checked, "false");
					}
					// Both quantities equal the number of wrong questions, for example 2 wrong
					// questions give "2" for each.
					map_condition.put("QUESTION_QUANTITY_BY_USER", ls_error_question.size() + "");
					map_condition.put("QUESTION_QUANTITY", ls_error_question.size() + "");
				} else {
					String si_id = querySubject("si_id");
					// querySubject gives null when nothing is selected or the selected name has no
					// live subject row.
					if (si_id == null) {
						JOptionPane.showConfirmDialog(mocc, "請選擇科目", "提示", JOptionPane.DEFAULT_OPTION);
						return;
					}
					// 難易度 偏難..偏易 = 5..1，與 PracticeModel 的篩選相同
					int leval = 5 - cb_difficulty.getSelectedIndex();
					String question_type = "題目";
					String total;
					if ("0".equals(querySubject("si_group"))) {
						// Index 0 counts the subject's plain questions at that level; any other
						// entry joins chapter_info and matches the chapter by its shown name.
						if (cb_chapter.getSelectedIndex() == 0) {
							total = query("select count(*) from quest_info where qi_si_id = ? and qi_leval = ? and qi_qgi_id = 0", si_id, leval).get(0);
						} else {
							total = query("select count(*) from quest_info, chapter_info where qi_si_id = ? and qi_leval = ? and qi_qgi_id = 0"
									+ " and ci_si_id = qi_si_id and ci_id = qi_ci_id and ci_name = ? and ci_deleted = 0", si_id, leval, cb_chapter.getSelectedItem()).get(0);
						}
					} else {
						// 題組科目：PracticeModel 出該科第一個題組
						List<String> ls_qgi_id = query("select qgi_id from quest_group_info where qgi_si_id = ? and qgi_deleted = 0", si_id);
						if (ls_qgi_id.size() == 0) {
							JOptionPane.showConfirmDialog(mocc, "沒有符合條件的題目", "提示", JOptionPane.DEFAULT_OPTION);
							return;
						}
						// The name of the first group returned becomes the question type shown for
						// this practice.
						question_type = query("select qgi_name from quest_group_info where qgi_id = ?", ls_qgi_id.get(0)).get(0);
						total = query("select count(*) from quest_info where qi_si_id = ? and qi_qgi_id = ? and qi_leval = ? and qi_deleted = 0", si_id, ls_qgi_id.get(0), leval).get(0);
					}
					// count(*) always returns one row, so total is a number string here.
					if (Integer.parseInt(total) == 0) {
						JOptionPane.showConfirmDialog(mocc, "沒有符合條件的題目", "提示", JOptionPane.DEFAULT_OPTION);
						return;
					}
					int quantity = (Integer) sp_quantity.getValue();
					map_condition.put("TYPE", "練習");
					map_condition.put("SUBJECT", String.valueOf(list_subject.getSelectedValue()));
					map_condition.put("QUESTION_TYPE", question_type);
					map_condition.put("CHAPTER", String.valueOf(cb_chapter.getSelectedItem()));
					map_condition.put("QUESTION_TOTLE", total);
					map_condition.put("QUESTION_QUANTITY_BY_USER", quantity + "");
					// The requested number is kept apart from the number used: asking for 10 with
					// only 4 matching gives QUESTION_QUANTITY_BY_USER "10" and QUESTION_QUANTITY
					// "4".
					map_condition.put("QUESTION_QUANTITY", Math.min(quantity, Integer.parseInt(total)) + "");
					map_condition.put("DIFFICULTY", String.valueOf(cb_difficulty.getSelectedItem()));
					map_condition.put("QUESTION_RANDOM", cb_random.isSelected() + "");
				}
				// The clock starts before the practice window opens; the frame is hidden, not
				// disposed, so its fields keep their values and it can be shown again.
				TimerStart();
				new PracticeModel(mocc).setVisible(true);
				mocc.setVisible(false);
			}
		});

		JButton bt_test = new JButton("測驗");
		bt_test.setBounds(150, 380, 100, 30);
		contentPane.add(bt_test);
		bt_test.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String si_id = querySubject("si_id");
				if (si_id == null) {
					JOptionPane.showConfirmDialog(mocc, "請選擇科目", "提示", JOptionPane.DEFAULT_OPTION);
					return;
				}
				String total;
				// Unlike practice, the test ignores the chapter and level choices when counting.
				if ("0".equals(querySubject("si_group"))) {
					// TestModel 出該科所有章節的題目
					map_condition.put("QUESTION_TYPE", "題目");
					map_condition.put("CHAPTER", "allChapter");
					total = query("select count(*) from quest_info where qi_si_id = ? and qi_qgi_id = 0", si_id).get(0);
				} else {
					// TestModel 隨機出一個題組，題數取最小的題組
					map_condition.put("QUESTION_TYPE", "題組");
					map_condition.put("CHAPTER", "題組");
					// Takes the size of the smallest live group, for example groups of 3 and 5
					// questions give 3, so any one group can fill the quantity.
					total = query("select min(c) from (select count(*) c from quest_info, quest_group_info where qgi_si_id = ? and qgi_deleted = 0"
							+ " and qi_si_id = qgi_si_id and qi_qgi_id = qgi_id and qi_deleted = 0 group by qgi_id)", si_id).get(0);
				}
				// With no groups, MIN over no rows returns one NULL row, so total is null; that
				// case is refused here together with a zero count.
				if (total == null || Integer.parseInt(total) == 0) {
					JOptionPane.showConfirmDialog(mocc, "沒有符合條件的題目", "提示", JOptionPane.DEFAULT_OPTION);
					return;
				}
				// Here both quantities get the capped value, for example 10 requested and 3
				// available give "3" for each.
				String quantity = Math.min((Integer) sp_quantity.getValue(), Integer.parseInt(total)) + "";
				map_condition.put("TYPE", "測驗");
				map_condition.put("SUBJECT", String.valueOf(list_subject.getSelectedValue()));
				map_condition.put("QUESTION_TOTLE", total);
				map_condition.put("QUESTION_QUANTITY_BY_USER", quantity);
				map_condition.put("QUESTION_QUANTITY", quantity);
				map_condition.put("DIFFICULTY", String.valueOf(cb_difficulty.getSelectedItem()));
				// Tests are always drawn at random, whatever the random box says.
				map_condition.put("QUESTION_RANDOM", "true");
				TimerStart();
				new TestModel(mocc).setVisible(true);
				mocc.setVisible(false);
			}
		});

		JButton bt_server = new JButton("伺服器測驗");
		bt_server.setBounds(270, 380, 110, 30);
		contentPane.add(bt_server);
		bt_server.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 向主機(port 10101)索取本次考試的題目
				SocketConnector connector = new SocketConnector();
				SocketConnectorConfig config = new SocketConnectorConfig();
				config.setConnectTimeout(30);
				// Objects are serialized both ways; received ones are resolved through
				// MessageClassLoader, which only loads the classes a Message carries and throws
				// for any other name.
				config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
				final Message ms = new Message();
				ms.setType(Message.msgType.request_subject_UpdateDB);
				// The port is fixed at 10101; the host is whatever the IP field holds.
				ConnectFuture cf = connector.connect(new InetSocketAddress(getIp(), 10101), new IoHandlerAdapter() {
					public void sessionOpened(IoSession session) {
						// The request goes out once the connection opens.
						session.write(ms);
					}

					@SuppressWarnings("unchecked")
					public void messageReceived(IoSession session, Object message) {
						// This runs on a MINA thread; the reply's list holds one map per question,
						// and the session is closed after this first reply.
						final List<Map<Server_Subject_Send_Questions.question_info, String>> ls_server_config = (List<Map<Server_Subject_Send_Questions.question_info, String>>) ((Message) message)
								.getList();
						session.close();
						// All Swing changes are passed to the event thread, since this handler is
						// not on it.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// A missing or empty list means the host has no questions set for
								// this exam.
								if (ls_server_config == null || ls_server_config.size() == 0) {
									JOptionPane.showConfirmDialog(mocc, "Server未指定題目", "錯誤", JOptionPane.DEFAULT_OPTION);
									return;
								}
								// The subject comes from the first question's si_id; the rest of
								// the list is expected to share it.
								String si_id = ls_server_config.get(0).get(Server_Subject_Send_Questions.question_info.si_id);
								String si_name = query("select si_name from subject_info where si_id = ?", si_id).get(0);
								// 成績頁以「代碼-科目」的科目名稱上傳
								list_subject.setListData(new Object[] { query("select si_code from subject_info where si_id = ?", si_id).get(0) + "-" + si_name });
								list_subject.setSelectedIndex(0);
								map_condition.put("TYPE", "伺服器測驗");
								map_condition.put("SUBJECT", si_name);
								// The first question's qi_type decides the question type: "0"
								// means single questions, anything else means groups.
								map_condition.put("QUESTION_TYPE", "0".equals(ls_server_config.get(0).get(Server_Subject_Send_Questions.question_info.qi_type)) ? "題目" : "題組");
								map_condition.put("CHAPTER", "allChapter");
								// All three counts equal the number of questions the host sent.
								map_condition.put("QUESTION_TOTLE", ls_server_config.size() + "");
								map_condition.put("QUESTION_QUANTITY_BY_USER", ls_server_config.size() + "");
								map_condition.put("QUESTION_QUANTITY", ls_server_config.size() + "");
								map_condition.put("DIFFICULTY", String.valueOf(cb_difficulty.getSelectedItem()));
								map_condition.put("QUESTION_RANDOM", "true");
								// Forces the upload box on for server exams; other screens can
								// read it through getChckbxIp.
								cb_ip.setSelected(true);
								TimerStart();
								new ServerTestModel(mocc, ls_server_config).setVisible(true);
								mocc.setVisible(false);
							}
						});
					}

					public void exceptionCaught(IoSession session, Throwable cause) {
						// The stack trace is printed, the session closed and a dialog shown on the
						// event thread.
						cause.printStackTrace();
						session.close();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showConfirmDialog(mocc, "伺服器連線錯誤", "錯誤", JOptionPane.DEFAULT_OPTION);
							}
						});
					}
				}, config);
				// join blocks the event thread until the connection attempt ends; the reply itself
				// is handled later, in messageReceived.
				cf.join();
				// A failed connection shows this dialog; exceptionCaught may show its own dialog
				// as well.
				if (!cf.isConnected()) {
					JOptionPane.showConfirmDialog(mocc, "無法連至伺服器", "錯誤", JOptionPane.DEFAULT_OPTION);
				}
			}
		});

		JButton bt_exit = new JButton("結束");
		bt_exit.setBounds(400, 380, 100, 30);
		contentPane.add(bt_exit);
		bt_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});

		// 列出題庫中的科目
		list_subject.setListData(query("select si_name from subject_info where si_deleted = 0").toArray());
		list_subject.setSelectedIndex(0);
	}

	// 開始計時
	private void TimerStart() {
		// Stamps the start time, resets the seconds to 0, and restart drops any pending tick
		// before starting again, so a second start counts from zero.
		testTime = util.sdfDateTime.format(new Date());
		useTime = 0;
		timer.restart();
	}

	// 目前所選科目的欄位值，未選或找不到時為 null
	private String querySubject(String column) {
		// The column name is put into the SQL text as given, so callers pass only fixed column
		// names; a null selection matches no row, because comparing with NULL is never true in
		// SQL.
		List<String> ls = query("select " + column + " from subject_info where si_name = ? and si_deleted = 0", list_subject.getSelectedValue());
		return ls.size() == 0 ? null : ls.get(0);
	}

	// 查詢 ./subject/subject.h2.db，傳回每一列第一欄的值
	private List<String> query(String sql, Object... values) {
		List<String> ls = new ArrayList<String>();
		// The shared util_h2 instance gets the bank path on every call, and a connection is opened
		// and closed per query.
		util_h2 db = util_h2.getInstance();
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject.h2.db");
		db.connetAccessDB();
		try {
			PreparedStatement ps = db.statement.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1, so values[0] fills the first question mark.
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Only the first column of each row is kept, as text; an SQL NULL gives a null
				// entry.
				ls.add(rs.getString(1));
			}
			ps.close();
		} catch (SQLException e) {
			// On an SQL error the rows read so far are returned, possibly none; callers that take
			// get(0) then throw IndexOutOfBoundsException.
			e.printStackTrace();
		}
		db.closeConnection();
		return ls;
	}

	/**
	 * Returns the live map itself, so changes made by the windows that receive this frame are seen
	 * here too.
	 */
	public Map<String, String> getConditionMap() {
		return map_condition;
	}

	public JCheckBox getError_practice() {
		return cb_error_practice;
	}

	/**
	 * Returns the stored list itself, the one the error practice branch resets and reuses.
	 */
	public List<Map<PracticeModel.question_info, String>> getErrorQuestion() {
		return ls_error_question;
	}

	/**
	 * Replaces the list that the next error practice run will use.
	 */
	public void setErrorQuestion(List<Map<PracticeModel.question_info, String>> ls_error_question) {
		this.ls_error_question = ls_error_question;
	}

	/**
	 * Stopping keeps useTime at its last count, so getUseTime still reports the session length
	 * afterwards.
	 */
	public void TimerStop() {
		timer.stop();
	}

	/**
	 * Whole seconds counted since the last TimerStart.
	 */
	public int getUseTime() {
		return useTime;
	}

	public String getTestTime() {
		return testTime;
	}

	/**
	 * Null until a session has been started.
	 */
	public String getSubject() {
		return map_condition.get("SUBJECT");
	}

	public String getStudentName() {
		return tx_name.getText();
	}

	public String getIdentity() {
		return tx_identity.getText();
	}

	public String getYear() {
		return tx_year.getText();
	}

	public String getMonth() {
		return String.valueOf(cb_month.getSelectedItem());
	}

	public String getDay() {
		return String.valueOf(cb_day.getSelectedItem());
	}

	/**
	 * Returns the field itself, not its text.
	 */
	public JTextField getClasses() {
		return tx_class;
	}

	public JTextField getSeat() {
		return tx_seat;
	}

	public JList getTestSubject() {
		return list_subject;
	}

	public JCheckBox getCheckbox_SaveLocal() {
		return cb_SaveLocal;
	}

	/**
	 * Null until a file has been chosen; the path has no ".html" suffix.
	 */
	public File getFile_LocalSave() {
		return fi_LocalSave;
	}

	public JCheckBox getChckbxIp() {
		return cb_ip;
	}

	public String getIp() {
		return tx_ip.getText();
	}
}
