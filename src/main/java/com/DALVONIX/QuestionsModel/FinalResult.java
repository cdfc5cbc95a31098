/*
 * Builds and shows a read-only HTML score report for one finished practice run, then saves it and
 * can upload it. The constructor takes the main window and the list of answered questions, each a
 * map keyed by question_info, and walks that list several times. Those passes produce the total
 * from CountScore, which also hands the wrong questions back to the main window, a summary grid of
 * five questions per row, per-chapter percentages read from an H2 database, and a record of each
 * question with its options in shown order. The finished HTML goes to a JEditorPane and to
 * ./finalwork/finalresult.html, to a chosen local file when that checkbox is set, and to a server
 * on port 10101 when the IP checkbox is set. Each grading step compares option letters built by
 * answerLetters with the user's comma-separated selection joined into one string.
 */
package com.DALVONIX.QuestionsModel;

import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.util.util_h2;
import com.DALVONIX.Mocc;
import com.DALVONIX.QuestionsModel.PracticeModel.question_info;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * All the work happens in the constructor. After it returns, the only field that changes is
 * ls_error_question, which is filled by CountScore during construction.
 */
public class FinalResult extends JFrame {
	
	/**
	 * The main window supplies student data, the condition map, the checkboxes and the server
	 * address. It also receives the wrong-question list, and it is shown again by the retry
	 * button.
	 */
	Mocc mocc;
	/**
	 * Questions CountScore judged wrong, in list order. The constructor calls CountScore once, so
	 * the list handed to mocc holds this run's misses.
	 */
	List<Map<question_info, String>> ls_error_question = new ArrayList<Map<question_info, String>>();
	
	/**
	 * The path is relative to the working directory, so subject.h2.db is found only when the
	 * program runs from the folder that contains subject.
	 */
	final String subjectDir = "."+ File.separator +"subject";//資料庫目錄
	
	/**
	 * Used only by connectToSever, to stamp the upload body with the time the message is built.
	 */
	SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒");
	
	private static final long serialVersionUID = 8063801395461514942L;
	private JPanel contentPane;
	protected FinalResult finalresult;

	/**
	 * Create the frame.
	 */
	public FinalResult(Mocc main_page_info,List<Map<question_info, String>> ls_qi_Configuration) {
		mocc = main_page_info;
		// The anonymous listener below needs this reference, because inside it "this" means the
		// listener and not the frame.
		finalresult = this;
		setAlwaysOnTop(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);//使畫面關閉按鍵失效
		// setSize and setLocation below replace both the size and the position given here.
		setBounds(100, 100, 786, 648);
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(950,660);//修改UI介面大小
		// This centres the 950x660 frame. On a 1920x1080 screen, for example, it is placed at
		// ((1920-950)/2, (1080-660)/2) = (485, 210).
		setLocation((d.width - this.getWidth()) / 2, (d.height - this.getHeight()) / 2);
		
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every component must get explicit bounds, as the buttons and scroll
		// pane below do.
		contentPane.setLayout(null);
		
		JButton end = new JButton("結束");
		end.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This ends the whole JVM, not just this frame. Because the close box is disabled,
				// this button and the retry button are the only ways out.
				System.exit(0);
			}
		});
		end.setFont(new Font("新細明體", Font.PLAIN, 12));
		end.setBounds(674, 589, 87, 23);
		contentPane.add(end);
		
		JButton button = new JButton("再練習一次");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The report frame is only hidden, not disposed.
				mocc.setVisible(true);
				finalresult.setVisible(false);
			}
		});
		button.setFont(new Font("新細明體", Font.PLAIN, 12));
		button.setBounds(771, 589, 115, 23);
		contentPane.add(button);
		
		JScrollPane scrollPane = new JScrollPane(null);
		scrollPane.setBounds(10, 10, 914, 569);
		contentPane.add(scrollPane);
			
			//* 	Start外觀設定*******************		
		//內文設定
		JEditorPane editorPane = new JEditorPane(); // 用此物件show出 HTML格式
		// 設定要show出的內容
		editorPane.setText("");
		editorPane.setEditable(false);
		// The content type is set before the report text is given at the end of the constructor,
		// so that text is parsed as HTML rather than shown as plain text.
		editorPane.setContentType("text/html");
		scrollPane.setViewportView(editorPane);
		
		StringBuffer buf=new StringBuffer();
		buf.append("<html>");
		buf.append("<head></head>");
		buf.append("<body topmargin=0 leftmargin=0 rightmargin=0 font-size:16px>");
		buf.append("<center>");
		buf.append("<h3 style='font-family: "+"標楷體"+"; font-size: "+"28px"+"; color: Brown'>"+main_page_info.getSubject()+" 成績單"+"<h3>");
		buf.append("</center>");
		String logo = "<image src='./MOCCLOGO_S.jpg' align=right>";
		String logo2 = null;
		try {
			// Every "./" is replaced by a file URL built from the canonical working directory and
			// a backslash, so the logo is loaded from MOCCLOGO_S.jpg in the working directory. If
			// getCanonicalPath fails, logo2 stays null and StringBuffer.append writes the text
			// "null".
			logo2 = logo.replace("./", "file:///"+new File("./").getCanonicalPath()+"\\");
		} catch (IOException e) {
			e.printStackTrace();
		}
		buf.append(logo2);
		buf.append("<table>");
		buf.append("<tr>");
		buf.append("<td align=right>"+"考生姓名:"+"</td>");
			buf.append("<td><font color=blue>"+" "+main_page_info.getStudentName()+"</font>"+"</td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>"+"生日:"+"</td>");
			buf.append("<td><font color=blue>"+" "+main_page_info.getYear()+"年"+""+main_page_info.getMonth()+"月"+""+main_page_info.getDay()+"日"+"</font>"+" </td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>"+"身分證字號:"+"</td>");
			buf.append("<td><font color=blue>"+" "+main_page_info.getIdentity()+"</font>"+"</td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>"+"受測時間:"+"</td>");
			buf.append("<td><font color=blue>"+" "+main_page_info.getTestTime()+"</font>"+"</td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>"+"總分:"+"</td>");
			// The division is done in float. For example, 30 questions gives 1000/30 = 33.33 for
			// each correct answer. A quantity of 0 gives Infinity, and non-numeric text throws
			// NumberFormatException.
			float score = 1000f/(Integer.parseInt(main_page_info.getConditionMap().get("QUESTION_QUANTITY")));
			// CountScore is called while the HTML is being built, and it also fills
			// ls_error_question and passes that list to mocc.
			buf.append("<td><font color=red>"+" "+CountScore(ls_qi_Configuration,score)+"</font>"+"</b></td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>"+"使用時間:");
		buf.append("</th>");
		// getUseTime is split into minutes and zero-padded seconds. For example, 125 gives 2 and
		// 5, shown as "2:05".
		int minute = main_page_info.getUseTime()/60;
		int second = main_page_info.getUseTime()%60;
			buf.append("<td><font color=red>"+" "+minute+":"+String.format("%02d", second)+"</font>");
		buf.append("</td>");
		buf.append("</tr>");
		buf.append("</table>");
		buf.append("<a name=total>");
		buf.append("<hr>");
		buf.append("<h2 color=brown>成績總表</h2>");
		buf.append("</a>");
		
		buf.append("<table style='font-size: 12px' width=100%>");
		buf.append("<tr>");
			buf.append("<th bgcolor=black><font color=white>"+"題號"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"作答"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"答案"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"題號"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"作答"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"答案"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"題號"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"作答"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"答案"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"題號"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"作答"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"答案"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"題號"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"作答"+"</th>");
			buf.append("<th bgcolor=black><font color=white>"+"答案"+"</th>");
		buf.append("</tr>");
		// count_row is the number of extra rows after the first. For example, 12 questions give
		// 12/5 = 2, so there are three rows holding 5, 5 and 2 questions. 5 or fewer questions
		// give one row.
		int count_row = 0;
		int count_questions = 0;
		if(ls_qi_Configuration.size() > 5){
			count_row = ls_qi_Configuration.size()/5;
		}
		int question_order = 1;
		// The loop runs count_row+1 times. When the size is an exact multiple of 5 above 5, such
		// as 10, the last pass finds no questions left and emits an empty row.
		for(int i = 0;i<=count_row;i++){
			buf.append("<tr>");
				for(int j=0;j<5;j++){
					// This guard stops a short last row from reading past the end of the list.
					// count_questions is the running index into ls_qi_Configuration.
					if(ls_qi_Configuration.size()>count_questions){
						// The link targets the anchor named question_order in the record section
						// below, where each question gets the anchor i+1.
						buf.append("<td align=center bgcolor=blue><font color=white><a href=#"+question_order+" style='color: white'>"+(count_questions+1)+"</a></font></td>");
				
							//拆開**********************************************************************************
							String answer_item = "";
							// The answer field holds comma-separated option numbers. Each of "1"
							// to "6" appends that option's sign, and any other value adds nothing.
							for(int k=0;k<ls_qi_Configuration.get(count_questions).get(question_info.answer).toString().split("\\,").length;k++){
								String temp = ls_qi_Configuration.get(count_questions).get(question_info.answer).toString().split("\\,")[k];
								System.out.println("拆解answer 答案:"+temp);
								if(temp.equals("1")){
									answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_1);
								}
								else if(temp.equals("2")){
									answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_2);
								}
								else if(temp.equals("3")){
									answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_3);
								}
								else if(temp.equals("4")){
									answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_4);
								}
								else if(temp.equals("5")){
									answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_5);
								}
								else if(temp.equals("6")){
									answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_6);
								}
							}
							//取()內的值作為比對**********************************************************************
							String user_answer = "";
							// The letters of the signs from the first "(" on, in A..F order, are the
							// comparison key; for example "(C)(A)" gives "AC". Text with no "(" throws
							// StringIndexOutOfBoundsException.
							answer_item = answerLetters(answer_item.substring(answer_item.indexOf("(")));
							// The selection is joined without commas. For example, "A,C" becomes
							// "AC", and the stored text "null" stays "null".
							for(int k=0;k<ls_qi_Configuration.get(count_questions).get(question_info.user_select_item).toString().split("\\,").length;k++){
								user_answer += ls_qi_Configuration.get(count_questions).get(question_info.user_select_item).toString().split("\\,")[k];
							}
							System.out.println("作答及顏色，第"+count_questions+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item);
							
							//使用者答案也為null，表示未做答，則顯示白色
							String answer_color = "yellow";
							// The literal text "null" means the question was not answered. It is
							// shown as an empty cell and counts as not correct.
							if(user_answer.equals("null")){
								user_answer = "";
								answer_color = "white";
							}
							//使用者答案跟正確答案不同，表示錯，則顯示白色
							else if(!user_answer.equals(answer_item)){
								answer_color = "white";
							}
							//使用者答案跟正確答案相同，表示對，則顯示黃色
							else if(user_answer.equals(answer_item)){
								answer_color = "yellow";
							}
								buf.append("<td align=center bgcolor="+answer_color+">"+user_answer+"</td>");
								buf.append("<td align=center bgcolor="+answer_color+">"+answer_item+"</td>");
							// Both counters advance together, so each grid cell's number and its
							// link target stay equal.
							count_questions++;
							question_order++;//超連結用位移
							
						}
				}
			buf.append("</tr>");
		}
		buf.append("</table>");
		buf.append("<hr>");
		buf.append("<h2 color=brown>各類知識得分統計</h2>");
		buf.append("<table width='100%'>");
		// With the all-chapters value, every active chapter of the subject gets a row. Otherwise
		// only the chapter named in the condition map gets one.
		if (main_page_info.getConditionMap().get("CHAPTER").equals("所有單元練習")){
			// util_h2 is obtained through getInstance. The file path is set before connetAccessDB,
			// and the connection is closed after the query block.
			util_h2 db = util_h2.getInstance();
			db.setSavedFilePathAndName(subjectDir + File.separator + "subject.h2.db");
			
			db.connetAccessDB();
			//查詢subject_name
			try {
				// Single quotes in the subject name are doubled so that the name stays inside the
				// SQL string literal.
				ResultSet rs_si = db.Query("select * from subject_info where si_name = '"+String.valueOf(main_page_info.getSubject()).replace("'", "''")+"'");
				if(rs_si.next()){
					//取出其科目下所有章節
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '"+rs_si.getString("si_id")+"' and ci_deleted = "+0+"");
					//取出單元及算出所佔百分比
					while(rs_ci.next()){
						buf.append("<TR>");
							buf.append("<TD align=right bgcolor=black height=14><font color=white style='font-size: 16px'>"+rs_ci.getString("ci_name")+"</font></TD>");
							buf.append("<TD ALIGN=LEFT width=300 style='font-size: 16px'>");
								//算出answer跟user_answer正確情況
								int count_ci = 0;//各單元的總題數
								int correct_answer = 0;//各單元的答對題數
								for(int i = 0;i<ls_qi_Configuration.size();i++){
									// Questions are matched to a chapter by comparing their ci_id
									// text with the chapter's ci_id column. A question whose ci_id
									// is null throws NullPointerException here.
									if(ls_qi_Configuration.get(i).get(question_info.ci_id).equals(rs_ci.getString("ci_id"))){
										count_ci++;
										//拆開**********************************************************************************
										String answer_item = "";
										for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
											String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
											
											System.out.println("拆解answer 答案:"+temp);
											if(temp.equals("1")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);
											}
											else if(temp.equals("2")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);
											}
											else if(temp.equals("3")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);
											}
											else if(temp.equals("4")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);
											}
											else if(temp.equals("5")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);
											}
											else if(temp.equals("6")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);
											}
										}
										//取()內的值作為比對**********************************************************************
										String user_answer = "";
										answer_item = answerLetters(answer_item.substring(answer_item.indexOf("(")));
										for(int k=0;k<ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,").length;k++){
											user_answer += ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,")[k];
										}
										
										System.out.println("各類統計比對，第"+i+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item+".");
			
										//與正確答案相同則答對
										if(user_answer.equals(answer_item)){
											correct_answer++;
										}
										
										
									}
								}
							int score_percent = 0;//各單元的百分比
							if(count_ci == 0){
								score_percent = 0;
							}else{
								// The percentage is rounded up. For example, 2 correct of 3 gives
								// 66.67, which becomes 67. A chapter with no questions stays at 0
								// instead of dividing by zero.
								score_percent = (int) Math.ceil((float)correct_answer/(float)count_ci*100.0);
							}
							System.out.println("("+correct_answer+"/"+count_ci+")*"+100);
							System.out.println(rs_ci.getString("ci_name")+",所占百分比:"+score_percent);
							// The blue bar's width is score_percent percent of its 300-wide cell.
							buf.append("<TABLE bgcolor=Blue height=5 width='"+score_percent+"%'"+">");
								buf.append("<TR>");
									buf.append("<TD style='font-size: 16px'></TD>");
								buf.append("<TR>");
								buf.append("</TABLE>");
							buf.append("</TD>");
							buf.append("<TD width=50 style='font-size: 16px'>"+score_percent+"%</TD>");
							buf.append("<TD width=10 style='font-size: 16px'>"+correct_answer+"</td>");
							buf.append("<td width=5 style='font-size: 16px'>/</td>");
							buf.append("<td width=10 style='font-size: 16px'>"+count_ci+"</TD>");
							
						buf.append("</TR>");
					}
				}
			} catch (SQLException e) {
				// After an SQLException only the stack trace is printed. The connection is still
				// closed, because closeConnection follows the try block.
				e.printStackTrace();
			}
			db.closeConnection();
		}
		else{
			util_h2 db = util_h2.getInstance();
			db.setSavedFilePathAndName(subjectDir + File.separator + "subject.h2.db");
			
			db.connetAccessDB();
			//查詢subject_name
			try {
				ResultSet rs_si = db.Query("select * from subject_info where si_name = '"+String.valueOf(main_page_info.getSubject()).replace("'", "''")+"'");
				if(rs_si.next()){
					//取出其科目下所選擇的章節
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '"+rs_si.getString("si_id")+"' and ci_name = '"+String.valueOf(main_page_info.getConditionMap().get("CHAPTER")).replace("'", "''")+"' and ci_deleted = "+0+"");
					//取出單元及算出所佔百分比
					if(rs_ci.next()){
								//算出answer跟user_answer正確情況
								int count_ci = 0;//各單元的總題數
								int correct_answer = 0;//各單元的答對題數
								for(int i = 0;i<ls_qi_Configuration.size();i++){
									if(ls_qi_Configuration.get(i).get(question_info.ci_id).equals(rs_ci.getString("ci_id"))){
										count_ci++;
										//拆開**********************************************************************************
										String answer_item = "";
										for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
											String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
											
											System.out.println("拆解answer 答案:"+temp);
											if(temp.equals("1")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);
											}
											else if(temp.equals("2")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);
											}
											else if(temp.equals("3")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);
											}
											else if(temp.equals("4")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);
											}
											else if(temp.equals("5")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);
											}
											else if(temp.equals("6")){
												answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);
											}
										}
										//取()內的值作為比對**********************************************************************
										String user_answer = "";
										answer_item = answerLetters(answer_item.substring(answer_item.indexOf("(")));
										for(int k=0;k<ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,").length;k++){
											user_answer += ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,")[k];
										}
										
										System.out.println("各類統計比對，第"+i+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item+".");
			
										//與正確答案相同則答對
										if(user_answer.equals(answer_item)){
											correct_answer++;
										}
										
										
									}
								}
							int score_percent = 0;//各單元的百分比
							if(count_ci == 0){
								score_percent = 0;
							}else{
								score_percent = (int) Math.ceil((float)correct_answer/(float)count_ci*100.0);
							}
							buf.append("<TR>");
								buf.append("<TD align=right bgcolor=black height=10px ><font color=white style='font-size: 16px'>"+main_page_info.getConditionMap().get("CHAPTER")+"</font></TD>");
								buf.append("<TD ALIGN=LEFT width=300 style='font-size: 16px'>");
								// Here the width has no "%", so the bar is score_percent pixels
								// wide. For example, 67 gives a 67-pixel bar inside the 300-wide
								// cell.
								buf.append("<TABLE bgcolor=Blue height=14 width='"+score_percent+"'"+">");
									buf.append("<TR>");
										buf.append("<TD style='font-size: 16px'></TD>");
									buf.append("<TR>");
									buf.append("</TABLE>");
								buf.append("</TD>");
								buf.append("<TD width=50 style='font-size: 16px'>"+score_percent+"%</TD>");
								buf.append("<TD width=10 style='font-size: 16px'>"+correct_answer+"</td>");
								buf.append("<td width=5 style='font-size: 16px'>/</td>");
								// The denominator shown here is the QUESTION_QUANTITY condition
								// text, not count_ci.
								buf.append("<td width=10 style='font-size: 16px'>"+main_page_info.getConditionMap().get("QUESTION_QUANTITY")+"</TD>");
								
							buf.append("</TR>");
						}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			db.closeConnection();
					
		}
		buf.append("</table>");
		buf.append("</tr>");
		buf.append("<hr>");
		buf.append("<h2 color=brown>作答紀錄</h2>");
		// One block per question, in list order. Each block starts with an O or X image and ends
		// with a link back to the #total anchor.
		for(int i=0;i<ls_qi_Configuration.size();i++){
			//拆開**********************************************************************************
			
			String answer_item = "";
			// The signs of all listed option numbers are appended, then their letters are put in
			// A..F order inside one pair of parentheses, for example "(BCD)".
			for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
				String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);
				}
				else if(temp.equals("2")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);
				}
				else if(temp.equals("3")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);
				}
				else if(temp.equals("4")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);
				}
				else if(temp.equals("5")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);
				}
				else if(temp.equals("6")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);
				}
			}
		
			// The letters are wrapped in one pair of parentheses. For example, answer "2,3" with
			// signs "(B)" and "(C)" gives "(BC)".
			answer_item = "(" + answerLetters(answer_item) + ")";
			System.out.println("第"+i+"題，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			String user_select_answer = ls_qi_Configuration.get(i).get(question_info.user_select_item);
			// A blank selection is shown instead of the literal "null".
			if(user_select_answer.equals("null")){
				user_select_answer = "";
			}
			String A = null;
			String B = null;
			String C = null;
			String D = null;
			String E = null;
			String F = null;
			// order_item lists the option numbers in shown order, and position 0 to 5 fills A to
			// F. For example, "3,1,2" makes A item_3, B item_1 and C item_2. Positions beyond the
			// sixth are read and ignored.
			for(int question_item_quantity=0;question_item_quantity<ls_qi_Configuration.get(i).get(question_info.order_item).split(",").length;question_item_quantity++){
				String temp_order_item = ls_qi_Configuration.get(i).get(question_info.order_item).split(",")[question_item_quantity];
				System.out.println("ls_qi_Configuration.get(i).get(question_info.order_item).split(',')["+question_item_quantity+"] : "+temp_order_item);
				if(question_item_quantity == 0){
					if(temp_order_item.equals("1")){
						A = ls_qi_Configuration.get(i).get(question_info.item_1);
					}
					if(temp_order_item.equals("2")){
						A = ls_qi_Configuration.get(i).get(question_info.item_2);
					}
					if(temp_order_item.equals("3")){
						A = ls_qi_Configuration.get(i).get(question_info.item_3);
					}
					if(temp_order_item.equals("4")){
						A = ls_qi_Configuration.get(i).get(question_info.item_4);
					}
					if(temp_order_item.equals("5")){
						A = ls_qi_Configuration.get(i).get(question_info.item_5);
					}
					if(temp_order_item.equals("6")){
						A = ls_qi_Configuration.get(i).get(question_info.item_6);
					}
					System.out.println(A);
				}
				else if(question_item_quantity == 1){
					if(temp_order_item.equals("1")){
						B = ls_qi_Configuration.get(i).get(question_info.item_1);
					}
					if(temp_order_item.equals("2")){
						B = ls_qi_Configuration.get(i).get(question_info.item_2);
					}
					if(temp_order_item.equals("3")){
						B = ls_qi_Configuration.get(i).get(question_info.item_3);
					}
					if(temp_order_item.equals("4")){
						B = ls_qi_Configuration.get(i).get(question_info.item_4);
					}
					if(temp_order_item.equals("5")){
						B = ls_qi_Configuration.get(i).get(question_info.item_5);
					}
					if(temp_order_item.equals("6")){
						B = ls_qi_Configuration.get(i).get(question_info.item_6);
					}
					System.out.println(B);
				}
				else if(question_item_quantity == 2){
					if(temp_order_item.equals("1")){
						C = ls_qi_Configuration.get(i).get(question_info.item_1);
					}
					if(temp_order_item.equals("2")){
						C = ls_qi_Configuration.get(i).get(question_info.item_2);
					}
					if(temp_order_item.equals("3")){
						C = ls_qi_Configuration.get(i).get(question_info.item_3);
					}
					if(temp_order_item.equals("4")){
						C = ls_qi_Configuration.get(i).get(question_info.item_4);
					}
					if(temp_order_item.equals("5")){
						C = ls_qi_Configuration.get(i).get(question_info.item_5);
					}
					if(temp_order_item.equals("6")){
						C = ls_qi_Configuration.get(i).get(question_info.item_6);
					}
					System.out.println(C);
				}
				else if(question_item_quantity == 3){
					if(temp_order_item.equals("1")){
						D = ls_qi_Configuration.get(i).get(question_info.item_1);
					}
					if(temp_order_item.equals("2")){
						D = ls_qi_Configuration.get(i).get(question_info.item_2);
					}
					if(temp_order_item.equals("3")){
						D = ls_qi_Configuration.get(i).get(question_info.item_3);
					}
					if(temp_order_item.equals("4")){
						D = ls_qi_Configuration.get(i).get(question_info.item_4);
					}
					if(temp_order_item.equals("5")){
						D = ls_qi_Configuration.get(i).get(question_info.item_5);
					}
					if(temp_order_item.equals("6")){
						D = ls_qi_Configuration.get(i).get(question_info.item_6);
					}
					System.out.println(D);
				}
				else if(question_item_quantity == 4){
					if(temp_order_item.equals("1")){
						E = ls_qi_Configuration.get(i).get(question_info.item_1);
					}
					if(temp_order_item.equals("2")){
						E = ls_qi_Configuration.get(i).get(question_info.item_2);
					}
					if(temp_order_item.equals("3")){
						E = ls_qi_Configuration.get(i).get(question_info.item_3);
					}
					if(temp_order_item.equals("4")){
						E = ls_qi_Configuration.get(i).get(question_info.item_4);
					}
					if(temp_order_item.equals("5")){
						E = ls_qi_Configuration.get(i).get(question_info.item_5);
					}
					if(temp_order_item.equals("6")){
						E = ls_qi_Configuration.get(i).get(question_info.item_6);
					}
					System.out.println(E);
				}
				else if(question_item_quantity == 5){
					if(temp_order_item.equals("1")){
						F = ls_qi_Configuration.get(i).get(question_info.item_1);
					}
					if(temp_order_item.equals("2")){
						F = ls_qi_Configuration.get(i).get(question_info.item_2);
					}
					if(temp_order_item.equals("3")){
						F = ls_qi_Configuration.get(i).get(question_info.item_3);
					}
					if(temp_order_item.equals("4")){
						F = ls_qi_Configuration.get(i).get(question_info.item_4);
					}
					if(temp_order_item.equals("5")){
						F = ls_qi_Configuration.get(i).get(question_info.item_5);
					}
					if(temp_order_item.equals("6")){
						F = ls_qi_Configuration.get(i).get(question_info.item_6);
					}
					System.out.println(F);
				}
			}
			
			String bigX = "<image src='./x.gif' align=right>";
			String bigO = "<image src='./o.gif' align=right>";
			String top = "<image src='./arrow.gif'>";
			String bigX2 = null;
			String bigO2 = null;
			String top2 = null;
			try {
				// The image paths are built the same way as the logo, but from the img folder
				// under the working directory.
				bigX2 = bigX.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
				bigO2 = bigO.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
				top2 = top.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("第"+i+"題，判斷是否需要show出紅XX，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			// The selection with commas removed is wrapped in parentheses and compared. For
			// example, "A,C" gives "(AC)". An unanswered "null" gives "(null)", which never
			// matches, so the X image is shown.
			if(answer_item.equals("("+ls_qi_Configuration.get(i).get(question_info.user_select_item).replace(",", "")+")")){
				buf.append("<p><a name="+(i+1)+"></a>"+bigO2);
			}
			else{
				buf.append("<p><a name="+(i+1)+"></a>"+bigX2);
			}
			buf.append("<table>");
				buf.append("<tr>");
					buf.append("<td nowrap valign=top align=left style='font-size: 13px'>"+"( "+user_select_answer+" )"+(i+1)+".</td>");
					buf.append("<td valign=top align=left style='font-size: 13px'>"+ls_qi_Configuration.get(i).get(question_info.question)+"</td>");
				buf.append("</tr>");
			buf.append("</table>");
			buf.append("<table>");
				buf.append("<tr>");
					buf.append("<td nowrap valign=top align=left>");
						buf.append("<table>");
							// question_item_quantity sets how many option rows are printed.
							// Indices 0 to 5 take the letter and text filled above, and a larger
							// index leaves both null.
							for(int j=0;j<Integer.parseInt(ls_qi_Configuration.get(i).get(question_info.question_item_quantity));j++){
								String temp_sign = null;
								String temp_item = null;
								if(j==0){
									temp_sign = "A";
									temp_item = A;
								}
								else if(j==1){
									temp_sign = "B";
									temp_item = B;
								}
								else if(j==2){
									temp_sign = "C";
									temp_item = C;
								}
								else if(j==3){
									temp_sign = "D";
									temp_item = D;
								}
								else if(j==4){
									temp_sign = "E";
									temp_item = E;
								}
								else if(j==5){
									temp_sign = "F";
									temp_item = F;
								}
								buf.append("<tr>");
									buf.append("<td width=50></td>");
									buf.append("<td style='font-size: 13px'>("+temp_sign+")</td>");
									buf.append("<td style='font-size: 13px'>"+temp_item+"</td>");
								buf.append("<tr>");
								
							}
						buf.append("</table>");
				buf.append("</tr>");
			buf.append("</table>");
			buf.append("<table border=0 cellspacing=0 cellpadding=0>");
				buf.append("<tr>");
					buf.append("<td bgcolor=#CCCCCC color=white width=620>"+"正確答案："+answer_item+"</td>");
					// The arrow links to the anchor named total, placed just before the summary
					// grid.
					buf.append("<td bgcolor=#CCCCCC><a href='#total'>"+top2+"</a></td>");
				buf.append("</tr>");
			buf.append("</table>");
		}
		buf.append("</body>");
		buf.append("</html>");
		
		// The page is rendered in one step, after the whole report has been built.
		editorPane.setText(buf.toString());		
		
		// final_score only prints to standard output, and it changes no state.
		final_score(ls_qi_Configuration);//列印與正確答案的比對結果
		
		//儲存答案
		try {
			System.out.println("everytime save temp >> file save path: ./finalwork/finalresult.html");
			// This path is relative to the working directory and is overwritten on every report.
			// If the finalwork folder is missing, the IOException is printed and nothing is saved.
			FileWriter filewriter = new FileWriter("./finalwork/finalresult.html");
			BufferedWriter bufferedWriter = new BufferedWriter(filewriter);
			bufferedWriter.write(buf.toString());
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//儲存檔案副本至local端，選取才儲存
		if(main_page_info.getCheckbox_SaveLocal().isSelected()){
			try {
					System.out.println("儲存至local..");
					
					// The folder is the parent of the chosen path. ".html" is added to the chosen
					// path when writing.
					File folder = main_page_info.getFile_LocalSave().getAbsoluteFile().getParentFile();
					folder.mkdirs();
					
					System.out.println("file name :"+main_page_info.getFile_LocalSave().getName());
					System.out.println("file save path:"+main_page_info.getFile_LocalSave().getPath()+".html");
					// ".html" is appended to the chosen path itself. For example, a chosen path of
					// report gives report.html in the folder created above.
					FileWriter filewriter_L = new FileWriter(main_page_info.getFile_LocalSave().getPath()+".html");
					BufferedWriter bufferedWriter_L = new BufferedWriter(filewriter_L);
					bufferedWriter_L.write(buf.toString());
					bufferedWriter_L.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		// The upload comes last, so the files above are already written even when the upload
		// fails.
		if(mocc.getChckbxIp().isSelected()){
			checkServerConnect(buf.toString());
		}
	}//--finalresult method終止
	
	public void checkServerConnect(String HTML){
		try {
			// This plain socket only checks that something is listening on port 10101. If nothing
			// answers, the constructor throws IOException, and the socket is closed at once.
			Socket cs = new Socket(InetAddress.getByName(mocc.getIp()), 10101);

			cs.close();
			// A false result from the MINA connect is turned into an IOException, so it reaches
			// the same error dialog and retry path as a refused socket.
			if(!connectToSever(HTML))
				throw new IOException("connect failed");
			
			// This success dialog follows the reachability check and the MINA connect; a write
			// that fails afterwards is reported by ClientSessionHandler.exceptionCaught.
			JOptionPane.showConfirmDialog(
					mocc,
					"成績上傳成功！",
					"成功", JOptionPane.DEFAULT_OPTION);
		} catch (UnknownHostException e1) {
			// UnknownHostException is a subclass of IOException, so this catch must stay before
			// the IOException catch to give its own message.
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(
					mocc,
					"找不到主機端，成績無法上傳至主機。",
					"錯誤", JOptionPane.DEFAULT_OPTION);
			
			UploadScore("error",HTML);
		} catch (IOException e1) {
			e1.printStackTrace();
			
			JOptionPane.showConfirmDialog(
					mocc,
					"無法連至伺服器，成績無法上傳至主機。",
					"錯誤", JOptionPane.DEFAULT_OPTION);
			
			// Each failure leads to the retry dialog. A retry calls checkServerConnect again, so
			// repeated failures nest calls rather than loop.
			UploadScore("error",HTML);
		}
	}
	
	public void UploadScore(String type,String HTML)
	{
		// type must be exactly "succese" or "error"; checkServerConnect passes "error".
		// Anything else does nothing.
		if (type.equals("succese")) {
			// This path skips both the reachability check and the dialogs, and it ignores whether
			// the connect succeeded.
			connectToSever(HTML);
		} else if (type.equals("error")) {
			Object[] stringArray = { "再上傳一次", "關閉" };
			int ans = JOptionPane.showOptionDialog(mocc, "上傳失敗！", "失敗",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
					null, stringArray, stringArray[0]);
			// 0 is the first button, the retry one. The second button, or closing the dialog
			// (which returns -1), ends the upload attempts.
			if (ans == 0) {
				checkServerConnect(HTML);
			}

		}

	}
	
	// 選項代號（如 "(C)(A)"）的字母依 A..F 排列，例如 "AC"；成績頁共用此比對鍵
	static String answerLetters(String signs) {
		// Letters are tested in fixed A to F order, so the result does not depend on sign order
		// and repeats collapse. For example, "(C)(A)(C)" gives "AC", and a combined "(AC)" matches
		// neither "(A)" nor "(C)", so it gives "".
		String letters = "";
		for (char c = 'A'; c <= 'F'; c++) if (signs.contains("(" + c + ")")) letters += c;
		return letters;
	}

	/**
	 * One handler is made per upload and carries the single message it sends. MINA calls it on its
	 * own I/O threads, not the Swing thread.
	 */
	public class ClientSessionHandler extends IoHandlerAdapter {
		private Object msg;
	
		public ClientSessionHandler(Object msg) {
			this.msg = msg;
		}
	
		@Override
		public void sessionOpened(IoSession session) throws Exception {
			// The message is written as soon as the session opens, which is why connectToSever
			// only has to connect.
			session.write(msg);
		}
	
		@Override
		public void messageReceived(IoSession session, Object message)
				throws Exception {
			// Any reply is expected to be a Message. Its body is only printed, and it does not
			// affect the success dialog.
			Message rm = (Message) message;
			System.out.println("message is: " + rm.getMsgBody());
	
		}
	
		@Override
		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("session closed from Client");
		}
	
		// 当出现异常的时候要做的 操作，这里干脆将session关闭
		@Override
		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			cause.printStackTrace();
			session.close();
			// The dialog is queued on the Swing event thread because this callback runs on a MINA
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(mocc, "成績上傳失敗！", "失敗", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
	
	
	public boolean connectToSever(String HTML) {
		System.out.println(mocc.getIp()+"/"+10101);
		// A new connector and config are made for each upload, so no connection state is kept
		// between attempts.
		SocketConnector connector = new SocketConnector();
		SocketConnectorConfig config = new SocketConnectorConfig();
		// Connection attempts are given a timeout of 30. The serialization codec added next
		// encodes the Message object, and MessageClassLoader is supplied to its decoder.
		config.setConnectTimeout(30);
		config.getFilterChain().addLast(
				"codec",
				new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
		Message ms = new Message();
		final String Command = HTML;
		ms.setType(Message.msgType.UpdateHTML);
		// The body is the student name, identity number, subject and formatted time joined by "_".
		// The separator shown follows, then the full report HTML.
		ms.setMsgBody(mocc.getStudentName()//考生姓名
				+ "_" + mocc.getIdentity()//身分證字號
				+ "_" + mocc.getSubject()//科目
				+ "_" + sdfDateTime.format(new Date())//日期
				+ "○Ｇ８●" + Command);//成績單
		ConnectFuture cf = connector.connect(new InetSocketAddress(mocc.getIp(),10101),new ClientSessionHandler(ms), config);
		// join blocks the calling thread until the connect attempt finishes. isConnected then
		// reports only whether the connection opened, not whether the write later succeeded.
		cf.join();
		return cf.isConnected();
	}

	
	//計算總分
	public float CountScore(List<Map<question_info, String>> ls_qi_Configuration,float single_fraction){
		System.out.println("---------------開始計算成績------------");
		// The score is a float built from the count of correct questions times the per-question
		// value.
		float score = 0;
		//拆開**********************************************************************************
		
		String answer_item = "";
		int count_correct = 0;
		for(int k=0;k<ls_qi_Configuration.size();k++){
			for(int i=0;i<ls_qi_Configuration.get(k).get(question_info.answer).toString().split("\\,").length;i++){
				String temp = ls_qi_Configuration.get(k).get(question_info.answer).toString().split("\\,")[i];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){
					answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_1);
				}
				else if(temp.equals("2")){
					answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_2);
				}
				else if(temp.equals("3")){
					answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_3);
				}
				else if(temp.equals("4")){
					answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_4);
				}
				else if(temp.equals("5")){
					answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_5);
				}
				else if(temp.equals("6")){
					answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_6);
				}
			}
			//取()內的值作為比對**********************************************************************
			String user_answer = "";
			// Starting from the first "(" drops the bare letters left from the previous question.
			// For example, "AC(B)" becomes "(B)", which gives "B". If the signs contain no "(",
			// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
			answer_item = answerLetters(answer_item.substring(answer_item.indexOf("(")));
			// The selection is joined the same way as in the summary grid, so "A,C" is compared as
			// "AC" and an unanswered "null" never matches.
			for(int j=0;j<ls_qi_Configuration.get(k).get(question_info.user_select_item).toString().split("\\,").length;j++){
				user_answer += ls_qi_Configuration.get(k).get(question_info.user_select_item).toString().split("\\,")[j];
			}
			System.out.println("第"+k+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item);
			if(user_answer.equals(answer_item)){
				count_correct++;
			}
			else{
				// The question's map itself is added, not a copy built here.
				ls_error_question.add(ls_qi_Configuration.get(k));
			}
		}
		// The main window receives this frame's list object, so later additions through
		// ls_error_question are visible to it.
		mocc.setErrorQuestion(ls_error_question);
		
		// The score is rounded to two decimals. For example, with 30 questions (33.333334 each)
		// and 7 correct, 7 x 33.333334 x 100 = 23333.334, which rounds to 23333 and gives 233.33.
		// All 30 correct gives 1000.0.
		score = Math.round(count_correct*single_fraction*100)/100f;
		System.out.println("分數:"+count_correct+"X"+single_fraction+" = "+score);
		System.out.println("---------------結束計算成績------------");
		return score;
	}
	
	//測試
	public void final_score(List<Map<question_info, String>> ls_qi_Configuration){
		System.out.println("---------最後結果---------");
		// This method prints each question's selection beside an answer sign and returns nothing.
		String answer_item = "";
		for(int i=0;i<ls_qi_Configuration.size();i++){
			for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
				String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){
					// Here each sign replaces the previous one, so for a multi-option answer only
					// the sign of the last listed number is printed.
					answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_1);
				}
				else if(temp.equals("2")){
					answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_2);
				}
				else if(temp.equals("3")){
					answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_3);
				}
				else if(temp.equals("4")){
					answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_4);
				}
				else if(temp.equals("5")){
					answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_5);
				}
				else if(temp.equals("6")){
					answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_6);
				}
			}
			
			System.out.println("第"+i+"題，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			}
	}
	

}
