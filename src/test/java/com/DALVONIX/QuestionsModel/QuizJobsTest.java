/*
 * End-to-end tests that drive the real Swing windows: each builds a Mocc with examinee data,
 * clicks a start button, answers through the exam window's own methods and checks the score page
 * in finalwork/finalresult.html or its saved and uploaded copies. bank calls SubjectBank.make once
 * and starts a daemon loop that answers file choosers with saveTo and disposes message dialogs, so
 * clicks that open modal dialogs can return. The helpers reach components by type and text and
 * private fields by reflection; window polls for a shown frame, and closeWindows disposes every
 * window after each test.
 */
package com.DALVONIX.QuestionsModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.DALVONIX.Mocc;
import com.FENVATRA.util.util_File;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 學科題庫測驗的各項作業：從 Mocc 開始，經練習/測驗/伺服器測驗的畫面到成績頁。
 * 題庫由 ImportSubject 匯入範例活頁簿產生於 ./subject。
 */
public class QuizJobsTest {

	/**
	 * The save dialog is always answered with this path, so a local save is expected at this path
	 * plus ".html".
	 */
	static File saveTo = new File("quizsave" + File.separator + "score");
	/**
	 * volatile so the dialog loop sees end() clear it.
	 */
	static volatile boolean closing = true;

	@BeforeClass
	public static void bank() throws Exception {
		// html() reads the score page from this folder.
		new File("finalwork").mkdirs();
		SubjectBank.make();
		// 關閉測驗過程中跳出的訊息視窗；存檔視窗選 saveTo
		Thread t = new Thread() {
			public void run() {
				while (closing) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							for (Window w : Window.getWindows()) {
								if (w instanceof JDialog && w.isShowing()) {
									JFileChooser fc = find((JDialog) w, JFileChooser.class, null);
									if (fc != null) {
										fc.setSelectedFile(saveTo.getAbsoluteFile());
										fc.approveSelection();
									} else if (find((JDialog) w, JOptionPane.class, null) != null) {
										w.dispose();
									}
								}
							}
						}
					});
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// As a daemon the loop does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void end() {
		closing = false;
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	/** 練習：條件數量 → 作答(單選、複選) → 交卷成績 → 答錯練習只出答錯的題目 → 再練習一次回到 Mocc */
	@Test
	public void practiceScoresAnswersAndRepeatsTheWrongOnes() throws Exception {
		final Mocc mocc = mocc(SubjectBank.CHAPTER_SUBJECT, 3);
		click(mocc, "練習");
		final PracticeModel pm = window(PracticeModel.class);
		assertEquals(3, pm.ls_qi_Configuration.size());
		// Question index 1 is answered wrong; its qi_id is kept to check the error practice run.
		String wrong = answer(pm, pm.ls_qi_Configuration, 1);

		FinalResult fr = onEdt(new Callable<FinalResult>() {
			public FinalResult call() {
				return new FinalResult(mocc, pm.ls_qi_Configuration);
			}
		});
		// 每題 1000/3 分，答對 2 題，取到小數第二位
		assertTrue(html().contains(" 666.67</font>"));

		// Going back must show the hidden Mocc again, with its condition map and wrong-question
		// list still set.
		click(fr, "再練習一次");
		assertTrue(mocc.isVisible());
		click(mocc, "答錯練習(重練上次答錯的題目)");
		click(mocc, "練習");
		// The earlier practice window is excluded so only the new one is taken.
		PracticeModel again = window(PracticeModel.class, pm);
		assertEquals(1, again.ls_qi_Configuration.size());
		assertEquals(wrong, again.ls_qi_Configuration.get(0).get(PracticeModel.question_info.qi_id));
		// The answer is reset to the string "null" by Mocc before the repeat.
		assertEquals("null", again.ls_qi_Configuration.get(0).get(PracticeModel.question_info.user_select_item));
	}

	/** 計時測驗：倒數開始 → 時間到(計時結束)也交出成績頁 */
	@Test
	public void timedTestGivesTheResultWhenTimeRunsOut() throws Exception {
		Mocc mocc = mocc(SubjectBank.CHAPTER_SUBJECT, 4);
		click(mocc, "測驗");
		TestModel tm = window(TestModel.class);
		assertEquals(4, tm.ls_qi_Configuration.size());
		// Index -1 matches no question, so all four are answered right and the page shows 1000.0.
		answer(tm, tm.ls_qi_Configuration, -1);
		// Waits long enough for the countdown label to be updated at least once.
		Thread.sleep(1500);
		assertTrue(tm.getLb_remainTime().getText().endsWith("秒"));

		// Deleting the old page makes sure the check below reads the page written by this run.
		new File("finalwork/finalresult.html").delete();
		// 倒數執行緒結束而未交卷，等同時間到
		tm.ts_thread.toStop();
		// Waits up to 5 seconds for the countdown thread to end.
		tm.td_time.join(5000);
		// The result page is built in work queued on the event thread, so this waits for it before
		// reading the file.
		edt();
		assertTrue(html().contains(" 1000.0</font>"));
	}

	/** 本機儲存：選擇的檔案加上 .html 即為成績頁的副本 */
	@Test
	public void savedLocallyAsTheChosenFileDotHtml() throws Exception {
		final Mocc mocc = mocc(SubjectBank.CHAPTER_SUBJECT, 2);
		// Ticking opens the save dialog, which the background loop answers with saveTo.
		click(mocc, "本機路徑");
		click(mocc, "練習");
		final PracticeModel pm = window(PracticeModel.class);
		onEdt(new Callable<FinalResult>() {
			public FinalResult call() {
				return new FinalResult(mocc, pm.ls_qi_Configuration);
			}
		});
		// The local copy must match the score page byte for byte under the default charset.
		assertEquals(html(), new String(Files.readAllBytes(new File(saveTo.getPath() + ".html").toPath()), Charset.defaultCharset()));
	}

	/**
	 * 伺服器測驗：主控台(獨立的 class loader，如同另一台電腦)選亂數題組科目並配置 → Mocc 向 10101 取得題目 →
	 * ServerTestModel → 成績頁上傳 HTML 與成績紀錄
	 */
	@Test
	public void serverExamGetsTheListAndUploadsTheScore() throws Exception {
		// Emptied first so exactly one uploaded page can be counted afterwards.
		util_File.deleteFolder(new File("SubjectScore"));
		List<URL> urls = new java.util.ArrayList<URL>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(p).toURI().toURL());
		}
		// Its parent is the system loader's parent, so the host classes are loaded anew and share
		// no static state with the client side.
		ClassLoader console = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
		ClassLoader own = Thread.currentThread().getContextClassLoader();
		// The context loader is switched only while the host object is built and configured, then
		// restored.
		Thread.currentThread().setContextClassLoader(console);
		Object sssq = console.loadClass("com.FENVATRA.Server.Server_Subject_Send_Questions").getConstructors()[0].newInstance(new Object[] { null });
		((JComboBox) get(sssq, "subject")).setSelectedItem(SubjectBank.GROUP_SUBJECT);
		((List<JCheckBox>) get(sssq, "ls_jcb_qi")).get(0).setSelected(true);
		// Waits up to 10 seconds (50 times 200 ms) for port 10101 to be free before the host binds
		// it.
		for (int i = 0; i < 50 && !free(10101); i++) {
			Thread.sleep(200);
		}
		sssq.getClass().getMethod("ConfigQuestion").invoke(sssq);
		Thread.currentThread().setContextClassLoader(own);
		Object st = get(sssq, "st");
		try {
			final Mocc mocc = mocc(SubjectBank.GROUP_SUBJECT, 1);
			click(mocc, "伺服器測驗");
			final ServerTestModel stm = window(ServerTestModel.class);
			assertEquals(SubjectBank.GROUP_SIZE, stm.ls_qi_Configuration.size());
			// Index 0 is answered wrong, leaving 2 of 3 right.
			answer(stm, stm.ls_qi_Configuration, 0);

			onEdt(new Callable<ServerTestFinalResult>() {
				public ServerTestFinalResult call() {
					return new ServerTestFinalResult(mocc, stm, stm.ls_qi_Configuration);
				}
			});
			// 每題 1000/3 分，答對 2 題
			float score = 666.67f;
			Object access = get(st, "access");
			Method query = access.getClass().getMethod("Query", String.class);
			JTextArea info = (JTextArea) get(st, "ta_info");
			// Waits up to 10 seconds for the host to report that the score was saved.
			for (int i = 0; i < 50 && !info.getText().contains("儲存成績完成"); i++) {
				Thread.sleep(200);
			}
			ResultSet rs = null;
			// Queries again until a row appears; when the loop ends with a row, next() has already
			// put the cursor on it.
			for (int i = 0; i < 50 && (rs == null || !rs.next()); i++) {
				Thread.sleep(200);
				rs = (ResultSet) query.invoke(access, "select * from `成績紀錄`");
			}
			assertEquals(score, rs.getFloat("得分"), 0.01);
			assertEquals(SubjectBank.GROUP_SUBJECT, rs.getString("代碼"));
			assertEquals("王小明", rs.getString("姓名"));
			File[] html = new File("SubjectScore").listFiles();
			assertEquals(1, html.length);
			String page = new String(Files.readAllBytes(html[0].toPath()), "UTF-8");
			// 總分及各題組的得分統計(題組名稱)
			assertTrue(page.contains(" " + score + "</font>") && page.contains(">題組一</font>"));
		} finally {
			Object acceptor = get(st, "acceptor");
			// Unbinding releases port 10101 for later runs, even when an assertion failed.
			acceptor.getClass().getMethod("unbindAll").invoke(acceptor);
		}
	}

	/** Mocc 填好考生資料、選科目與題數 */
	static Mocc mocc(String subject, int quantity) {
		Mocc mocc = new Mocc();
		// The first text field in add order is the name field.
		find(mocc, JTextField.class, null).setText("王小明");
		// Selecting the subject fires Mocc's listener, which fills the chapter box.
		find(mocc, JList.class, null).setSelectedValue(subject, false);
		find(mocc, JSpinner.class, null).setValue(quantity);
		// The difficulty box is found through its starting item 常態.
		find(mocc, JComboBox.class, "常態").setSelectedItem(SubjectBank.LEVEL);
		mocc.setVisible(true);
		return mocc;
	}

	/** 每題依答案作答(複選題勾選每個正確選項)，第 wrong 題答錯；傳回答錯題的 qi_id */
	static String answer(Object model, List<? extends Map<?, String>> qs, int wrong) throws Exception {
		String qi_id = null;
		for (int i = 0; i < qs.size(); i++) {
			String right = "";
			// answer holds comma-separated item numbers; the second character of each item_sign_n
			// value is taken as that item's letter.
			for (String n : value(qs.get(i), "answer").split(",")) {
				right += value(qs.get(i), "item_sign_" + n).substring(1, 2);
			}
			// The wrong answer is B when the right letters include A, otherwise A, so it always
			// differs from the right answer.
			String letters = i != wrong ? right : right.contains("A") ? "B" : "A";
			model.getClass().getMethod("question_config", int.class).invoke(model, i);
			for (char c : letters.toCharArray()) {
				// Type "2" questions take every letter, ticking the check box at index c - 'A'.
				if ("2".equals(value(qs.get(i), "question_type"))) {
					((List<JCheckBox>) get(model, "ls_checkbox")).get(c - 'A').setSelected(true);
				}
			}
			// Only the first letter is passed to user_select_item.
			model.getClass().getMethod("user_select_item", int.class, String.class).invoke(model, i, letters.substring(0, 1));
			if (i == wrong) {
				qi_id = value(qs.get(i), "qi_id");
			}
		}
		// Null when no question had the wrong index, for example with -1.
		return qi_id;
	}

	static String value(Map<?, String> q, String key) {
		for (Map.Entry<?, String> e : q.entrySet()) {
			// Keys are matched by enum constant name, so maps keyed by different question_info
			// enums can be read the same way.
			if (((Enum<?>) e.getKey()).name().equals(key)) {
				return e.getValue();
			}
		}
		return null;
	}

	static String html() throws Exception {
		return new String(Files.readAllBytes(new File("finalwork/finalresult.html").toPath()), Charset.defaultCharset());
	}

	static Object get(Object o, String name) throws Exception {
		// Walks up the superclasses so inherited private fields are found; returns null when no
		// field has that name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
		return null;
	}

	static boolean free(int port) {
		try {
			// Being able to bind and close the port means nothing else holds it.
			new ServerSocket(port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void click(Container c, String text) throws Exception {
		final AbstractButton b = find(c, AbstractButton.class, text);
		// invokeAndWait returns only after the click handler has finished on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** 如同交卷按鈕，在事件執行緒上建立成績頁(上傳的對話盒由它開出) */
	static <T> T onEdt(final Callable<T> page) throws Exception {
		final List<T> made = new java.util.ArrayList<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					made.add(page.call());
				} catch (Exception e) {
					// The checked exception is wrapped; invokeAndWait then rethrows it wrapped in
					// an InvocationTargetException.
					throw new RuntimeException(e);
				}
			}
		});
		return made.get(0);
	}

	/** 等事件執行緒做完排入的工作 */
	static void edt() throws Exception {
		// The event thread runs tasks in order, so when this empty task has run, every task queued
		// before it has run too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	static <T extends Window> T window(Class<T> type, Window... not) throws Exception {
		// Polls up to 50 times 200 ms, 10 seconds in all; only the first entry of not is excluded.
		for (int i = 0; i < 50; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (not.length == 0 || w != not[0])) {
					return type.cast(w);
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError(type + " not shown");
	}

	/** 依類別及文字(按鈕文字或下拉選單的項目)找元件，text 為 null 時取第一個 */
	static <T> T find(Container c, Class<T> type, String text) {
		// Searches depth-first in add order; with text given, a button matches on its text and a
		// combo box on its selected item.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())
					|| k instanceof JComboBox && ((JComboBox) k).getSelectedItem() != null && text.equals(((JComboBox) k).getSelectedItem()))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
