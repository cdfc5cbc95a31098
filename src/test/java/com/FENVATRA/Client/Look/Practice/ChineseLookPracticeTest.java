package com.FENVATRA.Client.Look.Practice;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.FENVATRA.Client.Dialogs;

public class ChineseLookPracticeTest {

	@BeforeClass
	public static void up() { Dialogs.start(); }

	static File subject(String name, String... lines) throws Exception {
		File dir = new File("junit-subjects");
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void practiceFromChooseToScoreSheet() throws Exception {
		final Look_Practice_Main m = new Look_Practice_Main("Chinese");
		m.setVisible(true);
		m.tx_name.setText("王小明");
		m.tx_identity.setText("A123456789");
		m.tx_class.setText("301");
		m.tx_seat.setText("7");
		m.sp_Time_Min.setValue(1);
		Dialogs.files.add(subject("中看練.txt", "　　今天天氣很好我們去公園", "公園裡有許多花草樹木"));
		Dialogs.click(m.getContentPane(), "..");
		assertEquals("中看練.txt", m.lb_Subject.getText());
		Dialogs.click(m.getContentPane(), "開始測驗");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			m.exam.ls_tx_answer.get(0).setText("　　今天天氣很好我們去公園");
			m.exam.ls_tx_answer.get(1).setText("公園裡有許多花草樹林");
		}});
		Dialogs.click(m.exam.getContentPane(), "結束測驗");
		Dialogs.waitFor(new Callable<Boolean>() { public Boolean call() { return m.sse.isVisible(); } });
		System.out.println("CP=" + m.exam.CorrectPoint + " LP=" + m.exam.LostPoint + " AP=" + m.exam.ActualPoint + " EP=" + m.exam.ErrorPercent + " SP=" + m.exam.Speed + " use=" + m.exam.st_usetime);
		for (File f : new File("ScoreBackup").listFiles()) { System.out.println("== " + f); System.out.println(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)); }
	}
}
