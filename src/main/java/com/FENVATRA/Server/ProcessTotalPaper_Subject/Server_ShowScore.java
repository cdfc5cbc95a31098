/*
 * Shows score records from the `成績紀錄` table in a Swing frame and lets the operator search, delete
 * or import records and see summary figures. init connects the database helper taken from a
 * Server_Testing instance and loads every row. doRefreshTable rebuilds the table model from a
 * query suffix and keeps ls_ID aligned row for row with the table, so deletes can find each row's
 * `序號`. After loads and deletes, FieldUpdate recomputes the people count, pass rate and average
 * over the whole table and writes them into Server_Testing's text fields. access and ST stay null
 * until init runs, so the buttons need init to have been called first.
 */
package com.FENVATRA.Server.ProcessTotalPaper_Subject;

import com.FENVATRA.Server.Server_Testing;
import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util_h2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class Server_ShowScore extends JFrame {

	private static final long serialVersionUID = -4412597523680318049L;
	private JPanel contentPane;
	private DefaultTableModel tablemode = null;
	private JTable table;
	private JPanel panel;
	private JLabel label;
	private JButton button;
	private Box horizontalBox;
	private JComboBox comboBox_1;
	private util_h2 access;
	/**
	 * Header order here must match the argument order of addRow and the width order in colWidth,
	 * since all three are matched by index.
	 */
	private Object TableCol[] = { "科目", "姓名", "生日", "身份證字號", "班級", "座號", "受測時間", "得分", "使用時間" };
	private Object ComboCol[] = { "學科測驗" };
	/**
	 * Index i holds the `序號` of table row i; doRefreshTable clears and refills it in the same
	 * order rows are added, and the delete handler removes from both together.
	 */
	private List<String> ls_ID = new ArrayList<String>();
	/**
	 * Maps combo display text to a category code; filled once by doMap_Categroy before any
	 * listener can read it.
	 */
	private Map<String, String> map_categroy = new HashMap();
	/**
	 * Kept so the anonymous listeners, where this means the listener, can pass the frame as dialog
	 * parent.
	 */
	private Server_ShowScore SSS;
	private JTextField textField;
	private Server_Testing ST;
	private JButton bt_manual;

	private DecimalFormat dfSpeed = new DecimalFormat("#0.##");
	/**
	 * Nine widths for the nine headers, summing to 795 pixels, which nearly fills the 800-wide
	 * frame; with auto-resize off, narrower windows scroll horizontally.
	 */
	private int[] colWidth = { 120, 85, 70, 93, 73, 73, 125, 73, 83 };
	private JButton btRefresh;

	public Server_ShowScore() {
		// Runs first so map_categroy is filled before any listener reads it.
		doMap_Categroy();
		SSS = this;
		setSize(800, 585);
		setLocationRelativeTo(null);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, BorderLayout.CENTER);

		tablemode = new DefaultTableModel(TableCol, 0);
		table = new JTable(tablemode);
		table.setRowHeight(25);
		table.setColumnModel(getColumn(table, colWidth));
		// Columns keep the colWidth sizes instead of being stretched or squeezed to the viewport.
		table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
		scrollPane.setViewportView(table);

		panel = new JPanel();
		contentPane.add(panel, BorderLayout.NORTH);
		horizontalBox = Box.createHorizontalBox();
		
		label = new JLabel("測驗種類：");
		label.setVisible(false);
		label.setFont(new Font("新細明體", Font.BOLD, 12));

		comboBox_1 = new JComboBox(ComboCol);
		comboBox_1.setVisible(false);
		button = new JButton("搜尋");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String st_categroy = map_categroy.get((comboBox_1.getSelectedItem().toString()));
				System.out.println(st_categroy);
				// 搜尋關鍵字 包含身分證或是座號等等
				String st_keyword = textField.getText().replace("'", "''");
				String st_search_query = " where " + "`姓名` like '%" + st_keyword + "%' or `身份證` like '%"
						+ st_keyword + "%' or `座號` like '%" + st_keyword + "%'";
				doRefreshTable(st_search_query);
			}
		});

		JLabel label_1 = new JLabel("姓名/身份證/座號：");
		label_1.setFont(new Font("新細明體", Font.BOLD, 12));
		label_1.setForeground(new Color(0, 0, 0));

		textField = new JTextField();
		textField.setColumns(10);

		bt_manual = new JButton("手動上傳");
		bt_manual.setVisible(false);
		bt_manual.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fi_choose = new JFileChooser();
				if (fi_choose.showOpenDialog(SSS) == JFileChooser.CANCEL_OPTION) {
					return;
				}
				File fi_manual = fi_choose.getSelectedFile();
				if (fi_manual != null) {
					try (BufferedReader br = new BufferedReader(new FileReader(fi_manual))) {
						// An empty file makes ready() false, so nothing is run and no dialog
						// appears.
						if (br.ready()) {
							// Only the first line is read, and it is passed unchanged to
							// access.Update as one SQL statement.
							String Line = br.readLine();
							String st_sql = Line;
							System.out.println(st_sql);
							access.Update(st_sql);
							JOptionPane.showConfirmDialog(SSS, "匯入成功", "提示", JOptionPane.DEFAULT_OPTION);

							// 記錄事件
							ST.tx_trans.setText(Integer.parseInt(ST.tx_trans.getText()) + 1 + "");

							String st_categroy = map_categroy.get((comboBox_1.getSelectedItem().toString()));
							doRefreshTable("");
						}
					} catch (FileNotFoundException e1) {
						util_log.errorLog(e1.toString());
						JOptionPane.showConfirmDialog(SSS, "匯入資料失敗-FileException", "提示", JOptionPane.DEFAULT_OPTION);
						e1.printStackTrace();
					} catch (IOException e1) {
						util_log.errorLog(e1.toString());
						JOptionPane.showConfirmDialog(SSS, "匯入資料失敗-IOException", "提示", JOptionPane.DEFAULT_OPTION);
						e1.printStackTrace();
					}
				}
			}
		});

		JButton button_1 = new JButton("刪除選紀錄");
		button_1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// OK_CANCEL_OPTION dialogs return OK_OPTION, which has the same value as
				// YES_OPTION, so pressing OK passes this check.
				if (JOptionPane.showConfirmDialog(SSS, "確定刪除紀錄?", "提示",
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
					if (table.getSelectedRow() < 0) {// 未選取紀錄
						return;
					}
					System.out.println("  SelectTableRow" + table.getSelectedRow());
					System.out.println("  序號:" + ls_ID.get((table.getSelectedRow())));
					// The selected row index is used to look up the record's `序號` in ls_ID,
					// relying on the list and rows staying aligned.
					access.Update("delete from `成績紀錄` where `序號`=" + (ls_ID.get((table.getSelectedRow()))));
					FieldUpdate();
					// 保持序號清單與表格列同步
					ls_ID.remove(table.getSelectedRow());
					tablemode.removeRow(table.getSelectedRow());
				}
			}
		});
		
		btRefresh = new JButton("重整");
		btRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String st_categroy = map_categroy.get((comboBox_1.getSelectedItem().toString()));
				System.out.println(st_categroy);
				doRefreshTable("");
			}
		});
		
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(117).addComponent(horizontalBox,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(gl_panel.createSequentialGroup().addContainerGap().addComponent(label)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(comboBox_1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
						.addGap(18).addComponent(label_1).addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(button).addGap(18)
						.addComponent(button_1).addPreferredGap(ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
						.addComponent(btRefresh, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(bt_manual).addContainerGap()));
		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(Alignment.LEADING).addGroup(gl_panel
				.createSequentialGroup().addGap(4)
				.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE).addComponent(label)
						.addComponent(comboBox_1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
						.addComponent(button)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(label_1).addComponent(button_1).addComponent(bt_manual)
						.addComponent(btRefresh))
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(horizontalBox, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		panel.setLayout(gl_panel);
	}

	public void init(util_h2 _access, Server_Testing _ST) {
		// close only touches Swing state, so it can run before access is assigned.
		close();
		// The database helper is taken from _ST; the connection is opened here, before the first
		// query.
		this.access = _ST.access;
		access.connetAccessDB();
		this.ST = _ST;
		String st_categroy = map_categroy.get((comboBox_1.getSelectedItem().toString()));
		// The first load is made directly because the combo listener is attached only afterwards.
		doRefreshTable("");
		SSS.setVisible(true);
		SSS.setLocationRelativeTo(null);
		comboBox_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String st_categroy = map_categroy.get((comboBox_1.getSelectedItem().toString()));
				System.out.println(st_categroy);
				doRefreshTable("");
			}
		});
	}

	public void doRefreshTable(String st_search_query) {
		// Starts from an empty model so repeated refreshes do not append to old rows.
		doTableRedraw();
		ls_ID.clear();
		// st_search_query is appended after the table name, so "" loads every record and a " where
		// ..." clause filters them.
		ResultSet rs_score = access
				.Query("select * from `成績紀錄` " + st_search_query);
		// Rows are read only when access reports a positive count; otherwise the table stays empty
		// but the summary fields are still refreshed.
		if (access.getResultcount(rs_score) > 0) {
			try {
				while (rs_score.next()) {
					String st_ID = rs_score.getString("序號");
					ls_ID.add(st_ID);
					// Database columns map onto differently named headers: `代碼` fills 科目, `身份證`
					// fills 身份證字號 and `測驗日期` fills 受測時間.
					addRow(rs_score.getString("代碼"), rs_score.getString("姓名"), rs_score.getString("生日"),
							rs_score.getString("身份證"), rs_score.getString("班級"), rs_score.getString("座號"),
							rs_score.getString("測驗日期"), rs_score.getString("得分"), rs_score.getString("使用時間"));
				}
			} catch (SQLException e) {
				util_log.errorLog(e.toString());
				e.printStackTrace();
			}
		}
		FieldUpdate();
	}

	public void close() {
		// Resetting to index 0 makes the category selection start from the first entry each time
		// the frame is opened.
		comboBox_1.setSelectedIndex(0);
		doTableRedraw();
	}

	public void addRow(String 科目, String 姓名, String 生日, String 身份證字號, String 班級, String 座號, String 受測時間,
			String 得分, String 使用時間) {
		Object[] addrow = { 科目, 姓名, 生日, 身份證字號, 班級, 座號, 受測時間, 得分, 使用時間 };
		tablemode.addRow(addrow);
	}

	public void doMap_Categroy() {
		map_categroy.put("中文看打", "Chinese_Look");
		map_categroy.put("中文聽打", "Chinese_Listen");
		map_categroy.put("英文看打", "English_Look");
		map_categroy.put("學科測驗", "學科測驗");
	}

	public void doTableRedraw() {
		// JTable.setModel rebuilds columns from the new model by default, dropping the preferred
		// widths, so getColumn reapplies colWidth right after.
		tablemode = new DefaultTableModel(TableCol, 0);
		table.setModel(tablemode);
		table.setColumnModel(getColumn(table, colWidth));
	}

	public void FieldUpdate() {
		// 受測人數
		ResultSet rs = access.Query(
				"SELECT count(distinct(`身份證`)) as submitPeople FROM `成績紀錄`");
		try {
			if (rs.next()) {
				ST.tx_submitPeople.setText(rs.getString("submitPeople"));
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		// 通過率
		ResultSet rs_pass = access.Query(
				"SELECT (SELECT count(Distinct(`身份證`)) FROM `成績紀錄` where 等級!='不及格') as passPeople ,(SELECT count(Distinct(`身份證`)) FROM `成績紀錄` ) as totalPeople FROM `成績紀錄` limit 1");
		try {
			if (rs_pass.next()) {
				System.out.println(" 通過人數:" + rs_pass.getFloat("passPeople"));
				System.out.println(" 總人數:" + rs_pass.getFloat("totalPeople"));
				ST.tx_passPercent.setText(
						rs_pass.getFloat("passPeople") / rs_pass.getFloat("totalPeople") * 100 + "%");
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}

		// 平均
		ResultSet rs_average = access.Query("SELECT AVG(CAST(`速度` as float)) as average FROM `成績紀錄`");
		try {
			if (rs_average.next()) {
				// The float average is read with getInt and shown as a whole number.
				ST.tx_average.setText(rs_average.getInt("average") + "");
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Sets each column's preferred width from width by index and returns the table's own column
	 * model; width must not have more entries than the table has columns, or getColumn throws.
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
