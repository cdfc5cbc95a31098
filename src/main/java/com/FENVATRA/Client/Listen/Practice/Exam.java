/*
 * Runs one listening-and-typing test in a dialog and scores it. Exam_Subject reads the subject
 * text, finds the numbered audio files next to it, puts a SoundManager at the top, builds one
 * answer field per subject line with an optional six-character hint, and starts the countdown. The
 * Time_Start thread counts down, starts a repeating beep at 30 seconds left, and when time runs
 * out or ts_thread.toStop() is called it records the used time and queues submitExam on the Swing
 * event thread. submitExam compares each answer line with its subject line, writes a marked report
 * under ScoreBackup with a summary block on top, and then hands the results to main.sse, the
 * remote sender, the local copy and the manual score file. The score fields, st_usetime and
 * ft_userTimeForCountSpeed are shared: the timer thread writes the times and submitExam reads
 * them, so Exam_Subject must run first to create soundManager and ts_thread.
 */
package com.FENVATRA.Client.Listen.Practice;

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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * 聽打測驗主要動作
 */
public class Exam extends JDialog
{
    public static final long serialVersionUID = -4761203762198881711L;

    /**
     * Minutes for the countdown, set by Time_Start and read by the timer thread to work out the
     * end time.
     */
    public int _min = 0;

    public Box vb_load;
    public JLabel lb_remianTime;
    public Thread td_time;
    /**
     * Runnable of the current countdown. The submit button and submitExam stop it through toStop,
     * so it must exist before either runs, which means Time_Start must already have been called.
     */
    public Time_Start ts_thread;
    public JButton bt_submit;
    public JScrollPane sp_scroll;
    /**
     * Self reference so the anonymous listeners can use the dialog as their parent; it is also
     * passed to main.sse.init_Chinese.
     */
    public Exam exam;
    
    public JTextField tx_name; // 姓名
    public JTextField tx_identity; // 身分證號碼
    public JTextField tx_year; // 生日
    public JTextField tx_subject; // 考試題目
    public JTextField tx_class; // 班級
    public JTextField tx_contact; // 講師
    public JSpinner sp_Time_Min;//考試時間
    public JSpinner sp_Exam_time;//測驗別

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
     * Entry i holds the answer field for subject line i, and scoring indexes this list and
     * lsSubject with the same i.
     */
    public List<JTextField> ls_tx_answer = new ArrayList<JTextField>(); // 篩選學生答案過後之物件
    public Listen_Practice_Main main;
    public ScoreSave_Remote ssr;

    public JSplitPane splitPane;

    public Box verticalBox_1;

    public JPanel panel_2;
    public JPanel panel_3;

    public float CorrectPoint = 0; // 正確得分
    public float LostPoint = 0;// 扣分
    public float ErrorWord = 0;// 錯誤字數
    public float ActualPoint = 0;// 實得分數
    public float CorrectPercent = 0;// 正確率
    public float ErrorPercent = 0;// 錯誤率
    public float Speed = 0;// 速度
    public float totalWord = 0;// 總字數
    /**
     * Count of compared positions. It is the divisor of the error rate, and reversed pairs and
     * lost-line runs add to it explicitly.
     */
    public float HitWord = 0;
    public String st_Level = "";// 等级

    public String st_Category = "";// 測驗別

    public String st_usetime = "";

    public String IP = "";
    public String HostName = "";

    /**
     * Seconds used, written by the timer thread just before submitExam is queued, and used as the
     * time base of the per-minute speed.
     */
    protected float ft_userTimeForCountSpeed = 0f;
    
    /**
     * Read by the beep thread and set from the button, the timer end and Exam_Subject, hence
     * volatile; true ends the beep loop at its next check.
     */
    private volatile boolean isVoiceStop = false;
    /**
     * Pause in milliseconds between two beeps in the voice loop.
     */
    private int VoiseSpeed = 500;
    
    /**
     * Starting volume for SoundManager; it is replaced by main's volume slider value when
     * main.getVC() returns a control.
     */
    int defualtVolume = 50;
    public SoundManager soundManager;

    /**
     * Two fixed decimals, e.g. 2.5 becomes "2.50"; because the integer part is all '#', a value
     * below 1 such as 0.5 prints as ".50".
     */
    public DecimalFormat df = new DecimalFormat("########.00");

    /**
     * 試題各行內容
     */
    protected List<String> lsSubject = new ArrayList<String>();

    /**
     * 主要動作執行區
     */
    public Exam()
    {
        try {
            // Host address and name go into the score packet and the manual score file; if the
            // lookup fails they stay empty strings.
            IP = InetAddress.getLocalHost().getHostAddress();
            HostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
    	// Fixed test category, sent with the score and written into the manual score file.
    	st_Category = "Chinese_Listen";
        // 設定主要動作執行區
        this.exam = this;

        // With DO_NOTHING_ON_CLOSE the window button does nothing, so the dialog only closes
        // through submitExam or the error paths in Exam_Subject.
        setAlwaysOnTop(true);
        setResizable(false);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(730, 535);
        // Absolute layout: the top 59 pixels are left free for the SoundManager added later, the
        // answer area spans y 60 to 485, and the time bar sits at y 484.
        getContentPane().setLayout(null);

        Box horizontalBox = Box.createHorizontalBox();
        horizontalBox.setBounds(0, 484, 724, 23);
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
        horizontalBox.add(bt_submit);

        panel_load = new JPanel();
        // Zero rows and one column, so the grid grows one row per added component, with 15 pixels
        // between rows.
        panel_load.setLayout(new java.awt.GridLayout(0, 1, 0, 15));

        sp_scroll = new JScrollPane(panel_load);
        sp_scroll.setBounds(0, 60, 724, 425); // 設定捲軸位置
        // With both scrollbars hidden, the focus listener on each answer field is what brings the
        // current row into view.
        sp_scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER); // 設定左右捲軸永遠不現身
        sp_scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER); // 設定上下捲軸永遠不現身

        splitPane = new JSplitPane();

        // 左邊為試題提示，右邊為作答欄位
        panel_load.add(splitPane);

        panel_2 = new JPanel();
        // 135 pixels are kept on the left for the hints, and disabling the split pane stops the
        // user from dragging the divider; Exam_Subject moves it to 0 when hints are off.
        splitPane.setDividerLocation(135);
        splitPane.setEnabled(false);
        splitPane.setRightComponent(panel_2);
        panel_2.setLayout(new java.awt.GridLayout(0, 1, 0, 15));

        vb_load = Box.createVerticalBox();
        panel_2.add(vb_load);

        panel_3 = new JPanel();
        splitPane.setLeftComponent(panel_3);
        panel_3.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

        verticalBox_1 = Box.createVerticalBox();
        panel_3.add(verticalBox_1);

        getContentPane().add(sp_scroll);

        // Confirming only stops the timer and the beeps. Scoring starts when the timer loop
        // notices isStop, which can take up to one more sleep of about a second, and then queues
        // submitExam.
        bt_submit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (JOptionPane.showConfirmDialog(exam, "是否結束測驗?", "提示",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    ts_thread.toStop();
                    isVoiceStop = true;
                }
            }

        });

        // Centres the dialog on the screen.
        setLocationRelativeTo(null);

    }

    /**
     * 載入試題與音檔並建立作答欄位
     * 
     * @param fi_subject_method:包含試題內容之檔案
     * @param isShowSubject_method:是否顯示試題
     * @param map_ClientInfo:包含基本資料之物件
     */
    public void Exam_Subject(File fi_subject_method, File fi_LocalSave_method,
            boolean isShowSubject_method,
            Map<String, JComponent> map_ClientInfo, Listen_Practice_Main main_method,
            ScoreSave_Remote ssr_method)
    {
    	// Clears the stop flag left by an earlier session so the 30-second beep loop can run again
    	// in this one.
    	isVoiceStop = false;
    	// The input dialog blocks until it is closed and its text is thrown away; it gives the
    	// examinee time to switch input method before the fields are built and the timer starts.
    	show();
        JOptionPane.showInputDialog(this.exam,"請先調整輸入法  \n調整完畢請按確定進行測驗","",JOptionPane.QUESTION_MESSAGE);

        // 設定使用之物件
        tx_class = (JTextField) map_ClientInfo.get("tx_class");
        // Components are looked up by exact key, and each cast throws ClassCastException if a
        // component of another type is stored under that key.
        tx_contact = (JTextField) map_ClientInfo.get("tx_contact");
        // Month and day combo boxes come straight from main, not from the map.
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

        fi_Subject = fi_subject_method; // 接收測驗題目
        fi_LocalSave = fi_LocalSave_method; // 接收儲存路徑
        isShowSubject = isShowSubject_method; // 是否顯示試題
        main = main_method; // 取得主要物件
        ssr = ssr_method; // 取得分數接收物件

        tx_subject.getText();
        lb_Subject.getText();
        List<File> ls_audio = new ArrayList<File>();
        // Audio numbering starts at 1. The subject path loses its extension and gets a two-digit
        // suffix, so "q/test.txt" yields "q/test-01.wav" up to "q/test-09.wav", then
        // "q/test-10.wav" and on. The first missing number ends the search, so a gap hides every
        // later file.
        int index_audio = 1;
        File fi_temp = null;
        // 依序找出與試題同名且帶有 -01、-02... 編號的音檔
        while(true)
        {
        	if(index_audio < 10)
        	{
        		util.print(util_File.delExtension(fi_Subject.getPath()) + "-0" +  index_audio + ".wav");
        		fi_temp = new File(util_File.delExtension(fi_Subject.getPath()) + "-0" +  index_audio + ".wav");
        	}
        	else
        	{
        		util.print(util_File.delExtension(fi_Subject.getPath()) + "-0" +  index_audio + ".wav");
        		fi_temp = new File(util_File.delExtension(fi_Subject.getPath()) + "-" +  index_audio + ".wav");
        	}
        	// The index moves on before the existence check; the missing file is never added, and
        	// the index is not used after the loop.
        	index_audio += 1;
        	if(!fi_temp.exists())
        	{
        		break;
        	}
        	ls_audio.add(fi_temp);
        }
        System.out.println("audio Size:" + ls_audio.size());
        
        // getVC() may return null, in which case the volume stays at its default of 50.
        if(main.getVC() != null)
        {
        	defualtVolume = main.getVC().getSlider().getValue();
        }
        System.out.println(" df volume:" + defualtVolume);
        // SoundManager gets the list of found files, which may be empty, and fills the 59-pixel
        // strip the constructor left free.
        soundManager = new SoundManager(ls_audio, defualtVolume);
        soundManager.setBounds(0,0,724,59);
        getContentPane().add(soundManager);
        
        setVisible(true);

        // Clearing lets the same dialog be reused for another test; old rows would otherwise stay
        // on screen and shift ls_tx_answer indices away from subject line numbers.
        vb_load.removeAll(); // 清空右邊試題
        verticalBox_1.removeAll(); // 清空左邊試題提示
        ls_tx_answer.clear(); // 清空考生答案

        // With a null subject file no rows are built and the timer is never started.
        if (fi_Subject != null)
        {
            try
            {
                FileReader fr = new FileReader(fi_Subject); // 取出試題
                BufferedReader br = new BufferedReader(fr);
                try {

                int tx_index_lan = 0;
                // Each subject line read here produces one row: an optional hint on the left and
                // an answer field on the right.
                while (br.ready())
                {
                	JTextField tf_subject2;
                    String st_Subject = br.readLine();
                    
                    // Reads main's radio button, not the isShowSubject parameter. The hint shows
                    // at most the first six characters, so "ABCDEFGH" shows "ABCDEF" and a
                    // four-character line shows whole; with hints off the divider is moved to 0
                    // and the left pane is hidden.
                    if (main.ra_ShowSubject_yes.isSelected()) // 判斷是否有顯示試題
                    {
                        // 試題提示最多顯示前6個字
                        if (st_Subject.length() >= 6)
                            tf_subject2 = new JTextField(st_Subject.substring(0,
                                    6));
                        else
                            tf_subject2 = new JTextField(st_Subject.substring(
                                    0, st_Subject.length()));
                        // 進行設定
                        tf_subject2.setEnabled(false);
                        tf_subject2.setFont(new Font("新細明體", Font.PLAIN, 19));
                        // Disabled so the hint cannot be edited or focused; the disabled text
                        // colour keeps it readable in dark red.
                        tf_subject2.setDisabledTextColor(new Color(204, 0, 0));
                        tf_subject2.setColumns(6);
                        verticalBox_1.add(tf_subject2);

                    }
                    else
                        splitPane.setDividerLocation(0);

                    // 建立作答欄位
                    final int tx_index = tx_index_lan;
                    JTextField tf_exam = new JTextFieldSelf();
                    // Turning off focus traversal keys means Tab reaches the field as a key event
                    // instead of moving focus.
                    tf_exam.setFocusTraversalKeysEnabled(false); // 讓 tab 鍵不切換焦點

                    // The column count equals the subject line length and is passed below to
                    // RangeDocumentFilter as its limit, so a 20-character line gives a field sized
                    // for, and filtered to, 20 columns.
                    tf_exam.setColumns(st_Subject.length());
                    tf_exam.setFont(new Font("新細明體", Font.PLAIN, 19));
                    // Scrolls the panel to the field that gains focus, since the scroll pane shows
                    // no scrollbars.
                    tf_exam.addFocusListener(new FocusAdapter()
                    {
                        public void focusGained(FocusEvent evt)
                        {
                            Component focusedComponent = evt
                                    .getComponent();
                            panel_load.scrollRectToVisible(focusedComponent
                                    .getBounds(null));
                            repaint();
                        }
                    });

                    // The field is added to the list before the key handlers get it, so tx_index
                    // always equals its list position; both start at 0 and grow together.
                    ls_tx_answer.add(tf_exam);
                    vb_load.add(tf_exam);

                    // The first row's field gets focus so typing can start at once.
                    if (tx_index_lan == 0)
                        tf_exam.requestFocus(true);

                    // 設定本次範圍內複製、剪下、貼上都不可以
                    util.key_CantCopy(tf_exam);

                    // 設定可以使用上下方向鍵切換行
                    util.key_GoDownLine(tf_exam, tx_index, ls_tx_answer);
                    // Up and down arrows move focus to the neighbouring field found by tx_index in
                    // ls_tx_answer.
                    util.key_GoUpLine(tf_exam, tx_index, ls_tx_answer); 
                    
                    // 限制輸入範圍
                    ((AbstractDocument) tf_exam.getDocument())
                            .setDocumentFilter(new RangeDocumentFilter(
                            		tf_exam, tf_exam.getColumns(),
                                    ls_tx_answer, tx_index, ExamMode.Chinese));
                    tx_index_lan++;

                }

                // 設定計時器
                Time_Start(Integer.parseInt(sp_Time_Min.getValue() + ""));

                } finally {
                // The readers close here even if a read fails; the timer was started just before,
                // from the spinner's minutes, so a read failure means no timer is started.
                br.close();
                fr.close();
                }
            }
            catch (FileNotFoundException e)
            {
                // On a missing subject file the session is undone: main is enabled and shown
                // again, the audio is stopped and removed, and the dialog is disposed.
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
                main.setEnabled(true);
                main.setVisible(true);
                soundManager.Stop();
                soundManager.getParent().remove(soundManager);
                soundManager = null;
                dispose();
            }
            catch (IOException e)
            {
                // Same undo path for a read error; the timer was not started, so ts_thread is not
                // replaced for this session.
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "無法讀取題目檔", "錯誤", JOptionPane.ERROR_MESSAGE);
                main.setEnabled(true);
                main.setVisible(true);
                soundManager.Stop();
                soundManager.getParent().remove(soundManager);
                soundManager = null;
                dispose();
            }

        }

    }
    
    /**
     * Copies the finished report to the save path received in Exam_Subject; submitExam calls it
     * when main's local-save box is ticked.
     */
    public void doLocalSave(File fi_input)
    {
        // 本機儲存
        FileAccess.Copy(fi_input, fi_LocalSave);
    }

    /**
     * Sends the result as a serialized Message to port 10101 at the address typed in ssr.tf_ip,
     * using MINA. Choosing Yes after a failure starts a fresh attempt by calling this method
     * again, so each retry adds a nested call.
     */
    public void doRemoteSave()
    {
        // 儲存期間不讓使用者操作
        try
        {
            // main.sse is disabled while sending and enabled again on success or when the user
            // declines a retry.
            main.sse.setEnabled(false);
            // 解析成績接收器位址
            System.out.println(InetAddress.getByName(ssr.tf_ip.getText()) + "/"
                    + 10101);

            // The getByName call above already throws for text that cannot be resolved, which
            // jumps to the retry prompt before any connection is tried.
            SocketConnector connector = new SocketConnector();

            // Configure the service.
            SocketConnectorConfig config = new SocketConnectorConfig();
            // Connection attempts give up after 30 seconds, the unit MINA 1.x uses for this
            // setting.
            config.setConnectTimeout(30);
            // Object serialization with MessageClassLoader on both encode and decode; the receiver
            // must use a matching serialization codec.
            config.getFilterChain().addLast(
                    "codec",
                    new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));

            Message ms = new Message();
            // Birth date is sent as year/month/day, built from the year field and the two combo
            // selections.
            String st_birth = tx_year.getText() + "/"
                    + tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();

            // Arguments are positional and follow PackageSocket_Score's constructor order. The
            // level comes from getLevel_ChineseListen applied to the same Speed that is formatted
            // here.
            PackageSocket_Score pss = new PackageSocket_Score(
                    tx_name.getText(), st_birth, tx_identity.getText(),
                    util.sdfDate.format(new Date()),
                    sp_Exam_time.getValue() + "", st_Category,
                    fi_Subject.getName(), st_usetime, sp_Time_Min.getValue()
                            + "分鐘", CorrectPoint + "", ActualPoint + "",
                    df.format(CorrectPercent), df.format(ErrorPercent), IP,
                    HostName, df.format(Speed) + "", util.getLevel_ChineseListen(Speed),
                    main.tx_class.getText(), main.tx_seat.getText(),
                    main.cb_im.getSelectedItem().toString());
            // The sendscore type tells the receiver to treat the payload as a score.
            ms.setType(Message.msgType.sendscore);
            ms.setPss(pss);

            // The handler writes the message as soon as the session opens.
            ConnectFuture future = connector.connect(new InetSocketAddress(
                    ssr.tf_ip.getText(), 10101),
                    new ClientSessionHandler(ms), config);
            // join blocks until the connect attempt ends. A failed connect becomes an IOException
            // that leads to the retry prompt, so success is reported once the connection is made,
            // without waiting for any reply.
            future.join();
            if (!future.isConnected())
                throw new IOException("connect failed");

            JOptionPane.showConfirmDialog(main.sse, "分數成功傳遞至成績接收器", "成功",
                    JOptionPane.PLAIN_MESSAGE);

            // 分數傳送完畢後，將接收物件隱藏，重新啟用成績畫面
            ssr.setVisible(false);
            main.sse.setEnabled(true);
        }
        catch (Exception e)
        {
            // Any exception, including a failed name lookup or connect, ends up at this retry
            // prompt.
            if (JOptionPane.showConfirmDialog(ssr,
                    "找不到成績接收器，是否重新上傳", "錯誤",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                doRemoteSave();
            else
            {
                main.sse.setEnabled(true);
            }
        }
    }

    /**
     * 當考試結束或測驗完畢後執行之動作
     */
    public void submitExam()
    {
    	
    	// The audio is stopped and removed, and soundManager is set to null, so this needs the
    	// soundManager Exam_Subject created for this session.
    	soundManager.Stop();
    	soundManager.getParent().remove(soundManager);
    	soundManager = null;
    	ts_thread.toStop();
        // The dialog is disposed before scoring, and the rows are removed from the screen, but
        // ls_tx_answer still holds the answer fields, so their text can still be read below.
        main.setEnabled(true);
        this.dispose(); // 隱藏考試執行區域
        // 清空畫面上動作執行區域及時間
        vb_load.removeAll();
        verticalBox_1.removeAll();
        lb_remianTime.setText("");

        // Emptied so lines from an earlier test do not pile up ahead of this test's lines.
        lsSubject.clear();

        BufferedReader br = null;
        PrintWriter pw_txt = null;
        try
        {
            CorrectPoint = 0; // 正確得分
            LostPoint = 0;// 減分
            ErrorWord = 0;// 錯誤字數
            ActualPoint = 0;// 實得分數
            CorrectPercent = 0;// 正確率
            ErrorPercent = 0;// 錯誤率
            Speed = 0;// 速度
            totalWord = 0;// 總字數
            HitWord = 0;

            // Key is "line_startIndex" of a later subject line, value the matched run. When the
            // scorer reaches that line and index it credits the whole run, so key "3_0" with value
            // "ABCDEF" gives 6 points and hits and moves j from 0 to 5 before the loop's
            // increment.
            HashMap<String, String> hmLostLine = new HashMap<String, String>();

            FileReader fr = new FileReader(fi_Subject);
            br = new BufferedReader(fr); // 將試題檔取出

            // The folder is relative to the working directory; mkdirs does nothing when it already
            // exists.
            File fi_dir = new File("ScoreBackup");
            fi_dir.mkdirs();
            // Report name is name_id_subject-without-extension_timestamp.txt, taken from main's
            // fields.
            String filepath = "ScoreBackup/" + main.tx_name.getText() + "_"
                    + main.tx_identity.getText() + "_"
                    + util_File.delExtension(fi_Subject.getName()) + "_"
                    + new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒").format(new Date())
                    + ".txt";
            File fi_write = new File(filepath);
            FileWriter txtFile = new FileWriter(fi_write);
            pw_txt = new PrintWriter(txtFile);

            // One past the last non-empty answer. For answers "", "ab", "", "" it is 2, so only
            // the first two lines are scored and trailing empty answers are not penalised, but an
            // empty line before that point is scored.
            int EndLine = 0; // 取出最後一行是否有答案
            for (int i = 0; i < ls_tx_answer.size(); i++)
                if (!ls_tx_answer.get(i).getText().equals(""))
                    EndLine = i + 1;

            // 讀入所有試題行
            while (br.ready())
               lsSubject.add(br.readLine());

            br.close();

            // 重設分數
            CorrectPoint = 0;
            LostPoint = 0;
            ErrorWord = 0;
            HitWord = 0;
            totalWord = 0;
            
            // Counts consecutive empty answer lines. The first one costs 0.5 and one error, later
            // ones cost nothing, and every empty line skips the character comparison, so it adds
            // no hits.
            int emptyLineCombo = 0;
            // 開始判斷字串
            for (int i = 0; i < EndLine; i++)
            {
                int offset = 0;

                String st_Subject_line = lsSubject.get(i); // 取得正確資料
                String st_Answer_line = ls_tx_answer.get(i).getText(); // 取得考生字串

                StringBuffer sb_effect_line = new StringBuffer();

                int CorrectPoint_line = 0; // 行內正確得分
                int ErrorWord_line = 0; // 行內錯誤字串
                int HitWord_line = 0;

                // Each scored line is written twice, first the subject and then the answer,
                // labelled with its 1-based number padded to three digits, e.g. "第001行>".
                pw_txt.println("第"
                        + String.format("%03d", ((int) i) + 1) + "行>"
                        + st_Subject_line);

                pw_txt.println("第"
                        + String.format("%03d", ((int) i) + 1) + "行>"
                        + st_Answer_line);
                
                sb_effect_line.append("<錯誤處>");

                // 若是沒有答案，連續空行只在第一行計一次錯誤
                if ("".equals(st_Answer_line))
                {
                	if(emptyLineCombo == 0)
                	{
                		LostPoint += 0.5;
                        ErrorWord += 1;
                        ErrorWord_line += 1;
                	}
                	emptyLineCombo += 1;
                }
                else
                {
                	emptyLineCombo = 0;
                }

                // 將答案與試題一個字一個字比對
                for (int j = 0; j < st_Subject_line.length(); j++)
                {
                	System.out.println("  j=" + j + "  offset:" + offset);
                	
                	boolean isReverse = false;
                	boolean isLostWord = false;
                	boolean isLostLine = false;
                	boolean isPreWord = false;
                	
                    // Only on the last scored line, subject positions past the end of the answer
                    // are skipped entirely, with no error and no hit, though they still count
                    // toward totalWord; a 20-character last line answered with 8 characters
                    // compares only 8.
                    if (EndLine - 1 == i
                            && j - offset > st_Answer_line.length() - 1)
                       continue; // 最後一行超出考生作答長度的部分不判斷

                    try
                    {
                        // Step 1 . 判斷過往紀錄
                    	System.out.println(offset);
                        System.out.println("  判斷索引是否有字串:" + i + "_" + j + " : " + hmLostLine.containsKey(i + "_" + j));
                        // A run matched earlier against this line is credited in full, and the
                        // character comparison is skipped for it.
                        if(hmLostLine.containsKey(i + "_" + j))
                        {
                        	//處理搜尋答案後須往後整段加分動作
                        	String LoseLine = hmLostLine.get(i + "_" + j);
                        	for(int loseLineIndex = 0;loseLineIndex < LoseLine.length();loseLineIndex++)
                        	{
                        		sb_effect_line.append("▽");
                        		CorrectPoint += 1f; // 儲存進結果
                        		CorrectPoint_line += 1;
                        		
                        		HitWord += 1f; // 儲存進結果
                        		HitWord_line += 1;
                        	}
                        	j = j + LoseLine.length() - 1;
                            continue;
                        }

                        // Empty answer lines stop here for every position, so they give neither
                        // errors beyond the first in a row nor hits.
                        if(emptyLineCombo >= 1)
                    	{
                    		sb_effect_line.append("　");
                    		continue; // 處理重複連線的空白才不算誤打
                    	}
                        // Step 2 . 正確
                        if (st_Subject_line.charAt(j) == st_Answer_line
                                .charAt(j - offset))
                        {
                            CorrectPoint += 1f; // 儲存進結果
                            CorrectPoint_line++;
                            sb_effect_line.append("　");
                        }
                        // 結果判斷
                        else if (st_Subject_line.charAt(j) != st_Answer_line
                                .charAt(j - offset))
                        {
                        	//顛倒比對，相鄰兩字交錯的狀態
                            if (j + 1 - offset < st_Answer_line.length()
                                    && j + 1 < st_Subject_line.length())
                            {
                            	System.out.println(" 顛倒比對 - Priority = 2");
                            
                            	//和考生連續兩字做比對，來判斷顛倒狀態
                                if ((st_Subject_line.charAt(j + 1) == st_Answer_line.charAt(j - offset))
                                        && (st_Subject_line.charAt(j) == st_Answer_line.charAt(j + 1 - offset)))
                                {
                                	isReverse = true;
                                	
                                    CorrectPoint += 2f; // 儲存進結果
                                    CorrectPoint_line += 2;
                                    
                                    HitWord += 2f; // 結算打擊數
                                    HitWord_line += 2;
                                    
                                    sb_effect_line.append("△△");
                                    
                                    j += 1;
                                    continue;
                                }
                                
                            }
                            	
                            System.out.println(" 多打 Priority3");
                            // Looks backwards for the typed character. With subject "ABCD" and
                            // answer "ABBCD", at j=2 the typed B matches subject index 1, so
                            // offset becomes -1, j goes back to 1 and then increments to 2, and
                            // the next comparison reads answer index 3. One error is counted and
                            // this step adds no hit.
                            for(int K = j;K > 0 ;K--)
                            {
                                // 多打
                            	if (st_Answer_line
                                        .charAt(j - offset) == st_Subject_line
                                        .charAt(K))
                                {
                                    isPreWord = true;
                                    
                                    sb_effect_line.append("＜");
                                    LostPoint += 0.5;// 扣0.5分
                                    ErrorWord += 1;
                                    ErrorWord_line += 1;

                                    System.out.println("位移"
                                    		+ (K - j) + "位移單字"
                                                    + st_Answer_line
                                                            .charAt(j - offset));
                                    offset += K - j; // 找到後，判斷位移了多少單位
                                    j += K - j;
                                    break;
                                }
                            }
                            
                            if(isPreWord)
                            	continue;//跑出這一輪迴圈繼續往下一個回圈跑
                            
                            System.out.println(" 漏打 Priority4");
                            // Looks forwards for the typed character. With subject "ABCD" and
                            // answer "ACD", at j=1 the C is found at index 2, so offset becomes 1
                            // and j stays at 1 before its increment, and the following comparisons
                            // line up again. One error is counted.
                            for(int K = j;K < st_Subject_line.length() ;K++)
                            {
                                if (st_Answer_line
                                        .charAt(j - offset) == st_Subject_line
                                        .charAt(K))
                                {
                                    isLostWord = true;
                                    
                                    sb_effect_line.append("＞");
                                    LostPoint += 0.5;// 扣0.5分
                                    ErrorWord += 1;
                                    ErrorWord_line += 1;

                                    System.out.println("位移"
                                                    + (K - j) + "位移單字"
                                                    + st_Answer_line
                                                            .charAt(j - offset));
                                    offset += K - j; // 找到後，判斷位移了多少單位
                                    j += K - j - 1;
                                    break;
                                }
                            }
                            
                            if(isLostWord)
                            	continue;
                            
                            System.out.println("  漏行 Priorty 4");//下行搜尋
                            // Ex:搜尋後3行範圍，防止有缺失或逗號等問題
                            for (int K = i + 1; K <= (i + 3) ; K++)
                            {
                                // 搜尋缺行
                                int index = 0;
                                int combo = 0;
                                String temp = "";
                                // Lines past the end of the subject list are skipped.
                                if(K < lsSubject.size())
                                {
                                	String stNextLine = lsSubject.get(K);
                                	for (int l = 0; l < stNextLine.length(); l++)
                                	{
                                		if ((j - offset + combo) < st_Answer_line
                                                        .length())
                                		{
                                			System.out.println("  ans:" + st_Answer_line.charAt(j - offset + combo) + " : subject:" + stNextLine.charAt(l));
                                			if (st_Answer_line
                                                    .charAt(j - offset + combo) == stNextLine
                                                    .charAt(l))
                                            {
                                                if (combo == 0)
                                                { // 取出第一個相同字之索引
                                                    index = l;
                                                }
                                                temp = temp + stNextLine.charAt(l);
                                                combo += 1;
                                            }
                                			else
	        		                        {
	        		                        	//連續相同已達5個字以上就停止搜尋
	        		                        	if(combo >= 5)
	        			                            break;
	        		                        	else
	        			                        {
	        			                            temp = "";
	        			                            combo = 0;
	        			                            
	        			                        }
	        		                        
	        		                        }
                                		}
                                		else
                                		{
                                			if(j - offset + combo == st_Answer_line.length())
                                			{
                                				
                                				if(combo >= 5)
	        			                            break;
	        		                        	else
	        			                        {
	        			                            temp = "";
	        			                            combo = 0;
	        			                            
	        			                        }
	        		                        
                                			}
                                		}
                                    }
                                	if (combo > 5)
                                	{ //token字串超過5
                                		System.out.println("  設置索引 " + K + "_" + index + " : " + temp);
                                		hmLostLine.put(K + "_" + index, temp);
                                		for(int addindex = 0;addindex < combo;addindex++)//一次新增token到該字串到錯誤顯示字串
                                		{
                                			sb_effect_line.append("△");
                                		}
                                		j = j + combo -1;//整串標記為缺行
                                        isLostLine = true;
                                	}
                                }

                            }

                            // An error is counted only when no reversal, extra, missing or
                            // lost-line case applied.
                            if (!isReverse && !isLostWord && !isLostLine && !isPreWord)
                            {
                            	System.out.println(" 錯誤 Priority 5");
                                LostPoint += 0.5;
                                ErrorWord += 1;
                                ErrorWord_line += 1;
                                sb_effect_line.append("╳");
                                isReverse = false;
                                isLostLine = false;
                                isLostWord = false;
                            }

                        }

                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        // Thrown when the answer index falls outside the answer, e.g. a non-last
                        // line "AB" against subject "ABCD" gives two errors and two hits.
                        System.out.print("超出index");
                        LostPoint += 0.5;
                        ErrorWord += 1;
                        ErrorWord_line += 1;
                        sb_effect_line.append("╳");
                    }
                    
                    
                    // 非顛倒、漏打、漏行、多打時才計一次打擊
                    if(!isReverse && !isLostWord && !isLostLine && !isPreWord)
                    {
                        HitWord += 1f; // 結算打擊數
                        HitWord_line += 1;
                        System.out.println("  總打擊:" + HitWord + "  打擊(行):" + HitWord_line);
                    }
                }// ----------------For行的字
                
                // 字數紀錄
                for (int j = 0; j < st_Subject_line.length(); j++)
                   totalWord += 1f;

                // The statistics line mixes this line's counts with running totals: line correct
                // over total hits so far, line errors over line hits, line score (correct minus
                // half the errors) over total correct so far, and line correct over total subject
                // characters so far.
                pw_txt.println(sb_effect_line.toString());
                pw_txt.println("該行正確字數:" + CorrectPoint_line + "/"
                        + (int) HitWord + " 該行錯誤字數:" + ErrorWord_line + "/"
                        + HitWord_line + " 該行實得分數:" + (CorrectPoint_line - (ErrorWord_line * 0.5f)) + "/" + (int)CorrectPoint + " "
                        + CorrectPoint_line + "/" + (int) totalWord);
                pw_txt.println("--------------------------------------------------------------");
            } // ----------------For行柱向完成

            pw_txt.flush();
            txtFile.flush();

            pw_txt.close();
            txtFile.close();

            fr.close();
            // For example, 300 correct and 10 errors give a deduction of 5 and an actual score of
            // 295.
            ActualPoint = CorrectPoint - LostPoint; // 實得分
            // Errors per hit as a percentage, e.g. 8 errors in 320 hits gives 2.5; with no hits it
            // is 0. The correct rate is only set when at least one subject character was counted,
            // otherwise it stays 0.
            ErrorPercent = HitWord != 0 ? (ErrorWord / (float)HitWord) * 100f
                    : 0; // 錯誤率
            if (totalWord > 0)
                CorrectPercent = 100 - ErrorPercent; // 正確率

            System.out.println(CorrectPoint);
            System.out.println((ft_userTimeForCountSpeed / 60));
            // Correct characters per minute, truncated, e.g. 300 correct in 600 seconds is 300 /
            // 10 = 30.
            Speed = (int) (CorrectPoint / ((ft_userTimeForCountSpeed / 60))); // 速度
            // Negative score or speed is raised to 0 before the values are shown or sent.
            setScoreValid(); // 設定有效資料
            // 時間
            SimpleDateFormat today = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");

            // Fourteen summary lines go in ahead of the first report line, so the per-line report
            // follows them.
            String score_line_printer[] = new String[14];
            score_line_printer[0] = "軟體版本：中文聽打測驗";
            score_line_printer[1] = "姓　　名 : " + tx_name.getText();
            score_line_printer[2] = "身份證號 : " + tx_identity.getText();
            score_line_printer[3] = "生　　日 : " + tx_year.getText() + "/"
            + tx_mon.getSelectedItem() + "/" + tx_date.getSelectedItem();
            score_line_printer[4] = "測 驗 別 : " + sp_Exam_time.getValue();
            score_line_printer[5] = "考試時間 : " + sp_Time_Min.getValue();
            score_line_printer[6] = "總正確得分：" + CorrectPoint;
            score_line_printer[7] = "扣分：" + LostPoint;
            score_line_printer[8] = "實得分數：" + ActualPoint;
            score_line_printer[9] = "考試日期 : " + today.format(new Date());
            score_line_printer[10] = "考試題目 : " + lb_Subject.getText();
            score_line_printer[11] = "正確率:" + df.format(CorrectPercent)
                    + " %";
            score_line_printer[12] = "錯誤率:" + df.format(ErrorPercent) + " %";
            score_line_printer[13] = "速度:" + df.format(Speed);

            try
            {
                // If the insert fails the error is only printed, and the report keeps only its
                // per-line content.
                insertStringInFile(fi_write, 1, score_line_printer);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // main.sse gets this dialog and the report file, so it can read the score fields set
            // above.
            main.sse.init_Chinese(exam, fi_write);

            // Remote sending runs before the local copy and blocks this event-thread call through
            // join and its dialogs until it is done or declined.
            if (main.cb_SaveRemote.isSelected())
            {
                doRemoteSave();
            }
            if (main.cb_SaveLocal.isSelected())
            {
            	doLocalSave(fi_write);
            }
            
            String st_birth = tx_year.getText() + "/" + tx_mon.getSelectedItem() + "/"
            		+ tx_date.getSelectedItem();
            
            // 產生教師手冊
            util_File.CreateManualScoreFile(tx_name.getText(),
            		st_birth, tx_identity.getText(),
                    util.sdfDate.format(new Date()),
                    sp_Exam_time.getValue() + "", st_Category,
                    fi_Subject.getName(), st_usetime, sp_Time_Min.getValue()
                            + "分鐘", CorrectPoint + "", ActualPoint + "",
                    df.format(CorrectPercent), df.format(ErrorPercent), IP,
                    HostName, df.format(Speed) + "", util.getLevel_ChineseListen(Speed),
                    main.tx_class.getText(), main.tx_seat.getText(),
                    main.cb_im.getSelectedItem().toString());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(main, "無法建立成績檔案：" + e.getMessage(), "錯誤", JOptionPane.ERROR_MESSAGE);
            main.setVisible(true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes anything an exception left open; after the normal path these streams are
            // already closed, and closing them again has no effect.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (pw_txt != null)
                pw_txt.close();
        }
    }
    
    /**
     * 計時器設定
     * 
     * @param min
     */
    public void Time_Start(int min)
    {
        // Each call creates a new runnable and thread and replaces ts_thread, so only the newest
        // countdown can be stopped through it.
        _min = min;
        ts_thread = new Time_Start();
        td_time = new Thread(ts_thread);
        td_time.start();
    }

    /**
     * 此類別為計時器執行序
     * 
     */
    class Time_Start implements Runnable
    {
        /**
         * Set from the event thread and read in the timer loop, hence volatile.
         */
        volatile boolean isStop = false;

        public void toStop()
        {
            isStop = true;
            System.out.println("Stop Thread");
        }

        public void run()
        {
            Calendar cl_start = Calendar.getInstance();
            Calendar cl_start_temp = Calendar.getInstance();
            Calendar cl_end = Calendar.getInstance();

            // Start and end are both rebuilt from the same clock fields with seconds set to 0, so
            // the end lies _min minutes after the start.
            cl_start.set(cl_start.get(Calendar.YEAR), cl_start
                    .get(Calendar.MONTH), cl_start.get(Calendar.DATE),
                    cl_start.get(Calendar.HOUR), cl_start.get(Calendar.MINUTE),
                    0);
            cl_start_temp.setTime(cl_start.getTime());
            cl_end.set(cl_end.get(Calendar.YEAR), cl_end.get(Calendar.MONTH),
                    cl_end.get(Calendar.DATE), cl_end.get(Calendar.HOUR),
                    cl_end.get(Calendar.MINUTE) + _min, 0);

            System.out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                    .format(cl_start_temp.getTime()));
            System.out
                    .println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            .format(cl_end.getTime()));

            // The remaining time is measured against a simulated clock that advances one second
            // per pass, not against the wall clock, so a 10-minute test runs about 600 passes even
            // if sleeps overrun.
            while (cl_start_temp.before(cl_end) && !isStop)
            {
                // Remaining seconds split into minutes and seconds, e.g. 95 seconds shows 1分35秒.
                int Min = (int) (((cl_end.getTimeInMillis() - cl_start_temp
                        .getTimeInMillis()) / 1000) / 60);
                int sec = (int) ((cl_end.getTimeInMillis() - cl_start_temp
                        .getTimeInMillis()) / 1000) % 60;
                try
                {
                    lb_remianTime.setText(Min + "分" + sec + "秒");
                    System.out.println(Min + "分" + sec + "秒");
                    lb_remianTime.setForeground(Color.BLACK);
                    
                    final long second = (cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) / 1000;
                    // 最後一分鐘紅黑閃爍
                    if (second <= 60)
                    {
                        if(second % 2 == 0)
                            lb_remianTime.setForeground(Color.RED);
                        else
                            lb_remianTime.setForeground(Color.BLACK);
                    }
                    
                    // 剩餘30秒開始提示音
                    if(second == 30)
                    {
                    	new Thread(voice).start();
                    }
                    
             
                    System.out.println((cl_end.getTimeInMillis() - cl_start_temp.getTimeInMillis()) / 1000+"");
                    
                    
                    cl_start_temp.add(Calendar.SECOND, 1);
                    Thread.sleep(1000);
                    
                    lb_remianTime.setForeground(Color.BLACK);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

            }
            // When time runs out or a stop is requested, the audio and the beep loop both stop.
            soundManager.Stop();
            
            isVoiceStop = true;
            
            System.out.println("start_temp:"
                    + cl_start_temp.getTimeInMillis() + "start:"
                    + cl_start.getTimeInMillis());
            System.out
                    .println(((cl_start_temp.getTimeInMillis() - cl_start
                            .getTimeInMillis()) / 1000) / 60);
            // Used time is the number of simulated seconds that passed, e.g. 125 passes give
            // "2分5秒" and 125 seconds for the speed.
            int Min = (int) (((cl_start_temp.getTimeInMillis() - cl_start
                    .getTimeInMillis()) / 1000) / 60);
            int sec = (int) ((cl_start_temp.getTimeInMillis() - cl_start
                    .getTimeInMillis()) / 1000) % 60;

            st_usetime = Min + "分" + sec + "秒"; // 使用時間
            ft_userTimeForCountSpeed = (float) Min * 60;
            ft_userTimeForCountSpeed += (float) sec;
            soundManager.Stop();
            System.out.println("使用時間:" + ft_userTimeForCountSpeed);
            // Scoring is queued on the event thread after the used-time fields are set, so
            // submitExam reads the final values and shows its dialogs from Swing's thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    submitExam(); // 計算總分
                }
            });
        }
    }

    /**
     * Plays the ding sound in a new AePlayWave every VoiseSpeed milliseconds; the stop flag is
     * checked only at the top of each pass, so one more ding can follow a stop.
     */
    Runnable voice = new Runnable()
    {
         public void run ()
         {
                while (true)
                {
                   if (isVoiceStop)
                      break;
                   AePlayWave play = new AePlayWave("./sound/WindowsDing.wav");
                   play.start();
                   try
                   {
                      Thread.sleep(VoiseSpeed);
                   }
                   catch (InterruptedException e)
                   {
                      e.printStackTrace();
                   }
                }
         };
    };
    
    /**
     * 修正實得分、速度分數
     */
    public void setScoreValid()
    {
        // For example, 10 correct and 30 errors give 10 - 15 = -5, which becomes 0.
        if (ActualPoint < 0)
            ActualPoint = 0;
        if (Speed < 0)
            Speed = 0;
    }

    /**
     * 在檔案指定行之前插入多行文字
     * 
     * @param inFile 要寫入內容之File
     * @param lineno
     *            至第幾行
     * @param lineToBeInserted
     *            寫入內容
     * @throws Exception
     */
    public void insertStringInFile(File inFile, int lineno,
            String[] lineToBeInserted) throws Exception
    {
        // temp file
        File outFile = File.createTempFile("name", ".tmp", inFile.getAbsoluteFile().getParentFile());

        // input
        FileInputStream fis = new FileInputStream(inFile);
        // The temp file is created in the same folder as the report; lines are read and written
        // with the platform default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(fis));

        // output
        FileOutputStream fos = new FileOutputStream(outFile);
        PrintWriter out = new PrintWriter(fos);

        String thisLine;
        // Lines are counted from 1, and the block is written just before the line whose number
        // equals lineno, so 1 puts it on top; an empty file or one shorter than lineno gets
        // nothing inserted.
        int i = 1;
        while ((thisLine = in.readLine()) != null)
        {
            if (i == lineno)
            {

                for (int k = 0; k < lineToBeInserted.length; k++)
                {
                    out.println(lineToBeInserted[k]);
                }
            }
            out.println(thisLine);
            i++;
        }

        // Both streams are closed before the original is deleted and the temp file is renamed to
        // its name.
        out.flush();
        out.close();
        in.close();

        inFile.delete(); // Delete the original file

        // Rename the new file to the filename the original file had.
        outFile.renameTo(inFile);
    }
    
    /**
     * Sends one message when the session opens and closes the session on the first reply or on any
     * error; doRemoteSave waits only for the connection, not for these events.
     */
    public class ClientSessionHandler extends IoHandlerAdapter
    {
        private Object msg;

        public ClientSessionHandler(Object msg)
        {
            this.msg = msg;
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception
        {
            // Written once, right after the connection opens.
            session.write(msg);
        }

        @Override
        public void messageReceived(IoSession session, Object message)
                throws Exception
        {
            // The reply must be a Message; any other type throws here, which MINA reports to
            // exceptionCaught, and that closes the session.
            Message rm = (Message) message;

            System.out.println("message is: " + rm.getMsgBody());
            session.close();
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception
        {
            System.out.println("session closed from Client");
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause)
                throws Exception
        {
            // Errors only close the session, and nothing is passed back to doRemoteSave.
            session.close();
        }
    }
    
}
