/*
 * Collects an examinee's details and exam settings in a dialog that sits over a full-screen
 * background frame, then hands the chosen subject file to the Chinese or English exam dialog
 * according to the mode string given to the constructor. A subject file comes from one of three
 * places: a file chooser, a random pick of a .txt file in the mode's subject folder, or files the
 * server sends back over a MINA socket session. Server files queue in ls_request_file and are
 * taken one at a time. The constructor creates every helper dialog before addFrameInList registers
 * them, and the focus listeners use that list to keep enabled, visible dialogs on top of the
 * background. Opening a helper dialog disables this one and closing it re-enables it, while init()
 * resets subject selection and clears the temp folder.
 */
package com.FENVATRA.Client.Look.Exam;

import com.FENVATRA.Client.General.ScoreInfo;
import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.Client.General.ShowContactUs;
import com.FENVATRA.Client.General.setKeyboardEvent;
import com.FENVATRA.Client.Look.Exam.Interface.Chinese;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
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

/**
 * The form widgets are held in fields so that the button listeners, init() and the session handler
 * can read and reset them.
 */
public class Look_Exam_Main extends JDialog implements Chinese{
	private static final long serialVersionUID = 5005586233090024365L;
	/**
	 * Passed to Exam_Subject. The two radio listeners keep it matched to the visible choice, and
	 * it starts true because ra_ShowSubject_yes is preselected.
	 */
	private boolean isShowSubject=true;
	/**
	 * Shown in LeaveCheck's exit dialog; this class only reads it.
	 */
	public float bestScore = 0f;
	private String gExam_mode;
	JFrame jf_background;
	public JTextField tx_name;
	public JTextField tx_identity;
	public JTextField tx_year;
	public JComboBox comboBox;
	public JComboBox comboBox_1;
	protected JTextField tx_subject;
	protected JTextField tx_class;
	protected JTextField tx_seat;
	protected JTextField tx_contact;
	protected JRadioButton ra_ShowSubject_yes;
	protected JSpinner sp_Time_Min;
	protected JSpinner sp_Exam_time;
	protected JLabel lb_Subject;
	protected JLabel lb_SubjectTip;
	protected JLabel lb_connection_status;
	protected JCheckBox cb_SaveLocal;
	protected JCheckBox cb_SaveRemote;
	protected JButton bt_ChooseFile;
	protected JButton bt_RandFile;
	protected File fi_Subject;
	protected File fi_LocalSave;
	/**
	 * Queue of subject files received from the server. The session handler appends to it and drops
	 * leading entries, and setSubjectRandByServer takes from the front. While it holds any file,
	 * LeaveCheck refuses to exit.
	 */
	protected List<File> ls_request_file=new ArrayList<File>();
	/**
	 * Set by the random-pick listener from the mode. If the mode matches neither literal, it keeps
	 * its previous value, which is null on the first click.
	 */
	private String st_Subject_Dir;
	
	/**
	 * Dialogs that showTopFrame_Main raises and setFrameEnable disables; addFrameInList fills it
	 * once.
	 */
	private List<JDialog> ls_frame=new ArrayList<JDialog>();
	
	//set ClientInfo
	Map<String, JComponent> map_ClientInfo;
	
	/**
	 * @return the cb_im
	 */
	public JComboBox getCb_im() {
		return cb_im;
	}

	/**
	 * @return the lb_im
	 */
	public JLabel getLb_im() {
		return lb_im;
	}


	/**
	 * Points at this dialog and is assigned before anything else, so anonymous listeners and
	 * init() can use it.
	 */
	protected Look_Exam_Main main;
	protected Exam exam;
	protected English_Exam english_exam;
	protected ShowOperation_doc sod;
	protected ShowScore_effect sse;
	protected ShowContactUs scu;
	protected ScoreSave_Local ssl;
	protected ScoreSave_Remote ssr;
	protected setKeyboardEvent skbe;
	public int ExamTimes=0;
	public HashMap<Float, ScoreInfo> hmScoreInfo=new HashMap<Float, ScoreInfo>();
	protected JComboBox cb_im;
	protected JLabel lb_im;
	private Object[] cbi_im_item={
			"新注音輸入法",
			"ㄅ半注音輸入法",
			"無蝦米輸入法",
			"倉頡輸入法",
			"大易輸入法"
	};
	
	/**
	 * Chooser for the subject file, opened on the mode's subject folder under the working
	 * directory. al_search reuses this one instance, so the folder last visited is kept between
	 * picks.
	 */
	JFileChooser fc;
	/**
	 * examMode is compared with "Chinese" and "English". Any other value opens the chooser on the
	 * English folder, and the start button then runs neither exam.
	 */
	public Look_Exam_Main(String examMode) {
		setPreferredSize(new Dimension(515, 440));
        	this.gExam_mode=examMode;
		this.main=this;
		if("Chinese".equals(this.gExam_mode)){
			fc=new JFileChooser(new StringBuilder(".").append(File.separator).append("Chinese_Look_Subject").toString());	
		}else{
			fc=new JFileChooser(new StringBuilder(".").append(File.separator).append("English_Look_Subject").toString());	
		}
		// The helper dialogs must exist before addFrameInList stores them, so all the init calls
		// come first.
		initExam();
		initKeyboardEvent();
		initOperation_doc();
		initScore_effect();
		initScoreSave_Remote();
		initContentUs();
		addFrameInList();
		// Shows the undecorated, maximised background frame at once, while this dialog is still
		// being built.
		setBackGround();
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Null layout: each component below is placed by its own setBounds inside the 515 by 440
		// preferred size set above.
		getContentPane().setLayout(null);
		//填入參數
		
		
		
		
		JLabel lb_name_info = new JLabel("\u59D3\u540D\uFF1A");
		lb_name_info.setBounds(71, 12, 36, 17);
		lb_name_info.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_name_info);
		
		tx_name = new JTextField();
		tx_name.setBounds(119, 11, 96, 21);
		getContentPane().add(tx_name);
		tx_name.setColumns(10);
		
		JLabel lb_identity = new JLabel("\u8EAB\u4EFD\u8B49\u5B57\u865F\uFF1A");
		lb_identity.setHorizontalAlignment(SwingConstants.RIGHT);
		lb_identity.setBounds(10, 37, 97, 17);
		lb_identity.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_identity);
		
		tx_identity = new JTextField();
		tx_identity.setBounds(119, 36, 96, 21);
		getContentPane().add(tx_identity);
		tx_identity.setColumns(10);
		((AbstractDocument)tx_identity.getDocument()).setDocumentFilter(new RangeDocumentFilter(tx_identity, 10, true));
		tx_identity.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				System.out.println(Character.toUpperCase(e.getKeyChar()));
				e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
			}
		});
		
		JLabel lb_class = new JLabel("\u73ED\u7D1A\uFF1A");
		lb_class.setBounds(71, 62, 36, 17);
		lb_class.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_class);
		
		tx_class = new JTextField();
		tx_class.setBounds(119, 61, 96, 21);
		getContentPane().add(tx_class);
		tx_class.setColumns(10);
		
		JLabel lb_contact = new JLabel("E-Mail/\u624B\u6A5F\uFF1A");
		lb_contact.setBounds(29, 87, 78, 17);
		lb_contact.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_contact);
		
		tx_contact = new JTextField();
		tx_contact.setBounds(119, 86, 96, 21);
		getContentPane().add(tx_contact);
		tx_contact.setColumns(10);
		
		JLabel lb_birth = new JLabel("\u751F\u65E5\uFF1A");
		lb_birth.setBounds(71, 112, 36, 17);
		lb_birth.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_birth);
		
		// Starts with the current calendar year.
		tx_year = new JTextField(new StringBuilder().append(Calendar.getInstance().get(Calendar.YEAR)).toString());
		// On leaving the field, a two- or three-digit entry has 1911 added, so 89 becomes 2000 and
		// 105 becomes 2016. Non-numeric text stays as typed, and entries of any other length are
		// untouched.
		tx_year.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				try{
					if(tx_year.getText().length()==2||tx_year.getText().length()==3)
						tx_year.setText(new StringBuilder().append(Integer.parseInt(tx_year.getText())+1911).toString());
				}catch(NumberFormatException e){
				}
				
			}
		});
		tx_year.setBounds(119, 111, 68, 21);
		tx_year.setHorizontalAlignment(JTextField.RIGHT);
		getContentPane().add(tx_year);
		tx_year.setColumns(4);
		
		JLabel lb_test_subject = new JLabel("\u6E2C\u9A57\u984C\u76EE\uFF1A");
		lb_test_subject.setBounds(47, 139, 60, 17);
		lb_test_subject.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_test_subject);
		
		Box box_subject = Box.createHorizontalBox();
		box_subject.setBounds(119, 136, 353, 23);
		getContentPane().add(box_subject);
		
		tx_subject = new JTextField();
		// Display only; the path comes from the choosers or the server, not from typing.
		tx_subject.setEnabled(false);
		box_subject.add(tx_subject);
		tx_subject.setColumns(100);
		
		bt_ChooseFile = new JButton("..");
		
		bt_ChooseFile.setMinimumSize(new Dimension(30, 10));
		bt_ChooseFile.addActionListener(al_search);
		box_subject.add(bt_ChooseFile);
		
		bt_RandFile = new JButton("自動抽題");
		box_subject.add(bt_RandFile);
		bt_RandFile.addActionListener(al_RandSearch);
		
		JLabel lb_year = new JLabel("\u897F\u5143(\u5E74)");
		lb_year.setBounds(202, 114, 68, 15);
		getContentPane().add(lb_year);
		
		comboBox = new JComboBox();
		comboBox.setBounds(265, 110, 68, 21);
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}));
		comboBox.setMinimumSize(new Dimension(35, 19));
		getContentPane().add(comboBox);
		
		JLabel lb_month = new JLabel("\u6708");
		lb_month.setBounds(343, 114, 24, 15);
		getContentPane().add(lb_month);
		
		comboBox_1 = new JComboBox();
		comboBox_1.setBounds(375, 111, 68, 21);
		comboBox_1.setModel(new DefaultComboBoxModel(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
		comboBox_1.setMinimumSize(new Dimension(35, 19));
		getContentPane().add(comboBox_1);
		
		JLabel lb_day = new JLabel("\u65E5");
		lb_day.setBounds(456, 114, 33, 15);
		getContentPane().add(lb_day);
		
		JLabel lb_current_subject = new JLabel("\u76EE\u524D\u984C\u76EE\uFF1A");
		lb_current_subject.setBounds(47, 163, 60, 17);
		lb_current_subject.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_current_subject);
		
		lb_Subject = new JLabel("\u672A\u9078\u53D6");
		lb_Subject.setBounds(119, 165, 60, 15);
		lb_Subject.setVisible(true);
		getContentPane().add(lb_Subject);
		
		JLabel lb_test_time = new JLabel("\u6E2C\u9A57\u6642\u9593\uFF1A");
		lb_test_time.setBounds(47, 185, 60, 17);
		lb_test_time.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_test_time);
		
		JLabel lb_test_level = new JLabel("\u6E2C\u9A57\u5225\uFF1A");
		lb_test_level.setBounds(59, 211, 48, 17);
		lb_test_level.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_test_level);
		
		JLabel lb_di = new JLabel("\u7B2C");
		lb_di.setBounds(119, 214, 22, 15);
		getContentPane().add(lb_di);
		
		sp_Time_Min = new JSpinner();
		sp_Time_Min.setBounds(119, 184, 60, 22);
		// Disabled, so the time stays at its default of 10. The model accepts any integer from 1
		// upward with no maximum.
		sp_Time_Min.setEnabled(false);
		sp_Time_Min.setMinimumSize(new Dimension(50, 22));
		sp_Time_Min.setModel(new SpinnerNumberModel(new Integer(10), new Integer(1), null, new Integer(1)));
		getContentPane().add(sp_Time_Min);
	
		sp_Exam_time = new JSpinner();
		sp_Exam_time.setBounds(145, 211, 60, 22);
		sp_Exam_time.setMinimumSize(new Dimension(34, 22));
		// Attempt number, at least 1. The session handler skips this many minus one of the
		// server's files, and init() resets it to 1.
		sp_Exam_time.setModel(new SpinnerNumberModel(new Integer(1), new Integer(1), null, new Integer(1)));
		getContentPane().add(sp_Exam_time);
		
		JLabel lb_times = new JLabel("\u6B21");
		lb_times.setBounds(216, 213, 24, 15);
		getContentPane().add(lb_times);
		
		JLabel lb_show_subject = new JLabel("\u986F\u793A\u6587\u7A3F\uFF1A");
		lb_show_subject.setBounds(47, 239, 60, 17);
		lb_show_subject.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_show_subject);
		
		Box box_show_subject = Box.createHorizontalBox();
		box_show_subject.setBounds(119, 236, 96, 23);
		getContentPane().add(box_show_subject);

		ButtonGroup bg_show_subject = new ButtonGroup();
		
		ra_ShowSubject_no = new JRadioButton("\u5426");
		// Choosing not to show the text reveals a tip naming the selected file, or empty brackets
		// if no file is chosen yet.
		ra_ShowSubject_no.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String st_subject="";
				if(fi_Subject!=null)
					st_subject=fi_Subject.getName();
				lb_SubjectTip.setVisible(true);
				lb_SubjectTip.setText(new StringBuilder().append("請準備【").append(st_subject).append("】試題").toString());
				isShowSubject=false;
			}
		});
		ra_ShowSubject_yes = new JRadioButton("\u662F");
		ra_ShowSubject_yes.setSelected(true);
		ra_ShowSubject_yes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				lb_SubjectTip.setVisible(false);
				isShowSubject=true;
			}
		});
		box_show_subject.add(ra_ShowSubject_no);
		box_show_subject.add(ra_ShowSubject_yes);
		
		bg_show_subject.add(ra_ShowSubject_no);
		bg_show_subject.add(ra_ShowSubject_yes);
		bg_show_subject.getButtonCount();
		
		JLabel lb_filler = new JLabel("");
		box_show_subject.add(lb_filler);
		
		JLabel lb_save_to = new JLabel("\u6210\u7E3E\u5132\u5B58\u65BC\uFF1A");
		lb_save_to.setBounds(35, 265, 72, 17);
		lb_save_to.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_save_to);
		
		cb_SaveLocal = new JCheckBox("\u672C\u6A5F\u8DEF\u5F91");
		cb_SaveLocal.setBounds(119, 263, 96, 23);
		getContentPane().add(cb_SaveLocal);
		cb_SaveLocal.addActionListener(al_SaveLocal);
		
		
		JLabel lb_connection = new JLabel("\u9023\u7DDA\u72C0\u614B\uFF1A");
		lb_connection.setBounds(47, 290, 60, 17);
		lb_connection.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_connection);
		
		lb_connection_status = new JLabel("\u5C1A\u672A\u9023\u7DDA\u81F3\u4E3B\u6A5F");
		lb_connection_status.setBounds(119, 290, 84, 17);
		lb_connection_status.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_connection_status);
		
		
		
		lb_im = new JLabel("輸入法選擇：");
		lb_im.setBounds(35, 312, 72, 21);
		lb_im.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_im);
		
		cb_im = new JComboBox(cbi_im_item);
		cb_im.setModel(new DefaultComboBoxModel(new String[]{
							"傳統注音輸入法", 
							"新注音輸入法", 
							"嘸蝦米輸入法", 
						       "倉頡輸入法", 
						       "大新倉頡輸入法", 
						       "大易輸入法", 
						       "其他輸入法"
		}));
		// Picking the last entry asks for a free-text name and makes it the selection. The combo
		// is editable so that a value outside the list can be held.
		cb_im.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if("其他輸入法".equals(cb_im.getSelectedItem()))
					cb_im.setSelectedItem(JOptionPane.showInputDialog(main, "請在下方填入輸入法", "提示", JOptionPane.PLAIN_MESSAGE));
			}
		});
		cb_im.setBounds(119, 311, 151, 27);
		cb_im.setEditable(true);
		cb_im.setMaximumSize(new Dimension(140, 100));
		getContentPane().add(cb_im);
		
		Box box_hidden = Box.createHorizontalBox();
		box_hidden.setBounds(263, 322, 0, 0);
		getContentPane().add(box_hidden);
		
		
		
		JButton bt_operation_doc = new JButton("\u64CD\u4F5C\u8AAA\u660E");
		bt_operation_doc.setBounds(29, 340, 90, 23);
		bt_operation_doc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This dialog stays disabled until the help dialog's exit button or its window
				// close, via wa_quit, re-enables it.
				main.setEnabled(false);
				sod.setVisible(true);
				sod.setAlwaysOnTop(true);
				sod.setLocationRelativeTo(null);
				if("Chinese".equals(gExam_mode))
					sod.ShowChineseDocInfo();
				else
					sod.ShowEnglishDocInfo();
			}
		});
		getContentPane().add(bt_operation_doc);
		
		JButton bt_contact_us = new JButton("\u806F\u7D61\u6211\u5011");
		bt_contact_us.setBounds(29, 367, 90, 23);
		bt_contact_us.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same pattern as the help button: the contact dialog's exit button or wa_quit
				// re-enables this dialog.
				main.setEnabled(false);
				scu.setAlwaysOnTop(true);
				scu.setLocationRelativeTo(null);
				scu.show();
			}
		});
		getContentPane().add(bt_contact_us);
		
		Box box_buttons = Box.createHorizontalBox();
		box_buttons.setBounds(314, 363, 158, 23);
		getContentPane().add(box_buttons);
		
		JButton bt_start_exam = new JButton("\u958B\u59CB\u6E2C\u9A57");
		bt_start_exam.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Personal fields are checked first, then the subject file. Either failure returns
				// before any field is locked.
				if(checkPersonInfo()){
					if(fi_Subject==null){
						JOptionPane.showConfirmDialog(main, "尚未選取檔案", "錯誤", JOptionPane.DEFAULT_OPTION);
						return;
					}
					// Locks the inputs whose widgets go into map_ClientInfo, so their values
					// cannot change while the exam reads them.
					tx_class.setEnabled(false);
					tx_contact.setEnabled(false);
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
				}else{
					return;
				}
				if(fi_Subject!=null){
					// Widgets are passed by reference under fixed keys, so the exam reads their
					// current values. The day combo is stored under tx_date and the month combo
					// under tx_mon.
					map_ClientInfo=new HashMap<String, JComponent>();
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
					// This dialog is hidden first. showTopFrame_Main then raises each registered
					// dialog that is still enabled and visible, which includes the exam dialog if
					// Exam_Subject has shown it.
					main.setEnabled(false);
					main.setVisible(false);
					if(gExam_mode=="Chinese")
						exam.Exam_Subject(fi_Subject,fi_LocalSave,isShowSubject,map_ClientInfo,main,ssr);
					else if(gExam_mode=="English")
						english_exam.Exam_Subject(fi_Subject,fi_LocalSave,isShowSubject,map_ClientInfo,main,ssr);
					showTopFrame_Main();
				}else{
					JOptionPane.showConfirmDialog(main, "尚未選取檔案", "錯誤", JOptionPane.DEFAULT_OPTION);
					return;
				}
				
				
			}
		});
		box_buttons.add(bt_start_exam);
		
		Component rigidArea = Box.createRigidArea(new Dimension(20, 20));
		box_buttons.add(rigidArea);
		
		JButton bt_leave = new JButton("\u96E2\u958B");
		bt_leave.addActionListener(quit);
		box_buttons.add(bt_leave);
		
		lb_SubjectTip = new JLabel("\u8ACB\u6E96\u5099\u8A66\u984C");
		lb_SubjectTip.setHorizontalAlignment(SwingConstants.CENTER);
		lb_SubjectTip.setBounds(271, 340, 201, 15);
		getContentPane().add(lb_SubjectTip);
		
		
		cb_SaveRemote = new JCheckBox("\u4E3B\u6A5F\u6216IP\u4F4D\u7F6E");
		cb_SaveRemote.setBounds(220, 263, 121, 23);
		getContentPane().add(cb_SaveRemote);
		cb_SaveRemote.addActionListener(al_SaveRemote);
		
		JLabel lb_minute = new JLabel("\u5206\u9418");
		lb_minute.setBounds(185, 187, 42, 15);
		getContentPane().add(lb_minute);
		
		JLabel lb_seat = new JLabel("座號：");
		lb_seat.setHorizontalAlignment(SwingConstants.RIGHT);
		lb_seat.setBounds(230, 65, 57, 15);
		getContentPane().add(lb_seat);
		
		tx_seat = new JTextField();
		tx_seat.setBounds(299, 61, 96, 21);
		getContentPane().add(tx_seat);
		tx_seat.setColumns(10);
		// Each time this dialog gains focus, the registered dialogs are pushed back on top so the
		// background frame cannot cover them.
		addWindowFocusListener(new WindowFocusListener() {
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
		this.pack();
		this.setLocationRelativeTo(null);
	}
	/**
	 * The panel checks for background.jpg in the working directory once, when it is created. If
	 * the file exists, the image is reloaded on every paint and stretched to the panel. Otherwise
	 * the fill colour is set on the content pane, which is this same panel, before it paints.
	 */
	public void setBackGround(){
		jf_background=new JFrame();
		// Clicking the background gives it focus, and this listener then brings this dialog and
		// the registered dialogs back to the front.
		jf_background.addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(WindowEvent e) {
				System.out.println("backfocus - lose");
			}
			public void windowGainedFocus(WindowEvent e) {
				System.out.println("backfocus");
				showTopFrame_BackGround();
			}
		});
		JPanel panel = new JPanel(){
			File check=new File("background.jpg");
			@Override
			protected void paintComponent(Graphics g) {
				if (check.exists()) {
					Image image = new ImageIcon("background.jpg").getImage();
					super.paintComponent(g);
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				}else{
					jf_background.getContentPane().setBackground(new Color(100,149,237));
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
     * Exit ends the whole JVM, but only after LeaveCheck approves.
     */
    ActionListener quit=new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            if(Look_Exam_Main.this.LeaveCheck()){
	            System.exit(0);
            }
            		
        }
    };
    /**
     * Checking the box opens a save dialog at the working directory, and cancelling it unchecks
     * the box. Unchecking does not clear fi_LocalSave; the start button passes it to Exam_Subject
     * whatever the box shows.
     */
    ActionListener al_SaveLocal=new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(cb_SaveLocal.isSelected()){
				JFileChooser fc=new JFileChooser(new StringBuilder(".").append(File.separator).toString()); 
				if(fc.showSaveDialog(main)==JFileChooser.CANCEL_OPTION){
					cb_SaveLocal.setSelected(false);
					return;
				}
				fi_LocalSave=fc.getSelectedFile();
				if(fi_LocalSave==null)
					cb_SaveLocal.setSelected(false);
			}
		}
	};
    /**
     * Checking the box opens the server dialog and disables this one. ssr's cancel button, its
     * window close, or a server reply re-enables it.
     */
    ActionListener al_SaveRemote=new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(cb_SaveRemote.isSelected()){
				ssr.setLocationRelativeTo(main);
				main.setEnabled(false);
				main.setAlwaysOnTop(false);
				ssr.show();
			}
		}
	};
	/**
	 * A save dialog is shown, so a typed name that does not exist yet is also accepted. Only
	 * cancel leaves the current selection unchanged.
	 */
	ActionListener al_search=new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(fc.showSaveDialog(main)==JFileChooser.CANCEL_OPTION)
				return;
			fi_Subject=fc.getSelectedFile();
			if(fi_Subject!=null){
				tx_subject.setText(fi_Subject.getPath());
				lb_Subject.setText(fi_Subject.getName());
				lb_SubjectTip.setText(new StringBuilder().append("請準備【").append(fi_Subject.getName()).append("】試題").toString());
			}
		}
	};
	
	ActionListener al_RandSearch=new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
				System.out.print(gExam_mode);
			if(gExam_mode=="Chinese"){
				
				st_Subject_Dir="Chinese_Look_Subject";
			}
			if(gExam_mode=="English"){
				st_Subject_Dir="English_Look_Subject";
			}
			
			boolean isHave_File=false;
			// The scan first confirms that at least one .txt file exists, because
			// Rand_getSubjectFile_getFile redraws until it finds one and would otherwise keep
			// recursing. A missing folder or a null path raises NullPointerException, which the
			// catch below reports.
			try{
				File fi_chinese_dir=new File(st_Subject_Dir);
				for(int i=0;i<fi_chinese_dir.listFiles().length;i++){
					if(fi_chinese_dir.listFiles()[i].isFile()&&fi_chinese_dir.listFiles()[i].getName().toLowerCase().endsWith(".txt")){
						isHave_File=true;
						break;
					}
				}
				
				if(isHave_File){
					fi_Subject = Rand_getSubjectFile_getFile(st_Subject_Dir);
					if(fi_Subject!=null){
						tx_subject.setText(fi_Subject.getPath());
						lb_Subject.setText(fi_Subject.getName());
						lb_SubjectTip.setText(new StringBuilder().append("請準備【").append(fi_Subject.getName()).append("】試題").toString());
					}
				}
			}catch(NullPointerException e1){
				JOptionPane.showConfirmDialog(main, new StringBuilder().append("無法抽取題目-請聯絡相關人員").append(e1).toString(), "提示", JOptionPane.DEFAULT_OPTION);	
			}
		}
	};
	
    /**
     * Shared by the helper dialogs: closing one re-enables this dialog and only hides the closed
     * one.
     */
    WindowAdapter wa_quit=new WindowAdapter(){
		public void windowClosing(WindowEvent e) {
			main.setEnabled(true);
			e.getComponent().setVisible(false);
		}    	
    };
	
	/**
	 * Disables every registered dialog, this one included; nothing in this file re-enables them as
	 * a group.
	 */
	public void setFrameEnable(){
		for(int i=0;i<ls_frame.size();i++){
			this.ls_frame.get(i).setEnabled(false);
		}
	}
	/**
	 * Re-applies this dialog's own visibility, then raises the registered dialogs so they stay
	 * above the full-screen background after it is clicked.
	 */
	public void showTopFrame_BackGround(){
		main.setVisible(main.isVisible());
		showTopFrame_Main();
	}
	/**
	 * Only dialogs that are both enabled and visible are re-shown and pinned on top, so a dialog
	 * disabled while a helper is open stays where it is.
	 */
	public void showTopFrame_Main(){
		for(int i=0;i<ls_frame.size();i++){
			if(ls_frame.get(i).isEnabled()&&ls_frame.get(i).isVisible()){
				ls_frame.get(i).setVisible(true);
				ls_frame.get(i).setAlwaysOnTop(true);
			}
		}
	}
	/**
	 * Each dialog must already be created, which is why this runs after all the init methods in
	 * the constructor; a null entry would fail inside showTopFrame_Main.
	 */
	public void addFrameInList(){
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
	 * Draws a random index among all directory entries and recurses until the entry is a regular
	 * .txt file. For example, with entries a.txt, notes and b.txt, a draw landing on notes
	 * triggers another draw. Each call lists the directory again, and the caller must ensure a
	 * .txt file exists.
	 */
	public File Rand_getSubjectFile_getFile(String path){
		 File fi_rt=null;
		 File fi_chinese_dir=new File(path);
		 int index=util.getRandom(0,fi_chinese_dir.listFiles().length-1);

		 if(fi_chinese_dir.listFiles()[index].isFile()&&fi_chinese_dir.listFiles()[index].getName().toLowerCase().endsWith(".txt")){
			 fi_rt=fi_chinese_dir.listFiles()[index];
		 }else{
			 fi_rt=Rand_getSubjectFile_getFile(path);
		 }
		 return fi_rt;
	}

	public void initExam() {
		exam=new Exam();
		english_exam=new English_Exam();
	}
	public void initKeyboardEvent() {
		skbe=new setKeyboardEvent();
		skbe.addWindowListener(wa_quit);
	}
	public void initOperation_doc(){
		sod=new ShowOperation_doc();
		sod.addWindowListener(wa_quit);
		sod.bt_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				sod.setVisible(false);
			}
		});
	}
	/**
	 * Wires the server dialog. Enter starts an asynchronous request, and cancel or closing the
	 * window both restore this dialog and reset the subject state through init().
	 */
	public void initScoreSave_Remote(){
		ssr=new ScoreSave_Remote();
		ssr.bt_enter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// A new connector and config are built on each click. The codec sends and
					// receives Message objects by Java serialization, resolving classes through
					// MessageClassLoader.
					SocketConnector connector = new SocketConnector();
					SocketConnectorConfig config = new SocketConnectorConfig();
					config.setConnectTimeout(30);
					config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
					Message ms = new Message();
					// The request type follows the mode; if neither literal matches, the type is
					// left unset.
					if(gExam_mode=="Chinese")
						ms.setType(Message.msgType.request_chinese_look);
					if(gExam_mode=="English")
						ms.setType(Message.msgType.request_english_look);
					// The host comes from ssr's text field and the port is fixed at 10101. The
					// connect is asynchronous, so this listener returns at once and any reply
					// arrives in ClientSessionHandler.
					ConnectFuture cf = connector.connect(new InetSocketAddress(ssr.tf_ip.getText(),10101), new ClientSessionHandler(ms), config);
					cf.addListener(new IoFutureListener() {
						// Runs on a MINA thread, so the failure dialog is posted to the Swing
						// event thread.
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
					JOptionPane.showConfirmDialog(ssr, "埠號格式錯誤", "錯誤", JOptionPane.DEFAULT_OPTION);
				}
			}
		});
		
		ssr.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				main.setEnabled(true);
				main.setAlwaysOnTop(true);
				e.getComponent().setVisible(false);
				cb_SaveRemote.setSelected(false);
				lb_connection_status.setText("尚未連線至主機");
				lb_connection_status.setForeground(Color.BLACK);			
				init();
			}    	
	    });
		ssr.bt_cancal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				main.setAlwaysOnTop(true);
				ssr.setVisible(false);
				cb_SaveRemote.setSelected(false);
				lb_connection_status.setText("尚未連線至主機");
				lb_connection_status.setForeground(Color.BLACK);			
				init();
			}
		});
		
		
	}
	public void initScore_effect(){
		sse=new ShowScore_effect();
	}
	public void initContentUs() {
		scu=new ShowContactUs();
		scu.addWindowListener(wa_quit);
		scu.bt_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				scu.setVisible(false);
			}
		});
	}
	
	/**
	 * Checks name, ID, class and seat in that order and reports only the first failure. Contact
	 * and birth date are not checked.
	 */
	public boolean checkPersonInfo(){
		if(!checkLen(tx_name.getText(), 0)){
			JOptionPane.showConfirmDialog(main, "請填　[ 姓名 ]", "錯誤", JOptionPane.DEFAULT_OPTION);
			return false;
		}
		else if(!checkID(tx_identity.getText())){
			JOptionPane.showConfirmDialog(main, "身份證號碼　錯誤", "錯誤", JOptionPane.DEFAULT_OPTION);
			return false;
		}
		else if(!checkLen(tx_class.getText(), 0)){
			JOptionPane.showConfirmDialog(main, "請填　[ 班級 ]", "錯誤", JOptionPane.DEFAULT_OPTION);
			return false;
		} 
		else if(!checkLen(tx_seat.getText(), 0)){
			JOptionPane.showConfirmDialog(main, "請填　[ 座號 ]", "錯誤", JOptionPane.DEFAULT_OPTION);
			return false;
		}
		return true;
	}
	/**
	 * Requires ten characters: a letter followed by nine digits. The letter becomes a two-digit
	 * code, and the last digit must equal the check digit computed from the first ten digits. For
	 * example, A123456789 becomes 10123456789, its weighted digit sum is 121, and 121 % 10 = 1
	 * gives a check digit of 9, which matches.
	 */
	public boolean checkID(String id) {
	    int id_len = id.length();
	    if (id_len != 10) 
	        return false;
		char firstChar = 0;
	    id=id.toUpperCase();
	    firstChar=id.charAt(0);
	    int asciiNum=(int)firstChar;
	    // After uppercasing, only codes 65 to 122 pass here. Codes beyond Z fall outside
	    // letterCodes and end in the catch below.
	    if (65 > asciiNum || asciiNum > 122)
	        return false;
	     
	    for (int i = 1; i < id_len; i++) {                        
	        char chr = id.charAt(i);
	        if (chr > '9' || chr < '0')        
	            return false;
	    }
	    try {                
	   
	        // 1.英文字母轉ID
	        int[] letterCodes = {
	                10, 11, 12, 13, 14, 15, 16, 17, 34, 18, 19, 20, 21, 22, 35, // A~O
	                23, 24, 25, 26, 27, 28, 29, 32, 30, 31, 33 // P~Z
	        };    
	        // firstChar - 'A' indexes the 26-entry table, so the result is the two-digit code
	        // followed by the nine digits, eleven characters in all.
	        id = letterCodes[firstChar - 'A'] + id.substring(1);            
	         
	        // 2.計算加權合    
	        int sum = id.charAt(0) - '0';
	        for (int i = 1; i < 10; i++) 
	            sum += (id.charAt(i)) * (10 - i);        
	         
	        // 3.求出檢查碼
	        int checksum = (10 - sum % 10) % 10;
	        // 4.檢查碼=id[10]，通過
	        if (checksum == (id.charAt(10) - '0')) {    
	            return true;
	        }else{
	            return false;    
	        }
	    } catch (Exception e) {
	        return false;    
	    }
	}
	/**
	 * True only when the length exceeds minLen; with 0 this means non-empty, and a field of spaces
	 * passes.
	 */
	public boolean checkLen(String str,int minLen){
		int strLen=str.length();
		if(strLen>minLen)
			return true;
		return false;
	}
	/**
	 * One handler per connect: it sends the request Message as soon as the session opens and
	 * processes the reply.
	 */
	public class ClientSessionHandler extends IoHandlerAdapter {
		private Object msg;
		public ClientSessionHandler(Object msg) {
			this.msg = msg;
		}
		public void sessionOpened(IoSession session) throws Exception {
			session.write(msg);
		}
		/**
		 * 到伺服器傳過來的回應訊息
		 */
		public void messageReceived(IoSession session, Object message) throws Exception {
			// Up to five files are taken from the reply. Each non-null one is copied into temp
			// under its own name, but the list keeps the File objects from the message, not the
			// copies.
			Message msg = (Message) message;
			String folder="temp";
			final List<File> received=new ArrayList<File>();
			if(msg.getFile1()!=null){
				received.add((msg.getFile1()));
				util_File.Copy(msg.getFile1(), new StringBuilder().append(folder).append("/").append(msg.getFile1().getName()).toString());
			}
			if(msg.getFile2()!=null){
				received.add((msg.getFile2()));
				util_File.Copy(msg.getFile2(), new StringBuilder().append(folder).append("/").append(msg.getFile2().getName()).toString());
			}
			if(msg.getFile3()!=null){
				received.add((msg.getFile3()));
				util_File.Copy(msg.getFile3(), new StringBuilder().append(folder).append("/").append(msg.getFile3().getName()).toString());
			}
			if(msg.getFile4()!=null){
				received.add((msg.getFile4()));
				util_File.Copy(msg.getFile4(), new StringBuilder().append(folder).append("/").append(msg.getFile4().getName()).toString());
			}
			if(msg.getFile5()!=null){
				received.add((msg.getFile5()));
				util_File.Copy(msg.getFile5(), new StringBuilder().append(folder).append("/").append(msg.getFile5().getName()).toString());
			}
				
			// Queue and widget updates are posted to the Swing thread because this method runs on
			// a MINA thread.
			SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			ls_request_file.addAll(received);
			ssr.setVisible(false);
			
			// Drops the first sp_Exam_time minus one files. For attempt 3 with five files, two are
			// removed and the third ends up at the front; the loop stops early if the list
			// empties.
			for(int i=0;i<Integer.parseInt(new StringBuilder().append(sp_Exam_time.getValue()).toString())-1&&ls_request_file.size()!=0;i++){
				ls_request_file.remove(0);
			}
			// Nothing left for this attempt, so the remote choice is undone and init() restores
			// manual selection.
			if(ls_request_file.size()==0){
				cb_SaveRemote.setSelected(false);
				main.setEnabled(true);
				JOptionPane.showConfirmDialog(main, "Server未指定題組", "錯誤", JOptionPane.DEFAULT_OPTION);
				init();
				return;
			}
			
			lb_connection_status.setText("已成功連線至主機");
			lb_connection_status.setForeground(Color.RED);
			
			// The server now decides the subject, so manual and random choosing stay disabled
			// until init() re-enables them.
			fi_Subject=null;
			bt_ChooseFile.setEnabled(false);
			bt_RandFile.setEnabled(false);
			tx_subject.setEnabled(false);
			
			setSubjectRandByServer();
			main.setEnabled(true);
			main.setAlwaysOnTop(true);
			session.close();
			}
			});
		}
	
		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("session closed from Client");
		}
		/**
		 * Any session error just closes the session, and no message is shown to the user.
		 */
		public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
			session.close();
		}
	}
	/**
	 * Takes the head of the queue as the subject and removes it, so each call advances by one. An
	 * empty queue leaves the current subject as it is, and here the path field shows only the file
	 * name.
	 */
	public void setSubjectRandByServer(){
		if(ls_request_file!=null&&ls_request_file.size()>0){
			fi_Subject=ls_request_file.get(0);
			tx_subject.setText(fi_Subject.getName());
			lb_Subject.setText(fi_Subject.getName());
			ls_request_file.remove(fi_Subject);
		}
	}
	/**
	 * Exit is refused while queued server files remain; otherwise it needs OK in the score dialog.
	 */
	public boolean LeaveCheck(){
		if(ls_request_file!=null&&ls_request_file.size()>0)
			return false;
		
		if(JOptionPane.showConfirmDialog(main, 
				new StringBuilder().append("請監考老師登記完成績後，在跳離視窗。")
						.append(" \n\n")
						.append("最高分：").append(bestScore)
						.append("\n\n")
						.append("按下確定後離開軟體").toString(),"總成績", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE)!=JOptionPane.OK_OPTION){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns subject selection to its state before any server reply: temp copies are deleted in
	 * the background, choosing is re-enabled, and the attempt number goes back to 1. Files queued
	 * in ls_request_file are not cleared here.
	 */
	public void init(){
		delTempFloder(new File("temp"));
		main.fi_Subject=null;
		main.bt_ChooseFile.setEnabled(true);
		main.bt_RandFile.setEnabled(true);
		main.tx_subject.setEnabled(true);
		main.tx_subject.setText("");
		main.lb_Subject.setText("");
		main.sp_Exam_time.setValue(1);
		main.cb_SaveRemote.setSelected(false);
	}
	
	/**
	 * Runs off the Swing thread. delete() succeeds only once the folder is empty or gone, so each
	 * failure empties it with deleteFolder and waits one second. This gives at most 11 delete
	 * attempts, about ten seconds, before giving up.
	 */
	public void delTempFloder(File fi_deldir_temp){
		
		new Thread(new Runnable() {
			public void run() {
				int count=0;
				while(true){
					if(fi_deldir_temp.delete())
						break;
					if(++count>10)
						break;
					util_File.deleteFolder(fi_deldir_temp);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
				}
			};
		}).start();
		
	}

	/**
	 * @return the ra_ShowSubject_no
	 */
	public JRadioButton getRa_ShowSubject_no() {
		return ra_ShowSubject_no;
	}
	/**
	 * Declared here but assigned in the constructor before any listener reads it.
	 */
	private JRadioButton ra_ShowSubject_no;
	public JCheckBox getCb_SaveRemote() {
		return cb_SaveRemote;
	}
	
}
