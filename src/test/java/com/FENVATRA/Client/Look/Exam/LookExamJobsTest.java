/*
 * Drives the look-typing exam window end to end from its chooser windows, with dialogs answered by
 * the shared Dialogs helper started once per class. The Chinese test goes through the
 * personal-data checks in order (ID check digit, class, seat) before the exam opens. It fills one
 * row correctly and one with its last character wrong, lets the timer thread submit, then checks
 * the score, the typing paper and the score uploaded to a MINA listener on port 10101. The English
 * test sets the time to zero so the exam submits at once, then checks the empty result and the
 * manual-upload file.
 */
package com.FENVATRA.Client.Look.Exam;

import static com.FENVATRA.Client.Dialogs.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.FENVATRA.Client.ChineseLookMode;
import com.FENVATRA.Client.Dialogs;
import com.FENVATRA.Client.EnglishMode;
import com.FENVATRA.Server.Message;

/** 看打測驗：個人資料檢查、自動抽題、打字、時間到交卷、成績單與上傳的分數。 */
public class LookExamJobsTest {

	@BeforeClass
	public static void up() { Dialogs.start(); }

	@AfterClass
	public static void down() throws Exception { Dialogs.stop(); }

	/**
	 * Selects the radio button whose text equals mode, if the chooser has one, then confirms. The
	 * newest Look_Exam_Main must carry mode as its title, so a wrong selection fails here.
	 */
	static Look_Exam_Main open(java.awt.Container chooser, String mode) throws Exception {
		for (java.awt.Component k : chooser.getComponents())
			if (k instanceof JRadioButton && mode.equals(((JRadioButton) k).getText())) click(chooser, mode);
		click(chooser, "確定");
		Look_Exam_Main m = last(Look_Exam_Main.class);
		assertEquals(mode, m.getTitle());
		return m;
	}

	@Test
	public void chineseExam() throws Exception {
		ChineseLookMode ch = new ChineseLookMode();
		ch.setVisible(true);
		final Look_Exam_Main m = open(ch.getContentPane(), "中文看打測驗");
		// In exam mode the time spinner is expected to start disabled.
		assertFalse(m.sp_Time_Min.isEnabled());
		m.tx_name.setText("中測");
		m.tx_identity.setText("A123456788");
		// A two-line subject folder is written only when none exists, so existing subjects are
		// used where present.
		if (!new File("Chinese_Look_Subject").isDirectory())
			subject("Chinese_Look_Subject", "抽題.txt", "　　秋天的早晨空氣清新", "樹葉慢慢變成金黃色");
		click(m.getContentPane(), "自動抽題");
		// Read after the automatic draw, so the expected answers come from whichever file was
		// picked.
		List<String> lines = Files.readAllLines(m.fi_Subject.toPath(), StandardCharsets.UTF_8);
		assertTrue(m.fi_Subject.getName().endsWith(".txt"));
		click(m.getContentPane(), "開始測驗");
		assertTrue(seen("身份證號碼　錯誤"));                    // 檢查碼不對
		m.tx_identity.setText("A123456789");
		click(m.getContentPane(), "開始測驗");
		assertTrue(seen("請填　[ 班級 ]"));
		m.tx_class.setText("302");
		click(m.getContentPane(), "開始測驗");
		assertTrue(seen("請填　[ 座號 ]"));
		assertFalse(m.exam.isVisible());
		m.tx_seat.setText("8");
		click(m.getContentPane(), "開始測驗");
		assertTrue(m.exam.isVisible());
		String l1 = lines.get(1);
		m.exam.ls_tx_answer.get(0).setText(lines.get(0));
		// The second row keeps all but its last character and ends in a full-width X, so exactly
		// one character is wrong.
		m.exam.ls_tx_answer.get(1).setText(l1.substring(0, l1.length() - 1) + "Ｘ");
		m.exam.ts_thread.toStop();                                 // 計時結束：由計時執行緒交卷
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible(); } });
		// With one wrong character, the correct count is the first row's length plus the second
		// row's length minus one; that one character costs 0.5.
		assertEquals(lines.get(0).length() + l1.length() - 1, m.exam.CorrectPoint, 0);
		assertEquals(0.5f, m.exam.LostPoint, 0);
		String paper = read(newest("中測_A123456789_", "秒.txt"));
		// The error line puts a full-width space under each matching character and ╳ under the
		// wrong one.
		assertTrue(paper, paper.contains("<錯誤處>" + l1.substring(0, l1.length() - 1).replaceAll(".", "　") + "╳\n"));
		// 上傳給主控台的分數：正確得分在前，實得分數在後
		final AtomicReference<Message> got = new AtomicReference<Message>();
		SocketAcceptor acceptor = new SocketAcceptor();
		SocketAcceptorConfig cfg = new SocketAcceptorConfig();
		// Reusing the address lets the port be bound again soon after an earlier test released it.
		cfg.setReuseAddress(true);
		cfg.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		// Retries the bind once a second; after 20 failures the test is skipped through an
		// assumption rather than failed.
		for (int i = 0; ; i++) {
			try { acceptor.bind(new InetSocketAddress(10101), new IoHandlerAdapter() {
				public void messageReceived(IoSession s, Object o) { got.set((Message) o); }
			}, cfg); break; }
			catch (java.io.IOException e) { org.junit.Assume.assumeTrue("埠 10101 被別的程式占用", i < 20); Thread.sleep(1000); }
		}
		try {
			m.ssr.tf_ip.setText("127.0.0.1");
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { m.exam.doRemoteSave(); } });   // 程式由 EDT 上傳，對話盒也在 EDT
			waitFor(new Callable<Boolean>() { public Boolean call() { return got.get() != null; } });
		} finally { acceptor.unbindAll(); }
		// The received message must carry the values the exam computed, compared as strings.
		assertEquals(m.exam.CorrectPoint + "", got.get().getPss().getCorrectPoint());
		assertEquals(m.exam.ActualPoint + "", got.get().getPss().getActualPoint());
	}

	@Test
	public void englishExamTimesOut() throws Exception {
		EnglishMode en = new EnglishMode();
		en.setVisible(true);
		final Look_Exam_Main m = open(en.getContentPane(), "英文看打測驗");
		m.tx_name.setText("英測");
		m.tx_identity.setText("F131104093");
		m.tx_class.setText("303");
		m.tx_seat.setText("9");
		files.add(subject("junit-subjects", "eng-exam.txt", "     Every student reads a book", "They share the story in class"));
		click(m.getContentPane(), "..");
		// With zero minutes the timer ends right after start, so the used time is expected to be 0
		// or 1 second.
		m.sp_Time_Min.setValue(0);                                  // 時間一開始就用完
		// The English start asks for a code through a dialog, which the helper answers with this
		// value; clearing it afterwards keeps later prompts from reusing it.
		Dialogs.input = "abcABC123";
		click(m.getContentPane(), "開始測驗");
		Dialogs.input = "";
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible(); } });
		assertEquals("英文看打成績單", m.sse.getTitle());
		assertTrue(m.english_exam.st_usetime.matches("0分[01]秒"));
		assertEquals(0f, m.english_exam.totalHitWord, 0);
		assertNotNull(newest("英測_F131104093_eng-exam_", "秒.txt"));
		// The manual-upload line must contain the code, the subject file, the used time, zero
		// minutes and 0.0, in that order.
		assertTrue(read(newest("英測_", "手動上傳.txt")).matches("(?s).*'English_Look','eng-exam.txt','0分[01]秒','0分鐘','0.0'.*"));
	}
}
