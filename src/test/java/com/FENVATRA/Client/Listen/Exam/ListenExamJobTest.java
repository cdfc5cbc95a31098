/*
 * Drives the Chinese listening exam end to end. It opens the exam from ChineseListenMode, fills in
 * personal data and selects a two-line subject file with its WAV through the queued chooser. It
 * first starts without a seat number and expects a prompt, then types the answers with one
 * character left out. It ends the exam through the timer thread and checks the scores and the
 * answer paper and upload file in ScoreBackup.
 */
package com.FENVATRA.Client.Listen.Exam;

import static com.FENVATRA.Client.Dialogs.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.FENVATRA.Client.ChineseListenMode;
import com.FENVATRA.Client.Dialogs;

/** 中文聽打測驗：由選單開啟、個人資料、選題、打字、時間到交卷與成績單。 */
public class ListenExamJobTest {

	@BeforeClass
	public static void up() { Dialogs.start(); }

	@AfterClass
	public static void down() throws Exception { Dialogs.stop(); }

	@Test
	public void listenExam() throws Exception {
		ChineseListenMode ch = new ChineseListenMode();
		ch.setVisible(true);
		click(ch.getContentPane(), "中文聽打測驗");
		click(ch.getContentPane(), "確定");
		final Listen_Exam_Main m = last(Listen_Exam_Main.class);
		assertEquals("中文聽打測驗", m.getTitle());
		m.tx_name.setText("聽測");
		m.tx_identity.setText("A123456789");
		m.tx_class.setText("304");
		files.add(subject("junit-listen", "抽聽.txt", "　　下雨天要帶傘", "出門前看天氣預報"));
		wav(new File("junit-listen/抽聽-01.wav"), 0.2);
		click(m.getContentPane(), "..");                                          // 聽打沒有自動抽題
		// Expected text is read from the file the frame actually chose, including its leading
		// full-width spaces.
		List<String> lines = Files.readAllLines(m.fi_Subject.toPath(), StandardCharsets.UTF_8);
		click(m.getContentPane(), "開始測驗");
		// The start is refused while the seat number is empty, and its prompt is answered by the
		// Dialogs thread.
		assertTrue(seen("請填　[ 座號 ]"));
		m.tx_seat.setText("10");
		click(m.getContentPane(), "開始測驗");
		assertTrue(m.exam.isVisible());
		String l1 = lines.get(1);
		m.exam.ls_tx_answer.get(0).setText(lines.get(0));
		// Drops index 3, so an eight-character line is typed as seven characters.
		m.exam.ls_tx_answer.get(1).setText(l1.substring(0, 3) + l1.substring(4));   // 漏打第 4 字
		m.exam.ts_thread.toStop();                                                 // 計時結束：由計時執行緒交卷
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible() && written("聽測_", "手動上傳.txt"); } });   // 手動上傳檔在成績單之後才寫
		assertEquals(lines.get(0).length() + l1.length() - 1, m.exam.CorrectPoint, 0);
		assertEquals(0.5f, m.exam.LostPoint, 0);
		String paper = read(newest("聽測_A123456789_", "秒.txt"));
		// The marker sits under the fourth character, followed by one full-width space for each
		// remaining character of the line.
		assertTrue(paper, paper.contains("<錯誤處>　　　＞" + l1.substring(4).replaceAll(".", "　") + "\n"));
		assertTrue(read(newest("聽測_", "手動上傳.txt")).contains("'Chinese_Listen'"));
	}
}
