/*
 * Exports a seeded score database to .xls through the two export frames and reads the sheet back
 * with jxl. scoreDb copies blank.h2.db and inserts five records. export lets ToolsDialogs answer
 * the database chooser and then the output-name chooser, and requires exactly one completion
 * message. column flattens the chosen columns by header name.
 */
package com.FENVATRA.DBToExcelTranser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.swing.JFrame;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

import com.FENVATRA.Client.Dialogs;
import com.FENVATRA.util.util_File;

/** 成績資料庫匯出成 .xls，再用 jxl 讀回 */
public class TranserTest {

	private static final String[][] RECORDS = { { "王小明", "A123456789", "Chinese_Look", "88", "40", "95" },
			{ "王小明", "A123456789", "Chinese_Look", "92", "45", "97" }, { "王小明", "A123456789", "Chinese_Look", "75", "35", "90" },
			{ "李小華", "B223456789", "Chinese_Look", "95", "50", "99" }, { "陳大同", "C123456789", "English_Look", "70", "30", "80" } };

	/** 從 blank.h2.db 複製一份成績資料庫並寫入成績紀錄 */
	private static File scoreDb(String name) throws Exception {
		File dir = new File("xlsTest");
		dir.mkdirs();
		File fi = new File(dir, name + ".h2.db");
		util_File.Copy(new File("blank.h2.db"), fi);
		// IFEXISTS=TRUE makes the connection fail if the copied file is missing, instead of
		// creating an empty database.
		Connection c = DriverManager.getConnection("jdbc:h2:file:" + new File(dir, name).getAbsolutePath() + ";IFEXISTS=TRUE", "", "");
		// Each RECORDS row fills the first six parameters; grade, class and seat are the same for
		// every record.
		PreparedStatement ps = c.prepareStatement("insert into `成績紀錄`(`姓名`,`身份證`,`代碼`,`得分`,`速度`,`正確率`,`等級`,`班級`,`座號`) values(?,?,?,?,?,?,'3','301','7')");
		for (String[] r : RECORDS) {
			for (int k = 0; k < r.length; k++)
				ps.setString(k + 1, r[k]);
			ps.executeUpdate();
		}
		c.close();
		return fi;
	}

	/** 選成績資料庫、選存檔名稱、匯出，回傳讀回的工作表 */
	private static Sheet export(JFrame frame, File db, String out) throws Exception {
		File xls = new File("xlsTest", out + ".xls");
		xls.delete();
		frame.setVisible(true);
		// Files in chooser order: the database first, then the output base name, to which export
		// is expected to add .xls.
		ToolsDialogs dialogs = new ToolsDialogs(db, new File("xlsTest", out));
		Dialogs.click(frame.getContentPane(), "匯出");
		dialogs.close();
		frame.dispose();
		assertEquals("[匯出完成]", dialogs.messages.toString());
		// The Transer frame writes a sheet named 成績紀錄, the other frame one named 成績總表.
		return Workbook.getWorkbook(xls).getSheet(frame instanceof Transer ? "成績紀錄" : "成績總表");
	}

	private static String column(Sheet st, String... names) {
		StringBuilder sb = new StringBuilder();
		// Row 0 holds the headers, so data starts at row 1; rows are joined with ';' and cells
		// with ','.
		for (int r = 1; r < st.getRows(); r++) {
			sb.append(r > 1 ? ";" : "");
			for (int k = 0; k < names.length; k++)
				sb.append(k > 0 ? "," : "").append(st.getCell(st.findCell(names[k]).getColumn(), r).getContents());
		}
		return sb.toString();
	}

	/** H2.DB轉EXCEL：成績紀錄全部匯出 */
	@Test
	public void transerExportsRecords() throws Exception {
		Sheet st = export(new Transer(), scoreDb("records"), "records");
		// Scores are expected to come back with two decimals.
		assertEquals("王小明,88.00,Chinese_Look;王小明,92.00,Chinese_Look;王小明,75.00,Chinese_Look;李小華,95.00,Chinese_Look;陳大同,70.00,English_Look",
				column(st, "姓名", "得分", "代碼"));
	}

	/** 成績總表：只取所選類別，依最高分排名，三次成績依高到低 */
	@Test
	public void paperTranserRebuildsTotals() throws Exception {
		PaperTranser frame = new PaperTranser();
		frame.getComboBox().setSelectedItem("中文看打");
		Sheet st = export(frame, scoreDb("paper"), "paper");
		// Only the Chinese_Look rows appear. The one-record student ranks first with 95. The
		// three-record student is second, with 92, 88 and 75 in falling order, 92 as the total,
		// and speed 45 and accuracy 97 from that best attempt.
		assertEquals("李小華,1,95.00,,,95.00,50,99;王小明,2,92.00,88.00,75.00,92.00,45,97", column(st, "姓名", "名次", "得分1", "得分2", "得分3", "總分", "速度", "正確率"));
	}
}
