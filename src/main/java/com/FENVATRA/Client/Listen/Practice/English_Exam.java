/*
 * Runs a timed English listening-typing exam as a dialog. A countdown thread ticks once a second
 * and, when time is up or it is told to stop, schedules grading on the Swing event thread. Grading
 * splits each subject line and its paired answer field into space-delimited tokens. It lines them
 * up to catch swapped lines, repeated lines, swapped words and split words, and writes a marked
 * report under ScoreBackup. It then derives a score from typed characters minus fifty per error
 * and inserts a 14-line header at the top of the report. Time_Start(int) must have run before
 * submitExam, which first calls toStop on the runnable it stored.
 */
package com.FENVATRA.Client.Listen.Practice;

import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.util.FileAccess;
import com.FENVATRA.util.util_File;

import java.awt.Label;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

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
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog state covers the identity and settings fields, the paired subject and answer field lists,
 * and the counters that submitExam resets and fills each time it grades.
 */
public class English_Exam extends JDialog {

	public static final long serialVersionUID = -4761203762198881711L;
	/**
	 * Countdown length in minutes, set by Time_Start(int) and read by the timer thread when it
	 * builds its end time.
	 */
	public int _min = 0;
	public Box vb_load;
	public Box vb_load2;
	public JLabel lb_remianTime;
	public Thread td_time;
	public Time_Start ts_thread;
	public JButton bt_submit;
	public JScrollPane sp_scroll;
	public English_Exam English_Exam;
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
	 * ls_tx_answer and ls_tf_subject are paired by index: answer field i is graded against subject
	 * field i, so ls_tf_subject needs an entry for every graded answer line.
	 */
	public List<JTextField> ls_tx_answer = new ArrayList<JTextField>();
	public List<JTextField> ls_tf_subject = new ArrayList<JTextField>();
	public List<JTextField> ls_tf_subject_show = new ArrayList<JTextField>();
	public int ls_tf_subject_showCount = 0;
	public Listen_Practice_Main main;
	public ScoreSave_Remote ssr;

	public Box horizontalBox_1;
	public JPanel panel;
	public Label LB_Audio_Title;
	public JButton button_2;
	public JButton btnStop;
	public JButton btnPause;
	public JButton btnPlay;
	public JButton button;
	public JSlider slider_screen;
	public Box verticalBox;
	public Time playtime = null;
	public double totaltime = 0;
	public static String PLAYFILENAME;
	public float currentpercent = 0;
	public Timer clock;
	public boolean isPaused = false;
	public boolean isDrag = false;
	public JPanel panel_1;
	public JPanel panel_2;
	public float totalCorrectPoint = 0; // 輸出總正確點數
	public float totalLostPoint = 0; // 輸出剩餘點數
	public int totalErrorWord = 0; // 輸出全部錯字數
	public float ActualPoint = 0; // 實體點數點數
	public float CorrectPercent = 0; // 正確字%
	public float ErrorPercent = 0; // 錯誤%
	public float Speed = 0; // 打字速度
	public float totalWord = 0; // 輸出部題字數
	public float totalHitWord = 0; // 輸出正確字數
	public int total_HitWord_Subjectline = 0; //輸出題目的行字數
	public int total_HitWord_Answerline = 0;// 輸出答題的行字數

	protected String st_Category = "English_Listen";
	/**
	 * Written by the timer thread after its loop, as the minutes and seconds of ticks it counted.
	 */
	protected String st_usetime = "";
	protected String IP = "";
	protected String HostName = "";
	/**
	 * Prints scores and percentages with exactly two decimals; with no required integer digit, 0.5
	 * prints as .50 and 0 as .00.
	 */
	private DecimalFormat df=new DecimalFormat("########.00");
	/**
	 * Used time in seconds, set by the timer thread only after its countdown loop ends; Speed
	 * divides by it over 60 to get minutes.
	 */
	protected float ft_userTimeForCountSpeed=0;

	public void Exam_Subject(File fi_subject_method,File fi_LocalSave_method,boolean isShowSubject_method,Map<String,JComponent> map_ClientInfo,Listen_Practice_Main main_method,ScoreSave_Remote ssr_method) {

	}

	/**
	 * Copies the finished report to fi_LocalSave; submitExam calls this only when cb_SaveLocal is
	 * ticked.
	 */
	public void doLocalSave(File fi_input){
		FileAccess.Copy(fi_input, fi_LocalSave);
	}
	
	/**
	 * Sends one record to the host typed in ssr.tf_ip on port 10101: a command string, then name,
	 * identity, birthday and a fixed 100, comma-separated.
	 */
	public void doRemoteSave(){
		Socket Client = null;
		
		try {
			Client= new Socket(InetAddress.getByName(ssr.tf_ip.getText()),10101);
			DataOutputStream outputStream =new DataOutputStream(Client.getOutputStream());
			outputStream.writeUTF("sendinfo");
			// writeUTF frames each string with a two-byte length, so the receiving side must read
			// two UTF strings in this order.
			outputStream.writeUTF(this.tx_name.getText()+","+this.tx_identity.getText()+","+this.tx_year.getText()+"/"+this.tx_mon.getSelectedItem()+"/"+this.tx_date.getSelectedItem()+ ","+"100");
			DataInputStream inputStream = new DataInputStream(Client.getInputStream());  //創建對應處理返回資料的資料流
			// The reply's content is discarded; reading it only waits until the server answers.
			// Only then is ssr hidden, so any failure leaves ssr open with an error dialog shown
			// over it.
			inputStream.readUTF();  //讀取傳回值
			Client.close(); //斷開連接
			ssr.setVisible(false);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(ssr, "埠號格式錯誤","錯誤",-1);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(ssr, "找不到主機端","錯誤",-1);
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(ssr, "無法連至伺服器","錯誤",-1);
		} finally {
			// Runs on every path, so the socket is closed even when a write or read fails.
			if (Client != null) {
				try {
					Client.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	/**
	 * Grades in one pass: it stops the timer, closes the dialog, tokenizes both sides, writes
	 * three marked lines per graded line, then computes the score and prepends the header block.
	 * Speed reads ft_userTimeForCountSpeed, which only the timer thread sets, after its loop.
	 */
	public void submitExam(){

		// 更新計算和輸出
		ts_thread.toStop();
		// Re-enables main before disposing this dialog; grading still works after dispose because
		// it only reads the fields and lists.
		main.setEnabled(true);
		this.dispose();
		FileReader fr = null;
		FileWriter txtFile = null;
		try {
			fr = new FileReader(fi_Subject);
			BufferedReader br = new BufferedReader(fr);
			
			//資料夾檢查防呆
			File fi_dir = new File("ScoreBackup");
			fi_dir.mkdirs();
		
			// Joins main's name and identity, the subject file name without its extension and a
			// timestamp to the second. A second submission in the same second with the same name
			// overwrites the earlier file, since FileWriter truncates.
			String filepath="ScoreBackup/" 
					+ main.tx_name.getText() + "_"
					+ main.tx_identity.getText() + "_"
					+ util_File.delExtension(fi_Subject.getName()) + "_"
					+ (new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒").format(new Date()))
					+ ".txt";
			File fi_write = new File(filepath);
			txtFile = new FileWriter(fi_write);
			PrintWriter pw_txt = new PrintWriter(txtFile);

			// EndLine is one past the last answer field holding text; fields after it are ignored,
			// while empty ones before it are graded as blank lines.
			int EndLine = 0;
			//寫當題目的行數
			for (int i = 0; i < ls_tx_answer.size(); i++) {
				if (!ls_tx_answer.get(i).getText().equals("")) {
					EndLine = i + 1;
				}
			}
			
			//變數初始化
			totalCorrectPoint=0;
			totalLostPoint=0;
			totalErrorWord =0; 
			ActualPoint=0; 
			CorrectPercent=0; 
			ErrorPercent=0; 
			Speed=0;       
			totalWord=0;        
			totalHitWord=0;    
			total_HitWord_Subjectline = 0; 
			total_HitWord_Answerline = 0;
			totalCorrectPoint = 0; // 輸出總正確點數
			totalLostPoint = 0; // 輸出剩餘點數
			totalErrorWord = 0; // 輸出全部錯字數
			totalHitWord = 0; // 輸出正確字數
			totalWord = 0; // 輸出部題字數
			// Row i holds one line: slot 0 is a token count kept as text, tokens start at slot 1
			// and the literal "/0" ends them. Each row has 80 slots, and every slot starts as the
			// literal "", which the == tests below rely on to recognise untouched slots.
			String answer_array_split[][] = new String[ls_tx_answer.size()][80]; //答題陣列
			String Subject_array_split[][] = new String[ls_tx_answer.size()][80]; //題目陣列

			for(int i=0;i<ls_tx_answer.size();i++){
				for (int j = 0; j < 80; j++) {
					answer_array_split[i][j] = "";
					Subject_array_split[i][j] = "";
				}
			}
			for (int i = 0; i < ls_tx_answer.size(); i++) {
				if (!ls_tx_answer.get(i).getText().equals("")) {
					EndLine = i + 1;
				}
			}
			//將每一個詞彙給說沒括號
			for (int i = 0; i < EndLine; i++) {
				System.out.println("i:"+i);
				String st_Answer_line = ls_tx_answer.get(i).getText(); // 答題
				
				String st_subject_line = ls_tf_subject.get(i).getText(); // 考題
				// The count starts at -1 and rises once per outer pass, so it ends at tokens minus
				// one: "ab cd" gives 1, an empty field stays -1 and a field of only spaces gives
				// 0.
				answer_array_split[i][0] = "-1";
				Subject_array_split[i][0] = "-1";
				// 答案陣列
				int j = 0;
				int k = 1;
				while (j < st_Answer_line.length()){
					try {
						answer_array_split[i][0] = String.valueOf((Integer
								.valueOf(answer_array_split[i][0]) + 1));
						// Copies one word. Spaces that follow are later appended to that same
						// word, so answer tokens keep their trailing spaces: "ab cd" splits into
						// "ab " and "cd".
						while (st_Answer_line.charAt(j) != ' ') {
							if (answer_array_split[i][k] == "") {
								answer_array_split[i][k] = String
										.valueOf(st_Answer_line.charAt(j++));
							} else {
								answer_array_split[i][k] += st_Answer_line
										.charAt(j++);
							}
							// At the end of the text a nonempty word is closed by moving k on, and
							// "/0" goes in the next slot.
							if (j == st_Answer_line.length()) {
								if (answer_array_split[i][k] == ""
										|| answer_array_split[i][k] == "/0") {
							
								} else {
									k++;
								}
								answer_array_split[i][k] = "/0";
								break;
							}
						}

						// After the end-of-text case this also steps past that "/0". The next
						// charAt(j) then throws, and the catch writes a second "/0", so "ab cd"
						// ends as "ab ", "cd", "/0", "/0".
						if (answer_array_split[i][k] != "") {
							k++;
						}
						int space_count = 0;
						while (st_Answer_line.charAt(j) == ' ') {
							j++;
							space_count++;
							if (j == st_Answer_line.length()) {
								if (answer_array_split[i][k] == ""
										|| answer_array_split[i][k] == "/0") {
			
								} else {
									k++;
								}
								answer_array_split[i][k] = "/0";
								break;
							}
						}
						// Spaces before the first word become their own token in slot 1, and
						// spaces after a word join the previous token. A field of only spaces
						// therefore leaves slot 1 as "/0" followed by those spaces, which the
						// blank-line check looks for.
						if (space_count > 0)
							if (k == 1) {
								for (int l = 0; l < space_count; l++) {
										answer_array_split[i][k] += " ";
								}
								k++;
							} else {
								for (int l = 0; l < space_count; l++) {
									answer_array_split[i][k - 1] += " ";
								}
							}
					} catch (IndexOutOfBoundsException e) {
						if (answer_array_split[i][k] == "") {
						} else {
							k++;
						}
						answer_array_split[i][k] = "/0";
						System.out.print("超出index");
					}
				}
				// 題目陣列
				j = 0;
				k = 1;
				// Subject lines split the same way except for spaces: a run of more than three
				// spaces becomes its own token, while one to three spaces join the previous word.
				while (j < st_subject_line.length()) {
					Subject_array_split[i][0] = String.valueOf((Integer
							.valueOf(Subject_array_split[i][0]) + 1));
					try {
						while (st_subject_line.charAt(j) != ' ') {

							if (Subject_array_split[i][k] == "") {
								Subject_array_split[i][k] = String
										.valueOf(st_subject_line.charAt(j++));
							} else {
								Subject_array_split[i][k] += st_subject_line
										.charAt(j++);
							}
							if (j == st_subject_line.length()) {
								if (Subject_array_split[i][k] == ""
										|| Subject_array_split[i][k] == "/0") {
								} else {
									k++;
								}
								Subject_array_split[i][k] = "/0";
								break;
							}
						}

						if (Subject_array_split[i][k] != "") {
							k++;
						}
						int space_count = 0;
						while (st_subject_line.charAt(j) == ' ') {
							space_count++;
							j++;
							if (j == st_subject_line.length()) {
								if (Subject_array_split[i][k] == ""
										|| Subject_array_split[i][k] == "/0") {
								} else {
									k++;
								}
								Subject_array_split[i][k] = "/0";
								break;
							}
						}
						if (space_count > 3) {
							for (int l = 0; l < space_count; l++) {
								Subject_array_split[i][k] += " ";
							}
							k++;
						} else {
							for (int l = 0; l < space_count; l++) {
								Subject_array_split[i][k - 1] += " ";
							}
						}
					} catch (IndexOutOfBoundsException e) {

						if (Subject_array_split[i][k] == "") {
						} else {
							k++;
						}
						Subject_array_split[i][k] = "/0";
						System.out.print("超出index");
					}
				}
			}
			// 將每一個儲存為String的詞彙給說沒括號
			//----------------------------------------------------------------//
			String[] sb_effect = new String[EndLine];
			int[] CorrectPoint_line = new int[EndLine];
			int[] ErrorWord_line = new int[EndLine];
			// Holds line i's own subject row while a swap substitutes the next line's row, so it
			// can be put back after line i is graded.
			String swithtemp[] = null;
			for (int i = 0; i < EndLine; i++) {
				int bX_num = 0;
				// 顯示錯誤
				// 迴圏內使用
				String repeat_line = "";
				StringBuffer sb_effect_line = new StringBuffer();
				String st_Subject_line = ls_tf_subject.get(i).getText(); // 問題
				String st_Answer_line = ls_tx_answer.get(i).getText(); // 答題

				// The seven-space indent lines the marks up under text printed after the
				// seven-character "======>" prefix.
				sb_effect_line.append("       ");
				boolean repeat_line_flag = false;
				boolean check_repeat = true;
				//檢查兩排前後順序是否都相同如果兩個是交叉的話
				if (i < EndLine - 1) {
					//下一行的題目和本行的答案符合
					if (equalRecognition(Subject_array_split[i + 1], answer_array_split[i])) {
					//本行的題目和下從行的答案符合
					if (equalRecognition(Subject_array_split[i], answer_array_split[i + 1])) {
							
							// Lines i and i+1 were typed in swapped order. Each subject token of
							// line i is marked with a full-width Ｘ padded with spaces to one less
							// than the token's length, and each token counts one error. Line i is
							// then graded against line i+1's subject row.
							int total_words = 1;
							while (true) {
								for (int k = 0; k < Subject_array_split[i][total_words]
										.length() - 1; k++) {
									if (k == 0) {
										sb_effect_line.append("Ｘ");
										bX_num++;
									} else {
										sb_effect_line.append(" ");
									}
								}
								if (Subject_array_split[i][++total_words] == "/0") {
									
									//資訊存下來
									ErrorWord_line[i] = total_words - 1;
									totalErrorWord += ErrorWord_line[i];
									String newline = System.getProperty("line.separator");
									sb_effect_line.append(newline+"       ");
									check_repeat = false;
									repeat_line_flag = false;
									swithtemp = Subject_array_split[i];
									//交換答案後要承換過來
									Subject_array_split[i] = Subject_array_split[i + 1];
									break;
								}
							}
						}
					}
				}
				//檢查前一行的前後順序是否與此行的存反如果兩個是交叉的話
				if (i > 0) {
					// Mirror case on the following line: once the earlier line took the swap, this
					// line costs one error and is graded against the previous subject row.
					if (equalRecognition(Subject_array_split[i - 1], answer_array_split[i])) {
					if (equalRecognition(Subject_array_split[i], answer_array_split[i - 1])) {
							sb_effect_line.append("Ｘ");
							bX_num++;
							ErrorWord_line[i] = 1;
							totalErrorWord = totalErrorWord + 1;
							String newline = System.getProperty("line.separator");
							sb_effect_line.append(newline+"       ");
							repeat_line_flag = false;
							
							//交換答案後要承換過來
							check_repeat = false;
							
							Subject_array_split[i] = Subject_array_split[i - 1]; 
						}
					}
				}
				//如果答題為空白的話顯示出所有的題目
				if (answer_array_split[i][0].equals("0")
						&& answer_array_split[i][1].startsWith(
								"/0")) {
					// 知知會印出題目來
					repeat_line_flag = true;
					// A blank answer (count 0, slot 1 starting "/0") counts every subject token as
					// an error and marks it with Ｘ. repeat_line_flag then sends the line to the
					// printing branch that skips token comparison.
					check_repeat = false;
					int j = 1;
					while (true) {
						int k = 0;
						while (true) {
							if (k < Subject_array_split[i][j].length() - 1) {
								if (k == 0) {
									sb_effect_line.append("Ｘ");
									bX_num++;
									k++;
								} else {
									sb_effect_line.append(" ");
									k++;
								}
							} else
								break;
						}
						if (Subject_array_split[i][++j] == "/0") {
							
							//資訊儲存下來 
							ErrorWord_line[i] = j - 1;
							totalErrorWord += ErrorWord_line[i];
							break;
						}
					}
					

					
					
				} else if (answer_array_split[i][0].equals("-1")) { 
					// 知知會印出題目來
					repeat_line_flag = true;
					// Same marking for an empty answer field inside the graded range, whose count
					// never left -1.
					check_repeat = false;
					int j = 1;
					while (true) {
						int k = 0;
						while (true) {
							if (k < Subject_array_split[i][j].length() - 1) {
								if (k == 0) {
									sb_effect_line.append("Ｘ");
									bX_num++;
									k++;
								} else {
									sb_effect_line.append(" ");
									k++;
								}
							} else
								break;
						}
						if (Subject_array_split[i][++j] == "/0") {
							
							//資訊儲存下來 
							ErrorWord_line[i] = j - 1;
							totalErrorWord += ErrorWord_line[i];
							break;
						}
					}
				}
				// Only lines not yet handled as swapped or blank are checked against earlier
				// subjects. Each match sets the row to that earlier subject, so the last match
				// wins, and each adds one to the total error count. It also adds an "[R]" prefix
				// and leaves the line's length out of the stroke total.
				if (check_repeat) {
					// 檢查前幾行是否與有符合的
					for (int t = 0; t < i; t++) {
						if (equalRecognition(Subject_array_split[t], answer_array_split[i])) {
							Subject_array_split[i] = Subject_array_split[t];
							repeat_line = "[R]"; //列印輸出的標準
							sb_effect[i] = sb_effect[t];
							ErrorWord_line[i] = 1;
							totalErrorWord++;
							
							repeat_line_flag = false;
						}
					}
				}
				
				
				
				// Printing for blank lines: with no token comparison, correct points are tokens
				// minus errors, which is 0 here because every token was counted as an error.
				if (repeat_line_flag) {
					
					
					//資訊存下來
					int total_words = 0;
					//紀錄錯誤點數
					while (Subject_array_split[i][++total_words] != "/0"); //紀跟整句上共有幾個字
					CorrectPoint_line[i] = total_words - ErrorWord_line[i]; //紀錄本行的正確點數

					// The extra error is added after CorrectPoint_line was taken; it counts in
					// totalErrorWord and so in the score.
					if (ls_tx_answer.get(i).getText().length() < 61
							|| ls_tx_answer.get(i).getText().length() > 76) {
						//如果整行的內容字數不到61個字或是超過76個字視為不合法扣50分 如果不合法則加1個錯字
						ErrorWord_line[i] += 1;
						totalErrorWord++;
					}

					//本行統計
					total_HitWord_Subjectline += ls_tf_subject.get(i).getText().length(); // 題目字數
					total_HitWord_Answerline += ls_tx_answer.get(i).getText().length(); // 輸入字數
					totalCorrectPoint += CorrectPoint_line[i];

					// 整齊排列輸出
					for (int count = st_Subject_line.length(); count < 80; count++) {
						st_Subject_line += " ";
					}
					for (int count = st_Answer_line.length(); count < 80; count++) {
						st_Answer_line += " ";
					}
					// Pads the mark row to 87 columns, the seven-space indent plus the 80-column
					// text. Each full-width Ｘ takes one pad fewer, as it fills two columns in a
					// monospaced CJK font, so a row with 5 Ｘ stops at 82 characters.
					for (int count = (sb_effect_line.length()); count < (87-bX_num); count++) {
						sb_effect_line.append(" ");

					}
					// The bracketed number is the running error total so far, not this line's
					// count; the numbers after the subject and answer text are running character
					// totals too.
					sb_effect_line.append("(" + String.valueOf(totalErrorWord)
							+ ")");
					pw_txt.println("答案==>" + st_Subject_line+ String.valueOf(total_HitWord_Subjectline));
					pw_txt.println("======>" + st_Answer_line +String.valueOf(total_HitWord_Answerline));
					sb_effect[i] = sb_effect_line.toString();
					pw_txt.println(sb_effect[i]);
				} else if (!repeat_line_flag) {
					// Token counts differ and the answer is not empty. With more answer tokens, j
					// walks the answer and j2 the subject, so a split answer word can be consumed.
					// Otherwise each answer token meets the next subject token. Equal counts
					// compare slot by slot in the outer else.
					if (!answer_array_split[i][0].equals(Subject_array_split[i][0])) {
						if (!answer_array_split[i][0].equals("-1")) {
							//因為空白沒改到所以上限不同
							if (Integer.parseInt(answer_array_split[i][0]) > Integer
									.parseInt(Subject_array_split[i][0])) { //答案比題目還多
								
								int j = 1;
								int j2 = 1;
								do {
									if (!answer_array_split[i][j]
											.equals(Subject_array_split[i][j2])) {
										
										//意外狀況z扣分
										totalErrorWord++;
										ErrorWord_line[i]++;
									
										//檢查交叉的前後順序
										if (answer_array_split[i][j]
												.equals(Subject_array_split[i][j2 + 1])
												&& answer_array_split[i][j + 1]
														.equals(Subject_array_split[i][j2])) {
											
											// Adjacent words swapped: the first of the pair takes
											// back its error and gets an 'l', while the second
											// keeps its error in the next branch, so a swapped
											// pair costs one error.
											totalErrorWord--;
											ErrorWord_line[i]--;
											sb_effect_line.append("l");
											for (int k = 1; k < answer_array_split[i][j]
													.length(); k++) {
												sb_effect_line.append(" ");
											}
										} else if (answer_array_split[i][j]
												.equals(Subject_array_split[i][j2 - 1])
												&& answer_array_split[i][j - 1]
														.equals(Subject_array_split[i][j2])) {
											for (int k = 1; k < answer_array_split[i][j]
													.length(); k++) {
												sb_effect_line.append(" ");
											}
										} else if (answer_array_split[i][j]
												.length() > Subject_array_split[i][j2]
												.length()) {
											// A longer answer token: matching characters get a
											// space, and differing ones plus any extra tail get
											// 'x'. "cats " against "cat " marks three spaces and
											// then "xx".
											for (int k = 0; k < answer_array_split[i][j]
													.length(); k++) {
												if (k < Subject_array_split[i][j2]
														.length()) {
													if (answer_array_split[i][j]
															.charAt(k) != Subject_array_split[i][j2]
															.charAt(k)) {
														sb_effect_line
																.append('x');
													} else {
														sb_effect_line
																.append(' ');
													}
												} else {
													sb_effect_line
															.append('x');
												}
											}
										} else if (answer_array_split[i][j].length() < Subject_array_split[i][j2]
												.length()) {
											// Checks for one word typed as two; the answer token
											// minus its trailing space must be a prefix of the
											// subject word. For subject "together ", the first
											// test matches "to " + "ether " (a letter typed as a
											// space) and the second "to " + "gether " (a space
											// inserted). Either prints 'l' at the break and
											// consumes the next token, keeping one error.
											boolean space_erroe_detection = true;
											// 空格判定
											for (int k = 0; k < answer_array_split[i][j]
													.length() - 1; k++) {
												if (answer_array_split[i][j]
														.charAt(k) != Subject_array_split[i][j2]
														.charAt(k)) {
													space_erroe_detection = false;
													k = answer_array_split[i][j]
															.length();
												}
											}
											if (space_erroe_detection) {
												for (int k = answer_array_split[i][j]
														.length(), p = 0; k < Subject_array_split[i][j2]
														.length(); k++, p++) {
													if (answer_array_split[i][j+1].charAt(p) != Subject_array_split[i][j2]
															.charAt(k)) {
														space_erroe_detection = false;
														k = Subject_array_split[i][j2]
																.length();
													}
												}
												if (space_erroe_detection) {
													for (int k = 0; k < Subject_array_split[i][j2]
															.length(); k++) {
														if (k == answer_array_split[i][j]
																.length() - 1) {
															sb_effect_line
																	.append('l');
														} else {
															sb_effect_line
																	.append(' ');
														}
													}
													// The second half is consumed only when it is a real
													// token, not the terminator.
													if (answer_array_split[i][j+1]!="/0") {j++;}
												} else {
													space_erroe_detection = true;
													for (int k = answer_array_split[i][j]
															.length() - 1, p = 0; k < Subject_array_split[i][j2]
															.length(); k++, p++) {
														if (answer_array_split[i][j+1].charAt(p) != Subject_array_split[i][j2]
																.charAt(k)) {
															space_erroe_detection = false;
															k = Subject_array_split[i][j2]
																	.length();
														}
													}
													if (space_erroe_detection) {
														for (int k = 0; k < Subject_array_split[i][j2]
																.length(); k++) {
															if (k == answer_array_split[i][j]
																	.length() - 1) {
																sb_effect_line
																		.append('l');
															} else {
																sb_effect_line
																		.append(' ');
															}
														}
														if (answer_array_split[i][j+1]!="/0") j++;
													} else {
														for (int k = 0; k < Subject_array_split[i][j2]
																.length(); k++) {
															if (k < answer_array_split[i][j]
																	.length()) {
																if (answer_array_split[i][j]
																		.charAt(k) != Subject_array_split[i][j2]
																		.charAt(k)) {
																	sb_effect_line
																			.append('x');
																} else {
																	sb_effect_line
																			.append(' ');
																}
															} else {
																k = Subject_array_split[i][j2]
																		.length();
															}
														}
													}
												}
											} else {
												for (int k = 0; k < Subject_array_split[i][j2]
														.length(); k++) {
													if (k < answer_array_split[i][j]
															.length()) {
														if (answer_array_split[i][j]
																.charAt(k) != Subject_array_split[i][j2]
																.charAt(k)) {
															sb_effect_line
																	.append('x');
														} else {
															sb_effect_line
																	.append(' ');
														}
													} else {
														k = Subject_array_split[i][j2]
																.length();
													}
												}
											}
										} else {
											for (int k = 0; k < answer_array_split[i][j]
													.length(); k++) {
												if (answer_array_split[i][j]
														.charAt(k) != Subject_array_split[i][j2]
														.charAt(k)) {
													sb_effect_line.append('x');
												} else {
													sb_effect_line.append(' ');
												}
											}
										}
									} else {
										// 如果有空白但是都和題目有對上的話顯示空格
										for (int k = 0; k < answer_array_split[i][j]
												.length(); k++) {
											sb_effect_line.append(' ');
										}
									}
									j2++;
								} while (answer_array_split[i][++j] != "/0");
							} else {
								// Answer has no more tokens than the subject, so each answer token
								// meets subject token j2. An answer token equal to the next
								// subject word means a word was left out: j2 skips it, and the
								// last mark already written becomes 'l'.
								int j = 1;
								int j2 = 1;
								do {
									if (answer_array_split[i][j].equals(Subject_array_split[i][j2])) {
										for (int k = 0; k < answer_array_split[i][j]
												.length(); k++) {
											// 如果有空白但是都和題目有對上的話顯示空格
											sb_effect_line.append(' ');
										}
									} else {
										// 意外狀況才扣分
										totalErrorWord++;
										ErrorWord_line[i]++;
									
										// 檢查是否是交叉的情形
										if (answer_array_split[i][j]
												.equals(Subject_array_split[i][j2 + 1])
												&& answer_array_split[i][j + 1]
														.equals(Subject_array_split[i][j2])) {
											totalErrorWord--;
											ErrorWord_line[i]--;
											sb_effect_line.append("l");
											for (int k = 1; k < answer_array_split[i][j]
													.length(); k++) {
												sb_effect_line.append(" ");
											}
										} else if (answer_array_split[i][j]
												.equals(Subject_array_split[i][j2 - 1])
												&& answer_array_split[i][j - 1]
														.equals(Subject_array_split[i][j2])) {
											for (int k = 1; k < answer_array_split[i][j]
													.length(); k++) {
												sb_effect_line.append(" ");
											}
										} else if (answer_array_split[i][j]
												.equals(Subject_array_split[i][j2 + 1])) {
											if(Subject_array_split[i][j2+1]!="/0"){
												j2++;
											}
											sb_effect_line.setCharAt(
													sb_effect_line
															.length() - 1, 'l');
										} else if (answer_array_split[i][j]
												.length() > Subject_array_split[i][j2]
												.length()) {
											for (int k = 0; k < answer_array_split[i][j]
													.length(); k++) {
												if (k < Subject_array_split[i][j2]
														.length()) {
													if (answer_array_split[i][j]
															.charAt(k) != Subject_array_split[i][j2]
															.charAt(k)) {
														sb_effect_line
																.append('x');
													} else {
														sb_effect_line
																.append(' ');
													}
												} else {
													sb_effect_line
															.append('x');
												}
											}
										} else if (answer_array_split[i][j]
												.length() < Subject_array_split[i][j2]
												.length()) {
											// A shorter answer token: characters before its
											// trailing space are compared, then one 'x' ends both
											// the marks and the loop. "ca " against "cat " gives
											// two spaces and an 'x'.
											for (int k = 0; k < Subject_array_split[i][j2]
													.length(); k++) {
												if (k < answer_array_split[i][j]
														.length() - 1) {
													if (answer_array_split[i][j]
															.charAt(k) != Subject_array_split[i][j2]
															.charAt(k)) {
														sb_effect_line
																.append('x');
													} else {
														sb_effect_line
																.append(' ');
													}
												} else {
													k = Subject_array_split[i][j2]
															.length();
													sb_effect_line
															.append('x');
												}
											}
										} else {
											for (int k = 0; k < answer_array_split[i][j]
													.length(); k++) {
												if (answer_array_split[i][j]
														.charAt(k) != Subject_array_split[i][j2]
														.charAt(k)) {
													sb_effect_line.append('x');
												} else {
													sb_effect_line.append(' ');
												}
											}
										}
									}
									// The walk goes on until the subject row ends; on the last
									// graded line it also stops at the end of the answer row.
									j++;
								} while (( i != EndLine-1 ||answer_array_split[i][j] != "/0"  )&& (Subject_array_split[i][++j2] != "/0") );
							}
						}
					} else {
						// 比較過去的字串
						int j = 1;
						do {
							if (!answer_array_split[i][j].equals(Subject_array_split[i][j])) {
								totalErrorWord++;
								ErrorWord_line[i]++;
							
								if (answer_array_split[i][j].equals(Subject_array_split[i][j + 1])
										&& answer_array_split[i][j + 1].equals(Subject_array_split[i][j])) {
									
									totalErrorWord--;
									ErrorWord_line[i]--;
									sb_effect_line.append('l');

									for (int k = 1; k < answer_array_split[i][j].length(); k++) {
										sb_effect_line.append(' ');
									}
								} else if (answer_array_split[i][j].equals(Subject_array_split[i][j - 1])
										&& answer_array_split[i][j - 1].equals(Subject_array_split[i][j])) {
									for (int k = 1; k < answer_array_split[i][j].length(); k++) {
										sb_effect_line.append(' ');
									}
								} else if (answer_array_split[i][j].length() > Subject_array_split[i][j].length()) {
									for (int k = 0; k < answer_array_split[i][j].length(); k++) {
										if (k < Subject_array_split[i][j].length()) {
											if (answer_array_split[i][j].charAt(k) != Subject_array_split[i][j].charAt(k)) {
												sb_effect_line.append('x');
											} else {
												sb_effect_line.append(' ');
											}
										} else {
											sb_effect_line.append('x');
										}
									}
								} else if (answer_array_split[i][j].length() < Subject_array_split[i][j].length()) {
									for (int k = 0; k < Subject_array_split[i][j].length(); k++) {
										if (k < answer_array_split[i][j].length() - 1) {
											if (answer_array_split[i][j].charAt(k) != Subject_array_split[i][j]
													.charAt(k)) {
												sb_effect_line.append('x');
											} else {
												sb_effect_line.append(' ');
											}
										} else {
											k = Subject_array_split[i][j].length();
											sb_effect_line.append('x');
										}
									}
								} else {
									for (int k = 0; k < answer_array_split[i][j].length(); k++) {
										if (answer_array_split[i][j].charAt(k) != Subject_array_split[i][j]
												.charAt(k)) {
											sb_effect_line.append('x');
										} else {
											sb_effect_line.append(' ');
										}
									}
								}
							} else {
								for (int k = 0; k < answer_array_split[i][j].length(); k++) {
									sb_effect_line.append(' ');
								}
							}
							j++;
						} while (answer_array_split[i][j] != "/0");
					}

					//紀資訊把資訊存下來
					int total_words = 0;
					//紀錄錯誤點數
					while (Subject_array_split[i][++total_words] != "/0"); //紀跟整句上共有幾個字
					CorrectPoint_line[i] = total_words - ErrorWord_line[i]; //紀錄本行的正確點數
					if (ls_tx_answer.get(i).getText().length() < 61
							|| ls_tx_answer.get(i).getText().length() > 76) {
						//如果整行的內容字數不到61個字或是超過76個字視為不合法扣50分 如果不合法則加1個錯字
						ErrorWord_line[i] += 1;
						totalErrorWord++;
					}

					total_HitWord_Subjectline += ls_tf_subject.get(i).getText().length(); // 題目字數
					// A repeat line adds its subject length but not its answer length, so a
					// retyped line adds no strokes toward the score.
					if (repeat_line == "") {
						total_HitWord_Answerline += ls_tx_answer.get(i).getText().length(); // 輸入字數
					}
					totalCorrectPoint += CorrectPoint_line[i];

					// 整齊排列輸出
					for (int count = st_Subject_line.length(); count < 80; count++) {
						st_Subject_line += " ";
					}
					for (int count = st_Answer_line.length(); count < 80; count++) {
						st_Answer_line += " ";
					}
					for (int count = (sb_effect_line.length()); count < (87-bX_num); count++) {
						sb_effect_line.append(" ");
					}
					sb_effect_line.append("(" + String.valueOf(totalErrorWord)
							+ ")");
					// repeat_line is "[R]" for a repeat line and empty otherwise, so only repeats
					// carry the prefix.
					pw_txt.println(repeat_line + "答案==>" + st_Subject_line
							+ String.valueOf(total_HitWord_Subjectline));
					pw_txt.println("======>" + st_Answer_line
							+ String.valueOf(total_HitWord_Answerline));
					sb_effect[i] = sb_effect_line.toString();
					pw_txt.println(sb_effect[i]);
					
				}
				// Rows are compared by reference here. After a swap, rows i and i+1 are the same
				// array, and row i gets its own tokens back from swithtemp so the next line's
				// mirror check sees them.
				if (i < EndLine - 1) {
					if (Subject_array_split[i].equals(Subject_array_split[i + 1])) {
						Subject_array_split[i] = swithtemp;
					}
				}
				
			}
			// The report body is closed before insertStringInFile rereads it below.
			pw_txt.flush();
			txtFile.flush();
			pw_txt.close();
			txtFile.close();
			br.close();
			fr.close();
			// 計算扣掉的錯字
			// 計算顯示試卷的成績
			
			float exam_time= Integer.parseInt(sp_Time_Min.getValue()+"");
			float Total_score = (float)(
					(total_HitWord_Answerline - 50.0 * (float)totalErrorWord ) / 5.0 /
					exam_time
					);
			Date today = new Date();
			SimpleDateFormat today_format = new SimpleDateFormat(
			"yyyy/MM/dd,hh:mm:ss a");

		String[] score_line_printer = new String[14];
			
			// 計算錯誤數

			if (total_HitWord_Answerline > 0) {
				// Each error counts as five typed characters: 4 errors over 1500 characters give
				// 1.33 %. With no typed characters the value stays at the 0 set above, so
				// CorrectPercent is 100.
				ErrorPercent = (float)(((float)totalErrorWord * 5.0) / (float)total_HitWord_Answerline * 100);
				
			}
			CorrectPercent = 100.0f - ErrorPercent;
			// Same formula over the time actually used: 1300 net characters in 300 seconds give
			// 1300 / 5 / 5 = 52, truncated. With a used time of 0 the float division gives an
			// infinity or NaN, which the int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE
			// or 0.
			Speed = (int) ((total_HitWord_Answerline - 50.0 * totalErrorWord) / 5.0 / (ft_userTimeForCountSpeed/60));

			// More than fifty characters lost per error drives the results negative, e.g. 200
			// characters with 5 errors; both are raised to 0.
			if (Total_score < 0) {
				Total_score = 0;
			}
			
			if (Speed < 0) {
				Speed = 0;
			}
			
			// 初始化變數
			score_line_printer[0] = "軟體版本：英文聽打練習";
			score_line_printer[1] = "姓　　名 : " + tx_name.getText();
			score_line_printer[2] = "身份證號 : " + tx_identity.getText();
			score_line_printer[3] ="生　　日 : " + tx_year.getText() + "/"
					+ tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();
			score_line_printer[4] ="測 驗 別 : " + sp_Exam_time.getValue();
			score_line_printer[5] ="成　　績 : " + df.format(Total_score) + "(字/分)";
			score_line_printer[6] ="考試時間 : " + sp_Time_Min.getValue();
			score_line_printer[7] ="總打擊數 : " + total_HitWord_Answerline;
			score_line_printer[8] ="錯誤字數 : " + totalErrorWord;
			score_line_printer[9] ="考試日期 : " + today_format.format(today);
			
			score_line_printer[10] = "考試題目 : "+lb_Subject.getText();
			score_line_printer[11] = "錯誤率:" + df.format(ErrorPercent) + " %";
			score_line_printer[12] = "正確率:" + df.format(CorrectPercent) + " %";
			score_line_printer[13] = "速度:" + df.format(Speed);

			// 新增寫入文區
			try {
				
				insertStringInFile(fi_write, 1, score_line_printer);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			cb_SaveRemote.isSelected();
			if(cb_SaveLocal.isSelected()){
				doLocalSave(fi_write);
			}
			
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, "無法讀取題目或寫入成績檔", "錯誤", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e1) {

			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, "無法讀取題目或寫入成績檔", "錯誤", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				// Closing again here covers the error paths, where the closes at the end of the
				// try were not reached.
				if (txtFile != null) txtFile.close();
				if (fr != null) fr.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Starts the countdown on a new thread and keeps the runnable in ts_thread so submitExam can
	 * stop it.
	 */
	public void Time_Start(int min) {

		_min = min;
		ts_thread = new Time_Start();
		td_time = new Thread(ts_thread); 
		td_time.start(); // 計時執行緒開始

	}

	class Time_Start implements Runnable {

		/**
		 * Volatile because toStop is called from another thread while run polls this flag once per
		 * tick.
		 */
		volatile boolean isStop = false;

		public void toStop() {
			isStop = true;
			System.out.println("Stop Thread");
		}

		@Override
		public void run() {

			Calendar cl_start = Calendar.getInstance();
			Calendar cl_start_temp = Calendar.getInstance();
			Calendar cl_end = Calendar.getInstance();
			// Start and end are each built from the current time with seconds cleared, the end
			// _min minutes later. When both are read in the same minute, 10 minutes gives 600
			// ticks.
			cl_start.set(cl_start.get(Calendar.YEAR), cl_start
					.get(Calendar.MONTH), cl_start.get(Calendar.DAY_OF_MONTH),
					cl_start.get(Calendar.HOUR), cl_start.get(Calendar.MINUTE),
					0);
			cl_start_temp.setTime(cl_start.getTime());
			cl_end.set(cl_end.get(Calendar.YEAR), cl_end.get(Calendar.MONTH),
					cl_end.get(Calendar.DAY_OF_MONTH), cl_end
							.get(Calendar.HOUR),
					cl_end.get(Calendar.MINUTE) + _min, 0);

			System.out
					.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
							.format(cl_start_temp.getTime()));
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(cl_end.getTime()));
			// Remaining time is counted in ticks, not read from the clock: each pass adds one
			// second and sleeps about a second, so a 10-minute exam first shows 10分0秒 and last
			// shows 0分1秒.
			while (cl_start_temp.before(cl_end) && isStop == false) {
				int Min = ((int) ((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000)) / (60);
				int sec = ((int) ((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000)) % (60);
				try {
					lb_remianTime.setText(Min + "分" + sec + "秒");
					System.out.println(Min + "分" + sec + "秒");
					System.out.println(((cl_end.getTimeInMillis() - cl_start_temp
							.getTimeInMillis()) / 1000));
					// The second is added before sleeping, so an interrupted sleep still counts a
					// full tick; the interrupt is only printed, and the loop goes on.
					cl_start_temp.add(Calendar.SECOND, 1);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// 中斷
					e.printStackTrace();
				}
			}
			System.out.println("start_temp:" + cl_start_temp.getTimeInMillis()
					+ "start:" + cl_start.getTimeInMillis());
			System.out.println((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis())
					/ 1000
					/ 60);

			// Used time is the ticks counted from the start: stopping after 125 ticks gives 2分5秒
			// and 125 seconds for the speed formula.
			int Min = ((int) ((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis()) / 1000)) / (60);
			int sec = ((int) ((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis()) / 1000)) % (60);

			st_usetime = Min + "分" + sec + "秒";
			ft_userTimeForCountSpeed=Min*60+sec;
			System.out.println("使用時間:"+ft_userTimeForCountSpeed);
			
			// Grading is handed to the event dispatch thread, both when time runs out and after
			// toStop.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					submitExam();
				}
			});
		}

	}

	public void initDataBindings() {
		
	}
	
	/**
	 * Tells whether two token rows mostly match by walking both from slot 0, the count included,
	 * and counting consecutive equal tokens. A mismatch after a run of seven or more returns true,
	 * and a shorter run resets it. The walk stops at the shorter array length or at either row's
	 * "/0".
	 */
	public boolean equalRecognition(String[]SubjectStr,String[]AnswerStr){
		
		int minLength=0;
		int correctionNum=0;
		int equalRecognitionNum=7;
		
		if(SubjectStr.length>=AnswerStr.length){
			minLength=AnswerStr.length;
		}else{
			minLength=SubjectStr.length;
		}
		//上限定義
		
		int num=0;
		//Subject 句子指標
		int num1=0;
		// Answer  指標
		
		//檢查是否到底了
		while(num<minLength && !SubjectStr[num].equals("/0") && !AnswerStr[num1].equals("/0")){
			if(SubjectStr[num].equals(AnswerStr[num1])){
				correctionNum++;
			}else{
				if(correctionNum>=equalRecognitionNum){
					return true;
				}else{
					correctionNum=0;
				}
			}
			// Accepts one answer word typed as two tokens by skipping the second: subject
			// "together " matches "to " + "gether " in the second test and "to " + "ether " in the
			// first. It applies only when the answer token is longer than one character and
			// shorter than the subject word.
			if(!AnswerStr[num1+1].equals("/0") && SubjectStr[num].length()>AnswerStr[num1].length() && AnswerStr[num1].length()>1){
				if(SubjectStr[num].equals(AnswerStr[num1].substring(0,AnswerStr[num1].length()-1)+SubjectStr[num].charAt(AnswerStr[num1].length()-1) + AnswerStr[num1+1])){
					num1++;
				}else
				if(SubjectStr[num].equals(AnswerStr[num1].substring(0,AnswerStr[num1].length()-1)+ AnswerStr[num1+1])){
					num1++;
				}
			}
			num++;
			num1++;
		}
		// A run still going when the walk ends is checked here, so seven equal tokens in a row
		// anywhere are enough.
		if(correctionNum>=equalRecognitionNum){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * Rewrites inFile with the lines of lineToBeInserted placed before line lineno, counted from
	 * 1, by copying into a temp file in the same directory and renaming it over the original.
	 * Reading and writing both use the platform default charset, and println ends every line with
	 * the platform separator. A file with fewer than lineno lines gets nothing inserted.
	 */
	public void insertStringInFile(File inFile, int lineno,String[] lineToBeInserted)throws Exception {
        // temp file
        File outFile = File.createTempFile("name", ".tmp", inFile.getAbsoluteFile().getParentFile());
        // input
        FileInputStream fis = new FileInputStream(inFile);
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));
        // output
        FileOutputStream fos = new FileOutputStream(outFile);
        PrintWriter out = new PrintWriter(fos);
        String thisLine = "";
        int i = 1;
        while ((thisLine = in.readLine()) != null) {
            if (i == lineno) {
            	for(int k=0;k<lineToBeInserted.length;k++){
            		out.println(lineToBeInserted[k]);
            	}
            }
            out.println(thisLine);
            i++;
        }
        // The temp file is complete and both streams are closed before the original is deleted and
        // replaced.
        out.flush();
        out.close();
        in.close();
        // Delete the original file
        inFile.delete();
        // Rename the new file to the filename the original file had.
        outFile.renameTo(inFile);
    }

}
