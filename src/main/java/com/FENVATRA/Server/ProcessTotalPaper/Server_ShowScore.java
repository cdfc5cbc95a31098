/*
 * Shows stored score records in a table window, filtered by test category and an optional keyword,
 * and keeps the summary fields of a Server_Testing window (submitted count, pass rate, average
 * speed) in step with the database reached through util_h2. The constructor only builds the
 * widgets, and init must run before any button is used, because it supplies the util_h2 access and
 * the Server_Testing window that every query and summary update reads. Each search, refresh,
 * delete or manual import calls doRefreshTable or FieldUpdate. The table model and the ls_ID list
 * of record serial numbers are shared state that must stay row-aligned.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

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

public class Server_ShowScore extends JFrame {

	private static final long serialVersionUID = -4412597523680318049L;
	private JPanel contentPane;
	/**
	 * Replaced by a new model on every doTableRedraw, so code must read this field each time
	 * rather than keep an earlier reference.
	 */
	private DefaultTableModel tablemode = null;
	private JTable table;
	private JPanel panel;
	private JLabel label;// 測驗種類：
	private JButton button;// 搜尋
	private Box horizontalBox;// X AXIS _ BOX
		private JComboBox comboBox_1;
	private util_h2 access;
	/**
	 * Column order must match the argument order of addRow and the value order built in
	 * doRefreshTable.
	 */
	private Object[] TableCol = { "測驗別", "姓名", "生日", "身份證", "題目", "速度", "等級", "班級", "座號", "測驗時間", "使用時間", "正確率", "錯誤率", "輸入法", "測驗日期", "代碼", "總分","得分","IP","主機名稱" };
	private Object[] ComboCol = { "中文看打", "中文聽打", "英文看打" }; // 測驗別陣列
	/**
	 * Holds the serial number of each displayed row at the same index as the table row; the delete
	 * button depends on this alignment.
	 */
	private List<String> ls_ID=new ArrayList<String>();
	/**
	 * Maps each combo box label to the category code stored in the code column; keys must equal
	 * the ComboCol texts or lookups return null.
	 */
	private Map<String,String> map_categroy=new HashMap<String,String>();
	/**
	 * Self reference so the anonymous listeners can use this frame as the parent of their dialogs.
	 */
	private Server_ShowScore SSS;
	private JTextField textField;
	private Server_Testing ST;
	private JButton bt_manual ; // 手動上傳
	
	/**
	 * Drops trailing zeros and keeps at most two decimals, e.g. 72.456 becomes "72.46" and 5.0
	 * becomes "5".
	 */
	private DecimalFormat dfSpeed=new DecimalFormat("#0.##");//成績顯示格式
	private JButton btRefresh;//重整
	/**
	 * Create the frame.
	 */
	
	public Server_ShowScore() {
		// Fills the category map first so any later lookup from the combo box can find a code.
		doMap_Categroy();//初始化測驗種類
		SSS=this;
		setSize(800,585);//尺寸
		setLocationRelativeTo(null);//設定位置
		//基本設定
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		//成績資料
		JScrollPane scrollPane = new JScrollPane();//卷軸
		contentPane.add(scrollPane, BorderLayout.CENTER);
		tablemode = new DefaultTableModel(TableCol, 0);
		table = new JTable(tablemode);//成績資料
		table.setRowHeight(25);
		// With twenty columns, turning auto-resize off lets the scroll pane show a horizontal
		// scrollbar instead of squeezing every column.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);//關閉自動列寬以符合卷軸
		scrollPane.setViewportView(table);
		
		panel = new JPanel();
		contentPane.add(panel, BorderLayout.NORTH);
		
		horizontalBox = Box.createHorizontalBox();//X軸排列BOX_
		
		label = new JLabel("測驗種類：");
		label.setFont(new Font("新細明體", Font.BOLD, 12));
		
		comboBox_1 = new JComboBox(ComboCol);//測驗種類
		
		
		button = new JButton("搜尋");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Turns the visible label into its stored code, e.g. the first item yields
				// "Chinese_Look", which becomes the equality filter on the code column.
				String st_categroy=map_categroy.get(comboBox_1.getSelectedItem().toString());
				System.out.println(st_categroy);
				// Doubling single quotes keeps a keyword such as O'Neil inside the SQL literal as
				// O''Neil.
				String st_keyword=textField.getText().replace("'", "''");//跳脫單引號
				// Matches rows of the chosen category whose name, ID number or seat number
				// contains the keyword anywhere; an empty keyword matches every row of that
				// category.
				doRefreshTable(" where `代碼`='"+st_categroy+"' and (`姓名` like '%"+st_keyword+"%' or `身份證` like '%"+st_keyword+"%' or `座號` like '%"+st_keyword+"%')");//更新成績表格
			}
		});
		JLabel label_1 = new JLabel("姓名/身份證/座號：");
		label_1.setFont(new Font("新細明體", Font.BOLD, 12));
		label_1.setForeground(new Color(0, 0, 0));
		
		textField = new JTextField();
		textField.setColumns(10);
		
		
		bt_manual = new JButton("手動上傳");
		bt_manual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser fi_choose=new JFileChooser();//選擇檔案對話盒
				// Only an explicit cancel returns here; other dialog results fall through to the
				// null check below.
				if(fi_choose.showOpenDialog(SSS)==JFileChooser.CANCEL_OPTION){//開啟檔案對話盒（取消選擇）
					return;
				}
				File fi_manual=fi_choose.getSelectedFile();//選擇的檔案
				if(fi_manual!=null){//檔案不為NULL時
					BufferedReader br = null;
					try {
						br = new BufferedReader(new FileReader(fi_manual));
					
						// An empty file makes ready() false, so nothing is imported and no message
						// is shown.
						if(br.ready()){
							// Only the first line is read, and it is run as one complete update
							// statement.
							String st_sql=br.readLine();//讀取更新成績sql
							System.out.println(st_sql);
							access.Update(st_sql);//更新資料
							JOptionPane.showConfirmDialog(SSS, "匯入成功", "提示",JOptionPane.DEFAULT_OPTION);
							// Raises the import counter by one; tx_trans must already hold integer
							// text, or parseInt throws.
							ST.tx_trans.setText(String.valueOf(Integer.parseInt(ST.tx_trans.getText())+1));//tx_trans 加一
							String st_categroy=map_categroy.get(comboBox_1.getSelectedItem().toString());
							// Reloads only the current category and drops any keyword filter.
							doRefreshTable(" where `代碼`='"+st_categroy+"'");//更新成績表格
						}
						
					} catch (FileNotFoundException e) {
						util_log.errorLog(e.toString());
						JOptionPane.showConfirmDialog(SSS, "匯入資料失敗-FileException", "提示",JOptionPane.DEFAULT_OPTION);
						e.printStackTrace();
					} catch (IOException e) {
						util_log.errorLog(e.toString());
						JOptionPane.showConfirmDialog(SSS, "匯入資料失敗-IOException", "提示",JOptionPane.DEFAULT_OPTION);
						e.printStackTrace();
					} finally {
						if(br!=null){
							try {
								br.close();
							} catch (IOException e) {
								util_log.errorLog(e.toString());
							}
						}
					}
				}
			}
		});
		
		JButton button_1 = new JButton("刪除選取紀錄");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Confirmation comes before the selection check, so with no row selected the user
				// is asked and then nothing happens.
				if(JOptionPane.showConfirmDialog(SSS, "確定刪除紀錄?", "提示",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION){
					if(table.getSelectedRow()<0){//未選取紀錄
						return;
					}
					System.out.println("  SelectTableRow"+table.getSelectedRow());
					System.out.println("  序號:"+ls_ID.get(table.getSelectedRow()));
					
				//刪除
					access.Update("delete from `成績紀錄` where `序號`="+ls_ID.get(table.getSelectedRow()));//更新資料
					// Summary fields are recomputed from the database right after the delete,
					// before the row leaves the table.
					FieldUpdate();//更新統計欄位
					// ls_ID is trimmed first; the selection index has not changed yet, so both
					// removals target the same row.
					ls_ID.remove(table.getSelectedRow());//序號清單與表格列同步
					tablemode.removeRow(table.getSelectedRow());
				}
				
			}
		});
		
		btRefresh = new JButton("重整");
		btRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String st_categroy=map_categroy.get(comboBox_1.getSelectedItem().toString());
				System.out.println(st_categroy);
				doRefreshTable(" where `代碼`='"+st_categroy+"'");//更新成績表格
			}
		});
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(117)
					.addComponent(horizontalBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(label)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(comboBox_1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(label_1)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(textField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_1)
					.addPreferredGap(ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
					.addComponent(btRefresh, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(bt_manual)
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(4)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(label)
						.addComponent(comboBox_1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
						.addComponent(button)
						.addComponent(textField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_1)
						.addComponent(bt_manual)
						.addComponent(button_1)
						.addComponent(btRefresh))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(horizontalBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
		);
		panel.setLayout(gl_panel);
	}
	
	/**
	 * 初始化
	 * @param _access UTIL_H2
	 */
	

	public void init(util_h2 _access,Server_Testing _ST) {
		// Resets the category to the first item and clears the table before the new access object
		// is stored.
		close();//重設測驗種類及表格
		access=_access;
		ST=_ST;
		String st_categroy=map_categroy.get(comboBox_1.getSelectedItem().toString());
		System.out.println(st_categroy);
		doRefreshTable(" where `代碼`='"+st_categroy+"'");//更新成績表格
		SSS.setVisible(true);// 顯示列表
		SSS.setLocationRelativeTo(null);//設定位置
		// After the first load, changing the category reloads the table for the new code.
		comboBox_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String st_categroy=map_categroy.get(comboBox_1.getSelectedItem().toString());
				System.out.println(st_categroy);
				doRefreshTable(" where `代碼`='"+st_categroy+"'");//更新成績表格
			}
		});
	}
	
	/**
	 * 更新Table
	 * @param st_search_query String
	 */
	public void doRefreshTable(String st_search_query){
		// A fresh empty model replaces the old one, and ls_ID is cleared next, so old rows never
		// mix with new results.
		doTableRedraw();//重畫表格
		ResultSet rs_score;
		ls_ID.clear();
		rs_score=access.Query("select * from `成績紀錄` "+st_search_query);//查詢
		// Rows are added only when the result count is positive; FieldUpdate runs in every case.
		if(access.getResultcount(rs_score)>0){
			try {
				while(rs_score.next()){
					
					String st_ID = rs_score.getString("序號");//資料序號
					ls_ID.add(st_ID);
					
					String speed="0";
					String score="0";
					// A null or empty speed stays "0"; any other value is read as a float and
					// formatted, e.g. 63.5 shows as "63.5".
					if(rs_score.getString("速度")==null || "".equals(rs_score.getString("速度"))){
					}else{
						speed=dfSpeed.format(rs_score.getFloat("速度"));	
					}
					// The score uses the same rule and format as speed.
					if(rs_score.getString("得分")==null || "".equals(rs_score.getString("得分"))){
					}else{
						score=dfSpeed.format(rs_score.getFloat("得分"));
					}
					
					addRow(
					//測驗別               ,姓名                    ,生日                     ,身份證                   ,題目                     ,速度              ,等級                     ,班級                     ,座號                     ,測驗時間                 ,使用時間                 ,正確率                   ,錯誤率                   ,輸入法                   ,測驗日期                 ,代碼                     ,總分                     ,得分                     ,IP                       ,主機名稱         	
					rs_score.getString("測驗別")   ,rs_score.getString("姓名")  ,rs_score.getString("生日")   ,rs_score.getString("身份證")   ,rs_score.getString("題目") ,speed,rs_score.getString("等級")   ,rs_score.getString("班級")   ,rs_score.getString("座號")   ,rs_score.getString("測驗時間")   ,rs_score.getString("使用時間")   ,rs_score.getString("正確率")   ,rs_score.getString("錯誤率")   ,rs_score.getString("輸入法")   ,rs_score.getString("測驗日期")   ,rs_score.getString("代碼") ,rs_score.getString("總分")    ,score,rs_score.getString("IP"),rs_score.getString("主機名稱") 
					);
				}
			} catch (SQLException e) {
				util_log.errorLog(e.toString());
				e.printStackTrace();
			}
		}
		FieldUpdate();//更新統計欄位
	}
	
	/**
	 * 重設Table
	 */
	public void close(){
		// Selecting index 0 returns the category to its first entry.
		comboBox_1.setSelectedIndex(0);//回復測驗種類初始值
		doTableRedraw();//將TABLE格式重畫
	}
	/**
	 * 成績TABLE 增加row
	 * @param 測驗別
	 * @param 姓名
	 * @param 生日
	 * @param 身份證
	 * @param 題目
	 * @param 速度
	 * @param 等級
	 * @param 班級
	 * @param 座號
	 * @param 測驗時間
	 * @param 使用時間
	 * @param 正確率
	 * @param 錯誤率
	 * @param 輸入法
	 * @param 測驗日期
	 * @param 代碼
	 * @param 總分
	 * @param 得分
	 * @param IP
	 * @param 主機名稱
	 */
	public void addRow(String 測驗別,String 姓名,String 生日,String 身份證,String 題目,String 速度,String 等級,String 班級,String 座號,String 測驗時間,String 使用時間,String 正確率,String 錯誤率,String 輸入法,String 測驗日期,String 代碼,String 總分,String 得分,String IP,String 主機名稱){
		// Values are placed in TableCol order, one per column, so the argument order of callers
		// must follow that header.
		Object[] addrow={測驗別,姓名,生日,身份證,題目,速度,等級,班級,座號,測驗時間,使用時間,正確率,錯誤率,輸入法,測驗日期,代碼,總分,得分,IP,主機名稱};
		tablemode.addRow(addrow);
	}
	
	/**
	 * 取得測驗種類
	 */
	public void doMap_Categroy(){
		// Four codes are registered while ComboCol lists three labels, so only the first three
		// entries are reachable from the combo box.
		map_categroy.put("中文看打", "Chinese_Look");
		map_categroy.put("中文聽打", "Chinese_Listen");
		map_categroy.put("英文看打", "English_Look");
		map_categroy.put("英文聽打", "English_Listen");
	}
	
	public void doTableRedraw(){//重新繪製成績TABLE
		tablemode = new DefaultTableModel(TableCol,0);
		table.setModel(tablemode);//成績
	}
	
	/**
	 * 更新交卷人數、通過率及平均速度
	 */
	public void FieldUpdate(){
		// Counts distinct ID numbers across the whole score table, whatever category is shown.
		ResultSet rs=access.Query("SELECT count(distinct(`身份證`)) as submitPeople FROM `成績紀錄`");//搜尋交卷總人數
		try {
			if(rs.next()){
				ST.tx_submitPeople.setText(rs.getString("submitPeople"));//更新TEXT
			}
		} catch (SQLException e1) {
			util_log.errorLog(e1.toString());
			e1.printStackTrace();
		}
		// Divides the distinct IDs that have at least one non-failing grade by all distinct IDs,
		// e.g. 3 of 4 gives 0.75*100 and shows "75.0%". With an empty table the outer select
		// returns no row, so the field keeps its previous text.
		ResultSet rs_pass=access.Query("SELECT (SELECT count(Distinct(`身份證`)) FROM `成績紀錄` where 等級!='不及格') as passPeople ,(SELECT count(Distinct(`身份證`)) FROM `成績紀錄` ) as totalPeople FROM `成績紀錄` limit 1");//搜尋通過率
		try {
			if(rs_pass.next()){
				System.out.println(" 通過人數:"+rs_pass.getFloat("passPeople"));
				System.out.println(" 總人數:"+rs_pass.getFloat("totalPeople"));
				ST.tx_passPercent.setText(rs_pass.getFloat("passPeople")/rs_pass.getFloat("totalPeople")*100+"%");//更新TEXT
			}
		} catch (SQLException e1) {
			util_log.errorLog(e1.toString());
			e1.printStackTrace();
		}
		
		// Averages the speed column cast to float over all records; getInt then shows the result
		// as a whole number.
		ResultSet rs_average=access.Query("SELECT AVG(CAST(`速度` as float)) as average FROM `成績紀錄`");//搜尋成績平均
		try {
			if(rs_average.next()){
				
				ST.tx_average.setText(String.valueOf(rs_average.getInt("average")));//更新TEXT
			}
		} catch (SQLException e1) {
			util_log.errorLog(e1.toString());
			e1.printStackTrace();
		}
	}
}
