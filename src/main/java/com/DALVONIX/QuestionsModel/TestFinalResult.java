/*
 * Builds an HTML score report for a finished test, shows it in a read-only editor pane, saves it
 * to disk and, when the IP option is ticked, sends it to a server over Apache MINA. The
 * constructor does all of this in order: header and student details, a five-per-row answer grid,
 * per-chapter or per-group percentage bars, then a full record of each question with its options
 * and correct answer. Each question is a map keyed by question_info. Grading compares the user's
 * selected signs, joined without commas, with the signs named by the answer numbers after
 * FinalResult.answerLetters has processed them. checkServerConnect, UploadScore and connectToSever
 * can call each other in a retry loop that the user controls through dialogs.
 */
package com.DALVONIX.QuestionsModel;

import com.FENVATRA.Server.Message;
import com.FENVATRA.Server.MessageClassLoader;
import com.FENVATRA.Server.Message.msgType;
import com.FENVATRA.util.util_h2;
import com.DALVONIX.Mocc;
import com.DALVONIX.QuestionsModel.TestModel.question_info;

import java.awt.Component;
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

public class TestFinalResult extends JFrame {

	private static final long serialVersionUID = 8063801395461514942L;
	private JPanel contentPane;
	/**
	 * Formats the submission time placed in the body of the uploaded message built in
	 * connectToSever.
	 */
	SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒");
	/**
	 * Folder holding the H2 subject database, opened only when chapter statistics are needed.
	 */
	final String subjectDir = "."+File.separator+"subject";
	/**
	 * Self-reference so the anonymous End listener can parent its dialog on this frame.
	 */
	protected TestFinalResult testfinalresult;
	/**
	 * Main window; later methods read the server IP, the student fields and the upload checkbox
	 * from it.
	 */
	Mocc mocc;
	/**
	 * Builds the whole report on construction; ls_qi_Configuration holds one map per question in
	 * test order, and main_page_info must already hold the student fields, the subject selection
	 * and the condition map.
	 */
	@SuppressWarnings("unchecked")
	public TestFinalResult(Mocc main_page_info,TestModel tm,List<Map<TestModel.question_info, String>> ls_qi_Configuration) {
		
		mocc = main_page_info;
		testfinalresult=this;
		// The frame stays on top and ignores the window close button, so the End button is the
		// only way out.
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 786, 648);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// setSize replaces the size given by setBounds, and the centring below uses this final
		// 950x660 size.
		setSize(950,660);
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5,5,5,5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JButton end = new JButton("結束");
		// Shows a notice and then ends the whole JVM, not only this frame.
		end.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JOptionPane.showConfirmDialog(testfinalresult, "辛苦了! 您已經完成測驗。", "訊息", JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);		
			}
		});
		end.setFont(new Font("新細明體", Font.PLAIN, 12));
		end.setBounds(777, 589, 87, 23);
		contentPane.add(end);
		
		// Absolute layout: the scroll pane and the button are positioned by fixed pixel bounds.
		JScrollPane scrollPane = new JScrollPane((Component) null);
		scrollPane.setBounds(10, 10, 914, 569);
		contentPane.add(scrollPane);
		
		JEditorPane editorPane = new JEditorPane();
		editorPane.setText("");
		editorPane.setEditable(false);
		editorPane.setContentType("text/html"); 
		scrollPane.setViewportView(editorPane);
		
		// The report is assembled as one HTML string that is shown, written to files and uploaded
		// unchanged.
		StringBuffer buf=new StringBuffer();
		
		//報表抬頭Header
		buf.append("<html>"); 
		buf.append("<head></head>");
		buf.append("<body topmargin=0 leftmargin=0 rightmargin=0 font-size:16px>");
		buf.append("<center>");
		buf.append("<h3 style='font-family: 標楷體; font-size: 28px; color: Brown'>");
		buf.append(main_page_info.getTestSubject().getSelectedValue()+" 成績單");
		buf.append("<h3>");
		buf.append("</center>");
		String logo="<image src='./MOCCLOGO_S.jpg' align=right>";
		String logo2=null;
		try {
			// Turns the relative image path into a file URL so the editor pane can load the logo
			// from the working directory; if getCanonicalPath fails, logo2 stays null and the
			// literal text "null" is appended.
			logo2=logo.replace("./", "file:///"+new File("./").getCanonicalPath()+"\\");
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
			buf.append("<td><font color=blue> "+main_page_info.getYear()+"年"+main_page_info.getMonth()+"月"+main_page_info.getDay()+"日</font> </td>");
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
			// Each question is worth 1000 divided by the question count; with 30 questions that is
			// about 33.333334 points each.
			final float score=1000f/ls_qi_Configuration.size();//每題配分
			// Shows the total score rounded to two decimals by CountScore.
			buf.append("<td><font color=red> "+CountScore(ls_qi_Configuration,score)+"</font></b></td>");
			buf.append("</tr>");
			
			buf.append("<tr>"); 
			buf.append("<td align=right>使用時間:");
			buf.append("</th>");
			// getUseTime is treated as seconds; 125 gives minute 2, second 5, shown as 2:05.
			int minute = main_page_info.getUseTime()/60;
			int second = main_page_info.getUseTime()%60;
			buf.append("<td><font color=red> "+minute+":"+String.format("%02d", second)+"</font>");
			buf.append("</td>");
			buf.append("</tr>");
		buf.append("</table>");
		
		// Named anchor targeted by the back-to-top link under each question in the answer record.
		buf.append("<a name=total>");
		buf.append("<hr>");
		buf.append("<h2 color=brown>成績總表</h2>");
		buf.append("</a>");
		//分析表抬頭
		buf.append("<table style='font-size: 12px' width=100%>");
		buf.append("<tr>"); 
		//每列五題，列印題號,作答,答案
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
		// Rows are size/5 plus one: 12 questions give 3 rows, the last holding 2 questions; 5 or
		// fewer questions give a single row.
		int count_row = 0;//列數
		int count_questions = 0;//目前第幾題
		if(ls_qi_Configuration.size()>5){
			count_row = ls_qi_Configuration.size()/5;
		}
		int question_order=1;
		// count_questions runs across all rows, and the size check inside stops adding cells once
		// every question has been placed.
		for(int i=0;i<=count_row;i++){
			buf.append("<tr>"); 
			
			for(int j=0;j<5;j++){
				if(ls_qi_Configuration.size()>count_questions){//題數>第幾題
				//開始列表
				buf.append("<td align=center bgcolor=blue><font color=white><a href=#"+question_order+" style='color: white'>"+(count_questions+1)+"</a></font></td>");
				String answer_item="";//拆多選題用
				// The answer field is a comma list of item numbers 1 to 6; each number appends
				// that item's sign, and a number outside 1 to 6 adds nothing.
				for(int k=0;k<ls_qi_Configuration.get(count_questions).get(question_info.answer).toString().split("\\,").length;k++){
					String temp = ls_qi_Configuration.get(count_questions).get(question_info.answer).toString().split("\\,")[k];
					System.out.println("拆解answer 答案:"+temp);
					if(temp.equals("1")){
						answer_item+=ls_qi_Configuration.get(count_questions).get(question_info.item_sign_1);//代號
					}else if(temp.equals("2")){
						answer_item+=ls_qi_Configuration.get(count_questions).get(question_info.item_sign_2);//代號
					}else if(temp.equals("3")){
						answer_item+=ls_qi_Configuration.get(count_questions).get(question_info.item_sign_3);//代號
					}else if(temp.equals("4")){
						answer_item+=ls_qi_Configuration.get(count_questions).get(question_info.item_sign_4);//代號
					}else if(temp.equals("5")){
						answer_item+=ls_qi_Configuration.get(count_questions).get(question_info.item_sign_5);//代號
					}else if(temp.equals("6")){
						answer_item+=ls_qi_Configuration.get(count_questions).get(question_info.item_sign_6);//代號
					}
				}
				String user_answer="";//拆多選題用
				//去除'('與')'---(A)變為A，方便比對選了多個選項時
				answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
				// The user's selection is stored comma-separated; joining removes the commas, so
				// "A,C" becomes "AC" for comparison.
				for(int k=0;k<ls_qi_Configuration.get(count_questions).get(question_info.user_select_item).toString().split("\\,").length;k++){		
					user_answer += ls_qi_Configuration.get(count_questions).get(question_info.user_select_item).toString().split("\\,")[k];//使用者定答案,代號
				}
				System.out.println("作答及顏色，第"+count_questions+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item);
				//一般狀況(答對黃色，答錯白色，沒填為白色且無答案)
				//到頁面後，判斷有沒有答案或答案是否有對，有答對顯示黃色，有答錯顯示白色，無答案顯示白色但是無答案
				String answer_color="yellow";//答案顏色
				// An unanswered question holds the literal text "null", which is blanked here and
				// always shown in white.
				if(user_answer.equals("null")){
					user_answer="";
					answer_color="white";//無作答答案顯示白色
				}else if(!user_answer.equals(answer_item)){
					answer_color="white";//答案顏色，答錯白色
				}else if(user_answer.equals(answer_item)){
					answer_color="yellow";//答案顏色，答對黃色
				}
					// Both the user's answer cell and the correct answer cell share one colour,
					// yellow for a match and white otherwise.
					buf.append("<td align=center bgcolor="+answer_color+">"+user_answer+"</td>");//作答項(使用者)
					buf.append("<td align=center bgcolor="+answer_color+">"+answer_item+"</td>");//答案項(正解)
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
		
		// Any CHAPTER condition other than "allChapter" produces a single row for the whole test
		// under the group name from tm; the map must contain CHAPTER, or equals is called on null.
		if(!main_page_info.getConditionMap().get("CHAPTER").equals("allChapter")){//allChapter
			// Every question counts here, so count_ci is zero only when the question list is
			// empty.
			int count_ci = ls_qi_Configuration.size();//本章題數
			int correct_answer = 0;//各類答對分數，分子
			for(int i=0;i<ls_qi_Configuration.size();i++){
				String answer_item="";//拆多選題用,正確答案
				for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
					String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
					System.out.println("拆解answer 答案:"+temp);
					if(temp.equals("1")){
						answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_1);//代號
					}else if(temp.equals("2")){
						answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_2);//代號
					}else if(temp.equals("3")){
						answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_3);//代號
					}else if(temp.equals("4")){
						answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_4);//代號
					}else if(temp.equals("5")){
						answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_5);//代號
					}else if(temp.equals("6")){
						answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_6);//代號
					}
				}
				String user_answer="";//拆多選題用,使用者答案
				//去除'('與')'---(A)變為A，方便比對選了多個選項時
				answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
				for(int k=0;k<ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,").length;k++){		
					user_answer += ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,")[k];//使用者定答案,代號
				}
				System.out.println("各類統計比對，第"+i+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item+".");
				if(user_answer.equals(answer_item)){//使用者答案與正確答案比對
					correct_answer++;
				}
			}
				//數據
				int score_percent=0;
				//因為有可能某個類別沒有考到，若是count_ci為0，會除以0
				if(count_ci == 0){
					score_percent = 0;
				}else{
					//各章百分比 
					score_percent =(int) Math.ceil(((float)correct_answer / (float)count_ci)*100.0);//無條件進位,換成float避免整數除法
				}
					
					//列印
					buf.append("<TR>");
					// The label is the group name from TestModel instead of a chapter name from
					// the database.
					buf.append("<TD align=right bgcolor=black height=10px ><font color=white style='font-size: 16px'>"+tm.getGroup_quetion_name()+"</font></TD>");
					buf.append("<TD ALIGN=LEFT width=300 style='font-size: 16px'>");
					// The blue bar's width is taken from score_percent, so longer bars mean higher
					// percentages.
					buf.append("<TABLE bgcolor=Blue height=14 width='"+score_percent+"'>");
					buf.append("<TR>");
					buf.append("<TD style='font-size: 16px'></TD>");
					buf.append("<TR>");
					buf.append("</TABLE>");
					buf.append("</TD>");
					buf.append("<TD width=50 style='font-size: 16px'>"+score_percent+"%</TD>");
					buf.append("<TD width=10 style='font-size: 16px'>"+correct_answer+"</td>");
					buf.append("<td width=5 style='font-size: 16px'>"+"/"+"</td>");
					buf.append("<td width=10 style='font-size: 16px'>"+count_ci+"</TD>");
					buf.append("</TR>");
		}else{
			// Shared H2 helper: the file path must be set before connetAccessDB, and the
			// connection is closed after the statistics are built.
			util_h2 db = util_h2.getInstance();
			db.setSavedFilePathAndName(subjectDir+File.separator+"subject.h2.db");		
			db.connetAccessDB();
			try{
				//取得科目id
				ResultSet rs_si = db.Query("select * from subject_info where si_name = '"+String.valueOf(main_page_info.getTestSubject().getSelectedValue()).replace("'", "''")+"'");
				if(rs_si.next()){
					
					//---------------------依章節分列計算比例------------
					//依章節列印
					ResultSet rs_ci = db.Query("select * from chapter_info where ci_si_id = '"+rs_si.getString("si_id")+"' and ci_deleted = 0");
					while(rs_ci.next()){
						buf.append("<TR>");
						buf.append("<TD align=right bgcolor=black height=14><font color=white style='font-size: 16px'>"+rs_ci.getString("ci_name")+"</font></TD>");
						buf.append("<TD ALIGN=LEFT width=300 style='font-size: 16px'>");
						
						int count_ci = 0;//本章題數
						int correct_answer = 0;//各類答對分數，分子
						
						//依章節比對作答及答案
						for(int i=0;i<ls_qi_Configuration.size();i++){
							// A question belongs to the chapter when its ci_id text equals the
							// row's ci_id; questions from chapters not listed never appear in any
							// row.
							if(ls_qi_Configuration.get(i).get(question_info.ci_id).equals(rs_ci.getString("ci_id"))){//相同章節
								count_ci++;
								String answer_item="";//拆多選題用,正確答案
								for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
									String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
									System.out.println("拆解answer 答案:"+temp);
									if(temp.equals("1")){
										answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_1);//代號
									}else if(temp.equals("2")){
										answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_2);//代號
									}else if(temp.equals("3")){
										answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_3);//代號
									}else if(temp.equals("4")){
										answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_4);//代號
									}else if(temp.equals("5")){
										answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_5);//代號
									}else if(temp.equals("6")){
										answer_item+=ls_qi_Configuration.get(i).get(question_info.item_sign_6);//代號
									}
								}
								String user_answer="";//拆多選題用,使用者答案
								//去除'('與')'---(A)變為A，方便比對選了多個選項時
								answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
								for(int k=0;k<ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,").length;k++){		
									user_answer += ls_qi_Configuration.get(i).get(question_info.user_select_item).toString().split("\\,")[k];//使用者定答案,代號
								}
								System.out.println("各類統計比對，第"+i+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item+".");
								if(user_answer.equals(answer_item)){//使用者答案與正確答案比對
									correct_answer++;
								}
							}
						}
							//數據
							int score_percent=0;//各章百分比 
							//因為有可能某個類別沒有考到，若是count_ci為0，會除以0
							if(count_ci == 0){
								score_percent = 0;
							}else{
								//各章百分比 
								score_percent =(int) Math.ceil(((float)correct_answer / (float)count_ci)*100.0);//無條件進位,換成float避免整數除法
							}
							// Logs the ratio behind score_percent; 7 correct of 9 gives
							// ceil(77.78), which is 78, so any fraction rounds up to the next
							// whole percent.
							System.out.println("("+correct_answer+"/"+count_ci+")*"+100);
							System.out.println(rs_ci.getString("ci_name")+",所占百分比:"+score_percent);
							//列印
							buf.append("<TABLE bgcolor=Blue height=5 width='"+score_percent+"%'>");
							buf.append("<TR>");
							buf.append("<TD style='font-size: 16px'></TD>");
							buf.append("<TR>");
							buf.append("</TABLE>");
							buf.append("</TD>");
							buf.append("<TD width=50 style='font-size: 16px'>"+score_percent+"%</TD>");
							buf.append("<TD width=10 style='font-size: 16px'>"+correct_answer+"</td>");
							buf.append("<td width=5 style='font-size: 16px'>"+"/"+"</td>");
							buf.append("<td width=10 style='font-size: 16px'>"+count_ci+"</TD>");
							buf.append("</TR>");

					}
				}
			}catch (SQLException e) {
			    e.printStackTrace();
			}	
			
			// Reached after an SQLException as well, because the catch only logs it.
			db.closeConnection();
		}

		buf.append("</table>");
		buf.append("</tr>");
		
		buf.append("<hr>");
		buf.append("<h2 color=brown>作答紀錄</h2>");
		//第幾題
		for(int i=0;i<ls_qi_Configuration.size();i++){
			
			String answer_item="";	
			//拆解多選或單選
			for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
				String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_1);//代號
				}else if(temp.equals("2")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_2);//代號
				}else if(temp.equals("3")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_3);//代號
				}else if(temp.equals("4")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_4);//代號
				}else if(temp.equals("5")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_5);//代號
				}else if(temp.equals("6")){
					answer_item += ls_qi_Configuration.get(i).get(question_info.item_sign_6);//代號
				}
			}
			// In the answer record the whole answer sign string goes through answerLetters and is
			// then wrapped in parentheses, for example "(AC)".
			answer_item = "(" + FinalResult.answerLetters(answer_item) + ")";
			System.out.println("第"+i+"題，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
			String user_select_answer=ls_qi_Configuration.get(i).get(question_info.user_select_item);
			// Blank text replaces the literal "null" of an unanswered question, but the original
			// value is still used in the comparison at the icon.
			if(user_select_answer.equals("null")){
				user_select_answer="";
			}
			// A to F receive option texts by display position; positions not listed in order_item
			// stay null.
			String A=null,B=null,C=null,D=null,E=null,F=null;
			//依選項順序填入A~F
			for(int question_item_quantity=0;question_item_quantity<ls_qi_Configuration.get(i).get(question_info.order_item).split(",").length;question_item_quantity++){
				String temp_order_item=ls_qi_Configuration.get(i).get(question_info.order_item).split(",")[question_item_quantity];
				System.out.println("ls_qi_Configuration.get(i).get(question_info.order_item).split(',')["+question_item_quantity+"] : "+temp_order_item);
				if(question_item_quantity==0){
					if(temp_order_item.equals("1"))
						A = ls_qi_Configuration.get(i).get(question_info.item_1);
					if(temp_order_item.equals("2"))
						A = ls_qi_Configuration.get(i).get(question_info.item_2);
					if(temp_order_item.equals("3"))
						A = ls_qi_Configuration.get(i).get(question_info.item_3);
					if(temp_order_item.equals("4"))
						A = ls_qi_Configuration.get(i).get(question_info.item_4);
					if(temp_order_item.equals("5"))
						A = ls_qi_Configuration.get(i).get(question_info.item_5);
					if(temp_order_item.equals("6"))
						A = ls_qi_Configuration.get(i).get(question_info.item_6);
					System.out.println(A);
				}else if(question_item_quantity==1){
					if(temp_order_item.equals("1"))
						B = ls_qi_Configuration.get(i).get(question_info.item_1);
					if(temp_order_item.equals("2"))
						B = ls_qi_Configuration.get(i).get(question_info.item_2);
					if(temp_order_item.equals("3"))
						B = ls_qi_Configuration.get(i).get(question_info.item_3);
					if(temp_order_item.equals("4"))
						B = ls_qi_Configuration.get(i).get(question_info.item_4);
					if(temp_order_item.equals("5"))
						B = ls_qi_Configuration.get(i).get(question_info.item_5);
					if(temp_order_item.equals("6"))
						B = ls_qi_Configuration.get(i).get(question_info.item_6);
					System.out.println(B);
				}else if(question_item_quantity==2){
					if(temp_order_item.equals("1"))
						C = ls_qi_Configuration.get(i).get(question_info.item_1);
					if(temp_order_item.equals("2"))
						C = ls_qi_Configuration.get(i).get(question_info.item_2);
					if(temp_order_item.equals("3"))
						C = ls_qi_Configuration.get(i).get(question_info.item_3);
					if(temp_order_item.equals("4"))
						C = ls_qi_Configuration.get(i).get(question_info.item_4);
					if(temp_order_item.equals("5"))
						C = ls_qi_Configuration.get(i).get(question_info.item_5);
					if(temp_order_item.equals("6"))
						C = ls_qi_Configuration.get(i).get(question_info.item_6);
					System.out.println(C);
				}else if(question_item_quantity==3){
					if(temp_order_item.equals("1"))
						D = ls_qi_Configuration.get(i).get(question_info.item_1);
					if(temp_order_item.equals("2"))
						D = ls_qi_Configuration.get(i).get(question_info.item_2);
					if(temp_order_item.equals("3"))
						D = ls_qi_Configuration.get(i).get(question_info.item_3);
					if(temp_order_item.equals("4"))
						D = ls_qi_Configuration.get(i).get(question_info.item_4);
					if(temp_order_item.equals("5"))
						D = ls_qi_Configuration.get(i).get(question_info.item_5);
					if(temp_order_item.equals("6"))
						D = ls_qi_Configuration.get(i).get(question_info.item_6);
					System.out.println(D);
				}else if(question_item_quantity==4){
					if(temp_order_item.equals("1"))
						E = ls_qi_Configuration.get(i).get(question_info.item_1);
					if(temp_order_item.equals("2"))
						E = ls_qi_Configuration.get(i).get(question_info.item_2);
					if(temp_order_item.equals("3"))
						E = ls_qi_Configuration.get(i).get(question_info.item_3);
					if(temp_order_item.equals("4"))
						E = ls_qi_Configuration.get(i).get(question_info.item_4);
					if(temp_order_item.equals("5"))
						E = ls_qi_Configuration.get(i).get(question_info.item_5);
					if(temp_order_item.equals("6"))
						E = ls_qi_Configuration.get(i).get(question_info.item_6);
					System.out.println(E);
				}else if(question_item_quantity==5){
					if(temp_order_item.equals("1"))
						F = ls_qi_Configuration.get(i).get(question_info.item_1);
					if(temp_order_item.equals("2"))
						F = ls_qi_Configuration.get(i).get(question_info.item_2);
					if(temp_order_item.equals("3"))
						F = ls_qi_Configuration.get(i).get(question_info.item_3);
					if(temp_order_item.equals("4"))
						F = ls_qi_Configuration.get(i).get(question_info.item_4);
					if(temp_order_item.equals("5"))
						F = ls_qi_Configuration.get(i).get(question_info.item_5);
					if(temp_order_item.equals("6"))
						F = ls_qi_Configuration.get(i).get(question_info.item_6);
					System.out.println(F);
				}
			}

				// The correct, wrong and back-to-top icons are read from the img folder; canonical
				// path plus a backslash forms a file URL, and each URL stays null if the path
				// lookup fails.
				String bigX="<image src='./x.gif' align=right>";
				String bigO="<image src='./o.gif' align=right>";
				String top="<image src='./arrow.gif'/>";//頁面頂端
				String bigX2=null,bigO2=null,top2=null;
				try {
					bigX2=bigX.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
					bigO2=bigO.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
					top2=top.replace("./", "file:///"+new File("./img/").getCanonicalPath()+"\\");
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				System.out.println("第"+i+"題，判斷是否需要show出紅XX，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
				// The selection with commas removed, wrapped in parentheses, must equal
				// answer_item exactly; "A,C" matches "(AC)" but not "(CA)".
				if(answer_item.equals("("+ls_qi_Configuration.get(i).get(question_info.user_select_item).replace(",", "")+")")){
					buf.append("<p><a name="+(i+1)+"></a>"+bigO2);
				}else{
					buf.append("<p><a name="+(i+1)+"></a>"+bigX2);
				}
				buf.append("<table>");
				buf.append("<tr>");
				// The user's choice is printed in parentheses before the question number.
				buf.append("<td nowrap valign=top align=left style='font-size: 13px'>( "+user_select_answer+" )"+(i+1)+".</td>");
				buf.append("<td valign=top align=left style='font-size: 13px'>"+ls_qi_Configuration.get(i).get(question_info.question)+"</td>");
				buf.append("</tr>");
				buf.append("</table>");
				
				//選項開始
				buf.append("<table>");
				buf.append("<tr>");
				buf.append("<td nowrap valign=top align=left>");
					buf.append("<table>");
					
				// question_item_quantity decides how many option rows are printed, labelled A
				// onward in display order.
				for(int j=0;j<Integer.parseInt(ls_qi_Configuration.get(i).get(question_info.question_item_quantity));j++){//題目有幾個選項，就from迴圈幾次
					String temp_sign = null,temp_item=null;//temp_sign代號,temp_item選項內容
					if(j==0){
						temp_sign = "A";
						temp_item = A;
					}else if(j==1){
						temp_sign = "B";
						temp_item = B;
					}else if(j==2){
						temp_sign = "C";
						temp_item = C;
					}else if(j==3){
						temp_sign = "D";
						temp_item = D;
					}else if(j==4){
						temp_sign = "E";
						temp_item = E;
					}else if(j==5){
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
				  //選項結束		
				buf.append("</tr>");
				buf.append("</table>");
				
				buf.append("<table border=0 cellspacing=0 cellpadding=0>");
				buf.append("<tr>");
				
				// Every question ends with its correct answer and a link back to the score summary
				// anchor.
				buf.append("<td bgcolor=#CCCCCC color=white width=620>正確答案："+answer_item+"</td>");
				buf.append("<td bgcolor=#CCCCCC><a href='#total'>"+top2+"</a></td>");
				buf.append("</tr>");
				buf.append("</table>");
		}

		
		//報表尾
		buf.append("</body>");
		buf.append("</html>");
		// Shows the finished report; the same string is used unchanged for the files and the
		// upload below.
		editorPane.setText(buf.toString());
		
		// final_score only writes to the console and does not change the report.
		final_score(ls_qi_Configuration);//最後CONSOLE用
		try {
			System.out.println("everytime save temp >> file save path: "+"./finalwork/finalresult.html");
			// Rewrites the same fixed file for every test; if the finalwork folder does not exist,
			// the IOException is only logged.
			FileWriter filewriter = new FileWriter("./finalwork/finalresult.html");	
			BufferedWriter bufferedWriter = new BufferedWriter(filewriter);
			bufferedWriter.write(buf.toString());
			bufferedWriter.close();
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		}
		//是否選擇存檔到本機端
		if(main_page_info.getCheckbox_SaveLocal().isSelected()){
			try {
				//檢查路經是否不存在，若是，創造路徑
				File folder=main_page_info.getFile_LocalSave().getAbsoluteFile().getParentFile();
				folder.mkdirs();
				System.out.println("file save path:"+main_page_info.getFile_LocalSave().getPath()+".html");
				FileWriter filewriter = new FileWriter(main_page_info.getFile_LocalSave().getPath()+".html");	
				BufferedWriter bufferedWriter = new BufferedWriter(filewriter);
				bufferedWriter.write(buf.toString());
				bufferedWriter.close();
			} catch (java.io.IOException ioe) {
				ioe.printStackTrace();
			}
		}
		// Uploading happens only when the IP option is ticked in the main window, after both local
		// saves.
		if(mocc.getChckbxIp().isSelected()){
			checkServerConnect(buf.toString());
		}
	}
	//判斷網路連線是否正常
	public void checkServerConnect(String HTML){
		try {
			// A plain socket serves only as a reachability probe and is closed at once; the real
			// upload opens its own MINA connection.
			Socket cs = new Socket(InetAddress.getByName(mocc.getIp()),10101);// 連線
			cs.close();
			// A failed MINA connect becomes an IOException so it takes the same error path as an
			// unreachable server.
			if(!connectToSever(HTML))
				throw new IOException("connect failed");
			JOptionPane.showConfirmDialog(mocc, "成績上傳成功！", "成功",JOptionPane.DEFAULT_OPTION);
		} catch (UnknownHostException e1) {// IP錯誤
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(mocc,"找不到主機端，成績無法上傳至主機。", "錯誤",JOptionPane.DEFAULT_OPTION);
			UploadScore("error",HTML);
		} catch (IOException e1) {// 網路連線不到
			e1.printStackTrace();
			JOptionPane.showConfirmDialog(mocc,"無法連至伺服器，成績無法上傳至主機。", "錯誤",JOptionPane.DEFAULT_OPTION);
			UploadScore("error",HTML);
		}
	}
	
	//傳送給伺服器，再給老師端
	public void UploadScore(String type,String HTML){
		// "succese" uploads directly with no feedback; "error" asks the user to retry, and any
		// other type does nothing.
		if (type.equals("succese")){
			connectToSever(HTML);
		}else if(type.equals("error")){
			Object[] stringArray = { "再上傳一次", "關閉" };
			// Option 0 ("retry") runs checkServerConnect again, which can return here on another
			// failure, so retries continue until the user chooses to close.
			if(JOptionPane.showOptionDialog(mocc, "上傳失敗！", "失敗", JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE, null, stringArray, stringArray[0]) == 0){
				checkServerConnect(HTML);
			}
		}
	}
	
	//傳送給伺服器，再給老師端
	public boolean connectToSever(String HTML){
		System.out.println(mocc.getIp()+"/"+10101);
		SocketConnector connector = new SocketConnector();
		SocketConnectorConfig config = new SocketConnectorConfig();
		// Connection attempts give up after this timeout, so join below cannot wait forever.
		config.setConnectTimeout(30);

		// Messages are sent as serialized Java objects, and MessageClassLoader resolves the
		// classes of incoming replies.
		config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(new MessageClassLoader())));
		Message ms = new Message();
	
		String Command = HTML;
		ms.setType(msgType.UpdateHTML);
		// The body holds name, identity, subject and submission time joined by underscores, then a
		// fixed separator and the full HTML report.
		ms.setMsgBody(mocc.getStudentName()+"_"+mocc.getIdentity()+"_"+mocc.getSubject()+"_"+sdfDateTime.format(new Date())+"○Ｇ８●"+Command);
		ConnectFuture cf = connector.connect(new InetSocketAddress(mocc.getIp(), 10101),new ClientSessionHandler(ms), config);
		// Blocks the calling thread, the Swing thread when called from the constructor, until the
		// connect attempt succeeds or fails.
		cf.join();
		return cf.isConnected();
	}

	/**
	 * Sends a single message per connection; it keeps the message until the session opens.
	 */
	public class ClientSessionHandler extends IoHandlerAdapter {
		private Object msg;
		public ClientSessionHandler(Object msg) {
			this.msg = msg;
		}

		/**
		 * The message goes out as soon as the session opens, so connectToSever does not write it
		 * itself.
		 */
		public void sessionOpened(IoSession session) throws Exception {
			session.write(msg);
		}

		/**
		 * Every reply is assumed to be a Message; any other object would cause a
		 * ClassCastException here.
		 */
		public void messageReceived(IoSession session, Object message)
				throws Exception {
			Message rm = (Message) message; 
			System.out.println("message is: " + rm.getMsgBody());
		}

		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("session closed from Client");
		}

		/**
		 * MINA calls this on its own I/O thread, so the dialog is handed to the Swing event thread
		 * with invokeLater.
		 */
		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			cause.printStackTrace();
			session.close();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(mocc, "成績上傳失敗！", "失敗", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

	//依配分後成績表
	public float CountScore(List<Map<question_info, String>> ls_qi_Configuration,float single_fraction){
		System.out.println("---------------開始計算成績------------");
		float score = 0;
		String answer_item="";//拆多選題用,正確答案+
		int count_correct = 0;//總數
		for(int k =0; k < ls_qi_Configuration.size();k++){
			for(int i=0;i<ls_qi_Configuration.get(k).get(question_info.answer).toString().split("\\,").length;i++){
				String temp = ls_qi_Configuration.get(k).get(question_info.answer).toString().split("\\,")[i];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){
					answer_item+=ls_qi_Configuration.get(k).get(question_info.item_sign_1);//代號
				}else if(temp.equals("2")){
					answer_item+=ls_qi_Configuration.get(k).get(question_info.item_sign_2);//代號
				}else if(temp.equals("3")){
					answer_item+=ls_qi_Configuration.get(k).get(question_info.item_sign_3);//代號
				}else if(temp.equals("4")){
					answer_item+=ls_qi_Configuration.get(k).get(question_info.item_sign_4);//代號
				}else if(temp.equals("5")){
					answer_item+=ls_qi_Configuration.get(k).get(question_info.item_sign_5);//代號
				}else if(temp.equals("6")){
					answer_item+=ls_qi_Configuration.get(k).get(question_info.item_sign_6);//代號
				}
			}
			String user_answer="";//拆多選題用,使用者答案+
			// Signs before the first "(" are dropped before answerLetters, as in the constructor;
			// signs without "(" would make substring throw.
			answer_item = FinalResult.answerLetters(answer_item.substring(answer_item.indexOf("(")));
			for(int j=0;j<ls_qi_Configuration.get(k).get(question_info.user_select_item).toString().split("\\,").length;j++){		
				user_answer += ls_qi_Configuration.get(k).get(question_info.user_select_item).toString().split("\\,")[j];//使用者定答案,代號
			}
			System.out.println("第"+k+"題，使用者答案:"+user_answer+"，正確答案:"+answer_item);
			if(user_answer.equals(answer_item)){//使用者答案與正確答案比對
				count_correct++;
			}
		}	
		// Rounds to two decimals: 29 correct times 33.333334 is 966.6667, times 100 rounds to
		// 96667, divided by 100 gives 966.67.
		score = Math.round(count_correct*single_fraction*100)/100f;
		System.out.println("分數:"+count_correct+"X"+single_fraction+" = "+score);
		System.out.println("---------------結束計算成績------------");

		return score;
	}
	
	//最後結果
	public void final_score(List<Map<question_info, String>> ls_qi_Configuration){
		System.out.println("---------最後結果---------");
		String answer_item="";//拆多選題用
		//第幾題
		for(int i=0;i<ls_qi_Configuration.size();i++){

			for(int j=0;j<ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,").length;j++){
				String temp = ls_qi_Configuration.get(i).get(question_info.answer).toString().split("\\,")[j];
				System.out.println("拆解answer 答案:"+temp);
				if(temp.equals("1")){
					answer_item=ls_qi_Configuration.get(i).get(question_info.item_sign_1);//代號
				}else if(temp.equals("2")){
					answer_item=ls_qi_Configuration.get(i).get(question_info.item_sign_2);//代號
				}else if(temp.equals("3")){
					answer_item=ls_qi_Configuration.get(i).get(question_info.item_sign_3);//代號
				}else if(temp.equals("4")){
					answer_item=ls_qi_Configuration.get(i).get(question_info.item_sign_4);//代號
				}else if(temp.equals("5")){
					answer_item=ls_qi_Configuration.get(i).get(question_info.item_sign_5);//代號
				}else if(temp.equals("6")){
					answer_item=ls_qi_Configuration.get(i).get(question_info.item_sign_6);//代號
				}
			}
			System.out.println("第"+i+"題，使用者答案:"+ls_qi_Configuration.get(i).get(question_info.user_select_item)+"，正確答案:"+answer_item);
		}		
	}
}
