/*
 * Runs a timed English "look and type" exam in a dialog. Each line of a subject text file is shown
 * next to an input field, and a countdown thread runs while the user types. When the countdown
 * ends or is stopped, the thread posts submitExam to the event thread. submitExam re-reads the
 * subject file and grades each answer line word by word, tracking matches, swapped, extra and
 * missing words. It writes an annotated report under ScoreBackup and inserts a header into it. It
 * then records the score, sends it remotely and copies it locally when the matching checkboxes are
 * ticked. The score fields it fills are what doRemoteSave later reads, so grading must come first.
 */
package com.FENVATRA.Client.Look.Exam;

import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.util.AePlayWave;
import com.FENVATRA.util.FileAccess;
import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.util.Socket.PackageSocket_Score;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_File;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * Exam dialog whose public fields hold widgets borrowed from the caller and the score figures that
 * submitExam computes and the save methods read.
 */
public class English_Exam extends JDialog {

	public static final long serialVersionUID = -4761203762198881711L;
	/**
	 * Countdown length in minutes; Time_Start(int) sets it before starting the thread that reads
	 * it.
	 */
	public int _min=0;
	public Box vb_load;
	public JLabel lb_remianTime;
	/**
	 * Timer thread and its runnable; ts_thread stays null until Time_Start(int) has been called,
	 * and the submit button and submitExam both stop it through toStop.
	 */
	public Thread td_time;
	public Time_Start ts_thread;
	public JButton bt_submit;
	public JScrollPane sp_scroll;
	/**
	 * Self reference so anonymous listeners can use this dialog as the parent of their option
	 * panes.
	 */
	public English_Exam English_Exam_2;
	/**
	 * These widget references are filled from the caller's map and main window in Exam_Subject and
	 * are null before that call.
	 */
	public JTextField tx_name;
	public JTextField tx_identity;
	public JTextField tx_year;
	public JTextField tx_subject;
	public JTextField tx_class;
	public JTextField tx_contact;
	public JSpinner sp_Time_Min;
	public JSpinner sp_Exam_time;
	public JComboBox tx_mon;
	public JComboBox tx_date;
	public JLabel lb_Subject;
	public JCheckBox cb_SaveLocal;
	public JCheckBox cb_SaveRemote;
	public JPanel panel_load;
	public File fi_Subject;
	public File fi_LocalSave;
	public boolean isShowSubject;
	/**
	 * One answer field per subject line, at the same index as that line; Exam_Subject clears it
	 * before refilling it.
	 */
	public List<JTextField> ls_tx_answer=new ArrayList<JTextField>();
	/**
	 * Receives the read-only display field of each subject line as it is loaded.
	 */
	public List<JTextField> ls_tf_subject=new ArrayList<JTextField>();
	public int ls_tf_subject_showCount=0;
	public Look_Exam_Main main;
	public ScoreSave_Remote ssr;
	/**
	 * Score figures. totalHitWord counts characters typed, and totalErrorWord counts wrong words,
	 * each of which later costs 50 hits in the speed formula.
	 */
	public float totalCorrectPoint=0;
	public float totalLostPoint=0;
	public int totalErrorWord=0;
	public float ActualPoint=0;
	public float CorrectPercent=0;
	public float ErrorPercent=0;
	public float Speed=0;
	public float totalWord=0;
	public float totalHitWord=0;
	public int total_HitWord_Subjectline=0;
	public int total_HitWord_Answerline=0;
	protected String st_Category="English_Look";
	protected String st_usetime="";
	protected String IP="";
	protected String HostName="";
	/**
	 * Volatile because the event thread and the timer thread write it while the voice thread polls
	 * it in its loop.
	 */
	private volatile boolean isVoiceStop=false;
	/**
	 * Pause in milliseconds between two plays of the warning sound.
	 */
	private int VoiseSpeed = 500;
	/**
	 * Two fixed decimals with optional integer digits, so 12.5 prints "12.50" and 0.5 prints
	 * ".50".
	 */
	private DecimalFormat df = new DecimalFormat("########.00");
	/**
	 * Prints running totals as whole numbers, for example 180.0 as "180".
	 */
	private DecimalFormat dfLine = new DecimalFormat("0");
	/**
	 * Elapsed exam seconds, written by the timer thread just before grading is scheduled; it is
	 * the divisor of the speed formula.
	 */
	protected float ft_userTimeForCountSpeed=0;
	public English_Exam() {
		setMinimumSize(new Dimension(720, 520));
		try {
			// If the local host cannot be resolved, IP and HostName keep their empty defaults and
			// are reported as such.
			IP=InetAddress.getLocalHost().getHostAddress();
			HostName=InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		st_Category="English_Look";
		this.English_Exam_2=this;
		setAlwaysOnTop(true);
		setResizable(false);
		// The window close button does nothing, so the exam ends only through the timer or the
		// submit confirmation.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSizeByOS();
		Box horizontalBox = Box.createHorizontalBox();
		getContentPane().add(horizontalBox, BorderLayout.SOUTH);
		
		JLabel label = new JLabel("\u5269\u9918\u6642\u9593\uFF1A");
		label.setFont(new Font("\u65B0\u7D30\u660E\u9AD4", Font.BOLD, 19));
		horizontalBox.add(label);
		
		lb_remianTime = new JLabel("Ｔｉｍｅ");
		lb_remianTime.setFont(new Font("\u65B0\u7D30\u660E\u9AD4", Font.BOLD, 19));
		horizontalBox.add(lb_remianTime);
		
		Component glue = Box.createGlue();
		horizontalBox.add(glue);
		
		// Created hidden; once shown and confirmed, it stops the timer and the warning sound, and
		// grading then follows from the timer thread.
		bt_submit = new JButton("\u7D50\u675F\u6E2C\u9A57");
		bt_submit.setVisible(false);
		horizontalBox.add(bt_submit);
		
		vb_load = Box.createVerticalBox();
		vb_load.setFont(new Font("BatangChe", Font.PLAIN, 12));
		panel_load=new JPanel();
		// One column of rows with 15 pixels between them; the single vertical box holds all
		// subject and answer fields.
		panel_load.setLayout(new GridLayout(0, 1, 0, 15));
		panel_load.add(vb_load);
		sp_scroll=new JScrollPane(panel_load);
		// Both scrollbars are hidden, so the focus listener on each answer field has to scroll the
		// panel to the focused field.
		sp_scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		sp_scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(sp_scroll, BorderLayout.CENTER);
		bt_submit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// YES_OPTION and OK_OPTION share the same value, so choosing Yes confirms.
				if(JOptionPane.showConfirmDialog(English_Exam_2, "\u662F\u5426\u7D50\u675F\u6E2C\u9A57?","\u63D0\u793A",JOptionPane.YES_NO_OPTION)==JOptionPane.OK_OPTION){
					// toStop only sets a flag; the timer loop sees it within about a second and
					// then schedules submitExam.
					ts_thread.toStop();
					isVoiceStop=true;
				}
			}
		});
		setLocationRelativeTo(null);
		initDataBindings();
	}
	/**
	 * Prepares and starts an exam. It blocks until the user types the check text exactly, takes
	 * the client widgets from the map under fixed keys, builds one subject field and one answer
	 * field per file line, and starts the timer only after the whole file has been read. A null
	 * subject file leaves the dialog empty with no timer.
	 */
	public void Exam_Subject(File fi_subject_method,File fi_LocalSave_method,boolean isShowSubject_method,final Map<String,JComponent> map_ClientInfo,Look_Exam_Main main_method,ScoreSave_Remote ssr_method){
		this.main=main_method;
		isVoiceStop=false;
			// The dialog is shown first so the input prompt below has a visible parent.
			this.show();//必須先give user
			String input="";
			// Repeats until the exact text is entered; cancelling returns null, which never
			// matches, so the prompt comes back.
			do{
				input=JOptionPane.showInputDialog(English_Exam_2, "請先調整輸入法至 \"數字/英打\"" +
						"\n並輸入【abcABC123】", "請輸入相關內容", JOptionPane.QUESTION_MESSAGE);
				if(!"abcABC123".equals(input))
					JOptionPane.showConfirmDialog(English_Exam_2, "請輸入正確資料！", "", JOptionPane.DEFAULT_OPTION);
			}while(!"abcABC123".equals(input));
				tx_class=(JTextField) map_ClientInfo.get("tx_class");
				tx_contact=(JTextField) map_ClientInfo.get("tx_contact");
				tx_date=main_method.comboBox_1;
				tx_mon=main_method.comboBox;
				tx_identity=(JTextField) map_ClientInfo.get("tx_identity");
				tx_name=(JTextField) map_ClientInfo.get("tx_name");
				tx_subject=(JTextField) map_ClientInfo.get("tx_subject");
				tx_year=(JTextField) map_ClientInfo.get("tx_year");
				sp_Exam_time=(JSpinner) map_ClientInfo.get("sp_Exam_time");
				sp_Time_Min=(JSpinner) map_ClientInfo.get("sp_Time_Min");
				lb_Subject=(JLabel) map_ClientInfo.get("lb_Subject");
				cb_SaveLocal=(JCheckBox) map_ClientInfo.get("cb_SaveLocal");
				cb_SaveRemote=(JCheckBox) map_ClientInfo.get("cb_SaveRemote");
				fi_Subject=fi_subject_method;
				fi_LocalSave=fi_LocalSave_method;
				isShowSubject=isShowSubject_method;
				main=main_method;
				ssr=ssr_method;
				String st_tf_subject = tx_subject.getText();
				String st_lb_subject = lb_Subject.getText();
				this.setVisible(true);
				// Old fields are removed so a repeated call does not keep answers from a previous
				// exam.
				vb_load.removeAll();
				ls_tx_answer.clear();
				if(fi_Subject!=null){
					FileReader fr;
					try {
						fr = new FileReader(fi_Subject);
						BufferedReader br=new BufferedReader(fr);
						try {
						JTextField tx_temp;
						int tx_index_lan=0;
						int st_Subject_length=0;
						
						// Reads lines while the reader reports buffered data, creating a
						// subject/answer pair for each.
						while(br.ready()){
							String st_Subject=br.readLine();
							
							tx_temp=new JTextField(st_Subject);
							// The subject field is disabled so it cannot be edited, shown in red,
							// and made visible only when isShowSubject is set.
							tx_temp.setVisible(false);
							tx_temp.setEnabled(false);
							tx_temp.setFont(new Font("BatangChe", Font.PLAIN, 17));
							tx_temp.setDisabledTextColor(new Color(204, 0, 0));
							// Column count equals the line length so the answer field below is as
							// wide as its subject line.
							tx_temp.setColumns(st_Subject.length());
							st_Subject_length=st_Subject.length();
							vb_load.add(tx_temp);
							
							if(isShowSubject){
								tx_temp.setVisible(true);
							}
							ls_tf_subject.add(tx_temp);
							final int tx_index=tx_index_lan;
							final JTextField tx_exam=new JTextField();
							// Tab is delivered as a key event instead of moving focus; the key
							// listener below turns it into five spaces.
							tx_exam.setFocusTraversalKeysEnabled(false);
							tx_exam.setFont(new Font("BatangChe", Font.PLAIN, 17));
							tx_exam.setColumns(st_Subject.length());
							// Because the scrollbars are hidden, focusing a field scrolls the
							// panel so that field is visible.
							tx_exam.addFocusListener(new FocusAdapter(){
								@Override
								public void focusGained(FocusEvent evt){
									Component c=(Component)evt.getComponent();
									panel_load.scrollRectToVisible(c.getBounds(null));
									English_Exam.this.repaint();
								}
							});
							// The field is added to the list before the line navigation handlers
							// are attached, so tx_index already refers to this field in the list.
							ls_tx_answer.add(tx_exam);
							vb_load.add(tx_exam);
							// The first answer field takes focus so typing can start at once.
							if(tx_index_lan==0)	tx_exam.requestFocus(true);
							//禁止複製
							util.key_CantCopy(tx_exam);
							util.key_GoDownLine(tx_exam,tx_index,ls_tx_answer);
							util.key_GoUpLine(tx_exam,tx_index,ls_tx_answer);
							tx_index_lan++;
							//按Tab鍵時補上5個空白
							tx_exam.addKeyListener(new KeyAdapter(){
								@Override
								public void keyReleased(KeyEvent e) {
									// Key code 9 is Tab; the five appended spaces match the
									// five-space indent that submitExam detects with startsWith.
									if(9==e.getKeyCode()){
										((JTextField)e.getComponent()).setText(((JTextField)e.getComponent()).getText()+"     ");
									}
								}
							});
							
						}//end of While
						// The minute count is parsed from the spinner value's string form.
						Time_Start(Integer.parseInt(sp_Time_Min.getValue()+""));
						} finally {
						br.close();
						fr.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
						main.setEnabled(true);
						main.setVisible(true);
						dispose();
					} catch (IOException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
						main.setEnabled(true);
						main.setVisible(true);
						dispose();
					}
				}
	}
	/**
	 * Copies the finished report file to the local save target chosen by the caller.
	 */
	public void doLocalSave(File fi_input){
		FileAccess.Copy(fi_input, fi_LocalSave);
	}
	/**
	 * Sends the score to the server address in ssr on port 10101. It reads the score fields set by
	 * submitExam, so it must run after grading. A plain socket connects first, so an unreachable
	 * host raises the IOException branch before the MINA send. The score dialog is hidden only
	 * when no exception occurs.
	 */
	public void doRemoteSave(){
		Socket Client=null;
		try {
			System.out.println(InetAddress.getByName(ssr.tf_ip.getText())+"/"+10101);
			Client=new Socket(InetAddress.getByName(ssr.tf_ip.getText()), 10101);
			// 與中文看打相同：以 MINA 物件序列化送出 Message(sendscore) 至 port 10101
			String st_birth = tx_year.getText()+"/"+tx_mon.getSelectedItem()+"/"+tx_date.getSelectedItem();
			PackageSocket_Score pss = new PackageSocket_Score(
					tx_name.getText(),//姓名
					st_birth, //生日
					tx_identity.getText(), //身分證
					util.sdfDate.format(new Date()), //日期
					sp_Exam_time.getValue()+"", //測驗別
					st_Category,//類別
					fi_Subject.getName(),//題目檔名
					this.st_usetime,//使用時間
					sp_Time_Min.getValue()+"分鐘", //設定考試時間
					totalHitWord/5+"",	//得分
					(totalHitWord/5-((totalErrorWord*50)/5))+"",//扣分後得分
					df.format(CorrectPercent),//正確率
					df.format(ErrorPercent),//錯誤率
					IP,//IP
					HostName,//hostname
					df.format(Speed)+"",//速度
					util.getLevel_EnglishLook(Speed),//等第
					main.tx_class.getText(),//班級
					main.tx_seat.getText(),//座號
					main.cb_im.getSelectedItem().toString()
			);
			final Message ms = new Message();
			ms.setType(Message.msgType.sendscore);
			ms.setPss(pss);
			SocketConnector connector = new SocketConnector();
			SocketConnectorConfig config = new SocketConnectorConfig();
			// Messages are encoded with Java object serialization, resolving classes through
			// MessageClassLoader.
			config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
			// The MINA connect is asynchronous: when the session opens the message is written, and
			// once it is sent the session closes.
			connector.connect(new InetSocketAddress(ssr.tf_ip.getText(), 10101), new IoHandlerAdapter() {
				public void sessionOpened(IoSession session) {
					session.write(ms);
				}
				public void messageSent(IoSession session, Object message) {
					session.close();
				}
			}, config);
			Client.close();
			this.ssr.setVisible(false);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			JOptionPane.showConfirmDialog(ssr,"埠號格式錯誤","錯誤",JOptionPane.DEFAULT_OPTION);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			JOptionPane.showConfirmDialog(ssr,"找不到主機端","錯誤",JOptionPane.DEFAULT_OPTION);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showConfirmDialog(ssr,"無法連至伺服器","錯誤",JOptionPane.DEFAULT_OPTION);
		} finally {
			// Closing a socket that is already closed has no effect, so the second close here is
			// harmless.
			if(Client!=null){
				try {
					Client.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Grades the exam on the event thread after the timer ends. It stops the timer, re-enables the
	 * main window and disposes this dialog first, then reads the answers still held in
	 * ls_tx_answer. It builds a report with three lines per graded line (subject, answer,
	 * correction marks) and computes the error rate, accuracy and speed.
	 */
	public void submitExam(){
		ts_thread.toStop();//結束計時
		main.setEnabled(true);//restore Look_Exam_Main
		this.dispose();//dispose
		// Only the layout box is emptied; the answer fields themselves stay in ls_tx_answer and
		// keep their text for grading.
		vb_load.removeAll();
		lb_remianTime.setText("");
		try {
			HashMap<String, ArrayList<String>> hmLostLine=new HashMap<String, ArrayList<String>>();
			List<String> lsAnswer=new ArrayList<String>();
			FileReader fr=new FileReader(fi_Subject);
			BufferedReader br=new BufferedReader(fr);
			//creating backup saving path
			File fi_dir=new File("ScoreBackup");
			fi_dir.mkdirs();
			String filepath = "ScoreBackup/"+main.tx_name.getText()+"_"+main.tx_identity.getText()+"_"+util_File.delExtension(fi_Subject.getName())+"_"+
				new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒").format(new Date())+".txt";
	
			File fi_write =  new File(filepath);
			FileWriter txtFile = new FileWriter(fi_write);
			PrintWriter pw_txt=new PrintWriter(txtFile);
			// EndLine is one past the last non-empty answer, so trailing blank lines are not
			// graded. Answers "a", "", "b", "" give EndLine 3, and the empty second line is still
			// graded.
			int EndLine=0;
			for(int i=0;i<ls_tx_answer.size();i++){
				lsAnswer.add(ls_tx_answer.get(i).getText());
				if(!ls_tx_answer.get(i).getText().equals("")){
					EndLine=i+1;//ending line
				}
			}
			// Totals are reset so that grading the same dialog twice does not add up.
			totalErrorWord=0;
			ActualPoint=0;
			CorrectPercent=0;
			ErrorPercent=0;
			Speed=0;
			totalWord=0;
			totalHitWord=0;
			int emptyLineCombo=0;
			ArrayList<String> alTotalSubject=new ArrayList<String>();
			// The subject file is read again so grading works on the file text rather than on the
			// display fields.
			while(br.ready()){
				String st=br.readLine();
				alTotalSubject.add(st);
			}
			br.close();
			fr.close();
			// Each graded line pairs subject line i with answer line i.
			for(int i = 0; i < EndLine; i++){
				StringBuffer sbLine=new StringBuffer();
				ArrayList<String> alSubjectline=new ArrayList<String>();
				ArrayList<String> alAnswerline=new ArrayList<String>();
				boolean isLostLine=false;
				//每一行判断為進行改題動作
				if(alTotalSubject.get(i).startsWith("     ")){
					if(lsAnswer.get(i).length()<5){
						//沒按過tab，改題是正常情況
						//tab+“第一個字”錯誤率過高
						alSubjectline.add("     ");
						addStringArrayToList(alSubjectline, alTotalSubject.get(i).substring(5).split(" "));
						addStringArrayToList(alAnswerline,lsAnswer.get(i).split(" "));
					}else{
						//有tab狀況
						alSubjectline.add("     ");
						alAnswerline.add("     ");
						addStringArrayToList(alSubjectline, alTotalSubject.get(i).substring(5).split(" "));
						addStringArrayToList(alAnswerline,lsAnswer.get(i).substring(5).split(" "));
					}
				}else{
					//沒有tab情況
					addStringArrayToList(alSubjectline, alTotalSubject.get(i).split(" "));
					addStringArrayToList(alAnswerline,lsAnswer.get(i).split(" "));
				}
				//累計題目字數與打擊數，最後一行以作答長度計算
				totalWord=totalWord+alTotalSubject.get(i).length();
				// Hits count the full subject length for every line except the last graded line,
				// where the typed length is used. Three graded 60-character lines give 180.
				totalHitWord=totalHitWord+((EndLine-1!=i)?alTotalSubject.get(i).length():lsAnswer.get(i).length());
				// The report pads subject and answer to 85 columns, followed by the running
				// totalWord and totalHitWord.
				pw_txt.println();
				pw_txt.print("答案==>");
				pw_txt.println(String.format("%1$-85s", alTotalSubject.get(i))+dfLine.format(totalWord));
				pw_txt.print("======>");
				pw_txt.println(String.format("%1$-85s", lsAnswer.get(i)+" ")+dfLine.format(totalHitWord));
				
				// Correction marks start after a six-space prefix for indented subject lines and a
				// seven-space prefix otherwise.
				if(alTotalSubject.get(i).startsWith("     ")){
					pw_txt.print("      ");
				}else{
					pw_txt.print("       ");
				}
				// In a run of consecutive empty answer lines only the first adds an error; two
				// empty lines in a row cost one error in total.
				if("".equals(lsAnswer.get(i))){
					if(emptyLineCombo==0)
						totalErrorWord=totalErrorWord+1;
					emptyLineCombo++;
				}else{
					emptyLineCombo=0;
				}
				
				// offset is the shift between subject index j and answer index j-offset after
				// extra or missing words realign the two lists.
				int offset=0;
				for(int j=0;j<alSubjectline.size();j++){
					System.out.println("   目前索引直"+j);
					// On the last graded line, subject words past the typed count are skipped. The
					// last typed word is compared with the subject word cut to the same length, so
					// typing "hel" for "hello" counts as a match.
					if(EndLine-1==i){
						//最後一行處理
						if(j-offset>alAnswerline.size()-1){
							//判斷是否已結束該行
							continue;
						}else if(j-offset==alAnswerline.size()-1){
							//切字 如[PuskaBB]
							String lastWordOfSubject=alSubjectline.get(j);
							String lastWordOfAnswer=alAnswerline.get(j-offset);
							System.out.println("轉換前"+lastWordOfSubject);
							if(lastWordOfSubject.length()>lastWordOfAnswer.length()){
								alSubjectline.remove(j);
								alSubjectline.add(j,lastWordOfSubject.substring(0, lastWordOfAnswer.length()));
								System.out.println("轉換後"+alSubjectline.get(j));
							}
						}
					}//end Ending line
					
					try{
						System.out.println("  判斷索引是否有字串:"+i+"_"+j+" : "+hmLostLine.containsKey(i+"_"+j));
						// Keys are "line_word" positions recorded by the missed-line search on an
						// earlier line; reaching one pads the marks for those words and moves j
						// past them, minus one because the loop increments j.
						if(hmLostLine.containsKey(i+"_"+j)){
							//該行漏行訂正   "漏行訂正的設計只能存在於此層"
							ArrayList<String> LoseLine=hmLostLine.get(i+"_"+j);
							//將漏行資料輸出已供訂正
							for(int loseLineIndex=0;loseLineIndex<LoseLine.size();loseLineIndex++){
								if(LoseLine.get(loseLineIndex).length()>0)
									sbLine.append(String.format("%1$-"+LoseLine.get(loseLineIndex).length()+"s", ""));
								else
									sbLine.append(String.format("%1$-1s", ""));
								sbLine.append(" ");
								if(" ".equals(LoseLine.get(loseLineIndex))){
									//如果答案為空白 畫面print一個空白供訂正處打X
									sbLine.append(String.format("%1$-1s", " "));
								}
							}
							j=j+LoseLine.size()-1;
							continue;
						}
						//避免空行判斷為錯誤行
						if(emptyLineCombo<1){
							// The answer ran out of words before the subject, so each remaining
							// subject word costs one error and gets an "x".
							if(j-offset>=alAnswerline.size()){
								//使用者沒打完
								totalErrorWord=totalErrorWord+1;
								sbLine.append(String.format("%1$-1s", "x"));
							}else{
								
								// A matching word gets blank padding as wide as the typed word, so
								// later marks stay under their words.
								if(alSubjectline.get(j).equals(alAnswerline.get(j-offset))){
									//正常機率最高 [true]
									if(alAnswerline.get(j-offset).length()>0)
										sbLine.append(String.format("%1$-"+alAnswerline.get(j-offset).length()+"s", ""));
									else
										sbLine.append(String.format("%1$-1s", ""));
									if(" ".equals(alAnswerline.get(j-offset))){
										sbLine.append(String.format("%1$-1s", " "));
										continue;
									}
								}else if(!alSubjectline.get(j).equals(alAnswerline.get(j-offset))){
									 //第一層判斷為fasle進入第二層
									boolean isReverse=false;
									//                                      防止答題者超出長度  答題者取得第j和j+1字 判斷是否等於題目上的字串
									if((j+1-offset)<alAnswerline.size()&&j+1<alSubjectline.size()&&alSubjectline.get(j).equals(alAnswerline.get(j+1-offset))&&alSubjectline.get(j+1).equals(alAnswerline.get(j-offset))){
										//前後顛倒
										System.out.println("單字前後顛倒 Priority2");
										//改錯動作
										isReverse=true;
										totalErrorWord++;
										if(alAnswerline.get(j-offset).length()>0)
											sbLine.append(String.format("%1$-"+alAnswerline.get(j-offset).length()+"s", "1"));
										else
											sbLine.append(String.format("%1$-1s", "1"));
										sbLine.append(String.format(" "));
										if(alAnswerline.get(j+1-offset).length()>0)
											sbLine.append(String.format("%1$-"+alAnswerline.get(j+1-offset).length()+"s", "<"));
										else
											sbLine.append(String.format("%1$-1s", "<"));
										j=j+1;
										sbLine.append(" ");
										continue;
									}
									// Searches earlier subject words, down to index 1, for the
									// current answer word. A hit means extra typing: it adds j-k
									// errors, marks the negative k-j, and moves j back to k.
									// Because offset moves by the same amount, the answer index
									// stays put, and the next pass advances it.
									int combo=0;
									for(int k=j;k>0;k--){
										if(alAnswerline.get(j-offset).equals(alSubjectline.get(k))){
											combo++;
										}
										if(combo==1){
											System.out.println(" 多打 Priority3");
											totalErrorWord=totalErrorWord+Math.abs((k-j));
											if(alAnswerline.get(j-offset).length()>0)
												sbLine.append(String.format("%1$-"+alAnswerline.get(j-offset).length()+"s", k-j));
											else
												sbLine.append(String.format("%1$-1s", k-j));
											
											//重設完offset後尾
											offset=offset+k-j;
											j=k;
											System.out.println("位移"+offset+"位移單字"+alAnswerline.get(j-offset));
											break;
										}
										combo=0;
									}
									// A break out of the search leaves combo at 1; any non-match
									// resets it to 0, so a positive combo means realignment
									// happened.
									if(combo>0){
										//多打	(true)
										continue;
									}
									// Searches later subject words for the current answer word. A
									// hit at k means k-j words were skipped, each costing one
									// error; j jumps to k while the answer index stays. Subject "a
									// b c d" with "c" typed at position 1 adds one error and marks
									// "1".
									for(int k=j;k<alSubjectline.size();k++){
										
										if(alAnswerline.get(j-offset).equals(alSubjectline.get(k))){
											
											
											combo++;
										}
										if(combo==1){
											
											System.out.println(" 漏打 Priority4");
											totalErrorWord=totalErrorWord+(k-j);
											
											if(alAnswerline.get(j-offset).length()>0)
												sbLine.append(String.format("%1$-"+alAnswerline.get(j-offset).length()+"s", k-j));
											else
												sbLine.append(String.format("%1$-1s",k-j));
											//重設offset值
											offset=offset+k-j;
											j=k;
											System.out.println("位移"+offset+"位移單字"+alAnswerline.get(j-offset));
											break;
										}
										combo=0;
									}
									
									
									//該行 漏行判斷
									if(combo>0){
										//漏打(true)
										continue;
									}else if(EndLine-1==i&&j-offset>alAnswerline.size()-1){
										System.out.println("  漏行 Priorty 4");
										// Looks up to three following subject lines for a run of
										// the current answer words, to catch text typed from a
										// later line.
										for(int k2=i+1;k2<=i+3;k2++){
											int index=0;//        答案字串與題目字串的定位點 防止漏同字    如 去那去那
											int comboLine=0;//    比較換行連續比對字數
											ArrayList<String> temp=new ArrayList<String>();
											ArrayList<String> alSubjectLostline=new ArrayList<String>();
											
											if(k2<alTotalSubject.size()-1){
												
												if(alTotalSubject.get(k2).startsWith("     ")){
													if(lsAnswer.get(k2).length()<5||alTotalSubject.get(k2).length()<5){
														return;
													}else{
														//有tab狀況
														alSubjectLostline.add("     ");
														addStringArrayToList(alSubjectLostline, alTotalSubject.get(k2).substring(5).split(" "));
													}
												}else{
													//沒有tab情況
													addStringArrayToList(alSubjectLostline, alTotalSubject.get(k2).split(" "));
												}
												
												for(int l=0;l<alSubjectLostline.size();l++){
													//防止任何漏行查詢為超出範圍
													if(j-offset+comboLine<alAnswerline.size()){
														System.out.println("  ans:"+alAnswerline.get(j-offset+comboLine)+" : subject:"+alSubjectLostline.get(l));
														if(alAnswerline.get(j-offset+comboLine).equals(alSubjectLostline.get(l))){
															if(comboLine==0)
																index=l;//建立dexIndex
															temp.add(alSubjectLostline.get(l));
															comboLine++;
														}else{
															if(comboLine<5){
																temp.clear();
																comboLine=0;
															}else{
																break;
															}
														}
													}else if(j-offset+comboLine==alAnswerline.size()){
														if(comboLine<5){
															temp.clear();
															comboLine=0;
														}else{
															break;
														}
													}
										
												}
												// A run of more than five consecutive matching words
												// is recorded under its line and start position so
												// that line's grading skips those words.
												if(comboLine>5){
													//訂正行	設置自動訂正索引
													System.out.println("  設置索引 "+k2+"_"+index+" : "+temp);
													hmLostLine.put(k2+"_"+index, temp);
													for(int addindex=0;addindex<comboLine;addindex++){
														System.out.println(temp.get(addindex));
														System.out.println(sbLine.toString()+"x");
														if(temp.get(addindex).length()>0)
															sbLine.append(String.format("%1$-"+temp.get(addindex).length()+"s", " "));
														else
															sbLine.append(String.format("%1$-1s", " "));
														sbLine.append(" ");
														if(" ".equals(temp.get(addindex))){
															//如果答案為空白 畫面print一個空白供訂正處打X
															sbLine.append(String.format("%1$-1s", " "));
														}
													}
													//重設書寫index
													j=j+comboLine-1;//comboLine多取一位  避免重複寫入
													
													isLostLine=true;
													
												}
											}//end of ifnowLine
										}//end of for ifnowLine
									}//end of for method
									
									
									//錯字
									if(combo==0&&!isReverse&&!isLostLine){
										totalErrorWord=totalErrorWord+1;
										System.out.println(" 錯誤字 "+alAnswerline.get(j-offset)+" len"+alAnswerline.get(j-offset).length());
										if(alAnswerline.get(j-offset).length()>0)
											sbLine.append(String.format("%1$-"+alAnswerline.get(j-offset).length()+"s", "x"));
										else
											sbLine.append(String.format("%1$-1s", "x"));
										isReverse=false;
										isLostLine=false;
									}
								}//end else if
								//判斷答案是否為空白
								if(!"".equals(alAnswerline.get(j-offset))){
									System.out.println(" 不為空白 ");
									sbLine.append(" ");
								}
							}//end if Answerline.length<subjectline.length
						}
					}catch(java.lang.IndexOutOfBoundsException e){
						e.printStackTrace();
						totalErrorWord=totalErrorWord+1;
						sbLine.append(String.format("%1$-1s", "x"));
					}
					
				}//end for Answerline
				
				System.out.println("    將該行總錯誤數填入訂正處");
				// Each correction line ends with the running error total so far, not the count for
				// that line.
				pw_txt.println(String.format("%1$-85s", sbLine.toString())+"("+totalErrorWord+")");
			}
			//計算速度與錯誤率、正確率
			float Total_score= (float) ((totalHitWord-(totalErrorWord*50.0))/5.0/((float)ft_userTimeForCountSpeed/60f));
			// Error rate is five per error over hits, as a percentage; 1 error in 300 hits gives
			// 5/300*100 = 1.67. With no hits it stays 0 and accuracy is 100.
			if(totalHitWord>0)
				ErrorPercent=(float) (((float)totalErrorWord*5.0/totalHitWord)*100.00);
			
			CorrectPercent=100-ErrorPercent;
			// Speed is net hits per minute: (hits - 50*errors)/5 over elapsed minutes, so 300
			// hits, 1 error and 120 seconds give (300-50)/5/2 = 25.
			Speed=(float) ((totalHitWord-(totalErrorWord*50.0))/5.0/((float)ft_userTimeForCountSpeed/60f));
			// Negative results are clamped to zero.
			if(Total_score<0)
				Total_score=0;
			if(Speed<0)
				Speed=0;
			pw_txt.flush();
			txtFile.flush();
			pw_txt.close();
			txtFile.close();
			br.close();
			fr.close();

			SimpleDateFormat today_format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// Fifteen header lines are inserted before the first line of the report, which is the
			// blank line printed ahead of the first subject line.
			String[] score_line_printer=new String[15];//把資訊放去【】後輸出在File
			score_line_printer[0]="軟體版本：英文看打練習";
			score_line_printer[1]="姓　　名 : "+tx_name.getText();
			score_line_printer[2]="身份證號 : "+tx_identity.getText();
			score_line_printer[3]="生　　日 : "+tx_year.getText()+"/"+tx_mon.getSelectedItem()+"/"+tx_date.getSelectedItem();
			score_line_printer[4]="測 驗 別 : "+sp_Exam_time.getValue();
			score_line_printer[5]="考試時間 : "+sp_Time_Min.getValue();
			score_line_printer[6]="總打擊數 : "+totalHitWord;
			score_line_printer[7]="錯誤字數 : "+totalErrorWord;
			// The header shows raw points as hits/5 and the deduction as 10 per error, the same
			// figures sent to the server.
			score_line_printer[8]="得分 : "+(totalHitWord/5);
			score_line_printer[9]="扣分: "+((totalErrorWord*50)/5);
			score_line_printer[10]="考試日期 : "+today_format.format(new Date());
			score_line_printer[11]="考試題目 : "+lb_Subject.getText();
			score_line_printer[12]="錯誤率:"+df.format(ErrorPercent)+" %";
			score_line_printer[13]="正確率:"+df.format(CorrectPercent)+" %";
			score_line_printer[14]="速度:"+df.format(Speed)+"";
			try {
				// A failure while inserting is only logged, leaving the report without its header.
				insertStringInFile(fi_write, 1,score_line_printer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			//成績建檔區
			String st_birth = tx_year.getText()+"/"+tx_mon.getSelectedItem()+"/"+tx_date.getSelectedItem();
			//放入報表檔案 建檔
			util_File.CreateManualScoreFile(
					tx_name.getText(),//姓名
					st_birth, //生日
					tx_identity.getText(), //身分證
					util.sdfDate.format(new Date()), //日期
					sp_Exam_time.getValue()+"", //測驗別
					st_Category,//類別
					fi_Subject.getName(),//題目檔名
					this.st_usetime,//使用時間
					sp_Time_Min.getValue()+"分鐘", //設定考試時間
					totalHitWord/5+"",	//得分
					(totalHitWord/5-((totalErrorWord*50)/5))+"",//扣分後得分
					df.format(CorrectPercent),//正確率
					df.format(ErrorPercent),//錯誤率
					IP,//IP
					HostName,//hostname
					df.format(Speed)+"",//速度
					util.getLevel_EnglishLook(Speed),//等第
					main.tx_class.getText(),
					main.tx_seat.getText(),
					main.cb_im.getSelectedItem().toString()
			);
			// 如果有遠端資料伺服器設定,則在此執行dosave
			if(cb_SaveRemote.isSelected())
				this.doRemoteSave();
			if(cb_SaveLocal.isSelected())
				this.doLocalSave(fi_write);
			// The finished report file is passed to main.sse along with this dialog.
			main.sse.init_English(English_Exam_2, fi_write);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Records the minutes and starts a new timer thread; ts_thread always refers to the latest
	 * one.
	 */
	public void Time_Start(int min){
		_min=min;
		this.ts_thread=new Time_Start();
		td_time=new Thread(ts_thread);
		td_time.start();
	}
	/**
	 * Countdown that advances a Calendar copy by one second per sleep instead of reading the
	 * clock, so elapsed time is the number of ticks.
	 */
	class Time_Start implements Runnable{
		volatile boolean isStop=false;
		public void toStop(){
			isStop=true;
			System.out.println("Stop Thread");
		}
		@Override
		public void run() {
			// 因應時間秒數差距過大 設計成取開始時間的api> 分的時間 再相加起來 避免秒出現負數
			Calendar cl_start=Calendar.getInstance();
			Calendar cl_start_temp=Calendar.getInstance();
			Calendar cl_end=Calendar.getInstance();
			// Seconds are zeroed on both start and end, so the countdown begins at exactly _min
			// minutes; 10 minutes first shows "10分0秒".
			cl_start.set(cl_start.get(Calendar.YEAR),cl_start.get(Calendar.MONTH),cl_start.get(Calendar.DAY_OF_MONTH),cl_start.get(Calendar.HOUR),cl_start.get(Calendar.MINUTE),0);
			cl_start_temp.setTime(cl_start.getTime());//複製開始時間
			cl_end.set(cl_end.get(Calendar.YEAR),cl_end.get(Calendar.MONTH),cl_end.get(Calendar.DAY_OF_MONTH),cl_end.get(Calendar.HOUR),cl_end.get(Calendar.MINUTE)+_min,0);
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cl_start_temp.getTime()));
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cl_end.getTime()));
			// Runs until the tick copy reaches the end time or toStop sets isStop.
			while(cl_start_temp.before(cl_end)&&!isStop){
				int Min=(int)((cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000)/60;
				int sec=(int)((cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000)%60;
				try {
					lb_remianTime.setText(Min+"分"+sec+"秒");
					System.out.println(Min+"分"+sec+"秒");
					//最後60秒內顏色閃爍
					long second = (cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000;
					// In the last 60 seconds the label turns red on even seconds and black on odd
					// ones.
					if(second<=60){
						if(second%2==0){
							lb_remianTime.setForeground(Color.RED);
						}else{
							lb_remianTime.setForeground(Color.BLACK);
						}
					}
					// At 30 seconds left the warning sound loop starts and repeats until
					// isVoiceStop is set.
					if(second==30){
						new Thread(voice).start();
					}
					System.out.println((cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000);
					// The tick is added before sleeping, so a stop during the sleep still counts
					// that second.
					cl_start_temp.add(Calendar.SECOND, 1);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Ends the warning sound loop whether the time ran out or the exam was stopped.
			isVoiceStop=true;
			System.out.println("start_temp:"+cl_start_temp.getTimeInMillis()+"start:"+cl_start.getTimeInMillis());
			System.out.println((cl_start_temp.getTimeInMillis()-cl_start.getTimeInMillis())/1000/60);
			// Elapsed time is the tick count; 95 ticks give "1分35秒" and 95.0 seconds for the speed
			// formula.
			int Min=(int)((cl_start_temp.getTimeInMillis()-cl_start.getTimeInMillis())/1000)/60;
			int sec=(int)((cl_start_temp.getTimeInMillis()-cl_start.getTimeInMillis())/1000)%60;
			st_usetime=Min+"分"+sec+"秒";
			ft_userTimeForCountSpeed=(float)(Min*60+sec);
			System.out.println("使用時間:"+ft_userTimeForCountSpeed);
			// Grading starts here when the countdown ends or toStop is called, handed to the event
			// dispatch thread. The submit button only stops the timer.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					submitExam();
				}
			});
		}
	}
	public void initDataBindings() {
	}
	/**
	 * Returns true when at least seven consecutive subject/answer words match, checked at each
	 * mismatch and at the end. A "/0" token ends the comparison. AnswerStr[num1+1] is read on
	 * every pass that reaches that check, so a "/0" token or another word must follow each
	 * compared answer word.
	 */
	public boolean equalRecognition(String[] SubjectStr,String[] AnswerStr){
		int minLength=0;
		int correctionNum=0;
		int equalRecognitionNum=7;
		if(SubjectStr.length>=AnswerStr.length)
			minLength=AnswerStr.length;
		else
			minLength=SubjectStr.length;
		int num1=0;
		for(int num=0;num<minLength;num++,num1++){
			if(SubjectStr[num].equals("/0")||AnswerStr[num1].equals("/0"))
				break;
			if(SubjectStr[num].equals(AnswerStr[num1])){
				correctionNum++;
			}else{
				if(correctionNum>=equalRecognitionNum)
					return true;
				else
					correctionNum=0;
			}
			if(AnswerStr[num1+1].equals("/0"))
				continue;
			//答案中的一個單字被拆成兩段時，跳過下一段
			if(SubjectStr[num].length()>AnswerStr[num1].length()){
				if(AnswerStr[num1].length()>1){
					if(SubjectStr[num].equals(AnswerStr[num1].substring(0, AnswerStr[num1].length()-1)+SubjectStr[num].charAt(AnswerStr[num1].length()-1)+AnswerStr[num1+1])){
						num1++;
					}else if(SubjectStr[num].equals(AnswerStr[num1].substring(0, AnswerStr[num1].length()-1)+AnswerStr[num1+1])){
						num1++;
					}
				}
					
			}
		}
		if(correctionNum>=equalRecognitionNum)
			return true;
		else
			return false;
	}
	/**
	 * Inserts the given lines before line lineno (counted from 1) by copying into a temp file in
	 * the same directory, then replacing the original. A file with fewer lines gets nothing
	 * inserted. On an exception the temp file is deleted and the original is kept.
	 */
	public void insertStringInFile(File inFile,int lineno,String lineToBeInserted[])throws Exception{
	    
		// temp file
	    File outFile = File.createTempFile("name", ".tmp", inFile.getAbsoluteFile().getParentFile());

	    // input
	    try {
	    FileInputStream fis  = new FileInputStream(inFile);
	    BufferedReader in = new BufferedReader(new InputStreamReader(fis));
	    try {

	    // output
	    FileOutputStream fos = new FileOutputStream(outFile);
	    PrintWriter out = new PrintWriter(fos);
	    try {

	    String thisLine = "";
	    int i =1;
	    while ((thisLine = in.readLine()) != null) {
	        if(i == lineno){
	            for(int k=0;k<lineToBeInserted.length;k++)
	            	out.println(lineToBeInserted[k]);
	        }
	        out.println(thisLine);
	        i++;
	    }
	    out.flush();
	    } finally {
	    out.close();
	    }
	    } finally {
	    in.close();
	    }
	    } catch (Exception e) {
	    outFile.delete();
	    throw e;
	    }
	    inFile.delete();//將原檔案刪除

	    // 將temp為新增原檔案
	    outFile.renameTo(inFile);
	}
	/**
	 * Starts a new wave player on each pass and sleeps VoiseSpeed, about two plays per second,
	 * until isVoiceStop is set.
	 */
	Runnable voice=new Runnable(){
		@Override
		public void run() {
			while(!isVoiceStop){
				new AePlayWave("./sound/WindowsDing.wav").start();
				try {
					Thread.sleep(VoiseSpeed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Uses width 750 under the GTK look and feel and 600 otherwise, both 535 high.
	 */
	public void setSizeByOS(){
		if("com.sun.java.swing.plaf.gtk.GTKLookAndFeel".equals(UIManager.getSystemLookAndFeelClassName())){
			this.setSize(750, 535);
		}else{
			this.setSize(600, 535);
		}
	}
	/**
	 * For each subject line, counts how often answer words occur in it; the inner break stops only
	 * the current word's scan, so the count can pass three. A line is mapped to the answer only
	 * when the count is exactly three and the line is not already a key; otherwise AnswerLine is
	 * mapped.
	 */
	public void setAnswerMapSubject(int AnswerLine,String Answer,HashMap<Integer, String> hmAnswerMapSubjectLine,ArrayList<String> alSubject){
		for(int i=0;i<alSubject.size();i++){
			String[] ArySubject=alSubject.get(i).split(" ");
			String[] AryAnswer=Answer.split(" ");
			int combo=0;
			for(int j=0;j<AryAnswer.length;j++){
				for(int k=0;k<ArySubject.length;k++){
					if(ArySubject[k].equals(AryAnswer[j])){
						combo++;
						if(combo==3)
							break;
					}
				}
			}
			if(combo==3&&!hmAnswerMapSubjectLine.containsKey(i))
				hmAnswerMapSubjectLine.put(i, Answer);
			else
				hmAnswerMapSubjectLine.put(AnswerLine, Answer);
		}
	}
	/**
	 * Appends the array elements in order, empty strings included.
	 */
	public void addStringArrayToList(ArrayList<String> al,String[] st){
		for(int i=0;i<st.length;i++){
			al.add(st[i]);
		}
	}
}
