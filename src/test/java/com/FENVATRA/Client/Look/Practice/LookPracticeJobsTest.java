/*
 * Opens the practice window from the Chinese or English menu, fills in personal data, picks a
 * subject through the ".." chooser, types answers and ends the exam. It then checks the score
 * sheet, the typing paper, the manual-upload file and the total-score record. attempt() is the
 * common path: start, fill the rows on the EDT, hide the sheet, end, and wait until the sheet
 * shows again and the score is stored under the exam speed. Later tests press the score-sheet
 * buttons, leave for a second attempt and check the final total window.
 */
package com.FENVATRA.Client.Look.Practice;

import static com.FENVATRA.Client.Dialogs.*;
import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.FENVATRA.Client.ChineseLookMode;
import com.FENVATRA.Client.Dialogs;
import com.FENVATRA.Client.EnglishMode;
import com.FENVATRA.Client.General.ShowTotalScore;
import com.FENVATRA.Client.General.Show_Score_Paper;

/** 看打練習：由選單開啟練習視窗、選題、打字、交卷、成績單與其按鈕、離開後第二次與總成績。 */
public class LookPracticeJobsTest {
	/**
	 * L1 is 13 characters including two leading full-width spaces, and the scores below count
	 * those spaces as typed characters.
	 */
	static final String L1 = "　　今天天氣很好我們去公園", L2 = "公園裡有許多花草樹木";

	@BeforeClass
	public static void up() { Dialogs.start(); }

	@AfterClass
	public static void down() throws Exception { Dialogs.stop(); }

	/** 由中文看打選單開一個練習視窗，填好個人資料並以「..」選題。 */
	static Look_Practice_Main open(String name) throws Exception {
		ChineseLookMode ch = new ChineseLookMode();
		ch.setVisible(true);
		click(ch.getContentPane(), "確定");
		Look_Practice_Main m = last(Look_Practice_Main.class);
		assertEquals("中文看打練習", m.getTitle());
		m.tx_name.setText(name);
		m.tx_identity.setText("A123456789");
		m.tx_class.setText("301");
		m.tx_seat.setText("7");
		// The two-line subject is written under junit-subjects and added to the shared files list.
		files.add(subject("junit-subjects", "中看練.txt", L1, L2));
		click(m.getContentPane(), "..");
		// After the chooser is answered, the label shows only the file name.
		assertEquals("中看練.txt", m.lb_Subject.getText());
		return m;
	}

	/** 開始測驗、逐列打入答案、按結束測驗，等成績單出現、成績存入（存在顯示成績單之後）。 */
	static void attempt(final Look_Practice_Main m, final String... rows) throws Exception {
		click(m.getContentPane(), "開始測驗");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// Rows are filled inside invokeAndWait, so the text is in place before the end button
			// is clicked.
			for (int i = 0; i < rows.length; i++) m.exam.ls_tx_answer.get(i).setText(rows[i]);
		}});
		// Hiding the sheet first makes the wait below need a newly shown sheet, not one left over
		// from an earlier attempt.
		m.sse.setVisible(false);
		click(m.exam.getContentPane(), "結束測驗");
		// The score map, keyed by speed, is filled after the sheet appears, so waiting on both
		// avoids reading it too early.
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible() && m.hmScoreInfo.get(m.exam.Speed) != null; } });
	}

	@Test
	public void chinesePractice() throws Exception {
		final Look_Practice_Main m = open("中練");
		m.sp_Time_Min.setValue(1);
		m.cb_im.setSelectedItem("嘸蝦米輸入法");
		// Answering 否 leads to an exam with answer rows only, as the component count below checks.
		click(m.getContentPane(), "否");
		assertEquals("請準備【中看練.txt】試題", m.lb_SubjectTip.getText());
		click(m.getContentPane(), "開始測驗");
		assertEquals(2, m.exam.vb_load.getComponentCount());   // 不顯示文稿：只有作答列
		// Ctrl+V is bound to the CantCopy action and the down arrow to GoDownLine on each answer
		// row.
		assertEquals("CantCopy", m.exam.ls_tx_answer.get(0).getInputMap().get(KeyStroke.getKeyStroke("control V")));
		assertEquals("GoDownLine", m.exam.ls_tx_answer.get(0).getInputMap().get(KeyStroke.getKeyStroke("DOWN")));
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			m.exam.ls_tx_answer.get(0).setText(L1 + "公園裡");     // 超過長度的字移到下一列
		}});
		// The first row keeps exactly L1; the extra characters must appear at the start of the
		// next row.
		assertEquals(L1, m.exam.ls_tx_answer.get(0).getText());
		assertEquals("公園裡", m.exam.ls_tx_answer.get(1).getText());
		m.exam.ls_tx_answer.get(1).setText("公園裡有許多花草樹林");
		click(m.exam.getContentPane(), "結束測驗");
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible() && written("中練_", "手動上傳.txt"); } });
		assertEquals("中文看打成績單", m.sse.getTitle());
		// 22 is the 13 characters of row one plus 9 matching characters of row two; the wrong last
		// character costs 0.5.
		assertEquals(22f, m.exam.CorrectPoint, 0);
		assertEquals(0.5f, m.exam.LostPoint, 0);
		assertEquals(21.5f, m.exam.ActualPoint, 0);
		String paper = read(newest("中練_A123456789_中看練_", "秒.txt"));
		// Nine full-width spaces come before ╳, marking the tenth character.
		assertTrue(paper, paper.contains("第002行>公園裡有許多花草樹林\n<錯誤處>　　　　　　　　　╳\n"));
		assertTrue(paper, paper.contains("實得分數：21.5"));
		assertTrue(read(newest("中練_", "手動上傳.txt")).contains("嘸蝦米輸入法"));
	}

	@Test
	public void englishPractice() throws Exception {
		EnglishMode en = new EnglishMode();
		en.setVisible(true);
		click(en.getContentPane(), "確定");
		final Look_Practice_Main m = last(Look_Practice_Main.class);
		assertEquals("英文看打練習", m.getTitle());
		assertFalse(m.getCb_im().isVisible());
		m.tx_name.setText("英練");
		files.add(subject("junit-subjects", "eng.txt", "     The library is a quiet place", "Students come here every day"));
		click(m.getContentPane(), "..");
		// The first reply "abc" is rejected. The background thread switches to a valid code once
		// the warning appears, so the repeated prompt receives it.
		Dialogs.input = "abc";                  // 先打錯，確認會再問一次
		new Thread(new Runnable() { public void run() {
			try { waitFor(new Callable<Boolean>() { public Boolean call() { return seen("請輸入正確資料"); } }); } catch (Exception e) { }
			Dialogs.input = "abcABC123";
		}}).start();
		click(m.getContentPane(), "開始測驗");
		// Cleared so later prompts get an empty reply.
		Dialogs.input = "";
		assertTrue(seen("請輸入正確資料"));
		m.english_exam.ls_tx_answer.get(0).setText("     The library is a quite place");
		m.english_exam.ls_tx_answer.get(1).setText("Students come here every day");
		click(m.english_exam.getContentPane(), "結束測驗");
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible() && m.hmScoreInfo.get(m.english_exam.Speed) != null; } });   // 成績單之後才存總成績
		assertEquals("英文看打成績單", m.sse.getTitle());
		assertEquals(1, m.english_exam.totalErrorWord);
		// Row one gives 33 hits (5 spaces plus 28) and row two gives 28, for 61 in all.
		assertEquals(61f, m.english_exam.totalHitWord, 0);
		assertEquals(2.2f, m.hmScoreInfo.get(m.english_exam.Speed).getActualPoint(), 0.001);   // 總成績用成績單的實得分數 12.2 - 10
		// No ID was typed, so the paper name has nothing between the name and the subject
		// underscores.
		String paper = read(newest("英練__eng_", "秒.txt"));
		assertTrue(paper, paper.contains("======>     The library is a quite place"));
		assertTrue(paper, paper.contains("錯誤字數 : 1"));
	}

	@Test
	public void scoreSheetButtons() throws Exception {
		final Look_Practice_Main m = open("成績單");
		// The copy target is given without an extension; the save-as below is expected to write
		// copy.txt.
		File local = new File("junit-out/local.txt"), copy = new File("junit-out/copy");
		new File("junit-out").mkdirs();
		local.delete(); new File("junit-out/copy.txt").delete();
		files.add(local);
		click(m.getContentPane(), "本機路徑");
		// The file chosen for the local path must be kept as the local save target.
		assertEquals(local, m.fi_LocalSave);
		attempt(m, L1, "公園裡有許多花草樹木");
		waitFor(new Callable<Boolean>() { public Boolean call() { return local.length() > 0 && written("成績單_", "手動上傳.txt"); } });   // 本機存檔與手動上傳檔在成績單之後才寫
		File paper = newest("成績單_A123456789_中看練_", "秒.txt");
		click(m.sse.getContentPane(), "看打稿");
		Show_Score_Paper ssp = last(Show_Score_Paper.class);
		assertTrue(ssp.isVisible());
		assertEquals(read(paper), find(ssp, JTextArea.class).getText());
		files.add(copy);
		click(m.sse.getContentPane(), "另存新檔");
		// The paper, the save-as copy and the local save must all hold the same text.
		assertEquals(read(paper), read(new File("junit-out/copy.txt")));
		assertEquals(read(paper), read(local));
		// 手動上傳檔的那一行可由主控台在成績資料庫中執行
		String sql = read(newest("成績單_", "手動上傳.txt")).trim();
		// In-memory H2 database with a table whose columns match the ones the upload line inserts.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:score");
		c.createStatement().execute("create table 成績紀錄(序號 int auto_increment, 姓名 varchar, 生日 varchar, 身份證 varchar, 輸入法 varchar, 測驗日期 varchar, 測驗別 varchar, 代碼 varchar, 題目 varchar, 使用時間 varchar, 測驗時間 varchar, 總分 varchar, 得分 varchar, 正確率 varchar, 錯誤率 varchar, IP varchar, 主機名稱 varchar, 速度 varchar, 等級 varchar, 班級 varchar, 座號 varchar)");
		c.createStatement().execute(sql);
		ResultSet r = c.createStatement().executeQuery("select 姓名, 代碼, 題目, 總分, 班級, 座號 from 成績紀錄");
		assertTrue(r.next());
		// 23.0 is the full score of 13 + 10 characters typed correctly.
		assertEquals("成績單|Chinese_Look|中看練.txt|23.0|301|7", r.getString(1) + "|" + r.getString(2) + "|" + r.getString(3) + "|" + r.getString(4) + "|" + r.getString(5) + "|" + r.getString(6));
		c.close();
	}

	@Test
	public void leaveGivesSecondAttemptThenTotal() throws Exception {
		final Look_Practice_Main m = open("離開");
		click(m.getContentPane(), "操作說明");
		assertTrue(m.sod.isVisible());
		click(m.sod.getContentPane(), "離開");
		assertFalse(m.sod.isVisible());
		click(m.getContentPane(), "聯絡我們");
		assertTrue(m.scu.isVisible());
		click(m.scu.getContentPane(), "離開");
		assertFalse(m.scu.isVisible());
		assertTrue(m.isEnabled());
		// The file under temp is expected to be removed once the total window has been shown.
		new File("temp").mkdirs();
		final File left = new File("temp/left.txt");
		left.createNewFile();
		// The first attempt types only part of row two, so the second attempt can score higher.
		attempt(m, L1, "公園裡");
		float first = m.exam.Speed;
		click(m.sse.getContentPane(), "離開");
		assertTrue(seen("按下確定進行第二次考試"));
		assertTrue(m.isVisible());
		// Leaving the first score sheet moves the attempt counter to 2.
		assertEquals(2, m.sp_Exam_time.getValue());
		attempt(m, L1, L2);
		float best = Math.max(first, m.exam.Speed);
		click(m.sse.getContentPane(), "離開");
		ShowTotalScore sts = last(ShowTotalScore.class);
		assertTrue(sts.isVisible());
		assertEquals(best, m.bestScore, 0);
		assertTrue(labels(sts).contains("|2|"));                          // 考試次數
		assertTrue(labels(sts).contains("|" + new java.text.DecimalFormat("0.00").format(best) + "|"));
		// After the total window, the counter is back to 1.
		assertEquals(1, m.sp_Exam_time.getValue());
		waitFor(new Callable<Boolean>() { public Boolean call() { return !left.exists(); } });
	}

	/**
	 * Collects every JLabel's text depth-first, each followed by '|', so a value can be matched
	 * whole as "|value|".
	 */
	static String labels(java.awt.Container c) {
		StringBuilder sb = new StringBuilder("|");
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JLabel) sb.append(((JLabel) k).getText()).append('|');
			if (k instanceof java.awt.Container) sb.append(labels((java.awt.Container) k));
		}
		return sb.toString();
	}
}
