package com.FENVATRA.Client.Look.Practice;

import com.FENVATRA.Client.General.ScoreInfo;
import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.Client.General.ShowContactUs;
import com.FENVATRA.Client.General.setKeyboardEvent;
import com.FENVATRA.Client.Look.Practice.Interface.Chinese;
import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.util.CustomComponent.RangeDocumentFilter;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_File;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

public class Look_Practice_Main extends JDialog implements Chinese {

	private static final long serialVersionUID = 5005586233090024365L;
	private boolean isShowSubject = true;
	public float bestScore = 0; // 最高分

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
	protected List<File> ls_request_file = new ArrayList<File>();
	private String st_Subject_Dir;
	
	private List<JDialog> ls_frame = new ArrayList<JDialog>();
	Map<String, JComponent> map_ClientInfo;
	
	protected Look_Practice_Main main;
	protected Exam exam;
	protected English_Exam english_exam;
	protected ShowOperation_doc sod;
	protected ShowScore_effect sse;
	protected ShowContactUs scu;
	protected ScoreSave_Local ssl;
	protected ScoreSave_Remote ssr;
	protected setKeyboardEvent skbe;
	
	public int ExamTimes = 0;
	
	public HashMap<Float,ScoreInfo> hmScoreInfo = new HashMap<Float,ScoreInfo>();

	public JComboBox getCb_im() {
		return cb_im;
	}

	public JLabel getLb_im() {
		return lb_im;
	}

	// 輸入法
	protected JComboBox cb_im;
	protected JLabel lb_im;
	private Object[] cbi_im_item = {
			"新注音輸入法",
			"ㄅ半注音輸入法",
			"無蝦米輸入法",
			"倉頡輸入法",
			"大易輸入法" 
			};

	JFileChooser fc;

	public Look_Practice_Main(String _gExam_mode) {
		setPreferredSize(new Dimension(530, 450));

		gExam_mode = _gExam_mode;
		main = this;

		// open file dialog
		if ("Chinese".equals(gExam_mode)) {
			fc = new JFileChooser(new StringBuilder(".").append(File.separator)
					.append("Chinese_Look_Subject").toString());
		} else {
			fc = new JFileChooser(new StringBuilder(".").append(File.separator)
					.append("English_Look_Subject").toString());
		}

		/********************* init var *************************/
		initExam();
		initKeyboardEvent();
		initOperation_doc();
		initScore_effect();
		initScoreSave_Remote();
		initContentUs();
		addFrameInList();
		setBackGround();
		

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(null);

		/*************************************************************************/
		JLabel lb_name_info = new JLabel("姓名：");
		lb_name_info.setBounds(91, 11, 36, 17);
		lb_name_info.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_name_info);

		tx_name = new JTextField();
		tx_name.setBounds(139, 10, 96, 21);
		getContentPane().add(tx_name);
		tx_name.setColumns(10);

		tx_identity = new JTextField();
		tx_identity.setBounds(139, 35, 96, 21);
		getContentPane().add(tx_identity);
		tx_identity.setColumns(10);
		((AbstractDocument) tx_identity.getDocument()).setDocumentFilter(new RangeDocumentFilter(
				tx_identity, 10, true));
		tx_identity.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				System.out.println(Character.toUpperCase(e.getKeyChar()));
				e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
				
			}
		});
		
		JLabel lb_class = new JLabel("班級：");
		lb_class.setBounds(91, 61, 36, 17);
		lb_class.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_class);

		tx_class = new JTextField();
		tx_class.setBounds(139, 60, 96, 21);
		getContentPane().add(tx_class);
		tx_class.setColumns(10);

		JLabel lb_contact = new JLabel("E-Mail/手機：");
		lb_contact.setBounds(49, 86, 78, 17);
		lb_contact.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_contact);

		tx_contact = new JTextField();
		tx_contact.setBounds(139, 85, 96, 21);
		getContentPane().add(tx_contact);
		tx_contact.setColumns(10);

		JLabel lb_birthday = new JLabel("生日：");
		lb_birthday.setBounds(91, 111, 36, 17);
		lb_birthday.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_birthday);

		tx_year = new JTextField(new StringBuilder(String.valueOf(Calendar.getInstance()
				.get(Calendar.YEAR))).toString());
		tx_year.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent arg0) {
				// 民國年轉為西元年
				try {
					if (tx_year.getText().length() == 2
							|| tx_year.getText().length() == 3)
						tx_year.setText(new StringBuilder(String.valueOf(Integer
								.parseInt(tx_year.getText()) + 1911)).toString());
				} catch (NumberFormatException e) {
				}
			}
		});
		tx_year.setBounds(139, 110, 66, 21);
		tx_year.setHorizontalAlignment(SwingConstants.RIGHT);
		getContentPane().add(tx_year);
		tx_year.setColumns(4);
		/*************************************************************************/
		JLabel lb_exam_subject = new JLabel("測驗題目：");
		lb_exam_subject.setBounds(67, 138, 60, 17);
		lb_exam_subject.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_exam_subject);

		Box box_subject = Box.createHorizontalBox();
		box_subject.setBounds(139, 135, 353, 23);
		getContentPane().add(box_subject);

		tx_subject = new JTextField();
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

		JLabel lb_year = new JLabel("西元(年)");
		lb_year.setBounds(214, 113, 65, 15);
		getContentPane().add(lb_year);
		
		comboBox = new JComboBox();
		comboBox.setBounds(282, 110, 66, 21);
		comboBox.setMinimumSize(new Dimension(35, 19));
		comboBox.setModel(new DefaultComboBoxModel(new String[] { "1", "2",
				"3", "4", "5", "6", "7", "8", "9", "10", "11", "12" }));
		getContentPane().add(comboBox);
		
		JLabel lb_month = new JLabel("月");
		lb_month.setBounds(368, 113, 22, 15);
		getContentPane().add(lb_month);
		
		comboBox_1 = new JComboBox();
		comboBox_1.setBounds(410, 109, 66, 21);
		comboBox_1.setMinimumSize(new Dimension(35, 19));
		comboBox_1.setModel(new DefaultComboBoxModel(new String[] { "1", "2",
				"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
				"14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
				"24", "25", "26", "27", "28", "29", "30", "31" }));
		getContentPane().add(comboBox_1);
		
		JLabel lb_day = new JLabel("日");
		lb_day.setBounds(442, 113, 22, 15);
		getContentPane().add(lb_day);

		JLabel lb_current_subject = new JLabel("目前題目：");
		lb_current_subject.setBounds(67, 162, 60, 17);
		lb_current_subject.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_current_subject);

		lb_Subject = new JLabel("未選取");
		lb_Subject.setBounds(139, 164, 66, 15);
		lb_Subject.setVisible(true);
		getContentPane().add(lb_Subject);

		JLabel lb_exam_time = new JLabel("測驗時間：");
		lb_exam_time.setBounds(67, 184, 60, 17);
		lb_exam_time.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_exam_time);

		JLabel lb_exam_level = new JLabel("測驗別：");
		lb_exam_level.setBounds(79, 210, 48, 17);
		lb_exam_level.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_exam_level);

		JLabel lb_exam_no_prefix = new JLabel("第");
		lb_exam_no_prefix.setBounds(139, 212, 22, 15);
		getContentPane().add(lb_exam_no_prefix);

		sp_Time_Min = new JSpinner();
		sp_Time_Min.setBounds(139, 183, 60, 22);
		sp_Time_Min.setMinimumSize(new Dimension(50, 22));
		sp_Time_Min.setModel(new SpinnerNumberModel(new Integer(10),
				new Integer(1), null, new Integer(1)));
		getContentPane().add(sp_Time_Min);

		sp_Exam_time = new JSpinner();
		sp_Exam_time.setBounds(167, 208, 56, 22);
		sp_Exam_time.setMinimumSize(new Dimension(34, 22));
		sp_Exam_time.setModel(new SpinnerNumberModel(new Integer(1),
				new Integer(1), null, new Integer(1)));
		getContentPane().add(sp_Exam_time);

		JLabel lb_times = new JLabel("次");
		lb_times.setBounds(236, 212, 27, 15);
		getContentPane().add(lb_times);

		JLabel lb_show_subject = new JLabel("顯示文稿：");
		lb_show_subject.setBounds(67, 238, 60, 17);
		lb_show_subject.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_show_subject);

		Box box_show_subject = Box.createHorizontalBox();
		box_show_subject.setBounds(139, 235, 111, 23);
		getContentPane().add(box_show_subject);

		ButtonGroup bgroup_show_subject = new ButtonGroup();
		ra_ShowSubject_no = new JRadioButton("否");
		ra_ShowSubject_no.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String st_subject = "";
				if (fi_Subject != null) {
					st_subject = fi_Subject.getName();
				}
				lb_SubjectTip.setVisible(true);
				lb_SubjectTip.setText(new StringBuilder("請準備【")
						.append(st_subject).append("】試題").toString());

				isShowSubject = false;
			}

		});

		ra_ShowSubject_yes = new JRadioButton("是");
		ra_ShowSubject_yes.setSelected(true);
		ra_ShowSubject_yes.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				lb_SubjectTip.setVisible(false);
				isShowSubject = true;
			}

		});

		box_show_subject.add(ra_ShowSubject_no);
		box_show_subject.add(ra_ShowSubject_yes);
		bgroup_show_subject.add(ra_ShowSubject_no);
		bgroup_show_subject.add(ra_ShowSubject_yes);
		bgroup_show_subject.getButtonCount();

		JLabel lb_empty = new JLabel("");
		box_show_subject.add(lb_empty);

		JLabel lb_save_to = new JLabel("成績儲存於：");
		lb_save_to.setBounds(55, 264, 72, 17);
		lb_save_to.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_save_to);

		cb_SaveLocal = new JCheckBox("本機路徑");
		cb_SaveLocal.setBounds(139, 262, 96, 23);
		getContentPane().add(cb_SaveLocal);
		cb_SaveLocal.addActionListener(al_SaveLocal);

		JLabel lb_connection = new JLabel("連線狀態：");
		lb_connection.setBounds(67, 289, 60, 17);
		lb_connection.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_connection);

		lb_connection_status = new JLabel("尚未連線至主機");
		lb_connection_status.setBounds(139, 289, 84, 17);
		lb_connection_status.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_connection_status);

		lb_im = new JLabel("輸入法選擇：");
		lb_im.setBounds(49, 313, 72, 17);
		lb_im.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		getContentPane().add(lb_im);

		cb_im = new JComboBox(cbi_im_item);
		cb_im.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if("其他輸入法".equals(cb_im.getSelectedItem()))
					cb_im.setSelectedItem(JOptionPane.showInputDialog(main, "請在下方填入輸入法", "提示", JOptionPane.PLAIN_MESSAGE));
				
			}
		});
		cb_im.setModel(new DefaultComboBoxModel(new String[] { "傳統注音輸入法",
				"新注音輸入法", "嘸蝦米輸入法", "倉頡輸入法", "大新倉頡輸入法", "大易輸入法","其他輸入法" }));
		cb_im.setBounds(139, 310, 158, 24);
		cb_im.setEditable(true);
		cb_im.setMaximumSize(new Dimension(140, 100));
		getContentPane().add(cb_im);

		Box box_hidden = Box.createHorizontalBox();
		box_hidden.setBounds(139, 334, 0, 0);
		getContentPane().add(box_hidden);

		JButton bt_operation_doc = new JButton("操作說明");
		bt_operation_doc.setBounds(46, 338, 93, 23);
		bt_operation_doc.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				main.setEnabled(false);
				sod.setVisible(true);
				sod.setAlwaysOnTop(true);
				sod.setLocationRelativeTo(null);
				if ("Chinese".equals(gExam_mode)) {
					sod.ShowChineseDocInfo();
				} else {
					sod.ShowEnglishDocInfo();

				}
			}

		});

		getContentPane().add(bt_operation_doc);

		JButton bt_contact_us = new JButton("聯絡我們");
		bt_contact_us.setBounds(46, 365, 93, 23);
		bt_contact_us.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				main.setEnabled(false);
				scu.setAlwaysOnTop(true);
				scu.setLocationRelativeTo(null);
				scu.show();
			}

		});
		getContentPane().add(bt_contact_us);

		Box box_buttons = Box.createHorizontalBox();
		box_buttons.setBounds(334, 365, 158, 23);
		getContentPane().add(box_buttons);

		JButton bt_start_exam = new JButton("開始測驗");
		bt_start_exam.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// 確定人員資料正確
				if (checkPersonInfo()) {
					if (fi_Subject == null) {
						JOptionPane.showConfirmDialog(main, "尚未選取檔案", "錯誤",
								JOptionPane.DEFAULT_OPTION);
						return;
					}
					// 開始測驗時特定欄位不可任意更動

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

					if (fi_Subject != null) {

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

						if (gExam_mode == "Chinese") {
							if (exam != null) {
								exam.Exam_Subject(fi_Subject, fi_LocalSave,
										isShowSubject, map_ClientInfo, main,
										ssr);
							} else {
								exam = new Exam();
								exam.Exam_Subject(fi_Subject, fi_LocalSave,
										isShowSubject, map_ClientInfo, main,
										ssr);
							}
						} else if (gExam_mode == "English") {

							if (exam != null) {
								english_exam.Exam_Subject(fi_Subject,
										fi_LocalSave, isShowSubject,
										map_ClientInfo, main, ssr);
							} else {
								english_exam = new English_Exam();
								english_exam.Exam_Subject(fi_Subject,
										fi_LocalSave, isShowSubject,
										map_ClientInfo, main, ssr);
							}

						}

						showTopFrame_Main();

					} else {
						JOptionPane.showConfirmDialog(main, "尚未選取檔案", "錯誤",
								JOptionPane.DEFAULT_OPTION);

					}
				}

			}
		});

		box_buttons.add(bt_start_exam);

		java.awt.Component rigid_area = Box
				.createRigidArea(new Dimension(20, 20));
		box_buttons.add(rigid_area);

		JButton bt_leave = new JButton("離開");
		bt_leave.addActionListener(quit);
		box_buttons.add(bt_leave);

		lb_SubjectTip = new JLabel("請準備試題");
		lb_SubjectTip.setHorizontalAlignment(SwingConstants.CENTER);
		lb_SubjectTip.setBounds(291, 342, 201, 15);
		getContentPane().add(lb_SubjectTip);
					
		cb_SaveRemote = new JCheckBox("主機或IP位置");
		cb_SaveRemote.setBounds(240, 262, 119, 23);
		getContentPane().add(cb_SaveRemote);
		cb_SaveRemote.addActionListener(al_SaveRemote);
		
		JLabel lb_minute = new JLabel("分鐘");
		lb_minute.setBounds(208, 186, 42, 15);
		getContentPane().add(lb_minute);
		
		JLabel lb_seat = new JLabel("座號：");
		lb_seat.setHorizontalAlignment(SwingConstants.RIGHT);
		lb_seat.setBounds(239, 63, 58, 15);
		getContentPane().add(lb_seat);
		
		tx_seat = new JTextField();
		tx_seat.setBounds(306, 59, 96, 21);
		getContentPane().add(tx_seat);
		tx_seat.setColumns(10);
		
		JLabel lb_id_number = new JLabel("學號/身份證字號：");
		lb_id_number.setHorizontalAlignment(SwingConstants.RIGHT);
		lb_id_number.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		lb_id_number.setBounds(13, 38, 114, 17);
		getContentPane().add(lb_id_number);
		
		addWindowFocusListener(new WindowFocusListener(){

			public void windowLostFocus(WindowEvent e) {
				System.out.println("backfocus - lose");
			}

			public void windowGainedFocus(WindowEvent e) {
				System.out.println("backfocus");
				showTopFrame_Main();
			}
			
		});
		
		pack();
		setLocationRelativeTo(null);

	}
	
	public void setBackGround(){
		jf_background = new JFrame();
		jf_background.addWindowFocusListener(new WindowFocusListener(){

			public void windowLostFocus(WindowEvent e) {
				System.out.println("backfocus - lose");
			}

			public void windowGainedFocus(WindowEvent e) {
				System.out.println("backfocus");
				showTopFrame_BackGround();
			}
			
		});
        JPanel panel = new JPanel(){
        	File check = new File("background.jpg");
            @Override
            protected void paintComponent(Graphics g){
            	if (check.exists()){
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
        jf_background.setExtendedState(JFrame.MAXIMIZED_BOTH);
        
	}
	
	
	ActionListener quit = new ActionListener() {

		public void actionPerformed(ActionEvent e) {

			if (LeaveCheck()) {
				System.exit(0);
			}

		}

	};

	ActionListener al_SaveLocal = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			if (cb_SaveLocal.isSelected()) {
				// open folder dialog
				JFileChooser fc = new JFileChooser(new StringBuilder(".")
						.append(File.separator).toString());
				
				if (!(fc.showSaveDialog(main) == JFileChooser.CANCEL_OPTION)) {
					fi_LocalSave = fc.getSelectedFile();
					if (fi_LocalSave == null) {
						cb_SaveLocal.setSelected(false);
					}
				} else {
					cb_SaveLocal.setSelected(false);
					return;
				}
			}
			
		}
	};

	ActionListener al_SaveRemote = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			if (cb_SaveRemote.isSelected()) {
				ssr.setLocationRelativeTo(main);
				main.setEnabled(false);
				main.setAlwaysOnTop(false);
				ssr.show();
			}

		}

	};

	ActionListener al_search = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			if (!(fc.showSaveDialog(main) == JFileChooser.CANCEL_OPTION)) {
				fi_Subject = fc.getSelectedFile();
				if (fi_Subject != null) {

					tx_subject.setText(fi_Subject.getPath());
					lb_Subject.setText(fi_Subject.getName());
					lb_SubjectTip.setText(new StringBuilder("請準備【").append(
							fi_Subject.getName()).append("】試題").toString());
				}
			} else {
				return;
			}
		}

	};

	ActionListener al_RandSearch = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			System.out.print(gExam_mode);
			if (gExam_mode == "Chinese")
				st_Subject_Dir = "Chinese_Look_Subject";
			if (gExam_mode == "English")
				st_Subject_Dir = "English_Look_Subject";
			boolean isHave_File = false;
			try {
				File fi_chinese_dir = new File(st_Subject_Dir);
				for (int i = 0; i < fi_chinese_dir.listFiles().length; i++) {
					if (fi_chinese_dir.listFiles()[i].isFile()
							&& fi_chinese_dir.listFiles()[i].getName()
									.toLowerCase().endsWith(".txt")) {
						isHave_File = true;
					}
				}
				if (isHave_File) {
					fi_Subject = Rand_getSubjectFile_getFile(st_Subject_Dir);
					if (fi_Subject != null) {

						tx_subject.setText(fi_Subject.getPath());
						lb_Subject.setText(fi_Subject.getName());
						lb_SubjectTip.setText(new StringBuilder("請準備【")
								.append(fi_Subject.getName()).append("】試題")
								.toString());
					}
				}
			} catch (NullPointerException e1) {
				JOptionPane.showConfirmDialog(main, new StringBuilder("無法抽取題目-請聯絡相關人員").append(e1).toString(), "提示", JOptionPane.DEFAULT_OPTION);
			}

		}

	};

	WindowAdapter wa_quit = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			main.setEnabled(true);
			e.getComponent().setVisible(false);
		}
	};
	private JRadioButton ra_ShowSubject_no;
	
	public void setFrameEnable(){
		for(int i=0;i<ls_frame.size();i++){
			ls_frame.get(i).setEnabled(false);
		}
	}
	public void showTopFrame_BackGround(){
		main.setVisible(main.isVisible());
		showTopFrame_Main();
		
	}
	
	public void showTopFrame_Main(){
		for(int i=0;i<ls_frame.size();i++){
			if(ls_frame.get(i).isEnabled() && ls_frame.get(i).isVisible()){
				ls_frame.get(i).setVisible(true);
				ls_frame.get(i).setAlwaysOnTop(true);
			}
		}
	}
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
	
	public File Rand_getSubjectFile_getFile(String path) {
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
	
	public void initExam(){
		exam = new Exam();
		english_exam = new English_Exam();
	
	}
	
	public void initKeyboardEvent(){
		skbe=new setKeyboardEvent();
		skbe.addWindowListener(wa_quit);
	}
	
	public void initOperation_doc(){
		sod = new ShowOperation_doc();
		sod.addWindowListener(wa_quit);
		
		sod.bt_exit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				sod.setVisible(false);
			}

		});
		
	}
	
	
	public void initScoreSave_Remote(){
		
		ssr=new ScoreSave_Remote();
		
		ssr.bt_enter.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// 連線至伺服器
				
				try{
					SocketConnector connector = new SocketConnector();
					SocketConnectorConfig config = new SocketConnectorConfig();
					config.setConnectTimeout(30);
					config.getFilterChain().addLast("codec",new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
					Message ms = new Message();
					if (gExam_mode == "Chinese") {
						// 如果國文
						ms.setType(Message.msgType.request_chinese_look);
					}
					if (gExam_mode == "English") {
						// 如果英文
						ms.setType(Message.msgType.request_english_look);
					}
					ConnectFuture cf = connector.connect(new InetSocketAddress(ssr.tf_ip.getText(), 10101),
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
					JOptionPane.showConfirmDialog(ssr,"埠號格式錯誤","錯誤",JOptionPane.DEFAULT_OPTION);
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
				}
		});

	}
	
	public void initScore_effect(){
		
		sse = new ShowScore_effect();
	}
	
	public void initContentUs(){
		
		scu = new ShowContactUs();

		scu.addWindowListener(wa_quit);

		scu.bt_exit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				main.setEnabled(true);
				scu.setVisible(false);
			}

		});
	}
	
	public boolean checkPersonInfo() {
		// 確定人員姓名已填寫
		boolean n = checkLen(tx_name.getText(), 0);
		if (n == false) {
			JOptionPane.showConfirmDialog(main, "請填　[ 姓名 ]", "錯誤",
					JOptionPane.DEFAULT_OPTION);
			return false;
		}

		// 檢查是否選擇將結果存回主機，則身分證號碼必填
		if ( cb_SaveRemote.isSelected() && "".equals(tx_identity.getText().trim()) ) {
			JOptionPane.showConfirmDialog(main, "學號/身份證號碼不可空白", "錯誤",
					JOptionPane.DEFAULT_OPTION);
			return false;
		}
		
		return true;
	}

	public boolean checkID(String id) {
		int id_len = id.length();
		if (id_len != 10) {
			return false;
		}
		char firstChar = '\u0000';
		id = id.toUpperCase();
		firstChar = id.charAt(0);
		int asciiNum = (int) firstChar;
		if (65 > asciiNum || asciiNum > 122) {
			return false;
		}
		for (int i = 1; i < id_len; i++) {
			char chr = id.charAt(i);
			if (chr > 57 || chr < 48) {
				return false;
			}
		}

		int sum = 0;
		try {
			int[] idum = { 10, 11, 12, 13, 14, 15, 16, 17, 34, 18, 19, 20, 21,
					22, 35, 23, 24, 25, 26, 27, 28, 29, 32, 30, 31, 33 };
			id = new StringBuilder(String.valueOf(idum[(firstChar - 65)]))
					.append(id.substring(1)).toString();
			sum = id.charAt(0) - '0';
			for (int i = 1; i < 10; i++) {
				sum += (id.charAt(i)) * (10 - i);
			}
			int checksum = (10 - sum % 10) % 10;
			if (checksum == (id.charAt(10) - '0')) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean checkLen(String Str, int nLen) {
		int Str_len = Str.length();
		if (Str_len > nLen) {
			return true;
		}

		return false;
	}

	// 若有透過伺服器設定題目後呼叫
	public void setSubjectRandByServer() {
		if (ls_request_file != null && ls_request_file.size() > 0) {
			fi_Subject = ls_request_file.get(0);
			tx_subject.setText(fi_Subject.getName());
			lb_Subject.setText(fi_Subject.getName());
			ls_request_file.remove(fi_Subject);
		}
	}

	public boolean LeaveCheck() {
		if (ls_request_file != null && ls_request_file.size() > 0) {
			return false;
		} else {
			if (JOptionPane.showConfirmDialog(main, new StringBuilder("請監考老師登記完成績後，在跳離視窗。 \n\n最高分：").append(bestScore).append("\n\n按下確定後離開軟體").toString(), "總成績",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	}

	public void init() {
		// 清除目錄
		delTempFloder(new File("temp"));
		// 清除已選取的題目
		main.fi_Subject = null;
		// 使檔案選取 button 可點
		main.bt_ChooseFile.setEnabled(true);
		main.bt_RandFile.setEnabled(true);
		// 使檔案選取 textfield 可點
		main.tx_subject.setEnabled(true);
		// 清空檔案選取的檔名
		main.tx_subject.setText("");
		// 清空檔案選取的檔名
		main.lb_Subject.setText("");
		// 將測驗次數還原
		main.sp_Exam_time.setValue(1);
		// 解除將分數儲存至主機
		main.cb_SaveRemote.setSelected(false);
	}

	public void delTempFloder(final File fi_deldir_temp) {

		new Thread(new Runnable() {

			public void run() {
				int count = 0;
				// 最多重試 10 次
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

	public class ClientSessionHandler extends IoHandlerAdapter {
		private Object msg;

		public ClientSessionHandler(Object msg) {
			this.msg = msg;
		}

		@Override
		public void sessionOpened(IoSession session) throws Exception {
			// 產生session時就寫訊息給server端
			session.write(msg);
		}

		@Override
		public void messageReceived(final IoSession session, Object message)
				throws Exception {
			Message msg = (Message) message;
			final List<File> received = new ArrayList<File>();
			// Server回傳
			String Floder = "temp";
			// 若Server有傳回檔案則copy過來
			if (msg.getFile1() != null) {
				received.add(msg.getFile1());
				util_File.Copy(msg.getFile1(), new StringBuilder("temp/")
						.append(msg.getFile1().getName()).toString());

			}
			if (msg.getFile2() != null) {
				received.add(msg.getFile2());
				util_File.Copy(msg.getFile2(), new StringBuilder("temp/")
						.append(msg.getFile2().getName()).toString());

			}
			if (msg.getFile3() != null) {
				received.add(msg.getFile3());
				util_File.Copy(msg.getFile3(), new StringBuilder("temp/")
						.append(msg.getFile3().getName()).toString());

			}
			if (msg.getFile4() != null) {
				received.add(msg.getFile4());
				util_File.Copy(msg.getFile4(), new StringBuilder("temp/")
						.append(msg.getFile4().getName()).toString());

			}
			if (msg.getFile5() != null) {
				received.add(msg.getFile5());
				util_File.Copy(msg.getFile5(), new StringBuilder("temp/")
						.append(msg.getFile5().getName()).toString());

			}

			SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			ls_request_file.addAll(received);
			// 關閉輸入連線資訊的 Frame
			ssr.setVisible(false);

			for (int i = 0; i < Integer
					.parseInt(new StringBuilder().append(sp_Exam_time.getValue()).toString()) - 1; i++) {
				if (ls_request_file.size() != 0) {
					ls_request_file.remove(0);
				}
			}

			// 檢查是否有指定測驗題目
			if (ls_request_file.size() == 0) {
				cb_SaveRemote.setSelected(false);
				main.setEnabled(true);
				JOptionPane.showConfirmDialog(main, "Server未指定題組", "錯誤",
						JOptionPane.DEFAULT_OPTION);
				init();
				return;
			} else {
				// 顯示目前已連線至主機 and 設定題目
				lb_connection_status.setText("已成功連線至主機");
				lb_connection_status.setForeground(Color.RED);
				fi_Subject = null;
				bt_ChooseFile.setEnabled(false);
				bt_RandFile.setEnabled(false);
				tx_subject.setEnabled(false);
				setSubjectRandByServer();

				// 回復先前程式
				main.setEnabled(true);
				main.setAlwaysOnTop(true);
			}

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
			session.close();
		}

	}

	public JRadioButton getRa_ShowSubject_no() {
		return ra_ShowSubject_no;
	}

	public JCheckBox getCb_SaveRemote() {
		return cb_SaveRemote;
	}
}
