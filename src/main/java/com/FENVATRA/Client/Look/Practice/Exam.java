/*
 * Runs a timed Chinese look-and-type test in a dialog, then scores what was typed against the
 * subject file line by line. Exam_Subject builds one answer field per subject line and starts a
 * Time_Start countdown thread. That thread ends on timeout or when the submit button stops it,
 * records the elapsed time, and hands control to submitExam on the Swing thread. submitExam
 * compares each answer with its subject line and writes a marked-up score record with a summary
 * block at its top. It then sends the result to a remote score receiver over MINA and copies it to
 * a local file, as the main window's checkboxes select. The score fields, the answer-field list
 * and isVoiceStop are shared between the Swing thread, the timer thread and the alert-sound
 * thread.
 */
package com.FENVATRA.Client.Look.Practice;

import com.FENVATRA.Client.Enum.ExamMode;
import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.util.AePlayWave;
import com.FENVATRA.util.CustomComponent.JTextFieldSelf;
import com.FENVATRA.util.CustomComponent.RangeDocumentFilter;
import com.FENVATRA.util.FileAccess;
import com.FENVATRA.util.Socket.PackageSocket_Score;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_File;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

public class Exam extends JDialog{
	
	private static final long serialVersionUID = -4761203762198881711L;
	/**
	 * Countdown length in minutes, set by Time_Start(int) just before the timer thread reads it.
	 */
	protected int _min = 0 ;
	protected Box vb_load;
	protected JLabel lb_remianTime;
	protected Thread td_time;
	/**
	 * Runnable of the running countdown; both the submit button and submitExam call toStop on it.
	 */
	protected Time_Start ts_thread;
	protected JButton bt_submit;
	protected JScrollPane sp_scroll;
	protected Exam exam;
	//client info
	protected JTextField tx_name;
	protected JTextField tx_identity;
	protected JTextField tx_year;
	protected JComboBox tx_mon;
	protected JComboBox tx_date;
	protected JTextField tx_subject;
	protected JTextField tx_class;
	protected JTextField tx_contact;
	protected JSpinner sp_Time_Min;
	protected JSpinner sp_Exam_time;
	// client info
	
	protected JLabel lb_Subject;
	protected JPanel panel_load;

	// File
	protected File fi_Subject;
	protected File fi_LocalSave;
	protected boolean isShowSubject;
	// File
	protected List<JTextField> ls_tx_answer = new ArrayList<JTextField>();
	/**
	 * Subject lines reloaded by submitExam; cleared at the start of each submission so indexes
	 * match ls_tx_answer again.
	 */
	protected List<String> lsSubject = new ArrayList<String>();
	private JCheckBox cb_SaveLocal;
	private JCheckBox cb_SaveRemote;
	
	protected Look_Practice_Main main;
	protected ScoreSave_Remote ssr;
	
	//score
	protected float CorrectPoint = 0;
	protected float LostPoint = 0;
	protected float ErrorWord = 0;
	protected float ActualPoint = 0;
	protected float CorrectPercent = 0;
	protected float ErrorPercent = 0;
	protected float Speed = 0;
	protected float totalWord = 0;
	protected float HitWord = 0;
	protected String st_Level = "";
	protected String st_Category = "";
	/**
	 * Elapsed time text written by the timer thread as minutes and seconds, sent with the remote
	 * and manual score records.
	 */
	protected String st_usetime="";
	//
	
	protected String IP = "";
	protected String HostName = "";
	
	/**
	 * Elapsed seconds written by the timer thread before it schedules submitExam, so the speed
	 * computation sees the final value.
	 */
	protected float ft_userTimeForCountSpeed = 0;
	
	/**
	 * Pattern with no required integer digits and exactly two decimals, so 12.5 prints as "12.50"
	 * and 0.5 prints as ".50".
	 */
	private DecimalFormat df = new DecimalFormat("########.00");
	
	//voice
	private volatile boolean isVoiceStop = false;
	/**
	 * Pause in milliseconds between two alert sounds.
	 */
	private int VoiseSpeed = 500;
	//voice
	public Exam(){
		// Machine address and host name go into every score record; if lookup fails both stay
		// empty strings.
		try {
			IP = InetAddress.getLocalHost().getHostAddress();
			HostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		
		st_Category = "Chinese_Look";
		
		exam = this;
		setAlwaysOnTop(true);
		setResizable(false);
		// Closing the window does nothing, so the test ends only through the submit button or the
		// countdown.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));
		this.setSize(600, 535);
		

		Box horizontalBox = Box.createHorizontalBox();
		getContentPane().add(horizontalBox,BorderLayout.SOUTH);
		
		JLabel label = new JLabel("剩餘時間：");
		label.setFont(new Font("新細明體", Font.BOLD, 19));
		horizontalBox.add(label);
		
		lb_remianTime = new JLabel("Ｔｉｍｅ");
		lb_remianTime.setFont(new Font("新細明體", Font.BOLD, 19));
		horizontalBox.add(lb_remianTime);
		
		Component glue = Box.createGlue();
		horizontalBox.add(glue);
		
		bt_submit = new JButton("結束測驗");
		horizontalBox.add(bt_submit);
		
		vb_load = Box.createVerticalBox(); 
		panel_load = new JPanel();
		// One column with a vertical gap of 15 between rows; vb_load holds the subject and answer
		// fields stacked.
		panel_load.setLayout(new GridLayout(0, 1, 0, 15));
		panel_load.add(vb_load);
		sp_scroll = new JScrollPane(panel_load);
		// With the vertical scrollbar hidden, scrolling depends on the focus listener each answer
		// field installs.
		sp_scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		getContentPane().add(sp_scroll,BorderLayout.CENTER);
		
		bt_submit.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// A result of 0 is YES_OPTION; stopping only sets the timer flag, and the timer
				// thread then calls submitExam itself within about a second.
				if(JOptionPane.showConfirmDialog(exam, "是否結束測驗?","提示",JOptionPane.YES_NO_OPTION) == 0) {
					ts_thread.toStop();
					isVoiceStop = true;
				}
			}
		});
		setLocationRelativeTo(null);
	}
	
	
	/**
	 * Prepares and starts one test run; call it after construction, since it binds the
	 * candidate-info components, builds the answer fields and only then starts the countdown.
	 */
	public void Exam_Subject(File fi_subject_method, File fi_LocalSave_method, boolean isShowSubject_method, Map<String,JComponent> map_ClientInfo,Look_Practice_Main main_method, ScoreSave_Remote ssr_method){
		
		// Reset so that the 30-second alert of this run can sound even after an earlier run
		// stopped it.
		this.isVoiceStop = false;
		this.show();
		// Modal prompt whose answer is discarded; it holds the test until the candidate has set
		// the input method, so the timer starts after it.
		JOptionPane.showInputDialog(exam, "請先調整輸入法 \n調整完畢請按確定進行測驗","",JOptionPane.QUESTION_MESSAGE);
		
		tx_class 		= (JTextField) map_ClientInfo.get("tx_class");
		tx_contact 		= (JTextField) map_ClientInfo.get("tx_contact");
		// Birth month and day come from the main window's combo boxes instead of the map.
		tx_date 		= main_method.comboBox_1;
		tx_mon 			= main_method.comboBox;
		tx_identity 	= (JTextField) map_ClientInfo.get("tx_identity");
		tx_name 		= (JTextField) map_ClientInfo.get("tx_name");
		tx_subject 		= (JTextField) map_ClientInfo.get("tx_subject");
		tx_year 		= (JTextField) map_ClientInfo.get("tx_year");
		sp_Exam_time 	= (JSpinner) map_ClientInfo.get("sp_Exam_time");
		sp_Time_Min 	= (JSpinner) map_ClientInfo.get("sp_Time_Min");
		lb_Subject 		= (JLabel) map_ClientInfo.get("lb_Subject");
		cb_SaveLocal 	= (JCheckBox) map_ClientInfo.get("cb_SaveLocal");
		cb_SaveRemote 	= (JCheckBox) map_ClientInfo.get("cb_SaveRemote");
		
				
		fi_Subject 		= fi_subject_method;
		fi_LocalSave 	= fi_LocalSave_method;
		isShowSubject 	= isShowSubject_method;

		main = main_method;
		ssr = ssr_method;
		
		tx_subject.getText();
		lb_Subject.getText();

		// Drops fields from a previous run so the new line indexes start at zero.
		vb_load.removeAll();//Clear Panel
		ls_tx_answer.clear();
		if (fi_Subject != null) {
			try { 
				FileReader fr = new FileReader(fi_Subject);
				BufferedReader br = new BufferedReader(fr);
				try {
				int tx_index_lan = 0;
				// Each subject line yields an optional read-only copy and exactly one answer
				// field; an empty file yields no fields but still starts the timer.
				while (br.ready()) {
					String st_Subject = br.readLine();// Read Subject
					// Whether subject text is shown follows the main window's radio button at this
					// moment.
					if(main_method.ra_ShowSubject_yes.isSelected()){
						JTextField tf_subject = new JTextField(st_Subject); // show Subject
						tf_subject.setEnabled(false);
						tf_subject.setFont(new Font("新細明體", Font.PLAIN, 19));
						tf_subject.setDisabledTextColor(new Color(204, 0, 0));
						tf_subject.setColumns(st_Subject.length());
						vb_load.add(tf_subject);
					}
					// Final copy of the line index, needed by the anonymous listeners and the
					// navigation helpers.
					final int tx_index = tx_index_lan;
					
					JTextField tf_exam = new JTextFieldSelf(); // input answer
					
					// Tab key presses reach the field instead of moving focus.
					tf_exam.setFocusTraversalKeysEnabled(false);
					// The field is as wide as its subject line, and the same column count becomes
					// the length limit of the document filter below.
					tf_exam.setColumns(st_Subject.length());
					tf_exam.setFont(new Font("新細明體", Font.PLAIN, 19));
					tf_exam.addFocusListener(new FocusAdapter(){
						@Override
						public void focusGained(FocusEvent evt){
							Component focusedComponent = evt.getComponent();
							// Brings the focused answer field into view, as the pane has no
							// vertical scrollbar.
							panel_load.scrollRectToVisible(focusedComponent.getBounds(null));
							exam.repaint();
							
						}
					});
					ls_tx_answer.add(tf_exam);
					vb_load.add(tf_exam);
					// Only the first answer field asks for focus, so typing starts on line one.
					if(tx_index_lan==0){
						tf_exam.requestFocus(true);
					}
					// cant' copy,paste,cut
					util.key_CantCopy(tf_exam);
					// key UP/Down can move
					util.key_GoDownLine(tf_exam, tx_index, ls_tx_answer);
					util.key_GoUpLine(tf_exam, tx_index, ls_tx_answer);
					// end
					
					((AbstractDocument) tf_exam.getDocument()).setDocumentFilter(new RangeDocumentFilter(tf_exam,tf_exam.getColumns(),ls_tx_answer,tx_index,ExamMode.Chinese));
					tx_index_lan++;
				}
				} finally {
				br.close();
				fr.close();
				}
				// The countdown starts only after every field is built, using the spinner's minute
				// value.
				Time_Start(Integer.parseInt(sp_Time_Min.getValue()+""));
			} catch (FileNotFoundException e1) {

				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
				// On a read failure the main window is usable again and this dialog closes without
				// starting a timer.
				main.setEnabled(true);
				main.setVisible(true);
				dispose();
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
				main.setEnabled(true);
				main.setVisible(true);
				dispose();
			}
		}
	}// end
	
	/**
	 * Copies the finished score record to the chosen local save file.
	 */
	public void doLocalSave(File fi_input){	
		FileAccess.Copy(fi_input, fi_LocalSave);
	}
	
	/**
	 * Sends the score package to the receiver at the address typed into ssr on port 10101,
	 * retrying on demand.
	 */
	public void doRemoteSave(){
		
			try {
				
				// The score window stays disabled until the send succeeds or the candidate
				// declines a retry.
				this.main.sse.setEnabled(false);
				
				// Plain socket probe: if nothing listens on the port, an IOException jumps
				// straight to the retry prompt before MINA is set up.
				Socket cs = new Socket(InetAddress.getByName(ssr.tf_ip.getText()),10101);
				cs.close();
				
				System.out.println(InetAddress.getByName(ssr.tf_ip.getText())+"/"+10101);
				
				
				SocketConnector connector = new SocketConnector();
				SocketConnectorConfig config = new SocketConnectorConfig();
				// Connect timeout of 30, in the units SocketConnectorConfig uses.
				config.setConnectTimeout(30);
				// Messages travel as serialized Java objects, deserialized with
				// MessageClassLoader.
				config.getFilterChain().addLast("codec",  
                new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
				Message ms = new Message();
				
				String st_birth=tx_year.getText()+"/"+tx_mon.getSelectedItem()+"/"+tx_date.getSelectedItem();
				// Field order matches util_File.CreateManualScoreFile in submitExam, so remote and
				// manual records carry the same data.
				PackageSocket_Score pss = new PackageSocket_Score(tx_name.getText(), st_birth, tx_identity.getText(), util.sdfDate.format(new Date()), sp_Exam_time.getValue()+"", 
						  st_Category, fi_Subject.getName(), st_usetime, sp_Time_Min.getValue()+"分鐘", CorrectPoint+"", ActualPoint+"", 
						  df.format(CorrectPercent), df.format(ErrorPercent), IP, HostName, df.format(Speed)+"", util.getLevel_ChineseLook(Speed), main.tx_class.getText(),main.tx_seat.getText(), main.cb_im.getSelectedItem().toString());
				ms.setType(Message.msgType.sendscore);
				ms.setPss(pss);
				
				// ClientSessionHandler writes the message as soon as the session opens.
				ConnectFuture future = connector.connect(new InetSocketAddress(ssr.tf_ip.getText(), 10101), new ClientSessionHandler(ms), config);
				// Blocks until the connect attempt ends; a failed connect becomes an IOException
				// and leads to the retry prompt.
				future.join();
				if (!future.isConnected())
					throw new IOException("connect failed");
				JOptionPane.showConfirmDialog(main.sse, "分數成功傳遞至成績接收器", "成功", JOptionPane.DEFAULT_OPTION);
				ssr.setVisible(false);
				main.sse.setEnabled(true);
			} catch (IOException e1){
				// Choosing YES calls this method again, so each retry repeats the probe and the
				// send; NO re-enables the score window.
				if(JOptionPane.showConfirmDialog(main.sse, "找不到成績接收器，是否重新上傳", "錯誤", JOptionPane.YES_NO_OPTION) == 0){
					this.doRemoteSave();
				}else{
					this.main.sse.setEnabled(true);
				}
			}	
	}
	/**
	 * Scores the test; the timer thread schedules it on the Swing thread after setting
	 * ft_userTimeForCountSpeed, which the speed needs.
	 */
	public void submitExam(){
		// Sets the stop flag again; when called from the finished timer thread the loop has
		// already exited.
		ts_thread.toStop();
		main.setEnabled(true);
		this.dispose();
		lsSubject.clear();
		lb_remianTime.setText("");
		// Removing fields from view keeps ls_tx_answer intact, so their text is still read for
		// scoring below.
		vb_load.removeAll();
		
		try {
			CorrectPoint = 0;
			LostPoint = 0;
			ErrorWord = 0;
			ActualPoint = 0;
			CorrectPercent = 0;
			ErrorPercent = 0;
			Speed = 0;
			totalWord = 0;
			HitWord = 0;
			// Text found ahead in a later subject line, keyed "line_index"; when scoring reaches
			// that line and index, the chars are credited instead of compared.
			HashMap<String,String> hmLostLine = new HashMap<String,String>();
			
			// score directory
			FileReader fr = new FileReader(fi_Subject);
			BufferedReader br = new BufferedReader(fr);
			File fi_dir = new File("ScoreBackup");
			
			fi_dir.mkdirs();
			
			// Record name joins the candidate name, identity, subject file name without extension
			// and a timestamp to the second, under ScoreBackup.
			String filepath = "ScoreBackup/" + main.tx_name.getText()+"_"+main.tx_identity.getText()+"_"+ util_File.delExtension(fi_Subject.getName()) + "_"
			                 + new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒").format(new Date()) + ".txt";
			
			// save CorrectAnswer to file
			// score directory
			File fi_write = new File(filepath);
			FileWriter txtFile = new FileWriter(fi_write);
			PrintWriter pw_txt = new PrintWriter(txtFile);
			try {
			
			int EndLine = 0;
			
			for(int i=0; i<ls_tx_answer.size();i++){
				if( !ls_tx_answer.get(i).getText().equals("")){
					EndLine = i+1;
				}
			}
			
			// Reloads the subject lines; their count equals the number of answer fields because
			// both come from the same file.
			while (br.ready()) {
				String st_subject=br.readLine();// Read Subject
				lsSubject.add(st_subject);	
			}
			br.close();
			fr = new FileReader(fi_Subject);
			
			this.CorrectPoint = 0;
			this.LostPoint = 0;
			this.ErrorWord = 0;
			this.HitWord = 0;
			this.totalWord = 0;
			
			// Counts consecutive blank answer lines; only the first blank line of a run costs a
			// point.
			int emptyLineCombo = 0;
			for(int i=0; i< EndLine; i++){
				// Answer position is j - offset; extra chars make offset negative and skipped
				// chars make it positive.
				int offset = 0;// word index offset because of add or move word...ect
				String st_Subject_line = lsSubject.get(i);
				String st_Answer_line = ls_tx_answer.get(i).getText();
				
				
				StringBuffer sb_effect_line = new StringBuffer();	//determine wether the char is correct
				int CorrectPoint_line = 0;
				int ErrorWord_line = 0;
				int HitWord_line = 0;
				
				// Each line appears in the record as subject, answer, a marker line and a
				// statistics line.
				pw_txt.println("第"+String.format("%03d", i+1)+"行>"+st_Subject_line);
				pw_txt.println("第"+String.format("%03d", i+1)+"行>"+st_Answer_line);
				sb_effect_line.append("<錯誤處>");
				// Blank line: the first in a run counts one error and 0.5 deduction, later blank
				// lines in the same run cost nothing.
				if("".equals(st_Answer_line)){
					if(emptyLineCombo == 0){
						this.LostPoint +=0.5;
						this.ErrorWord +=1;
						ErrorWord_line +=1;
					}
					emptyLineCombo +=1;
						
				}else{
					emptyLineCombo =0;
				}
				// Markers written per subject char: full-width space for correct or blank, ╳
				// error, △△ swapped pair, ＜ extra char, ＞ skipped char, △ run matched to a later
				// line, ▽ char credited from such a run.
				for(int j=0; j< st_Subject_line.length() ;j++){
					
					System.out.println("  j="+j+"  offset:"+offset);
					boolean isReverse = false;
					boolean isLostWord = false;
					boolean isLostLine = false;
					boolean isPreWord = false;//判断是否為多打字
					// determine (EndLine -1) beacuse last line maybe blankLine
					if(EndLine-1 == i && (j-offset) > st_Answer_line.length() -1 ){
						
					}else{
						
							// Reached unless this is the final scored line and the answer has no
							// char left at j - offset; subject chars the candidate never reached
							// on that line are not scored.
							try{
								System.out.println(offset);
								System.out.println("  判斷索引是否有字串:"+i+"_"+j+" : "+hmLostLine.containsKey(i+"_"+j));
								// Chars matched earlier as typed ahead are credited as correct
								// hits here, and j jumps past them.
								if(hmLostLine.containsKey(i+"_"+j)){
									String LoseLine = hmLostLine.get(i+"_"+j);
									for(int loseLineIndex = 0; loseLineIndex < LoseLine.length(); loseLineIndex++){
										sb_effect_line.append("▽");
										this.CorrectPoint +=1;
										CorrectPoint_line +=1;
										this.HitWord +=1;
										HitWord_line +=1;
									}
									j=j+LoseLine.length()-1;
									continue;
								}
								// comapre eacht word
								if(emptyLineCombo >= 1){
									// Chars on a blank answer line are neither compared nor
									// counted as hits.
									sb_effect_line.append("　");
									continue;
								}
								// Direct match at the shifted position scores one correct char and
								// one hit.
								if(st_Subject_line.charAt(j) == st_Answer_line.charAt(j-offset)){ // Correct char
									this.CorrectPoint +=1;
									CorrectPoint_line +=1;
									sb_effect_line.append("　");
									
								}else if(st_Subject_line.charAt(j) != st_Answer_line.charAt(j-offset)){
									
									//Error word
									if( (j+1-offset) < st_Answer_line.length() && ((j+1) < st_Subject_line.length()) ){
										// Swapped pair check: subject "ABCD" with answer "BACD" at
										// j=0 matches crosswise, so both chars count correct, two
										// hits are added and j skips to 2.
										System.out.println(" 顛倒比對 - Priority = 2");
										if( (st_Subject_line.charAt(j+1) == st_Answer_line.charAt(j-offset))
										&& (st_Subject_line.charAt(j) == st_Answer_line.charAt(j+1-offset))){
											isReverse = true;
											this.CorrectPoint +=2;
											CorrectPoint_line +=2;	//顛倒算兩個字
											this.HitWord+=2;
											HitWord_line+=2;
											sb_effect_line.append("△△");
											j+=1;
											continue;
										}
										
									}
									System.out.println(" 多打 Priority3");
									//多打
									find: for(int k=j; k>0;k--){
										// Extra-char check searches earlier subject positions down
										// to 1 for the answer char; subject "ABC", answer "ABBC"
										// at j=2 finds B at k=1, so offset becomes -1, and the
										// next j=2 compares answer index 3, C, correctly.
										if(st_Answer_line.charAt(j-offset) == st_Subject_line.charAt(k)){
											isPreWord = true;
											sb_effect_line.append("＜");
											this.LostPoint +=0.5;
											this.ErrorWord +=1;
											ErrorWord_line +=1;
											System.out.println("位移"+(k-j)+"位移單字"+st_Answer_line.charAt(j-offset));
											offset = offset+(k-j);
											j = j+(k-j);
											break find;
										}
										
									}
									
									if(isPreWord) continue;
									System.out.println(" 漏打 Priority4");
									//漏打
									find: for(int k=j; k < st_Subject_line.length();k++){
										// Skipped-char check searches forward; subject "ABCD",
										// answer "ABD" at j=2 finds D at k=3, so offset becomes 1
										// and the next j=3 compares answer index 2, D, correctly.
										if(st_Answer_line.charAt(j-offset) == st_Subject_line.charAt(k)){										
											isLostWord = true;
											sb_effect_line.append("＞");
											this.LostPoint +=0.5;
											this.ErrorWord +=1;
											ErrorWord_line +=1;
											System.out.println("位移"+(k-j)+"位移單字"+st_Answer_line.charAt(j-offset));
											offset = offset+(k-j);
											j = j+(k-j)-1;
											break find;
										}
										
									}
									if(isLostWord) continue;
									System.out.println("  漏行 Priorty 5");
									//漏行
									for(int k=i+1;k<= i+3;k++){
										// Skipped-line check looks up to three subject lines ahead
										// for a run of answer chars; only a run longer than five
										// chars is recorded in hmLostLine and skips j past it.
										int index=0;
										int combo = 0;
										String temp = "";
										if(k < lsSubject.size()){
											String stNextLine = lsSubject.get(k);
											chk: for(int l=0;l<stNextLine.length();l++){
												if((j-offset+combo)< st_Answer_line.length()){
													System.out.println("  ans:"+st_Answer_line.charAt(j-offset+combo )+" : subject:"+stNextLine.charAt(l));
													if(st_Answer_line.charAt(j-offset+combo ) == stNextLine.charAt(l)){
														if(combo == 0){
															index = l;
														}
														temp = temp + stNextLine.charAt(l);
														combo+=1;
													}else {
														
														if(combo < 5){
															temp = "";
															combo = 0;
														}else{
															break chk;
														}
														
													}
												}else if((j-offset+combo) == st_Answer_line.length()){
													if(combo < 5){
														temp = "";
														combo = 0;
													}else{
														break chk;
													}
													
												}
											}
											if(combo > 5){
												System.out.println("  設置索引 "+k+"_"+index+" : "+temp);
												hmLostLine.put(k+"_"+index, temp);
												for(int addindex=0;addindex<combo;addindex++){
													sb_effect_line.append("△");
												} 
												j=j+combo-1;
												isLostLine = true;
											}
										}
									}
									
									// No recovery rule applied, so the char counts as a plain
									// error.
									if(!isReverse && !isLostWord && !isLostLine && !isPreWord){
										System.out.println(" 錯誤 Priority 5");
										this.LostPoint +=0.5;
										this.ErrorWord +=1;
										ErrorWord_line +=1;
										sb_effect_line.append("╳");
										isReverse = false;
										isLostWord = false;
										isLostLine = false;
									}
								}
								
							}catch(IndexOutOfBoundsException e){
								// An answer shorter than its subject line on an earlier line
								// raises this; each such char counts as an error and a hit.
								System.out.print("超出index");
								this.LostPoint +=0.5;
								this.ErrorWord +=1;
								ErrorWord_line +=1;
								sb_effect_line.append("╳");
							}	
							// Correct and plain-error chars add one hit; swapped pairs add their
							// hits above, while extra, skipped and skipped-line cases add none.
							if(!isReverse && !isLostWord && !isLostLine && !isPreWord){
								this.HitWord+=1;
								HitWord_line+=1;
								System.out.println("  總打擊:"+HitWord+"  打擊(行):"+HitWord_line);
							}
							
						}	
					
				}// end j
				// Every subject char of a scored line counts toward totalWord, including ones left
				// unscored.
				for(int j=0; j< st_Subject_line.length() ;j++){
					this.totalWord+=1;
				}
				
				
				pw_txt.println(sb_effect_line.toString());
				// Mixes per-line counts with running totals; the line score is correct chars minus
				// 0.5 per error, so 20 correct and 2 errors give 19.0.
				pw_txt.println("該行正確字數:"+CorrectPoint_line+"/"+(int) HitWord+" 該行錯誤字數:"+ErrorWord_line+"/"+HitWord_line+" 該行實得分數:"+(float)(CorrectPoint_line - (ErrorWord_line * 0.5))+"/"+((int) CorrectPoint)+" "+CorrectPoint_line+"/"+((int) totalWord));
				pw_txt.println("--------------------------------------------------------------");
				
			}//end i
			
			pw_txt.flush();
			txtFile.flush();
			} finally {
			pw_txt.close();
			txtFile.close();
			}
			
			
			fr.close();
			
			// For example 300 correct with 4 errors over 200 hits gives 298.0 net and an error
			// rate of 2%.
			ActualPoint = CorrectPoint - LostPoint;
			ErrorPercent = (HitWord !=0)?ErrorWord / HitWord * 100:0;
			if (totalWord>0) 
				CorrectPercent = 100 - ErrorPercent;
			
			System.out.println(CorrectPoint);
			System.out.println(ft_userTimeForCountSpeed/60);
			
			// Chars per minute from elapsed seconds, truncated; 300 correct in 600 seconds gives
			// 30.
			Speed = (int) (CorrectPoint /(ft_userTimeForCountSpeed/60));
			
			setScoreValid();
			
			// print
			SimpleDateFormat today_format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String[] score_line_printer = new String[14];  // summary lines inserted at the top of the score record
			score_line_printer[0] = "軟體版本：中文看打測驗";
			score_line_printer[1] = "姓　　名 : "+tx_name.getText();
			score_line_printer[2] = "身份證號 : "+tx_identity.getText();
			score_line_printer[3] = "生　　日 : "+tx_year.getText()+"/"+tx_mon.getSelectedItem()+"/"+tx_date.getSelectedItem();
			score_line_printer[4] = "測 驗 別 : "+sp_Exam_time.getValue();
			score_line_printer[5] = "考試時間 : "+sp_Time_Min.getValue();
			score_line_printer[6] = "總正確得分："+CorrectPoint;
			score_line_printer[7] = "扣分："+LostPoint;
			score_line_printer[8] = "實得分數："+ActualPoint;
			score_line_printer[9] = "考試日期 : "+today_format.format(new Date());
			score_line_printer[10] = "考試題目 : "+lb_Subject.getText();
			score_line_printer[11] = "正確率:"+df.format(CorrectPercent)+" %";
			score_line_printer[12] = "錯誤率:"+df.format(ErrorPercent)+" %";
			score_line_printer[13] = "速度:"+df.format(Speed);
			
			try {
				// Line number 1 puts the summary before the first record line.
				insertStringInFile(fi_write,1,score_line_printer);
			}catch (Exception e) {
				 e.printStackTrace();

			}
			// Score window is initialised with this record before the remote and local saves run.
			main.sse.init_Chinese(exam, fi_write);
			
			// Remote and local saves follow the main window's checkboxes, not the ones bound in
			// Exam_Subject.
			if(main.cb_SaveRemote.isSelected())
				doRemoteSave();
			if(main.cb_SaveLocal.isSelected())
				doLocalSave(fi_write);
			
			String st_birth=tx_year.getText()+"/"+tx_mon.getSelectedItem()+"/"+tx_date.getSelectedItem();
			//save user score
			util_File.CreateManualScoreFile(tx_name.getText(), st_birth, tx_identity.getText(), util.sdfDate.format(new Date()), sp_Exam_time.getValue()+"", 
										  st_Category, fi_Subject.getName(), st_usetime, sp_Time_Min.getValue()+"分鐘", CorrectPoint+"", ActualPoint+"", 
										  df.format(CorrectPercent), df.format(ErrorPercent), IP, HostName, df.format(Speed)+"", util.getLevel_ChineseLook(Speed), main.tx_class.getText(), main.tx_seat.getText(), main.cb_im.getSelectedItem().toString());
			
		}catch(FileNotFoundException e1){
			
			e1.printStackTrace();
			JOptionPane.showMessageDialog(main, "無法建立成績檔案：" + e1.getMessage(), "錯誤", JOptionPane.ERROR_MESSAGE);
			main.setVisible(true);
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
		vb_load.removeAll();//clear
	}
	// time Start
	public void Time_Start(int min){
		// _min is set before the thread starts, which is what makes it visible to run.
		_min = min;
		ts_thread = new Time_Start();
		td_time = new Thread(ts_thread);
		td_time.start();
	}
	
	/**
	 * Counts down in whole minutes, one tick per second, and ends by scheduling submitExam.
	 */
	class Time_Start implements Runnable{
		volatile boolean isStop = false;
		public void toStop(){
			isStop = true;
			System.out.println("Stop Thread");
		}
		@Override
		public void run(){
			Calendar cl_start = Calendar.getInstance();
			Calendar cl_start_temp = Calendar.getInstance();
			Calendar cl_end = Calendar.getInstance();

			// Start and end keep the same calendar fields with seconds zeroed, so the span is
			// exactly _min minutes from the current minute.
			cl_start.set(cl_start.get(Calendar.YEAR), cl_start.get(Calendar.MONTH), cl_start.get(Calendar.DATE),
						 cl_start.get(Calendar.HOUR), cl_start.get(Calendar.MINUTE),0);
			cl_start_temp.setTime(cl_start.getTime());
			cl_end.set(cl_end.get(Calendar.YEAR), cl_end.get(Calendar.MONTH), cl_end.get(Calendar.DATE),
					 cl_end.get(Calendar.HOUR), cl_end.get(Calendar.MINUTE)+_min,0);
			
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cl_start_temp.getTime()));
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(cl_end.getTime()));
			// The clock advances one second per loop, so remaining time follows the count of ticks
			// rather than wall time.
			while(cl_start_temp.before(cl_end)){
				if(isStop) break;
				final int Min = (int)((cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000)/60;
				final int sec = (int)((cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000)%60;
				try{
				final long second = (cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000;
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run(){
				lb_remianTime.setText(Min+"分"+sec+"秒");
				lb_remianTime.setForeground(Color.BLACK);
				// In the last 60 seconds the label is red on even seconds and reset to black after
				// each sleep, which makes it blink.
				if(second <= 60){
					if((second%2)==0){
						lb_remianTime.setForeground(Color.RED);
					}else{
						lb_remianTime.setForeground(Color.BLACK);
					}
				}
					}
				});
				System.out.println(Min+"分"+sec+"秒");
				
				// The alert sound starts once, when 30 seconds remain, and runs until isVoiceStop
				// is set.
				if(second == 30){
					System.out.println("啟動聲音");
					new Thread(voice).start();
				}
				System.out.println((cl_end.getTimeInMillis()-cl_start_temp.getTimeInMillis())/1000);
				cl_start_temp.add(Calendar.SECOND, 1);
				Thread.sleep(1000);
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run(){
						lb_remianTime.setForeground(Color.BLACK);
					}
				});
				}
				catch(InterruptedException e){
					e.printStackTrace();

				}
			}
			// Silences the alert whether the countdown ran out or was stopped.
			isVoiceStop = true;
			
			System.out.println("start_temp:"+cl_start_temp.getTimeInMillis()+"start:"+cl_start.getTimeInMillis());
			System.out.println((cl_start_temp.getTimeInMillis()-cl_start.getTimeInMillis())/1000/60);
			// Elapsed time is the number of ticks counted; for 125 ticks this gives 2 minutes 5
			// seconds and 125 seconds for the speed.
			int Min = (int)((cl_start_temp.getTimeInMillis()-cl_start.getTimeInMillis())/1000)/60;
			int sec = (int)((cl_start_temp.getTimeInMillis()-cl_start.getTimeInMillis())/1000)%60;
			
			
			st_usetime = Min+"分"+sec+"秒";
			ft_userTimeForCountSpeed = (Min*60) + sec;
			
			System.out.println("使用時間:"+ft_userTimeForCountSpeed);
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					submitExam();
				}
			});
		}
	}
	
	//voice
	Runnable voice = new Runnable(){
		@Override
		public void run(){
			// Plays the sound every VoiseSpeed milliseconds until the timer or the submit button
			// sets isVoiceStop.
			while(!exam.isVoiceStop){
				AePlayWave aw = new AePlayWave("./sound/WindowsDing.wav");
				aw.start();
				try {
					Thread.sleep(VoiseSpeed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	
	// clamp scores: no speed at an error rate of 10% or more, no negative values
	public void setScoreValid(){
		// An error rate of 10% or more forfeits speed: 6 errors over 50 hits is 12%, so Speed
		// becomes 0.
		if(this.ErrorPercent >= 10) this.Speed = 0;
		if(this.ActualPoint <= 0) this.ActualPoint = 0;    
		if(this.Speed < 0) this.Speed = 0;	
	}
	
	//-----------------------------------------------------------------------------------------------
	// Insert String
	public void insertStringInFile(File inFile, int lineno, String[] lineToBeInserted) throws Exception {  

	    // temp file
	    File outFile = File.createTempFile("name", ".tmp", inFile.getParentFile());

	    // Writes the inserted lines before the given 1-based line into a temporary file beside the
	    // original; an empty file gets nothing inserted.
	    try {
	    // input
	    FileInputStream fis  = new FileInputStream(inFile);
	    BufferedReader in = new BufferedReader(new InputStreamReader(fis));
	    try {

	    // output
	    FileOutputStream fos = new FileOutputStream(outFile);
	    PrintWriter out = new PrintWriter(fos);
	    try {

	    String thisLine;
	    int i=1;
	    while ((thisLine = in.readLine()) != null) {
	        if(i==lineno){
	            for(int k=0;k<lineToBeInserted.length;k++) out.println(lineToBeInserted[k]);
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
	    // On failure the temporary file is removed and the original stays as it was.
	    outFile.delete();
	    throw e;
	    }


	    // The temporary file replaces the original only after both streams are closed.
	    inFile.delete();
	    outFile.renameTo(inFile);

	}
	//-----------------------------------------------------------------------------------------------
	public class ClientSessionHandler extends IoHandlerAdapter   
	{  
	    /**
	     * Message written to the server as soon as the session opens.
	     */
	    private Object msg;  
	    public ClientSessionHandler(Object msg)   
	    {  
	        this.msg = msg;  
	    }  
	    @Override 
	    public void sessionOpened(IoSession session) throws Exception   
	    {  
	        session.write(msg);  
	    }  
	    @Override 
	    public void messageReceived(IoSession session, Object message)  throws Exception 
	    {  
	        // The first reply is printed and ends the session.
	        Message rm = (Message) message;
	        System.out.println("message is: " + rm.getMsgBody());
	        session.close();
	    }  
	    @Override public void sessionClosed(IoSession session) throws Exception   
	    {  
	        System.out.println("session closed from Client");
	    }  

	    @Override public void exceptionCaught(IoSession session, Throwable cause)   throws Exception 
	    {  
	        // Any session error closes the session.
	        session.close();  
	    }  
	}  
	//end
}
