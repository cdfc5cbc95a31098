/*
 * Runs a timed listening-typing exam in a dialog and then grades it. Exam_Subject reads the
 * subject text file and builds one answer field per line, with an optional read-only prefix of
 * each line. It also loads the numbered .wav files that sit beside the subject into a SoundManager
 * and starts the Time_Start countdown thread. When the countdown runs out or is stopped from the
 * submit button, the thread records the elapsed time and queues submitExam on the Swing thread.
 * submitExam compares each answer line with its subject line, writes a marked-up backup report,
 * puts a score summary at its top and passes the results on for the score sheet, remote upload and
 * local copy. The score, time and widget fields are shared state across these steps, so
 * Exam_Subject must run before submitExam.
 */
package com.FENVATRA.Client.Listen.Exam;

import com.FENVATRA.Client.Enum.ExamMode;
import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.util.AePlayWave;
import com.FENVATRA.util.Audio.SoundManager;
import com.FENVATRA.util.CustomComponent.JTextFieldSelf;
import com.FENVATRA.util.CustomComponent.RangeDocumentFilter;
import com.FENVATRA.util.FileAccess;
import com.FENVATRA.util.Socket.PackageSocket_Score;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_File;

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
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * One dialog can run several exams: Exam_Subject clears the answer boxes and list before
 * rebuilding them, and submitExam resets the counters and removes the SoundManager it added.
 */
public class Exam extends JDialog {
	public static final long serialVersionUID = -4761203762198881711L;

	/* Swing */
	public Box vb_load;
	public JLabel lb_remianTime;
	public Thread td_time;
	public Time_Start ts_thread;
	public JButton bt_submit;
	public JScrollPane sp_scroll;
	/**
	 * Holds this dialog so that anonymous listeners and runnables, where `this` means the inner
	 * object, can use it as a dialog parent or repaint it.
	 */
	public Exam exam;
	/**
	 * These are not created here; Exam_Subject takes them from the caller's map or from main's
	 * combo boxes, so they are null until that method has run.
	 */
	public JTextField tx_name, tx_identity, tx_year, tx_subject, tx_class, tx_contact;
	public JSpinner sp_Time_Min, sp_Exam_time;
	public JComboBox tx_mon, tx_date;
	public JLabel lb_Subject;
	public JCheckBox cb_SaveLocal, cb_SaveRemote;
	public JPanel panel_load;

	public File fi_Subject, fi_LocalSave;
	public boolean isShowSubject;
	/**
	 * One answer field per subject line, in the same order, so index i here pairs with line i of
	 * lsSubject; the key handlers and document filter get this list plus a row index to move
	 * between rows.
	 */
	public List<JTextField> ls_tx_answer = new ArrayList<JTextField>();
	public Listen_Exam_Main main;
	public ScoreSave_Remote ssr;
	public JSplitPane splitPane;
	public Box verticalBox_1;
	public JPanel panel_2;
	public JPanel panel_3;

	/**
	 * Grading counters: CorrectPoint counts matched characters, LostPoint grows by 0.5 per error,
	 * ErrorWord counts errors, HitWord counts characters compared and totalWord counts subject
	 * characters on the graded lines.
	 */
	public float CorrectPoint = 0.0f;
	public float LostPoint = 0.0f;
	public float ErrorWord = 0.0f;
	public float ActualPoint = 0.0f;
	public float CorrectPercent = 0.0f;
	public float ErrorPercent = 0.0f;
	public float Speed = 0.0f;
	public float totalWord = 0.0f;
	public float HitWord = 0.0f;
	public String st_Level = "";
	public String st_Category = "";
	public String st_usetime = "";
	public String IP = "";
	public String HostName = "";
	/**
	 * Elapsed seconds, written by the timer thread before it queues submitExam; Speed is
	 * CorrectPoint divided by this over 60. With 0 seconds the float division gives infinity (or
	 * NaN if CorrectPoint is also 0), and the int cast turns that into Integer.MAX_VALUE or 0.
	 */
	protected float ft_userTimeForCountSpeed = 0.0f;
	public SoundManager soundManager;
	/**
	 * Volatile because it is written by the Swing thread and the timer thread, and is read by the
	 * beep loop in voice on its own thread.
	 */
	private volatile boolean isVoiceStop = false;
	/**
	 * Pause in milliseconds between beeps in voice.
	 */
	private int VoiseSpeed = 500;
	/**
	 * Used as the SoundManager volume when main has no volume control to read from.
	 */
	int defualtVolume = 50;

	/**
	 * Two fixed decimals with no forced leading zero, e.g. 87.333 gives "87.33" and 0.5 gives
	 * ".50".
	 */
	public DecimalFormat df = new DecimalFormat("########.00");
	/**
	 * Subject lines, read again from the file at grading time; the missing-line check looks ahead
	 * into later entries.
	 */
	protected List<String> lsSubject = new ArrayList<String>();

	/**
	 * Exam length in minutes, set by Time_Start and read by the countdown thread.
	 */
	public int _min = 0;

	public Exam() {
		try {
			// If the local host cannot be resolved, the stack trace is printed and IP and HostName
			// keep their initial values.
			IP = InetAddress.getLocalHost().getHostAddress();
			HostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		this.st_Category = "Chinese_Listen";
		/* config */
		exam = this;
		setAlwaysOnTop(true);
		setResizable(false);
		// The window's close button does nothing, so the exam can end only through the countdown
		// finishing or being stopped.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setSize(735, 535);
		// Null layout means every child is placed by setBounds; the SoundManager added later sits
		// at y 0 to 50, above the scroll pane that starts at y 54.
		getContentPane().setLayout(null);

		/* Time_remain */
		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.setBounds(0, 484, 729, 23);
		getContentPane().add(horizontalBox);

		JLabel label = new JLabel("剩餘時間：");
		label.setFont(new Font("新細明體", Font.BOLD, 19));
		horizontalBox.add(label);

		lb_remianTime = new JLabel("Ｔｉｍｅ");
		lb_remianTime.setFont(new Font("新細明體", Font.BOLD, 19));
		horizontalBox.add(lb_remianTime);

		Component glue = Box.createGlue();
		horizontalBox.add(glue);

		bt_submit = new JButton("結束測驗");
		bt_submit.setVisible(false);
		horizontalBox.add(bt_submit);

		panel_load = new JPanel();
		// GridLayout(0, 1) gives a single column with as many rows as needed.
		panel_load.setLayout(new GridLayout(0, 1, 0, 15));
		sp_scroll = new JScrollPane(panel_load);
		sp_scroll.setBounds(0, 54, 729, 430);
		sp_scroll.setHorizontalScrollBarPolicy(31);
		sp_scroll.setVerticalScrollBarPolicy(21);

		splitPane = new JSplitPane();
		panel_load.add(splitPane);

		panel_2 = new JPanel();
		// 135 px leaves the left column for the subject prefixes, and disabling the split pane
		// stops the user from dragging the divider; Exam_Subject sets it to 0 when prefixes are
		// hidden.
		splitPane.setDividerLocation(135);
		splitPane.setEnabled(false);
		splitPane.setRightComponent(panel_2);
		panel_2.setLayout(new GridLayout(0, 1, 0, 15));

		vb_load = Box.createVerticalBox();
		panel_2.add(vb_load);

		panel_3 = new JPanel();
		splitPane.setLeftComponent(panel_3);
		panel_3.setLayout(new GridLayout(0, 1, 0, 5));
		verticalBox_1 = Box.createVerticalBox();

		panel_3.add(verticalBox_1);
		getContentPane().add(sp_scroll);

		// A Yes answer (0) stops the countdown loop, which then works out the elapsed time and
		// queues submitExam; setting isVoiceStop ends any warning beeps.
		bt_submit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (JOptionPane
						.showConfirmDialog(exam, "是否結束測驗?", "提示", JOptionPane.YES_NO_OPTION) == 0) {
					ts_thread.toStop();
					isVoiceStop = true;
				}
			}
		});

		// A null parent centers the dialog on the screen.
		this.setLocationRelativeTo(null);// 視窗置中
	}

	/**
	 * description:測驗執行
	 */
	public void Exam_Subject(File fi_subject_method, File fi_LocalSave_method,
			boolean isShowSubject_method, Map<String, JComponent> map_ClientInfo,
			Listen_Exam_Main main_method, ScoreSave_Remote ssr_method) {
		// Cleared at the start so the 30-second warning can beep again on a later run.
		isVoiceStop = false;
		/* 輸入框 */
		this.show();
		// The return value is ignored; the dialog only pauses the flow so the candidate can switch
		// input method before the fields appear and the timer starts.
		JOptionPane.showInputDialog(exam, "請先調整輸入法  \n調整完畢請按確定進行測驗", "",
				JOptionPane.QUESTION_MESSAGE);
		// The keys must match the ones the caller put in map_ClientInfo; a missing key gives null,
		// and a null tx_subject or lb_Subject fails at the getText calls below.
		tx_class = (JTextField) map_ClientInfo.get("tx_class");
		tx_contact = (JTextField) map_ClientInfo.get("tx_contact");
		tx_date = main_method.comboBox_1;
		tx_mon = main_method.comboBox;
		tx_identity = (JTextField) map_ClientInfo.get("tx_identity");
		tx_name = (JTextField) map_ClientInfo.get("tx_name");
		tx_subject = (JTextField) map_ClientInfo.get("tx_subject");
		tx_year = (JTextField) map_ClientInfo.get("tx_year");

		sp_Exam_time = (JSpinner) map_ClientInfo.get("sp_Exam_time");
		sp_Time_Min = (JSpinner) map_ClientInfo.get("sp_Time_Min");
		lb_Subject = (JLabel) map_ClientInfo.get("lb_Subject");
		cb_SaveLocal = (JCheckBox) map_ClientInfo.get("cb_SaveLocal");
		cb_SaveRemote = (JCheckBox) map_ClientInfo.get("cb_SaveRemote");
		this.fi_Subject = fi_subject_method;
		this.fi_LocalSave = fi_LocalSave_method;
		this.isShowSubject = isShowSubject_method;
		this.main = main_method;
		this.ssr = ssr_method;

		String st_exam_subject_name = this.tx_subject.getText();
		String st_exam_subject_title = this.lb_Subject.getText();

		// 抓取聲音路徑
		List<File> ls_audio = new ArrayList<File>();
		int index_audio = 1;
		File fi_temp = null;
		// Finds audio parts by adding "-NN.wav" to the path from util_File.delExtension: base X
		// gives X-01.wav up to X-09.wav, then X-10.wav and so on. The loop stops at the first
		// missing index, so files after a gap are ignored, and the list is empty when X-01.wav is
		// missing.
		while (true) {
			if (index_audio < 10) {
				util.print(util_File.delExtension(fi_Subject.getPath())
						+ "-0" + index_audio + ".wav");
				fi_temp = new File(util_File.delExtension(fi_Subject.getPath())
						+ "-0" + index_audio + ".wav");
			} else {
				util.print(util_File.delExtension(fi_Subject.getPath())
						+ "-0" + index_audio + ".wav");
				fi_temp = new File(util_File.delExtension(fi_Subject.getPath())
						+ "-" + index_audio + ".wav");
			}
			index_audio++;
			if (!fi_temp.exists())
				break;
			else {
				ls_audio.add(fi_temp);
			}
		}
		System.out.println("audio Size:" + ls_audio.size());
		// The volume comes from main's volume slider when one exists; otherwise it stays at
		// defualtVolume.
		if (main.getVC() != null)
			defualtVolume = main.getVC().getSlider().getValue();
		System.out.println(" df volume:" + defualtVolume);
		// A new SoundManager is made for each run; submitExam and the error paths below stop it
		// and remove it from the content pane.
		soundManager = new SoundManager(ls_audio, defualtVolume);
		soundManager.setBounds(0, 0, 729, 50);
		this.getContentPane().add(soundManager);
		this.setVisible(true);
		// Removes the previous run's fields before rebuilding, so the rows match the current
		// subject file.
		vb_load.removeAll();
		verticalBox_1.removeAll();
		ls_tx_answer.clear();

		if (this.fi_Subject != null) {
			try {
				FileReader fr = new FileReader(this.fi_Subject);
				BufferedReader br = new BufferedReader(fr);
				try {
				String st_Subject = "";
				int tx_index_lan = 0;
				// Each line read becomes one answer row; tx_index_lan counts rows and gives each
				// row its index.
				while (br.ready()) {
					JTextField tf_subject, tf_exam;
					st_Subject = br.readLine();
					// When prefixes are shown, the row gets a disabled red field with the first 6
					// characters of the line, or the whole line if it is shorter, e.g. a
					// 10-character line shows its first 6.
					if (main.ra_ShowSubject_yes.isSelected()) {
						if (st_Subject.length() >= 6)
							tf_subject = new JTextField(st_Subject.substring(0, 6));
						else
							tf_subject = new JTextField(st_Subject.substring(0,
									st_Subject.length()));

						tf_subject.setEnabled(false);
						tf_subject.setFont(new Font("新細明體", Font.PLAIN, 19));
						tf_subject.setDisabledTextColor(new Color(204, 0, 0));
						tf_subject.setColumns(6);

						verticalBox_1.add(tf_subject);
					} else {
						// With prefixes hidden, the divider at 0 collapses the left column so the
						// answer fields take the full width.
						splitPane.setDividerLocation(0);
					}
					int tx_index = 0;
					// Copied into a fresh local on each pass so the key handlers and filter keep
					// this row's index, not the final count.
					tx_index = tx_index_lan;
					tf_exam = new JTextFieldSelf();
					// With focus traversal keys disabled, Tab and Shift-Tab reach the field's own
					// key handling instead of moving focus.
					tf_exam.setFocusTraversalKeysEnabled(false);
					// The width in columns equals the subject line's length, and the same value is
					// passed to RangeDocumentFilter below.
					tf_exam.setColumns(st_Subject.length());
					tf_exam.setFont(new Font("新細明體", Font.PLAIN, 19));
					// Scrolls the panel so the field that gains focus, for example after a key
					// handler moves to the next row, stays in view.
					tf_exam.addFocusListener(new FocusAdapter() {
						public void focusGained(FocusEvent evt) {
							Component focusedComponent = evt.getComponent();
							panel_load.scrollRectToVisible(focusedComponent
									.getBounds(null));
							exam.repaint();
						}
					});
					ls_tx_answer.add(tf_exam);
					vb_load.add(tf_exam);
					if (tx_index_lan == 0)
						tf_exam.requestFocus(true);
					util.key_CantCopy(tf_exam);
					util.key_GoDownLine(tf_exam, tx_index, ls_tx_answer);
					util.key_GoUpLine(tf_exam, tx_index, ls_tx_answer);
					((AbstractDocument) tf_exam.getDocument())
							.setDocumentFilter(new RangeDocumentFilter(tf_exam,
									tf_exam.getColumns(), ls_tx_answer, tx_index,
									ExamMode.Chinese));
					tx_index_lan++;
				}

				/* 計時 */
				this.Time_Start(Integer.parseInt(this.sp_Time_Min.getValue()
						+ ""));
				} finally {
				br.close();
				fr.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
				main.setEnabled(true);
				main.setVisible(true);
				this.soundManager.Stop();
				this.soundManager.getParent().remove(soundManager);
				this.soundManager = null;
				dispose();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
				main.setEnabled(true);
				main.setVisible(true);
				this.soundManager.Stop();
				this.soundManager.getParent().remove(soundManager);
				this.soundManager = null;
				dispose();
			}
		}
	}

	/**
	 * Copies the finished report file to the user-chosen fi_LocalSave through FileAccess.Copy.
	 */
	public void doLocalSave(File fi_input) {
		FileAccess.Copy(fi_input, fi_LocalSave);
	}

	// 上傳的功能
	public void doRemoteSave() {
		try {
			// The score sheet window is disabled during the upload and enabled again on the
			// success, unknown-host and No paths below.
			main.sse.setEnabled(false);
			// 查看IP是否正確
			Socket cs = null;
			// A plain socket to port 10101 is opened and closed first as a probe; if nothing is
			// listening, the IOException goes to the retry prompt before any MINA setup.
			cs = new Socket(InetAddress.getByName(ssr.tf_ip.getText()), 10101);
			cs.close();
			System.out
					.println(InetAddress.getByName(ssr.tf_ip.getText()) + "/" + 10101);
			SocketConnector connector = new SocketConnector();
			SocketConnectorConfig config = new SocketConnectorConfig();
			config.setConnectTimeout(30);
			// Messages are sent as serialized Java objects, resolved through MessageClassLoader,
			// so the receiver needs a matching object codec.
			config.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
			Message ms = new Message();

			PackageSocket_Score pss = null;
			// The birth date is joined as year/month/day from the text field and the two combo
			// boxes.
			String st_birth = this.tx_year.getText() + "/"
					+ this.tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();
			// The argument order follows the PackageSocket_Score constructor; submitExam passes
			// the same list to util_File.CreateManualScoreFile, so a change to one should be made
			// to both.
			pss = new PackageSocket_Score(this.tx_name.getText(), st_birth,
					this.tx_identity.getText(), util.sdfDate.format(new Date()),
					this.sp_Exam_time.getValue() + "", this.st_Category,
					this.fi_Subject.getName(), this.st_usetime,
					this.sp_Time_Min.getValue() + "分鐘",
					this.CorrectPoint + "", this.ActualPoint + "",
					this.df.format(this.CorrectPercent),
					this.df.format(this.ErrorPercent), this.IP, this.HostName,
					this.df.format(this.Speed) + "",
					util.getLevel_ChineseListen(this.Speed), this.main.tx_class.getText(),
					this.main.tx_seat.getText(), this.main.cb_im.getSelectedItem()
							.toString());
			ms.setType(Message.msgType.sendscore);
			ms.setPss(pss);
			// The handler gets a null message, so it sends nothing when the session opens; the
			// score Message is written explicitly below.
			ConnectFuture cf = connector.connect(new InetSocketAddress(ssr.tf_ip.getText(), 10101),
					new ClientSessionHandler(null), config);
			// join blocks until the connect attempt ends; a failed connection is turned into an
			// IOException so it reaches the same retry prompt as the probe.
			cf.join();
			if (!cf.isConnected())
				throw new IOException("connect failed");
			// Waits for the write to finish and treats a failed write as an IOException as well.
			WriteFuture wf = cf.getSession().write(ms);
			wf.join();
			if (!wf.isWritten())
				throw new IOException("send failed");
			JOptionPane.showConfirmDialog(main.sse, "分數成功傳遞至成績接收器", "成功",
					JOptionPane.DEFAULT_OPTION);
			ssr.setVisible(false);
			main.sse.setEnabled(true);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			main.sse.setEnabled(true);
		} catch (IOException e) {
			// Yes (0) calls doRemoteSave again as a nested call, so retries go on until an upload
			// succeeds or the user answers No.
			if (JOptionPane.showConfirmDialog(main.sse, "找不到成績接收器，是否重新上傳",
					"錯誤", JOptionPane.YES_NO_OPTION) == 0) {
				doRemoteSave();
			} else {
				main.sse.setEnabled(true);
			}
		}
	}

	/**
	 * Runs on the Swing thread, queued by Time_Start; ts_thread.toStop only sets a flag, so
	 * calling it after the countdown has already ended does no harm.
	 */
	public void submitExam() {
		this.soundManager.Stop();
		this.soundManager.getParent().remove(soundManager);
		this.soundManager = null;
		ts_thread.toStop();
		main.setEnabled(true);
		this.dispose();
		vb_load.removeAll();
		verticalBox_1.removeAll();
		lb_remianTime.setText("");
		// Cleared because the subject file is read into it again below.
		this.lsSubject.clear();
		try {
			CorrectPoint = 0;
			LostPoint = 0;
			ErrorWord = 0;
			ActualPoint = 0;
			CorrectPercent = 0f;
			ErrorPercent = 0f;
			Speed = 0;
			totalWord = 0;
			HitWord = 0;
			HashMap<String, String> hmLostLine = new HashMap<String, String>();
			FileReader fr = new FileReader(fi_Subject);
			BufferedReader br = new BufferedReader(fr);

			// The report goes into ScoreBackup under the working directory and is named
			// <name>_<identity>_<subject base name>_<timestamp to seconds>.txt.
			File fi_dir = new File("ScoreBackup");
			fi_dir.mkdirs();
			File fi_write =
					new File(
							"ScoreBackup/"
									+ main.tx_name.getText()
									+ "_"
									+ main.tx_identity.getText()
									+ "_"
									+ util_File.delExtension(fi_Subject.getName())
									+ "_"
									+ new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒")
											.format(new Date()) + ".txt");
			FileWriter txtFile = new FileWriter(fi_write);
			PrintWriter pw_txt = new PrintWriter(txtFile);
			try {

			String st_Subject_line = "";
			String st_Answer_line = "";
			// EndLine is one past the last non-empty answer row, so trailing empty rows are not
			// graded; e.g. rows 0, 1 and 3 filled gives EndLine 4, and row 2 is graded as empty.
			int EndLine = 0;
			for (int i = 0; i < ls_tx_answer.size(); i++) {
				if (!ls_tx_answer.get(i).getText().equals("")) {
					EndLine = i + 1;
				}
			}
			while (br.ready()) {
				this.lsSubject.add(br.readLine());
			}
			br.close();
			fr = new FileReader(this.fi_Subject);
			StringBuffer sb_effect_line;
			int offset = 0;
			CorrectPoint = 0;
			LostPoint = 0;
			ErrorWord = 0;
			HitWord = 0;
			totalWord = 0;
			// Counts consecutive empty answer rows; it is 0 whenever the current row has text.
			int emptyLineCombo = 0;

			for (int i = 0; i < EndLine; i++) {
				offset = 0;
				st_Subject_line = lsSubject.get(i);
				st_Answer_line = ls_tx_answer.get(i).getText();
				sb_effect_line = new StringBuffer();
				int CorrectPoint_line = 0;
				int ErrorWord_line = 0;
				int HitWord_line = 0;
				pw_txt.println("第" + String.format("%03d", i + 1) + "行>"
						+ st_Subject_line);
				pw_txt.println("第" + String.format("%03d", i + 1) + "行>"
						+ st_Answer_line);
				// The mark line gets one symbol per subject character: a full-width space for a
				// match or blank row, ╳ for an error, △ for a swap or for text matched on a later
				// line, ▽ for text already credited from an earlier line, ＜ for an extra character
				// and ＞ for a skipped one.
				sb_effect_line.append("<錯誤處>");
				if ("".equals(st_Answer_line)) {
					// 連續空白行只在第一行扣分
					if (emptyLineCombo == 0) {
						LostPoint += 0.5;
						ErrorWord++;
						ErrorWord_line++;
					}
					emptyLineCombo++;
				} else
					emptyLineCombo = 0;
				for (int j = 0; j < st_Subject_line.length(); j++) {
					System.out.println("  j=" + j + "  offset:" + offset);
					/* 最後一行只比對到作答的長度 */
					if (EndLine - 1 != i
							|| j - offset <= st_Answer_line.length() - 1) {

						/* 對換狀況 */
						boolean isReverse = false;
						boolean isLostWord = false;
						boolean isLostLine = false;
						boolean isPreWord = false;
						try {
							String LoseLine = "";

							// 判斷hm是否有值
							System.out.println(offset);
							System.out.println("  判斷索引是否有字串:" + i + "_" + j
									+ " : " + hmLostLine.containsKey(i + "_" + j));

							// A position recorded in hmLostLine from an earlier row is credited in
							// full: each character adds to CorrectPoint and HitWord, then j jumps
							// past the block.
							if (hmLostLine.containsKey(i + "_" + j)) {

								LoseLine = hmLostLine.get(i + "_" + j);
								for (int loseLineIndex = 0; loseLineIndex < LoseLine
										.length(); loseLineIndex++) {
									sb_effect_line.append("▽");
									CorrectPoint++;
									CorrectPoint_line++;
									HitWord++;
									HitWord_line++;
								}
								j += LoseLine.length() - 1;
								continue;
							}
							if (emptyLineCombo >= 1) {
								// 空白行不比對
								sb_effect_line.append("　");
								continue;
							}
							if (st_Subject_line.charAt(j) == st_Answer_line
									.charAt(j - offset)) {
								CorrectPoint++;
								CorrectPoint_line++;
								sb_effect_line.append("　");
							} else if (st_Subject_line.charAt(j) != st_Answer_line
									.charAt(j - offset)) {
								// Swap check: a neighbouring pair typed in reverse scores both
								// characters. Subject "AB" with answer "BA" adds 2 to CorrectPoint
								// and HitWord, marks △△ and skips both characters.
								if (j + 1 - offset < st_Answer_line
										.length()
										&& j + 1 < st_Subject_line.length()) {
									System.out.println(" 顛倒比對 - Priority = 2");
									if (st_Subject_line.charAt(j + 1) == st_Answer_line
											.charAt(j - offset)
											&& st_Subject_line.charAt(j) == st_Answer_line
													.charAt(j + 1 - offset)) {
										isReverse = true;
										CorrectPoint += 2;
										CorrectPoint_line += 2;
										HitWord += 2;
										HitWord_line += 2;
										sb_effect_line.append("△△");
										j++;
										continue;
									}
								}
								System.out.println(" 多打 Priority3");
								// Extra character: it searches backwards for an earlier subject
								// position k (k > 0) with the typed character. j and offset shift
								// by the same k - j, so the answer index j - offset stays put and
								// the loop's j++ moves to the next typed character.
								int k = j;
								while (k > 0) {
									if (st_Answer_line.charAt(j - offset) == st_Subject_line
											.charAt(k)) {
										isPreWord = true;

										sb_effect_line.append("＜");
										LostPoint += 0.5;
										ErrorWord++;
										ErrorWord_line++;
										System.out.println("位移" + (k - j)
												+ "位移單字"
												+ st_Answer_line.charAt(j
														- offset));
										offset += k - j;
										j += k - j;
										break;
									}
									k--;
								}
								if (isPreWord)
									continue;

								System.out.println(" 漏打 Priority4");
								// Skipped characters: it searches forward for the typed character.
								// j becomes k1 - 1 and offset grows by k1 - j, so after j++ the
								// same typed character is compared at k1. Subject "ABCD" with
								// answer "ACD" marks ＞ at B, costs 0.5, then matches C and D.
								int k1 = j;
								while (k1 < st_Subject_line.length()) {
									if (st_Answer_line.charAt(j - offset) == st_Subject_line
											.charAt(k1)) {
										isLostWord = true;
										sb_effect_line.append("＞");
										LostPoint += 0.5;
										ErrorWord++;
										ErrorWord_line++;
										System.out.println("位移" + (k1 - j)
												+ "位移單字"
												+ st_Answer_line.charAt(j
														- offset));
										offset += k1 - j;
										j += k1 - j - 1;
										break;
									}
									k1++;
								}
								if (isLostWord)
									continue;

								System.out.println("  漏行 Priorty 4");
								// Missing-line check: looks in the next three subject lines for a
								// run of typed characters matching consecutive characters there.
								// Only a run longer than 5 is kept; it is stored in hmLostLine and
								// marked △, and j moves past it, to be credited when that line is
								// graded.
								for (int k2 = i + 1; k2 <= i + 3; k2++) {
									int index = 0;// 紀錄連續位置的開頭
									int combo = 0; // 連續次數
									String temp = "";
									if (k2 < lsSubject.size()) {
										String stNextLine = lsSubject
												.get(k2);
										for (int l = 0; l < stNextLine
												.length(); l++) {
											if (j - offset
													+ combo < st_Answer_line
													.length()) {
												System.out.println("  ans:"
														+ st_Answer_line.charAt(j
																- offset
																+ combo)
														+ " : subject:"
														+ stNextLine
																.charAt(l));
												if (st_Answer_line
														.charAt(j
																- offset
																+ combo) == stNextLine
														.charAt(l)) {
													if (combo == 0)
														index = l;
													temp += stNextLine
															.charAt(l);
													combo++;
												} else {
													if (combo >= 5)
														break; // 不足5字就重新計算
													else {
														temp = "";
														combo = 0;
													}
												}
											} else if (j - offset + combo == st_Answer_line
													.length()) {
												if (combo >= 5)
													break; // 不足5字就重新計算
												else {
													temp = "";
													combo = 0;
												}
											}
										}
										if (combo > 5) {
											System.out.println("  設置索引 "
													+ k2 + "_" + index
													+ " : " + temp);

											hmLostLine.put(k2 + "_"
													+ index, temp);
											for (int addindex = 0; addindex < combo; addindex++) {
												sb_effect_line.append("△");
											}
											j = j + combo - 1;
											isLostLine = true;
										}
									}
								}
								// A plain error, costing 0.5 and one error count, only when none
								// of the swap, extra, skipped or missing-line cases matched.
								if (!isReverse && !isLostWord
										&& !isLostLine && !isPreWord) {
									System.out.println(" 錯誤 Priority 5");
									LostPoint += 0.5;
									ErrorWord++;
									ErrorWord_line++;
									sb_effect_line.append("╳");
									isReverse = false;
									isLostLine = false;
									isLostWord = false;
								}
							}

						} catch (IndexOutOfBoundsException e) {
							System.out.print("超出index");
							LostPoint += 0.5;
							ErrorWord++;
							ErrorWord_line++;
							sb_effect_line.append("╳");
						}
						// Every comparison that fell to a plain match or error adds one to
						// HitWord; swaps and credited blocks have already added theirs, and extra
						// or skipped characters add none.
						if (!isReverse && !isLostWord && !isLostLine
								&& !isPreWord) {
							HitWord++;
							HitWord_line++;
							System.out.println("  總打擊:" + HitWord + "  打擊(行):"
									+ HitWord_line);
						}

					} // EndofIf
				} // EndFOR
				// Adds this subject line's length to totalWord.
				for (int j = 0; j < st_Subject_line.length(); j++) {
					totalWord++;
				}
				pw_txt.println(sb_effect_line.toString());
				// Line counts are printed next to running totals: the (int)HitWord,
				// (int)CorrectPoint and (int)totalWord values are cumulative. The line score is
				// CorrectPoint_line minus 0.5 per error, e.g. 18 and 2 give 17.0.
				pw_txt.println(
						"該行正確字數:" + CorrectPoint_line + "/" + (int) HitWord
								+ " 該行錯誤字數:" + ErrorWord_line + "/" + HitWord_line
								+ " 該行實得分數:" + (float) (CorrectPoint_line - ErrorWord_line * 0.5)
								+ "/" + (int) CorrectPoint + " " + CorrectPoint_line
								+ "/" + (int) totalWord);

				pw_txt.println("--------------------------------------------------------------");
			}
			pw_txt.flush();
			txtFile.flush();
			} finally {
			pw_txt.close();
			txtFile.close();
			}
			fr.close();

			// For example, 3 errors among 60 compared characters give ErrorPercent 5.0 and
			// CorrectPercent 95.0; with no graded characters CorrectPercent stays 0 from the reset
			// above.
			ActualPoint = CorrectPoint - LostPoint;
			this.ErrorPercent =
					(this.HitWord != 0) ? this.ErrorWord / this.HitWord * 100 : 0;
			if (totalWord > 0)
				this.CorrectPercent = (float) (100 - this.ErrorPercent);

			System.out.println(CorrectPoint);
			System.out.println(ft_userTimeForCountSpeed / 60);
			// Correct characters per minute, cut to a whole number, e.g. 300 correct in 600 s
			// gives 30.
			Speed = (int) (CorrectPoint / (ft_userTimeForCountSpeed / 60));
			setScoreValid();
			SimpleDateFormat today_format =
					new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String[] score_line_printer = new String[14];
			score_line_printer[0] = "軟體版本：中文聽打測驗";
			score_line_printer[1] = "姓　　名 : " + this.tx_name.getText();
			score_line_printer[2] = "身份證號 : " + this.tx_identity.getText();
			score_line_printer[3] =
					"生　　日 : " + this.tx_year.getText() + "/"
							+ this.tx_mon.getSelectedItem() + "/"
							+ this.tx_date.getSelectedItem();
			score_line_printer[4] = "測 驗 別 : " + this.sp_Exam_time.getValue();
			score_line_printer[5] = "考試時間 : " + this.sp_Time_Min.getValue();
			score_line_printer[6] = "總正確得分：" + this.CorrectPoint;
			score_line_printer[7] = "扣分：" + this.LostPoint;
			score_line_printer[8] = "實得分數：" + this.ActualPoint;
			score_line_printer[9] =
					"考試日期 : " + today_format.format(new Date());
			score_line_printer[10] =
					"考試題目 : " + this.lb_Subject.getText();
			score_line_printer[11] =
					"正確率:" + this.df.format(this.CorrectPercent) + " %";
			score_line_printer[12] =
					"錯誤率:" + this.df.format(this.ErrorPercent) + " %";
			score_line_printer[13] = "速度:" + this.df.format(this.Speed);
			try {
				this.insertStringInFile(fi_write, 1, score_line_printer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			/* 成績單 */
			main.sse.init_Chinese(exam, fi_write);
			// The remote upload runs first and can block in its retry prompts before the local
			// copy is made.
			if (main.cb_SaveRemote.isSelected()) {
				doRemoteSave();
			}
			if (main.cb_SaveLocal.isSelected()) {
				doLocalSave(fi_write);
			}

			String st_birth =
					this.tx_year.getText() + "/" + this.tx_mon.getSelectedItem()
							+ "/" + tx_date.getSelectedItem();
			// Uses the same argument list as the PackageSocket_Score built in doRemoteSave.
			util_File.CreateManualScoreFile(this.tx_name.getText(), st_birth,
					this.tx_identity.getText(), util.sdfDate.format(new Date()),
					this.sp_Exam_time.getValue() + "", this.st_Category,
					this.fi_Subject.getName(), this.st_usetime,
					this.sp_Time_Min.getValue() + "分鐘",
					this.CorrectPoint + "", this.ActualPoint + "",
					this.df.format(this.CorrectPercent),
					this.df.format(this.ErrorPercent), this.IP, this.HostName,
					this.df.format(this.Speed) + "",
					util.getLevel_ChineseListen(this.Speed), this.main.tx_class.getText(),
					this.main.tx_seat.getText(), this.main.cb_im.getSelectedItem()
							.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(main, "無法建立成績檔案：" + e.getMessage(),
					"錯誤", JOptionPane.ERROR_MESSAGE);
			main.setVisible(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call makes a new Time_Start and replaces ts_thread, so toStop reaches only the latest
	 * countdown.
	 */
	public void Time_Start(int min) {
		_min = min;
		ts_thread = new Time_Start();
		td_time = new Thread(ts_thread);
		td_time.start();
	}

	/**
	 * description:處理分數
	 */
	public void setScoreValid() {
		if (ActualPoint < 0)
			ActualPoint = 0;
		if (Speed < 0)
			Speed = 0;
	}

	/**
	 * description:設定並執行時間後自動提交
	 */
	class Time_Start implements Runnable {
		/**
		 * Volatile because toStop is called from the Swing thread while run reads the flag in its
		 * loop.
		 */
		volatile boolean isStop = false;

		public void toStop() {
			this.isStop = true;
			System.out.println("Stop Thread");
		}

		/**
		 * The countdown runs on a simulated clock: cl_start_temp moves one second per pass, with a
		 * 1-second sleep, so the elapsed time is the number of passes made. With _min 10 there are
		 * at most 600 passes.
		 */
		public void run() {
			/* Text_Time */
			/*
			 * 算法: 時間以秒做計算。開始時間與結束時間的秒數設為零，
			 * 結束時間的分鐘設為目前分鐘加上作答分鐘。 剩餘時間由結束時間減去目前計時得到毫秒，再轉為秒，分鐘。
			 */
			String st_format = "yyyy/MM/dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(st_format);
			Calendar cl_start = Calendar.getInstance();
			Calendar cl_start_temp = Calendar.getInstance();
			Calendar cl_end = Calendar.getInstance();
			// Both calendars have their seconds set to 0, so the span from start to end is exactly
			// _min minutes.
			cl_start.set(cl_start.get(Calendar.YEAR),
					cl_start.get(Calendar.MONTH), cl_start.get(Calendar.DATE),
					cl_start.get(Calendar.HOUR), cl_start.get(Calendar.MINUTE), 0);
			cl_start_temp.setTime(cl_start.getTime());
			cl_end.set(cl_end.get(1), cl_end.get(2), cl_end.get(5), cl_end.get(10),
					cl_end.get(12) + _min, 0);
			System.out.println(sdf.format(cl_start_temp.getTime()));
			System.out.println(sdf.format(cl_end.getTime()));
			// 經過檢查，現在時間小於結束時間，允許繼續測試
			while (cl_start_temp.before(cl_end) && !isStop) {
				int Min = (int) ((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000)
						/ 60;
				int sec = (int) ((cl_end.getTimeInMillis() - cl_start_temp
						.getTimeInMillis()) / 1000)
						% 60;
				try {
					lb_remianTime.setText(Min + "分" + sec + "秒");
					System.out.println(Min + "分" + sec + "秒");
					long second =
							(cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) /
									1000;
					// In the last 60 seconds the label color changes each second, red on even and
					// black on odd remaining seconds.
					if (second <= 60)
						if (second % 2 == 0)
							lb_remianTime.setForeground(Color.RED);
						else
							lb_remianTime.setForeground(Color.BLACK);
					// At exactly 30 seconds left, the voice beep loop starts on its own thread and
					// runs until isVoiceStop is set.
					if (second == 30) {
						(new Thread(voice)).start();
					}
					System.out.println((cl_end.getTimeInMillis() - cl_start_temp
							.getTimeInMillis()) / 1000 +
							"");
					cl_start_temp.add(Calendar.SECOND, 1);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// When the countdown ends, the audio and the warning beeps are stopped.
			soundManager.Stop();
			isVoiceStop = true;
			System.out.println("start_temp:" +
					cl_start_temp.getTimeInMillis() + "start:" +
					cl_start.getTimeInMillis());
			System.out
					.println((cl_start_temp.getTimeInMillis() - cl_start.getTimeInMillis()) /
							1000 /
							60);
			// Elapsed time comes from the simulated clock, e.g. 125 passes give "2分5秒" and 125
			// seconds for the speed.
			int Min =
					(int) ((cl_start_temp.getTimeInMillis() - cl_start.getTimeInMillis()) /
							1000) /
							60;
			int sec =
					(int) ((cl_start_temp.getTimeInMillis() - cl_start.getTimeInMillis()) /
							1000) %
							60;
			st_usetime = Min + "分" + sec + "秒";
			ft_userTimeForCountSpeed = Min * 60 + sec;
			soundManager.Stop();
			System.out.println("使用時間:" + ft_userTimeForCountSpeed);
			// submitExam is queued on the Swing event thread because it changes the UI.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					submitExam();
				}
			});
		}
	}

	/**
	 * Plays the wave file every VoiseSpeed milliseconds, each time in a new AePlayWave, until the
	 * submit button or the end of the countdown sets isVoiceStop.
	 */
	Runnable voice = new Runnable() {
		public void run() {
			while (!isVoiceStop) {
				(new AePlayWave("./sound/WindowsDing.wav")).start();

				try {
					Thread.sleep(VoiseSpeed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @param inFile a text file
	 * @param lineno a line number in the file
	 * @param lineToBeInserted the lines to be inserted in the file
	 */
	public void insertStringInFile(File inFile, int lineno,
			String[] lineToBeInserted) throws Exception {
		// temp file
		File outFile = File.createTempFile("name", ".tmp",
				inFile.getAbsoluteFile().getParentFile());

		// input
		FileInputStream fis = new FileInputStream(inFile);
		// Both the reader here and the PrintWriter below use the platform default charset, as does
		// the FileWriter that wrote the report.
		BufferedReader in = new BufferedReader(new InputStreamReader(fis));

		// output
		FileOutputStream fos = new FileOutputStream(outFile);
		PrintWriter out = new PrintWriter(fos);

		String thisLine = "";
		// i counts lines from 1; the new lines go out just before line lineno, so lineno 1 puts
		// them at the top, and a file with fewer lines gets no insertion.
		int i = 1;
		while ((thisLine = in.readLine()) != null) {
			if (i == lineno) {
				for (int k = 0; k < lineToBeInserted.length; k++) {
					out.println(lineToBeInserted[k]);
				}
			}
			out.println(thisLine);
			i++;
		}
		out.flush();
		out.close();
		in.close();

		// The original is deleted and the temp file, made in the same folder, takes its name.
		inFile.delete();
		outFile.renameTo(inFile);

	}

	/**
	 * MINA handler: writes its message when a session opens if the message is not null, prints and
	 * closes on a reply, and closes on any caught exception.
	 */
	public class ClientSessionHandler extends IoHandlerAdapter {

		private Object msg;

		public ClientSessionHandler(Object msg) {
			this.msg = msg;
		}

		public void sessionOpened(IoSession session) throws Exception {
			if (msg != null)
				session.write(msg);
		}

		public void messageReceived(IoSession session, Object message)
				throws Exception {
			// The cast expects the server to reply with a Message.
			Message rm = (Message) message;
			System.out.println("message is: " + rm.getMsgBody());
			session.close();
		}

		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("session closed from Client");
		}

		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			session.close();
		}
	}
}
