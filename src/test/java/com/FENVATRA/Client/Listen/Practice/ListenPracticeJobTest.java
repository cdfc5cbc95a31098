/*
 * Drives the Chinese listening practice frame. open() builds a practice frame from
 * ChineseListenMode, writes a two-line subject with one short silent WAV per line, and selects it
 * through the queued chooser. listenPractice types the answers with one character dropped, ends
 * with the finish button and checks the scores and answer paper. volumeAndPlayer runs only where
 * an audio line exists; it works the volume dialog and the player controls, then ends the exam
 * through the timer thread.
 */
package com.FENVATRA.Client.Listen.Practice;

import static com.FENVATRA.Client.Dialogs.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.FENVATRA.Client.ChineseListenMode;
import com.FENVATRA.Client.Dialogs;
import com.FENVATRA.Client.General.VolumeController;
import com.FENVATRA.util.Audio.SoundManager;

/** 中文聽打練習：由選單開啟、音量調整、播放器、打字、交卷與成績單。 */
public class ListenPracticeJobTest {
	/**
	 * L1 starts with two full-width spaces, and these count in its length.
	 */
	static final String L1 = "　　準時是一種美德", L2 = "也是對別人的尊重";

	@BeforeClass
	public static void up() { Dialogs.start(); }

	@AfterClass
	public static void down() throws Exception { Dialogs.stop(); }

	static Listen_Practice_Main open(String name) throws Exception {
		ChineseListenMode ch = new ChineseListenMode();
		ch.setVisible(true);
		// Confirming without choosing the exam entry opens the practice frame, as the next lines
		// assert.
		click(ch.getContentPane(), "確定");
		Listen_Practice_Main m = last(Listen_Practice_Main.class);
		assertEquals("中文聽打練習", m.getTitle());
		m.tx_name.setText(name);
		File s = subject("junit-listen", "聽練.txt", L1, L2);
		// One WAV per subject line, numbered 01 and 02; the player shows these as segments 1 and
		// 2.
		wav(new File("junit-listen/聽練-01.wav"), 0.2);
		wav(new File("junit-listen/聽練-02.wav"), 0.2);
		files.add(s);
		click(m.getContentPane(), "..");
		return m;
	}

	@Test
	public void listenPractice() throws Exception {
		final Listen_Practice_Main m = open("聽練");
		m.sp_Time_Min.setValue(1);
		click(m.getContentPane(), "開始測驗");
		assertTrue(m.exam.isVisible());
		assertNotNull(find(m.exam, SoundManager.class));
		assertEquals("第 1 段", find(find(m.exam, SoundManager.class), JLabel.class).getText());
		m.exam.ls_tx_answer.get(0).setText(L1);
		// L2 with one character removed: the score is L1.length() + L2.length() - 1, and the loss
		// is 0.5.
		m.exam.ls_tx_answer.get(1).setText("也是對人的尊重");
		click(m.exam.getContentPane(), "結束測驗");
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible(); } });
		assertEquals("中文聽打成績單", m.sse.getTitle());
		assertEquals(L1.length() + L2.length() - 1, m.exam.CorrectPoint, 0);
		assertEquals(0.5f, m.exam.LostPoint, 0);
		String paper = read(newest("聽練__聽練_", "秒.txt"));
		assertTrue(paper, paper.contains("第002行>也是對人的尊重\n<錯誤處>　　　＞　　　　\n"));
		assertTrue(paper, paper.contains("軟體版本：中文聽打測驗"));
	}

	@Test
	public void volumeAndPlayer() throws Exception {
		// Skips rather than fails where no line is available, since without one the player ends
		// the program.
		assumeTrue("需要音效裝置（或其替身）", canPlay());
		final Listen_Practice_Main m = open("音量");
		click(m.getContentPane(), "音量調整");
		VolumeController vc = m.getVC();
		assertTrue(vc.isVisible());
		// The practice frame stays disabled while the volume dialog is open and is enabled again
		// after leaving it.
		assertFalse(m.isEnabled());
		click(vc.getContentPane(), "女生");
		click(vc.getContentPane(), "►");
		vc.getSlider().setValue(80);
		click(vc.getContentPane(), "離開");
		assertFalse(vc.isVisible());
		assertTrue(m.isEnabled());
		m.sp_Time_Min.setValue(1);
		click(m.getContentPane(), "開始測驗");
		final SoundManager sm = find(m.exam, SoundManager.class);
		final JLabel line = find(sm, JLabel.class);
		click(sm, "►");
		click(sm, "||");
		click(sm, "►");                                        // 暫停後繼續
		// The 0.2 s clip ends quickly, and the player then moves itself on to segment 2.
		waitFor(new Callable<Boolean>() { public Boolean call() { return "第 2 段".equals(line.getText()); } }); // 播完自動換下一段
		// << goes back to segment 1 and >> forward again, and stopping keeps the current segment,
		// 2.
		click(sm, "<<");
		assertEquals("第 1 段", line.getText());
		click(sm, ">>");
		click(sm, "■");
		assertEquals("第 2 段", line.getText());
		m.exam.ts_thread.toStop();
		waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible(); } });
	}
}
