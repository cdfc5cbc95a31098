/*
 * Tests ImportSubject. One test drives its window to import the sample workbook, then checks the
 * dated version folder, its zip, the preview page and the H2 tables. Two tests build small
 * workbooks with jxl and check which rows are stored and which messages reach the error text. One
 * test checks version folder numbering. The helpers recreate a bank folder, write sheets with a
 * title row above the data, import in subject, content and configuration order, and flatten query
 * results into "a,b;c,d" strings for compact assertions.
 */
package com.DALVONIX.serverVerCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Test;

import com.FENVATRA.Client.Dialogs;
import com.FENVATRA.DBToExcelTranser.ToolsDialogs;
import com.FENVATRA.util.util_File;
import com.FENVATRA.util.util_h2;

public class ImportSubjectTest {

	/**
	 * Kept in fields so tearDown can close them even when an assertion fails midway.
	 */
	private ToolsDialogs dialogs;
	private ImportSubject frame;

	@After
	public void tearDown() {
		if (dialogs != null)
			dialogs.close();
		if (frame != null)
			frame.dispose();
	}

	/** 職種匯入：選範例題庫與圖片資料夾，開始匯入，查詢產出的 subject.h2.db、zip 與預覽頁 */
	@Test
	public void importsSampleWorkbook() throws Exception {
		File ver = new File("verCtrl");
		// An existing folder for today would push the import to a numbered folder, as
		// versionFolderTakesNextNumberWhenTaken shows, and dir below would then point at the wrong
		// place.
		util_File.deleteFolder(ver);
		frame = new ImportSubject();
		frame.setVisible(true);
		dialogs = new ToolsDialogs(new File("sample/題庫範例.xls"), new File("sample/images"));
		Container cp = frame.getContentPane();
		// The buttons are taken by position in the content pane, index 2 and then 5, so reordering
		// the frame's components breaks these clicks.
		Dialogs.click((AbstractButton) cp.getComponent(2));
		Dialogs.click((AbstractButton) cp.getComponent(5));
		Dialogs.click(cp, "開始匯入");
		// Waits up to 60000 ms for the completion message.
		dialogs.waitFor("匯入完成", 60000);
		// The import folder is named by today's date in yyyyMMdd form, and the zip carries the
		// same name.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File dir = new File(ver, day);
		// The lock file is polled so the H2 database is released before open() connects to it.
		waitClosed(dir);
		assertEquals("[匯入完成]", dialogs.messages.toString());
		assertTrue(new File(dir, "chip.png").isFile());
		ZipFile zip = new ZipFile(new File(ver, day + ".zip"));
		assertTrue(zip.getEntry("subject.h2.db") != null && zip.getEntry("chip.png") != null);
		zip.close();
		String html = new String(Files.readAllBytes(new File(dir, "PreViewHtml.html").toPath()), "UTF-8");
		assertTrue(html.contains("計算機概論") && html.contains("網路概論") && html.contains("1.CPU是電腦的中央處理器。"));
		// The preview must reference the image by the folder's canonical path joined with "/".
		assertTrue(html.contains("<img src=\"" + dir.getCanonicalPath() + "/chip.png\">"));

		Connection c = open(dir);
		// Each row is code, name, group flag, random flag, exam time; only the second subject is a
		// random group subject.
		assertEquals("A01,計算機概論,0,0,30;B01,網路概論,1,1,20",
				rows(c, "select si_code, si_name, si_group, si_random, si_exam_time from subject_info order by si_id"));
		assertEquals("1,第一章 硬體;1,第二章 軟體;2,第一章 網路基礎", rows(c, "select ci_si_id, ci_name from chapter_info order by ci_id"));
		assertEquals("2,題組一", rows(c, "select qgi_si_id, qgi_name from quest_group_info"));
		// Per subject this gives question count and sum of group ids. Subject 1 has 8 questions,
		// all with group id 0, so the sum is 0. Subject 2 has 3 questions, all in group 1, so the
		// sum is 1+1+1 = 3.
		assertEquals("1,8,0;2,3,3", rows(c, "select qi_si_id, count(*), sum(qi_qgi_id) from quest_info group by qi_si_id"));
		// One entry per question: its type, then its selection answer flags in selection order.
		// For example "1,0100" is a type 1 question with four options where only the second is
		// correct.
		assertEquals("0,10;1,0100;2,1101;1,1000;0,01;1,0100;2,1100;1,000001;1,1000;0,10;2,1101", rows(c,
				"select qi_type, group_concat(qsi_answer order by qsi_id separator '') from quest_info join quest_selection_info"
						+ " on qsi_qi_id = qi_id group by qi_id, qi_type order by qi_id"));
		// Subject 1 gets a quota of 2 for each of its two chapters.
		assertEquals("2,1,1;2,1,2", rows(c, "select rci_quota, rci_si_id, rci_ci_id from rand_config_info order by rci_id"));
		c.close();
	}

	/** 題庫工作表：題型、字母答案、題組、等級與空答案的規則；欄位不足的列略過，其後的列照常匯入 */
	@Test
	public void questionRowsFollowTypeAnswerAndGroupRules() throws Exception {
		File dir = newBank("rules1");
		WritableWorkbook wb = Workbook.createWorkbook(new File(dir, "t.xls"));
		sheet(wb, "科目", new String[][] { { "甲科", "S1", "30", "2", "3", "5", "60", "否", "否" },
				{ "", "S2", "30", "2", "3", "5", "60", "否", "否" }, { "乙科", "S3", "", "2", "3", "5", "60", "否", "否" } });
		sheet(wb, "S1", new String[][] { { "章一", "", "3", "是非題", "q1", "O", "X", "", "", "", "", "b" },
				{ "章一", "組A", "2", "選擇", "it's q2", "a", "b", "c", "d", "", "", "C" },
				{ "章二", "組A", "4", "複選題", "q3", "a", "b", "c", "d", "e", "f", "ACF" },
				{ "章二", "", "3", "填充", "q4", "a", "b", "", "", "", "", "A" },
				{ "章二", "", "難", "選擇", "q5", "a", "b", "", "", "", "", "A" },
				{ "章二", "", "3", "選擇", "q6", "a", "b", "", "", "", "", " " }, { "章二", "", "3", "選擇", "q7", "a", "b" },
				{ "章一", "", "3", "選擇", "q8", "a", "b", "", "", "", "", "B" } });
		ImportSubject imp = importBook(dir, wb);
		// The shared connection is closed so the file is free before open() connects separately.
		util_h2.getInstance().closeConnection();
		String err = imp.getTxError().getText();
		for (String e : new String[] { "第3行 - 科目名稱錯誤", "第4行 - 測驗時間錯誤", "第5行 - 型態錯誤", "第6行 - 等級錯誤", "第7行 - 答案錯誤" })
			assertTrue(err, err.contains(e));
		Connection c = open(dir);
		assertEquals("S1", rows(c, "select si_code from subject_info"));
		assertEquals("1,組A", rows(c, "select qgi_id, qgi_name from quest_group_info"));
		// Answer letters map to option positions whatever their case. Lowercase b on the
		// true/false q1 gives "01", C of four gives "0010", ACF of six gives "101001". q8 reuses
		// chapter 1 rather than adding a chapter. The apostrophe in "it's q2" is stored as a
		// double quote.
		assertEquals("0,0,3,1,q1,01;1,1,2,1,it\"s q2,0010;2,1,4,2,q3,101001;1,0,3,1,q8,01", rows(c,
				"select qi_type, qi_qgi_id, qi_leval, qi_ci_id, qi_content, group_concat(qsi_answer order by qsi_id separator '')"
						+ " from quest_info join quest_selection_info on qsi_qi_id = qi_id"
						+ " group by qi_id, qi_type, qi_qgi_id, qi_leval, qi_ci_id, qi_content order by qi_id"));
		c.close();
	}

	/** 出題配置：科目代碼、章節、題數都要對得上，沒有工作表就提示 */
	@Test
	public void configurationRowsNeedKnownSubjectChapterAndQuota() throws Exception {
		File dir = newBank("rules2");
		WritableWorkbook wb = Workbook.createWorkbook(new File(dir, "t.xls"));
		sheet(wb, "科目", new String[][] { { "甲科", "S1", "30", "2", "3", "5", "60", "否", "是" } });
		sheet(wb, "S1", new String[][] { { "章一", "", "3", "選擇", "q1", "a", "b", "", "", "", "", "A" } });
		sheet(wb, "出題配置", new String[][] { { "S1", "章一", "2" }, { "X9", "章一", "1" }, { "S1", "章九", "1" }, { "S1", "章一", "" } });
		ImportSubject imp = importBook(dir, wb);
		String err = imp.getTxError().getText();
		for (String e : new String[] { "第3行 - 科目代碼錯誤", "第4行 - 章節錯誤", "第5行 - 題數錯誤" })
			assertTrue(err, err.contains(e));
		// A null sheet adds the "no configuration file" message to the end of the error text
		// instead of importing.
		imp.importConfiguration(null, util_h2.getInstance());
		assertTrue(imp.getTxError().getText().endsWith("無出題配置檔"));
		util_h2.getInstance().closeConnection();
		Connection c = open(dir);
		assertEquals("1,1,2", rows(c, "select rci_si_id, rci_ci_id, rci_quota from rand_config_info"));
		c.close();
	}

	/** 版本資料夾已存在時，改用下一個版本號 */
	@Test
	public void versionFolderTakesNextNumberWhenTaken() throws Exception {
		File dir = newBank("rules3");
		String base = dir.getPath() + File.separator + "20260101";
		ImportSubject imp = new ImportSubject();
		// When the folder does not exist the path is returned unchanged.
		assertEquals(base, imp.checkVersion(base));
		new File(base).mkdirs();
		new File(base + ".01").mkdirs();
		// With the base folder and .01 both taken, the next free suffix .02 is returned.
		assertEquals(base + ".02", imp.checkVersion(base));
	}

	/**
	 * Deletes and recreates the folder so no file from an earlier run is read back.
	 */
	private static File newBank(String name) {
		File dir = new File("importRules", name);
		util_File.deleteFolder(dir);
		dir.mkdirs();
		return dir;
	}

	private static void sheet(WritableWorkbook wb, String name, String[][] rows) throws Exception {
		// Appends the sheet after the existing ones; the title cell fills row 0 so data starts at
		// row 1.
		WritableSheet st = wb.createSheet(name, wb.getNumberOfSheets());
		st.addCell(new Label(0, 0, "標題"));
		for (int r = 0; r < rows.length; r++)
			for (int k = 0; k < rows[r].length; k++)
				st.addCell(new Label(k, r + 1, rows[r][k]));
	}

	/** 依程式的順序匯入科目、各科題庫與出題配置 */
	private static ImportSubject importBook(File dir, WritableWorkbook wb) throws Exception {
		// jxl writes the workbook to disk only on write and close, and it must be on disk before
		// it is read back below.
		wb.write();
		wb.close();
		util_h2 db = util_h2.getInstance();
		// The connection opened here stays open; each caller closes it through util_h2 when done.
		db.setSavedFilePathAndName(dir.getPath() + File.separator + "subject.h2.db");
		db.copyBlankMdbFileForSubject();
		db.connetAccessDB();
		ImportSubject imp = new ImportSubject();
		Workbook book = Workbook.getWorkbook(new File(dir, "t.xls"));
		imp.importSubject(book.getSheet("科目"), db);
		// Only the sheet named S1 is imported as question content.
		imp.importSubjectContent(book.getSheet("S1"), db);
		// The configuration sheet is optional, so the rules test without one still imports.
		if (book.getSheet("出題配置") != null)
			imp.importConfiguration(book.getSheet("出題配置"), db);
		book.close();
		return imp;
	}

	private static void waitClosed(File dir) throws InterruptedException {
		// Polls at most 100 times, 100 ms apart (about 10 s), then waits a further 300 ms in every
		// case.
		for (int i = 0; i < 100 && new File(dir, "subject.lock.db").exists(); i++)
			Thread.sleep(100);
		Thread.sleep(300);
	}

	private static Connection open(File dir) throws Exception {
		// H2 adds the .h2.db ending itself. IFEXISTS=TRUE makes a missing bank fail here instead
		// of creating an empty one.
		return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, "subject").getAbsolutePath() + ";IFEXISTS=TRUE", "", "");
	}

	/**
	 * Joins columns with "," and rows with ";". A SQL null shows as "null", and an empty result
	 * gives "".
	 */
	private static String rows(Connection c, String sql) throws Exception {
		ResultSet rs = c.createStatement().executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			if (sb.length() > 0)
				sb.append(';');
			for (int k = 1; k <= rs.getMetaData().getColumnCount(); k++)
				sb.append(k > 1 ? "," : "").append(rs.getString(k));
		}
		return sb.toString();
	}
}
