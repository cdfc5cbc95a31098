/*
 * Builds a candidate's end-of-test report as one HTML page and shows it in a read-only editor
 * inside a fixed-size frame. The constructor does all of the work in one pass over the
 * per-question maps: total score, a five-column answer grid, per-chapter or per-group percentages
 * read from the local H2 subject database, and a per-question record with O/X marks. The page is
 * always written to disk, optionally saved to a user-chosen file, and optionally uploaded.
 * Uploading goes through checkServerConnect, which probes the host and then calls connectToSever.
 * connectToSever sends two serialized MINA messages and relies on tatal_score, minute and second
 * being set by the constructor first.
 */
package com.DALVONIX.QuestionsModel;

import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.Server.Message.msgType;
import com.FENVATRA.util.util_h2;
import com.DALVONIX.Mocc;
import com.DALVONIX.QuestionsModel.ServerTestModel.question_info;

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

public class ServerTestFinalResult extends JFrame {
	private static final long serialVersionUID = 8063801395461514942L;
	private JPanel contentPane;
	/**
	 * Self-reference kept so the anonymous end-button listener can pass this frame as the dialog
	 * parent; inside the listener, plain this would be the listener.
	 */
	protected ServerTestFinalResult servertestfinalresult;
	/**
	 * Relative folder holding subject.h2.db, opened once for the category statistics and again in
	 * connectToSever for the subject lookup.
	 */
	final String subjectDir = "." + File.separator + "subject";
	/**
	 * Formats the upload timestamp that goes into the HTML message header built in connectToSever.
	 */
	SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒");
	Mocc mocc;
	/**
	 * Set once by the constructor through CountScore and later read by connectToSever for the
	 * score row, so uploads must follow construction.
	 */
	private float tatal_score;
	/**
	 * Elapsed test time split by the constructor for display and reused in the uploaded score row;
	 * 125 seconds gives minute 2, second 5, shown as "2:05".
	 */
	int minute = 0;
	int second = 0;
	/**
	 * Create the frame.
	 */
	public ServerTestFinalResult(final Mocc main_page_info,ServerTestModel tm,List<Map<question_info, String>> ls_qi_Configuration) {
		// Everything below runs on construction, so the report is built, saved and possibly
		// uploaded before the frame is shown.
		mocc = main_page_info;
		servertestfinalresult = this;
		setAlwaysOnTop(true);
		// Closing the window does nothing; the end button is the only way out, and it ends the
		// whole JVM.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		setBounds(100, 100, 786, 648);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		
		// This size replaces the one given by setBounds; the location then centres the frame, e.g.
		// a 1920x1080 screen gives (485, 210).
		setSize(950, 660);
		setLocation((d.width-getWidth())/2, (d.height-getHeight())/2);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JButton end = new JButton("結束");
		end.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog result is ignored: whatever the user clicks, the process exits right
				// after.
				JOptionPane.showConfirmDialog(servertestfinalresult,
						"辛苦了! 您已經完成測驗。", "訊息",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
		});
		end.setFont(new Font("新細明體", Font.PLAIN, 12));
		end.setBounds(780, 589, 87, 23);
		contentPane.add(end);
		
		JScrollPane scrollPane = new JScrollPane(null);
		scrollPane.setBounds(10, 10, 914, 569);
		contentPane.add(scrollPane);
		
		JEditorPane editorPane = new JEditorPane();
		editorPane.setText("");
		editorPane.setEditable(false);
		// The HTML content type makes the pane render buf as a page, including the internal #n
		// anchors used by the grid and the top-arrow links.
		editorPane.setContentType("text/html");
		scrollPane.setViewportView(editorPane);
		
		//set html format
		StringBuffer buf = new StringBuffer();
		buf.append("<html>");
		buf.append("<head></head>");
		buf.append("<body topmargin=0 leftmargin=0 rightmargin=0 font-size:16px>");
		
		buf.append("<center>");
		buf.append("<h3 style='font-family: 標楷體; font-size: 28px; color: Brown'>");
		buf.append(main_page_info.getTestSubject().getSelectedValue() + " 成績單");
		buf.append("<h3>");
		buf.append("</center>");
		String logo= "<image src='./MOCCLOGO_S.jpg'" + " align=right>";
		String logo2 = null;
		try {
			logo2 = logo.replace("./", "file:///"+new File("./").getCanonicalPath()+"\\");
		} catch (IOException e) {
			e.printStackTrace();
		}
		buf.append(logo2);
		buf.append("<table>");
		buf.append("<tr>");
		buf.append("<td align=right>考生姓名:</td>");
		buf.append("<td><font color=blue> "+main_page_info.getStudentName()+"</font></td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>生日:</td>");
		buf.append("<td><font color=blue> "+main_page_info.getYear()+"年"+main_page_info.getMonth()+"月"+main_page_info.getDay()+"日"+"</font> </td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>身分證字號:</td>");
		buf.append("<td><font color=blue> "+main_page_info.getIdentity()+"</font></td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>受測時間:</td>");
		buf.append("<td><font color=blue> "+main_page_info.getTestTime()+"</font></td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>總分:</td>");
		// Each question is worth an equal share of 1000, e.g. 40 questions gives 25 points each.
		// An empty list makes this float division infinite rather than throwing.
		float score = 1000f/ls_qi_Configuration.size();
		tatal_score = CountScore(ls_qi_Configuration,score);
		buf.append("<td><font color=red> "+tatal_score+"</font></b></td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td align=right>使用時間:");
		buf.append("</th>");
		// getUseTime is treated as seconds; the seconds part is zero-padded so 61 seconds shows
		// "1:01".
		minute = main_page_info.getUseTime()/60;
		second = main_page_info.getUseTime()%60;
		buf.append("<td><font color=red> "+minute+":"+String.format("%02d", second)+"</font>");
		buf.append("</td>");
		buf.append("</tr>");
		buf.append("</table>");
		
		buf.append("<a name=total>");
		buf.append("<hr>");
		buf.append("<h2 color=brown>成績總表</h2>");
		buf.append("</a>");
		buf.append("<table style='font-size: 12px' width=100%>");
			buf.append("<tr>");
			  buf.append("<th bgcolor=black><font color=white>題號</th>");
			  buf.append("<th bgcolor=black><font color=white>作答</th>");
			  buf.append("<th bgcolor=black><font color=white>答案</th>");
			  buf.append("<th bgcolor=black><font color=white>題號</th>");
			  buf.append("<th bgcolor=black><font color=white>作答</th>");
			  buf.append("<th bgcolor=black><font color=white>答案</th>");
			  buf.append("<th bgcolor=black><font color=white>題號</th>");
			  buf.append("<th bgcolor=black><font color=white>作答</th>");
			  buf.append("<th bgcolor=black><font color=white>答案</th>");
			  buf.append("<th bgcolor=black><font color=white>題號</th>");
			  buf.append("<th bgcolor=black><font color=white>作答</th>");
			  buf.append("<th bgcolor=black><font color=white>答案</th>");
			  buf.append("<th bgcolor=black><font color=white>題號</th>");
			  buf.append("<th bgcolor=black><font color=white>作答</th>");
			  buf.append("<th bgcolor=black><font color=white>答案</th>");
			buf.append("</tr>");
			
			int count_row=0;
			int count_questions=0;
			// Row count is size/5 plus one, because the loop below runs to count_row inclusive.
			// For example, 12 questions gives count_row 2 and rows of 5, 5 and 2 cells. Lists of
			// five or fewer questions use a single row.
			if(ls_qi_Configuration.size()>5){
				count_row=ls_qi_Configuration.size()/5;
			}
			int question_order=1;
				for(int i=0;i<=count_row;i++){
				buf.append("<tr>");
				for(int j=0;j<5;j++){
					if(ls_qi_Configuration.size()>count_questions){
						// Each number links to anchor #n, which the record section places before
						// question n, so question_order and count_questions stay equal here.
						buf.append("<td align=center bgcolor=blue><font color=white><a href=#"+question_order+" style='color: white'>"+(count_questions+1)+"</a></font></td>");
						
						String answer_item="";
						// The answer field is a comma-separated list of option numbers 1 to 6.
						// Each number is mapped to its item_sign_N text and concatenated; any
						// other value adds nothing. The same mapping is repeated in the category
						// statistics, the record section and CountScore.
						for(int k=0;k<ls_qi_Configuration.get(count_questions).get(question_info.answer).toString().split("\\,").length;k++){
							String temp = ls_qi_Configuration.get(count_questions).get(question_info.answer).toString().split("\\,")[k];
							System.out.println("拆解answer 答案:"+temp);
							if(temp.equals("1")){answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_1);}
							else if(temp.equals("2")){answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_2);}
							else if(temp.equals("3")){answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_3);}
							else if(temp.equals("4")){answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_4);}
							else if(temp.equals("5")){answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_5);}
							else if(temp.equals("6")){answer_item += ls_qi_Configuration.get(count_questions).get(question_info.item_sign_6);}
						}
						String user_answer = "";
						// Only the text from the first "(" onward is passed to answerLetters.
						// indexOf returning -1 would make substring throw, so the concatenated
						// signs must contain "(".
						answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
						// The user's selection is stored comma-separated, and the commas are
						// dropped so it can be compared directly with answerLetters output.
						for(int k=0;k<ls_qi_Configuration.get(count_questions).get(question_info.user_select_item).toString().split("\\,").length;k++){
							user_answer += (ls_qi_Configuration.get(count_questions).get(question_info.user_select_item).toString().split("\\,")[k]);
						}
						System.out.println("作答及顏色，第"+count_questions+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item);
						// Yellow marks a correct answer. The literal text "null" stands for an
						// unanswered question: it is blanked and coloured white like a wrong
						// answer.
						String answer_color="yellow";
						if(user_answer.equals("null")){
							user_answer="";
							answer_color="white";
						}
						else if(!user_answer.equals(answer_item)){
							answer_color="white";
						}
						else if(user_answer.equals(answer_item)){
							answer_color="yellow";
						}
						buf.append("<td align=center bgcolor="+answer_color+">"+user_answer+"</td>");
						buf.append("<td align=center bgcolor="+answer_color+">"+answer_item+"</td>");
						count_questions++;
						question_order++;
					}
				}
				buf.append("</tr>");
			}
			
		buf.append("</table>");
		
		buf.append("<hr>");
		buf.append("<h2 color=brown>各類知識得分統計</h2>");
		buf.append("<table width='100%'>");
		System.out.println("----------------開始各類知識得分統計(題目)----------------");
		// util_h2 is a shared instance, so the file path must be set and the connection opened
		// before querying, and it is closed after the statistics block.
		util_h2 db = util_h2.getInstance();
		db.setSavedFilePathAndName(subjectDir+File.separator+"subject.h2.db");
		db.connetAccessDB();
		try {
			// The selected subject's display text is split on "-" and its second part is used as
			// the subject name; a value without "-" throws ArrayIndexOutOfBoundsException here.
			ResultSet rs_si = db.Query("select * from subject_info where si_name = '"+main_page_info.getTestSubject().getSelectedValue().toString().split("-")[1]+"'");
			if(rs_si.next()){
				// si_group 0 groups statistics by chapter (chapter_info, matched on ci_id); any
				// other value groups them by question group (quest_group_info, matched on qgi_id).
				if(rs_si.getInt("si_group")==0){
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '"+rs_si.getString("si_id")+"'");
					while(rs_ci.next()){
						buf.append("<TR>");
						buf.append("<TD align=right bgcolor=black height=14><font color=white style='font-size: 16px'>"+rs_ci.getString("ci_name")+"</font></TD>");
						buf.append("<TD ALIGN=LEFT width=300 style='font-size: 16px'>");
						
						int count_ci=0;
						int correct_answer=0;
						for(int i=0;i<ls_qi_Configuration.size();i++){
							// Only questions whose ci_id equals this chapter's id are counted;
							// correctness uses the same answer-versus-selection comparison as the
							// grid.
							if(ls_qi_Configuration.get(i).get(question_info.ci_id).equals(rs_ci.getString("ci_id"))){
								count_ci++;
								String answer_item="";
								for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
									String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
									System.out.println("拆解answer 答案:"+temp);
									if(temp.equals("1")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);}
									else if(temp.equals("2")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);}
									else if(temp.equals("3")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);}
									else if(temp.equals("4")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);}
									else if(temp.equals("5")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);}
									else if(temp.equals("6")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);}
								}
								String user_answer = "";
								answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
								for(int k=0;k<ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,").length;k++){
									user_answer += (ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,")[k]);
								}
								System.out.println("各類統計比對，第"+i+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item+".");
								if(user_answer.equals(answer_item)){
									correct_answer++;
								}
							}
						}
						int score_percent=0;
						if(count_ci==0){
							score_percent = 0;
						}
						else{
							// Percent is rounded up, e.g. 7 correct of 9 gives 77.78, shown as 78.
							// A chapter with no questions shows 0 instead of dividing by zero.
							score_percent = (int) Math.ceil((float)correct_answer/count_ci*100.0);
						}
						System.out.println("("+correct_answer+"/"+count_ci+")*"+100);
						System.out.println(rs_ci.getString("ci_name")+",所占百分比:"+score_percent);
						// The bar is a nested table whose width is the percent of the 300-pixel
						// cell, so 0% draws an empty bar.
						buf.append("<TABLE bgcolor=Blue height=5 width='"+score_percent+"%'>");
						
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
				else{
					// Same layout and arithmetic as the chapter branch, but rows come from
					// question groups of this subject.
					ResultSet rs_qgi = db.Query("select * from quest_group_info where qgi_si_id = '"+rs_si.getString("si_id")+"'");
					while(rs_qgi.next()){
						buf.append("<TR>");
						buf.append("<TD align=right bgcolor=black height=14><font color=white style='font-size: 16px'>"+rs_qgi.getString("qgi_name")+"</font></TD>");
						buf.append("<TD ALIGN=LEFT width=300 style='font-size: 16px'>");
						
						int count_qgi=0;
						int correct_answer=0;
						for(int i=0;i<ls_qi_Configuration.size();i++){
							// Questions are matched on qgi_id, so a question is counted under at
							// most one group per row.
							if(ls_qi_Configuration.get(i).get(question_info.qgi_id).equals(rs_qgi.getString("qgi_id"))){
								count_qgi++;
								String answer_item="";
								for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
									String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
									System.out.println("拆解answer 答案:"+temp);
									if(temp.equals("1")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);}
									else if(temp.equals("2")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);}
									else if(temp.equals("3")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);}
									else if(temp.equals("4")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);}
									else if(temp.equals("5")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);}
									else if(temp.equals("6")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);}
								}
								String user_answer = "";
								answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
								for(int k=0;k<ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,").length;k++){
									user_answer += (ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,")[k]);
								}
								System.out.println("各類統計比對，第"+i+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item+".");
								if(user_answer.equals(answer_item)){
									correct_answer++;
								}
							}
						}
						int score_percent=0;
						if(count_qgi==0){
							score_percent = 0;
						}
						else{
							score_percent = (int) Math.ceil((float)correct_answer/count_qgi*100.0);
						}
						System.out.println("("+correct_answer+"/"+count_qgi+")*"+100);
						System.out.println(rs_qgi.getString("qgi_name")+",所占百分比:"+score_percent);
						buf.append("<TABLE bgcolor=Blue height=5 width='"+score_percent+"%'>");
						buf.append("<TR>");
						buf.append("<TD style='font-size: 16px'></TD>");
						buf.append("<TR>");
						buf.append("</TABLE>");
						buf.append("</TD>");
						buf.append("<TD width=50 style='font-size: 16px'>"+score_percent+"%</TD>");
						buf.append("<TD width=10 style='font-size: 16px'>"+correct_answer+"</td>");
						buf.append("<td width=5 style='font-size: 16px'>/</td>");
						buf.append("<td width=10 style='font-size: 16px'>"+count_qgi+"</TD>");
						buf.append("</TR>");
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs whether or not the queries threw, because SQLException is caught above; other
		// runtime exceptions would skip it.
		db.closeConnection();
		System.out.println("----------------結束各類知識得分統計(題目)----------------");
		buf.append("</table>");
		
		buf.append("</tr>");
		buf.append("<hr>");
		buf.append("<h2 color=brown>作答紀錄</h2>");
		// The record section lists every question with its mark, the stem, its options in the
		// order shown to the user, and the correct answer.
		for(int i=0;i<ls_qi_Configuration.size();i++){
			//answer
				String answer_item = "";
				for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
					String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
					System.out.println("拆解answer 答案:"+temp);
					if(temp.equals("1")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);}
					else if(temp.equals("2")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);}
					else if(temp.equals("3")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);}
					else if(temp.equals("4")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);}
					else if(temp.equals("5")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);}
					else if(temp.equals("6")){answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);}
				}
			// Here the whole concatenated sign text goes to answerLetters and is wrapped in
			// parentheses, matching the "(...)" form compared below.
			answer_item = "(" + FinalResult.answerLetters(answer_item) + ")";
			System.out.println("第"+i+"題，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			String user_select_answer = ls_qi_Configuration.get(i).get(question_info.user_select_item);
			// The literal text "null" means no selection and is shown as empty parentheses.
			if(user_select_answer.equals("null")){
				user_select_answer="";
			}
			
			// order_item gives the displayed option order, e.g. "3,1,2" puts item_3 under A,
			// item_1 under B and item_2 under C. Positions past the sixth are ignored and unset
			// letters stay null.
			String A=null;String B=null;String C=null;String D=null;String E=null;String F=null;
			for(int question_item_quantity=0;question_item_quantity<ls_qi_Configuration.get(i).get(question_info.order_item).split(",").length;question_item_quantity++){
				String temp_order_item = ls_qi_Configuration.get(i).get(question_info.order_item).split(",")[question_item_quantity];
				System.out.println("ls_qi_Configuration.get(i).get(question_info.order_item).split(',')["+question_item_quantity+"] : "+temp_order_item);
				if(question_item_quantity==0){
					if(temp_order_item.equals("1")){A=ls_qi_Configuration.get(i).get(question_info.item_1);}
					if(temp_order_item.equals("2")){A=ls_qi_Configuration.get(i).get(question_info.item_2);}
					if(temp_order_item.equals("3")){A=ls_qi_Configuration.get(i).get(question_info.item_3);}
					if(temp_order_item.equals("4")){A=ls_qi_Configuration.get(i).get(question_info.item_4);}
					if(temp_order_item.equals("5")){A=ls_qi_Configuration.get(i).get(question_info.item_5);}
					if(temp_order_item.equals("6")){A=ls_qi_Configuration.get(i).get(question_info.item_6);}
					System.out.println(A);
				}
				else if(question_item_quantity==1){
					if(temp_order_item.equals("1")){B=ls_qi_Configuration.get(i).get(question_info.item_1);}
					if(temp_order_item.equals("2")){B=ls_qi_Configuration.get(i).get(question_info.item_2);}
					if(temp_order_item.equals("3")){B=ls_qi_Configuration.get(i).get(question_info.item_3);}
					if(temp_order_item.equals("4")){B=ls_qi_Configuration.get(i).get(question_info.item_4);}
					if(temp_order_item.equals("5")){B=ls_qi_Configuration.get(i).get(question_info.item_5);}
					if(temp_order_item.equals("6")){B=ls_qi_Configuration.get(i).get(question_info.item_6);}
					System.out.println(B);
				}
				else if(question_item_quantity==2){
					if(temp_order_item.equals("1")){C=ls_qi_Configuration.get(i).get(question_info.item_1);}
					if(temp_order_item.equals("2")){C=ls_qi_Configuration.get(i).get(question_info.item_2);}
					if(temp_order_item.equals("3")){C=ls_qi_Configuration.get(i).get(question_info.item_3);}
					if(temp_order_item.equals("4")){C=ls_qi_Configuration.get(i).get(question_info.item_4);}
					if(temp_order_item.equals("5")){C=ls_qi_Configuration.get(i).get(question_info.item_5);}
					if(temp_order_item.equals("6")){C=ls_qi_Configuration.get(i).get(question_info.item_6);}
					System.out.println(C);
				}
				else if(question_item_quantity==3){
					if(temp_order_item.equals("1")){D=ls_qi_Configuration.get(i).get(question_info.item_1);}
					if(temp_order_item.equals("2")){D=ls_qi_Configuration.get(i).get(question_info.item_2);}
					if(temp_order_item.equals("3")){D=ls_qi_Configuration.get(i).get(question_info.item_3);}
					if(temp_order_item.equals("4")){D=ls_qi_Configuration.get(i).get(question_info.item_4);}
					if(temp_order_item.equals("5")){D=ls_qi_Configuration.get(i).get(question_info.item_5);}
					if(temp_order_item.equals("6")){D=ls_qi_Configuration.get(i).get(question_info.item_6);}
					System.out.println(D);
				}
				else if(question_item_quantity==4){
					if(temp_order_item.equals("1")){E=ls_qi_Configuration.get(i).get(question_info.item_1);}
					if(temp_order_item.equals("2")){E=ls_qi_Configuration.get(i).get(question_info.item_2);}
					if(temp_order_item.equals("3")){E=ls_qi_Configuration.get(i).get(question_info.item_3);}
					if(temp_order_item.equals("4")){E=ls_qi_Configuration.get(i).get(question_info.item_4);}
					if(temp_order_item.equals("5")){E=ls_qi_Configuration.get(i).get(question_info.item_5);}
					if(temp_order_item.equals("6")){E=ls_qi_Configuration.get(i).get(question_info.item_6);}
					System.out.println(E);
				}
				else if(question_item_quantity==5){
					if(temp_order_item.equals("1")){F=ls_qi_Configuration.get(i).get(question_info.item_1);}
					if(temp_order_item.equals("2")){F=ls_qi_Configuration.get(i).get(question_info.item_2);}
					if(temp_order_item.equals("3")){F=ls_qi_Configuration.get(i).get(question_info.item_3);}
					if(temp_order_item.equals("4")){F=ls_qi_Configuration.get(i).get(question_info.item_4);}
					if(temp_order_item.equals("5")){F=ls_qi_Configuration.get(i).get(question_info.item_5);}
					if(temp_order_item.equals("6")){F=ls_qi_Configuration.get(i).get(question_info.item_6);}
					System.out.println(F);
				}
			}
			
			String bigX = "<image src='./x.gif' align=right>";
			String bigO = "<image src='./o.gif' align=right>";
			String top = "<image src='./arrow.gif'>";//網頁回頂
			String bigX2 = null;String bigO2=null;String top2=null;
			try {
				bigX2 = bigX.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
				bigO2 = bigO.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
				top2 = top.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("第"+i+"題，判斷是否需要show出紅XX，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			// Correct when "(" + letters + ")" equals the raw selection with commas removed,
			// wrapped the same way. An unanswered "null" gets the X mark. The anchor lets the grid
			// link here.
			if(answer_item.equals("("+ls_qi_Configuration.get(i).get(question_info.user_select_item).replace(",", "")+")")){
				buf.append("<p><a name="+(i+1)+"></a>"+bigO2);
			}
			else{
				buf.append("<p><a name="+(i+1)+"></a>"+bigX2);
			}
			buf.append("<table>");
				buf.append("<tr>");
					buf.append("<td nowrap valign=top align=left style='font-size: 13px'>( "+user_select_answer+" )"+(i+1)+".</td>");
					buf.append("<td valign=top align=left style='font-size: 13px'>"+ls_qi_Configuration.get(i).get(question_info.question)+"</td>");
				buf.append("</tr>");
			buf.append("</table>");

			buf.append("<table>");
				buf.append("<tr>");
					buf.append("<td nowrap valign=top align=left>");
						buf.append("<table>");
						// Prints question_item_quantity options labelled A to F; a quantity above
						// six repeats the last row with null sign and text, and non-numeric text
						// throws NumberFormatException.
						for(int j=0;j<Integer.parseInt(ls_qi_Configuration.get(i).get(question_info.question_item_quantity));j++){
							String temp_sign=null;
							String temp_item=null;
							if(j==0){
								temp_sign="A";temp_item=A;
							}
							else if(j==1){
								temp_sign="B";temp_item=B;
							}
							else if(j==2){
								temp_sign="C";temp_item=C;
							}
							else if(j==3){
								temp_sign="D";temp_item=D;
							}
							else if(j==4){
								temp_sign="E";temp_item=E;
							}
							else if(j==5){
								temp_sign="F";temp_item=F;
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
					// The arrow links back to the #total anchor above the answer grid.
					buf.append("<td bgcolor=#CCCCCC color=white width=620>正確答案："+answer_item+"</td>");
					buf.append("<td bgcolor=#CCCCCC><a href='#total'>"+top2+"</a></td>");
				buf.append("</tr>");
			buf.append("</table>");
		}
			
		buf.append("</body>");
		buf.append("</html>");
		// The finished page is displayed only after all sections, including the database
		// statistics, have been appended.
		editorPane.setText(buf.toString());
		
		// Only logs answers; it changes no state and does not affect the page or score.
		final_score(ls_qi_Configuration);
		
		try {
			System.out.println("everytime save temp >> file save path: ./finalwork/finalresult.html");
			// Always overwrites finalresult.html under ./finalwork, relative to the working
			// directory; an IOException is printed and the remaining steps still run.
			FileWriter filewriter = new FileWriter("./finalwork/finalresult.html");
			BufferedWriter bufferedWriter = new BufferedWriter(filewriter);
			bufferedWriter.write(buf.toString());
			bufferedWriter.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// When local saving is chosen, parent folders are created first and ".html" is appended to
		// the chosen path.
		if(main_page_info.getCheckbox_SaveLocal().isSelected()==true){
			try {
				File folder = main_page_info.getFile_LocalSave().getAbsoluteFile().getParentFile();
				folder.mkdirs();
				
				
				System.out.println("file save path:"+main_page_info.getFile_LocalSave().getPath()+".html");
				FileWriter filewriter = new FileWriter(main_page_info.getFile_LocalSave().getPath()+".html");
				
				BufferedWriter bufferedWriter = new BufferedWriter(filewriter);
				bufferedWriter.write(buf.toString());
				bufferedWriter.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Upload happens last, so the page is already saved locally even if the server is
		// unreachable.
		if(main_page_info.getChckbxIp().isSelected()==true){
			//send to server (upload)			
	
			checkServerConnect(buf.toString());
		}	
	}
	
	/**
	 * Checks that the host accepts TCP connections on port 10101 and then uploads. Success shows a
	 * confirmation; any failure shows an error and goes to the retry prompt in UploadScore.
	 */
	public void checkServerConnect(String HTML){
		Socket cs;
		try {
			// A plain socket is opened and closed right away purely as a reachability probe before
			// the MINA uploads.
			cs = new Socket(InetAddress.getByName(mocc.getIp()),10101);
			cs.close();				
			
			// A false result from connectToSever is turned into an IOException so it shares the
			// failure path below.
			if(!connectToSever(HTML))
				throw new IOException("connect failed");
			
			JOptionPane.showConfirmDialog(mocc,
					"成績上傳成功！", "成功",
					JOptionPane.DEFAULT_OPTION);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(mocc,
					"找不到主機端，成績無法上傳至主機。", "錯誤",
					JOptionPane.DEFAULT_OPTION);
			// UploadScore may call this method again on retry, so failures can repeat until the
			// user chooses to close.
			UploadScore("error",HTML);
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(mocc,
					"無法連至伺服器，成績無法上傳至主機。", "錯誤",
					JOptionPane.DEFAULT_OPTION);
			UploadScore("error",HTML);
		}
	}
	
	/**
	 * With "succese" it uploads directly without a probe or dialogs. With "error" it asks to
	 * retry, and option 0 (the retry button) restarts checkServerConnect. Any other type does
	 * nothing.
	 */
	public void UploadScore(String type,final String HTML){
		
		if(type.equals("succese")){
			connectToSever(HTML);//UpLoad HTML... 
		}
		else if(type.equals("error"))
		{
			final Object[] stringArray = {"再上傳一次","關閉"};
			int select = JOptionPane.showOptionDialog(mocc,"上傳失敗！","失敗",
					JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE,
					null,stringArray,stringArray[0]);
			// Closing the dialog returns -1 and choosing the second button returns 1; both end
			// without retrying.
			if(select == 0){
				checkServerConnect(HTML);
			}
		}
	}		
	
	/**
	 * Sends the report and then the score row as two separate connections to port 10101, each
	 * carrying one Message written by ClientSessionHandler when its session opens. Returns true
	 * only if both connections succeed.
	 */
	public boolean connectToSever(String HTML){
		System.out.println(mocc.getIp()+"/"+10101);
		
		SocketConnector connector = new SocketConnector(); 
	    SocketConnectorConfig config = new SocketConnectorConfig();  
	  
	    // Each message is Java-serialized through the codec filter, with MessageClassLoader used
	    // for deserializing replies.
	    config.setConnectTimeout(30);
	    config.getFilterChain().addLast( "codec", new ProtocolCodecFilter(   
	            new ObjectSerializationCodecFactory(new MessageClassLoader())));
	    
	    Message ms = new Message();
	    String Command = HTML;
	    ms.setType(msgType.UpdateHTML);		//設定訊息型態
		// The body is a header of name, identity, subject and timestamp joined by "_", then a
		// fixed separator, then the full HTML.
		ms.setMsgBody(mocc.getStudentName()+"_"+mocc.getIdentity()+"_"+mocc.getSubject()+"_"+sdfDateTime.format(new Date())+"○Ｇ８●"+Command);
		
	    ConnectFuture cf = connector.connect( new InetSocketAddress(mocc.getIp(), 10101), new ClientSessionHandler(ms), config );
	    // join blocks until the connect attempt finishes, so isConnected reflects success or
	    // failure rather than a pending state.
	    cf.join();
	    // 成績頁未送出就不送成績紀錄，重新上傳時才不會重複
	    if(!cf.isConnected())
	    	return false;
		
		String subject_code = "";
		//取得科目代碼
		util_h2 db_getsubject_code = util_h2.getInstance();
		db_getsubject_code.setSavedFilePathAndName(subjectDir+File.separator+"subject.h2.db");
		db_getsubject_code.connetAccessDB();
		try {
			ResultSet rs_si = db_getsubject_code.Query("select * from subject_info where si_name = '"+mocc.getTestSubject().getSelectedValue().toString().split("-")[1]+"'");
			if(rs_si.next()){
				subject_code = rs_si.getString("si_code");
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		db_getsubject_code.closeConnection();
		
		String birthday = mocc.getYear()+"年"+mocc.getMonth()+"月"+mocc.getDay()+"日";
		// The score row is sent as SQL text for the server to run. Identity, name, class and seat
		// pass through sqlText; score, birthday, test date and time are inserted as built.
		String Command_ExamInfo ="insert into 成績紀錄(`身份證`,`代碼`,`姓名`,`班級`,`座號`,`得分`,`生日`,`測驗日期`,`使用時間`)"
				+ "values('"+sqlText(mocc.getIdentity())
				+ "','"+mocc.getTestSubject().getSelectedValue().toString().split("-")[1]
				+ "','"+sqlText(mocc.getStudentName())
				+ "','"+sqlText(mocc.getClasses().getText())
				+ "','"+sqlText(mocc.getSeat().getText())
				+ "','"+tatal_score
				+ "','"+birthday
				+ "','"+mocc.getTestTime()
				+ "','"+minute+":"+String.format("%02d", second)
				+ "')";
		System.out.println("上傳成績>>>>> UploadScore-"+Command_ExamInfo);
		
		SocketConnector connector2 = new SocketConnector(); 
	    SocketConnectorConfig config2 = new SocketConnectorConfig();  
	  
	    config2.setConnectTimeout(30);
	    config2.getFilterChain().addLast( "codec", new ProtocolCodecFilter(   
	            new ObjectSerializationCodecFactory(new MessageClassLoader())));
	    
	    Message ms2 = new Message();
	    ms2.setType(msgType.UploadScore);		//設定訊息型態
	    ms2.setMsgBody("UploadScore-"+Command_ExamInfo);
		
	    // A new connector and handler are used, so the score message is independent of the first
	    // session.
	    ConnectFuture cf2 = connector2.connect( new InetSocketAddress(mocc.getIp(), 10101), new ClientSessionHandler(ms2), config2 );
	    cf2.join();
	    // Reports only the second connection; the first one was already checked above.
	    return cf2.isConnected();
	}	

	/**
	 * String.valueOf turns null into "null", then each single quote is doubled, e.g. O'Neil
	 * becomes O''Neil.
	 */
	private static String sqlText(Object s){
		return String.valueOf(s).replace("'", "''");
	}
		
	/**
	 * Counts questions whose joined selection equals the answerLetters result, then multiplies by
	 * the per-question share.
	 */
	public float CountScore(final List<Map<question_info, String>> ls_qi_Configuration,float single_fraction){
		System.out.println("---------------開始計算成績------------");
		float score=0;
		String answer_item="";
		int count_correct=0;
		for(int k=0;k<ls_qi_Configuration.size();k++){
			for(int i=0;i<ls_qi_Configuration.get(k).get(question_info.answer).toString().split("\\,").length;i++){
				String temp = ls_qi_Configuration.get(k).get(question_info.answer).toString().split("\\,")[i];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_1);}
				else if(temp.equals("2")){answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_2);}
				else if(temp.equals("3")){answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_3);}
				else if(temp.equals("4")){answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_4);}
				else if(temp.equals("5")){answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_5);}
				else if(temp.equals("6")){answer_item += ls_qi_Configuration.get(k).get(question_info.item_sign_6);}
			}
			String user_answer="";
			answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
			for(int j=0;j<ls_qi_Configuration.get(k).get(question_info.user_select_item).toString().split("\\,").length;j++){
				user_answer +=  ls_qi_Configuration.get(k).get(question_info.user_select_item).toString().split("\\,")[j];
			}
			System.out.println("第"+k+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item);
			if(user_answer.equals(answer_item)){
				count_correct++;
			}
		}
		
		// Rounds to two decimals, e.g. 2 correct at 333.33334 each gives 66666.67, rounded to
		// 66667, divided by 100 to 666.67.
		score=Math.round(count_correct*single_fraction*100)/100f;
		System.out.println("分數:"+count_correct+"X"+single_fraction+" = "+score);
		
		System.out.println("---------------結束計算成績------------");
		return score;
	}
	
	/**
	 * Logs, for each question, the raw selection beside the sign of the last option number listed
	 * in its answer field, since each match replaces rather than appends.
	 */
	public void final_score(final List<Map<question_info, String>> ls_qi_Configuration){
		System.out.println("---------最後結果---------");
		String answer_item="";
		for(int i=0;i<ls_qi_Configuration.size();i++){
			for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
				String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_1);}
				else if(temp.equals("2")){answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_2);}
				else if(temp.equals("3")){answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_3);}
				else if(temp.equals("4")){answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_4);}
				else if(temp.equals("5")){answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_5);}
				else if(temp.equals("6")){answer_item = ls_qi_Configuration.get(i).get(question_info.item_sign_6);}
			}
			System.out.println("第"+i+"題，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			
		}
	}

	/**
	 * MINA callbacks for one upload session; each instance holds a single outgoing message.
	 */
	public class ClientSessionHandler extends IoHandlerAdapter {   
		private Object msg;
		
		public ClientSessionHandler( Object msg ) {   
		this.msg = msg;
		}
		
		@Override     
		public void sessionOpened( IoSession session ) throws Exception {   
			// The message is written once on open; the session is not closed here.
			session.write( msg );
		}
		@Override
		public void messageReceived(IoSession session, Object message)
				throws Exception {
			
			// Replies must be Message instances or the cast throws, which MINA routes to
			// exceptionCaught.
			Message rm = (Message) message;

			System.out.println("message is: " + rm.getMsgBody());			
			
		}
		@Override  
		public void sessionClosed( IoSession session ) throws Exception {   
			System.out.println( "session closed from Client" );
		}
		@Override
		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			cause.printStackTrace();
			session.close();
			// MINA calls this on its own I/O thread, so the Swing dialog is posted to the event
			// dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(mocc, "成績上傳失敗！", "失敗", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
}
