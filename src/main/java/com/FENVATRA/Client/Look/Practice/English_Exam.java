/*
 * Runs a timed English copy-typing test in a dialog and grades it word by word. Exam_Subject makes
 * the user type a fixed check phrase, reads the question file into one reference field and one
 * answer field per line, and starts the Time_Start countdown on its own thread. When the countdown
 * runs out, or the submit button stops it, the thread records the elapsed seconds and queues
 * submitExam on the event dispatch thread. submitExam reads the question file again, compares it
 * with the typed lines, writes a marked report into ScoreBackup with a score header, and can also
 * upload the score or copy the report. The score fields, the elapsed time and isVoiceStop are
 * shared by the timer thread, the beeping runnable and the grading pass.
 */
package com.FENVATRA.Client.Look.Practice;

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
 * 英文看打測驗
 * 
 */
public class English_Exam extends JDialog {
    /**
     * The dialog lives through one test: Exam_Subject fills it and starts the timer, and
     * submitExam grades it and disposes it.
     */
    public static final long serialVersionUID = -4761203762198881711L;

    /**
     * Countdown length in minutes, stored by Time_Start(int) before the timer thread starts and
     * read once by that thread to compute its end time.
     */
    public int _min = 0;

    public Box vb_load;

    public JLabel lb_remianTime;

    /** =====計時時鐘======= */
    public Thread td_time;

    /**
     * The countdown in progress. The submit button and submitExam call toStop on it, so
     * Time_Start(int) must have run before either of them.
     */
    public Time_Start ts_thread;

    public JButton bt_submit;

    public JScrollPane sp_scroll;

    /**
     * Points at this dialog so anonymous listeners can use it as a parent, and so the result
     * window receives it.
     */
    public English_Exam English_Exam_2;

    /** =====個人資料 JTextField======= */
    public JTextField tx_name;

    public JTextField tx_identity;

    public JTextField tx_year;

    /**
     * The month and day combo boxes come from the main window and are joined with tx_year as
     * year/month/day to make the birth date.
     */
    public JComboBox tx_mon;

    public JComboBox tx_date;

    public JTextField tx_subject;

    public JTextField tx_class;

    public JTextField tx_contact;

    /** =====JComboBox & JSpinner JLabel======= */
    public JSpinner sp_Time_Min;

    public JSpinner sp_Exam_time;

    public JLabel lb_Subject;

    public JCheckBox cb_SaveLocal;

    public JCheckBox cb_SaveRemote;

    /** =====最底 無刻度滾動桿 用以傳入現場題目======= */
    public JPanel panel_load;

    /**
     * The question file. It is read when the test loads and read again at grading, so grading
     * compares against the file's contents at submit time.
     */
    public File fi_Subject;

    /**
     * The destination that doLocalSave copies the graded report to when local saving is checked.
     */
    public File fi_LocalSave;

    /**
     * When true, each reference line is shown above its answer field. Otherwise the reference
     * fields exist but stay hidden.
     */
    public boolean isShowSubject;

    /**
     * Answer fields in question-line order. Index i holds the answer to line i of the question
     * file, and grading relies on this pairing.
     */
    public List<JTextField> ls_tx_answer = new ArrayList<JTextField>();

    /**
     * Reference fields, one per question line, added each time a test is loaded.
     */
    public List<JTextField> ls_tf_subject = new ArrayList<JTextField>();

    /** =====目前所點選到第幾個Focus======= */
    public int ls_tf_subject_showCount = 0;

    public Look_Practice_Main main;

    public ScoreSave_Remote ssr;

    /**
     * Running error count over every graded line. Each error costs 50 strokes in the score and
     * speed formulas.
     */
    public int totalErrorWord = 0;

    // ==============分數================
    public float ActualPoint = 0;

    public float CorrectPercent = 0;

    public float ErrorPercent = 0;

    public float Speed = 0;

    /**
     * Sum of the question-line lengths up to the current graded line. It is printed as a running
     * total beside each question line in the report.
     */
    public float totalWord = 0;

    /**
     * Strokes credited to the user. It feeds the gross score (hits / 5), the error rate and the
     * speed.
     */
    public float totalHitWord = 0;

    /**
     * Test category sent with the score packet and written to the score file.
     */
    protected String st_Category = "English_Look";

    /**
     * Elapsed time as minutes-and-seconds text, set by the timer thread when the countdown loop
     * ends.
     */
    protected String st_usetime = "";

    protected String IP = "";

    protected String HostName = "";

    /**
     * Volatile because the event thread (submit button) and the timer thread write it while the
     * beep thread polls it.
     */
    private volatile boolean isVoiceStop = false;

    /**
     * Pause in milliseconds between two beeps in the voice loop.
     */
    private int VoiseSpeed = 500;

    /**
     * Two-decimal format for percentages and speed. dfLine below prints the running totals as
     * whole numbers.
     */
    private DecimalFormat df = new DecimalFormat("########.00");

    private DecimalFormat dfLine = new DecimalFormat("0");

    /** 存放使用者花費時間 預設沒有時間，沒有考試 */
    protected float ft_userTimeForCountSpeed = 0;

    /**
     * Create the dialog.
     */
    public English_Exam() {
        // Builds the layout: a bottom bar with the remaining-time label and the submit button, and
        // a central scroll pane that will hold the question and answer fields.
        setMinimumSize(new Dimension(720, 520));
        try {
            // The local address and host name are looked up once and sent with the score. If the
            // lookup fails, both keep their empty-string defaults.
            IP = InetAddress.getLocalHost().getHostAddress(); // 顯示 IP Address
            HostName = (InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        st_Category = "English_Look";
        English_Exam_2 = this;
        this.setAlwaysOnTop(true);
        this.setResizable(false);
        // The window's close button does nothing, so the test ends through the submit button, the
        // timer, or a question file error.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(0, 0));
        this.setSizeByOS();

        // ======= 最底 燈號 與 工具列 ======
        Box horizontalBox = Box.createHorizontalBox();
        getContentPane().add(horizontalBox, BorderLayout.SOUTH);

        JLabel label = new JLabel("剩餘時間：");
        label.setFont(new Font("新細明體", Font.BOLD, 19));
        horizontalBox.add(label);

        lb_remianTime = new JLabel("Ｔｉｍｅ");
        lb_remianTime.setFont(new Font("新細明體", Font.BOLD, 19));
        horizontalBox.add(lb_remianTime);

        Component glue = Box.createGlue();
        horizontalBox.add(glue);

        bt_submit = new JButton("結束測驗");
        bt_submit.setFont(new Font("BatangChe", Font.PLAIN, 12));
        horizontalBox.add(bt_submit);

        // =======入話題用的Table=====

        vb_load = Box.createVerticalBox();

        panel_load = new JPanel();
        // A single-column grid holds only vb_load, which stacks the fields vertically.
        panel_load.setLayout(new GridLayout(0, 1, 0, 15));
        panel_load.add(vb_load);

        sp_scroll = new JScrollPane(panel_load);

        // Both scroll bars are hidden, so scrolling happens only through the focus listener that
        // brings the focused answer field into view.
        sp_scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        sp_scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(sp_scroll, BorderLayout.CENTER);

        bt_submit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Choosing no leaves the test running. Choosing yes only stops the timer, and
                // grading follows from the timer thread.
                int Select = JOptionPane.showConfirmDialog(English_Exam_2, "是否結束測驗?", "提示", JOptionPane.YES_NO_OPTION);
                if (Select == JOptionPane.YES_OPTION) {
                    // Stopping the timer ends its loop, which then has submitExam run. The beeping
                    // also stops.
                    ts_thread.toStop();
                    isVoiceStop = true;
                } else {
                    return;
                }
            }
        });

        this.setLocationRelativeTo(null);
        initDataBindings();
    }

    /**
     * 從主視窗抓取受測者資料，並載入題目開始計時
     * 
     */
    public void Exam_Subject(File fi_subject_method, File fi_LocalSave_method, boolean isShowSubject_method, Map<String, JComponent> map_ClientInfo,
            Look_Practice_Main main_method, ScoreSave_Remote ssr_method) {
        // Prepares and starts a test. It loops on the check phrase, binds the client-info widgets
        // from the map, builds the field pairs from the question file, and starts the countdown.
        main = main_method;
        isVoiceStop = false;
        // The dialog is shown before the prompt so the input dialog has a visible parent.
        show();
        String input = "";
        // Repeats until the exact text abcABC123 is entered. A cancelled prompt returns null,
        // which fails the equals check, so the loop also continues after a cancel.
        do {
            input = JOptionPane.showInputDialog(English_Exam_2, "請先調整輸入法至 \"數字/英打\"\n並輸入【abcABC123】", "請輸入相關內容", JOptionPane.QUESTION_MESSAGE);

            System.out.println("input : " + input);
            if (!"abcABC123".equals(input)) {
                JOptionPane.showConfirmDialog(English_Exam_2, "請輸入正確資料！", "", JOptionPane.DEFAULT_OPTION);
            }
        } while (!"abcABC123".equals(input));

        // Widgets are looked up by key. A missing key leaves the field null, and a widget of
        // another type fails the cast.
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
        fi_Subject = fi_subject_method;
        fi_LocalSave = fi_LocalSave_method;
        isShowSubject = isShowSubject_method;
        main = main_method;
        ssr = ssr_method;

        tx_subject.getText();
        lb_Subject.getText();

        setVisible(true);

        // Clears the previous test's fields and answer list so index i matches the new file's line
        // i.
        vb_load.removeAll();// 看打的程式載入時要清空上一次的陣列資料
        ls_tx_answer.clear();
        // With a null question file, no fields are built and no countdown starts.
        if (fi_Subject != null) {
            try {

                FileReader fr = new FileReader(fi_Subject);
                BufferedReader br = new BufferedReader(fr);
                int tx_index_lan = 0;
                int st_Subject_length = 0;
                // Each file line adds a reference field and then an answer field to vb_load, so
                // the box reads question, answer, question, answer. Both fields are as wide, in
                // columns, as the line is long.
                while (br.ready()) {
                    String st_Subject = br.readLine();
                    JTextField tf_subject = new JTextField(st_Subject);
                    tf_subject.setVisible(false);
                    // The reference is disabled so it can't be edited. The disabled text colour is
                    // set so the reference shows in red instead of the look-and-feel default.
                    tf_subject.setEnabled(false);
                    tf_subject.setFont(new Font("BatangChe", Font.PLAIN, 17));
                    tf_subject.setDisabledTextColor(new Color(204, 0, 0));
                    tf_subject.setColumns(st_Subject.length());
                    st_Subject_length = st_Subject.length();
                    vb_load.add(tf_subject);
                    if (isShowSubject) {
                        tf_subject.setVisible(true);
                    }

                    ls_tf_subject.add(tf_subject);
                    // A final copy of the line index, captured by the key handlers registered
                    // below.
                    final int tx_index = tx_index_lan;
                    JTextField tf_exam = new JTextField();

                    // Turning off focus traversal keys lets Tab reach the key listener below
                    // instead of moving focus. That listener appends five spaces, the same indent
                    // the grader detects at the start of question lines.
                    tf_exam.setFocusTraversalKeysEnabled(false);
                    tf_exam.setFont(new Font("BatangChe", Font.PLAIN, 17));
                    tf_exam.setColumns(st_Subject.length());

                    tf_exam.addFocusListener(new FocusAdapter() {
                        public void focusGained(FocusEvent evt) {
                            Component focusedComponent = evt.getComponent();
                            // Scrolls the panel so the newly focused answer field is visible. This
                            // is the only way the view moves, since the scroll bars are hidden.
                            panel_load.scrollRectToVisible(focusedComponent.getBounds(null));
                            repaint();
                        }
                    });

                    ls_tx_answer.add(tf_exam);
                    vb_load.add(tf_exam);
                    // Only the first answer field asks for focus, so typing starts at line one.
                    if (tx_index_lan == 0) {
                        tf_exam.requestFocus(true);
                    }

                    util.key_CantCopy(tf_exam);// 禁止複製/剪下
                    // The line-movement handlers are given this field's index and the shared
                    // answer list.
                    util.key_GoDownLine(tf_exam, tx_index, ls_tx_answer);
                    util.key_GoUpLine(tf_exam, tx_index, ls_tx_answer);
                    tx_index_lan++;

                    tf_exam.addKeyListener(new KeyAdapter() // 輸入Tab 時補上五個空白
                    {
                        public void keyReleased(KeyEvent e) {
                            // On Tab release, five spaces are appended to the end of the field's
                            // text, whatever the caret position.
                            if (e.VK_TAB == e.getKeyCode()) {
                                ((JTextField) e.getComponent()).setText(((JTextField) e.getComponent()).getText() + "     ");
                            }
                        }
                    });
                }
                // The countdown starts only after every line is loaded. Its minutes come from the
                // spinner's value, parsed through its string form.
                Time_Start(Integer.parseInt(sp_Time_Min.getValue() + ""));

                // The readers are closed only on this success path.
                br.close();
                fr.close();

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // On a read failure, the main window is re-enabled and shown and this dialog is
                // disposed without starting a timer.
                JOptionPane.showMessageDialog(English_Exam_2, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
                main.setEnabled(true);
                main.setVisible(true);
                dispose();
            } catch (IOException e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(English_Exam_2, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
                main.setEnabled(true);
                main.setVisible(true);
                dispose();
            }
        }
    }

    /** 存放下來 */
    public void doLocalSave(File fi_input) {
        // Copies the finished report file to the local-save destination chosen in the main window.
        FileAccess.Copy(fi_input, fi_LocalSave);
    }

    /** 連接伺服器 將成績資料一併上傳 */
    public void doRemoteSave() {

        // Uploads the graded score. A plain socket to the server address is opened first, so an
        // unreachable server raises the IOException message before MINA is used. Then a MINA
        // connection sends the score message.
        Socket Client = null;

        try {
            System.out.println(InetAddress.getByName(ssr.tf_ip.getText()) + "/" + 10101);
            // The server port is fixed at 10101. The score goes as a MINA Message(sendscore), as
            // the Chinese Exam sends it.
            Client = new Socket(InetAddress.getByName(ssr.tf_ip.getText()), 10101);
            // The birth date is built as year/month/day from the main window's widgets.
            String st_birth = tx_year.getText() + "/" + tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();

            // The packet carries the gross score hits / 5 and the net score hits / 5 − errors ×
            // 10. For example, 1000 hits with 2 errors gives 200 and 180.
            PackageSocket_Score pss = new PackageSocket_Score(tx_name.getText(), st_birth, tx_identity.getText(), util.sdfDate.format(new Date()), sp_Exam_time.getValue() + "",
                    st_Category, fi_Subject.getName(), st_usetime, sp_Time_Min.getValue() + "分鐘", (totalHitWord / 5) + "", (totalHitWord / 5 - (totalErrorWord * 50 / 5))
                            + "", df.format(CorrectPercent), df.format(ErrorPercent), IP, HostName, df.format(Speed) + "", util.getLevel_EnglishLook(Speed),
                    main.tx_class.getText(), main.tx_seat.getText(), main.cb_im.getSelectedItem().toString());
            // 通知伺服器接收成績
            final Message ms = new Message();
            ms.setType(Message.msgType.sendscore);
            ms.setPss(pss);
            // The connector uses an object-serialization codec with MessageClassLoader. The
            // handler writes the message once the session opens and closes the session once the
            // message is sent. The ConnectFuture returned by connect is not awaited.
            SocketConnector connector = new SocketConnector();
            SocketConnectorConfig config = new SocketConnectorConfig();
            config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
            connector.connect(new InetSocketAddress(ssr.tf_ip.getText(), 10101), new IoHandlerAdapter() {
                public void sessionOpened(IoSession session) {
                    session.write(ms);
                }

                public void messageSent(IoSession session, Object message) {
                    session.close();
                }
            }, config);

            // The probe socket is closed here and again in finally. Closing an already closed
            // socket has no effect.
            Client.close();
            // The remote-save window is hidden only when no exception was raised.
            ssr.setVisible(false);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            JOptionPane.showConfirmDialog(ssr, "埠號格式錯誤", "錯誤", JOptionPane.DEFAULT_OPTION);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            JOptionPane.showConfirmDialog(ssr, "找不到主機端", "錯誤", JOptionPane.DEFAULT_OPTION);
        } catch (IOException e1) {
            e1.printStackTrace();
            JOptionPane.showConfirmDialog(ssr, "無法連至伺服器", "錯誤", JOptionPane.DEFAULT_OPTION);
        } finally {
            // Runs on every path, so the probe socket is closed whenever it was opened.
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
     * 交卷，主要執行方法
     */
    public void submitExam() {
        // ======停止Thread======
        ts_thread.toStop();
        // Grades the test. Because the dialog is disposed first, grading reads the answer fields
        // of a closed window. The elapsed seconds must already be set by the timer thread, which
        // is the caller on both the timeout path and the submit path.
        main.setEnabled(true);
        this.dispose();

        vb_load.removeAll();
        lb_remianTime.setText("");

        try {
            // Keys have the form "line_wordIndex" and map to words of a later question line
            // already matched by the lost-line search. When the outer loop reaches that line and
            // index, it prints those words as blanks instead of comparing them again.
            HashMap<String, ArrayList<String>> hmLostLine = new HashMap<String, ArrayList<String>>();
            List<String> lsAnswer = new ArrayList<String>();// 取出填寫的答案，並存放在lsAnswer

            FileReader fr = new FileReader(fi_Subject);
            BufferedReader br = new BufferedReader(fr);
            // ScoreBackup is resolved against the working directory. mkdirs does nothing when the
            // directory already exists.
            File fi_dir = new File("ScoreBackup");
            fi_dir.mkdirs();

            // The report name joins name, identity, the question file name without its extension,
            // and a timestamp to the second, so repeated tests produce separate files.
            String filepath = "ScoreBackup/" + main.tx_name.getText() + "_" + main.tx_identity.getText() + "_" + util_File.delExtension(fi_Subject.getName()) + "_"
                    + new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒").format(new Date()) + ".txt"; // 輸出TXT
            File fi_write = new File(filepath);
            FileWriter txtFile = new FileWriter(fi_write);
            PrintWriter pw_txt = new PrintWriter(txtFile); // 接收文字
            int EndLine = 0;

            // ====從TextField抓取填寫的資料=======
            for (int i = 0; i < ls_tx_answer.size(); i++) {
                lsAnswer.add(ls_tx_answer.get(i).getText());
                if (!ls_tx_answer.get(i).getText().equals("")) {
                    EndLine = i + 1;// 1=到達第1行
                }
            }
            // 先將全部變數都設成預設
            totalErrorWord = 0;
            // Resetting the totals keeps a second grading of this dialog from adding to the first
            // one's numbers.
            ActualPoint = 0f;
            CorrectPercent = 0f;
            ErrorPercent = 0f;
            Speed = 0f;
            totalWord = 0f;
            totalHitWord = 0f;
            // A run of consecutive empty answer lines costs one error in total. For example, three
            // empty lines in a row add 1, not 3.
            int emptyLineCombo = 0; // 空白行計量器，用以計算在同一整區塊空白內，只加減一次

            ArrayList<String> alTotalSubject = new ArrayList<String>(); // 存放出題人的題目
            // All question lines are read into memory. The loop below assumes the file has at
            // least EndLine lines.
            while (br.ready()) {
                alTotalSubject.add(br.readLine());
            }
            br.close();
            fr.close();
            // Grades each line up to the last non-empty answer. It writes three report lines per
            // question line: the question, the answer, and a marks line aligned under the answer
            // words.
            for (int i = 0; i < EndLine; i++) {
                StringBuffer sbLine = new StringBuffer();
                ArrayList<String> alSubjectline = new ArrayList<String>(); // 題目用空白切割
                ArrayList<String> alAnswerline = new ArrayList<String>(); // 答案用空白切割
                boolean isLostLine = false;// 觸發漏行
                // =================
                if (alTotalSubject.get(i).startsWith("     ")) {// 如果TAB有進去，就去掉前5字元，然後計算是否有超過TAB
                    // When the question line starts with five spaces, that indent becomes its own
                    // token and the rest is split on single spaces. An answer gets the indent
                    // token only when it is at least five characters long, and then its first five
                    // characters are dropped whatever they are. For example, "     The cat"
                    // becomes ["     ", "The", "cat"].
                    if (lsAnswer.get(i).length() < 5) {
                        alSubjectline.add("     ");
                        addStringArrayToList(alSubjectline, alTotalSubject.get(i).substring(5).split(" "));
                        addStringArrayToList(alAnswerline, lsAnswer.get(i).split(" "));
                    } // 當答案沒有達到TAB 時，就存放進 分割後的第0索引
                    else {
                        alSubjectline.add("     ");
                        alAnswerline.add("     ");
                        addStringArrayToList(alSubjectline, alTotalSubject.get(i).substring(5).split(" "));
                        addStringArrayToList(alAnswerline, lsAnswer.get(i).substring(5).split(" "));
                    }
                } else {
                    // split(" ") keeps an empty token for each extra space inside a line, so
                    // doubled spaces stay in word positions. "".split(" ") yields one empty token.
                    addStringArrayToList(alSubjectline, alTotalSubject.get(i).split(" "));// 當沒有進入TAB時，就都存放進 分割後的第0索引
                    addStringArrayToList(alAnswerline, lsAnswer.get(i).split(" "));
                }
                // =================
                // /////// 用以計算總字數

                totalWord += alTotalSubject.get(i).length();

                // On the last graded line, strokes are taken from what was typed. Every other
                // graded line counts the full question length, even if the answer is shorter.
                if (EndLine - 1 == i) // 最後作答的一行，以答案的長度計算
                    totalHitWord += lsAnswer.get(i).length();
                else
                    totalHitWord += alTotalSubject.get(i).length();
                // ////// 存放左右對照 題目與答案
                pw_txt.println();
                pw_txt.print("答案==>");
                // Each question line is padded to 85 columns and followed by the running
                // totalWord. The answer line, padded the same way, is followed by the running
                // totalHitWord.
                pw_txt.println(new StringBuilder().append(String.format("%1$-85s", alTotalSubject.get(i))).append(dfLine.format(totalWord)));
                pw_txt.print("======>");
                // The marks line that follows starts with six spaces on indented question lines
                // and seven otherwise, and sbLine is appended after that lead.
                pw_txt.println(new StringBuilder().append(String.format("%1$-85s", lsAnswer.get(i) + " ")).append(dfLine.format(totalHitWord)));
                // **********************************************************************
                if (alTotalSubject.get(i).startsWith("     ") == true)
                    pw_txt.print("      ");
                else
                    pw_txt.print("       ");
                // **********************************************************************
                // /答案逐一對照
                if ("".equals(lsAnswer.get(i))) {
                    // Only the first empty line of a run adds an error. Any non-empty line resets
                    // the run counter.
                    if (emptyLineCombo == 0) {
                        totalErrorWord++; // 找到空白，錯誤字+1
                    }
                    emptyLineCombo++;
                } // 由空字串進入emptyEmpty累計
                else
                    emptyLineCombo = 0;// ="" 該行不為空，則累計歸零
                // 當題目字串大於>答案字串，故會發生索引錯誤 (IndexOutOfBounds Exception道誤)
                int offset = 0; // 發生位移時的可存入欄位調整變數(當位移發生時，誤差值不該著墨於下一個欄位的值)
                // offset holds the question-word index minus the answer-word index, so
                // alAnswerline.get(j - offset) is the answer word paired with question word j.
                // Missing-word matches raise it, and extra-word matches lower it.
                for (int j = 0; j < alSubjectline.size(); j++) {
                    System.out.println("   目前索引直" + j);
                    // On the last graded line, question words past the last typed word are
                    // skipped. The last typed word is compared with the question word cut to its
                    // length, so a partly typed final word is not an error. For example, "world"
                    // typed as "wor" matches.
                    if (EndLine - 1 == i)// 當答案行數=索引=答案最底長度時
                    {
                        if ((j - offset) > alAnswerline.size() - 1)// 當題目大於答案時，直到判斷完題目所有行都只會進入try
                                                                   // cache
                            continue;
                        else if (j - offset == alAnswerline.size() - 1) {
                            String lastWordOfSubject = alSubjectline.get(j);
                            String lastWordOfAnswer = alAnswerline.get(j - offset);
                            System.out.println("轉換前" + lastWordOfSubject);
                            // 題目長度比答案長度長時 --> 變更字串為答案長度
                            if (lastWordOfSubject.length() > lastWordOfAnswer.length()) {
                                alSubjectline.remove(j); // 將其移除
                                alSubjectline.add(j, lastWordOfSubject.substring(0, lastWordOfAnswer.length()));
                                System.out.println("轉換後" + alSubjectline.get(j));
                            }
                        } // 答案重新紀錄
                    } // 題目與答案的最底行都一致，為答案最後一行。使用者輸入最後已經到達最底行

                    // Any index error inside the comparison adds one error and an x mark, and the
                    // loop goes on with the next question word.
                    try {
                        System.out.println("  判斷索引是否有字串:" + i + "_" + j + " : " + hmLostLine.containsKey(i + "_" + j));
                        // Replays an earlier lost-line match. Each stored word is written as blank
                        // space of its width plus a separator, and j jumps past them, since the
                        // continue adds the final step.
                        if (hmLostLine.containsKey(i + "_" + j)) {
                            ArrayList<String> LoseLine = hmLostLine.get(i + "_" + j);
                            for (int loseLineIndex = 0; loseLineIndex < LoseLine.size(); loseLineIndex++) {
                                if (LoseLine.get(loseLineIndex).length() > 0)
                                    sbLine.append(String.format("%1$-" + LoseLine.get(loseLineIndex).length() + "s", ""));
                                else
                                    sbLine.append(String.format("%1$-1s", ""));// 這邊會拿空字串
                                                                                    // 正解
                                                                                    // ""
                                sbLine.append(" ");
                                if (" ".equals(LoseLine.get(loseLineIndex)))
                                    sbLine.append(String.format("%1$-1s", " "));
                            }
                            j = j + (LoseLine.size() - 1);
                            continue;
                        } else if (emptyLineCombo < 1) {
                            // A non-empty line whose answer has run out of words marks every
                            // remaining question word as an error. For example, a non-final
                            // question line of 5 words answered with 3 words adds 2 errors.
                            if ((j - offset) >= alAnswerline.size()) {
                                totalErrorWord++; // j必須-offset，否則題目會隨著錯字漸漸往後挪
                                sbLine.append(String.format("%1$-1s", "x"));
                                continue;// 空格，跳過
                            }
                            // /////////////////////////////////////// 以下都假設確定答案未越過題目
                            if (alSubjectline.get(j).equals(alAnswerline.get(j - offset))) {
                                // A matching word gets blank space as wide as the word, which
                                // keeps later marks aligned under the answer text.
                                if (alAnswerline.get(j - offset).length() > 0)
                                    sbLine.append(String.format("%1$-" + alAnswerline.get(j - offset).length() + "s", ""));
                                else
                                    sbLine.append(String.format("%1$-1s", ""));// 這邊會拿空字串
                                                                                    // 正解
                                                                                    // ""
                                if (" ".equals(alAnswerline.get(j - offset))) {
                                    sbLine.append(String.format("%1$-1s", " "));
                                    continue;
                                }
                            } else if (!alSubjectline.get(j).equals(alAnswerline.get(j - offset))) {
                                boolean isReverse = false;
                                // A swapped pair is detected when each word equals the other's
                                // counterpart. The pair counts one error, with 1 under the first
                                // word and < under the second, and j moves past both.
                                if ((j + 1 - offset) < alAnswerline.size() && (j + 1) < alSubjectline.size()
                                    // --------判斷前後2word是否顛倒
                                        && alSubjectline.get(j).equals(alAnswerline.get(j + 1 - offset))
                                        && alSubjectline.get(j + 1).equals(alAnswerline.get(j - offset))) {
                                    System.out.println("單字前後顛倒 Priority2");
                                    isReverse = true;
                                    totalErrorWord++;
                                    if (alAnswerline.get(j - offset).length() > 0)
                                        sbLine.append(String.format("%1$-" + alAnswerline.get(j - offset).length() + "s", "1"));
                                    else
                                        sbLine.append(String.format("%1$-1s", "1"));
                                    sbLine.append(String.format(" "));
                                    if (alAnswerline.get(j + 1 - offset).length() > 0)
                                        sbLine.append(String.format("%1$-" + alAnswerline.get(j + 1 - offset).length() + "s", "<"));
                                    else
                                        sbLine.append(String.format("%1$-1s", "<"));
                                    j += 1;
                                    sbLine.append(" ");
                                    continue;
                                }
                                // /// 此段搜尋過後面 檢索是否為顛倒字
                                int combo = 0;

                                // 搜尋是否答案多打
                                for (int k = j; k > 0; k--) { // 往回查找
                                    // Backward search for extra typed words. k runs from j down to
                                    // 1 and stops at the first question word equal to the current
                                    // answer word. combo is reset on every miss, so it reaches 1
                                    // only on that first hit.
                                    if (alAnswerline.get(j - offset).equals(alSubjectline.get(k)))
                                        combo++;
                                    if (combo == 1) {
                                        System.out.println(" 多打 Priority3");
                                        // For example, question "a b c" against answer "a b b c":
                                        // at j = 2, the answer word "b" is found at k = 1. That
                                        // adds 1 error, marks -1, sets offset to -1 and j to 1.
                                        // The next step then pairs "c" with "c".
                                        totalErrorWord += Math.abs(k - j);
                                        if (alAnswerline.get(j - offset).length() > 0)
                                            sbLine.append(String.format("%1$-" + alAnswerline.get(j - offset).length() + "s", (k - j)));
                                        else
                                            sbLine.append(String.format("%1$-1s", (k - j)));
                                        offset = offset + k - j;
                                        j = k;
                                        System.out.println("位移" + offset + "位移單字" + alAnswerline.get(j - offset));
                                        break;
                                    }
                                    combo = 0;
                                }
                                if (combo > 0)
                                    continue; // 這行一定要全部字串都找
                                // 搜尋是否答案漏打
                                for (int k = j; k < alSubjectline.size(); k++) { // 往前查找
                                    // Forward search for skipped question words, from j to the end
                                    // of the line. For example, question "a b c d" against answer
                                    // "a c d": at j = 1, "c" is found at k = 2. That adds 1 error,
                                    // marks 1, sets offset to 1, and moves on to pair "d" with
                                    // "d".
                                    if (alAnswerline.get(j - offset).equals(alSubjectline.get(k)))
                                        combo++;
                                    if (combo == 1) {
                                        System.out.println(" 漏打 Priority4");
                                        totalErrorWord += (k - j);
                                        if (alAnswerline.get(j - offset).length() > 0)
                                            sbLine.append(String.format("%1$-" + alAnswerline.get(j - offset).length() + "s", (k - j)));
                                        else
                                            sbLine.append(String.format("%1$-1s", (k - j)));
                                        offset = offset + k - j;
                                        j = k;
                                        System.out.println("位移" + offset + "位移單字" + alAnswerline.get(j - offset));
                                        break;
                                    }
                                    combo = 0;
                                }
                                // A forward hit ends this word's handling. The continue also skips
                                // the separator space appended at the bottom.
                                if (combo > 0)
                                    continue;
                                // Lost-line search, which applies only to the last graded line
                                // when the answer index is past the answer's words. It looks for
                                // the remaining answer words in up to three following question
                                // lines, leaving out the file's final line.
                                if ((EndLine - 1) == i && ((j - offset) > alAnswerline.size() - 1)) {
                                    // 漏行問題
                                    // 單獨再去對照後面幾行題目
                                    System.out.println("  漏行 Priorty 4");
                                    for (int k2 = i + 1; k2 <= (i + 3); k2++) {
                                        int index = 0;
                                        int comboLine = 0;
                                        ArrayList<String> temp = new ArrayList<String>();
                                        ArrayList<String> alSubjectLostline = new ArrayList<String>(); // 題目用空白切割
                                        // The candidate line is split the same way as the graded
                                        // line, with a leading five-space indent kept as its own
                                        // token.
                                        if (k2 < alTotalSubject.size() - 1) {
                                            if (alTotalSubject.get(k2).startsWith("     ") == true) {// 如果TAB有進去，就去掉前5字元，然後計算是否有超過TAB
                                                if (lsAnswer.get(k2).length() < 5 || alTotalSubject.get(k2).length() < 5)
                                                    return;
                                                else { // 當大於tab時，去除前tab做計算
                                                    alSubjectLostline.add("     ");
                                                    addStringArrayToList(alSubjectLostline, alTotalSubject.get(k2).substring(5).split(" "));
                                                }
                                            } else {// 當沒有進入TAB時，就都存放進 分割後的第0索引
                                                addStringArrayToList(alSubjectLostline, alTotalSubject.get(k2).split(" "));
                                            }
                                        }

                                        // =======計算是否漏行===========
                                        for (int l = 0; l < alSubjectLostline.size(); l++) {
                                            // comboLine counts consecutive answer words, starting
                                            // at j - offset, that equal consecutive words of the
                                            // candidate line. A miss clears the run unless five
                                            // words have already matched, and then the search
                                            // stops.
                                            if ((j - offset + comboLine) < alAnswerline.size()) {// 答案沒有超過索引時
                                                System.out.println("  ans:" + (alAnswerline.get(j - offset + comboLine)) + " : subject:"
                                                        + (alSubjectLostline.get(l)));
                                                if (alAnswerline.get(j - offset + comboLine).equals(alSubjectLostline.get(l))) { // 答案搜尋題目
                                                    if (comboLine == 0)
                                                        index = l; // 初始化改變索引
                                                    temp.add(alSubjectLostline.get(l));
                                                    comboLine++;
                                                } else if (comboLine >= 5)// 當連續答對5字以上時
                                                                          // 停止搜尋
                                                    break;
                                                else {
                                                    temp.clear();
                                                    comboLine = 0;
                                                }
                                            } else if ((j - offset + comboLine) == alAnswerline.size()) {// 答案長度已經短於題目長度
                                                if (comboLine >= 5)// 如果連續有5組字串都一樣
                                                    break;
                                                else {
                                                    temp.clear();
                                                    comboLine = 0;
                                                }
                                            }
                                        }
                                        // ==============
                                        if (comboLine > 5) {
                                            // More than five consecutive matches are recorded
                                            // under "k2_index". They are printed here as blanks, j
                                            // advances past them, and the word is not counted as a
                                            // plain error.
                                            System.out.println("  設置索引 " + k2 + "_" + index + " : " + temp);
                                            hmLostLine.put(k2 + "_" + index, temp);

                                            for (int addindex = 0; addindex < comboLine; addindex++) {
                                                System.out.println(temp.get(addindex));
                                                System.out.println((sbLine.toString()) + "x");
                                                if (temp.get(addindex).length() > 0)
                                                    sbLine.append(String.format("%1$-" + temp.get(addindex).length() + "s", " "));
                                                else
                                                    sbLine.append(String.format("%1$-1s", " "));// 這邊會拿空字串
                                                                                                     // 正解
                                                                                                     // " "
                                                sbLine.append(" ");
                                                if (" ".equals(temp.get(addindex))) {
                                                    sbLine.append(String.format("%1$-1s", " "));
                                                }
                                            }
                                            j += (comboLine - 1);
                                            isLostLine = true;
                                        }
                                        // =============================================
                                    }
                                } // 偵測漏行的問題
                                // A word that matched none of the special cases is an ordinary
                                // error: one count and an x padded to the answer word's width.
                                if (combo == 0 && isReverse == false && isLostLine == false) {
                                    totalErrorWord++;
                                    System.out.println(" 錯誤字 " + (alAnswerline.get(j - offset)) + " len" + (alAnswerline.get(j - offset).length()));
                                    if (alAnswerline.get(j - offset).length() > 0)
                                        sbLine.append(String.format("%1$-" + alAnswerline.get(j - offset).length() + "s", "x"));
                                    else
                                        sbLine.append(String.format("%1$-1s", "x"));
                                    isReverse = false;
                                    isLostLine = false;
                                }
                            }
                            // A space follows each non-empty answer word, so the marks line keeps
                            // the same word spacing as the typed answer.
                            if (!"".equals(alAnswerline.get(j - offset))) {
                                System.out.println(" 不為空白 ");
                                sbLine.append(" ");
                            }
                        } // 只有第一次累計時才不為空
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        totalErrorWord++;
                        sbLine.append(String.format("%1$-1s", "x"));
                    }
                }// 行內判斷結束

                System.out.println("    將該行總錯誤數填入訂正處");
                // The marks line is padded to 85 columns and ends with the error total in
                // parentheses. This total is cumulative over all graded lines, not per line.
                pw_txt.println(new StringBuilder().append(String.format("%1$-85s", sbLine.toString())).append("(").append(totalErrorWord).append(")"));
            }
            // 使用時間單位為秒，先除60換算為分
            float Total_score = (float) ((totalHitWord - (float) totalErrorWord * 50.0) / 5.0 / (ft_userTimeForCountSpeed / 60));

            // The error rate charges five strokes per error against the credited hits. For
            // example, 3 errors over 1500 hits gives 3 × 5 / 1500 × 100 = 1%. With zero hits it
            // keeps its reset value of 0, so the correct rate is 100.
            if (totalHitWord > 0)
                ErrorPercent = (float) (((float) totalErrorWord * 5.0 / (float) totalHitWord) * 100.0);
            CorrectPercent = 100 - ErrorPercent;
            // Speed is net strokes per minute divided by five. For example, 1500 hits, 3 errors
            // and 300 seconds give (1500 − 150) / 5 / 5 = 54. Total_score above uses the same
            // formula.
            Speed = (float) ((totalHitWord - (float) totalErrorWord * 50.0) / 5.0 / (ft_userTimeForCountSpeed / 60)); // 時速

            // More than hits / 50 errors would make the result negative, so both values are
            // clamped at zero.
            if (Total_score < 0) {
                Total_score = 0f;
            }
            if (Speed < 0) {
                Speed = 0f;
            }
            pw_txt.flush();
            txtFile.flush();
            pw_txt.close();
            txtFile.close();
            br.close();
            fr.close();

            SimpleDateFormat today_format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Fifteen header lines are inserted before the first line of the report, which is the
            // blank line printed at the top of the first graded line.
            String[] score_line_printer = new String[15];
            score_line_printer[0] = "軟體版本：英文看打練習";
            score_line_printer[1] = "姓　　名 : " + tx_name.getText();
            score_line_printer[2] = "身份證號 : " + tx_identity.getText();
            score_line_printer[3] = "生　　日 : " + tx_year.getText() + "/" + tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();
            score_line_printer[4] = "測 驗 別 : " + sp_Exam_time.getValue();
            score_line_printer[5] = "考試時間 : " + sp_Time_Min.getValue();
            score_line_printer[6] = "總打擊數 : " + totalHitWord;
            score_line_printer[7] = "錯誤字數 : " + totalErrorWord;
            // The gross score is hits / 5, and the deduction is errors × 50 / 5, which is 10 per
            // error.
            score_line_printer[8] = "得分 : " + totalHitWord / 5;
            score_line_printer[9] = "扣分: " + (totalErrorWord * 50) / 5;
            score_line_printer[10] = "考試日期 : " + today_format.format(new Date());
            score_line_printer[11] = "考試題目 : " + lb_Subject.getText();
            score_line_printer[12] = "錯誤率:" + df.format(ErrorPercent) + " %";
            score_line_printer[13] = "正確率:" + df.format(CorrectPercent) + " %";
            score_line_printer[14] = "速度:" + df.format(Speed);

            try {
                // If the header insertion fails, the failure is only printed and the report stays
                // without a header.
                insertStringInFile(fi_write, 1, score_line_printer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String st_birth = tx_year.getText() + "/" + tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();
            // The score file gets the same field list as the remote packet.
            util_File.CreateManualScoreFile(tx_name.getText(), st_birth, tx_identity.getText(), util.sdfDate.format(new Date()), sp_Exam_time.getValue() + "", st_Category,
                    fi_Subject.getName(), st_usetime, sp_Time_Min.getValue() + "分鐘", (totalHitWord / 5) + "", (totalHitWord / 5 - (totalErrorWord * 50 / 5)) + "",
                    df.format(CorrectPercent), df.format(ErrorPercent), IP, HostName, df.format(Speed) + "", util.getLevel_EnglishLook(Speed), main.tx_class.getText(),
                    main.tx_seat.getText(), main.cb_im.getSelectedItem().toString());

            // Remote saving runs before local saving. A remote failure shows a message but does
            // not stop the local copy or the result display that follows.
            if (cb_SaveRemote.isSelected())
                doRemoteSave();
            if (cb_SaveLocal.isSelected())
                doLocalSave(fi_write);

            // ====顯示最後成績與是否存檔=======
            main.sse.init_English(English_Exam_2, fi_write);
        } catch (FileNotFoundException e1) {
            // If a report write fails, the main window is shown again. The result window is not
            // opened.
            e1.printStackTrace();
            JOptionPane.showMessageDialog(main, "成績檔無法寫入", "錯誤", JOptionPane.ERROR_MESSAGE);
            main.setVisible(true);
        } catch (IOException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(main, "成績檔無法寫入", "錯誤", JOptionPane.ERROR_MESSAGE);
            main.setVisible(true);
        }
    }

    /** 開始計時方法 */
    public void Time_Start(int min) {
        // Each call creates a new runnable and a new thread and replaces ts_thread, so later
        // toStop calls reach only the newest countdown.
        _min = min;// 保留變數min，供計時器使用
        ts_thread = new Time_Start();
        td_time = new Thread(ts_thread);
        td_time.start();
    }

    //計時器
    class Time_Start implements Runnable {
        /**
         * Read by the timer loop on its own thread and set from other threads, so it is volatile.
         */
        volatile boolean isStop = false;

        public void toStop() {
            isStop = true;
            System.out.println("Stop Thread");
        }

        public void run() {
            Calendar cl_start = Calendar.getInstance();
            Calendar cl_start_temp = Calendar.getInstance();
            Calendar cl_end = Calendar.getInstance();
            // Start and end times are built with seconds set to zero, and the end is the start
            // minute plus _min. cl_start_temp is a simulated clock stepped one second per loop, so
            // elapsed time is the number of ticks, not wall time. For example, _min = 10 allows
            // 600 ticks.
            cl_start.set(cl_start.get(Calendar.YEAR), cl_start.get(Calendar.MONTH), cl_start.get(Calendar.DATE), cl_start.get(Calendar.HOUR), cl_start.get(Calendar.MINUTE), 0);
            cl_start_temp.setTime(cl_start.getTime());
            cl_end.set(cl_end.get(Calendar.YEAR), cl_end.get(Calendar.MONTH), cl_end.get(Calendar.DATE), cl_end.get(Calendar.HOUR), cl_end.get(Calendar.MINUTE) + _min, 0);
            // The loop ends when the simulated clock reaches the end time or when toStop has set
            // isStop.
            while (cl_start_temp.before(cl_end) && isStop != true) {
                // Remaining whole minutes and leftover seconds, computed from the end time minus
                // the simulated clock.
                int Min = (int) ((cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) / 1000) / 60;
                int sec = (int) ((cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) / 1000) % 60;
                try {
                    // The label is updated directly from this timer thread.
                    lb_remianTime.setText(Min + "分" + sec + "秒");
                    System.out.println(Min + "分" + sec + "秒");
                    long second = (cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) / 1000;// 每一秒
                    // In the last 60 seconds, the label alternates red and black each tick, red on
                    // even seconds.
                    if (second <= 60) {
                        if ((second % 2) == 0) {
                            lb_remianTime.setForeground(Color.red);
                        } else {
                            lb_remianTime.setForeground(Color.BLACK);
                        }
                    }
                    // At 30 seconds remaining, the beep thread starts. It runs until isVoiceStop
                    // is set after this loop ends or by the submit button.
                    if (second == 30) {
                        new Thread(voice).start();
                    }
                    System.out.println((cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) / 1000);
                    // Advances the simulated clock by one tick and then sleeps for about a second.
                    // An interrupt is only printed, and the countdown continues.
                    cl_start_temp.add(Calendar.SECOND, 1);
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // ===停止聲音===
            isVoiceStop = true;
            System.out.println("start_temp:" + cl_start_temp.getTimeInMillis() + "start:" + cl_start.getTimeInMillis());

            // =================回報使用時間=========================
            System.out.println((cl_start_temp.getTimeInMillis() - cl_start.getTimeInMillis()) / 1000 / 60);// 經過時間（分）

            // Elapsed time is the number of ticks since the start. For example, stopping after 754
            // ticks gives 12 minutes 34 seconds and 754 seconds for the speed formula.
            int Min = (int) ((cl_start_temp.getTimeInMillis() - cl_start.getTimeInMillis()) / 1000) / 60;
            int sec = (int) ((cl_start_temp.getTimeInMillis() - cl_start.getTimeInMillis()) / 1000) % 60;
            st_usetime = Min + "分" + sec + "秒";
            ft_userTimeForCountSpeed = (float) (Min * 60 + sec);// 使用秒數
            System.out.println("使用時間:" + ft_userTimeForCountSpeed);
            // This is where the test ends after either a timeout or toStop. submitExam is handed
            // to the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    submitExam();
                }
            });
        }
    }

    public void initDataBindings() {}

    /**
     * 比對題目與答案，連續正確的字數達到判斷數時，判斷為同句
     */
    public boolean equalRecognition(String[] SubjectStr, String[] AnswerStr) {
        // Returns true when at least seven consecutive words of the two token arrays match. A
        // token equal to "/0" stops the comparison.
        int minLength = 0;
        int correctionNum = 0; // 連續正確的個數
        int equalRecognitionNum = 7; // 判斷為同句所需的連續正確個數
        // 先判斷最小索引
        if (SubjectStr.length >= AnswerStr.length)
            minLength = AnswerStr.length;
        else
            minLength = SubjectStr.length;
        int num1 = 0;
        for (int num = 0; num < minLength; num++, num1++) {
            if (SubjectStr[num].equals("/0") || AnswerStr[num1].equals("/0"))
                break;
            if (SubjectStr[num].equals(AnswerStr[num1])) { // 當2字正確時，累計
                correctionNum++;
            } else {
                // A run of seven or more matches that ends in a mismatch returns true at once. A
                // shorter run is discarded.
                if (correctionNum >= equalRecognitionNum)
                    return true;
                else
                    correctionNum = 0;
            }
            // 答案的字被拆成兩段時，將答案索引多移一位
            if (!AnswerStr[num1 + 1].equals("/0"))
                if (SubjectStr[num].length() > AnswerStr[num1].length()) {
                    // Handles an answer word split in two. If the question word is longer, the
                    // answer word without its last character, plus the next answer token, is
                    // checked against it, either with the question's character at the split point
                    // inserted or without it. On a match, the answer index skips the next token.
                    // For example, question "keyboard" against answers "key" and "board" gives
                    // "ke" + "y" + "board".
                    if (AnswerStr[num1].length() > 1) {
                        if (SubjectStr[num]
                                .equals(AnswerStr[num1].substring(0, AnswerStr[num1].length() - 1)
                                        + SubjectStr[num].charAt(AnswerStr[num1].length() - 1) + AnswerStr[num1 + 1])) {
                            num1++;
                        } else if (SubjectStr[num]
                                .equals(AnswerStr[num1].substring(0, AnswerStr[num1].length() - 1) + AnswerStr[num1 + 1]))
                            num1++;
                        else
                            continue;
                    }
                }
        }
        // Covers a matching run that lasts to the end of the arrays without a mismatch.
        if (correctionNum >= equalRecognitionNum)
            return true;
        else
            return false;
    }

    /**
     * 設定視窗大小
     */
    public void setSizeByOS() {
        // The GTK look and feel gets a width of 750, and others get 600. The height is 535 either
        // way.
        if ("com.sun.java.swing.plaf.gtk.GTKLookAndFeel".equals(UIManager.getSystemLookAndFeelClassName()))
            setSize(750, 535);
        else {
            setSize(600, 535);
        }
    }

    /** 將答案行對應至題目行 */
    public void setAnswerMapSubject(int AnswerLine, String Answer, HashMap<Integer, String> hmAnswerMapSubjectLine, ArrayList<String> alSubject) {
        // For each question line, counts how often the answer's space-split words occur in that
        // line's words. The inner search stops at the third hit. A line index gets the answer when
        // the count is exactly three and the index is not yet used. Otherwise the answer is stored
        // under AnswerLine.
        for (int i = 0; i < alSubject.size(); i++) {
            String[] ArySubject = alSubject.get(i).split(" ");
            String[] AryAnswer = Answer.split(" ");
            int combo = 0;
            for (int j = 0; j < AryAnswer.length; j++) {
                for (int k = 0; k < ArySubject.length; k++) {
                    if (ArySubject[k].equals(AryAnswer[j])) {
                        combo++;
                        if (combo == 3)
                            break;
                    }
                }
            }
            if (combo == 3 && !hmAnswerMapSubjectLine.containsKey(i)) {// 當有3個字相同
                hmAnswerMapSubjectLine.put(i, Answer);
            } else
                hmAnswerMapSubjectLine.put(AnswerLine, Answer);
        }
    }

    Runnable voice = new Runnable() {
        public void run() {
            // Starts a new AePlayWave for the sound file every VoiseSpeed milliseconds until
            // isVoiceStop is set. An interrupt is only printed.
            while (!isVoiceStop) {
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
     * Inserts lines into a text file. It copies inFile line by line to a temp file in the same
     * directory, writing the given lines just before line number lineno, counted from 1. It then
     * deletes the original and renames the temp file to the original name. If lineno is past the
     * last line, or the file is empty, nothing is inserted.
     */
    public void insertStringInFile(File inFile, int lineno, String lineToBeInserted[]) throws Exception {
        // temp file
        File outFile = File.createTempFile("name", ".tmp", inFile.getAbsoluteFile().getParentFile());

        // input
        try {
        FileInputStream fis = new FileInputStream(inFile);
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));
        try {

        // output
        FileOutputStream fos = new FileOutputStream(outFile);
        PrintWriter out = new PrintWriter(fos);
        try {

        String thisLine = "";
        int i = 1;
        // i counts lines from 1, so lineno 1 puts the block before the first line.
        while ((thisLine = in.readLine()) != null) {
            // if line matches then add line to outFile
            if (i == lineno) {
                for (int k = 0; k < lineToBeInserted.length; k++) {
                    out.println(lineToBeInserted[k]);
                }
            }
            out.println(thisLine);
            i++;
        }
        out.flush();
        } finally {
        // The inner finally blocks close the writer and then the reader, even when copying fails.
        out.close();
        }
        } finally {
        in.close();
        }
        } catch (Exception e) {
        // On any failure while copying, the temp file is removed and the exception is rethrown,
        // and the original file is left untouched.
        outFile.delete();
        throw e;
        }

        // delete the original file
        inFile.delete();

        // rename the new file to the filename the original file had.
        outFile.renameTo(inFile);
    }

    /** 存放String陣列內的值至ArrayList */
    public void addStringArrayToList(ArrayList<String> al, String[] st) {
        // Appends the tokens in their order, including the empty ones that split produces for
        // repeated spaces.
        for (int i = 0; i < st.length; i++) {
            al.add(st[i]);
        }
    }
}
