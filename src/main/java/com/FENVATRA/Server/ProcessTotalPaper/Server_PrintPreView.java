/*
 * Builds an HTML score summary from the database and shows it in a read-only editor pane inside a
 * frame, with a print button and an editable zoom box. showPreview runs the query with the given
 * sort key, then writes a title, a signature and time row, a column header row and one row per
 * result. It remembers its arguments so the zoom box can redraw the same view. Zoom works only
 * through HTML font sizes computed from percent, and printing hands the pane's current content to
 * DocumentRenderer.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.print.DocumentRenderer;
import com.FENVATRA.util.util_h2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class Server_PrintPreView extends JFrame {

	private static final long serialVersionUID = 4598724457897016324L;
	private JPanel contentPane;
	private JScrollPane scrollPane;
	/**
	 * Zoom percentage; only whole hundreds count, since every font size adds percent/100 with
	 * integer division.
	 */
	private int percent = 100;
	
	private JEditorPane editorPane;
	/**
	 * Arguments of the latest showPreview call, replayed when the zoom changes.
	 */
	private String lastCategory;
	private util_h2 lastDb;
	private String lastOrderBy;

	/**
	 * Create the frame.
	 */
	public Server_PrintPreView(String stCategory, util_h2 db, String stOrderBy) {
		setTitle("預覽列印");
		setSize(800, 600);
			
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		scrollPane = new JScrollPane();
		scrollPane.setBounds(0, 52, 784, 510);
		contentPane.add(scrollPane);
		
		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		// HTML content type so setText renders the built markup instead of showing tags.
		editorPane.setContentType("text/html");
		scrollPane.setViewportView(editorPane);
		
		JButton button = new JButton("列印");
		button.setBounds(10, 10, 85, 23);
		contentPane.add(button);
		
		JLabel label = new JLabel("調整比例：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setBounds(146, 10, 95, 24);
		contentPane.add(label);
				
		JComboBox comboBox = new JComboBox();
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The box is editable, so typed text is parsed. Non-numeric text leaves the page
				// as it is.
				try {
					percent = Integer.parseInt(comboBox.getSelectedItem() + "");
				} catch (NumberFormatException ex) {
					return;
				}
				// Redraws with the category, database and sort key last shown.
				showPreview(lastCategory,lastDb,lastOrderBy);
			}
		});
		comboBox.setEditable(true);
		// Preset zoom values; because the box is editable it also accepts other whole numbers.
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"100", "200", "300"}));
		comboBox.setBounds(251, 10, 106, 24);
		contentPane.add(comboBox);
		
		JLabel label_1 = new JLabel("%");
		label_1.setBounds(367, 15, 46, 15);
		contentPane.add(label_1);
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DocumentRenderer dr = new DocumentRenderer();
				// Prints whatever the pane currently shows, so the printout uses the zoom last
				// applied.
				dr.print(editorPane);
			}
		});
		
		// The frame becomes visible here, because showPreview ends with setVisible(true).
		showPreview(stCategory,db,stOrderBy);
				
		setLocationRelativeTo(null);
	}
	
	public void showPreview(String stCategory, util_h2 db, String stOrderBy){
		lastCategory = stCategory;
		lastDb = db;
		lastOrderBy = stOrderBy;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		DecimalFormat df = new DecimalFormat("0.00");
		
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<body>");
		sb.append(
				"<img src='./MOCCLOGO_S.jpg'" +
				" style='position: relative; " +
				"top: 10px;' " +
				"align='left' />"
		);
		// Font sizes grow with zoom: percent 100 gives 4+1=5 here, 250 gives 4+2=6, and 50 gives
		// 4+0=4 since 50/100 is 0.
		sb.append("<p align='center'><font style='position: relative; left: -55px;' size='"+(4+(percent/100))+"'><b>認證成績總表</b></font></p>");
		sb.append("<p align='center'><font style='position: relative; left: -55px;' size='"+(3+(percent/100))+"'><b>"+stCategory+"輸入</b></font></p>");
		sb.append("<br />");
		sb.append("<table width='100%' align='center'>");
		sb.append("<tr >");
		sb.append("<td align='left' ><font size='"+(2+(percent/100))+"'>　監考老師簽名　______________</font></td>");
		sb.append("<td align='right'><font size='"+(2+(percent/100))+"'>列印時間："+sdf.format(new Date())+"　</font></td>");
		sb.append("</tr>");
		sb.append("</table>");
		sb.append("<table width='100%'  align='center'>");
		sb.append("<tr align='center' >");
		sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>名次</font></td> <td><font size='"+(2+(percent/100))+"'>姓名</font></td> " +
				"<td><font size='"+(2+(percent/100))+"'>身份證</font></td> <td><font size='"+(2+(percent/100))+"'>班級/座號</font></td> " +
				"<td><font size='"+(2+(percent/100))+"'>最高分</font></td> <td><font size='"+(2+(percent/100))+"'>次高分</font></td> " +
				"<td><font size='"+(2+(percent/100))+"'>錯誤率</font></td> <td><font size='"+(2+(percent/100))+"'>等級</font></td> " +
				"<td><font size='"+(2+(percent/100))+"'>輸入法</font></td>");
		sb.append("</tr>");
		
		// stOrderBy is placed as raw text after order by, so it has to name a column or expression
		// of the table; the order dialog passes its button labels here.
		ResultSet rs = db.Query("select * from `成績總表` order by "+stOrderBy);
		try {
			// Each result row becomes one table row with the same nine columns as the header row
			// above.
			while(rs.next()){
				sb.append("<tr align='center' >");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getString("名次"		)+"</font></td>");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getString("姓名"		)+"</font></td>");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getString("身份證"		)+"</font></td>");
				// A null class or seat number prints as empty, so a row with neither shows just
				// the slash.
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+(rs.getString("班級")==null?"":rs.getString("班級"	))+"/"+
																	   (rs.getString("座號")==null?"":rs.getString("座號"	))+"</font></td>");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getString("得分1"		)+"</font></td>");
				// Read as a float, so a stored 85 appears as 85.0, unlike the text read of the
				// first score.
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getFloat("得分2"		)+"</font></td>");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'></font></td>");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getString("等級"		)+"</font></td>");
				sb.append("\t\t<td><font size='"+(2+(percent/100))+"'>"+rs.getString("輸入法"	)+"</font></td>");
				sb.append("</tr>");
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		} finally {
			try {
				// Closed in finally so the result set is released whether or not reading failed.
				rs.close();
			} catch (SQLException e) {
				util_log.errorLog(e.toString());
			}
		}
		
		sb.append("</table>");
		sb.append("</body>");
		sb.append("</html>");
				
		// Every "./" in the markup is rewritten, including any inside database text, and resolved
		// against the process's working directory, so the logo file is looked up there.
		try {
			// relative image paths are turned into absolute file URLs
			editorPane.setText(sb.toString().replace("./", "file:///" + (new File("./")).getCanonicalPath() + File.separator));
		} catch (IOException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}
		System.out.println(editorPane.getText());
		
		// Shows the frame again even after the user closed it, so each call from the order dialog
		// brings it back.
		setVisible(true);
	}

	public JEditorPane getEditorPane() {
		return editorPane;
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
}
