/*
 * Builds a Swing practice-exam window that loads a subject's questions from an H2 database through
 * util_h2, picks a subset in order or at random, and lets the user step through them and answer.
 * The constructor lays out every control and then calls Initialization with values from the Mocc
 * condition map. Initialization fills ls_qi from the database, copies the chosen maps into
 * ls_qi_Configuration and renders one through question_config. Navigation handlers set the shared
 * SelectQuestion index and call question_config, while answer and mark handlers write into the
 * current map and rebuild a jump combo box. Each question is an EnumMap keyed by question_info
 * with string values, where "null", "true" and "false" serve as states.
 */
package com.DALVONIX.QuestionsModel;

import com.FENVATRA.util.util_h2;
import com.DALVONIX.Mocc;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class PracticeModel extends JFrame {

	private static final long serialVersionUID = -3246681300072575918L;
	
	/**
	 * Main page that supplies the condition map, the error-practice toggle and its error list, and
	 * whose TimerStop runs on submit.
	 */
	protected Mocc mocc_main_page;
	private JPanel contentPane;
	
	/**
	 * Holds this frame so the anonymous listeners can pass it as the parent of their dialogs.
	 */
	protected PracticeModel examquestions;
	private JLabel subject;
	private JLabel total;

	/**
	 * Keys of one question map. current_order is the 1-based display number, order_item the comma
	 * list of stored option positions in display order, item_sign_N the label such as "(A)" that
	 * question_config gave option N, answer the 1-based positions of correct options, and checked
	 * the mark state.
	 */
	public enum question_info {
        current_order,ci_id,qi_id,user_select_item,question,question_type,question_item_quantity,order_item,item_1,item_2,item_3,item_4,item_5,item_6,item_sign_1,item_sign_2,item_sign_3,item_sign_4,item_sign_5,item_sign_6,answer,checked
    }
	
	/**
	 * Labels "1".."n" for cbx_question_index; picking the entry "k" sets SelectQuestion to k-1.
	 */
	String[] question_index = null;
	
	private JComboBox cbx_question_index;
	private JCheckBox chbx_mark;
	private JComboBox cbx_check_mark;
	private JComboBox cbx_not_yet;
	private JLabel question_type;
	private JEditorPane editorPane;

	/**
	 * Relative to the working directory; the database file and the image base path both resolve
	 * from here.
	 */
	final String subjectDir = "." + File.separator + "subject";
	
	/**
	 * ls_qi keeps every question read in query order; ls_qi_Configuration keeps the ones shown, in
	 * exam order, as the same map objects, so a write through one list shows in the other.
	 */
	List<Map<question_info,String>> ls_qi = new ArrayList<Map<question_info,String>>();
	List<Map<question_info,String>> ls_qi_Configuration = new ArrayList<Map<question_info,String>>();
	/**
	 * Both lists hold the A..F buttons in that order; question_config and user_select_item rely on
	 * index i meaning display letter i.
	 */
	List<JRadioButton> ls_jradio = new ArrayList<JRadioButton>();
	List<JCheckBox> ls_checkbox = new ArrayList<JCheckBox>();
	
	/**
	 * 0-based index into ls_qi_Configuration of the question on screen, shared by all handlers.
	 */
	private int SelectQuestion=0;
	
	/**
	 * Create the frame.
	 */
	public PracticeModel(Mocc mocc) {
		mocc_main_page=mocc;
		examquestions = PracticeModel.this;
		// Closing the window from its frame does nothing, so the submit button is the only way
		// this frame hides itself.
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 700, 600);
		// setSize overrides the earlier bounds; the frame is then centred, e.g. on a 1920x1080
		// screen at ((1920-683)/2, (1080-579)/2) = (618, 250).
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(683, 579);
        this.setLocation((d.width - this.getWidth()) / 2, (d.height - this.getHeight()) / 2);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// No layout manager, so every component is placed by its own setBounds.
		contentPane.setLayout(null);
		
		chbx_mark = new JCheckBox("標記");
		chbx_mark.setBounds(68, 39, 60, 23);
		chbx_mark.addActionListener(new ActionListener()
	      	{
	      		public void actionPerformed(ActionEvent e)
	      		{
	      			// Stores the mark for the current question as a string, then setMark rebuilds
	      			// the marked-questions combo from all maps.
	      			if(chbx_mark.isSelected()){
	      				ls_qi_Configuration.get(SelectQuestion).put(question_info.checked, "true");
	      			}else{
	      				ls_qi_Configuration.get(SelectQuestion).put(question_info.checked, "false");
	      			}
	      			
	      			setMark();
	      		}
	
			});
		contentPane.add(chbx_mark);
		
		JLabel label = new JLabel("之");
		label.setBounds(231, 43, 21, 15);
		contentPane.add(label);
		
		total = new JLabel("XX");
		total.setBounds(212, 43, 21, 15);
		contentPane.add(total);
		
		cbx_question_index = new JComboBox();
		cbx_question_index.setBounds(254, 40, 67, 21);
		cbx_question_index.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			// Entry text is 1-based, so "3" selects index 2; the mark checkbox is then synced
      			// to that question's stored state.
      			SelectQuestion = Integer.parseInt(cbx_question_index.getSelectedItem().toString())-1;
				question_config(SelectQuestion);
				chbx_mark.setSelected(ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true"));

      		}

		});
		contentPane.add(cbx_question_index);
		
		cbx_not_yet = new JComboBox();
		cbx_not_yet.setBounds(390, 40, 67, 21);
		cbx_not_yet.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			// Entry 0 of the model built in Initialization is the placeholder string; choosing
      			// it leaves the current question as it is.
      			if(cbx_not_yet.getSelectedItem().toString() != "　"){
	      			SelectQuestion = Integer.parseInt(cbx_not_yet.getSelectedItem().toString())-1;
					question_config(SelectQuestion);
					//Jump to current question
					cbx_question_index.setSelectedIndex(SelectQuestion);
      			}
      		}

		});
        
		contentPane.add(cbx_not_yet);
		
		JLabel label_1 = new JLabel("未作答");
		label_1.setBounds(346, 43, 46, 15);
		contentPane.add(label_1);
		
		subject = new JLabel("題庫");
		subject.setBounds(68, 10, 366, 15);
		contentPane.add(subject);
		
		JButton button = new JButton("交卷");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Object[] options = {"確定", "再檢查看看"};
				// showOptionDialog returns the index of the pressed option, so only the first
				// button gives 0; closing the dialog returns -1 and nothing happens.
				int x = JOptionPane.showOptionDialog(examquestions, "確定要交卷了嗎？", "交卷",
					    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
					    null, options, options[0]);
				if (x==0){
					
					// The result frame receives the configured question maps with the user's
					// answers; this frame is hidden before the browser window opens and the main
					// page's timer is stopped.
					FinalResult sorted = new FinalResult(mocc_main_page,ls_qi_Configuration);	
					
					sorted.setVisible(false);
					
					examquestions.setVisible(false);
					
					@SuppressWarnings("unused")
					NewWebBrowser new_webbrowser = new NewWebBrowser(mocc_main_page,"Practice");
					
					mocc_main_page.TimerStop();
				}
			}
		});
		button.setBounds(556, 6, 87, 23);
		contentPane.add(button);
		
		// One ButtonGroup for all six radio buttons keeps at most one selected; each button passes
		// its own letter to user_select_item.
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton rdbtnA = new JRadioButton("A");
		ls_jradio.add(rdbtnA);
		rdbtnA.setBounds(63, 464, 41, 23);
		buttonGroup.add(rdbtnA);
		rdbtnA.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"A");
      		}

		});
		contentPane.add(rdbtnA);
		
		JRadioButton rdbtnB = new JRadioButton("B");
		ls_jradio.add(rdbtnB);
		rdbtnB.setBounds(111, 464, 41, 23);
		buttonGroup.add(rdbtnB);
		rdbtnB.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"B");
      		}

		});
		contentPane.add(rdbtnB);
		
		JRadioButton rdbtnC = new JRadioButton("C");
		ls_jradio.add(rdbtnC);
		rdbtnC.setBounds(154, 464, 41, 23);
		buttonGroup.add(rdbtnC);
		rdbtnC.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"C");
      		}

		});
		contentPane.add(rdbtnC);
		
		JRadioButton rdbtnD = new JRadioButton("D");
		ls_jradio.add(rdbtnD);
		rdbtnD.setBounds(197, 468, 41, 15);
		buttonGroup.add(rdbtnD);
		rdbtnD.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"D");
      		}

		});
		contentPane.add(rdbtnD);
		
		JRadioButton rdbtnE = new JRadioButton("E");
		ls_jradio.add(rdbtnE);
		rdbtnE.setBounds(240, 464, 41, 23);
		buttonGroup.add(rdbtnE);
		rdbtnE.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"E");
      		}

		});
		contentPane.add(rdbtnE);
		
		JRadioButton rdbtnF = new JRadioButton("F");
		ls_jradio.add(rdbtnF);
		rdbtnF.setBounds(283, 464, 41, 23);
		buttonGroup.add(rdbtnF);
		rdbtnF.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"F");
      		}

		});
		contentPane.add(rdbtnF);
		
		question_type = new JLabel("題種");
		question_type.setBounds(10, 468, 46, 15);
		contentPane.add(question_type);
		
		JButton button_1 = new JButton("第一題");
		// Jumps to index 0 unless already there; the editor text set here is replaced right after,
		// when question_config renders the question together with its options.
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(SelectQuestion == 0){
					JOptionPane.showConfirmDialog(examquestions, "這是第一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}else{
					SelectQuestion=0;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if(ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")){
						chbx_mark.setSelected(true);
					}else{
						chbx_mark.setSelected(false);
					}
					question_config(SelectQuestion);
				}
			}
		});
		button_1.setBounds(20, 509, 75, 23);
		contentPane.add(button_1);
		
		JButton button_2 = new JButton("上一題");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Steps back one question, refusing at index 0 with the same message the
				// first-question button shows.
				if(SelectQuestion == 0){
					JOptionPane.showConfirmDialog(examquestions, "這是第一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}else{
					SelectQuestion--;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if(ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")){
						chbx_mark.setSelected(true);
					}else{
						chbx_mark.setSelected(false);
					}
					question_config(SelectQuestion);
				}
			}
		});
		button_2.setBounds(105, 509, 70, 23);
		contentPane.add(button_2);
		
		JButton button_3 = new JButton("下一題");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves forward only while a next map exists; with 5 questions at index 4, 5 < 5
				// fails and the last-question message shows.
				if(SelectQuestion+1 < ls_qi_Configuration.size()){
					SelectQuestion++;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if(ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")){
						chbx_mark.setSelected(true);
					}else{
						chbx_mark.setSelected(false);
					}
					question_config(SelectQuestion);
				}else{
					JOptionPane.showConfirmDialog(examquestions,"這是最後一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		button_3.setBounds(185, 509, 75, 23);
		contentPane.add(button_3);
		
		JButton button_4 = new JButton("最後一題");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Already at the end when SelectQuestion+1 equals the count; otherwise jumps to
				// index size-1.
				if(SelectQuestion+1 == ls_qi_Configuration.size()){
					JOptionPane.showConfirmDialog(examquestions, "這是最後一題", "開始測驗", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
				}else{
					SelectQuestion=ls_qi_Configuration.size()-1;
					editorPane.setText(ls_qi_Configuration.get(SelectQuestion).get(question_info.question));
					cbx_question_index.setSelectedIndex(SelectQuestion);
					if(ls_qi_Configuration.get(SelectQuestion).get(question_info.checked).equals("true")){
						chbx_mark.setSelected(true);
					}else{
						chbx_mark.setSelected(false);
					}
					question_config(SelectQuestion);
				}
			}
		});
		button_4.setBounds(268, 509, 87, 23);
		contentPane.add(button_4);
		
		JButton button_5 = new JButton("看解答");
		// Created hidden. Its handler splits answer, e.g. "1,3," into "1" and "3" (split drops the
		// trailing empty part), and looks up sign and text for each; every match overwrites the
		// previous, so "1,3," ends with item_sign_3 and item_3.
		button_5.setVisible(false);
		button_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("看第"+SelectQuestion+"(qi_id = "+ls_qi_Configuration.get(SelectQuestion).get(question_info.qi_id)+")答案");
				String answer_item = "";
				String answer_Detail = "";
				for(int i = 0 ; i < ls_qi_Configuration.get(SelectQuestion).get(question_info.answer).toString().split("\\,").length ; i++){
					String temp = ls_qi_Configuration.get(SelectQuestion).get(question_info.answer).toString().split("\\,")[i];
					System.out.println("拆解answer 答案:"+temp);
					if(temp.equals("1")){
						answer_item = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_sign_1);
						answer_Detail = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_1);
					}else if(temp.equals("2")){
						answer_item = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_sign_2);
						answer_Detail = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_2);;
					}else if(temp.equals("3")){
						answer_item = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_sign_3);
						answer_Detail = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_3);
					}else if(temp.equals("4")){
						answer_item = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_sign_4);
						answer_Detail = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_4);
					}else if(temp.equals("5")){
						answer_item = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_sign_5);
						answer_Detail = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_5);
					}else if(temp.equals("6")){
						answer_item = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_sign_6);
						answer_Detail = ls_qi_Configuration.get(SelectQuestion).get(question_info.item_6);
					}
				}
				
				AnswerFrame test = new AnswerFrame(answer_item,answer_Detail);
				test.setVisible(true);
			}
		});
		button_5.setBounds(438, 509, 87, 23);
		contentPane.add(button_5);
		
		editorPane = new JEditorPane();
		// HTML content type lets question and option strings carry markup and the file URLs built
		// in Initialization.
		editorPane.setContentType("text/html");
		editorPane.setBounds(20, 71, 635, 374);
		contentPane.add(editorPane);
				
		cbx_check_mark = new JComboBox();
		cbx_check_mark.setBounds(134, 40, 49, 21);
		// Lists the display numbers of marked questions built by setMark; picking one jumps there
		// unless it is the placeholder.
		cbx_check_mark.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			if(cbx_check_mark.getSelectedItem().toString() != "　"){
      				SelectQuestion = Integer.parseInt(cbx_check_mark.getSelectedItem().toString())-1;
      				question_config(SelectQuestion);
      				
      				cbx_question_index.setSelectedIndex(SelectQuestion);
      			}
      		}

		});
		contentPane.add(cbx_check_mark);
		
		// The check boxes sit on the same bounds as the radio buttons; question_config shows one
		// set or the other by question type. They share no group, so several may be checked.
		JCheckBox chckbxA = new JCheckBox("A");
		ls_checkbox.add(chckbxA);
		chckbxA.setVisible(false);
		chckbxA.setBounds(63, 464, 41, 23);
		chckbxA.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"A");
      		}

		});
		contentPane.add(chckbxA);
		
		JCheckBox chckbxB = new JCheckBox("B");
		ls_checkbox.add(chckbxB);
		chckbxB.setVisible(false);
		chckbxB.setBounds(111, 464, 41, 23);
		chckbxB.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"B");
      		}

		});
		contentPane.add(chckbxB);
		
		JCheckBox chckbxC = new JCheckBox("C");
		ls_checkbox.add(chckbxC);
		chckbxC.setVisible(false);
		chckbxC.setBounds(154, 464, 41, 23);
		chckbxC.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"C");
      		}

		});
		contentPane.add(chckbxC);
		
		JCheckBox chckbxD = new JCheckBox("D");
		ls_checkbox.add(chckbxD);
		chckbxD.setVisible(false);
		chckbxD.setBounds(197, 464, 41, 23);
		chckbxD.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"D");
      		}

		});
		contentPane.add(chckbxD);
		
		JCheckBox chckbxE = new JCheckBox("E");
		ls_checkbox.add(chckbxE);
		chckbxE.setVisible(false);
		chckbxE.setBounds(240, 464, 41, 23);
		chckbxE.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"E");
      		}

		});
		contentPane.add(chckbxE);

		
		JCheckBox chckbxF = new JCheckBox("F");
		ls_checkbox.add(chckbxF);
		chckbxF.setVisible(false);
		chckbxF.setBounds(283, 464, 41, 23);
		chckbxF.addActionListener(new ActionListener()
      	{
      		public void actionPerformed(ActionEvent e)
      		{
      			user_select_item(SelectQuestion,"F");
      		}

		});
		contentPane.add(chckbxF);
		
		// Must run after every component exists, since Initialization sets combo models and calls
		// question_config; each of the nine condition values is cast to String.
		Initialization(
				(String) mocc.getConditionMap().get("TYPE"),
				(String) mocc.getConditionMap().get("SUBJECT"),
				(String) mocc.getConditionMap().get("QUESTION_TYPE"), 
				(String) mocc.getConditionMap().get("CHAPTER"),
				(String) mocc.getConditionMap().get("QUESTION_TOTLE"),
				(String) mocc.getConditionMap().get("QUESTION_QUANTITY_BY_USER"),
				(String) mocc.getConditionMap().get("QUESTION_QUANTITY"),
				(String) mocc.getConditionMap().get("DIFFICULTY"),
				(String) mocc.getConditionMap().get("QUESTION_RANDOM")
				);
	}
	
	/* doubles single quotes so a value can be placed inside an SQL string literal */
	private static String escapeSql(String value){
		// A null passes through as null; "it's" becomes "it''s".
		return value == null ? null : value.replace("'", "''");
	}
	
	public void Initialization(String TYPE,
			String SUBJECT,
			String QUESTION_TYPE, 
			String CHAPTER,
			String QUESTION_TOTLE,
			String QUESTION_QUANTITY_BY_USER,
			String QUESTION_QUANTITY,
			String DIFFICULTY,
			String QUESTION_RANDOM
			){
		
		subject.setText(SUBJECT);
		// Shows the available count; in error practice this is replaced by the size of the error
		// list further down.
		total.setText(QUESTION_QUANTITY);
		
		// Index combo size: error practice uses the error list size, otherwise QUESTION_QUANTITY,
		// e.g. "3" gives {"1","2","3"}.
		if(mocc_main_page.getError_practice().isSelected()){
			question_index = new String[mocc_main_page.getErrorQuestion().size()];
			for(int i=0;i<mocc_main_page.getErrorQuestion().size();i++){
				question_index[i]=i+1+"";
			}
            this.cbx_question_index.setModel(new DefaultComboBoxModel(question_index));
		}else{
			question_index = new String[Integer.parseInt(QUESTION_QUANTITY)];
			for(int i=0;i<Integer.parseInt(QUESTION_QUANTITY);i++){
				question_index[i]=i+1+"";
			}
            this.cbx_question_index.setModel(new DefaultComboBoxModel(question_index));
		}
		
		System.out.println("TYPE(型態):" + TYPE);
		System.out.println("SUBJECT(科目):" + SUBJECT);
		System.out.println("QUESTION_TYPE(題目種類):" + QUESTION_TYPE);
		System.out.println("CHAPTER(章節):" + CHAPTER);
		System.out.println("QUESTION_TOTLE(該章節題目總數量):" + QUESTION_TOTLE);
		System.out.println("QUESTION_QUANTITY_BY_USER(使用者選擇的題目數量):" + QUESTION_QUANTITY_BY_USER);
		System.out.println("QUESTION_QUANTITY(可以考試的題目數量 not all):" + QUESTION_QUANTITY);
		System.out.println("DIFFICULTY(難易度):" + DIFFICULTY);
		System.out.println("QUESTION_RANDOM(是否隨機出題):" + QUESTION_RANDOM);
		
		util_h2 db = util_h2.getInstance();
		
		// The connection opened here is closed in the finally block, whatever the queries throw.
		db.setSavedFilePathAndName(subjectDir + File.separator + "subject.h2.db");
			
		db.connetAccessDB();
		
		try {
			// Only the first matching subject row is used; its si_id scopes every later query.
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '"+escapeSql(SUBJECT)+"' and si_deleted = 0");
			if(rs_si.next()){
				ResultSet rs_qi = null;
				// With QUESTION_TYPE "題目", the CHAPTER value "所有單元練習" queries all ungrouped
				// questions of the subject, any other value looks up that chapter first; other
				// question types use the first undeleted question group. All three filter on the
				// level from Difficulty.
				if(QUESTION_TYPE.equals("題目")){
					if(CHAPTER.equals("所有單元練習")){
						//單元練習
						rs_qi = db.Query("select * from quest_info where qi_si_id = '"+rs_si.getString("si_id")+"' and qi_leval = '"+Difficulty(DIFFICULTY)+"' and qi_qgi_id = 0");
					}else{
						ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '"+rs_si.getString("si_id")+"' and ci_name = '"+escapeSql(CHAPTER)+"' and ci_deleted =0");
						if(rs_ci.next()){
							rs_qi = db.Query("select * from quest_info where qi_si_id = '"+rs_si.getString("si_id")+"' and qi_ci_id = '"+rs_ci.getString("ci_id")+"' and qi_leval = '"+Difficulty(DIFFICULTY)+"' and qi_qgi_id = 0");
						}
					}
				}else{
					ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_si_id = '"+rs_si.getString("si_id")+"' and qgi_deleted = 0");
					if(rs_qgi.next()){
						rs_qi = db.Query("select * from quest_info where qi_si_id = '"+rs_si.getString("si_id")+"' and qi_qgi_id = '"+rs_qgi.getString("qgi_id")+"' and qi_leval = '"+Difficulty(DIFFICULTY)+"' and qi_deleted = 0");
					}
				}
				// i only counts rows for the log output.
				int i=0;
				while(rs_qi.next()){
					System.out.println("put data 第"+i+"題");
					// The map is added to ls_qi before it is filled; user_select_item starts as
					// the string "null", which the not-yet combo logic treats as unanswered.
					Map<question_info,String> qi = new EnumMap<question_info,String>(question_info.class);
					ls_qi.add(qi);
					qi.put(question_info.qi_id, rs_qi.getString("qi_id"));
					qi.put(question_info.ci_id, rs_qi.getString("qi_ci_id"));
					qi.put(question_info.user_select_item, "null");
					
					/* put question & question type */
					System.out.println("1."+rs_qi.getString("qi_content"));
					System.out.println("2."+rs_qi.getString("qi_content").replace("./", "file:\\"+new File("./subject/").getCanonicalPath()+"\\"));
					qi.put(
							question_info.question, 
							rs_qi.getString("qi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
					
					qi.put(question_info.question_type, rs_qi.getString("qi_type"));
					int question_item = 1;
					String answer = null;
					/* get question selection by question id */
					ResultSet rs_qsi = db.Query("select * from quest_selection_info where qsi_qi_id = '"+rs_qi.getString("qi_id")+"' and qsi_deleted = 0");
					// Selection rows are numbered 1, 2, … in result order and stored as
					// item_1..item_6; rows past the sixth get no item but still advance
					// question_item.
					while(rs_qsi.next()){
						if(question_item == 1){
							qi.put(question_info.item_1, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						}else if(question_item == 2){
							qi.put(question_info.item_2, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						}else if(question_item == 3){
							qi.put(question_info.item_3, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						}else if(question_item == 4){
							qi.put(question_info.item_4, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						}else if(question_item == 5){
							qi.put(question_info.item_5, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						}else if(question_item == 6){
							qi.put(question_info.item_6, rs_qsi.getString("qsi_content").replace("./", "file:///"+new File("./subject/").getCanonicalPath()+File.separator));
						}
						// answer lists the 1-based positions of the flagged rows, each followed by
						// a comma, e.g. "1,3,". answer stays null if no row is flagged.
						if(rs_qsi.getInt("qsi_answer")==1){
							answer = (answer == null ? "" : answer) + question_item + ",";
						}
						question_item++;
					}
					qi.put(question_info.answer, answer);
					
					int quantity_question_item = 0;
					/* get count question item by count (*) */
					ResultSet rs_qsi_count = db.Query("select count(*) from quest_selection_info where qsi_qi_id = '"+rs_qi.getString("qi_id")+"' and qsi_deleted = 0");
					if (rs_qsi_count.next()){
						qi.put(question_info.question_item_quantity, rs_qsi_count.getString("count(*)"));
						System.out.println("這題有"+rs_qsi_count.getString("count(*)")+"選項");
						quantity_question_item = rs_qsi_count.getInt("count(*)");
					}
					
					/* generate order item */
					int[] i_order = null;
					String s_order = "";
					// Type "0" always gets the fixed order "1,2,"; other types get
					// RandomQuestion(n, n), a shuffle of 1..n, e.g. n=4 may give "3,1,4,2,".
					if(rs_qi.getString("qi_type").equals("0")){
						for(int j=1;j<3;j++){
							s_order += j+",";
						}
						qi.put(question_info.order_item, s_order);
					}else{
						i_order = RandomQuestion(quantity_question_item, quantity_question_item);
						for(int j=0;j<quantity_question_item;j++){
							s_order += i_order[j]+",";
						}
						qi.put(question_info.order_item, s_order);
					}
					System.out.println("選項順序:"+s_order);

					qi.put(question_info.checked, "false");
					i++;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.closeConnection();
		}
		
		// The exam takes QUESTION_QUANTITY questions when the user asked for more than that, else
		// the user's count, e.g. asked 5 with 3 available gives 3.
		if(Integer.parseInt(QUESTION_QUANTITY_BY_USER) > Integer.parseInt(QUESTION_QUANTITY)){
			System.out.println("1.使用者所選超過總題數");
			if(QUESTION_RANDOM.equals("true")){
				System.out.println("1.隨機抽題");
				// Random draws are distinct values in 1..QUESTION_TOTLE used as 1-based ls_qi
				// positions, e.g. [7,2,9] takes ls_qi indices 6, 1, 8 with current_order "1", "2",
				// "3".
				int[] random = RandomQuestion(Integer.parseInt(QUESTION_QUANTITY),Integer.parseInt(QUESTION_TOTLE));
				for(int i=0;i<Integer.parseInt(QUESTION_QUANTITY);i++){
					ls_qi.get(random[i]-1).put(question_info.current_order,(i+1)+"");
					ls_qi_Configuration.add(ls_qi.get(random[i]-1));
				}
			}else{
				System.out.println("1.依照順序出題");
				// Sequential mode takes the first n maps of ls_qi and numbers them 1..n.
				for(int i=0;i<Integer.parseInt(QUESTION_QUANTITY);i++){
					ls_qi.get(i).put(question_info.current_order,(i+1)+"");
					ls_qi_Configuration.add(ls_qi.get(i));
				}
			}
		}else{
			if(QUESTION_RANDOM.equals("true")){
				System.out.println("2.隨機抽題");
				int[] random = RandomQuestion(Integer.parseInt(QUESTION_QUANTITY_BY_USER),Integer.parseInt(QUESTION_TOTLE));
				for(int i=0;i<Integer.parseInt(QUESTION_QUANTITY_BY_USER);i++){
					ls_qi.get(random[i]-1).put(question_info.current_order,(i+1)+"");
					ls_qi_Configuration.add(ls_qi.get(random[i]-1));
				}
			}else{
				System.out.println("2.依照順序出題");
				for(int i=0;i<Integer.parseInt(QUESTION_QUANTITY_BY_USER);i++){
					ls_qi.get(i).put(question_info.current_order,(i+1)+"");
					ls_qi_Configuration.add(ls_qi.get(i));
				}
			}
		}
		
		// Error practice discards the selection above and shows the main page's error maps
		// instead, rewriting current_order on those same objects.
		if(mocc_main_page.getError_practice().isSelected()){
			System.out.println("答錯練習");
			total.setText(mocc_main_page.getErrorQuestion().size()+"");
			ls_qi_Configuration.clear();
			if(QUESTION_RANDOM.equals("true")){
				System.out.println("答錯練習-隨機配題");
				int[] random = RandomQuestion(mocc_main_page.getErrorQuestion().size(),mocc_main_page.getErrorQuestion().size());
				for(int i=0;i<mocc_main_page.getErrorQuestion().size();i++){
					((Map) mocc_main_page.getErrorQuestion().get(random[i]-1)).put(question_info.current_order,(i+1)+"");
					ls_qi_Configuration.add((Map) mocc_main_page.getErrorQuestion().get(random[i]-1));
				}
			}else{
				System.out.println("答錯練習-N隨機配題");
				for(int i=0;i<mocc_main_page.getErrorQuestion().size();i++){
					((Map) mocc_main_page.getErrorQuestion().get(i)).put(question_info.current_order,(i+1)+"");
					ls_qi_Configuration.add((Map) mocc_main_page.getErrorQuestion().get(i));
				}
			}
		}
		
		/* config questions */
		for(int i = 0 ; i<ls_qi_Configuration.size(); i++){
			System.out.println("-------配置所有題目------");
			question_config(i);
			System.out.println("-------全部配置完成------");
		}
		
		question_config(SelectQuestion);
		
		//Initialization cbx_notyet
		String[] notyet_questions = new String[ls_qi_Configuration.size()+1];
		notyet_questions[0] = "　";
		for(int i=0; i<ls_qi_Configuration.size(); i++){
			notyet_questions[i+1] = ls_qi_Configuration.get(i).get(question_info.current_order);
		}
		cbx_not_yet.setModel(new DefaultComboBoxModel(notyet_questions));
	}

	public void question_config(int index){
		// Hiding and clearing every button first keeps the previous question's options and answers
		// from showing through.
		for(int i=0;i<ls_checkbox.size();i++){
			ls_checkbox.get(i).setVisible(false);
			ls_checkbox.get(i).setSelected(false);
		}
		for(int i=0;i<ls_jradio.size();i++){
			ls_jradio.get(i).setVisible(false);
			// Clears the group's selection so no option starts selected.
			((DefaultButtonModel) ls_jradio.get(i).getModel()).getGroup().clearSelection();
		}
		/* Determines which question options to be displayed */
		for(int i=0 ;i < Integer.parseInt(ls_qi_Configuration.get(index).get(question_info.question_item_quantity).toString());i++){
			if(ls_qi_Configuration.get(index).get(question_info.question_type).equals("0") || ls_qi_Configuration.get(index).get(question_info.question_type).equals("1")){
				ls_jradio.get(i).setVisible(true);
			}else{
				ls_checkbox.get(i).setVisible(true);
			}
		}
		
		// Restores the stored answer: one letter selects the matching radio button, while a list
		// such as "A,C," checks boxes 0 and 2. setSelected fires no action event, so this does not
		// call user_select_item again; the value "null" matches no letter and leaves all clear.
		for(int i=0; i <Integer.parseInt(ls_qi_Configuration.get(index).get(question_info.question_item_quantity)); i++){
			//單選
			if(ls_qi_Configuration.get(index).get(question_info.question_type).equals("0") || ls_qi_Configuration.get(index).get(question_info.question_type).equals("1")){
				if(ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("A") && i==0){
					ls_jradio.get(i).setSelected(true);
				}else if(ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("B") && i==1){
					ls_jradio.get(i).setSelected(true);
				}else if(ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("C") && i==2){
					ls_jradio.get(i).setSelected(true);
				}else if(ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("D") && i==3){
					ls_jradio.get(i).setSelected(true);
				}else if(ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("E") && i==4){
					ls_jradio.get(i).setSelected(true);
				}else if(ls_qi_Configuration.get(index).get(question_info.user_select_item).equals("F") && i==5){
					ls_jradio.get(i).setSelected(true);
				}
			}else{
				//複選
				for(int j=0; j<ls_qi_Configuration.get(index).get(question_info.user_select_item).split("\\,").length; j++){
					String temp = ls_qi_Configuration.get(index).get(question_info.user_select_item).split("\\,")[j];
					System.out.println("複選題 USER答案......:"+temp);
					if(temp.equals("A")){
						ls_checkbox.get(0).setSelected(true);
					}else if(temp.equals("B")){
						ls_checkbox.get(1).setSelected(true);
					}else if(temp.equals("C")){
						ls_checkbox.get(2).setSelected(true);
					}else if(temp.equals("D")){
						ls_checkbox.get(3).setSelected(true);
					}else if(temp.equals("E")){
						ls_checkbox.get(4).setSelected(true);
					}else if(temp.equals("F")){
						ls_checkbox.get(5).setSelected(true);
					}
				}
			}
		}
		
		// Display slot i gets label (A)..(F) and shows the stored option named by entry i of
		// order_item; the first label follows three line breaks, the others two.
		String questions_item_content ="";
		String abcdef= "";
		
		for(int i=0;i<Integer.parseInt(ls_qi_Configuration.get(index).get(question_info.question_item_quantity).toString());i++){
			System.out.println("使用者所選擇的選項:"+ls_qi_Configuration.get(index).get(question_info.user_select_item));
			if(i==0){
				abcdef = "<br /><br /><br />(A)";
			}else if(i==1){
				abcdef = "<br /><br />(B)";
			}else if(i==2){
				abcdef = "<br /><br />(C)";
			}else if(i==3){
				abcdef = "<br /><br />(D)";
			}else if(i==4){
				abcdef = "<br /><br />(E)";
			}else if(i==5){
				abcdef = "<br /><br />(F)";
			}
			if(ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i].equals("1")){
				questions_item_content = questions_item_content + abcdef + ls_qi_Configuration.get(index).get(question_info.item_1);
				// abcdef.split("\\(")[1] yields e.g. "A)", so the stored sign is "(A)"; with order
				// "3,1,2," slot 0 sets item_sign_3 to "(A)".
				ls_qi_Configuration.get(index).put(question_info.item_sign_1,"("+abcdef.split("\\(")[1]);
			}
			if(ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i].equals("2")){
				questions_item_content = questions_item_content + abcdef + ls_qi_Configuration.get(index).get(question_info.item_2);
				ls_qi_Configuration.get(index).put(question_info.item_sign_2,"("+abcdef.split("\\(")[1]);
			}
			if(ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i].equals("3")){
				questions_item_content = questions_item_content + abcdef + ls_qi_Configuration.get(index).get(question_info.item_3);
				ls_qi_Configuration.get(index).put(question_info.item_sign_3,"("+abcdef.split("\\(")[1]);
			}
			if(ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i].equals("4")){
				questions_item_content = questions_item_content + abcdef + ls_qi_Configuration.get(index).get(question_info.item_4);
				ls_qi_Configuration.get(index).put(question_info.item_sign_4,"("+abcdef.split("\\(")[1]);
			}
			if(ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i].equals("5")){
				questions_item_content = questions_item_content + abcdef + ls_qi_Configuration.get(index).get(question_info.item_5);
				ls_qi_Configuration.get(index).put(question_info.item_sign_5,"("+abcdef.split("\\(")[1]);
			}
			if(ls_qi_Configuration.get(index).get(question_info.order_item).toString().split(",")[i].equals("6")){
				questions_item_content = questions_item_content + abcdef + ls_qi_Configuration.get(index).get(question_info.item_6);
				ls_qi_Configuration.get(index).put(question_info.item_sign_6,"("+abcdef.split("\\(")[1]);
			}
		}

		
		// "0", "1" and "2" map to their type labels; any other value shows an empty label.
		String qi_type = "";
		if(ls_qi_Configuration.get(index).get(question_info.question_type).toString().equals("0")){
			qi_type = "是非";
		}else if (ls_qi_Configuration.get(index).get(question_info.question_type).toString().equals("1")){
			qi_type = "選擇";
		}else if (ls_qi_Configuration.get(index).get(question_info.question_type).toString().equals("2")){
			qi_type = "複選";
		}
		question_type.setText(qi_type);
		
		// The editor shows the question text followed by the option block built above.
		editorPane.setText(ls_qi_Configuration.get(index).get(question_info.question) + questions_item_content);
		System.out.println("---------------配置完畢--------------");
		for(int i = 0 ;i<ls_qi_Configuration.size();i++){
			System.out.println("第"+i+"題"+ls_qi_Configuration.get(i));
		}
	}
	public void setMark(){
		/* get array count */
		int count_mark = 0;
		for(int i=0; i< ls_qi_Configuration.size(); i++){
			if(ls_qi_Configuration.get(i).get(question_info.checked).equals("true")){
				count_mark++;
			}
		}
		
		/* setting array */
		String[] check_mark = new String[count_mark+1];
		check_mark[0] = "　";
		int current_marking = 1;
		for(int i=0; i<ls_qi_Configuration.size(); i++){
			if(ls_qi_Configuration.get(i).get(question_info.checked).equals("true")){
				check_mark[current_marking] = ls_qi_Configuration.get(i).get(question_info.current_order);
				System.out.println("setting mark :"+check_mark[current_marking]+".");
				current_marking ++;
			}
		}
		cbx_check_mark.setModel(new DefaultComboBoxModel(check_mark));
	}
	
	/**
	 * Records an answer for question index and rebuilds the unanswered combo. For type "2" the
	 * passed letter is ignored and all checked boxes are joined, e.g. A and C give "A,C,".
	 * Clearing every box stores "null", so the question is unanswered again.
	 */
	public void user_select_item(int index,String abcdef){
		// Values are written only into the map at index, which is also the map ls_qi holds.
		String many_question = "";
		if(ls_qi_Configuration.get(index).get(question_info.question_type).equals("2")){
			for(int i=0; i<ls_checkbox.size();i++){
				if(ls_checkbox.get(i).isSelected()){
					many_question += ls_checkbox.get(i).getText()+",";
				}
			}
			abcdef = many_question.equals("") ? "null" : many_question;
		}
		ls_qi_Configuration.get(index).put(question_info.user_select_item, abcdef);
		System.out.println("使用者選擇的答案:"+ls_qi_Configuration.get(index).get(question_info.user_select_item));
		
		/* get count not yet question number */
		int yet_question = 0;
		for(int i=0; i< ls_qi_Configuration.size(); i++){
			if(ls_qi_Configuration.get(i).get(question_info.user_select_item).equals("null")){
				yet_question++;
			}
		}
		/* setting array not yet question number */
		String[] notyet_questions = new String[yet_question];
		int yet_question2 = 0;
		for(int i=0; i<ls_qi_Configuration.size(); i++){
			if(ls_qi_Configuration.get(i).get(question_info.user_select_item).equals("null")){
				notyet_questions[yet_question2] = ls_qi_Configuration.get(i).get(question_info.current_order);
				yet_question2 ++;
			}
		}
		cbx_not_yet.setModel(new DefaultComboBoxModel(notyet_questions));
	}
	
	/**
	 * Maps the five difficulty labels to levels 5 ("偏難") down to 1 ("偏易"); any other string gives
	 * 0.
	 */
	public int Difficulty (String difficulty){
		int _difficulty=0;
		if(difficulty.equals("偏難")){
			_difficulty = 5;
		}else if(difficulty.equals("稍偏難")){
			_difficulty = 4;
		}else if(difficulty.equals("常態")){
			_difficulty = 3;
		}else if(difficulty.equals("稍偏易")){
			_difficulty = 2;
		}else if(difficulty.equals("偏易")){
			_difficulty = 1;
		}
		return _difficulty;
	}

	/**
	 * Returns array_size distinct values in 1..range by retrying each draw until it is unused;
	 * array_size must not exceed range or the retry loop cannot finish.
	 */
	public int[] RandomQuestion(int array_size,int range){
		System.out.println("數量:"+array_size+"範圍:"+range);
		int[] radom_array = new int[array_size]; 
		Boolean checkReapt;
		for(int i=0; i<array_size; i++){
			checkReapt = true;
			while(checkReapt==true){
				// Math.random() lies in [0, 1), so temp lies in 1..range, e.g. range 3 and 0.5
				// give 1 + 1 = 2.
				int temp = (1+(int)(Math.random() * (range)));
				checkReapt = false;
				// Slot i still holds 0 while it is checked, which never equals a draw since draws
				// start at 1.
				for(int j=0 ; j<=i; j++ ){
					if(radom_array[j] == temp){
						checkReapt = true;
					}
				}
				if(checkReapt==false){
					radom_array[i]=temp;
				}
			}
			System.out.println(radom_array[i]);
		}
		return radom_array;
	}
}
