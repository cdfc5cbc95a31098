/*
 * Runs a timed English typing exam: Time_Start starts a countdown thread that updates
 * lb_remianTime every second, and when time runs out or toStop is called, that thread records the
 * elapsed seconds and calls submitExam. submitExam splits each typed answer line and its reference
 * line into word tokens and aligns them, using equalRecognition to detect swapped or repeated
 * lines. It writes a three-row marked comparison per line to a timestamped report under
 * ScoreBackup, then inserts a header with candidate details, score, error rate and speed through
 * insertStringInFile. submitExam stops ts_thread, so Time_Start must have run first. doLocalSave
 * copies the finished report, and doRemoteSave sends candidate details to a server over a socket.
 */
package com.FENVATRA.Client.Listen.Exam;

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

/**
 * Fields are public and are read by submitExam and the timer thread; the typed text and the
 * reference text come from ls_tx_answer and ls_tf_subject, which are indexed in parallel by line.
 */
public class English_Exam extends JDialog {
	public static final long serialVersionUID = -4761203762198881711L;

	/******************** 變數定義 **************************/
	/** 計時總分鐘數 */
	public int _min = 0;
	public Box vb_load;
	public Box vb_load2;
	/** 顯示剩餘時間 */
	public JLabel lb_remianTime;
	/** 計時執行緒 */
	public Thread td_time;
	/** 計時器類別 */
	public Time_Start ts_thread;
	/** 提交表單按鈕 */
	public JButton bt_submit;
	/** 捲軸介面 */
	public JScrollPane sp_scroll;
	public English_Exam English_Exam;
	/** 姓名欄位 */
	public JTextField tx_name;
	/** 身分證號欄位 */
	public JTextField tx_identity;
	/** 生日年份欄位 */
	public JTextField tx_year;
	public JTextField tx_subject;
	/** 班級欄位 */
	public JTextField tx_class;
	public JTextField tx_contact;
	/** 考試時間(分鐘)與測驗別 */
	public JSpinner sp_Time_Min, sp_Exam_time;
	/** 月份下拉式選單 */
	public JComboBox tx_mon;
	/** 日期下拉式選單 */
	public JComboBox tx_date;
	/** 考試題目 */
	public JLabel lb_Subject;
	/** 是否要存取本機端、遠端 */
	public JCheckBox cb_SaveLocal, cb_SaveRemote;
	/** 匯入匯出面板 */
	public JPanel panel_load;
	/** 題庫檔案 */
	public File fi_Subject;
	/** 副本存放位置 */
	public File fi_LocalSave;
	/** 是否顯示題目 */
	public boolean isShowSubject;
	/** 儲存使用者輸入的答案欄位 */
	public List<JTextField> ls_tx_answer = new ArrayList<JTextField>();
	/** 儲存隱藏題目的欄位 */
	public List<JTextField> ls_tf_subject = new ArrayList<JTextField>();
	/** 儲存顯示題目在捲動介面的欄位 */
	public List<JTextField> ls_tf_subject_show = new ArrayList<JTextField>();
	/** 題目顯示的行數 */
	public int ls_tf_subject_showCount = 0;
	/** 主視窗物件 */
	public Listen_Exam_Main main;
	/** 遠端選項視窗 */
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


	public Time playtime = null; // 播放時間計時器
	public double totaltime = 0; // 播放時間
	public static String PLAYFILENAME;
	public float currentpercent = 0; // 目前的百分比
	public Timer clock; // 系統的clock
	public boolean isPaused = false;
	public boolean isDrag = false;
	public JPanel panel_1;
	public JPanel panel_2;



	
	/**
	 * Sum over graded lines of CorrectPoint_line, each being the index of the line's first "/0"
	 * token minus its errors; submitExam resets it before grading.
	 */
	public float totalCorrectPoint = 0;
	public float totalLostPoint = 0;
	/** 錯誤數 */
	public int totalErrorWord = 0;
	
	public float ActualPoint = 0;
	/**
	 * Set to 100 minus ErrorPercent after grading.
	 */
	public float CorrectPercent = 0;
	public float ErrorPercent = 0;

	public float Speed = 0;

	public float totalWord = 0;
	public float totalHitWord = 0;
	/**
	 * Running total of reference-line characters, printed after each 答案==> row so the report shows
	 * a cumulative count.
	 */
	public int total_HitWord_Subjectline = 0;
	/**
	 * Running total of typed characters; it feeds the score, the error rate and the speed, and in
	 * the word-comparison branch a line tagged [R] is not added.
	 */
	public int total_HitWord_Answerline = 0;

	

	/** the exam category */
	protected String st_Category = "English_Look";
	/** set time verbose */
	protected String st_usetime = "";

	// Network
	protected String IP = "";
	protected String HostName = "";
	
	/** format our data type */
	private DecimalFormat df = new DecimalFormat("########.00");
	
	/** it will save for speed count */
	protected float ft_userTimeForCountSpeed = 0;

	/**
	 * Its body is empty; fi_Subject, fi_LocalSave, main and ssr, which submitExam and the save
	 * methods use, have to be assigned some other way before those run.
	 */
	public void Exam_Subject(File fi_subject_method, File fi_LocalSave_method,
			boolean isShowSubject_method,
			Map<String, JComponent> map_ClientInfo,
			Listen_Exam_Main main_method, ScoreSave_Remote ssr_method) {
	}

	/**
	 * 進行一份考生考試結束後的副本複製
	 */
	public void doLocalSave(File fi_input) {
		// Passes the finished report and the chosen copy location to FileAccess.Copy; fi_LocalSave
		// has to be set before submitExam reaches this call with the local box checked.
		FileAccess.Copy(fi_input, fi_LocalSave);
	}

	/**
	 * 進行遠端存檔
	 */
	public void doRemoteSave() {
		// Declared outside the try so the finally block can close the socket whichever exception
		// ends the exchange.
		Socket Client = null;
		try {
			// Connects to the host typed into the remote dialog's tf_ip field on the fixed port
			// 10101; a failed host lookup lands in the UnknownHostException handler below.
			Client = new Socket(InetAddress.getByName(this.ssr.tf_ip
					.getText()), 10101);
			DataOutputStream outputStream = new DataOutputStream(Client
					.getOutputStream());
			// The exchange is two writeUTF strings: the command word sendinfo, then one
			// comma-separated record of name, identity number, birth date as year/month/day, and
			// the constant 100.
			outputStream.writeUTF("sendinfo");
			outputStream.writeUTF(this.tx_name.getText() + "," + 
					this.tx_identity.getText() + "," + 
					this.tx_year.getText() + "/" + 
					this.tx_mon.getSelectedItem() + "/" + 
					this.tx_date.getSelectedItem() + "," + 
					"100");

			DataInputStream inputStream = new DataInputStream(Client
					.getInputStream());
			// Blocks until the server answers with one UTF string, which is read only as an
			// acknowledgement and discarded; the remote dialog is hidden only after that reply
			// arrives.
			inputStream.readUTF();

			Client.close();
			this.ssr.setVisible(false);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			// Each handler shows its message in a dialog owned by the remote options window, and
			// that window stays visible because the setVisible(false) above was skipped.
			JOptionPane.showConfirmDialog(this.ssr, "埠號格式錯誤", "錯誤",
					JOptionPane.DEFAULT_OPTION);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(this.ssr, "找不到主機端", "錯誤",
					JOptionPane.DEFAULT_OPTION);
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(this.ssr, "無法連至伺服器", "錯誤",
					JOptionPane.DEFAULT_OPTION);
		} finally {
			// Closing a Socket that is already closed has no effect, so this also covers the paths
			// where an exception skipped the close in the try.
			if (Client != null) {
				try {
					Client.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 交卷執行程式
	 */
	public void submitExam() {
		// 執行緒停止
		ts_thread.toStop();
		// Control returns to the main window before the report is built; the toStop call just
		// above needs ts_thread, which only Time_Start creates, or it throws NullPointerException.
		this.main.setEnabled(true);
		this.dispose();

		FileReader fr = null;
		FileWriter txtFile = null;
		try {
			// A missing reference file throws FileNotFoundException here and skips all grading;
			// the reader is otherwise only closed, because the reference text is taken from
			// ls_tf_subject.
			fr = new FileReader(this.fi_Subject);
			BufferedReader br = new BufferedReader(fr);

			/*
			 * 新增儲存分析結果顯示成績的目錄位置
			 */
			File fi_dir = new File("ScoreBackup");
			// mkdirs creates the report directory relative to the working directory and does
			// nothing if it already exists.
			fi_dir.mkdirs();
			/*
			 * 產生存檔的檔名
			 */
			String name_file = "ScoreBackup/" + this.main.tx_name.getText()
					+ "_" + this.main.tx_identity.getText() + "_"
					+ util_File.delExtension(this.fi_Subject.getName()) + "_"
					+ new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒")
							.format(new java.util.Date()) + ".txt";

			File fi_write = new File(name_file);
			txtFile = new FileWriter(fi_write);
			PrintWriter pw_txt = new PrintWriter(txtFile);
			/*
			 * 開始比對答案
			 */

			int EndLine = 0;
			/**
			 * 找出最後一排答案，程式執行時會移除掉空白不算進比對
			 */
			for (int i = 0; i < this.ls_tx_answer.size(); i++) {
				// EndLine ends one past the last non-empty answer field, so trailing empty fields
				// are ignored while empty fields in the middle are still graded; with no answers
				// at all EndLine stays 0 and no line is compared.
				if (this.ls_tx_answer.get(i).getText().equals("") == false) {
					EndLine = i + 1;
				}
			}
			/**
			 * 初始化 設定總正確字數 設定總錯誤字數 設定總得分 設定正確率 設定錯誤率 設定速度 設定原始字數 設定原始英文
			 */
			this.totalCorrectPoint = 0;
			this.totalLostPoint = 0;
			this.totalErrorWord = 0;
			this.ActualPoint = 0;
			this.CorrectPercent = 0;
			this.ErrorPercent = 0;
			this.Speed = 0;
			this.totalWord = 0;
			this.totalHitWord = 0;
			this.total_HitWord_Subjectline = 0;
			this.total_HitWord_Answerline = 0;
			this.totalCorrectPoint = 0;
			this.totalLostPoint = 0;
			this.totalErrorWord = 0;
			this.totalHitWord = 0;
			this.totalWord = 0;

			/** 儲存考試結果的array left 句子  right 單字 */
			String[][] answer_array_split = new String[this.ls_tx_answer.size()][80];
			/** 儲存考試結果的array left 句子  right 單字 */
			String[][] Subject_array_split = new String[this.ls_tx_answer.size()][80];
			/** 初始化陣列 */
			for (int i = 0; i < this.ls_tx_answer.size(); i++) {
				// Every slot starts as the literal "", which the splitters test with == to tell an
				// unused slot from one that already holds text.
				for (int j = 0; j < 80; j++) {
					answer_array_split[i][j] = "";
					Subject_array_split[i][j] = "";
				}
			}

			for (int i = 0; i < this.ls_tx_answer.size(); i++) {
				if (this.ls_tx_answer.get(i).getText().equals("") == false) {
					EndLine = i + 1;
				}
			}
			/**
			 * 將使用者所做的答案split成最小單一元素 變成左邊元素所代表該陣列答案總共有幾個 右邊則為從左至右為答案分別的元素
			 */
			for (int i = 0; i < EndLine; i++) {
				System.out.println("i:" + i);
				String st_Answer_line = this.ls_tx_answer.get(i).getText();
				String st_subject_line = this.ls_tf_subject.get(i).getText();
				// Slot 0 starts at -1 and rises by one per pass of the outer loop, which is one
				// pass per word, so it ends at the word count minus one and stays -1 for an empty
				// field. Example: "ab cd" gives slot 0 "1", then "ab " with its space attached,
				// then "cd", then "/0".
				answer_array_split[i][0] = "-1";
				Subject_array_split[i][0] = "-1";
				int j = 0;
				int k = 1;
				// Each pass copies characters into slot k up to a space, then consumes the run of
				// spaces; when the text ends inside a word, "/0" is written and the next charAt
				// past the end throws, and the catch closes the row.
				while (true) {
					if (j < st_Answer_line.length()) {
						answer_array_split[i][0] = String
								.valueOf(Integer
										.valueOf(answer_array_split[i][0]) + 1);
						try {
							while (st_Answer_line.charAt(j) != ' ') {
								if (answer_array_split[i][k] == "") {
									answer_array_split[i][k] = String
											.valueOf(st_Answer_line.charAt(j++));
								} else {
									answer_array_split[i][k] += st_Answer_line
											.charAt(j++);
								}
								// When the line ends inside a word, k first moves past that word,
								// so the last word is kept before "/0" is written.
								if (j == st_Answer_line.length()) {
									if (answer_array_split[i][k] != ""
											&& answer_array_split[i][k] != "/0")
										k++;
									answer_array_split[i][k] = "/0";
									break;
								}
							}

							if (answer_array_split[i][k] != "") {
								k++;
							}

							int space_count = 0;
							while (st_Answer_line.charAt(j) == ' ') {
								j++;
								space_count++;
								if (j == st_Answer_line.length()) {
									if (answer_array_split[i][k] != ""
											&& answer_array_split[i][k] != "/0")
										k++;
									answer_array_split[i][k] = "/0";
									break;
								}
							}

							// Spaces normally attach to the word before them; leading spaces
							// before the first word (k still 1) become a token of their own. A
							// field of only spaces therefore yields slot 0 "0" and a slot 1 that
							// starts with "/0", which grading treats as unanswered.
							if (space_count > 0 && k == 1) {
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
							// The text ended while reading spaces: a slot that already has content
							// is closed, then "/0" ends the row.
							if (answer_array_split[i][k] != "") {
								k++;
							}
							answer_array_split[i][k] = "/0";
							System.out.print("超出index");
						}

					} else {
						break;
					}
				}
				// The reference line is split the same way; only the handling of space runs
				// differs.
				int j1 = 0;
				int k1 = 1;
				while (true) {
					if (j1 < st_subject_line.length()) {
						Subject_array_split[i][0] = String
								.valueOf(Integer
										.valueOf(Subject_array_split[i][0]) + 1);
						try {
							while (st_subject_line.charAt(j1) != ' ') {
								if (Subject_array_split[i][k1] == "") {
									Subject_array_split[i][k1] = String
											.valueOf(st_subject_line
													.charAt(j1++));
								} else {
									Subject_array_split[i][k1] += st_subject_line
											.charAt(j1++);
								}

								if (j1 == st_subject_line.length()) {
									if (Subject_array_split[i][k1] != ""
											&& Subject_array_split[i][k1] != "/0")
										k1++;
									Subject_array_split[i][k1] = "/0";
									break;
								}
							}
							if (Subject_array_split[i][k1] != "") {
								k1++;
							}

							int space_count = 0;
							while (st_subject_line.charAt(j1) == ' ') {
								space_count++;
								j1++;
								if (j1 == st_subject_line.length()) {
									if (Subject_array_split[i][k1] != ""
											&& Subject_array_split[i][k1] != "/0")
										k1++;
									Subject_array_split[i][k1] = "/0";
									break;
								}
							}

							// In reference lines a run of more than three spaces becomes its own
							// token, while one to three spaces are appended to the preceding word.
							if (space_count > 3) {
								for (int l = 0; l < space_count; l++) {
									Subject_array_split[i][k1] += " ";
								}
								k1++;
							} else {
								for (int l = 0; l < space_count; l++) {
									Subject_array_split[i][k1 - 1] += " ";
								}
							}

						} catch (IndexOutOfBoundsException e) {
							if (Subject_array_split[i][k1] != "") {
								k1++;
							}
							Subject_array_split[i][k1] = "/0";
							System.out.print("超出index");
						}

					} else {
						break;
					}
				}

			}
			// sb_effect keeps each line's finished mark row, the two int arrays keep per-line
			// points and errors, and swithtemp keeps a reference row while its neighbour's row
			// stands in for it.
			String[] sb_effect = new String[EndLine];

			int[] CorrectPoint_line = new int[EndLine];
			int[] ErrorWord_line = new int[EndLine];
			String[] swithtemp = null;

			for (int i = 0; i < EndLine; i++) {
				int bX_num = 0;
				String repeat_line = "";
				StringBuffer sb_effect_line = new StringBuffer();
				String st_Subject_line = this.ls_tf_subject.get(i).getText();
				String st_Answer_line = this.ls_tx_answer.get(i).getText();
				// Seven spaces match the width of the ======> prefix, so the marks sit under the
				// typed text printed above them.
				sb_effect_line.append("       ");
				// repeat_line_flag selects the whole-line print branch below, and check_repeat
				// allows the search for an earlier matching reference line; the swap and
				// unanswered cases clear check_repeat.
				boolean repeat_line_flag = false;
				boolean check_repeat = true;

				// Swap with the next line: this answer matches the next reference line and the
				// next answer matches this one. Every word of this reference line is marked Ｘ and
				// counted as an error, for example 9 errors for 9 words. This row is then replaced
				// by the next reference row, so the word comparison below checks the text that was
				// actually typed.
				if ((i < EndLine - 1)
						&& equalRecognition(Subject_array_split[i + 1],
								answer_array_split[i])
						&& equalRecognition(Subject_array_split[i],
								answer_array_split[i + 1])) {

					int total_words = 1;
					while (true) {
						// Each word contributes its length minus one characters to the mark row,
						// an Ｘ followed by spaces; for example "cat " gives Ｘ and two spaces.
						for (int k = 0; k < Subject_array_split[i][total_words]
								.length() - 1; k++) {

							if (k == 0) {
								sb_effect_line.append("Ｘ");
								bX_num++;
							}

							else {
								sb_effect_line.append(" ");
							}

						}
						total_words++;
						if (Subject_array_split[i][total_words] == "/0") {
							ErrorWord_line[i] = total_words - 1;
							totalErrorWord += ErrorWord_line[i];
							// The line break moves the marks from the word comparison below onto a
							// second row with the same seven-space indent.
							String newline = System.getProperty("line.separator");
							sb_effect_line.append(newline
									+ "       ");
							check_repeat = false;
							repeat_line_flag = false;
							swithtemp = Subject_array_split[i];
							Subject_array_split[i] = Subject_array_split[i + 1];
							break;
						}
					}

				}

				// Mirror of the swap test above, seen from the second line of a swapped pair: this
				// line takes a single Ｘ and one error and is compared against the previous
				// reference row.
				if (i > 0
						&& equalRecognition(Subject_array_split[i - 1],
								answer_array_split[i])
						&& equalRecognition(Subject_array_split[i],
								answer_array_split[i - 1])) {
					sb_effect_line.append("Ｘ");
					bX_num++;
					ErrorWord_line[i] = 1;
					totalErrorWord++;
					String newline = System.getProperty("line.separator");
					sb_effect_line.append(newline
							+ "       ");
					repeat_line_flag = false;
					check_repeat = false;
					Subject_array_split[i] = Subject_array_split[i - 1];
				}

				// A field of only spaces counts as unanswered: every reference word is marked Ｘ
				// and counted as an error.
				if (answer_array_split[i][0].equals("0")
						&& answer_array_split[i][1].startsWith("/0")) {
					/******* no answer situation *********/
					repeat_line_flag = true;
					check_repeat = false;
					int j = 1;
					while (true) {
						for (int k = 0; k < Subject_array_split[i][j].length() - 1; k++) {
							if (k == 0) {
								sb_effect_line.append("Ｘ");
								bX_num++;
							} else {
								sb_effect_line.append(" ");
							}
						}
						j++;
						if (Subject_array_split[i][j] == "/0") {
							ErrorWord_line[i] = j - 1;
							totalErrorWord += ErrorWord_line[i];
							break;
						}
					}
				}

				else if (answer_array_split[i][0].equals("-1")) {
					repeat_line_flag = true;
					check_repeat = false;
					int j = 1;
					while (true) {
						for (int k = 0; k < (Subject_array_split[i][j].length() - 1); k++) {
							if (k == 0) {
								sb_effect_line.append("Ｘ");
								bX_num++;
							} else {
								sb_effect_line.append(" ");
							}
						}
						j++;
						if (Subject_array_split[i][j] == "/0") {
							ErrorWord_line[i] = j - 1;
							totalErrorWord += ErrorWord_line[i];
							break;
						}
					}/****** end of no answer situation **********/
				}

				// When the answer matches an earlier reference line, this line takes that row and
				// is tagged [R]; totalErrorWord rises by one for each matching earlier line, and
				// when several match, the last one's row is kept.
				if (check_repeat) {
					for (int t = 0; t < i; t++) {
						if (equalRecognition(Subject_array_split[t],
								answer_array_split[i])) {
							Subject_array_split[i] = Subject_array_split[t];
							repeat_line = "[R]";
							sb_effect[i] = sb_effect[t];
							ErrorWord_line[i] = 1;
							totalErrorWord++;
							repeat_line_flag = false;
						}
					}
				}

				// Print branch for lines graded as wholly unanswered; no word-by-word comparison
				// runs for them.
				if (repeat_line_flag == true) {
					// total_words ends at the index of the first "/0", one more than the word
					// count, so a wholly missed line still earns one point: 3 reference words and
					// 3 errors give 4 - 3 = 1.
					int total_words = 0;
					while (true) {
						total_words++;
						if (Subject_array_split[i][total_words] == "/0") {
							break;
						}
					}
					CorrectPoint_line[i] = total_words - ErrorWord_line[i];
					// Same length rule as in the word-comparison branch; an empty field has length
					// 0, so it always takes this extra error.
					if (((ls_tx_answer.get(i).getText().length() < 61) || (ls_tx_answer
							.get(i).getText().length() > 76))) {
						ErrorWord_line[i] += 1;
						totalErrorWord++;

					}
					total_HitWord_Subjectline += ls_tf_subject.get(i).getText()
							.length();
					total_HitWord_Answerline += ls_tx_answer.get(i).getText()
							.length();

					totalCorrectPoint += CorrectPoint_line[i];
					// Both texts are padded to 80 characters so the cumulative counts after them
					// line up in one column.
					for (int count = st_Subject_line.length(); count < 80; count++) {
						st_Subject_line += " ";
					}
					for (int count = st_Answer_line.length(); count < 80; count++) {
						st_Answer_line += " ";
					}

					// The mark row is padded to 87 characters less one per Ｘ before the running
					// error total is appended; a full-width Ｘ usually fills two columns in a
					// fixed-width font, which keeps the totals in line with the other rows.
					for (int count = sb_effect_line.length(); count < 87 - bX_num; count++) {
						sb_effect_line.append(" ");
					}

					sb_effect_line.append("(" + String.valueOf(totalErrorWord)
							+ ")");
					// Each line yields three report rows: the reference text with the cumulative
					// reference count, the typed text with the cumulative typed count, and the
					// marks with the cumulative error count.
					pw_txt.println("答案==>"
							+ st_Subject_line
							+ String.valueOf(total_HitWord_Subjectline));

					pw_txt.println("======>"
							+ st_Answer_line
							+ String.valueOf(total_HitWord_Answerline));

					sb_effect[i] = sb_effect_line.toString();
					pw_txt.println(sb_effect[i]);

				}
				else {
					// Word-by-word comparison, chosen by slot 0: the answer has more words, the
					// answer has fewer words, or both have the same count.
					if (repeat_line_flag == false) {
						if (answer_array_split[i][0]
								.equals(Subject_array_split[i][0]) == false) {
							if (answer_array_split[i][0].equals("-1") == false) {
								// Answer has more words: j walks the answer and j2 the reference
								// in step, and the loop ends at the answer's "/0".
								if (Integer.parseInt(answer_array_split[i][0]) > Integer
										.parseInt(Subject_array_split[i][0])) {
									int j = 1;
									int j2 = 1;
									while (true) {

										// A differing word counts one error first; the branches
										// below choose its mark and may take the error back.
										if (answer_array_split[i][j]
												.equals(Subject_array_split[i][j2]) == false) /********** 判斷目前答案是否與比對答案相最小單元等 **********/
										{
											totalErrorWord++;
											ErrorWord_line[i] += 1;

											// Two neighbouring words typed in swapped order: the
											// error is taken back and an l marks the first word.
											// The second word then hits the next branch and
											// carries the single error for the pair, so "blue red"
											// typed for "red blue" costs one error.
											if (answer_array_split[i][j]
													.equals(Subject_array_split[i][j2 + 1])
													&& answer_array_split[i][j + 1]
															.equals(Subject_array_split[i][j2])) {
												totalErrorWord--;
												ErrorWord_line[i] -= 1;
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
												for (int k = 0; k < answer_array_split[i][j]
														.length(); k++) {
													if (k < Subject_array_split[i][j2]
															.length()) {
														if (answer_array_split[i][j]
																.charAt(k) != Subject_array_split[i][j2]
																.charAt(k)) {
															sb_effect_line
																	.append("x");
														} else {
															sb_effect_line
																	.append(" ");
														}
													} else {
														sb_effect_line
																.append("x");
													}
												}
											} else if (answer_array_split[i][j]
													.length() < Subject_array_split[i][j2]
													.length()) {
												boolean space_erroe_detection = true;
												// Compares all but the last character of the answer
												// word, leaving out its trailing space.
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
													// The first try lines the next answer word up right
													// after the whole first piece. The else branch
													// retries one character earlier, which drops the
													// space typed between the pieces: "ca " plus "t "
													// against "cat " fails the first try and passes the
													// retry. On success an l marks where the space was,
													// the second piece is skipped, and the one error
													// stays counted.
													int k1 = answer_array_split[i][j]
															.length();
													for (int p = 0; k1 < Subject_array_split[i][j2]
															.length(); p++, k1++) {
														if (answer_array_split[i][j + 1]
																.charAt(p) != Subject_array_split[i][j2]
																.charAt(k1)) {
															space_erroe_detection = false;
															k1 = Subject_array_split[i][j2]
																	.length();
														}
													}
													if (space_erroe_detection) {
														for (int k = 0; k < Subject_array_split[i][j2]
																.length(); k++) {
															if (k == answer_array_split[i][j]
																	.length() - 1) {
																sb_effect_line
																		.append("l");
															} else {
																sb_effect_line
																		.append(" ");
															}
														}
														if (answer_array_split[i][j + 1] != "/0")
															j++;

													}
													else {
														space_erroe_detection = true;
														int k2 = answer_array_split[i][j]
																.length() - 1;
														for (int p1 = 0; k2 < Subject_array_split[i][j2]
																.length(); p1++, k2++) {
															if (answer_array_split[i][j + 1]
																	.charAt(p1) != Subject_array_split[i][j2]
																	.charAt(k2)) {
																space_erroe_detection = false;
																k2 = Subject_array_split[i][j2]
																		.length();
															}
														}
														if (space_erroe_detection) {
															for (int k3 = 0; k3 < Subject_array_split[i][j2]
																	.length(); k3++) {
																if (k3 ==answer_array_split[i][j].length() - 1) {
																	sb_effect_line
																			.append("l");
																} else {
																	sb_effect_line
																			.append(" ");
																}
															}
															if (answer_array_split[i][j + 1] != "/0")
																j++;

														} else {

															// Neither alignment fits: characters are compared
															// only up to the answer word's length, and the
															// missing tail gets no mark.
															for (int k3 = 0; k3 < Subject_array_split[i][j2]
																	.length(); k3++) {
																if (k3 < answer_array_split[i][j]
																		.length()) {
																	if (answer_array_split[i][j]
																			.charAt(k3) != Subject_array_split[i][j2]
																			.charAt(k3)) {
																		sb_effect_line
																				.append("x");
																	} else {
																		sb_effect_line
																				.append(" ");
																	}
																} else {

																	k3 = Subject_array_split[i][j2]
																			.length();
																}
															}
														}

													}

												} else {
													// The front of the word differs: the same
													// position-by-position comparison, stopping where
													// the answer word ends.
													for (int k1 = 0; k1 < Subject_array_split[i][j2]
															.length(); k1++) {
														if (k1 < answer_array_split[i][j]
																.length()) {
															if (answer_array_split[i][j]
																	.charAt(k1) != Subject_array_split[i][j2]
																	.charAt(k1)) {
																sb_effect_line
																		.append("x");
															} else {
																sb_effect_line
																		.append(" ");
															}
														} else {
															k1 = Subject_array_split[i][j2]
																	.length();
														}
													}

												}
											} else {
												// Same length: each differing position gets an x.
												for (int k = 0; k < answer_array_split[i][j]
														.length(); k++) {
													if (answer_array_split[i][j]
															.charAt(k) != Subject_array_split[i][j2]
															.charAt(k)) {
														sb_effect_line
																.append("x");
													} else {
														sb_effect_line
																.append(" ");
													}
												}
											}
										} else {
											// A matching word adds spaces only, keeping the
											// following marks aligned.
											for (int k = 0; k < answer_array_split[i][j]
													.length(); k++) {
												sb_effect_line.append(" ");
											}
										}
										j2++;
										j++;
										if (answer_array_split[i][j] == "/0")
											break;
									}
								} else {
									// Answer has fewer words: j2 can run ahead of j to skip a
									// reference word the answer left out.
									int j=1;
									int j2=1;
									while (true) {
										if (answer_array_split[i][j].equals(Subject_array_split[i][j2])) /*** 判斷目前答案是否與比對答案相最小單元等 ***/
										{
											for (int k = 0; k < answer_array_split[i][j]
													.length(); k++) {
												sb_effect_line.append(" ");
											}
										} else {
											totalErrorWord++;
											ErrorWord_line[i] += 1;

											if (answer_array_split[i][j]
													.equals(Subject_array_split[i][j2 + 1])
													&& answer_array_split[i][j + 1]
															.equals(Subject_array_split[i][j2])) {
												totalErrorWord--;
												ErrorWord_line[i] -= 1;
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
											} else {

												// The answer word equals the next reference word, so
												// one reference word was left out: j2 moves past it,
												// and the last character already in the mark row
												// becomes l instead of new marks being added.
												if (answer_array_split[i][j]
														.equals(Subject_array_split[i][j2 + 1])) {
													if (Subject_array_split[i][j2 + 1] != "/0")
														j2++;
													sb_effect_line
															.setCharAt(
																	sb_effect_line
																			.length() - 1,
																	'l');
												} else {
													if (answer_array_split[i][j]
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
																			.append("x");
																} else {
																	sb_effect_line
																			.append(" ");
																}
															} else {
																sb_effect_line
																		.append("x");
															}
														}
													} else if (answer_array_split[i][j]
															.length() < Subject_array_split[i][j2]
															.length()) {
														// Shorter answer word: the positions before its
														// trailing space are compared, then a single x marks
														// where it falls short, so "ca " against "cat "
														// gives two spaces and an x.
														for (int k = 0; k < Subject_array_split[i][j2]
																.length(); k++) {
															if (k < answer_array_split[i][j]
																	.length() - 1) {
																if (answer_array_split[i][j]
																		.charAt(k) != Subject_array_split[i][j2]
																		.charAt(k)) {
																	sb_effect_line
																			.append("x");
																} else {
																	sb_effect_line
																			.append(" ");
																}
															} else {
																k = Subject_array_split[i][j2]
																		.length();
																sb_effect_line
																		.append("x");
															}

														}
													} else {
														for (int k = 0; k < answer_array_split[i][j]
																.length(); k++) {
															if (answer_array_split[i][j]
																	.charAt(k) != Subject_array_split[i][j2]
																	.charAt(k)) {
																sb_effect_line
																		.append("x");
															} else {
																sb_effect_line
																		.append(" ");
															}
														}
													}
												}
											}
										}
										// On the last graded line the loop also stops when the
										// answer runs out; on other lines only the reference end
										// stops it, so untyped words at the end of such a line are
										// compared against "/0" or empty slots and counted as
										// errors.
										j++;
										if ((i == (EndLine - 1))
												&& (answer_array_split[i][j] == "/0"))
											break;
										j2++;
										if (Subject_array_split[i][j2] == "/0")
											break;
									}
								}
							}
						} else {
							// Same word count: words are compared at the same index j in both rows
							// until the answer's "/0".
							int j = 1;

							while (true) {

								if (answer_array_split[i][j]
										.equals(Subject_array_split[i][j]) == false) /****** 判斷目前答案是否與比對答案相最小單元等 ********/
								{
									totalErrorWord++;
									ErrorWord_line[i] += 1;

									if (answer_array_split[i][j]
											.equals(Subject_array_split[i][j + 1])
											&& answer_array_split[i][j + 1]
													.equals(Subject_array_split[i][j])) {
										totalErrorWord--;
										ErrorWord_line[i] -= 1;
										sb_effect_line.append("l");
										for (int k = 1; k < answer_array_split[i][j]
												.length(); k++) {
											sb_effect_line.append(" ");
										}
									} else if (answer_array_split[i][j]
											.equals(Subject_array_split[i][j - 1])
											&& answer_array_split[i][j - 1]
													.equals(Subject_array_split[i][j])) {
										for (int k = 1; k < answer_array_split[i][j]
												.length(); k++) {
											sb_effect_line.append(" ");
										}
									} else if (answer_array_split[i][j]
											.length() > Subject_array_split[i][j]
											.length()) {
										for (int k = 0; k < answer_array_split[i][j]
												.length(); k++) {
											if (k < Subject_array_split[i][j]
													.length()) {
												if (answer_array_split[i][j]
														.charAt(k) != Subject_array_split[i][j]
														.charAt(k)) {
													sb_effect_line.append("x");
												} else {
													sb_effect_line.append(" ");
												}
											} else {
												sb_effect_line.append("x");
											}
										}
									} else if (answer_array_split[i][j].length() < Subject_array_split[i][j]
											.length()) {
										for (int k = 0; k < Subject_array_split[i][j]
												.length(); k++) {
											if (k < answer_array_split[i][j]
													.length() - 1) {
												if (answer_array_split[i][j]
														.charAt(k) != Subject_array_split[i][j]
														.charAt(k)) {
													sb_effect_line.append("x");
												} else {
													sb_effect_line.append(" ");
												}
											} else {
												k = Subject_array_split[i][j]
														.length();
												sb_effect_line.append("x");
											}

										}
									} else {
										for (int k = 0; k < answer_array_split[i][j]
												.length(); k++) {
											if (answer_array_split[i][j]
													.charAt(k) != Subject_array_split[i][j]
													.charAt(k)) {
												sb_effect_line.append("x");
											} else {
												sb_effect_line.append(" ");
											}
										}
									}
								} else {
									for (int k = 0; k < answer_array_split[i][j]
											.length(); k++) {
										sb_effect_line.append(" ");
									}
								}
								j++;
								if (answer_array_split[i][j] == "/0")
									break;
							}
						}
						// Same point formula as the whole-line branch, for example 12 words with 2
						// errors give 13 - 2 = 11; the length rule below runs after it, so that
						// extra error does not lower the points.
						int total_words = 0;
						while (true) {
							total_words++;
							if (Subject_array_split[i][total_words] == "/0") {
								break;
							}
						}
						CorrectPoint_line[i] = total_words - ErrorWord_line[i];
						// Answer lines shorter than 61 or longer than 76 characters get one more
						// error, which also counts in totalErrorWord.
						if (((ls_tx_answer.get(i).getText().length() < 61)
								|| (ls_tx_answer.get(i).getText().length() > 76)
								)) {
							ErrorWord_line[i] += 1;
							totalErrorWord++;
						}

						total_HitWord_Subjectline += ls_tf_subject.get(i)
								.getText().length();
						// A line tagged [R] adds no typed characters to the score and the rates,
						// while its error still counts.
						if (repeat_line == "")
							total_HitWord_Answerline += ls_tx_answer.get(i)
									.getText().length();
						totalCorrectPoint += CorrectPoint_line[i];

						for (int count = st_Subject_line.length(); count < 80; count++) {
							st_Subject_line += " ";
						}
						for (int count = st_Answer_line.length(); count < 80; count++) {
							st_Answer_line += " ";
						}

						for (int count = sb_effect_line.length(); count < 87 - bX_num; count++) {
							sb_effect_line.append(" ");
						}

						sb_effect_line.append("("
								+ String.valueOf(totalErrorWord) + ")");
						pw_txt.println(repeat_line
								+ "答案==>"
								+ st_Subject_line
								+ String.valueOf(total_HitWord_Subjectline));
						pw_txt.println("======>"
								+ st_Answer_line
								+ String.valueOf(total_HitWord_Answerline));
						sb_effect[i] = sb_effect_line.toString();
						pw_txt.println(sb_effect[i]);
					}
				}
				/****************** 當 swithtemp內有值試代表在此之前的比對string已被更換 **************************/
				if (i < (EndLine - 1)) {
					// Arrays compare by identity here, so this is true only when row i is the same
					// array as row i+1, which only the forward swap branch sets up; restoring the
					// saved row lets line i+1's backward swap test see line i's own words.
					if (Subject_array_split[i].equals(Subject_array_split[i + 1]) == true) {
						Subject_array_split[i] = swithtemp;
					}
				}
			}

			// The report is closed before the header is added, because insertStringInFile reads it
			// back through its own stream and replaces the file.
			pw_txt.flush();
			txtFile.flush();
			pw_txt.close();
			txtFile.close();
			br.close();
			fr.close();

			// The spinner's value is read through its string form as whole minutes.
			float exam_time = Integer.parseInt(String.valueOf(sp_Time_Min
					.getValue())); /// 分鐘
			// Score in words per minute: each error costs 50 typed characters, five characters
			// make one word, and the result is divided by the set minutes. Example: 1000
			// characters, 2 errors and 10 minutes give (1000 - 100) / 5 / 10 = 18.
			float Total_score = (float) ((((float) total_HitWord_Answerline - ((float) totalErrorWord * 50.0)) / 5.0) / exam_time);

			Date today = new Date();
			SimpleDateFormat today_format = new SimpleDateFormat(
					"yyyy/MM/dd,hh:mm:ss a");
			/** 儲存考試結果時的抬頭陣列 **/
			String[] score_line_printer = new String[14];

			// Each error is weighed as five characters: 2 errors over 1000 characters give 2 * 5 /
			// 1000 * 100 = 1 %, so the correct rate is 99 %; with no typed characters the error
			// rate stays at its reset value 0 and the correct rate is 100.
			if (total_HitWord_Answerline > 0) {
				ErrorPercent = (float) (((float) totalErrorWord * 5.0 / (float) total_HitWord_Answerline) * 100.0);
			}

			CorrectPercent = 100 - ErrorPercent;

			// Uses the same numerator as the score but divides by the elapsed seconds from the
			// timer thread, in minutes, so 600 seconds also give 18; the int cast drops the
			// fraction. With 0 seconds the float division gives infinity or NaN, which the cast
			// turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
			Speed = (int) (((float) total_HitWord_Answerline - ((float) totalErrorWord * 50.0)) / 5.0 / (ft_userTimeForCountSpeed / 60));

			// Results become negative when there is more than one error per 50 typed characters;
			// such results are shown as 0.
			if (Total_score < 0) {
				Total_score = 0;
			}

			if (Speed < 0) {
				Speed = 0;
			}

			// Fourteen header lines go above the first report row; df prints two decimals with no
			// leading zero below one, so 0.5 shows as .50.
			score_line_printer[0] = "軟體版本：英文聽打練習";
			score_line_printer[1] = "姓　　名 : " + this.tx_name.getText();
			score_line_printer[2] = "身份證號 : " + this.tx_identity.getText();
			score_line_printer[3] = "生　　日 : " + this.tx_year.getText() + "/"
					+ this.tx_mon.getSelectedItem() + "/"
					+ this.tx_date.getSelectedItem();
			score_line_printer[4] = "測 驗 別 : " + (sp_Exam_time.getValue());
			score_line_printer[5] = "成　　績 : " + df.format(Total_score)
					+ "(字/分)";
			score_line_printer[6] = "考試時間 : "
					+ sp_Time_Min.getValue();
			score_line_printer[7] = "總打擊數 : "
					+ String.valueOf(total_HitWord_Answerline);
			score_line_printer[8] = "錯誤字數 : " + String.valueOf(totalErrorWord);
			score_line_printer[9] = "考試日期 : " + today_format.format(today);
			score_line_printer[10] = "考試題目 : " + lb_Subject.getText();
			score_line_printer[11] = "錯誤率:" + df.format(ErrorPercent) + " %";
			score_line_printer[12] = "正確率:" + df.format(this.CorrectPercent)
					+ " %";
			score_line_printer[13] = "速度:" + df.format(this.Speed);
			try {
				this.insertStringInFile(fi_write, 1, score_line_printer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			cb_SaveRemote.isSelected();
			// The copy is made from the finished report, header included, and only when the local
			// save box is checked.
			if (cb_SaveLocal.isSelected()) {
				this.doLocalSave(fi_write);
			}/** 若勾選則儲存本機副本 **/
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// These closes repeat the ones above for the paths where an exception skipped them.
			try {
				if (txtFile != null)
					txtFile.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				if (fr != null)
					fr.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * 計時器建立執行緒模型
	 * 
	 * @param min
	 *            --> 設定計時器的總時間(以分鐘為單位)
	 */
	public void Time_Start(int min) {
		// _min is stored before the thread starts because run reads it to compute the end time;
		// this method returns at once while the countdown runs on its own thread.
		this._min = min;
		ts_thread = new Time_Start();
		td_time = new Thread(ts_thread);
		td_time.start();
	}

	/**
	 * 計時器建構Class
	 * 
	 */
	class Time_Start implements Runnable {
		/**
		 * volatile makes a stop requested from another thread visible to the loop in run, which
		 * checks the flag once per second.
		 */
		volatile boolean isStop = false;

		public void toStop() {
			this.isStop = true;
			System.out.println("Stop Thread");
		}

		/**
		 * Counts down by stepping a copy of the start time one second per one-second sleep and
		 * updating lb_remianTime at each step. It then records the elapsed time and calls
		 * submitExam itself.
		 */
		public void run() {
			Calendar cl_start = Calendar.getInstance();
			Calendar cl_start_temp = Calendar.getInstance();
			Calendar cl_end = Calendar.getInstance();

			// Start and end both have their seconds set to 0, and the end is _min minutes later,
			// so for _min 10 the loop runs about 600 steps and the first label reads about 10分0秒.
			cl_start.set(cl_start.get(Calendar.YEAR),
					cl_start.get(Calendar.MONTH),
					cl_start.get(Calendar.DATE),
					cl_start.get(Calendar.HOUR),
					cl_start.get(Calendar.MINUTE),
					0);
			cl_start_temp.setTime(cl_start.getTime());
			cl_end.set(cl_end.get(Calendar.YEAR),
					cl_end.get(Calendar.MONTH),
					cl_end.get(Calendar.DATE),
					cl_end.get(Calendar.HOUR),
					cl_end.get(Calendar.MINUTE) + _min, 0);
			System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(cl_start_temp.getTime()));
			System.out
					.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
							.format(cl_end.getTime()));
			// Ends when the stepped time reaches the end or toStop has been called; elapsed time
			// is the number of steps taken, not a wall-clock reading.
			while (cl_start_temp.before(cl_end) && this.isStop == false) {
				int Min = (int) ((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000) / 60;
				int sec = (int) ((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000) % 60;
				try {
					lb_remianTime.setText(Min + "分" + sec + "秒");
					System.out.println(Min + "分" + sec + "秒");
					System.out.println((cl_end.getTimeInMillis() - cl_start_temp
							.getTimeInMillis()) / 1000);
					// The copy is advanced before the sleep, so each label shows the time
					// remaining at the start of that second.
					cl_start_temp.add(Calendar.SECOND, 1);

					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("start_temp:"
					+ cl_start_temp.getTimeInMillis() + "start:"
					+ cl_start.getTimeInMillis());

			System.out
					.println((cl_start_temp.getTimeInMillis() - cl_start
							.getTimeInMillis()) / 1000 / 60);

			// Elapsed time since the start: stopping after 95 steps gives 1分35秒 and sets
			// ft_userTimeForCountSpeed to 95, the seconds submitExam uses for speed.
			int Min = (int) ((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis()) / 1000) / 60;
			int sec = (int) ((cl_start_temp.getTimeInMillis() - cl_start
					.getTimeInMillis()) / 1000) % 60;
			st_usetime = Min + "分" + sec + "秒";
			ft_userTimeForCountSpeed = Min * 60 + sec;
			System.out.println("使用時間:" + ft_userTimeForCountSpeed);

			// submitExam therefore runs on this timer thread, not on the Swing event thread.
			submitExam();

		}
	}


	public void initDataBindings() {
	}

	/**
	 * 英文聽打的比對功能
	 */
	public boolean equalRecognition(String SubjectStr[], String AnswerStr[]) {
		// Walks both rows, num in the reference and num1 in the answer, counting a run of equal
		// entries; the rows match once a run of at least seven is broken by a difference or
		// reaches the end.
		int num = 0;
		int count = 0;
		int num1 = 0;
		int correctionNum = 0;

		// Both rows start at index 0, the word-count slot, so equal word counts add one to the
		// first run.
		int equalRecognitionNum = 7;

		// count is the shorter array length, 80 for rows built by submitExam, but the loop
		// normally stops earlier at the first "/0" in either row.
		if (SubjectStr.length >= AnswerStr.length) {
			count = AnswerStr.length;
		} else {
			count = SubjectStr.length;
		}

		while (num < count) {
			if (SubjectStr[num].equals("/0") || AnswerStr[num1].equals("/0")) {
				break;
			}
			if (SubjectStr[num].equals(AnswerStr[num1])) {
				correctionNum++;
			}

			else {
				// A difference ends the current run: a run of seven or more is enough for a match,
				// otherwise counting restarts from zero.
				if (correctionNum >= equalRecognitionNum)// 一個句子中至少有幾個word相符(目前設定為7個)
				{
					return true;
				}

				else
				{
					correctionNum = 0;
				}
			}
			// Allows one word typed in two pieces. When the reference word equals the answer word
			// without its last character, or with that character replaced by the reference's,
			// followed by the next answer word, num1 skips the extra piece. Example: "ab " and "c
			// " against "abc " join as "ab" + "c ".
			if (AnswerStr[num1 + 1].equals("/0") == false) {
				if (SubjectStr[num].length() > AnswerStr[num1].length()) {
					if (AnswerStr[num1].length() > 1) {

						if ((SubjectStr[num]).equals((AnswerStr[num1].substring(
								0, AnswerStr[num1].length() - 1))
								+ SubjectStr[num]
										.charAt(AnswerStr[num1].length() - 1)
								+ AnswerStr[num1 + 1])) {
							num1++;
						} else if ((SubjectStr[num]).equals((AnswerStr[num1]
								.substring(0, AnswerStr[num1].length() - 1))
								+ AnswerStr[num1 + 1])) {
							num1++;
						}

					}
				}
			}
			num++;
			num1++;
		}

		// A run still going when the rows end also counts.
		if (correctionNum >= equalRecognitionNum)
			return true;
		else {
			return false;

		}
	}
	/**
	 * Copies inFile line by line into a temporary file in the same directory, writing every entry
	 * of lineContent just before line number line, counted from 1. It then deletes inFile and
	 * renames the copy to its name; if the file has fewer lines than line, nothing is inserted.
	 */
	public void insertStringInFile(File inFile, int line, String lineContent[])
			throws Exception {
		// temp file
		File outFile = File.createTempFile("name", ".tmp", inFile.getParentFile());

		// input
		FileInputStream fis = new FileInputStream(inFile);
		// Reading and writing both use the platform default charset, the same one FileWriter used
		// for the report, and println rewrites the line endings with the system separator.
		BufferedReader in = new BufferedReader(new InputStreamReader(fis));

		// output
		FileOutputStream fos = new FileOutputStream(outFile);
		PrintWriter out = new PrintWriter(fos);

		String thisLine = "";
		int i = 1;
		while ((thisLine = in.readLine()) != null) {
			if (i == line)
				for (int k = 0; k < lineContent.length; k++)
					out.println(lineContent[k]);
			out.println(thisLine);
			i++;
		}
		out.flush();
		out.close();
		in.close();

		// The copy takes over the deleted file's path, so the report keeps the name built in
		// submitExam, which doLocalSave then copies.
		inFile.delete(); // remove the old file
		outFile.renameTo(inFile); // rename the new file
	}
}
