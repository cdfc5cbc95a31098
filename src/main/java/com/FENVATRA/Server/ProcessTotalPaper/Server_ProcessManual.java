/*
 * Swing window that picks a typing subject, lets the operator choose which of that subject's
 * recorded questions count, and rebuilds the `成績總表` table from `成績紀錄`. Changing the subject
 * reloads one checkbox per distinct question stored for that subject's code. The 成績總表 button
 * validates the pass score and the selection, then buildTotalScore empties the table, inserts one
 * row per examinee, writes each examinee's passing scores from highest down, and numbers ranks by
 * the top score. On success the subject label goes to a Server_ProcessPaper, created once and
 * re-initialised afterwards.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

import com.FENVATRA.Server.Server_Testing;
import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_h2;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public class Server_ProcessManual extends JFrame {
	private static final long serialVersionUID = 7817859780624912652L;
	private JPanel contentPane;
	private Server_Testing ST;
	private Server_ProcessManual SPM;

	/**
	 * Combo labels; each must be a key of map_categroy, because the selected label is looked up
	 * there to get the `代碼` value used in every query.
	 */
	private String[] st_Subject = { "中文看打", "中文聽打", "英文看打" };
	private Server_ProcessPaper SPP;
	private Box verticalBox;
	private final JComboBox comboBox;
	private JSpinner passScore;

	/**
	 * Combo label to category code, filled by doMap_Categroy before any query runs.
	 */
	private Map<String, String> map_categroy = new HashMap<String, String>();
	/**
	 * Holds the same checkboxes that verticalBox shows, in the same order; checkList and
	 * getScoreSubjectQuery read selection state from here, not from the box.
	 */
	private List<JCheckBox> ls_ProductScoreSubject = new ArrayList<JCheckBox>();
	private util_h2 access;
	/**
	 * Reset at the start of each buildTotalScore and set only when a SQLException escapes it; the
	 * button handler reads it right after the call.
	 */
	private boolean totalScoreFailed;

	public Server_ProcessManual(Server_Testing _ST) {
		this.ST = _ST;
		// Assigned first because changeSubject, run later in this constructor, calls
		// SPM.setVisible, and the listeners use SPM as the dialog parent.
		this.SPM = this;
		access=ST.access;
		// Must run before changeSubject, which looks up the category code for the selected label.
		doMap_Categroy();
		this.setSize(508, 407);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		JLabel label = new JLabel("測驗題目：");

		comboBox = new JComboBox<String>(st_Subject);
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each selection change rebuilds the checkbox list for the new subject's code.
				changeSubject();
			}
		});

		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("採計題目"));

		final JButton button = new JButton("成績總表");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// When validation fails, no total is built, but the window is still hidden below.
				if (checkList()) {
					buildTotalScore();

					if (totalScoreFailed) {
						// The total table could not be built, so the paper window is not opened.
						JOptionPane.showConfirmDialog(SPM, "成績總表匯算失敗", "提示", JOptionPane.DEFAULT_OPTION);
					} else if (SPP == null) {
						// The paper window is created on first success only; later runs reuse it
						// through init with the newly selected label.
						SPP = new Server_ProcessPaper(ST, String.valueOf(comboBox
								.getSelectedItem()));
					} else {
						SPP.init(ST, String.valueOf(comboBox.getSelectedItem()));
					}
				}
				// Runs on every click, whether validation passed, the build failed or the paper
				// window opened.
				SPM.setVisible(false);
			}
		});

		final JButton button_1 = new JButton("報表列印");
		// Created and laid out but hidden, so it takes no part in the current flow.
		button_1.setVisible(false);

		final JButton button_2 = new JButton("關閉");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				SPM.setVisible(false);
			}
		});
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane
				.setHorizontalGroup(gl_contentPane
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_contentPane
										.createSequentialGroup()
										.addGap(28)
										.addComponent(label)
										.addPreferredGap(
												ComponentPlacement.UNRELATED)
										.addComponent(comboBox,
												GroupLayout.PREFERRED_SIZE,
												151,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(221, Short.MAX_VALUE))
						.addGroup(
								Alignment.TRAILING,
								gl_contentPane
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(button)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(button_1)
										.addPreferredGap(
												ComponentPlacement.RELATED,
												222, Short.MAX_VALUE)
										.addComponent(button_2)
										.addContainerGap())
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 472,
								Short.MAX_VALUE));
		gl_contentPane.setVerticalGroup(gl_contentPane
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						gl_contentPane
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										gl_contentPane
												.createParallelGroup(
														Alignment.BASELINE)
												.addComponent(label)
												.addComponent(
														comboBox,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panel,
										GroupLayout.DEFAULT_SIZE, 257,
										Short.MAX_VALUE)
								.addGap(18)
								.addGroup(
										gl_contentPane
												.createParallelGroup(
														Alignment.BASELINE)
												.addComponent(button)
												.addComponent(button_1)
												.addComponent(button_2))
								.addContainerGap()));

		JLabel lblNewLabel = new JLabel("及格分數：");

		JLabel label_3 = new JLabel("測驗題目清單");
		label_3.setForeground(Color.RED);

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);

		passScore = new JSpinner();
		// Integer spinner starting at 0, minimum 0, no maximum, step 1; checkList reads its value
		// as text.
		passScore.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_panel.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_panel.createParallelGroup(Alignment.LEADING)
										.addGroup(
												gl_panel.createSequentialGroup()
														.addComponent(lblNewLabel)
														.addPreferredGap(
																ComponentPlacement.RELATED)
														.addComponent(
																passScore,
																GroupLayout.PREFERRED_SIZE,
																50,
																GroupLayout.PREFERRED_SIZE))
										.addComponent(label_3)
										.addComponent(panel_1,
												Alignment.TRAILING,
												GroupLayout.DEFAULT_SIZE, 448,
												Short.MAX_VALUE))
						.addContainerGap()));
		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_panel.createSequentialGroup()
						.addGroup(
								gl_panel.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblNewLabel)
										.addComponent(
												passScore,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(label_3)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 166,
								Short.MAX_VALUE).addContainerGap()));

		verticalBox = Box.createVerticalBox();

		JScrollPane scrollPane = new JScrollPane();
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(gl_panel_1.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_panel_1
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(verticalBox, GroupLayout.PREFERRED_SIZE,
								147, GroupLayout.PREFERRED_SIZE)
						.addGap(36)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE,
								199, Short.MAX_VALUE)));
		gl_panel_1
				.setVerticalGroup(gl_panel_1
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_panel_1
										.createSequentialGroup()
										.addGap(11)
										.addComponent(verticalBox,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(38, Short.MAX_VALUE))
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 95,
								Short.MAX_VALUE));

		JTextArea textArea = new JTextArea();
		textArea.setText("您必須選取所要採計分數的試題\r\n\r\n○點選所要採計的試題1~2題\r\n○考生同一題有兩筆以上的測驗紀錄，\r\n    則會選用該題第一次測驗的成績。\r\n○成績採兩題中最高分作為分級的標準");
		textArea.setForeground(new Color(0, 139, 139));
		scrollPane.setViewportView(textArea);

		JLabel lblNewLabel_1 = new JLabel("　　　　　　　　　說明");
		scrollPane.setColumnHeaderView(lblNewLabel_1);
		panel_1.setLayout(gl_panel_1);
		panel.setLayout(gl_panel);
		contentPane.setLayout(gl_contentPane);
		// Loads the checkboxes for the initial combo item, the first label, before the frame is
		// shown.
		changeSubject();
		this.setVisible(true);
		this.setLocationRelativeTo(null);

	}

	/**
	 * Rebuilds the question checkboxes from the distinct `題目` values recorded under the selected
	 * subject's code; each starts ticked, so by default every question counts.
	 */
	public void changeSubject() {
		verticalBox.removeAll();
		// Cleared together with the box so the list never keeps checkboxes from the previous
		// subject.
		ls_ProductScoreSubject.clear();
		ResultSet rs=access.Query("select Distinct(`題目`) as 題目 from `成績紀錄` where `代碼`='" + map_categroy.get(comboBox.getSelectedItem()) + "'");
		try {
			while (rs.next()) {
				JCheckBox cb = new JCheckBox(rs.getString("題目"));
				cb.setBackground(Color.WHITE);
				cb.setSelected(true);
				verticalBox.add(cb);
				ls_ProductScoreSubject.add(cb);
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		// Also called from the constructor and init, so every refresh leaves the window shown.
		SPM.setVisible(true);
	}

	/**
	 * Reuses an existing window: refreshes the owner and its database handle, shows and centres
	 * the frame, then reloads questions for whichever subject is still selected.
	 */
	public void init(Server_Testing _ST) {
		this.ST = _ST;
		access=ST.access;
		this.setVisible(true);
		this.setLocationRelativeTo(null);
		changeSubject();
	}

	/**
	 * Rebuilds the total table in three passes over the same examinee set: insert a row per
	 * examinee, copy their passing scores into numbered columns, then assign ranks. The whole
	 * table is emptied first, so rows for other subject codes are removed as well.
	 */
	public void buildTotalScore() {
		totalScoreFailed = false;
		access.Update("DELETE FROM `成績總表`");
		String st_category = map_categroy.get(comboBox.getSelectedItem());
		StringBuilder query = new StringBuilder();
		try {
			// 查詢所有考生
			query.append("select distinct(`身份證`) as `身份證`,`姓名` from `成績紀錄` where `代碼`='")
					.append(st_category).append("'");
			// Limits examinees to those with a record on one of the ticked questions.
			query.append(getScoreSubjectQuery());
			ResultSet rs_people = access.Query(query
					.toString());
			int m = access.getResultcount(rs_people);
			// 若有考生則準備存入資料
			if (m > 0) {
				while (rs_people.next()) {
					query.setLength(0);
					query.append("select * from `成績總表` where `身份證`='")
							.append(sqlText(rs_people.getString("身份證")))
							.append("' and `代碼`='").append(st_category)
							.append("'");
					ResultSet rs_checkPeopleResultInTotalScore = access.Query(query
							.toString());
					int n = access.getResultcount(rs_checkPeopleResultInTotalScore);
					// Since the table was emptied above, a match here means this ID was already
					// inserted earlier in this pass, for example the same ID listed twice under
					// different names; the check keeps one row per ID and code.
					if (n == 0) {
						query.setLength(0);
						query.append(
								"insert into `成績總表`(`身份證`,`代碼`,`姓名`,`測驗別`) values('")
								.append(sqlText(rs_people.getString("身份證")))
								.append("','").append(st_category).append("','")
								.append(sqlText(rs_people.getString("姓名")))
								.append("','總測驗')");
						access.Update(query.toString());
					}
					rs_checkPeopleResultInTotalScore.close();
				}
			}
			// Rewinds the examinee cursor for the second pass; JDBC only allows this on a
			// scrollable result set and otherwise throws SQLException, which marks the build as
			// failed.
			rs_people.beforeFirst();

			// 將考生成績寫入此資料表
			// 針對各科原始成績來寫為題目1或題目2
			while (rs_people.next()) {
				// 依據考生的身份證來搜尋其所有成績紀錄
				query.setLength(0);
				query.append("select * from `成績紀錄` where `身份證`='")
						.append(sqlText(rs_people.getString("身份證"))).append("' and `代碼`='").append(st_category).append("'  and `得分`>'").append(passScore.getValue()).append("'");
				query.append(getScoreSubjectQuery());	
				// Highest score first, so the first row processed below is the examinee's best
				// result.
				query.append(" order by `得分` desc");
				ResultSet rs_peopleScore = access.Query(query
						.toString());
				// An examinee with no record above the pass score keeps only the ID, name, code
				// and 測驗別 written by the insert.
				if (access.getResultcount(rs_peopleScore) > 0) {
					int j = 0;
					while (rs_peopleScore.next()) {
						// True only for the first, highest row: it fills slot 1 and also copies
						// score, speed, accuracy, grade, host, input method and seat into the
						// overall columns.
						if (j + 1 == 1) {
							query.setLength(0);
							query.append("update `成績總表` set `得分")
									.append(j + 1).append("`='")
									.append(sqlText(rs_peopleScore.getString("得分")))
									.append("',`速度").append(j + 1).append("`='")
									.append(sqlText(rs_peopleScore.getString("速度")))
									.append("' ,`正確率").append(j + 1)
									.append("`='")
									.append(sqlText(rs_peopleScore.getString("正確率")))
									.append("',`總分`='")
									.append(sqlText(rs_peopleScore.getString("得分")))
									.append("',`速度`='")
									.append(sqlText(rs_peopleScore.getString("速度")))
									.append("',`正確率`='")
									.append(sqlText(rs_peopleScore.getString("正確率")))
									.append("',`等級`='")
									.append(sqlText(rs_peopleScore.getString("等級")))
									.append("' , `主機名稱`='")
									.append(sqlText(rs_peopleScore.getString("主機名稱")))
									.append("' ,`輸入法`='")
									.append(sqlText(rs_peopleScore.getString("輸入法")))
									.append("' , `座號`='")
									.append(sqlText(rs_peopleScore.getString("座號")))
									.append("' where `身份證`='")
									.append(sqlText(rs_people.getString("身份證")))
									.append("' and `代碼`='")
									.append(st_category).append("'");
							access.Update(query.toString());
						} else {
							// Later rows fill only their numbered slot; the column name comes from
							// the row index, so the second row sets `得分2`, `速度2` and `正確率2`.
							query.setLength(0);
							query.append("update `成績總表` set `得分")
									.append(j + 1).append("`='")
									.append(sqlText(rs_peopleScore.getString("得分")))
									.append("',`速度").append(j + 1).append("`='")
									.append(sqlText(rs_peopleScore.getString("速度")))
									.append("',`正確率").append(j + 1)
									.append("`='")
									.append(sqlText(rs_peopleScore.getString("正確率")))
									.append("' where `身份證`='")
									.append(sqlText(rs_people.getString("身份證")))
									.append("' and `代碼`='");
							query.append(st_category).append("'");
							access.Update(query.toString());
						}
						j++;
					}
				}
				rs_peopleScore.close();
			}
			rs_people.close();
			// 排序
			query.setLength(0);
			// Ranks follow `得分1`, which holds each examinee's best passing score.
			query.append("select * from `成績總表` where `代碼`='").append(st_category).append("' order by `得分1` desc");

			ResultSet rs_totalScore = access.Query(query.toString());
			if (access.getResultcount(rs_totalScore) > 0) {
				int j = 0;
				while (rs_totalScore.next()) {
					query.setLength(0);
					// Ranks are positional: two examinees tied at 90 in first place get ranks 1
					// and 2.
					query.append("update `成績總表` set `名次`='").append(j + 1)
							.append("'  where `身份證`='")
							.append(sqlText(rs_totalScore.getString("身份證")))
							.append("' and `代碼`='").append(st_category)
							.append("' and `序號`=")
							.append(rs_totalScore.getString("序號"));
					access.Update(query.toString());

					j++;
				}

			}
		} catch (SQLException e) {
			// Only a SQLException lands here; the caller then shows the failure dialog instead of
			// opening the paper window.
			totalScoreFailed = true;
			System.out.println("SQL Error" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Validates the pass score text, then requires at least one ticked question; each failure
	 * shows its own dialog and returns false. With no questions loaded, the loop finds nothing
	 * ticked and the check fails.
	 */
	public boolean checkList() {
		if ("".equals(passScore.getValue() + "")) {
			JOptionPane.showConfirmDialog(SPM, "尚未輸入及格分數", "提示",
					JOptionPane.CLOSED_OPTION);
			return false;
		} else if (!util.isNum(passScore.getValue() + ""))  {
			JOptionPane.showConfirmDialog(SPM, "及格分數只能為數字", "提示",
					JOptionPane.CLOSED_OPTION);
			return false;
		} else {
			boolean isCheck = false;
			for (int i = 0; i < ls_ProductScoreSubject.size(); i++) {
				if (ls_ProductScoreSubject.get(i).isSelected()) {
					isCheck = true;
				}
			}
			if (isCheck) {
				return true;
			} else {
				JOptionPane.showConfirmDialog(SPM, "尚未勾選計算之題目", "提示",
						JOptionPane.CLOSED_OPTION);
				return false;
			}
		}
	}

	/**
	 * Builds the question filter appended to the examinee and score queries. One ticked question
	 * gives " and `題目`='A' "; ticked A, B and C give " and (`題目`='A'  or `題目`='B'  or `題目`='C') ".
	 */
	public String getScoreSubjectQuery() {
		StringBuffer sb = new StringBuffer("");
		// If validation fails the result is empty, so callers then query all questions of the
		// subject; validation also shows its dialogs again on each call.
		if (checkList()) {
			int SelectCount = 0;
			for (int i = 0; i < ls_ProductScoreSubject.size(); i++) {
				if (ls_ProductScoreSubject.get(i).isSelected()) {
					SelectCount++;
				}
			}
			// SelectCount is at least 1 here, because checkList has already required a ticked box.
			if (SelectCount == 1) {
				for (int i = 0; i < ls_ProductScoreSubject.size(); i++) {
					if (ls_ProductScoreSubject.get(i).isSelected()) {
						sb.append((" and `題目`='"
								+ sqlText(ls_ProductScoreSubject.get(i).getText()) + "' "));
					}
				}
			} else {
				// position among the selected subjects decides opening/closing the OR group
				int appended = 0;
				for (int i = 0; i < ls_ProductScoreSubject.size(); i++) {
					if (ls_ProductScoreSubject.get(i).isSelected()) {
						appended++;
						if (appended == 1) {
							sb.append(" and (`題目`='"
									+ sqlText(ls_ProductScoreSubject.get(i).getText())
									+ "' ");
						} else if (appended == SelectCount) {
							sb.append(" or `題目`='"
									+ sqlText(ls_ProductScoreSubject.get(i).getText())
									+ "') ");
						} else {
							sb.append(" or `題目`='"
									+ sqlText(ls_ProductScoreSubject.get(i).getText())
									+ "' ");
						}
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Codes stored in `代碼` for each subject label.
	 */
	public void doMap_Categroy() {
		map_categroy.put("中文看打", "Chinese_Look");
		map_categroy.put("中文聽打", "Chinese_Listen");
		map_categroy.put("英文看打", "English_Look");
		map_categroy.put("英文聽打", "English_Listen");
	}

	/**
	 * Doubles single quotes so text sits inside a quoted SQL literal: "O'Neil" becomes "O''Neil".
	 * A null input stays null, and StringBuilder.append then writes the text "null".
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
