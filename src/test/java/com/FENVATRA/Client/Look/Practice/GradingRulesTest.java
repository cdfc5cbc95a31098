/*
 * Checks the grading rules by calling submitExam directly on the practice window's Chinese and
 * English exam objects, without the countdown or dialogs. Each helper wires the exam fields to the
 * shared main window, writes the subject to a temporary file, replaces the answer rows and fixes
 * the elapsed seconds, so the scores depend only on the answer text. marks() reads back the
 * error-mark lines of the newest paper saved under the name used here. The expected numbers follow
 * from a fixed five-line Chinese subject and a two-line English subject.
 */
package com.FENVATRA.Client.Look.Practice;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.FENVATRA.Client.Dialogs;

/** 評分規則：中文逐字比對（錯字、多打、漏打、顛倒、漏行、空行），英文逐字詞比對（錯字、多打、漏打、顛倒）。 */
public class GradingRulesTest {
	static Look_Practice_Main main;
	/**
	 * The rows are 11, 10, 12, 10 and 10 characters long; a perfect first row scores 11.
	 */
	static final String[] C = { "今天天氣很好我們去公園", "公園裡有許多花草樹木", "小朋友在草地上快樂地玩耍", "太陽下山了大家才回家", "晚上我們一起吃飯聊天" };
	/**
	 * Five leading spaces plus 42 characters make 47 hits for a perfect line.
	 */
	static final String E0 = "     The library is a quiet place to read books";
	static final String[] E = { E0, "Students come here after class every day" };

	@BeforeClass
	public static void up() {
		Dialogs.start();
		main = new Look_Practice_Main("Chinese");
		main.tx_name.setText("規則");
	}

	@AfterClass
	public static void down() throws Exception { Dialogs.stop(); }

	/**
	 * Lines are joined with newlines and end with a final newline. The file is created in the
	 * working directory and deleted when the JVM exits.
	 */
	static File subject(String... lines) throws Exception {
		File f = File.createTempFile("rule", ".txt", new File("."));
		f.deleteOnExit();
		Files.write(f.toPath(), String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** 交卷評分（用了 60 秒），傳回測驗物件；打稿檔在 paper。 */
	static Exam chinese(String... answer) throws Exception {
		Exam ex = main.exam;
		ex.main = main; ex.tx_name = main.tx_name; ex.tx_identity = main.tx_identity; ex.tx_year = main.tx_year;
		ex.tx_mon = main.comboBox; ex.tx_date = main.comboBox_1; ex.sp_Exam_time = main.sp_Exam_time;
		ex.sp_Time_Min = main.sp_Time_Min; ex.lb_Subject = main.lb_Subject;
		ex.fi_Subject = subject(C);
		ex.ls_tx_answer.clear();
		for (String a : answer) ex.ls_tx_answer.add(new JTextField(a));
		// A new, unstarted timer object is attached, so no countdown runs while submitExam scores
		// the rows.
		ex.ts_thread = ex.new Time_Start();
		ex.ft_userTimeForCountSpeed = 60;
		ex.submitExam();
		return ex;
	}

	/**
	 * Elapsed seconds used by english(); a test that changes it must set it back to 60.
	 */
	static float secs = 60;

	static English_Exam english(String... answer) throws Exception {
		English_Exam ex = main.english_exam;
		ex.main = main; ex.tx_name = main.tx_name; ex.tx_identity = main.tx_identity; ex.tx_year = main.tx_year;
		ex.tx_mon = main.comboBox; ex.tx_date = main.comboBox_1; ex.sp_Exam_time = main.sp_Exam_time;
		ex.sp_Time_Min = main.sp_Time_Min; ex.lb_Subject = main.lb_Subject;
		ex.cb_SaveLocal = main.cb_SaveLocal; ex.cb_SaveRemote = main.cb_SaveRemote;
		ex.fi_Subject = subject(E);
		ex.ls_tx_answer.clear();
		for (String a : answer) ex.ls_tx_answer.add(new JTextField(a));
		ex.ts_thread = ex.new Time_Start();
		ex.ft_userTimeForCountSpeed = secs;
		ex.submitExam();
		return ex;
	}

	/** 打稿檔中「<錯誤處>」那幾行。 */
	static String marks() throws Exception {
		File last = null;
		// Keeps the most recently modified paper for this name; with >=, a file sharing the same
		// timestamp that is listed later replaces the earlier one.
		for (File f : new File("ScoreBackup").listFiles())
			if (f.getName().startsWith("規則_") && f.getName().endsWith("秒.txt") && (last == null || f.lastModified() >= last.lastModified())) last = f;
		StringBuilder sb = new StringBuilder();
		for (String l : Files.readAllLines(last.toPath(), StandardCharsets.UTF_8))
			if (l.startsWith("<錯誤處>")) sb.append(l.substring(5)).append('|');
		return sb.toString();
	}

	static void score(Exam e, float correct, float lost, float actual) {
		assertEquals(correct, e.CorrectPoint, 0);
		assertEquals(lost, e.LostPoint, 0);
		assertEquals(actual, e.ActualPoint, 0);
	}

	@Test
	public void chineseCharacters() throws Exception {
		// 11 characters in 60 seconds gives a speed of 11 per minute.
		score(chinese(C[0]), 11, 0, 11);
		assertEquals(11f, main.exam.Speed, 0);
		// One wrong character leaves 10 correct and costs 0.5, so the actual score is 9.5.
		score(chinese("今天天氣很壞我們去公園"), 10, 0.5f, 9.5f);     // 錯字
		assertEquals("　　　　　╳　　　　　|", marks());
		score(chinese("今天天天氣很好我們去公園"), 11, 0.5f, 10.5f);   // 多打
		assertEquals("　　　＜　　　　　　　　|", marks());
		score(chinese("今天氣很好我們去公園"), 10, 0.5f, 9.5f);       // 漏打：其後的字照算
		assertEquals("　　＞　　　　　　　　|", marks());
		score(chinese("今天氣天很好我們去公園"), 11, 0, 11);         // 前後顛倒算兩字
		assertEquals("　　△△　　　　　　　|", marks());
		// Two wrong characters out of 11 is about 18 percent, above the 10 percent limit, so the
		// speed is expected to be 0.
		assertEquals(0f, chinese("今天天氣很壞我們去公圓").Speed, 0); // 錯誤率 10% 以上不計速度
	}

	@Test
	public void chineseLines() throws Exception {
		// With C[1] skipped the score is 23. The marks show a clean first row, then a row of
		// twelve △ and a row of twelve ▽.
		score(chinese(C[0], C[2], C[3]), 23, 0, 23);                 // 漏打一行：下一行的字在原位置照算
		assertEquals("　　　　　　　　　　　|△△△△△△△△△△△△|▽▽▽▽▽▽▽▽▽▽▽▽|", marks());
		// 21 is the first row's 11 plus the 10 of C[3]; the two blank rows together cost a single
		// 0.5.
		score(chinese(C[0], "", "", C[3]), 21, 0.5f, 20.5f);         // 連續空行只扣一次
		// 33 equals the 11, 10 and 12 characters of the first three subject rows.
		score(chinese(C[0], C[1], C[2], C[4]), 33, 0, 33);           // 漏打倒數第二行：最後一行也認得出是漏行
		assertTrue(marks().endsWith("|△△△△△△△△△△|"));
	}

	@Test
	public void englishWords() throws Exception {
		assertEquals(0, english(E0).totalErrorWord);
		assertEquals(47f, main.english_exam.totalHitWord, 0);
		// 47 hits / 5 / 1 minute = 9.4.
		assertEquals(9.4f, main.english_exam.Speed, 0.001);        // 打擊數 / 5 / 分鐘
		// Five spaces plus "The library" make 16 hits.
		assertEquals(16f, english("     The library").totalHitWord, 0);   // 停在第一行中間：最後作答的一行以打的字數計擊
		secs = 10;
		// Over 10 seconds: 47 / 5 / (10/60) = 56.4.
		assertEquals(56.4f, english(E0).Speed, 0.001);
		secs = 60;
		File manual = null;                                         // 手動上傳檔的等級用英文的級距（56.4 為乙級）
		for (File f : new File("ScoreBackup").listFiles())
			if (f.getName().startsWith("規則_") && f.getName().endsWith("手動上傳.txt") && (manual == null || f.lastModified() >= manual.lastModified())) manual = f;
		assertTrue(new String(Files.readAllBytes(manual.toPath()), StandardCharsets.UTF_8).contains("'56.40','乙級'"));
		English_Exam ex = english("     The library is a quiet place to reed books");   // 錯字
		assertEquals(1, ex.totalErrorWord);
		// One error costs 50 hits, more than the 47 typed, and the speed is expected at 0 instead
		// of a negative value.
		assertEquals(0f, ex.Speed, 0);                               // 每錯一字扣 50 擊
		assertEquals(1, english("     The library is is a quiet place to read books").totalErrorWord); // 多打
		assertEquals(1, english("     The library is quiet place to read books").totalErrorWord);      // 漏打
		assertEquals(1, english("     The library is a place quiet to read books").totalErrorWord);    // 顛倒
		// The unfinished first line lacks four words (place, to, read, books), one error each. The
		// second line is the last answered row, so its missing words add nothing.
		assertEquals(4, english("     The library is a quiet", "Students come here").totalErrorWord); // 未打完的行每字一錯，最後一行不計
	}
}
