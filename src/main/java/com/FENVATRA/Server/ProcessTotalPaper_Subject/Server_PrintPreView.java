/*
 * Builds an HTML score report from the score summary table through the database helper, shows it
 * in an editor pane and prints it. showPreview is the single build path. It remembers its
 * arguments and queries the table twice with the caller's sort column. It then writes the titles,
 * a signature line, the print time and one row per record, and rewrites relative paths into file
 * URLs. The scale combo box changes percent and reruns showPreview with the remembered arguments,
 * while the print button hands the pane to DocumentRenderer.
 */
package com.FENVATRA.Server.ProcessTotalPaper_Subject;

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
	 * Scale in percent; only whole hundreds count, since every font size adds percent/100 with
	 * integer division.
	 */
	private int percent = 100;
	private JEditorPane editorPane;
	/**
	 * Arguments of the last showPreview call, kept so a scale change can rebuild the same report.
	 */
	private String lastCategory;
	private util_h2 lastDb;
	private String lastOrderBy;

	public Server_PrintPreView(String stCategory, util_h2 db,
			String stOrderBy) {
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
		editorPane.setContentType("text/html");
		scrollPane.setViewportView(editorPane);

		JButton button = new JButton("列印");
		button.setBounds(10, 10, 85, 23);
		contentPane.add(button);

		JLabel label = new JLabel("調整比例：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setBounds(146, 10, 95, 24);
		contentPane.add(label);

		final JComboBox<Object> comboBox = new JComboBox<Object>();
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo box is editable, so the typed text is parsed as an integer before the
				// preview is rebuilt with the last arguments shown.
				try {
					percent = Integer.parseInt(comboBox.getSelectedItem() + "");
				} catch (NumberFormatException ex) {
					return;
				}
				showPreview(lastCategory, lastDb, lastOrderBy);
			}
		});
		comboBox.setEditable(true);
		comboBox.setModel(new DefaultComboBoxModel<Object>(new String[] { "100",
				"200", "300" }));
		comboBox.setBounds(251, 10, 106, 24);
		contentPane.add(comboBox);

		JLabel label_1 = new JLabel("%");
		label_1.setBounds(367, 15, 46, 15);
		contentPane.add(label_1);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DocumentRenderer dr = new DocumentRenderer();
				dr.print(editorPane);
			}
		});
		// Showing the preview here also displays the frame, because showPreview ends with
		// setVisible(true).
		showPreview(stCategory, db, stOrderBy);
		this.setLocationRelativeTo(null); // put frame in center of screen
	}

	public void showPreview(String stCategory, util_h2 db,
			String stOrderBy) {
		// Stored before querying, so the scale combo box can rebuild with these arguments even if
		// the query below fails.
		lastCategory = stCategory;
		lastDb = db;
		lastOrderBy = stOrderBy;

		// The first row's 代碼 value replaces the passed stCategory as the report subtitle; with no
		// rows the passed category stays.
		ResultSet rs = db
				.Query("select * from `成績總表` order by " + stOrderBy);
		try {
			if (rs.next()) {
				stCategory = rs.getString("代碼");
			}
			rs.close();
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		DecimalFormat df = new DecimalFormat("0.00");
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<body>");
		sb.append("<img src='./MOCCLOGO_S.jpg' style='position: relative; top: 10px;' align='left' />");
		// Example: percent 100 gives title size 5, 250 gives 6, and any value under 100 gives 4.
		sb.append("<p align='center'><font style='position: relative; left: -55px;' size='"+(4+(percent/100))+"'><b>認證成績總表</b></font></p>");
		sb.append("<p align='center'><font style='position: relative; left: -55px;' size='"+(3+(percent/100))+"'><b>" + stCategory
				+ "</b></font></p>");
		sb.append("<br />");
		sb.append("<table width='100%' align='center'>");
		sb.append("<tr >");
		sb.append("<td align='left' ><font size='"+(2+(percent/100))+"'>　監考老師簽名　______________</font></td>");
		sb.append("<td align='right'><font size='"+(2+(percent/100))+"'>列印時間："
				+ sdf.format(new Date()) + "　</font></td>");
		sb.append("</tr>");
		sb.append("</table>");
		sb.append("<table width='100%'  align='center'>");
		sb.append("<tr align='center' >");
		// Header cells use the same 2 + percent/100 size as the data rows, for example 3 at 100
		// percent.
		sb.append("		<td><font size='"+(2+(percent/100))+"'>名次</font></td> <td><font size='"+(2+(percent/100))+"'>姓名</font></td> <td><font size='"+(2+(percent/100))+"'>身份證</font></td> <td><font size='"+(2+(percent/100))+"'>班級/座號</font></td> <td><font size='"+(2+(percent/100))+"'>得分</font></td> ");
		sb.append("</tr>");
		// Queried a second time because the first result set was closed after reading just one
		// row.
		rs = db.Query("select * from `成績總表` order by " + stOrderBy);
		try {
			while (rs.next()) {
				sb.append("<tr align='center' >");
				sb.append("		<td><font size='"+(2+(percent/100))+"'>" + rs.getString("名次") + "</font></td>");
				sb.append("		<td><font size='"+(2+(percent/100))+"'>" + rs.getString("姓名") + "</font></td>");
				sb.append("		<td><font size='"+(2+(percent/100))+"'>" + rs.getString("身份證") + "</font></td>");
				// A null class or seat number prints as empty, so a record with neither value
				// shows only "/".
				sb.append("		<td><font size='"+(2+(percent/100))+"'>" + 
						(rs.getString("班級") == null ? "" : rs.getString("班級")) + "/" +
						(rs.getString("座號") == null ? "" : rs.getString("座號")) +
						"</font></td>");
				sb.append("		<td><font size='"+(2+(percent/100))+"'>" + rs.getString("得分1") + "</font></td>");
				sb.append("</tr>");
			}
		} catch (SQLException e) {
			util_log.errorLog(e.toString());
			e.printStackTrace();
		} finally {
			// Closed in finally so the result set is released even when reading a row fails
			// partway through.
			try {
				rs.close();
			} catch (SQLException e) {
				util_log.errorLog(e.toString());
			}
		}
		sb.append("</table>");
		sb.append("</body>");
		sb.append("</html>");
		try {
			// Every "./" in the HTML becomes a file URL under the working directory's canonical
			// path, joined with the platform's separator, so the logo loads from there.
			editorPane.setText(sb.toString().replace("./",
					"file:///" + (new File("./").getCanonicalPath()) + File.separator));
		} catch (IOException e1) {
			util_log.errorLog(e1.toString());
			e1.printStackTrace();
		}
		// Echoes the pane's resulting HTML to standard output on every rebuild.
		System.out.println(editorPane.getText());
		// A JFrame hides on close by default, so this brings back a frame the user closed earlier
		// when the dialog asks for a new sort.
		this.setVisible(true);
	}

	public JEditorPane getEditorPane() {
		return editorPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}
}
