/*
 * Runs the setup dialog for a listening test: it collects the examinee's details, picks a subject
 * file and chooses where scores are saved, then hands off to a Chinese or English exam window
 * depending on the mode string given to the constructor. The constructor creates all helper
 * dialogs first, registers them in ls_frame, and then lays out absolutely positioned widgets. A
 * full-screen backdrop frame and focus listeners keep every enabled, visible dialog in ls_frame on
 * top. Subject files come from a file chooser, a random pick from a local folder, or a server
 * reached over MINA. Server files are queued in ls_request_file and consumed one per test round.
 */
package com.FENVATRA.Client.Listen.Practice;

import com.FENVATRA.Client.General.ScoreInfo;
import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.Client.General.ShowContactUs;
import com.FENVATRA.Client.General.VolumeController;
import com.FENVATRA.Client.General.setKeyboardEvent;
import com.FENVATRA.Client.Listen.Practice.Interface.Chinese;
import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.util.CustomComponent.RangeDocumentFilter;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_File;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public class Listen_Practice_Main extends JDialog implements Chinese {

	private static final long serialVersionUID = 5005586233090024365L;

	/**
	 * 是否顯示文稿
	 */
	private boolean isShowSubject = true;
	/**
	 * Shown in the exit confirmation built by LeaveCheck.
	 */
	public float bestScore = 0;
	private String gExam_mode;//試卷類型 Chinese/English
	JFrame jf_background;
	public JTextField tx_name, tx_identity, tx_year;

	public JComboBox comboBox, comboBox_1;

	protected JTextField tx_subject, tx_class, tx_seat, tx_contact;

	protected JRadioButton ra_ShowSubject_yes;
	private JRadioButton ra_ShowSubject_no;
	protected JSpinner sp_Time_Min, sp_Exam_time;

	protected JLabel lb_Subject, lb_SubjectTip, lb_connection_status;

	protected JCheckBox cb_SaveLocal, cb_SaveRemote;
	protected JButton bt_ChooseFile, bt_RandFile;

	/**
	 * Stays null until a file is chosen by hand, drawn at random or taken from the server queue;
	 * the start button refuses to run while it is null.
	 */
	protected File fi_Subject;// 要考試的題目
	/**
	 * Null unless the local-save checkbox led to a chosen file; it is passed as-is to the exam.
	 */
	protected File fi_LocalSave;// 本機路徑儲存
	/**
	 * Queue of subject files delivered by the server: the head is taken for the current round and
	 * removed, and LeaveCheck blocks exit while any remain.
	 */
	protected List<File> ls_request_file = new ArrayList<File>();// Server傳來的檔案。
	private String st_Subject_Dir;// 要抽取考試的目錄

	/**
	 * Filled by addFrameInList; showTopFrame_Main and setFrameEnable walk it in order.
	 */
	private List<JDialog> ls_frame = new ArrayList<JDialog>();// showTopFrame_Main會檢查哪幾個frame開啟，並置頂。

	Map<String, JComponent> map_ClientInfo;// 宣告ClientInfo
	/**
	 * Set to this in the constructor so anonymous listeners can refer to the dialog.
	 */
	protected Listen_Practice_Main main;
	protected Exam exam;
	protected English_Exam english_exam;
	protected ShowOperation_doc sod;
	protected ShowScore_effect sse;
	protected ShowContactUs scu;
	protected ScoreSave_Local ssl;
	protected ScoreSave_Remote ssr;
	protected setKeyboardEvent skbe;
	
	private VolumeController VC;

	public VolumeController getVC() {
		return VC;
	}

	public int ExamTimes = 0;
	public HashMap<Float, ScoreInfo> hmScoreInfo = new HashMap<Float, ScoreInfo>();

	JComboBox cb_im;
	private Object[] cbi_im_item = { "新注音輸入法", "ㄅ半注音輸入法", "無蝦米輸入法", "倉頡輸入法", "大易輸入法" };

	/**
	 * Kept as a field so the subject chooser opens in the folder last visited rather than the
	 * working directory each time.
	 */
	JFileChooser fc = new JFileChooser(
			new StringBuilder(".").append(File.separator).toString());

	/**
	 * Create the frame.
	 */
	public Listen_Practice_Main(String _gExam_mode) {
		setPreferredSize(new Dimension(530, 450));
		this.gExam_mode = _gExam_mode;

		main = this;
		// Every helper dialog must exist before addFrameInList runs, because the list stores
		// whatever these fields hold at that moment.
		initExam();
		initKeyboardEvent();
		initOperation_doc();
		initScore_effect();
		initScoreSave_Remote();
		initContentUs();

		// 把全部的frame加進去
		addFrameInList();

		// 背景圖
		setBackGround();

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Null layout: each widget below is placed by setBounds, so moving one means editing its
		// coordinates.
		getContentPane().setLayout(null);

		JLabel lb_name_info = new JLabel("姓名：");
		lb_name_info.setBounds(88, 20, 36, 17);
		lb_name_info.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_name_info);

		tx_name = new JTextField();
		tx_name.setBounds(136, 19, 96, 21);
		getContentPane().add(tx_name);
		tx_name.setColumns(10);

		JLabel label_1 = new JLabel("學號/身份證字號：");
		label_1.setBounds(10, 45, 114, 17);
		label_1.setHorizontalAlignment(SwingConstants.RIGHT);
		label_1.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_1);

		tx_identity = new JTextField();
		tx_identity.setBounds(136, 44, 96, 21);
		getContentPane().add(tx_identity);
		tx_identity.setColumns(10);
		((AbstractDocument) tx_identity.getDocument()).setDocumentFilter(new RangeDocumentFilter(
				tx_identity, 10, true));

		tx_identity.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				System.out.println(Character.toUpperCase(e.getKeyChar()));
				e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
			}
		});

		JLabel label_13 = new JLabel("班級：");
		label_13.setBounds(88, 70, 36, 17);
		label_13.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_13);

		tx_class = new JTextField();
		tx_class.setBounds(136, 69, 96, 21);
		getContentPane().add(tx_class);
		tx_class.setColumns(10);

		JLabel label_17 = new JLabel("E-Mail/手機：");
		label_17.setBounds(46, 95, 78, 17);
		label_17.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_17);

		tx_contact = new JTextField();
		tx_contact.setBounds(136, 94, 96, 21);
		getContentPane().add(tx_contact);
		tx_contact.setColumns(10);

		JLabel label_2 = new JLabel("生日：");
		label_2.setBounds(88, 120, 36, 17);
		label_2.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_2);

		tx_year = new JTextField(new StringBuilder(String.valueOf(Calendar
				.getInstance().get(Calendar.YEAR))).toString());
		tx_year.setBounds(136, 119, 74, 21);
		// A two- or three-character entry is read as a Minguo year and 1911 is added when focus
		// leaves, e.g. "89" becomes 2000 and "105" becomes 2016; four-digit years and non-numeric
		// text are left as typed.
		tx_year.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				// 民國年轉西元年
				if (tx_year.getText().length() == 2
						|| tx_year.getText().length() == 3) {
					try {
						tx_year.setText(new StringBuilder(String.valueOf(Integer
								.parseInt(tx_year.getText()) + 1911)).toString());
					} catch (NumberFormatException e) {
						// 非數字則不轉換
					}
				}
			}
		});
		tx_year.setHorizontalAlignment(SwingConstants.RIGHT);
		getContentPane().add(tx_year);
		tx_year.setColumns(4);

		JLabel label_3 = new JLabel("測驗題目：");
		label_3.setBounds(64, 147, 60, 17);
		label_3.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_3);

		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.setBounds(136, 144, 353, 23);
		getContentPane().add(horizontalBox);

		tx_subject = new JTextField();
		tx_subject.setEnabled(false);
		horizontalBox.add(tx_subject);
		tx_subject.setColumns(100);

		bt_ChooseFile = new JButton("..");
		bt_ChooseFile.setMinimumSize(new Dimension(30, 10));
		bt_ChooseFile.addActionListener(al_search);
		horizontalBox.add(bt_ChooseFile);

		bt_RandFile = new JButton("自動抽題");
		bt_RandFile.setVisible(false);
		horizontalBox.add(bt_RandFile);
		bt_RandFile.addActionListener(al_RandSearch);

		JLabel label_4 = new JLabel("西元(年)");
		label_4.setBounds(220, 122, 60, 15);
		getContentPane().add(label_4);

		comboBox = new JComboBox();
		comboBox.setBounds(295, 116, 60, 21);
		comboBox.setModel(new DefaultComboBoxModel(new String[] { "1", "2", "3",
				"4", "5", "6", "7", "8", "9", "10", "11", "12" }));
		comboBox.setPreferredSize(new Dimension(35, 21));
		getContentPane().add(comboBox);

		JLabel label_5 = new JLabel("月");
		label_5.setBounds(372, 120, 25, 15);
		getContentPane().add(label_5);

		comboBox_1 = new JComboBox();
		comboBox_1.setBounds(407, 116, 60, 21);
		comboBox_1.setModel(new DefaultComboBoxModel(new String[] { "1", "2",
				"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
				"25", "26", "27", "28", "29", "30", "31" }));
		comboBox_1.setPreferredSize(new Dimension(35, 21));
		getContentPane().add(comboBox_1);

		JLabel label_6 = new JLabel("日");
		label_6.setBounds(480, 119, 24, 15);
		getContentPane().add(label_6);

		JLabel label_12 = new JLabel("目前題目：");
		label_12.setBounds(64, 171, 60, 17);
		label_12.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_12);

		lb_Subject = new JLabel("未選取");
		lb_Subject.setBounds(136, 173, 66, 15);
		lb_Subject.setVisible(true);
		getContentPane().add(lb_Subject);

		JLabel label_7 = new JLabel("測驗時間：");
		label_7.setBounds(64, 193, 60, 17);
		label_7.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_7);

		JLabel label_9 = new JLabel("測驗別：");
		label_9.setBounds(76, 219, 48, 17);
		label_9.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_9);

		JLabel label_10 = new JLabel("第");
		label_10.setBounds(136, 221, 25, 15);
		getContentPane().add(label_10);

		sp_Time_Min = new JSpinner();
		sp_Time_Min.setBounds(136, 192, 66, 22);
		sp_Time_Min.setMinimumSize(new Dimension(50, 22));
		sp_Time_Min.setModel(new SpinnerNumberModel(new Integer(10),
				new Integer(1), null, new Integer(1)));
		getContentPane().add(sp_Time_Min);

		sp_Exam_time = new JSpinner();
		sp_Exam_time.setBounds(162, 217, 60, 22);
		sp_Exam_time.setMinimumSize(new Dimension(34, 22));
		sp_Exam_time.setModel(new SpinnerNumberModel(new Integer(1),
				new Integer(1), null, new Integer(1)));
		getContentPane().add(sp_Exam_time);

		JLabel label_11 = new JLabel("次");
		label_11.setBounds(236, 221, 31, 15);
		getContentPane().add(label_11);

		JLabel label_15 = new JLabel("顯示文稿：");
		label_15.setBounds(64, 247, 60, 17);
		label_15.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_15);

		Box horizontalBox_4 = Box.createHorizontalBox();
		horizontalBox_4.setBounds(136, 244, 96, 23);
		getContentPane().add(horizontalBox_4);

		ButtonGroup bgroup2 = new ButtonGroup();
		ra_ShowSubject_no = new JRadioButton("否");
		// Choosing not to show the script shows a tip naming the selected file, or empty brackets
		// when no file is chosen yet.
		ra_ShowSubject_no.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String st_subject = "";
				if(fi_Subject!=null)
				{
					st_subject = fi_Subject.getName();
				}
				lb_SubjectTip.setVisible(true);
				lb_SubjectTip.setText("請準備【" + st_subject + "】試題");
				isShowSubject = false;
			}
		});

		ra_ShowSubject_yes = new JRadioButton("是");
		ra_ShowSubject_yes.setSelected(true);
		ra_ShowSubject_yes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lb_SubjectTip.setVisible(false);
				isShowSubject = true;
			}
		});
		horizontalBox_4.add(ra_ShowSubject_no);
		horizontalBox_4.add(ra_ShowSubject_yes);

		bgroup2.add(ra_ShowSubject_no);
		bgroup2.add(ra_ShowSubject_yes);
		bgroup2.getButtonCount();

		JLabel label_16 = new JLabel("");
		horizontalBox_4.add(label_16);

		JLabel label_14 = new JLabel("成績儲存於：");
		label_14.setBounds(52, 273, 72, 17);
		label_14.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_14);

		cb_SaveLocal = new JCheckBox("本機路徑");
		cb_SaveLocal.setBounds(136, 271, 96, 23);
		getContentPane().add(cb_SaveLocal);
		cb_SaveLocal.addActionListener(al_SaveLocal);

		JLabel label = new JLabel("連線狀態：");
		label.setBounds(64, 298, 60, 17);
		label.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label);

		lb_connection_status = new JLabel("尚未連線至主機");
		lb_connection_status.setBounds(136, 298, 84, 17);
		lb_connection_status.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_connection_status);

		JLabel label_19 = new JLabel("輸入法選擇：");
		label_19.setBounds(46, 323, 72, 17);
		label_19.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(label_19);

		cb_im = new JComboBox<Object>(cbi_im_item);
		cb_im.setBounds(136, 319, 144, 27);
		// When the user picks "其他輸入法", they are asked to type a name, which becomes the editable
		// combo's value; cancelling the prompt gives null.
		cb_im.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if ("其他輸入法".equals(cb_im.getSelectedItem())) {
					cb_im.setSelectedItem(JOptionPane.showInputDialog(main,
							"請在填入輸入法", "提示", JOptionPane.PLAIN_MESSAGE));
				}
			}
		});
		// This model replaces the items given when the combo was built, so these are the choices
		// the user sees.
		cb_im.setModel(new DefaultComboBoxModel(new String[] { "傳統注音輸入法",
				"新注音輸入法", "嘸蝦米輸入法", "倉頡輸入法", "大新倉頡輸入法", "大易輸入法", "其他輸入法" }));
		cb_im.setEditable(true);
		cb_im.setMaximumSize(new Dimension(140, 100));
		getContentPane().add(cb_im);

		Box horizontalBox_2 = Box.createHorizontalBox();
		horizontalBox_2.setBounds(280, 329, 0, 0);
		getContentPane().add(horizontalBox_2);

		JButton button_2 = new JButton("操作說明");
		button_2.setBounds(46, 350, 91, 23);
		// Disables the main dialog while the help dialog is open; the help dialog's exit button or
		// its window-close handler enables it again.
		button_2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(false);
				sod.setVisible(true);
				sod.setAlwaysOnTop(true);
				sod.setLocationRelativeTo(null);
				
				if("Chinese".equals(gExam_mode)){
					sod.ShowChineseDocInfo();
				}
				else{
					sod.ShowEnglishDocInfo();
				}
			}
		});
		getContentPane().add(button_2);

		JButton button_3 = new JButton("聯絡我們");
		button_3.setBounds(46, 377, 91, 23);
		button_3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(false);
				scu.setAlwaysOnTop(true);
				scu.setLocationRelativeTo(null);
				scu.show();
			}
		});
		getContentPane().add(button_3);

		Box horizontalBox_5 = Box.createHorizontalBox();
		horizontalBox_5.setBounds(331, 369, 158, 23);
		getContentPane().add(horizontalBox_5);

		JButton button_4 = new JButton("開始測驗");
		// Validates the form, locks the input fields, packs them into map_ClientInfo and hides
		// this dialog before starting the exam that matches gExam_mode.
		button_4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If the volume window was ever opened, its sound is stopped and the window hidden
				// so it does not carry over into the test.
				if(VC!=null)
				{
					VC.getSm().Stop();
					VC.setVisible(false);
				}
				
				if (main.checkPersonInfo())// 檢查資料是否填完
				{
					if (fi_Subject == null) {
						JOptionPane.showConfirmDialog(main, "尚未選取檔案", "錯誤",
								JOptionPane.DEFAULT_OPTION);
						return;
					}
					tx_contact.setEnabled(false);
					tx_class.setEnabled(false);
					tx_identity.setEnabled(false);
					tx_name.setEnabled(false);
					tx_seat.setEnabled(false);
					tx_subject.setEnabled(false);
					tx_year.setEnabled(false);

					sp_Exam_time.setEnabled(false);
					comboBox.setEnabled(false);
					comboBox_1.setEnabled(false);
					ra_ShowSubject_yes.setEnabled(false);
					ra_ShowSubject_no.setEnabled(false);
					cb_SaveRemote.setEnabled(false);
					cb_im.setEnabled(false);

					if (fi_Subject != null) {

						// The keys are fixed strings: the day combo goes under "tx_date" and the
						// month combo under "tx_mon", so a renamed key must be changed in the same
						// way wherever the map is read.
						map_ClientInfo = new HashMap<String, JComponent>();
						map_ClientInfo.put("tx_class", tx_class);
						map_ClientInfo.put("tx_contact", tx_contact);
						map_ClientInfo.put("tx_date", comboBox_1);
						map_ClientInfo.put("tx_identity", tx_identity);
						map_ClientInfo.put("tx_mon", comboBox);
						map_ClientInfo.put("tx_name", tx_name);
						map_ClientInfo.put("tx_subject", tx_subject);
						map_ClientInfo.put("tx_year", tx_year);
						map_ClientInfo.put("sp_Exam_time", sp_Exam_time);
						map_ClientInfo.put("sp_Time_Min", sp_Time_Min);
						map_ClientInfo.put("lb_Subject", lb_Subject);
						map_ClientInfo.put("cb_SaveLocal", cb_SaveLocal);
						map_ClientInfo.put("cb_SaveRemote", cb_SaveRemote);

						main.setEnabled(false);
						main.setVisible(false);
						
						
						// Only the exact strings "Chinese" and "English" start an exam; in both
						// cases the exam receives this dialog and the remote-save dialog.
						if("Chinese".equals(gExam_mode)){
							exam.Exam_Subject(fi_Subject, fi_LocalSave,
									isShowSubject, map_ClientInfo, main, ssr);
						}
						else if("English".equals(gExam_mode)){
							english_exam.Exam_Subject(fi_Subject, fi_LocalSave,
									isShowSubject, map_ClientInfo, main, ssr);
						}
						
						
						// Brings the exam window and any other enabled, visible dialog to the
						// front once this dialog is hidden.
						showTopFrame_Main();
					} else {
						JOptionPane.showConfirmDialog(main, "尚未選取檔案", "錯誤",
								JOptionPane.DEFAULT_OPTION);
					}
				}

			}
		});
		horizontalBox_5.add(button_4);

		Component rigidArea_1 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_5.add(rigidArea_1);

		JButton button_5 = new JButton("離開");
		button_5.addActionListener(quit);
		horizontalBox_5.add(button_5);

		lb_SubjectTip = new JLabel("請準備試題");
		lb_SubjectTip.setBounds(285, 346, 204, 15);
		lb_SubjectTip.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(lb_SubjectTip);

		cb_SaveRemote = new JCheckBox("主機或IP位置");
		cb_SaveRemote.setBounds(240, 271, 126, 23);
		getContentPane().add(cb_SaveRemote);
		cb_SaveRemote.addActionListener(al_SaveRemote);

		JLabel label_8 = new JLabel("分鐘");
		label_8.setBounds(209, 195, 42, 15);
		getContentPane().add(label_8);

		JLabel label_18 = new JLabel("座號：");
		label_18.setHorizontalAlignment(SwingConstants.RIGHT);
		label_18.setBounds(245, 73, 54, 15);
		getContentPane().add(label_18);

		tx_seat = new JTextField();
		tx_seat.setBounds(311, 69, 96, 21);
		getContentPane().add(tx_seat);
		tx_seat.setColumns(10);
		
		JButton button = new JButton("音量調整");
		button.setBounds(393, 177, 96, 23);
		// The volume controller is created on the first click and reused after that; this dialog
		// is disabled and made not-always-on-top so the controller can sit above it.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (VC==null){
					VC = new VolumeController(main);					
				}

				main.setAlwaysOnTop(false);
				main.setEnabled(false);
				VC.setAlwaysOnTop(true);
				VC.setLocationRelativeTo(main);
				VC.setVisible(true);
			}
		});
		getContentPane().add(button);
		
		// When the main dialog regains focus, every enabled, visible registered dialog is raised
		// again.
		addWindowFocusListener(new WindowFocusListener() {//主視窗
			@Override
			public void windowLostFocus(WindowEvent e) {
				System.out.println("backfocus - lose");
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				System.out.println("backfocus");
				showTopFrame_Main();				
			}
		});

		pack();

		setLocationRelativeTo(null);
	}
	
	/**
	 * 設定背景
	 */
	public void setBackGround(){
		jf_background = new JFrame();
		jf_background.addWindowFocusListener(new WindowFocusListener() {
			
			@Override
			public void windowLostFocus(WindowEvent e) {
				System.out.println("backfocus - lose");
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
				System.out.println("backfocus");
				showTopFrame_BackGround();				
			}
		});
		
		JPanel panel = new JPanel() {
			File check = new File("background.jpg");

			@Override
			protected void paintComponent(Graphics g) {
				// The file check runs on every repaint: background.jpg is stretched to fill the
				// panel when it exists, and otherwise the content pane (this panel) is painted in
				// a plain blue.
				if (check.exists()) {
					Image image = new ImageIcon("background.jpg").getImage();
					super.paintComponent(g);
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this); 
				} else {
					jf_background.getContentPane().setBackground(new Color(100, 149, 237));
					super.paintComponent(g);
				}
 
			}
		};

		jf_background.setContentPane(panel);
		jf_background.setUndecorated(true);
		jf_background.setVisible(true);
		jf_background.setExtendedState(Frame.MAXIMIZED_BOTH);
	}

	/**
	 * Exits the JVM only when LeaveCheck agrees, which requires an empty server queue and an OK on
	 * the score prompt.
	 */
	ActionListener quit = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (LeaveCheck()) {
				System.exit(0);
			}
		}
	};

	/**
	 * Ticking the box opens a save dialog; cancelling or choosing no file unticks it again, and
	 * unticking does not reset fi_LocalSave.
	 */
	ActionListener al_SaveLocal = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (cb_SaveLocal.isSelected()) {
				JFileChooser fc = new JFileChooser(new StringBuilder(".").append(
						File.separator).toString());

				if (fc.showSaveDialog(main) == JFileChooser.CANCEL_OPTION) {
					cb_SaveLocal.setSelected(false);
					return;
				}

				fi_LocalSave = fc.getSelectedFile();

				// 判斷是否選取路徑
				if (fi_LocalSave == null) {
					cb_SaveLocal.setSelected(false);
				}
			}
		}
	};

	/**
	 * Opens the remote-save dialog and disables this one; that dialog's enter, cancel and close
	 * handlers are wired in initScoreSave_Remote.
	 */
	ActionListener al_SaveRemote = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (cb_SaveRemote.isSelected()) {
				ssr.setLocationRelativeTo(main);
				main.setEnabled(false);
				main.setAlwaysOnTop(false);
				ssr.show();
			}
		}
	};

	/**
	 * Uses the shared chooser's save dialog to pick the subject file, then shows its full path,
	 * its name and a tip naming it.
	 */
	ActionListener al_search = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (fc.showSaveDialog(main) == JFileChooser.CANCEL_OPTION)
				return;

			fi_Subject = fc.getSelectedFile();
			if (fi_Subject != null) {
				tx_subject.setText(fi_Subject.getPath());
				lb_Subject.setText(fi_Subject.getName());

				lb_SubjectTip.setText("請準備【" + fi_Subject.getName() + "】試題");
			}
		}
	};

	/**
	 * Collects every regular file ending in .txt (in any letter case) from the mode's subject
	 * folder and picks one index between 0 and size-1 with util.getRandom.
	 */
	ActionListener al_RandSearch = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			List<File> ls_file = new ArrayList<File>();
			System.out.print(gExam_mode);
			if ("Chinese".equals(gExam_mode)) {
				st_Subject_Dir = "Chinese_Listen_Subject";
			}
			if ("English".equals(gExam_mode)) {
				st_Subject_Dir = "English_Listen_Subject";
			}

			boolean isHave_File = false;
			try {
				// If the folder is missing, listFiles returns null and the resulting
				// NullPointerException is reported in the dialog below.
				File fi_chinese_dir = new File(st_Subject_Dir);

				for (int i = 0; i < fi_chinese_dir.listFiles().length; i++) {
					if (fi_chinese_dir.listFiles()[i].isFile()
							&& fi_chinese_dir.listFiles()[i].getName()
									.toLowerCase().endsWith(".txt")) {
						isHave_File = true;
						ls_file.add(fi_chinese_dir.listFiles()[i]);
					}
				}

				if (isHave_File) {
					fi_Subject = ls_file.get(util.getRandom(0,
							ls_file.size() - 1));
					if (fi_Subject != null) {
						tx_subject.setText(fi_Subject.getPath());
						lb_Subject.setText(fi_Subject.getName());

						lb_SubjectTip.setText("請準備【" + fi_Subject.getName()
								+ "】試題");
					}
				} else {
					// A folder with no .txt files leaves the current subject unchanged and shows
					// nothing.
					return;
				}
			} catch (NullPointerException e1) {
				JOptionPane.showConfirmDialog(main, "無法抽取題目-請聯絡相關人員"
						+ e1, "提示", JOptionPane.DEFAULT_OPTION);
			}
		}
	};

	/**
	 * Shared close handler for the help, keyboard and contact dialogs: it enables the main dialog
	 * again and hides the window being closed, without disposing it.
	 */
	WindowAdapter wa_quit = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			main.setEnabled(true);

			e.getComponent().setVisible(false);
		}
	};

	// 設置所有Frame不可使用
	public void setFrameEnable() {
		// Disables every registered dialog, the main one included.
		for (int i = 0; i < ls_frame.size(); i++) {
			ls_frame.get(i).setEnabled(false);
		}
	}
	
	/**
	 * 顯示背景
	 */
	public void showTopFrame_BackGround(){
		// Setting visibility to its current value changes nothing on its own; the real work is the
		// raise done by showTopFrame_Main.
		main.setVisible(main.isVisible());
		showTopFrame_Main();
	}
	
	/**
	 * 顯示最上層視窗
	 */
	public void showTopFrame_Main() {
		// Only dialogs that are both enabled and visible are raised, so the main dialog is skipped
		// while a child has disabled it, and hidden dialogs stay hidden.
		for (int i = 0; i < ls_frame.size(); i++) {
			if (ls_frame.get(i).isEnabled() && ls_frame.get(i).isVisible()) {
				ls_frame.get(i).setVisible(true);
				ls_frame.get(i).setAlwaysOnTop(true);
			}
		}
	}

	// 把全部的frame加進去
	public void addFrameInList() {
		// Order decides raise order in showTopFrame_Main; the volume controller is created later
		// and is never added.
		ls_frame.add(main);
		ls_frame.add(exam);
		ls_frame.add(sod);
		ls_frame.add(sse);
		ls_frame.add(ssr);
		ls_frame.add(skbe);
		ls_frame.add(scu);
		ls_frame.add(english_exam);
	}

	/**
	 * 隨機題庫讀檔
	 */
	public File Rand_getSubjectFile_getFile(String path) {

		// Picks a random entry of the folder and accepts it only if it is a .txt file; otherwise
		// it calls itself again with a fresh pick until one qualifies.
		File fi_rt = null;
		File fi_chinese_dir = new File(path);

		int index = util.getRandom(0, fi_chinese_dir.listFiles().length - 1);

		if (fi_chinese_dir.listFiles()[index].isFile()
				&& fi_chinese_dir.listFiles()[index].getName().toLowerCase()
						.endsWith(".txt")) {
			fi_rt = fi_chinese_dir.listFiles()[index];
		} else {
			fi_rt = Rand_getSubjectFile_getFile(path);
		}
		return fi_rt;
	}

	@Override
	public void initExam() {
		exam = new Exam();
		english_exam = new English_Exam();
	}

	@Override
	public void initKeyboardEvent() {
		skbe = new setKeyboardEvent();
		skbe.addWindowListener(wa_quit);
	}

	@Override
	public void initOperation_doc() {
		// The exit button and the window close both enable the main dialog again and hide this
		// dialog.
		sod = new ShowOperation_doc();
		sod.addWindowListener(wa_quit);
		sod.bt_exit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				sod.setVisible(false);
			}
		});
	}

	@Override
	public void initScoreSave_Remote() {
		ssr = new ScoreSave_Remote();
		// Connects to the address typed in the remote dialog on port 10101, using Java object
		// serialization as the codec, and sends a request whose type follows gExam_mode.
		ssr.bt_enter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {

					SocketConnector connector = new SocketConnector();
					SocketConnectorConfig config = new SocketConnectorConfig();
					config.setConnectTimeout(30);
					config.getFilterChain()
							.addLast(
									"codec",
									new ProtocolCodecFilter(
											new ObjectSerializationCodecFactory(new MessageClassLoader())));
					Message ms = new Message();

					if ("Chinese".equals(gExam_mode)) {
						ms.setType(Message.msgType.request_chinese_listen);
					}

					if ("English".equals(gExam_mode)) {
						ms.setType(Message.msgType.request_english_listen);
					}
					// The connect call returns at once; the reply is handled by
					// ClientSessionHandler, and the listener below only reports a failed
					// connection, on the Swing thread.
					ConnectFuture cf = connector.connect(new InetSocketAddress(ssr.tf_ip
							.getText(), 10101),
							new ClientSessionHandler(ms), config);
					cf.addListener(new IoFutureListener() {
						public void operationComplete(IoFuture future) {
							if (!((ConnectFuture) future).isConnected()) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										JOptionPane.showConfirmDialog(ssr, "無法連線至主機", "錯誤", JOptionPane.DEFAULT_OPTION);
									}
								});
							}
						}
					});
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					JOptionPane.showConfirmDialog(ssr, "埠號格式錯誤", "錯誤",
							JOptionPane.DEFAULT_OPTION);
				}
			}
		});
		// Closing the remote dialog without a reply restores the main dialog, unticks remote
		// saving and resets the connection label.
		ssr.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				main.setEnabled(true);				
				main.setAlwaysOnTop(true);
				e.getComponent().setVisible(false);

				cb_SaveRemote.setSelected(false);
				lb_connection_status.setText("尚未連線至主機");
				lb_connection_status.setForeground(Color.BLACK);
			}
		});

		ssr.bt_cancal.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				main.setAlwaysOnTop(true);
				ssr.setVisible(false);
				cb_SaveRemote.setSelected(false);
				lb_connection_status.setText("尚未連線至主機");
				lb_connection_status.setForeground(Color.BLACK);
			}
		});

	}

	/**
	 * Sends the stored request once the session opens, then takes the files from the reply; MINA
	 * calls these methods on its own threads, so every UI change is passed to the Swing thread.
	 */
	public class ClientSessionHandler extends IoHandlerAdapter {
		private Object msg;

		public ClientSessionHandler(Object msg) {
			this.msg = msg;
		}

		@Override
		public void sessionOpened(IoSession session) throws Exception {
			session.write(msg);
		}

		@Override
		public void messageReceived(final IoSession session, Object message)
				throws Exception {
			Message msg = (Message) message;
			final String Floder = "temp";
			final List<File> received = new ArrayList<File>();

			// 取得Server指定的題目檔案
			if (msg.getFile1() != null) {
				received.add(msg.getFile1());
				util_File.Copy(msg.getFile1(), new StringBuilder(Floder + "/")
						.append(msg.getFile1().getName()).toString());
			}

			if (msg.getFile2() != null) {
				received.add(msg.getFile2());
				util_File.Copy(msg.getFile2(), new StringBuilder(Floder + "/")
						.append(msg.getFile2().getName()).toString());
			}

			if (msg.getFile3() != null) {
				received.add(msg.getFile3());
				util_File.Copy(msg.getFile3(), new StringBuilder(Floder + "/")
						.append(msg.getFile3().getName()).toString());
			}

			if (msg.getFile4() != null) {
				received.add(msg.getFile4());
				util_File.Copy(msg.getFile4(), new StringBuilder(Floder + "/")
						.append(msg.getFile4().getName()).toString());
			}

			if (msg.getFile5() != null) {
				received.add(msg.getFile5());
				util_File.Copy(msg.getFile5(), new StringBuilder(Floder + "/")
						.append(msg.getFile5().getName()).toString());
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
			ls_request_file.addAll(received);
			// 成功取得檔案
			ssr.setVisible(false);
			// Drops the first sp_Exam_time-1 files so the round number selects the file, e.g. with
			// round 3 and five files, two are removed and the third becomes the subject.
			for (int i = 0; i < Integer.parseInt(new StringBuilder().append(
					sp_Exam_time.getValue()).toString()) - 1; i++) {

				if (ls_request_file.size() == 0)
					break;
				ls_request_file.remove(0);
			}

			// 判斷若未指定題目
			if (ls_request_file.size() == 0) {
				cb_SaveRemote.setSelected(false);
				main.setEnabled(true);
				JOptionPane.showConfirmDialog(main, "Server未指定題組", "錯誤",
						JOptionPane.DEFAULT_OPTION);
				init();
				return;
			}

			lb_connection_status.setText("已成功連線至主機");
			lb_connection_status.setForeground(Color.RED);

			// Server mode locks out local choices: both file buttons and the path field are
			// disabled and the subject comes only from the queue.
			fi_Subject = null;
			bt_ChooseFile.setEnabled(false);
			bt_RandFile.setEnabled(false);
			tx_subject.setEnabled(false);
			setSubjectRandByServer();

			main.setEnabled(true);
			main.setAlwaysOnTop(true);

			// The session is closed only after the reply is handled, on the Swing thread.
			session.close();
				}
			});
		}

		@Override
		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("session closed from Client");
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			// Any I/O error just closes the session; the user is told only through the connect
			// listener's failure message.
			session.close();
		}
	}
	
	@Override
	public void initScore_effect() {

		sse = new ShowScore_effect();

	}

	@Override
	public void initContentUs() {
		scu = new ShowContactUs();
		scu.addWindowListener(wa_quit);
		scu.bt_exit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				main.setEnabled(true);
				scu.setVisible(false);

			}
		});
	}

	/**
	 * 檢查基本資訊
	 */
	public boolean checkPersonInfo() {

		// 檢查資料是否填完
		if (!checkLen(tx_name.getText(), 0)) {
			JOptionPane.showConfirmDialog(main, "請填　[ 姓名 ]", "錯誤",
					JOptionPane.DEFAULT_OPTION);
			return false;
		} else if (cb_SaveRemote.isSelected()) {
			if ("".equals(tx_identity.getText().trim())) {
				JOptionPane.showConfirmDialog(main, "學號/身份證號碼不可空白", "錯誤",
						JOptionPane.DEFAULT_OPTION);
				return false;
			}
		}

		return true;
	}

	/**
	 * Accepts exactly ten characters: an uppercased first character in the range 'A' to 'z' and
	 * nine ASCII digits after it.
	 */
	public boolean checkID(String id) {

		int id_len = id.length();

		if (id_len != 10) {
			return false;
		}

		// check header is alphabet
		char firstChar = 0;
		id = id.toUpperCase();
		firstChar = id.charAt(0);
		int asciiNum = firstChar;
		if (65 > asciiNum || asciiNum > 122) {
			return false;
		}

		// check id is number
		for (int i = 1; i < id_len; i++) {
			char chr = id.charAt(i);
			if (chr > 57 || chr < 48) {
				return false;
			}
		}

		try {
			int[] idum = { 10, 11, 12, 13, 14, 15, 16, 17, 34, 18, 19, 20, 21,
					22, 35, 23, 24, 25, 26, 27, 28, 29, 32, 30, 31, 33 };
			// The first letter is replaced by the two-digit number at index letter-65 in idum,
			// giving an eleven-character string; any exception, such as an index outside the 26
			// entries, makes the check return false.
			id = new StringBuilder(String.valueOf(idum[firstChar - 65]))
					.append(id.substring(1)).toString();
			int sum = (id.charAt(0) - 48);
			for (int i = 1; i < 10; i++) {
				sum += id.charAt(i) * (10 - i);
			}
			// A weighted sum over the first ten characters of the expanded string is reduced
			// modulo 10 to a check value, which must equal the final digit.
			int checksum = (10 - (sum % 10)) % 10;
			if (checksum != (id.charAt(10) - 48)) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the length is strictly greater than nLen.
	 */
	public boolean checkLen(String Str, int nLen) {

		int Str_len = Str.length();

		if (Str_len > nLen) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the head of the server queue as the subject, showing just its name rather than the
	 * full path, and removes it so the next call gets the following file.
	 */
	public void setSubjectRandByServer() {

		if (ls_request_file != null && ls_request_file.size() > 0) {
			fi_Subject = ls_request_file.get(0);
			tx_subject.setText(fi_Subject.getName());
			lb_Subject.setText(fi_Subject.getName());
			ls_request_file.remove(fi_Subject);
		}
	}

	public boolean LeaveCheck() {
		// While server files remain, the method returns false without asking, so the quit button
		// does nothing.
		if (ls_request_file != null && ls_request_file.size() > 0) {
			return false;
		} else {
			int leave_checkExam = JOptionPane.showConfirmDialog(main,
					"請監考老師登記完成績後，在跳離視窗。 \n\n最高分：" + bestScore + "\n\n按下確定後離開軟體",
					"總成績", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);

			if (leave_checkExam != JOptionPane.OK_OPTION) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Called when the server assigns no file: it clears the temp copies in the background and
	 * restores local file choice with the round reset to 1.
	 */
	public void init() {
		delTempFloder(new File("temp"));

		main.fi_Subject = null;
		main.bt_ChooseFile.setEnabled(true);
		main.bt_RandFile.setEnabled(true);
		main.tx_subject.setEnabled(true);
		main.tx_subject.setText("");
		main.lb_Subject.setText("");
		main.sp_Exam_time.setValue(1);
		main.cb_SaveRemote.setSelected(false);
	}

	/**
	 * 刪除檔案暫存區
	 */
	public void delTempFloder(final File fi_deldir_temp) {
		// Runs on its own thread, so init returns before deletion ends; delete fails on a folder
		// that still has files, so each failure calls deleteFolder and waits a second, giving up
		// after 11 failed delete attempts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				// 最多重試10次
				while (!fi_deldir_temp.delete()) {
					count += 1;
					if (10 < count) {
						break;
					}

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

	public JRadioButton getRa_ShowSubject_no() {
		return ra_ShowSubject_no;
	}

	public JCheckBox getCb_SaveRemote() {
		return cb_SaveRemote;
	}
}
