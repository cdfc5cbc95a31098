/*
 * Builds a per-person score summary table in the database from individual score records and shows
 * it in a Swing window with search, sort, print and close controls. The constructor and init both
 * take the database helper from the given Server_Testing, rebuild the summary with
 * buildTotalScore, then fill the grid with SearchAll. SearchAll and SearchByName empty the grid
 * with clearTable, query the summary table sorted by the column named in the combo box, and append
 * each row through addRow. The print button opens a Server_PrintOrderBy window for the category
 * passed to the constructor, or reuses the one it already opened.
 */
package com.FENVATRA.Server.ProcessTotalPaper_Subject;

import com.FENVATRA.Server.Server_Testing;
import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_h2;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class Server_ProcessPaper extends JFrame {

	private static final long serialVersionUID = -5443403194061327767L;
	private JPanel contentPane;

	/**
	 * Supplies the database helper that the constructor and init copy into access.
	 */
	private Server_Testing ST;
	/**
	 * Self reference so the anonymous listeners can use this frame as the dialog parent and hide
	 * it.
	 */
	private Server_ProcessPaper SPP;
	private JTextField tx_resultcount;

	private JTextField tx_name;
	/**
	 * The selected item's text is pasted into each query's ORDER BY clause as a column name, so
	 * every item must match a column of the summary table.
	 */
	private JComboBox comboBox;

	private JTable table;
	private DefaultTableModel tablemodel;
	/**
	 * Initial items only; the constructor replaces the model with a list that also holds 座號.
	 */
	private Object[] comboitem = {"名次","姓名","身份證","主機名稱"};// 排序
	/**
	 * Seven headers; addRow supplies its values in this same order.
	 */
	private Object[] TableCol = { "科目", "姓名", "身份證", "得分", "班級", "座號", "測驗日期" };
	/**
	 * Receives the 序號 of each listed row; SearchByName clears it before filling, SearchAll appends
	 * to it.
	 */
	private List<String> ls_ID = new ArrayList<String>(); // 表格ID流水號
	/**
	 * Filled by doMap_Categroy with category name to identifier pairs.
	 */
	private Map<String, String> map_categroy = new HashMap<String, String>();
	private DecimalFormat dfSpeed = new DecimalFormat("#0.##");
	/**
	 * One preferred width per TableCol column; getColumn reads by index, so this array must not be
	 * longer than the column count.
	 */
	private int[] colWidth = { 115,115,115,120,120,120,120};
	private util_h2 access;
	/**
	 * Stays null until the first print click creates the window.
	 */
	private Server_PrintOrderBy SPOB;
	/**
	 * Create the frame.
	 */
	public Server_ProcessPaper(Server_Testing _ST,
			final String _st_category) {
		SPP = this;
		ST = _ST;
		// access is assigned before buildTotalScore because every query there goes through it.
		doMap_Categroy();
		access = ST.access;
		buildTotalScore();
		setSize(853, 549);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		JScrollPane scrollPane = new JScrollPane();

		JLabel label = new JLabel("總成績筆數");
		label.setFont(new Font("新細明體", Font.BOLD, 12));
		label.setForeground(new Color(178, 34, 34));

		tx_resultcount = new JTextField();
		tx_resultcount.setBackground(Color.WHITE);
		tx_resultcount.setEditable(false);
		tx_resultcount.setColumns(10);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("搜尋資料"));

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(BorderFactory.createTitledBorder("排序"));

		comboBox = new JComboBox(comboitem);
		// This model replaces the one built from comboitem.
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"名次",
				"姓名", "身份證", "主機名稱","座號" }));

		JButton btnTvmp = new JButton("列出全部");
		btnTvmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchAll();
			}
		});

		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(gl_panel_1.createParallelGroup(
				Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				gl_panel_1
						.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE,
								119, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(btnTvmp).addContainerGap()));
		gl_panel_1.setVerticalGroup(gl_panel_1.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_panel_1
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_panel_1
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(comboBox,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(btnTvmp))
						.addContainerGap(GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));
		panel_1.setLayout(gl_panel_1);

		JButton button_2 = new JButton("關閉");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (JOptionPane
						.showConfirmDialog(SPP, "確定關閉成績總表?", "提示",
								JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					// The frame is hidden, not disposed, so its table and fields remain for a
					// later init call.
					SPP.setVisible(false);
				}
			}
		});

		JScrollPane scrollPane_1 = new JScrollPane();

		JButton button_1 = new JButton("列印");
		button_1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The print window is built on the first click. Later clicks hand that same instance
				// the category and the current database.
				if (SPOB == null) {
					SPOB = new Server_PrintOrderBy(_st_category,access);
				} else {
					SPOB.init(_st_category,access);
				}
			}
		});

		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(gl_contentPane
				.createParallelGroup(Alignment.LEADING)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 827,
						Short.MAX_VALUE)
				.addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 827,
						Short.MAX_VALUE)
				.addGroup(
						gl_contentPane
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										gl_contentPane
												.createParallelGroup(
														Alignment.TRAILING,
														false)
												.addComponent(
														tx_resultcount,
														Alignment.LEADING,
														0, 0, Short.MAX_VALUE)
												.addComponent(label,
														Alignment.LEADING))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panel, GroupLayout.PREFERRED_SIZE,
										342, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panel_1,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED, 18,
										Short.MAX_VALUE)
								.addComponent(button_1,
										GroupLayout.PREFERRED_SIZE, 69,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(button_2,
										GroupLayout.PREFERRED_SIZE, 69,
										GroupLayout.PREFERRED_SIZE)));
		gl_contentPane
				.setVerticalGroup(gl_contentPane
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_contentPane
										.createSequentialGroup()
										.addComponent(scrollPane,
												GroupLayout.PREFERRED_SIZE, 49,
												GroupLayout.PREFERRED_SIZE)
										.addGroup(
												gl_contentPane
														.createParallelGroup(
																Alignment.TRAILING,
																false)
														.addGroup(
																gl_contentPane
																		.createSequentialGroup()
																		.addGroup(
																				gl_contentPane
																						.createParallelGroup(
																								Alignment.TRAILING)
																						.addGroup(
																								gl_contentPane
																										.createParallelGroup(
																												Alignment.BASELINE)
																										.addComponent(
																												panel,
																												GroupLayout.PREFERRED_SIZE,
																												74,
																												GroupLayout.PREFERRED_SIZE)
																										.addComponent(
																												panel_1,
																												GroupLayout.PREFERRED_SIZE,
																												74,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								gl_contentPane
																										.createSequentialGroup()
																										.addComponent(
																												label)
																										.addPreferredGap(
																												ComponentPlacement.RELATED)
																										.addComponent(
																												tx_resultcount,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(7)))
																		.addPreferredGap(
																				ComponentPlacement.RELATED))
														.addGroup(
																gl_contentPane
																		.createSequentialGroup()
																		.addGroup(
																				gl_contentPane
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								button_2)
																						.addComponent(
																								button_1))
																		.addGap(27)))
										.addComponent(scrollPane_1,
												GroupLayout.DEFAULT_SIZE, 372,
												Short.MAX_VALUE)));

		// The model starts with zero rows; only addRow adds rows and only clearTable removes them.
		tablemodel = new DefaultTableModel(TableCol, 0);
		table = new JTable(tablemodel);
		table.setRowHeight(25);
		// getColumn sets the widths on the table's own column model and returns it, so this call
		// reinstalls the same model.
		table.setColumnModel(getColumn(table, colWidth));
		// With auto resize off the colWidth values are kept as given, and the scroll pane scrolls
		// sideways when the columns are wider than the window.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // 不自動調整欄位寬
		table.setColumnSelectionAllowed(true);
		scrollPane_1.setViewportView(table);

		JLabel label_1 = new JLabel("姓名/身份證/座號：");
		label_1.setFont(new Font("新細明體", Font.BOLD, 12));
		label_1.setForeground(new Color(178, 34, 34));

		tx_name = new JTextField();

		tx_name.setColumns(10);

		JButton button = new JButton("查詢");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchByName();
			}
		});
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(
				Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				gl_panel.createSequentialGroup().addContainerGap(18,
						Short.MAX_VALUE)
						.addComponent(label_1)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tx_name, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(button).addContainerGap()));
		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(
				Alignment.LEADING).addGroup(
				gl_panel.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								gl_panel.createParallelGroup(Alignment.BASELINE)
										.addComponent(label_1)
										.addComponent(tx_name,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(button))
						.addContainerGap(15, Short.MAX_VALUE)));
		panel.setLayout(gl_panel);
		
		JTextArea ta_info = new JTextArea();
		ta_info.setEditable(false);
		ta_info.setForeground(new Color(0, 191, 255));
		ta_info.setFont(new Font("Monospaced", Font.BOLD, 20));
		ta_info.setText("MOCC專業認證成績總表");
		scrollPane.setViewportView(ta_info);
		contentPane.setLayout(gl_contentPane);

		// 查看是否有資料
		SearchAll();
		// SearchAll runs only after the table model and combo box exist, since it uses both.
		setVisible(true);
		setLocationRelativeTo(null);

	}

	/**
	 * Reuses an existing frame: takes the database helper from the new Server_Testing, rebuilds
	 * the summary, clears the grid and both text fields, then lists everything again.
	 */
	public void init(Server_Testing _ST,
			String _st_category) {
		ST = _ST;
		access = ST.access;
		buildTotalScore();
		// 先清除再重新列出
		clearTable(tablemodel);
		tx_name.setText("");
		tx_resultcount.setText("");
		// 查看是否有最新資料，有的話列出
		SearchAll();
		setVisible(true);
		setLocationRelativeTo(null);
	}

	/************************** 列出搜尋結果 ***************************/
	public void SearchAll() {
		String query = "";
		String st_ID = "";
		// 清空table
		clearTable(tablemodel);

		try {
			// Choosing 姓名, for example, gives "select * from `成績總表` order by `姓名` asc".
			query = "select * from `成績總表`  order by `" + comboBox.getSelectedItem()
					+ "` asc";
			ResultSet rs_scoretotal = access.Query(query);
			// The same count is shown in the field and then tested, so zero rows leave the grid
			// empty with 0 displayed.
			tx_resultcount.setText(access.getResultcount(rs_scoretotal) + "");
			if (access.getResultcount(rs_scoretotal) > 0) {
				while (rs_scoretotal.next()) {
					st_ID = rs_scoretotal.getString("序號");
					ls_ID.add(st_ID);
					// The empty last argument has no effect, since addRow fills the date column
					// itself.
					addRow(rs_scoretotal.getString("代碼"),
							rs_scoretotal.getString("姓名"),
							rs_scoretotal.getString("身份證"),
							rs_scoretotal.getString("得分1"),
							rs_scoretotal.getString("班級"),
							rs_scoretotal.getString("座號"),
							"");
				}
			}
		} catch (SQLException e) {
			// On failure the error is logged and the helper's connection is closed, leaving the
			// grid with whatever rows were added before the exception.
			util_log.errorLog(e.toString());
			access.closeConnection();
			e.printStackTrace();
		}
	}

	/************************** 搜尋名字 ***************************/
	public void SearchByName() {
		String query = "";
		String st_ID = "";
		// 清空table
		clearTable(tablemodel);
		ls_ID.clear();

		try {
			// 跳脫單引號，避免輸入內容改變 SQL 語句
			String keyword = tx_name.getText().replace("'", "''");
			// One keyword is matched as a substring in any of three columns, so "12" finds names,
			// IDs or seat numbers containing 12.
			query = "select * from `成績總表` where `姓名` like '%"
					+ keyword
					+ "%' or `身份證` like '%"
					+ keyword
					+ "%' or `座號` like '%"
					+ keyword
					+ "%' order by `"
					+ comboBox.getSelectedItem() + "` asc";
			ResultSet rs_scoretotal = access.Query(query);
			tx_resultcount.setText(access.getResultcount(rs_scoretotal) + "");

			if (access.getResultcount(rs_scoretotal) > 0) {
				while (rs_scoretotal.next()) {
					st_ID = rs_scoretotal.getString("序號");
					ls_ID.add(st_ID);
					addRow(rs_scoretotal.getString("代碼"),
							rs_scoretotal.getString("姓名"),
							rs_scoretotal.getString("身份證"),
							rs_scoretotal.getString("得分1"),
							rs_scoretotal.getString("班級"),
							rs_scoretotal.getString("座號"),
							"");
				}
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			access.closeConnection();
			e.printStackTrace();
		}
	}

	/************************** addRow功能 ***************************/
	public void addRow(String 代碼, String 姓名, String 身份證, String 得分, String 班級, String 座號,
			String 測驗日期) {
		// The date column gets the current date formatted by util.sdfDate when the row is added;
		// the 測驗日期 parameter is not read.
		tablemodel.addRow(new Object[] { 代碼, 姓名, 身份證, 得分, 班級, 座號,
				util.sdfDate.format(new Date()) });
	}

	/************************** clearTable功能 ***************************/
	public static void clearTable(DefaultTableModel tablemodel) {
		System.out.println(" 紀錄筆數" + tablemodel.getRowCount());
		// The count is read once before the loop because getRowCount shrinks with each removal.
		int totalrow = tablemodel.getRowCount();
		for (int i = 0; i < totalrow; i++) {
			System.out.println(" 刪除第" + i + "筆紀錄");
			// Always index 0: each removal shifts the remaining rows up, so repeating it totalrow
			// times empties the model, and an empty model skips the loop.
			tablemodel.removeRow(0);
		}
	}

	/************************** Map_category ***************************/
	public void doMap_Categroy() {
		// Maps each test category name to an identifier; the subject test maps to its own name.
		map_categroy.put("中文看打", "Chinese_Look");
		map_categroy.put("中文聽打", "Chinese_Listen");
		map_categroy.put("英文看打", "English_Look");
		map_categroy.put("英文聽打", "English_Listen");
		map_categroy.put("學科測驗", "學科測驗");
	}

	/************************** 建立成績總表 ***************************/
	public void buildTotalScore() {
		// Empties the summary first, so every call rebuilds it entirely from 成績紀錄.
		access.Update("DELETE FROM `成績總表`");
		try {
			// distinct covers the whole selected tuple, so one ID recorded under two 代碼 values
			// comes back as two rows.
			ResultSet rs_people = access
					.Query("select distinct(`身份證`) as `身份證`,`姓名`,`代碼` from `成績紀錄`");
			
			if (access.getResultcount(rs_people) > 0) {

				while (rs_people.next()) {
					ResultSet rs_checkPeopleResultInTotalScore = access
							.Query("select * from `成績總表` where `身份證`='"
									+ escapeLiteral(rs_people.getString("身份證")) + "'");
					// Inserts only when no row exists yet for this ID, so each ID gets one summary
					// row carrying the 代碼 and 姓名 seen first, tagged 總測驗.
					if (access.getResultcount(rs_checkPeopleResultInTotalScore) == 0) {
						access.Update("insert into `成績總表`(`身份證`,`代碼`,`姓名`,`測驗別`) values('" + escapeLiteral(rs_people.getString("身份證"))+ "','"
						+ escapeLiteral(rs_people.getString("代碼")) + "','"+ escapeLiteral(rs_people.getString("姓名")) + "','總測驗')");
					}
					rs_checkPeopleResultInTotalScore.close();
				}
			}
			// Rewinds the person list for a second pass; this relies on the result set being
			// scrollable.
			rs_people.beforeFirst();
			while (rs_people.next()) {
				ResultSet rs_peopleScore = access
						.Query("select * from `成績紀錄` where `身份證`='"
								+ escapeLiteral(rs_people.getString("身份證"))
								+ "' order by `得分` desc");
				if (access.getResultcount(rs_peopleScore) > 0) {
					int j = 0;
					// Records arrive highest score first, so j counts the score slot: scores 90,
					// 80, 70 go to 得分1, 得分2 and 得分3.
					while (rs_peopleScore.next()) {
						// Only the top record also copies 主機名稱, 班級 and 座號, matched by ID alone.
						if (j + 1 == 1) {
							access.Update("update `成績總表` set `得分" + (j + 1) + "`='"
									+ escapeLiteral(rs_peopleScore.getString("得分"))+ "', `主機名稱`='" + escapeLiteral(rs_peopleScore.getString("主機名稱"))
									+ "' ,`班級`='" + escapeLiteral(rs_peopleScore.getString("班級"))
									+ "',`座號`='" + escapeLiteral(rs_peopleScore.getString("座號"))
									+ "' where `身份證`='"
									+ escapeLiteral(rs_people.getString("身份證")) + "'");
						} else{
							// Lower scores are matched by ID and the record's own 代碼, so they land
							// only on a summary row carrying that 代碼.
							access.Update("update `成績總表` set `得分" + (j + 1) + "`='"
									+ escapeLiteral(rs_peopleScore.getString("得分"))
									+ "' where `身份證`='"
									+ escapeLiteral(rs_people.getString("身份證")) + "' and `代碼`='"
									+ escapeLiteral(rs_peopleScore.getString("代碼")) + "'");
						}
						j++;
					}
				}
				rs_peopleScore.close();
			}
			rs_people.close();
			// 更新名次
			ResultSet rs_totalScore = access
					.Query("select * from `成績總表` order by `得分1` desc");
			if (access.getResultcount(rs_totalScore) > 0) {
				// Ranks follow row order without tie handling: scores 90, 90, 80 get 名次 1, 2 and
				// 3.
				int j = 0;
				while (rs_totalScore.next()) {
					// 序號 is compared unquoted, as a number, while ID and 代碼 are quoted literals.
					access.Update("update `成績總表` set `名次`='" + (j + 1)  
							+ "'  where `身份證`='"
							+ escapeLiteral(rs_totalScore.getString("身份證")) + "' and `代碼`='"
							+ escapeLiteral(rs_totalScore.getString("代碼")) + "' and `序號`="
							+ rs_totalScore.getString("序號"));
					j++;
				}

			}
		} catch (SQLException e) {
			// Errors are logged and printed; unlike the search methods, the connection is left
			// open.
			util_log.errorLog(e.toString());
			System.out.println("SQL Error" + e);
			e.printStackTrace();
		}
	}

	// 跳脫單引號，讓字串值只作為 SQL 字串常值
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Applies width[i] to column i of the given table and returns that table's column model; more
	 * widths than columns would fail on the missing column index.
	 */
	public TableColumnModel getColumn(JTable table, int[] width) {
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < width.length; i++) {
			TableColumn column = columns.getColumn(i);
			column.setPreferredWidth(width[i]);
		}

		return columns;
	}
}
