/*
 * Final score summary dialog. The constructor lays out four bordered panels of caption and value
 * labels on a null layout, then calls init to fill the values from a ScoreInfo and from the window
 * that opened it. That window is passed as Object and matched against four main-window types, and
 * the candidate's name, birth date and ID number, plus the number of entries in its hmScoreInfo
 * map, are read from it. The title-bar close does nothing. The end button terminates the JVM after
 * confirmation, and the contact button shows one shared contact dialog.
 */
package com.FENVATRA.Client.General;

import com.FENVATRA.Client.Listen.Exam.Listen_Exam_Main;
import com.FENVATRA.Client.Listen.Practice.Listen_Practice_Main;
import com.FENVATRA.Client.Look.Exam.Look_Exam_Main;
import com.FENVATRA.Client.Look.Practice.Look_Practice_Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * 顯示總成績視窗
 */
public class ShowTotalScore extends JDialog {
	private static final long serialVersionUID = 8256984832195429098L;
	private final JPanel contentPanel = new JPanel();
	private JLabel lbName;
	private JLabel lbBirth;
	private JLabel lbIdentity;
	private JLabel lbExamDate;
	private JLabel lbExamTotalTimes;
	private JLabel lbExamTime;
	private JLabel lbCorrectPoint;
	private JLabel lbActualPoint;
	private JLabel lbLostPoint;
	private JLabel lbSpeed;
	private JLabel lbCorrectPercent;
	private JLabel lbErrorPercent;
	
	/**
	 * Created once per summary dialog and only hidden by its own exit button, so every press of
	 * the contact button reuses this same window.
	 */
	private ShowContactUs scu=new ShowContactUs();

	/**
	 * si must not be null, because init calls its getters. If main matches none of the four
	 * main-window types, the name, birth, ID, date and count labels stay empty, while the score
	 * labels are still filled.
	 */
	public ShowTotalScore(ScoreInfo si,Object main) {
		this.setSize(new Dimension(470, 515));
		this.setAlwaysOnTop(true);
		this.setLocationRelativeTo(null);
		this.setTitle("總成績");
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		//不要有關閉選項
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// The four panels are stacked with absolute bounds at y = 10, 101, 192 and 283, each 81
		// high, which leaves a 10-pixel gap between them (10 + 81 + 10 = 101).
		contentPanel.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel.setBounds(56, 10, 346, 81);
		contentPanel.add(panel);
		panel.setLayout(null);
		
		// Value labels start at x = 131, just right of the right-aligned captions, which end near
		// x = 121 (75 + 46) or 122 (46 + 76).
		lbIdentity = new JLabel("");
		lbIdentity.setBounds(131, 60, 164, 15);
		panel.add(lbIdentity);
		
		lbBirth = new JLabel("");
		lbBirth.setBounds(131, 35, 164, 15);
		panel.add(lbBirth);
		
		lbName = new JLabel("");
		lbName.setBounds(131, 10, 164, 15);
		panel.add(lbName);
		
		JLabel label = new JLabel("姓名：");
		label.setBounds(75, 10, 46, 15);
		panel.add(label);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel label_1 = new JLabel("生日：");
		label_1.setBounds(75, 35, 46, 15);
		panel.add(label_1);
		label_1.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel label_2 = new JLabel("身分證號：");
		label_2.setBounds(46, 60, 76, 15);
		panel.add(label_2);
		label_2.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_1.setLayout(null);
		panel_1.setBounds(56, 101, 346, 81);
		contentPanel.add(panel_1);
		
		lbExamDate = new JLabel("");
		lbExamDate.setBounds(131, 60, 164, 15);
		panel_1.add(lbExamDate);
		
		// Unlike the other value labels, this one starts with text, and init never replaces it, so
		// this row keeps its initial text.
		lbExamTime = new JLabel("總成績");
		lbExamTime.setBounds(131, 35, 164, 15);
		panel_1.add(lbExamTime);
		
		lbExamTotalTimes = new JLabel("");
		lbExamTotalTimes.setBounds(131, 10, 164, 15);
		panel_1.add(lbExamTotalTimes);
		
		JLabel label_8 = new JLabel("考試次數：");
		label_8.setHorizontalAlignment(SwingConstants.RIGHT);
		label_8.setBounds(46, 10, 75, 15);
		panel_1.add(label_8);
		
		JLabel label_9 = new JLabel("測驗別：");
		label_9.setHorizontalAlignment(SwingConstants.RIGHT);
		label_9.setBounds(56, 35, 65, 15);
		panel_1.add(label_9);
		
		JLabel label_10 = new JLabel("考試日期：");
		label_10.setHorizontalAlignment(SwingConstants.RIGHT);
		label_10.setBounds(46, 60, 76, 15);
		panel_1.add(label_10);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_2.setLayout(null);
		panel_2.setBounds(56, 192, 346, 81);
		contentPanel.add(panel_2);
		
		lbActualPoint = new JLabel("");
		// The actual-score value is drawn in blue and the speed value below in red, so they stand
		// out from the other figures.
		lbActualPoint.setForeground(new Color(0, 0, 255));
		lbActualPoint.setBounds(131, 60, 164, 15);
		panel_2.add(lbActualPoint);
		
		lbLostPoint = new JLabel("");
		lbLostPoint.setBounds(131, 35, 164, 15);
		panel_2.add(lbLostPoint);
		
		lbCorrectPoint = new JLabel("");
		lbCorrectPoint.setBounds(131, 10, 164, 15);
		panel_2.add(lbCorrectPoint);
		
		JLabel label_14 = new JLabel("得分：");
		label_14.setHorizontalAlignment(SwingConstants.RIGHT);
		label_14.setBounds(75, 10, 46, 15);
		panel_2.add(label_14);
		
		JLabel label_15 = new JLabel("扣分：");
		label_15.setHorizontalAlignment(SwingConstants.RIGHT);
		label_15.setBounds(75, 35, 46, 15);
		panel_2.add(label_15);
		
		JLabel label_16 = new JLabel("實得分數：");
		label_16.setHorizontalAlignment(SwingConstants.RIGHT);
		label_16.setBounds(46, 60, 76, 15);
		panel_2.add(label_16);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel_3.setLayout(null);
		panel_3.setBounds(56, 283, 346, 81);
		contentPanel.add(panel_3);
		
		lbSpeed = new JLabel("");
		lbSpeed.setForeground(Color.RED);
		lbSpeed.setBounds(131, 60, 164, 15);
		panel_3.add(lbSpeed);
		
		lbErrorPercent = new JLabel("");
		lbErrorPercent.setBounds(131, 35, 164, 15);
		panel_3.add(lbErrorPercent);
		
		lbCorrectPercent = new JLabel("");
		lbCorrectPercent.setBounds(131, 10, 164, 15);
		panel_3.add(lbCorrectPercent);
		
		JLabel label_20 = new JLabel("正確率：");
		label_20.setHorizontalAlignment(SwingConstants.RIGHT);
		label_20.setBounds(46, 10, 75, 15);
		panel_3.add(label_20);
		
		JLabel label_21 = new JLabel("錯誤率：");
		label_21.setHorizontalAlignment(SwingConstants.RIGHT);
		label_21.setBounds(46, 35, 75, 15);
		panel_3.add(label_21);
		
		JLabel label_22 = new JLabel("速度：");
		label_22.setHorizontalAlignment(SwingConstants.RIGHT);
		label_22.setBounds(46, 60, 76, 15);
		panel_3.add(label_22);
		
		// The warning sits below the last panel (283 + 81 = 364) and above the two buttons at y =
		// 431.
		JLabel label_23 = new JLabel("請先等監考老師登記完畢後，再登出本畫面，否則視為零分！");
		label_23.setFont(new Font("微軟正黑體", Font.BOLD, 13));
		label_23.setForeground(Color.RED);
		label_23.setBounds(35, 386, 397, 15);
		contentPanel.add(label_23);
		
		JButton button = new JButton("聯絡我們");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Acts only while the contact dialog is hidden, so repeated clicks while it is
				// open do nothing. When it does act, it raises the dialog above this always-on-top
				// window, then shows and focuses it.
				if(!scu.isVisible()){
					scu.setAlwaysOnTop(true);
					scu.show();
					scu.requestFocus();
				}
			}
		});
		button.setBounds(81, 431, 87, 23);
		contentPanel.add(button);
		
		JButton exit = new JButton("結束");
		exit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Only OK exits. Cancel or closing the confirmation returns a different value and
				// leaves this dialog open, since its own close button is disabled.
				if(JOptionPane.showConfirmDialog(contentPanel,"若分數登記完成請按下「確定」離開軟體","確認畫面",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION){
					// Ends the whole program with status 1, not just this dialog.
					System.exit(1);
				}
			}
		});
		exit.setBounds(290, 431, 87, 23);
		contentPanel.add(exit);
		// Called last because init writes to the label fields, which stay null until the layout
		// code above creates them.
		init(si,main);
	}
	
	/**
	 * Can be called again to refresh the display; every label it touches is overwritten, and the
	 * exam date is re-stamped with the current time.
	 */
	public void init(ScoreInfo si,Object _main){
			// The pattern always gives two decimals and at least one integer digit, e.g. 87.5
			// becomes "87.50" and 3.14159 becomes "3.14".
			DecimalFormat df=new DecimalFormat("0.00");
			lbActualPoint.setText(df.format(si.getActualPoint()));
			lbCorrectPercent.setText(df.format(si.getCorrectPercent()));
			lbCorrectPoint.setText(df.format(si.getCorrectPoint()));
			lbErrorPercent.setText(df.format(si.getErrorPercent()));
			lbLostPoint.setText(df.format(si.getLostPoint()));
			lbSpeed.setText(df.format(si.getSpeed()));
		// Four separate instanceof checks, each repeating the same field reads through its own
		// cast. The main window's public fields tx_year, comboBox, comboBox_1, tx_identity,
		// tx_name and hmScoreInfo must be non-null when init runs.
		if (_main instanceof Look_Practice_Main) {
			
			Look_Practice_Main main=(Look_Practice_Main)_main;
			// Joins the year text and the two combo boxes' selected items with slashes, e.g.
			// "1990", 5 and 12 give "1990/5/12". A null selection is appended as the text "null".
			lbBirth.setText(main.tx_year.getText()+"/"+main.comboBox.getSelectedItem()+"/"+main.comboBox_1.getSelectedItem());
			// The exam date is the moment init runs, not a value read from the main window, shown
			// on a 24-hour clock.
			lbExamDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			// Concatenating with an empty string turns the map's current entry count into the
			// label text.
			lbExamTotalTimes.setText(main.hmScoreInfo.size()+"");
			lbIdentity.setText(main.tx_identity.getText());
			lbName.setText(main.tx_name.getText());		
		}
		if (_main instanceof Look_Exam_Main) {
			Look_Exam_Main main=(Look_Exam_Main)_main;
			lbBirth.setText(main.tx_year.getText()+"/"+main.comboBox.getSelectedItem()+"/"+main.comboBox_1.getSelectedItem());
			lbExamDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			lbExamTotalTimes.setText(main.hmScoreInfo.size()+"");
			lbIdentity.setText(main.tx_identity.getText());
			lbName.setText(main.tx_name.getText());		
		}
		if (_main instanceof Listen_Practice_Main) {
			Listen_Practice_Main main=(Listen_Practice_Main)_main;
			lbBirth.setText(main.tx_year.getText()+"/"+main.comboBox.getSelectedItem()+"/"+main.comboBox_1.getSelectedItem());
			lbExamDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			lbExamTotalTimes.setText(main.hmScoreInfo.size()+"");
			lbIdentity.setText(main.tx_identity.getText());
			lbName.setText(main.tx_name.getText());		
		}
		if (_main instanceof Listen_Exam_Main) {
			Listen_Exam_Main main=(Listen_Exam_Main)_main;
			lbBirth.setText(main.tx_year.getText()+"/"+main.comboBox.getSelectedItem()+"/"+main.comboBox_1.getSelectedItem());
			lbExamDate.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			lbExamTotalTimes.setText(main.hmScoreInfo.size()+"");
			lbIdentity.setText(main.tx_identity.getText());
			lbName.setText(main.tx_name.getText());		
		}
	}

}
