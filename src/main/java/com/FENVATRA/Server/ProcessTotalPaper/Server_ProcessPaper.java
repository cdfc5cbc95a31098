/*
 * Window that lists rows of the 成績總表 table for one test category and lets the user re-sort them,
 * search by name, ID or seat number, and open a print window. The constructor maps the display
 * label it is given to a category code, builds the table and layout, then runs SearchAll before
 * showing itself. init later swaps in a new Server_Testing and label and reruns the same query.
 * Both searches clear the table model and query through the util_h2 taken from Server_Testing.
 * They feed each result row to addRow, which appends it with a date column.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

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

/**
 *  成績總表
 */
public class Server_ProcessPaper extends JFrame {


	private static final long serialVersionUID = -5443403194061327767L;
	private JPanel contentPane;

	private Server_Testing ST;
	/**
	 * Self-reference used by the anonymous listeners as the parent of the confirm dialog and as
	 * the frame to hide.
	 */
	private Server_ProcessPaper SPP;
	
	private JTextField tx_resultcount;
	private JTextField tx_name;

	/**
	 * The selected item is pasted, inside backticks, into each query's order by clause, so every
	 * entry must match a column name of 成績總表.
	 */
	private JComboBox comboBox;
	private JTable table;
	private DefaultTableModel tablemodel;
	
	private  Object comboitem[] = {"名次","姓名","身份證","主機名稱"};
	/**
	 * Eleven headers, matching the eleven values addRow puts in each row, in the same order.
	 */
	private  Object TableCol[] = {"測驗別","姓名","身份證","最高分","次高分","錯誤率","級別","班級","座號","輸入法","測驗日期"};
	

	
	/**
	 * Collects the 序號 of each listed row, in table order.
	 */
	private List<String> ls_ID=new ArrayList<String>();
	private Map<String,String> map_categroy=new HashMap<String,String>();
	/**
	 * Formats scores with at most two decimals and no trailing zeros, e.g. 87.456 becomes 87.46
	 * and 90.0 becomes 90.
	 */
	private DecimalFormat dfSpeed = new DecimalFormat("#0.##");
	private util_h2 access;
	
	
	/**
	 * st_category holds the mapped code used in the where clause, and st_category_label holds the
	 * display label handed to the print window.
	 */
	private String st_category;
	private String st_category_label;
	private Server_PrintOrderBy SPOB;
	
	public Server_ProcessPaper(Server_Testing _ST,String _st_category) {
		SPP=this;
		ST=_ST;
		// The map must be filled before the lookup on the next line, or st_category would be null
		// for every label.
		doMap_Categroy();
		// A label with no entry in the map gives null, which string concatenation turns into the
		// text null in the query.
		st_category=map_categroy.get(_st_category);
		st_category_label=_st_category;
		// access must be set before SearchAll runs at the end of the constructor, since both
		// searches query through it.
		access=ST.access;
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
		// The combo box is built from comboitem, then its model is replaced by a five-item list
		// that adds 座號. The replacement list is what the user sees, and 名次 is selected by default.
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"名次", "姓名", "身份證", "主機名稱","座號"}));
		
		JButton btnTvmp = new JButton("列出全部");
		btnTvmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				SearchAll();
			}
		});
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panel_1.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnTvmp)
					.addContainerGap())
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnTvmp))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel_1.setLayout(gl_panel_1);
		
		JButton button_2 = new JButton("關閉");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Closing only hides the frame, so the same instance can be reshown through init
				// with its print window kept.
				if(JOptionPane.showConfirmDialog(SPP, "確定關閉成績總表?","提示", JOptionPane.OK_CANCEL_OPTION )==JOptionPane.OK_OPTION){
					SPP.setVisible(false);
				}
			}
		});
		
		JScrollPane scrollPane_1 = new JScrollPane();
		
		JButton button_1 = new JButton("列印");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The print window is built once with the label, not the mapped code. Later clicks
				// hand it the current label and database.
				if(SPOB==null){
					SPOB=new Server_PrintOrderBy(st_category_label,access);
				}else{
					SPOB.init(st_category_label,access);
				}				
			}
		});
		
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 827, Short.MAX_VALUE)
				.addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 827, Short.MAX_VALUE)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(tx_resultcount, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
						.addComponent(label, Alignment.LEADING))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 342, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
					.addComponent(button_1, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_2, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING, false)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
									.addComponent(panel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
									.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_contentPane.createSequentialGroup()
									.addComponent(label)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(tx_resultcount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(7)))
							.addPreferredGap(ComponentPlacement.RELATED))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(button_2)
								.addComponent(button_1))
							.addGap(27)))
					.addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
		);
		
		// Zero initial rows, so the table starts empty until SearchAll fills it.
		tablemodel=new DefaultTableModel(TableCol,0);		
		table = new JTable(tablemodel);
		table.setRowHeight(25);
		// With auto-resize off, columns keep their own widths and the scroll pane scrolls
		// horizontally instead of squeezing eleven columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(true);
		scrollPane_1.setViewportView(table);
		
		JLabel label_1 = new JLabel("姓名/身份證/座號：");
		label_1.setFont(new Font("新細明體", Font.BOLD, 12));
		label_1.setForeground(new Color(178, 34, 34));
		
		tx_name = new JTextField();
		tx_name.setColumns(10);
		
		JButton button = new JButton("查詢");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				SearchByName();
			}
		});
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_panel.createSequentialGroup()
					.addContainerGap(18, Short.MAX_VALUE)
					.addComponent(label_1)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(tx_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button)
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(label_1)
						.addComponent(tx_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(button))
					.addContainerGap(15, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);
		
		JTextArea ta_info = new JTextArea();
		ta_info.setEditable(false);
		ta_info.setForeground(new Color(0, 191, 255));
		ta_info.setFont(new Font("Monospaced", Font.BOLD, 20));
		ta_info.setText("MOCC專業認證成績總表");
		scrollPane.setViewportView(ta_info);
		contentPane.setLayout(gl_contentPane);
		// Runs only after tablemodel, comboBox and tx_resultcount exist, because SearchAll reads
		// or writes all three.
		SearchAll();//查詢所有
		setVisible(true);
		setLocationRelativeTo(null);	    
	}
	
	/**
	 * 重新設定並查詢所有
	 */
	public void init(Server_Testing _ST,String _st_category){					
		// The category map was filled once by the constructor and is reused here for the new
		// label.
		ST=_ST;
		access=ST.access;
		st_category=map_categroy.get(_st_category);
		st_category_label=_st_category;
		// Clears the old rows and the search box before querying, so no rows from the previous
		// category stay visible.
		clearTable(tablemodel);
		
		tx_name.setText("");
		tx_resultcount.setText("");
		SearchAll();//查詢所有
		setVisible(true);
		setLocationRelativeTo(null);	
	}
	
	/**
	 * 查詢所有
	 */
	public void SearchAll() {
		// The count field shows the row total reported by getResultcount, and the while loop runs
		// only when that total is above zero.
		clearTable(tablemodel);
		ResultSet rs_scoretotal;
		try {
			rs_scoretotal = access.Query("select * from `成績總表` where `代碼`='"+ st_category +"' order by `"+ comboBox.getSelectedItem() +"` asc");
			tx_resultcount.setText(access.getResultcount(rs_scoretotal)+"");
			if(access.getResultcount(rs_scoretotal)>0){
				while(rs_scoretotal.next()){
					String st_ID		=rs_scoretotal.getString("序號");
					ls_ID.add(st_ID);
					//加入到列表
					addRow(			rs_scoretotal.getString("測驗別"), 
									rs_scoretotal.getString("姓名"), 
									rs_scoretotal.getString("身份證"), 
									rs_scoretotal.getString("得分1"), 
									rs_scoretotal.getString("得分2"), 
									100-rs_scoretotal.getFloat("正確率"), 
									rs_scoretotal.getString("等級"), 
									rs_scoretotal.getString("班級"), 
									rs_scoretotal.getString("座號"), 
									rs_scoretotal.getString("輸入法"));

				}
			}
		} catch (SQLException e) {			
			util_log.errorLog(e.toString());
			// On a query or read failure the error is logged and the connection closed, leaving
			// the table with whatever rows were already added.
			access.closeConnection();
			e.printStackTrace();
		}
	}
	
	/**
	 * 查詢 姓名/身份證/座號
	 */
	public void SearchByName() {
		clearTable(tablemodel);
		ls_ID.clear();
		ResultSet rs_scoretotal;
		try {
			//單引號跳脫,避免輸入內容改變查詢語法
			String st_keyword = tx_name.getText().replace("'", "''");
			// The same keyword is matched as a substring against name, ID and seat number, so an
			// empty keyword matches every row of the category.
			rs_scoretotal = access.Query("select * from `成績總表` where `代碼`='"+ st_category +"' and (`姓名` like '%"+ st_keyword +"%'"
					+						" or `身份證` like '%"+ st_keyword +"%' " 
					+						" or `座號` like '%"+ st_keyword +"%') " 
					+" order by `"+ comboBox.getSelectedItem() +"` asc");
			tx_resultcount.setText(access.getResultcount(rs_scoretotal)+"");
			if(access.getResultcount(rs_scoretotal)>0){
				while(rs_scoretotal.next()){
					String st_ID=rs_scoretotal.getString("序號");
					ls_ID.add(st_ID);
					String score1="0",score2="0";
					
					// A null or empty stored score shows as 0. Otherwise it is read as a float and
					// formatted through dfSpeed, e.g. 75.5 shows as 75.5 and 80 as 80.
					if(rs_scoretotal.getString("得分1")==null || "".equals(rs_scoretotal.getString("得分1"))){
						score1="0";
					}else{
						score1=dfSpeed.format(rs_scoretotal.getFloat("得分1"));
					}
					
					
					if(rs_scoretotal.getString("得分2")==null || "".equals(rs_scoretotal.getString("得分2"))){
						score2="0";
					}else{
						score2=dfSpeed.format(rs_scoretotal.getFloat("得分2"));
					}
					//加入到列表
					addRow(rs_scoretotal.getString("測驗別"), 
									rs_scoretotal.getString("姓名"), 
									rs_scoretotal.getString("身份證"), 
									score1, 
									score2, 
									100-rs_scoretotal.getFloat("正確率"), 
									rs_scoretotal.getString("等級"), 
									rs_scoretotal.getString("班級"), 
									rs_scoretotal.getString("座號"), 
									rs_scoretotal.getString("輸入法"));

				}
			}
		} catch (SQLException e) {			
			util_log.errorLog(e.toString());
			access.closeConnection();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 加入一列到列表中
	 * @param 測驗別
	 * @param 姓名
	 * @param 身份證
	 * @param 最高分
	 * @param 次高分
	 * @param 錯誤率
	 * @param 級別
	 * @param 班級
	 * @param 座號
	 * @param 輸入法
	 */
	public void addRow(String 測驗別,String 姓名,String 身份證,String 最高分,String 次高分, Float 錯誤率,String 級別,String 班級,String 座號,String 輸入法){		
  		// The last column is filled with the current time formatted by util.sdfDate, not with a
  		// value from the result row.
  		tablemodel.addRow(new Object[]{測驗別,
				   						姓名,
				   						身份證,
				   						最高分,
				   						次高分,
				   						錯誤率,
				   						級別,
				   						班級,
				   						座號,
				   						輸入法,
				   						util.sdfDate.format(new Date())});			
	}
	
	/**
	 * 清除列表
	 * @param tablemodel
	 */
	public static void clearTable(DefaultTableModel tablemodel){
		// Prints the row count before clearing, then one line per removed row to standard output.
		System.out.println(" 紀錄筆數" + tablemodel.getRowCount());
		int  totalrow=tablemodel.getRowCount();
		// The row count is read once before the loop, and row 0 is removed that many times,
		// because indexes shift after each removal. For example, 3 rows means removeRow(0) is
		// called three times and the model ends empty.
		for(int i=0;i<totalrow;i++){
			System.out.println(" 刪除第" + i + "筆紀錄");
			tablemodel.removeRow(0);
		}
	}
	
	/**
	 * .doMap_Categroy 對應科目代碼
	 */
	public void doMap_Categroy(){
		// Maps the four display labels to the 代碼 values used in the where clause. Calling this
		// again just overwrites the same four entries.
		map_categroy.put("中文看打","Chinese_Look");
		map_categroy.put("中文聽打","Chinese_Listen");
		map_categroy.put("英文看打","English_Look");
		map_categroy.put("英文聽打","English_Listen");
	}
}
