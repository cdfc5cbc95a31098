/*
 * Runs the server window for a typing or subject test. It opens an H2 score database under a
 * timestamped name, shows connection and score counters, and accepts client connections on port
 * 10101 through a MINA acceptor that exchanges serialized Message objects. Each constructor builds
 * the same Swing layout and starts the listener as its last step, so the database and every field
 * that msgProcess reads exist before any client can reach it. msgProcess answers each message type
 * in one of four ways: it sends question files or the subject configuration, inserts a submitted
 * score and refreshes the counters, writes an HTML result page, or runs an uploaded update.
 * Buttons open the score, summary, backup and exit dialogs, creating each dialog on first use and
 * re-initialising it on later clicks.
 */
package com.FENVATRA.Server;

import com.FENVATRA.Server.ProcessTotalPaper.Server_ProcessMethodSelect;
import com.FENVATRA.Server.ProcessTotalPaper.Server_ShowScore;
import com.FENVATRA.Server.ProcessTotalPaper_Subject.Server_ProcessPaper;
import com.FENVATRA.util.Socket.PackageSocket_Score;
import com.FENVATRA.util.Socket.SocketUtil;
import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util_File;
import com.FENVATRA.util.util_h2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

public class Server_Testing extends JFrame
{
	private static final long serialVersionUID = 7957231309935412308L;
	private JPanel contentPane;
	
	/**
	 * Maps names to lists of chosen questions. The typing-test constructor sets it and init
	 * replaces it; the subject constructor never assigns it.
	 */
	public Map<String, DefaultListModel> map_chooseSubject;
	
	// client 請求的 command 對應的題目資料夾
	public Map<String, String> map_dir = new HashMap<String, String>();
	// 學科題目設定
	private ArrayList<Map<Server_Subject_Send_Questions.question_info, String>> ls_qi_config;
	
	private JTextField textField;
	private JTextField textField_1;
	/**
	 * tx_in, tx_trans, tx_connect and the other tx_ value fields hold plain integer text that
	 * starts at "0". Handlers bump a counter by parsing its text, adding one and writing it back,
	 * so any non-numeric text in a counter makes Integer.parseInt throw.
	 */
	public JTextField tx_in;
	public JTextField tx_trans;
	private JTextField textField_13;
	private JTextArea ta_info;
	/**
	 * Score database handle, created by doCreateAccess before the listener is bound. The dialogs
	 * receive it as an argument each time they are opened or re-initialised.
	 */
	public util_h2 access;
	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	public JTextField tx_connect;
	public JTextField tx_passPercent;
	public JTextField tx_submitPeople;
	public JTextField tx_average;
	private ServerSocket server;
	/**
	 * The dialog fields start as null. A dialog is built on the first click and re-initialised on
	 * later clicks, so each kind has at most one instance.
	 */
	public Server_Info_forTesting SIFT;
	/**
	 * Points at this frame, so anonymous listeners and local classes can pass the frame to dialogs
	 * and reach its counters.
	 */
	public Server_Testing ST;
	public Server_ShowScore SSS;
	public com.FENVATRA.Server.ProcessTotalPaper_Subject.Server_ShowScore SSS_Subject;
	public Server_BackupMDB SBMDB;
	public Server_JDialog_Backup SJB;
	private Server_ProcessMethodSelect SPMS;
	private Server_ProcessPaper SPP_Subject;
	private Server_ChooseSubject SCS;
	private Server_SelectExam SSE;
	private JFileChooser saveChooser = new JFileChooser();
	private Server_Subject_Send_Questions SSSQ;

	/**
	 * Used both for binding the acceptor and for the address the session handler passes when it
	 * counts managed sessions, so changing it moves both.
	 */
	private int port = 10101;
	
	/**
	 * Typing-test constructor. SCS supplies the per-type question file lists that msgProcess
	 * sends, and SSE is the exam-selection window that the regroup button returns to.
	 */
	public Server_Testing(Map<String, DefaultListModel> _map_chooseSubject, Server_ChooseSubject SCS, Server_SelectExam SSE) 
	{
		ST = this;
		this.SSE = SSE;
		this.SCS = SCS;
		
		// The file name carries the current time down to the second, so each construction opens a
		// separate score database. Two constructions within the same second would produce the same
		// name.
		this.doCreateAccess("db_Score_" + new SimpleDateFormat("yyyy年MM月dd日_HH點mm分ss秒").format(new Date()) + ".h2.db");
		doMapDir();
		this.map_chooseSubject = _map_chooseSubject;

		// The window's close button does nothing; leaving goes through the exit button's backup
		// dialog instead.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setSize(701, 284);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		
		
		// Shown in the title and in the IP field. It stays empty if the Windows host lookup
		// throws.
		String st_IP = "";
		// Windows is detected by the system look-and-feel class name. On Windows the local host
		// address is used; on any other system getLinuxIP scans the eth0 interface.
		if("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(UIManager.getSystemLookAndFeelClassName()))
		{
			try
			{
				st_IP = InetAddress.getLocalHost().getHostAddress();
			}catch(UnknownHostException e1)
			{
				util_log.errorLog(e1.toString());
				e1.printStackTrace();
			}
		}
		else
		{
			st_IP = getLinuxIP();
		}

		ST.setTitle("連線IP:　" + st_IP);
		
		// The content pane has a null layout, so every component is placed by explicit bounds.
		JButton button = new JButton("成績紀錄");
		button.setBounds(21, 10, 81, 23);
		contentPane.add(button);
		
		JButton button_2 = new JButton("題組作業");
		button_2.setBounds(205, 10, 81, 23);
		contentPane.add(button_2);
		
		JButton btnexcel = new JButton("匯出Excel");
		btnexcel.setBounds(296, 10, 83, 23);
		contentPane.add(btnexcel);
		
		JButton button_1 = new JButton("總表/列印");
		button_1.setBounds(112, 10, 83, 23);
		contentPane.add(button_1);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 43, 516, 112);
		contentPane.add(scrollPane);
		
		scrollPane.setBorder(BorderFactory.createTitledBorder("連線狀況"));
		
		ta_info = new JTextArea();
		ta_info.setEditable(false);
		scrollPane.setViewportView(ta_info);
		
		JButton button_5 = new JButton("備份/還原作業");
		button_5.setBounds(536, 66, 135, 29);
		contentPane.add(button_5);
		
		JButton button_6 = new JButton("　　 結束　　");
		button_6.setBounds(536, 105, 135, 29);
		contentPane.add(button_6);
		
		// Disabled header cells sit in the row at y=155. Each value field sits directly below its
		// header at y=175 with the same x.
		textField = new JTextField();
		textField.setBounds(10, 155, 68, 21);
		contentPane.add(textField);
		textField.setEnabled(false);
		textField.setEditable(false);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setText("轉入資料");
		textField.setBackground(SystemColor.menu);
		textField.setMaximumSize(new Dimension(70, 30));
		textField.setColumns(10);
		
		textField_1 = new JTextField();
		textField_1.setBounds(77, 155, 68, 21);
		contentPane.add(textField_1);
		textField_1.setEnabled(false);
		textField_1.setBackground(SystemColor.menu);
		textField_1.setEditable(false);
		textField_1.setHorizontalAlignment(SwingConstants.CENTER);
		textField_1.setText("代轉資料");
		textField_1.setMaximumSize(new Dimension(70, 30));
		textField_1.setColumns(10);
		
		textField_2 = new JTextField();
		textField_2.setBounds(143, 155, 68, 21);
		contentPane.add(textField_2);
		textField_2.setText("累積連線");
		textField_2.setMaximumSize(new Dimension(70, 30));
		textField_2.setHorizontalAlignment(SwingConstants.CENTER);
		textField_2.setEnabled(false);
		textField_2.setEditable(false);
		textField_2.setColumns(10);
		textField_2.setBackground(SystemColor.menu);
		
		textField_3 = new JTextField();
		textField_3.setBounds(205, 155, 68, 21);
		contentPane.add(textField_3);
		textField_3.setText("通過率");
		textField_3.setMaximumSize(new Dimension(70, 30));
		textField_3.setHorizontalAlignment(SwingConstants.CENTER);
		textField_3.setEnabled(false);
		textField_3.setEditable(false);
		textField_3.setColumns(10);
		textField_3.setBackground(SystemColor.menu);
		
		textField_4 = new JTextField();
		textField_4.setBounds(272, 155, 68, 21);
		contentPane.add(textField_4);
		textField_4.setText("送達人數");
		textField_4.setMaximumSize(new Dimension(70, 30));
		textField_4.setHorizontalAlignment(SwingConstants.CENTER);
		textField_4.setEnabled(false);
		textField_4.setEditable(false);
		textField_4.setColumns(10);
		textField_4.setBackground(SystemColor.menu);
		
		textField_5 = new JTextField();
		textField_5.setBounds(339, 155, 68, 21);
		contentPane.add(textField_5);
		textField_5.setText("平均分數");
		textField_5.setMaximumSize(new Dimension(70, 30));
		textField_5.setHorizontalAlignment(SwingConstants.CENTER);
		textField_5.setEnabled(false);
		textField_5.setEditable(false);
		textField_5.setColumns(10);
		textField_5.setBackground(SystemColor.menu);
		
		// Value cells in header order: imported scores, transferred data, cumulative connections,
		// pass rate, people submitted, average. msgProcess and the socket threads update them.
		tx_in = new JTextField();
		tx_in.setBounds(10, 175, 68, 21);
		contentPane.add(tx_in);
		tx_in.setText("0");
		tx_in.setEditable(false);
		tx_in.setHorizontalAlignment(SwingConstants.CENTER);
		tx_in.setMaximumSize(new Dimension(70, 30));
		tx_in.setColumns(10);
		tx_in.setBackground(Color.WHITE);
		
		tx_trans = new JTextField();
		tx_trans.setBounds(77, 175, 68, 21);
		contentPane.add(tx_trans);
		tx_trans.setHorizontalAlignment(SwingConstants.CENTER);
		tx_trans.setText("0");
		tx_trans.setBackground(SystemColor.text);
		tx_trans.setEditable(false);
		tx_trans.setMaximumSize(new Dimension(70, 30));
		tx_trans.setColumns(10);
		
		tx_connect = new JTextField();
		tx_connect.setBounds(143, 175, 68, 21);
		contentPane.add(tx_connect);
		tx_connect.setText("0");
		tx_connect.setMaximumSize(new Dimension(70, 30));
		tx_connect.setHorizontalAlignment(SwingConstants.CENTER);
		tx_connect.setEditable(false);
		tx_connect.setColumns(10);
		tx_connect.setBackground(Color.WHITE);
		
		tx_passPercent = new JTextField();
		tx_passPercent.setBounds(205, 175, 68, 21);
		contentPane.add(tx_passPercent);
		tx_passPercent.setText("0");
		tx_passPercent.setMaximumSize(new Dimension(70, 30));
		tx_passPercent.setHorizontalAlignment(SwingConstants.CENTER);
		tx_passPercent.setEditable(false);
		tx_passPercent.setColumns(10);
		tx_passPercent.setBackground(Color.WHITE);
		
		tx_submitPeople = new JTextField();
		tx_submitPeople.setBounds(272, 175, 68, 21);
		contentPane.add(tx_submitPeople);
		tx_submitPeople.setText("0");
		tx_submitPeople.setMaximumSize(new Dimension(70, 30));
		tx_submitPeople.setHorizontalAlignment(SwingConstants.CENTER);
		tx_submitPeople.setEditable(false);
		tx_submitPeople.setColumns(10);
		tx_submitPeople.setBackground(Color.WHITE);
		
		tx_average = new JTextField();
		tx_average.setBounds(339, 175, 68, 21);
		contentPane.add(tx_average);
		tx_average.setText("0");
		tx_average.setMaximumSize(new Dimension(70, 30));
		tx_average.setHorizontalAlignment(SwingConstants.CENTER);
		tx_average.setEditable(false);
		tx_average.setColumns(10);
		tx_average.setBackground(Color.WHITE);
		
		// Shows the same IP text as the window title.
		textField_13 = new JTextField("連線IP:　" + st_IP);
		textField_13.setBounds(10, 196, 135, 23);
		contentPane.add(textField_13);
		textField_13.setEditable(false);
		textField_13.setBackground(SystemColor.menu);
		textField_13.setHorizontalAlignment(SwingConstants.CENTER);
		textField_13.setMaximumSize(new Dimension(220, 30));
		textField_13.setColumns(10);
		
		
		JLabel label = new JLabel("使用說明");
		label.setBounds(583, 198, 60, 18);
		contentPane.add(label);
		label.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The first click builds the help window; later clicks call init on the existing one.
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SIFT == null)
				{
					SIFT = new Server_Info_forTesting();
				}
				else
				{
					SIFT.init();
				}
			}
		});
		label.setForeground(Color.BLUE);
		label.setFont(new Font("新細明體", Font.BOLD, 14));
		
		
		// 結束
		button_6.addActionListener(new ActionListener() {
			// The exit button opens the backup dialog with the current database and this frame
			// rather than closing the window directly.
			public void actionPerformed(ActionEvent arg0) {
				if(SJB == null)
					SJB = new Server_JDialog_Backup(access, ST);
				else
					SJB.init(access, ST);
			}
		});
		
		// 備份還原 MDB
		button_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Opens the backup and restore dialog on the current score database.
				if(SBMDB == null)
					SBMDB = new Server_BackupMDB(access);
				else
					SBMDB.init(access);
			}
		});
		
		// 總表/列印
		button_1.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				// The summary opens only after the operator confirms that all scores have arrived.
				// In typing mode the method selector receives this frame.
				if(JOptionPane.showConfirmDialog(ST, "成績確定已接收完畢?", "提示", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				{
					if(SPMS == null)
					{
						SPMS = new Server_ProcessMethodSelect(ST);
					}
					else
					{
						SPMS.init(ST);
					}
				}
			}
		});
		
		btnexcel.setVisible(false);
		// Exports the database to a temporary file, copies it to the chosen path with ".xls"
		// appended (a chosen "results" becomes "results.xls"), then deletes the temporary file.
		// The button is hidden, so this runs only if it is made visible.
		btnexcel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(saveChooser.showSaveDialog(ST) == JFileChooser.APPROVE_OPTION)
				{
					File hsqldb_exportFile = access.exportExcel();
					util_File.Copy(hsqldb_exportFile, new File(saveChooser.getSelectedFile().getPath() + ".xls"));
					JOptionPane.showConfirmDialog(ST , "匯出完成" , "提示" ,JOptionPane.PLAIN_MESSAGE);
					hsqldb_exportFile.delete();
				}
			}
		});
		
		// 重新選擇題組
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Regrouping is allowed only while the connection log is empty. Every handled
				// message appends log text, so after the first client the request is refused. On
				// confirmation this frame is hidden, not disposed, and SSE is shown again.
				if("".equals(ta_info.getText()))
				{
					if(JOptionPane.showConfirmDialog(ST, "確定重新選擇題組?", "提示", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
					{
						ST.setVisible(false);
						SSE.setVisible(true);
					}
				}
				else
				{
					JOptionPane.showConfirmDialog(ST, "已有人連入伺服器無法重新選擇題組\n若題組定義錯誤請重新啟動此系統", "提示", JOptionPane.PLAIN_MESSAGE);
				}
			}
		});
		
		
		// 成績紀錄
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Unlike the other dialogs, init is called on every click, including the one that
				// first creates the viewer.
				if(SSS == null)
					SSS = new Server_ShowScore();
				
				SSS.init(access, ST);
			}
		});
		
		// The frame is centred and shown before the listener starts, so client activity always has
		// a visible log to write to.
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		
		// 最後開啟 Socket 監聽連線
		this.startServerSocket();
	}
	
	
	// =================================================================================
	// 學科
	public Server_Testing(ArrayList<Map<Server_Subject_Send_Questions.question_info, String>> ls,Server_Subject_Send_Questions SSSQ, Server_SelectExam SSE) 
	{
		// Subject-test constructor. ls is the question configuration sent to clients in reply to
		// request_subject_UpdateDB. SCS and map_chooseSubject stay unassigned in this mode.
		System.out.println("學科測驗Testing");
		this.ls_qi_config = ls;
		ST = this;
		this.SSE = SSE;
		this.SSSQ = SSSQ;
		// Opens a fresh timestamped score database, the same way the typing constructor does.
		this.doCreateAccess("db_Score_" + new SimpleDateFormat("yyyy年MM月dd日_HH點mm分ss秒").format(new Date()) + ".h2.db");
		doMapDir();

		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setSize(701, 284);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		
		
		String st_IP = "";
		if("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(UIManager.getSystemLookAndFeelClassName()))
		{
			try
			{
				st_IP = InetAddress.getLocalHost().getHostAddress();
			}catch(UnknownHostException e1)
			{
				util_log.errorLog(e1.toString());
				e1.printStackTrace();
			}
		}
		else
		{
			st_IP = getLinuxIP();
		}

		ST.setTitle("連線IP:　" + st_IP);
		
		JButton button = new JButton("成績紀錄");
		button.setBounds(21, 10, 81, 23);
		contentPane.add(button);
		
		JButton button_2 = new JButton("題組作業");
		button_2.setBounds(205, 10, 81, 23);
		contentPane.add(button_2);
		
		JButton btnexcel = new JButton("匯出Excel");
		btnexcel.setBounds(296, 10, 83, 23);
		contentPane.add(btnexcel);
		
		JButton button_1 = new JButton("總表/列印");
		button_1.setBounds(112, 10, 83, 23);
		contentPane.add(button_1);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 43, 516, 112);
		contentPane.add(scrollPane);
		
		scrollPane.setBorder(BorderFactory.createTitledBorder("連線狀況"));
		
		ta_info = new JTextArea();
		ta_info.setEditable(false);
		scrollPane.setViewportView(ta_info);
		
		JButton button_5 = new JButton("備份/還原作業");
		button_5.setBounds(536, 66, 135, 29);
		contentPane.add(button_5);
		
		JButton button_6 = new JButton("　　 結束　　");
		button_6.setBounds(536, 105, 135, 29);
		contentPane.add(button_6);
		
		textField = new JTextField();
		textField.setBounds(10, 155, 68, 21);
		contentPane.add(textField);
		textField.setEnabled(false);
		textField.setEditable(false);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setText("轉入資料");
		textField.setBackground(SystemColor.menu);
		textField.setMaximumSize(new Dimension(70, 30));
		textField.setColumns(10);
		
		textField_1 = new JTextField();
		textField_1.setBounds(77, 155, 68, 21);
		contentPane.add(textField_1);
		textField_1.setEnabled(false);
		textField_1.setBackground(SystemColor.menu);
		textField_1.setEditable(false);
		textField_1.setHorizontalAlignment(SwingConstants.CENTER);
		textField_1.setText("代轉資料");
		textField_1.setMaximumSize(new Dimension(70, 30));
		textField_1.setColumns(10);
		
		textField_2 = new JTextField();
		textField_2.setBounds(143, 155, 68, 21);
		contentPane.add(textField_2);
		textField_2.setText("累積連線");
		textField_2.setMaximumSize(new Dimension(70, 30));
		textField_2.setHorizontalAlignment(SwingConstants.CENTER);
		textField_2.setEnabled(false);
		textField_2.setEditable(false);
		textField_2.setColumns(10);
		textField_2.setBackground(SystemColor.menu);
		
		textField_3 = new JTextField();
		textField_3.setBounds(205, 155, 68, 21);
		contentPane.add(textField_3);
		textField_3.setText("通過率");
		textField_3.setMaximumSize(new Dimension(70, 30));
		textField_3.setHorizontalAlignment(SwingConstants.CENTER);
		textField_3.setEnabled(false);
		textField_3.setEditable(false);
		textField_3.setColumns(10);
		textField_3.setBackground(SystemColor.menu);
		
		textField_4 = new JTextField();
		textField_4.setBounds(272, 155, 68, 21);
		contentPane.add(textField_4);
		textField_4.setText("送達人數");
		textField_4.setMaximumSize(new Dimension(70, 30));
		textField_4.setHorizontalAlignment(SwingConstants.CENTER);
		textField_4.setEnabled(false);
		textField_4.setEditable(false);
		textField_4.setColumns(10);
		textField_4.setBackground(SystemColor.menu);
		
		textField_5 = new JTextField();
		textField_5.setBounds(339, 155, 68, 21);
		contentPane.add(textField_5);
		textField_5.setText("平均分數");
		textField_5.setMaximumSize(new Dimension(70, 30));
		textField_5.setHorizontalAlignment(SwingConstants.CENTER);
		textField_5.setEnabled(false);
		textField_5.setEditable(false);
		textField_5.setColumns(10);
		textField_5.setBackground(SystemColor.menu);
		
		tx_in = new JTextField();
		tx_in.setBounds(10, 175, 68, 21);
		contentPane.add(tx_in);
		tx_in.setText("0");
		tx_in.setEditable(false);
		tx_in.setHorizontalAlignment(SwingConstants.CENTER);
		tx_in.setMaximumSize(new Dimension(70, 30));
		tx_in.setColumns(10);
		tx_in.setBackground(Color.WHITE);
		
		tx_trans = new JTextField();
		tx_trans.setBounds(77, 175, 68, 21);
		contentPane.add(tx_trans);
		tx_trans.setHorizontalAlignment(SwingConstants.CENTER);
		tx_trans.setText("0");
		tx_trans.setBackground(SystemColor.text);
		tx_trans.setEditable(false);
		tx_trans.setMaximumSize(new Dimension(70, 30));
		tx_trans.setColumns(10);
		
		tx_connect = new JTextField();
		tx_connect.setBounds(143, 175, 68, 21);
		contentPane.add(tx_connect);
		tx_connect.setText("0");
		tx_connect.setMaximumSize(new Dimension(70, 30));
		tx_connect.setHorizontalAlignment(SwingConstants.CENTER);
		tx_connect.setEditable(false);
		tx_connect.setColumns(10);
		tx_connect.setBackground(Color.WHITE);
		
		tx_passPercent = new JTextField();
		tx_passPercent.setBounds(205, 175, 68, 21);
		contentPane.add(tx_passPercent);
		tx_passPercent.setText("0");
		tx_passPercent.setMaximumSize(new Dimension(70, 30));
		tx_passPercent.setHorizontalAlignment(SwingConstants.CENTER);
		tx_passPercent.setEditable(false);
		tx_passPercent.setColumns(10);
		tx_passPercent.setBackground(Color.WHITE);
		
		tx_submitPeople = new JTextField();
		tx_submitPeople.setBounds(272, 175, 68, 21);
		contentPane.add(tx_submitPeople);
		tx_submitPeople.setText("0");
		tx_submitPeople.setMaximumSize(new Dimension(70, 30));
		tx_submitPeople.setHorizontalAlignment(SwingConstants.CENTER);
		tx_submitPeople.setEditable(false);
		tx_submitPeople.setColumns(10);
		tx_submitPeople.setBackground(Color.WHITE);
		
		tx_average = new JTextField();
		tx_average.setBounds(339, 175, 68, 21);
		contentPane.add(tx_average);
		tx_average.setText("0");
		tx_average.setMaximumSize(new Dimension(70, 30));
		tx_average.setHorizontalAlignment(SwingConstants.CENTER);
		tx_average.setEditable(false);
		tx_average.setColumns(10);
		tx_average.setBackground(Color.WHITE);
		
		textField_13 = new JTextField("連線IP:　" + st_IP);
		textField_13.setBounds(10, 196, 135, 23);
		contentPane.add(textField_13);
		textField_13.setEditable(false);
		textField_13.setBackground(SystemColor.menu);
		textField_13.setHorizontalAlignment(SwingConstants.CENTER);
		textField_13.setMaximumSize(new Dimension(220, 30));
		textField_13.setColumns(10);
		
		
		JLabel label = new JLabel("使用說明");
		label.setBounds(583, 198, 60, 18);
		contentPane.add(label);
		label.setCursor(new Cursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SIFT == null)
				{
					SIFT = new Server_Info_forTesting();
				}
				else
				{
					SIFT.init();
				}
			}
		});
		label.setForeground(Color.BLUE);
		label.setFont(new Font("新細明體", Font.BOLD, 14));
		
		
		// 結束
		button_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(SJB == null)
					SJB = new Server_JDialog_Backup(access, ST);
				else
					SJB.init(access, ST);
			}
		});
		
		// 備份還原 MDB
		button_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(SBMDB == null)
					SBMDB = new Server_BackupMDB(access);
				else
					SBMDB.init(access);
			}
		});
		
		// 總表/列印
		button_1.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if(JOptionPane.showConfirmDialog(ST, "成績確定已接收完畢?", "提示", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				{
					// In subject mode the summary goes to the subject paper processor, labelled
					// with the subject test name.
					if(SPP_Subject == null)
					{
						SPP_Subject = new Server_ProcessPaper(ST,"學科測驗");
					}
					else
					{
						SPP_Subject.init(ST,"學科測驗");
					}
				}
			}
		});
		
		btnexcel.setVisible(false);
		btnexcel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if(saveChooser.showSaveDialog(ST) == JFileChooser.APPROVE_OPTION)
				{
					File hsqldb_exportFile = access.exportExcel();
					util_File.Copy(hsqldb_exportFile, new File(saveChooser.getSelectedFile().getPath() + ".xls"));
					JOptionPane.showConfirmDialog(ST , "匯出完成" , "提示" ,JOptionPane.PLAIN_MESSAGE);
					hsqldb_exportFile.delete();
				}
			}
		});
		
		// 重新選擇題組
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if("".equals(ta_info.getText()))
				{
					if(JOptionPane.showConfirmDialog(ST, "確定重新選擇題組?", "提示", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
					{
						ST.setVisible(false);
						SSE.setVisible(true);
					}
				}
				else
				{
					JOptionPane.showConfirmDialog(ST, "已有人連入伺服器無法重新選擇題組\n若題組定義錯誤請重新啟動此系統", "提示", JOptionPane.PLAIN_MESSAGE);
				}
			}
		});
		
		// 成績紀錄
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Uses the subject-package score viewer. It is built once and init is called on
				// every click.
				if(SSS_Subject == null)
					SSS_Subject = new com.FENVATRA.Server.ProcessTotalPaper_Subject.Server_ShowScore();
				
				SSS_Subject.init(access, ST);
			}
		});
		
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		
		// 最後開啟 Socket 監聽連線
		this.startServerSocket();
	}
	// ====================================================================================
	
	public void init(Map<String, DefaultListModel> _map_chooseSubject)
	{
		// Only replaces the chosen-question map and re-shows the frame. Widgets, the database and
		// the listener stay as they were.
		this.map_chooseSubject = _map_chooseSubject;
		this.setVisible(true);
	}
	
	// 監聽 10101 的 MINA acceptor
	IoAcceptor acceptor;
	
	public void startServerSocket()
    {
	    // reuseAddress lets the port be bound again shortly after a previous close. The codec
	    // serializes whole objects and resolves their classes through MessageClassLoader, which is
	    // how received objects become Message instances for messageReceived.
	    acceptor = new SocketAcceptor();
	    SocketAcceptorConfig config = new SocketAcceptorConfig();
	    
	    // set socket reuseAddress
	    config.setReuseAddress(true);
	    
	    // add codec filter for serialized Message objects
	    config.getFilterChain().addLast("codec",
	     new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
	    
	    try
	    {
		    // A bind failure is only printed. Construction continues and the start message is
		    // printed either way.
		    acceptor.bind(new InetSocketAddress(port),
		     new ServerSessionHandler(acceptor), config);
	    }
	    catch (IOException ignored)
	    {
		    ignored.printStackTrace();
	    }
	    System.out.println("Server started on port " + port);
    }
	
	// MINA 連線處理
	@SuppressWarnings(value = { "deprecation" })
	public class ServerSessionHandler extends IoHandlerAdapter
    {
        // Kept so that open and close events can count the sessions on the listening address.
        private IoAcceptor acceptor;
        
        public ServerSessionHandler(IoAcceptor acceptor)
        {
            this.acceptor = acceptor;
        }
        
        // Sets a 60-second idle limit on reads and writes, which drives sessionIdle. The session
        // count comes from the acceptor's managed sessions on the port; a null set counts as zero.
        public void sessionOpened(IoSession session) throws Exception
        {
        	// set idle time to 60 seconds
            session.setIdleTime(IdleStatus.BOTH_IDLE, 60);
            Set<?> set = acceptor.getManagedSessions(
             new InetSocketAddress(port));
            long count = 0;
            if(set != null)
            {
	            count = set.size();
            }
            System.out.println("連接數：" + count);
        }
        
        @SuppressWarnings("unchecked")
        public void messageReceived(IoSession session, Object message) 
        throws Exception
        {
            // Every received object is cast to Message and handed to msgProcess on this I/O
            // thread. An object of another class fails the cast.
            Message msg = (Message)message;
            msgProcess(session,msg);
            
        }
        
        // Reached after 60 seconds with neither reads nor writes, as set in sessionOpened.
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception
        {
            System.out.println("Disconnecting the idle");
            // disconnect an idle client
            session.close();
        }

        // Logs the peer and the number of sessions still open after this one closed.
        public void sessionClosed(IoSession session) throws Exception
        {
            System.out.println("session closed from "+session.getRemoteAddress());
            Set<IoSession> set = acceptor
                    .getManagedSessions(new InetSocketAddress(port));
            long count = 0;
            if(set != null)
            {
                count = set.size();
            }
            System.out.println("連接數：" + count);
        }
        
        // Any exception on a session is printed and that session is closed.
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception
        {
            cause.printStackTrace();
            session.close();
        }
    }
	
	// 將值放入 SQL 字串常值時跳脫單引號
	private static String sqlText(Object value)
	{
		// Doubles every single quote so the value stays inside one quoted SQL literal; for example
		// O'Neil becomes O''Neil. A null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Dispatches one Message through a series of independent type checks, not else-if. Branches
	 * that reply write the same msg object back to the session after filling it. The two local
	 * Thread classes each serve one blocking Socket that carries a UTF command instead of a
	 * Message.
	 */
	public void msgProcess(IoSession session,Message msg)
	{
		// Serves one plain socket for typing tests. It reads a single UTF command, handles it,
		// bumps tx_connect and closes the socket. An IOException is logged, and the counter and
		// close are then skipped.
		class tdChineseEnglisgExam extends Thread
		{
			private Socket Client_Socket;
			public tdChineseEnglisgExam(Socket client)
			{
				this.Client_Socket = client;
			}
			public void run()
			{
				try
				{
					// With a 1000 ms timeout, a silent client makes readUTF throw
					// SocketTimeoutException, which is an IOException and ends in the catch.
					Client_Socket.setSoTimeout(1000);
					DataInputStream in = new DataInputStream(Client_Socket.getInputStream());
					String command = in.readUTF();
					System.out.println(command);
					
					// connect
					if(command.equals("connected"))
					{
						ta_info.setText(ta_info.getText() + "連線成功..\n" );
						DataOutputStream out = new DataOutputStream(Client_Socket.getOutputStream());
						out.writeUTF("成功連線至遠端");
						// Flushing pushes the reply out before the socket is closed below.
						out.flush();
					}
					
					else if(command.equals("sendscore"))
					{
						ta_info.setText(ta_info.getText() + "接收分數中..\n" );
						// Socket_getScore receives the score and stores it through access. tx_in
						// counts completed score uploads.
						SocketUtil.Socket_getScore(Client_Socket, access, ST);
						ta_info.setText(ta_info.getText() + "接收分數完成..\n" );
						tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
					}
					
					// 前來傳送考試檔案
					else if(command.equals("sendfile"))
					{
						ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
						SocketUtil.Socket_getFile(Client_Socket,"ScoreFolder");
						ta_info.setText(ta_info.getText() + "傳送檔案完成..\n" );
					}
					
					else if(command.equals("request_chinese_look"))
					{
						System.out.println("中文看打Server");
						ta_info.setText(ta_info.getText() + "連線成功..\n" );
						ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
						// Each request_ command sends the matching file list from SCS over the
						// socket.
						SocketUtil.Socket_SendFile(Client_Socket, SCS.al_Chinese_Look);
						ta_info.setText(ta_info.getText() + "傳送完成..\n" );
					}
					
					else if(command.equals("request_chinese_listen"))
					{
						System.out.println("中文聽打Server");
						ta_info.setText(ta_info.getText() + "連線成功..\n" );
						ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
						SocketUtil.Socket_SendFile(Client_Socket, SCS.al_Chinese_Listen);
						ta_info.setText(ta_info.getText() + "傳送完成..\n" );
					}
					
					else if(command.equals("request_english_look"))
					{
						System.out.println("英文看打Server");
						ta_info.setText(ta_info.getText() + "連線成功..\n" );
						ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
						SocketUtil.Socket_SendFile(Client_Socket, SCS.al_English_Look);
						ta_info.setText(ta_info.getText() + "傳送完成..\n" );
					}
					
					else if(command.equals("request_english_listen"))
					{
						System.out.println("英文聽打Server");
						ta_info.setText(ta_info.getText() + "連線成功..\n" );
						ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
						SocketUtil.Socket_SendFile(Client_Socket, SCS.al_English_Listen);
						ta_info.setText(ta_info.getText() + "傳送完成..\n" );
					}
					
					// Counted for every command, including ones that match no branch.
					tx_connect.setText(Integer.parseInt(tx_connect.getText())+1 +"");
					Client_Socket.close();
				}catch (IOException e) 
				{
					util_log.errorLog(e.toString());
					e.printStackTrace();
				}
			}
		}
		
		// Same one-command pattern for subject tests. Any command that matches no named branch is
		// treated as a file name and HTML joined by the separator string.
		class tdSubjectExam extends Thread
		{
			private Socket Client_Socket;
			public tdSubjectExam(Socket client)
			{
				this.Client_Socket = client;
			}
			public void run()
			{
				try
				{
					Client_Socket.setSoTimeout(1000);
					DataInputStream in = new DataInputStream(Client_Socket.getInputStream());
					String command = in.readUTF();
					System.out.println("Clinet command : " + command);
					
					if(command.equals("connected"))
					{
						ta_info.setText(ta_info.getText() + "連線成功..\n" );
						DataOutputStream out = new DataOutputStream(Client_Socket.getOutputStream());
						out.writeUTF("成功連線至遠端");
					}
					
					else if(command.equals("request_subject"))
					{
						ta_info.setText(ta_info.getText() + "傳送學科題目中..\n" );
						ObjectOutputStream out = new ObjectOutputStream(Client_Socket.getOutputStream());
						// Sends the whole configuration list with Java object serialization.
						out.writeObject(ls_qi_config);
						ta_info.setText(ta_info.getText() + "傳送學科題目完成..\n" );
						tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
					}
					
					else if("submitScore".equals(command))
					{
						ta_info.setText(ta_info.getText() + "傳送學科分數中..\n" );
						// The score text is read and discarded; only the counter changes.
						in.readUTF();
						ta_info.setText(ta_info.getText() + "傳送學科分數完成..\n" );
						tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
					}
					
					else if("UploadScore".equals(command.split("-")[0]))
					{
						// The command "UploadScore-<sql>" runs the text after the first dash as an
						// update; "UploadScore-abc" runs "abc". Text after a second dash is
						// dropped. A command with no dash compares whole in the checks above.
						access.Update(command.split("-")[1]);
					}
					
					// 傳送題庫檔案
					else if("UpdateDB".equals(command.split("-")[0]))
					{
						// Streams the subject database file in 2048-byte chunks and flushes after
						// each one. Closing doc also closes the socket's output stream. Copy
						// errors are caught inside, so the log line and counter below still run.
						File file = new File("./subject/subject.h2.db");
						System.out.println("文件長度:"+(int)file.length());
						System.out.println("文件名稱:"+file.getName());
						try
						{
							FileInputStream fos = new FileInputStream(file);
							OutputStream netOut = Client_Socket.getOutputStream();
							OutputStream doc = new DataOutputStream(new BufferedOutputStream(netOut));
							byte[] buf = new byte[2048];
							int num = fos.read(buf);
							System.out.println("傳送文件中:" + file.getName());
							while(num != -1)
							{
								doc.write(buf, 0, num);
								doc.flush();
								num = fos.read(buf);
							}
							fos.close();
							doc.close();
						}catch(Exception ex)
						{
							util_log.errorLog(ex.toString());
							ex.printStackTrace();
						}
						ta_info.setText(ta_info.getText() + "更新題庫完成..\n" );
						tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
					}
					
					// 其餘視為 "檔名○Ｇ８●HTML" 的成績資料
					else
					{
						ta_info.setText(ta_info.getText() + "儲存成績中..\n" );
						// Part 0 of the split is the file name and part 1 is the HTML. A command
						// without the separator fails at index 1 with
						// ArrayIndexOutOfBoundsException, which this catch does not handle.
						System.out.println("HTML 語法 :" + command.split("○Ｇ８●")[1]);
						File fi_dir = new File("SubjectScore");
						fi_dir.mkdirs();
						// mkdirs creates SubjectScore if it is missing. FileWriter truncates an
						// existing page of the same name.
						FileWriter fstream = new FileWriter("./SubjectScore/" + command.split("○Ｇ８●")[0] + ".html");
						BufferedWriter out = new BufferedWriter(fstream);
						out.write(command.split("○Ｇ８●")[1]);
						out.close();
						ta_info.setText(ta_info.getText() + "儲存成績完成..\n" );
					}
					
					tx_connect.setText(Integer.parseInt(tx_connect.getText())+1 +"");
					Client_Socket.close();
				}catch (IOException e) 
				{
					util_log.errorLog(e.toString());
					e.printStackTrace();
				}
			}
		}
		
		// Only the body is set here; this branch writes nothing back to the session.
		if(msg.getType().equals(Message.msgType.connected))
		{
			msg.setMsgBody("連線成功");
		}
		
		// 前來傳送聽打檔案
		if(msg.getType().equals(Message.msgType.request_chinese_listen))
		{	
			// Copies the first five entries of the list into file1 to file5 in order. With three
			// files, file1 to file3 are filled and file4 and file5 keep whatever the incoming
			// message held. Entries past the fifth are not sent.
			ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
			for(int i =0 ;i<SCS.al_Chinese_Listen.size();i++)
			{
				if(i==0)
				{
					msg.setFile1(SCS.al_Chinese_Listen.get(i));
				}
				if(i==1)
				{
					msg.setFile2(SCS.al_Chinese_Listen.get(i));
				}
				if(i==2)
				{
					msg.setFile3(SCS.al_Chinese_Listen.get(i));
				}
				if(i==3)
				{
					msg.setFile4(SCS.al_Chinese_Listen.get(i));
				}
				if(i==4)
				{
					msg.setFile5(SCS.al_Chinese_Listen.get(i));
				}
			}
			session.write(msg);
			ta_info.setText(ta_info.getText() + "傳送完成..\n" );
		}
		
		if(msg.getType().equals(Message.msgType.request_chinese_look))
		{	
			// Same five-slot fill from the look-typing list, then the filled message is written
			// back.
			ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
			for(int i =0 ;i<SCS.al_Chinese_Look.size();i++)
			{
				if(i==0)
				{
					msg.setFile1(SCS.al_Chinese_Look.get(i));
				}
				if(i==1)
				{
					msg.setFile2(SCS.al_Chinese_Look.get(i));
				}
				if(i==2)
				{
					msg.setFile3(SCS.al_Chinese_Look.get(i));
				}
				if(i==3)
				{
					msg.setFile4(SCS.al_Chinese_Look.get(i));
				}
				if(i==4)
				{
					msg.setFile5(SCS.al_Chinese_Look.get(i));
				}
			}
			session.write(msg);
			ta_info.setText(ta_info.getText() + "傳送完成..\n" );
		}
		
		if(msg.getType().equals(Message.msgType.request_english_look))
		{	
			// Same five-slot fill from the English look list.
			ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
			for(int i =0 ;i<SCS.al_English_Look.size();i++)
			{
				if(i==0)
				{
					msg.setFile1(SCS.al_English_Look.get(i));
				}
				if(i==1)
				{
					msg.setFile2(SCS.al_English_Look.get(i));
				}
				if(i==2)
				{
					msg.setFile3(SCS.al_English_Look.get(i));
				}
				if(i==3)
				{
					msg.setFile4(SCS.al_English_Look.get(i));
				}
				if(i==4)
				{
					msg.setFile5(SCS.al_English_Look.get(i));
				}
			}
			session.write(msg);
			ta_info.setText(ta_info.getText() + "傳送完成..\n" );
		}
		
		if(msg.getType().equals(Message.msgType.request_english_listen))
		{	
			// Same five-slot fill from the English listen list.
			ta_info.setText(ta_info.getText() + "傳送檔案中..\n" );
			for(int i =0 ;i<SCS.al_English_Listen.size();i++)
			{
				if(i==0)
				{
					msg.setFile1(SCS.al_English_Listen.get(i));
				}
				if(i==1)
				{
					msg.setFile2(SCS.al_English_Listen.get(i));
				}
				if(i==2)
				{
					msg.setFile3(SCS.al_English_Listen.get(i));
				}
				if(i==3)
				{
					msg.setFile4(SCS.al_English_Listen.get(i));
				}
				if(i==4)
				{
					msg.setFile5(SCS.al_English_Listen.get(i));
				}
			}
			session.write(msg);
			ta_info.setText(ta_info.getText() + "傳送完成..\n" );
		}
		
		// MINA 接收 交卷的 分數	
		if(msg.getType().equals(Message.msgType.sendscore))
		{
			// Builds one insert with 20 quoted values in the column order of the statement. Each
			// value passes through sqlText before it is embedded.
			ta_info.setText(ta_info.getText() + "接收分數中..\n" );
			PackageSocket_Score PSS_score = msg.getPss();
			StringBuffer sb_sql = new StringBuffer();
			sb_sql.append(
					"insert into `成績紀錄`(`姓名`,`生日`,`身份證`,`輸入法`,`測驗日期`,`測驗別`,`代碼`,`題目`,`使用時間`,`測驗時間`,`總分`,`得分`,`正確率`,`錯誤率`,`IP`,`主機名稱`,`速度`,`等級`,`班級`,`座號`) values");
			// Each value is appended as a quoted literal followed by a comma; the last one closes
			// the parenthesis instead.
			sb_sql.append("('" + sqlText(PSS_score.getName()) + "',");                 	//姓名
			sb_sql.append("'" + sqlText(PSS_score.getBirth()) + "',");                 	//出生年月日
			sb_sql.append("'" + sqlText(PSS_score.getIdentity()) + "',");			  	//身份證字號
			sb_sql.append("'" + sqlText(PSS_score.getInputMethod()) + "',");			  	//輸入方法
			sb_sql.append("'" + sqlText(PSS_score.getExamDate()) + "',");			  	//測驗日期
			sb_sql.append("'" + sqlText(PSS_score.getTimes()) + "',");				  	//測驗別
			sb_sql.append("'" + sqlText(PSS_score.getCategory()) + "',");			  	//類別碼
			sb_sql.append("'" + sqlText(PSS_score.getSubject()) + "',");			  		//測驗試題代碼
			sb_sql.append("'" + sqlText(PSS_score.getUseTime()) + "',");			  		//使用時間
			sb_sql.append("'" + sqlText(PSS_score.getExamTime()) + "',");		  		//測驗時間
			sb_sql.append("'" + sqlText(PSS_score.getActualPoint()) + "',");		  		//總分
			sb_sql.append("'" + sqlText(PSS_score.getSpeed()) + "',");			  		//得分
			sb_sql.append("'" + sqlText(PSS_score.getCorrectPercent()) + "',"); 	//正確率
			sb_sql.append("'" + sqlText(PSS_score.getErrorPercent()) + "',");   	//錯誤率
			sb_sql.append("'" + sqlText(PSS_score.getIP()) + "',");					 	//IP
			sb_sql.append("'" + sqlText(PSS_score.getHostName()) + "',");		 	 	//主機名稱
			sb_sql.append("'" + sqlText(PSS_score.getSpeed()) + "',");				 	//速度
			sb_sql.append("'" + sqlText(PSS_score.getLevel()) + "',");				 	//等級
			sb_sql.append("'" + sqlText(PSS_score.getClassNo()) + "',");			 		//班級
			sb_sql.append("'" + sqlText(PSS_score.getSeatNo()) + "')");			 		//座號
			
			access.Update(sb_sql.toString());
			// People submitted counts distinct identity numbers, so repeat submissions under the
			// same ID count once.
			ResultSet rs = access.Query("SELECT count(distinct(`身份證`)) as submitPeople FROM `成績紀錄`");
			try {
				if(rs.next())
				{
					ST.tx_submitPeople.setText(rs.getString("submitPeople"));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// 通過率
			ResultSet rs_pass = access.Query("SELECT (SELECT count(Distinct(`身份證`)) FROM `成績紀錄` where 等級!='不及格') as passPeople ,(SELECT count(Distinct(`身份證`)) FROM `成績紀錄` ) as totalPeople FROM `成績紀錄` limit 1");
			try {
				if(rs_pass.next())
				{
					System.out.println(" 通過人數:" + rs_pass.getFloat("passPeople"));
					System.out.println(" 總人數:" + rs_pass.getFloat("totalPeople"));
					// Pass rate is distinct IDs whose level is not the failing grade, divided by
					// all distinct IDs, times 100, in float arithmetic; 3 of 4 gives "75.0%". The
					// row just inserted keeps the total at one or more. An ID with both a failing
					// row and a passing row counts as passed.
					ST.tx_passPercent.setText(((rs_pass.getFloat("passPeople") / rs_pass.getFloat("totalPeople")) * 100) + "%");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Averages the speed column cast to float over all rows, not per person. The result is
			// read back with getInt.
			ResultSet rs_average = access.Query("SELECT AVG(CAST(`速度` as float)) as average FROM `成績紀錄`");
			try {
				if(rs_average.next())
				{
					ST.tx_average.setText(rs_average.getInt("average") + "");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// The message is echoed as an acknowledgement after the counters are refreshed.
			session.write(msg);
			ta_info.setText(ta_info.getText() + "接收分數完成..\n" );
    	}
		
		System.out.println("commend :" + msg.getType() + ".");
		// 請求更新題庫
		if(msg.getType().equals(Message.msgType.request_subject_UpdateDB))
		{
			ta_info.setText(ta_info.getText() + "傳送學科題目中..\n" );
			// The reply carries both the configuration list and the subject database file in
			// file1. tx_in is bumped twice per request, so one request moves it from 0 to 2.
			msg.setList(ls_qi_config);
			ta_info.setText(ta_info.getText() + "傳送學科題目完成..\n" );
			tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
			
			File file = new File("./subject/subject.h2.db");
			System.out.println("文件長度:"+(int)file.length());
			System.out.println("文件名稱:"+file.getName());
			msg.setFile1(file);
			session.write(msg);
			ta_info.setText(ta_info.getText() + "更新題庫完成..\n" );
			tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
		}
		
		// 送出答案
		if(msg.getType().equals(Message.msgType.submitScore))
		{
			ta_info.setText(ta_info.getText() + "傳送學科分數中..\n" );
			// The body is read but nothing is stored from it; only the counter changes.
			msg.getMsgBody();
			
			ta_info.setText(ta_info.getText() + "傳送學科分數完成..\n" );
			tx_in.setText(Integer.parseInt(tx_in.getText())+1 +"");
		}
		
		if(msg.getType().equals(Message.msgType.UpdateHTML))
		{
			ta_info.setText(ta_info.getText() + "儲存成績中..\n" );
			// The body splits on the separator into a file name and HTML. A body without the
			// separator throws at index 1 before the directory is created, and only IOException is
			// caught below.
			System.out.println("HTML 語法 :" + msg.getMsgBody().split("○Ｇ８●")[1]);
			File fi_dir = new File("SubjectScore");
			fi_dir.mkdirs();
			try
			{
				System.out.println("UpdateHTML , 儲存路徑 > " + "./SubjectScore/" + msg.getMsgBody().split("○Ｇ８●")[0] + ".html");
				System.out.println("UpdateHTML , hteml statement > " + msg.getMsgBody().split("○Ｇ８●")[1]);
				// The page goes to ./SubjectScore/<part 0>.html and overwrites an existing page of
				// the same name.
				FileWriter fstream = new FileWriter("./SubjectScore/" + msg.getMsgBody().split("○Ｇ８●")[0] + ".html");
				BufferedWriter out = new BufferedWriter(fstream); 
				out.write(msg.getMsgBody().split("○Ｇ８●")[1]);
				out.close();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
			ta_info.setText(ta_info.getText() + "儲存成績完成..\n" );
		}
		
		if(msg.getType().equals(Message.msgType.UploadScore))
		{
			System.out.println("UploadScore , sql > " + msg.getMsgBody().split("-")[1]);
			// The body has the form "prefix-sql", and the part after the first dash runs as an
			// update. tx_connect counts these uploads.
			access.Update(msg.getMsgBody().split("-")[1]);
			tx_connect.setText(Integer.parseInt(tx_connect.getText())+1 +"");
		}
		
	}
	
	/**
	 * Fills map_dir with request commands and their question folders. Both constructors call it,
	 * and calling it again only replaces the same four entries.
	 */
	public void doMapDir()
	{
		map_dir.put("request_chinese_look", "Chinese_Look_Subject/");
		map_dir.put("request_chinese_listen","Chinese_Listen_Subject/");
		map_dir.put("request_english_look", "English_Look_Subject/");
		map_dir.put("request_english_listen", "English_Listen_Subject/");
	}
	
	
	public void doCreateAccess(String st_FileName)
	{
		// Points the handle at ScoreDB/<name> and copies a blank database template there. A copy
		// failure is logged and the connection is still attempted.
		access = util_h2.getInstance();
		access.setSavedFilePathAndName("ScoreDB/" + st_FileName);
		try
		{
			access.copyBlankMdbFile();
		}catch(Exception e)
		{
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}
		access.connetAccessDB();
	}
	
	 /**
	  * Polls once a second forever, computing the pass percentage in SQL and writing it to
	  * tx_passPercent. An interrupted sleep is logged and the loop goes on.
	  */
	 private Runnable run_passPercent = new Runnable()
	 {
		public void run()
		{
			while(true)
			{
				// The percentage is calculated inside the query from the same distinct-ID counts
				// used in msgProcess.
				ResultSet rs = access.Query("SELECT ((SELECT count(Distinct(`身份證`)) FROM `成績紀錄` where 等級!='不及格')/(SELECT count(Distinct(`身份證`)) FROM `成績紀錄` ))*100 as passPercent FROM `成績紀錄` limit 1");
				try {
					
					if(rs.next())
					{
						tx_passPercent.setText(rs.getString("passPercent") + "%");
					}
				
				} catch (SQLException e) {
					util_log.errorLog(e.toString());
					e.printStackTrace();
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					util_log.errorLog(e.toString());
					e.printStackTrace();
				}
			}
		}
	 };
	 
	 public String getLinuxIP()
	 {
		// Returns "" when no interface is named eth0 or when listing interfaces throws
		// SocketException.
		String rt = "";
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
			{
				NetworkInterface ni = (NetworkInterface)en.nextElement();
				System.out.println("Net interface: " + ni.getName());
				// Only the first interface named eth0 is examined; the break stops the outer loop
				// after it.
				if("eth0".equals(ni.getName()))
				{
					for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements();) 
					{
						InetAddress ip = enumIpAddr.nextElement();
						System.out.println("IP address: " + ip.toString() );
						// Keeps the last address in the enumeration. InetAddress.toString gives
						// "hostname/literal", so the text carries a slash before the address.
						rt = ip.toString();
					}
					break;
				}
	        }
		}catch(SocketException e1)
		{
			util_log.errorLog(e1.toString());
			e1.printStackTrace();
		}
		return rt;
	 }
	 
}
