/*
 * Swing window where an operator picks a typing-test subject, rebuilds the `成績總表` summary table
 * for it from `成績紀錄`, and then passes the subject on to Server_ProcessPaper. The constructor
 * builds the frame and a three-item subject list. The "成績總表" button runs buildTotalScore, which
 * sets totalScoreFailed; only when that flag stays false is the paper window created or reused.
 * buildTotalScore empties the summary table, adds one row per person for the chosen code, copies
 * each person's records into numbered score columns (best score first), and then writes ranks.
 * init lets the caller reshow an existing frame with a new Server_Testing.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

import com.FENVATRA.Server.Server_Testing;
import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util_h2;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;

public class Server_ProcessAuto extends JFrame {

	private static final long serialVersionUID = -4449244562466427734L;
	private JPanel contentPane;
	private Server_Testing ST;
	private Server_ProcessAuto SPA;
	/**
	 * Labels shown in the list; buildTotalScore looks up the selected label in map_categroy to get
	 * the `代碼` value used in every query.
	 */
	private String[] st_Subject = { "中文看打", "中文聽打", "英文看打" };

	private JList list;
	private Server_ProcessPaper SPP;

	/**
	 * Maps each subject label to the `代碼` value stored in the score tables; it is filled by
	 * doMap_Categroy in the constructor.
	 */
	private Map<String, String> map_categroy = new HashMap<String, String>();
	private util_h2 access;
	/**
	 * Reset at the start of buildTotalScore, set only when a SQLException is caught, and read by
	 * the button handler straight after the call.
	 */
	private boolean totalScoreFailed;

	/**
	 * Create the frame.
	 */
	public Server_ProcessAuto(Server_Testing _ST) {
		ST = _ST;
		SPA = this;
		access = ST.access;
		// The map must be filled before any button click, since buildTotalScore reads it.
		doMap_Categroy();
		setSize(452, 437);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JLabel label = new JLabel("測驗科目");
		label.setFont(new Font("新細明體", Font.PLAIN, 14));
		
		JScrollPane scrollPane = new JScrollPane();
		
		JButton button = new JButton("成績總表");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				System.out.println(list.getSelectedValue());
				buildTotalScore();
				if(totalScoreFailed){
				// The total table could not be built, so the paper window is not opened.
				JOptionPane.showConfirmDialog(SPA, "成績總表匯算失敗", "提示", JOptionPane.DEFAULT_OPTION);
				}
				else if(SPP==null){
				// The paper window gets the subject label, not the mapped code; on later clicks
				// the same window is reused through init.
				SPP = new Server_ProcessPaper(ST,list.getSelectedValue()+"");
				}
				else{
				SPP.init(ST,list.getSelectedValue()+"");
				}
				// Runs on both success and failure, so this frame is hidden either way.
				SPA.setVisible(false);
			}
		});
		
		JButton button_1 = new JButton("報表列印");
		// The button is hidden but still keeps its slot in the layout below.
		button_1.setVisible(false);
		
		JButton button_2 = new JButton("關閉");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				SPA.setVisible(false);
			}
		});
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
						.addComponent(label)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addComponent(button)
							.addGap(88)
							.addComponent(button_1)
							.addPreferredGap(ComponentPlacement.RELATED, 99, Short.MAX_VALUE)
							.addComponent(button_2)))
					.addContainerGap())
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addComponent(label)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 316, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(button)
						.addComponent(button_2)
						.addComponent(button_1))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		list = new JList(st_Subject);
		// Selecting an item up front means getSelectedValue is not null on the first click.
		list.setSelectedIndex(0);
		scrollPane.setViewportView(list);
		contentPane.setLayout(gl_contentPane);
		this.setVisible(true);
		this.setLocationRelativeTo(null);
	}

	public void init(Server_Testing _ST) {
		ST = _ST;
		access = ST.access;
		this.setVisible(true);
		this.setLocationRelativeTo(null);
	}

	// 匯算成績
	public void buildTotalScore() {
		totalScoreFailed = false;
		// Removes rows for every code, not just the selected one, so the table only holds the most
		// recently built subject.
		access.Update("DELETE FROM `成績總表`");
		ResultSet rs_people = null;
		String st_category = map_categroy.get(list.getSelectedValue());
		try {

			// 若成績總表中沒有資料,寫入該科人資料
			rs_people = access.Query("select distinct(`身份證`) as `身份證`,`姓名` from `成績紀錄` where `代碼`='" + sqlText(st_category) + "'");
			if (access.getResultcount(rs_people) > 0) {
				while (rs_people.next()) {
					// 檢查成績表中是否有該人
					ResultSet rs_checkPeopleResultInTotalScore = access.Query("select * from `成績總表` where `身份證`='" + sqlText(rs_people.getString("身份證")) + "' and `代碼`='" + sqlText(st_category) + "'");
					// The people query is distinct over both ID and name, so one ID with two names
					// comes back twice; this check keeps only one summary row per ID.
					if (access.getResultcount(rs_checkPeopleResultInTotalScore) == 0) {
						access.Update("insert into `成績總表`(`身份證`,`代碼`,`姓名`,`測驗別`) values('" + sqlText(rs_people.getString("身份證")) + "','" + sqlText(st_category) + "','" + sqlText(rs_people.getString("姓名")) + "','總測驗')");

					}
					rs_checkPeopleResultInTotalScore.close();
				}
			}
			// 開始撈出成績
			rs_people.beforeFirst();
			while (rs_people.next()) {

				// 撈出成績
				ResultSet rs_peopleScore = access.Query("select * from `成績紀錄` where `身份證`='" + sqlText(rs_people.getString("身份證")) + "' and `代碼`='" + sqlText(st_category) + "' order by `得分` desc");
				if (access.getResultcount(rs_peopleScore) > 0) {
					int j = 0;
					// 寫入成績資料
					while (rs_peopleScore.next()) {
						// 第一次輸入時,順便壓入使用者資料便於顯示
						if (j + 1 == 1) {
							access.Update("update `成績總表` set `得分" + (j + 1) + "`='" + sqlText(rs_peopleScore.getString("得分")) + "',`速度" + (j + 1) + "`='" + sqlText(rs_peopleScore.getString("速度")) + "' ,`正確率" + (j + 1) + "`='" + sqlText(rs_peopleScore.getString("正確率")) + "',`總分`='"
									+ sqlText(rs_peopleScore.getString("得分")) + "',`速度`='" + sqlText(rs_peopleScore.getString("速度")) + "',`正確率`='" + sqlText(rs_peopleScore.getString("正確率")) + "',`等級`='" + sqlText(rs_peopleScore.getString("等級")) + "' , `主機名稱`='"
									+ sqlText(rs_peopleScore.getString("主機名稱")) + "' ,`輸入法`='" + sqlText(rs_peopleScore.getString("輸入法")) + "' , `座號`='" + sqlText(rs_peopleScore.getString("座號")) + "' where `身份證`='" + sqlText(rs_people.getString("身份證")) + "' and `代碼`='"
									+ sqlText(st_category) + "'");
						} else {
							access.Update("update `成績總表` set `得分" + (j + 1) + "`='" + sqlText(rs_peopleScore.getString("得分")) + "',`速度" + (j + 1) + "`='" + sqlText(rs_peopleScore.getString("速度")) + "',`正確率" + (j + 1) + "`='" + sqlText(rs_peopleScore.getString("正確率")) + "' where `身份證`='"
									+ sqlText(rs_people.getString("身份證")) + "' and `代碼`='" + sqlText(st_category) + "'");
						}
						j++;
					}
				}
				rs_peopleScore.close();
			}
			rs_people.close();

			// 匯算完成後,以得分總分為依據寫入名次
			ResultSet rs_totalScore = access.Query("select * from `成績總表` where `代碼`='" + sqlText(st_category) + "' order by `得分1` desc");
			if (access.getResultcount(rs_totalScore) > 0) {
				int j = 0;
				while (rs_totalScore.next()) {
					access.Update("update `成績總表` set `名次`='" + (j + 1) + "'  where `身份證`='" + sqlText(rs_totalScore.getString("身份證")) + "' and `代碼`='" + sqlText(st_category) + "' and `序號`=" + rs_totalScore.getString("序號"));
					j++;
				}
			}
		} catch (SQLException e) {
			totalScoreFailed = true;
			util_log.errorLog(e.toString());
			System.out.println("SQL Error" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Doubles single quotes so a value fits inside a quoted SQL literal, e.g. O'Neil becomes
	 * O''Neil; a null input returns null, which turns into the text null when concatenated.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Holds four label-to-code pairs, one more than st_Subject offers in the list.
	 */
	public void doMap_Categroy() {
		map_categroy.put("中文看打", "Chinese_Look");
		map_categroy.put("中文聽打", "Chinese_Listen");
		map_categroy.put("英文看打", "English_Look");
		map_categroy.put("英文聽打", "English_Listen");
	}
}
