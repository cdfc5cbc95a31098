/*
 * Runs the score receiver's jobs in name order against one shared receiver. job1 builds it from
 * the info pages and leaves Server_Testing listening on 10101 with a fresh score database; job2
 * and job3 run an English exam client that fetches its subject and submits over MINA. Jobs 4 to 7
 * use that record for listing, totals and printing, backup and restore, and the subject-bank
 * update. The rules tests then send scores directly and check subject replies and totals. Static
 * fields carry the chooser, receiver, client and manual-upload file between tests, so each test
 * depends on the earlier ones.
 */
package com.FENVATRA.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.DALVONIX.serverVerCtrl.UploadDeamon;
import com.FENVATRA.Client.General.ScoreSave_Remote;
import com.FENVATRA.Client.Look.Exam.English_Exam;
import com.FENVATRA.Client.Look.Exam.Look_Exam_Main;
import com.FENVATRA.Server.ProcessTotalPaper.Server_PrintOrderBy;
import com.FENVATRA.Server.ProcessTotalPaper.Server_PrintPreView;
import com.FENVATRA.Server.ProcessTotalPaper.Server_ProcessAuto;
import com.FENVATRA.Server.ProcessTotalPaper.Server_ProcessManual;
import com.FENVATRA.Server.ProcessTotalPaper.Server_ProcessMethodSelect;
import com.FENVATRA.Server.ProcessTotalPaper.Server_ProcessPaper;
import com.FENVATRA.Server.ProcessTotalPaper.Server_ShowScore;
import com.FENVATRA.util.Socket.PackageSocket_Score;
import com.FENVATRA.util.utilZip;
import com.FENVATRA.util.util_File;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 成績接收器的七項作業，依 README 的啟動方式由 Server_Info 一路點到 Server_Testing（10101 埠），
 * 英文看打考生端經 MINA 取題、交卷；之後是成績紀錄、總表列印、備份還原與更新題庫，最後是總表規則。
 * 各測驗共用同一個成績接收器，依名稱順序執行。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleJobsTest {

	/**
	 * The subject chooser from job1; the receiver answers subject requests from its lists.
	 */
	static Server_ChooseSubject scs;
	/**
	 * The listening receiver; rows() runs its queries on this receiver's live connection.
	 */
	static Server_Testing st;
	static Look_Exam_Main client;
	static File fi_manual;// 考生端寫出的手動上傳成績檔
	static final String NAME = "王小明", ID = "A123456789";

	// ---------------------------------------------------------------- 工具

	static List<Component> all(Container c) {
		List<Component> ls = new ArrayList<Component>();
		for (Component k : c.getComponents()) {
			ls.add(k);
			if (k instanceof Container)
				ls.addAll(all((Container) k));
		}
		return ls;
	}

	/** 容器中第一個該型別、文字含 text（null 表示不比對）的元件 */
	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type, String text) {
		// Only button and label text is compared; with text null the type alone decides. A miss
		// throws AssertionError, so a test stops at the missing control.
		for (Component k : all(c)) {
			String s = k instanceof AbstractButton ? ((AbstractButton) k).getText()
					: k instanceof JLabel ? ((JLabel) k).getText() : null;
			if (type.isInstance(k) && (text == null || (s != null && s.contains(text))))
				return (T) k;
		}
		throw new AssertionError(type.getSimpleName() + " " + text);
	}

	/** 最後建立且正在顯示的該型別視窗 */
	static <T extends Window> T window(final Class<T> type) throws Exception {
		final Object[] w = new Object[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Every window is scanned and the last match kept, so the newest showing instance
				// is returned.
				for (Window k : Window.getWindows())
					if (type.isInstance(k) && k.isShowing())
						w[0] = k;
				return w[0] != null;
			}
		});
		return type.cast(w[0]);
	}

	/**
	 * Polls up to 400 times at 50 ms, about 20 seconds, before failing.
	 */
	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (c.call())
				return;
			Thread.sleep(50);
		}
		fail("timeout");
	}

	/**
	 * 在 EDT 上執行 r（不等待），並依序回應其間出現的對話盒：File / File[] 交給檔案選擇器，
	 * String 填入輸入框，Integer 為按下的選項。
	 */
	static void act(Runnable r, Object... replies) throws Exception {
		// invokeLater is used because r may open a modal dialog, which would block this thread
		// until the dialog is answered.
		SwingUtilities.invokeLater(r);
		for (final Object reply : replies) {
			final JDialog[] d = new JDialog[1];
			until(new Callable<Boolean>() {
				public Boolean call() {
					// Only a dialog holding an option pane or a file chooser qualifies, since
					// those are the two kinds a reply can answer.
					for (Window k : Window.getWindows())
						if (k instanceof JDialog && k.isShowing() && (!all((JDialog) k).isEmpty())
								&& (has((JDialog) k, JOptionPane.class) || has((JDialog) k, JFileChooser.class)))
							d[0] = (JDialog) k;
					return d[0] != null;
				}
			});
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (has(d[0], JFileChooser.class)) {
						JFileChooser fc = find(d[0], JFileChooser.class, null);
						if (reply instanceof File[])
							fc.setSelectedFiles((File[]) reply);
						else
							fc.setSelectedFile((File) reply);
						fc.approveSelection();
					} else {
						JOptionPane op = find(d[0], JOptionPane.class, null);
						if (reply instanceof String)
							op.setInputValue(reply);
						// A String reply is typed into the input and confirmed with OK; an Integer
						// reply such as JOptionPane.OK_OPTION is the chosen option itself.
						op.setValue(reply instanceof String ? JOptionPane.OK_OPTION : reply);
					}
				}
			});
			// Waiting for the dialog to close keeps the next reply from answering the same dialog.
			until(new Callable<Boolean>() {
				public Boolean call() {
					return !d[0].isShowing();
				}
			});
		}
		// This empty task is queued behind everything r queued, so all of it has run when act
		// returns.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	static boolean has(Container c, Class<?> type) {
		for (Component k : all(c))
			if (type.isInstance(k))
				return true;
		return false;
	}

	static void click(Container c, String text, Object... replies) throws Exception {
		final AbstractButton b = find(c, AbstractButton.class, text);
		act(new Runnable() {
			public void run() {
				b.doClick();
			}
		}, replies);
	}

	/**
	 * Walks up the superclasses so inherited fields are found too; setAccessible opens private
	 * ones.
	 */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass())
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}

	/** 以接收器目前的連線查詢，值以參數帶入 */
	static List<Map<String, String>> rows(String sql, Object... args) throws Exception {
		// Uses the receiver's own connection, so queries see its writes and follow it to a
		// restored database.
		PreparedStatement ps = st.access.statement.getConnection().prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		ResultSet rs = ps.executeQuery();
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		while (rs.next()) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				m.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
			ls.add(m);
		}
		ps.close();
		return ls;
	}

	static int records() throws Exception {
		return Integer.parseInt(rows("select count(*) as n from `成績紀錄`").get(0).get("N"));
	}

	/**
	 * Binding a throwaway socket tests the port: up to 360 tries 500 ms apart, about three
	 * minutes.
	 */
	static void waitPortFree(int port) throws Exception {
		for (int i = 0; i < 360; i++) {
			ServerSocket s = new ServerSocket();
			try {
				s.setReuseAddress(true);
				s.bind(new InetSocketAddress(port));
				return;
			} catch (IOException e) {
				Thread.sleep(500);
			} finally {
				s.close();
			}
		}
		fail("port " + port + " busy");
	}

	/** 客戶端的 MINA 訊息：送出 msg，傳回接收器的回覆 */
	static Message send(final Message msg) throws Exception {
		// Capacity one: only the first reply is kept.
		final BlockingQueue<Message> reply = new ArrayBlockingQueue<Message>(1);
		SocketConnectorConfig config = new SocketConnectorConfig();
		config.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		new SocketConnector().connect(new InetSocketAddress("127.0.0.1", 10101), new IoHandlerAdapter() {
			public void sessionOpened(IoSession session) {
				// The message is written as soon as the session opens, and the session is closed
				// after the first reply.
				session.write(msg);
			}

			public void messageReceived(IoSession session, Object message) {
				reply.offer((Message) message);
				session.close();
			}
		}, config);
		// Waits at most 20 seconds; a missing reply fails the assertion below.
		Message m = reply.poll(20, TimeUnit.SECONDS);
		assertNotNull(m);
		return m;
	}

	static Message request(Message.msgType type) throws Exception {
		Message m = new Message();
		m.setType(type);
		return send(m);
	}

	/**
	 * The speed string fills three of the package fields; the rules tests read it back as the
	 * score.
	 */
	static void score(String name, String id, String category, String subject, String speed) throws Exception {
		Message m = new Message();
		m.setType(Message.msgType.sendscore);
		m.setPss(new PackageSocket_Score(name, "80/1/1", id, "2026/12/17", "1", category, subject, "1分0秒", "1分鐘",
				speed, speed, "99.00", "1.00", "127.0.0.1", "pc1", speed, "初級", "301", "1", "注音"));
		send(m);
	}

	/**
	 * Sorted, so index 0 and the last index pick the same files on every run.
	 */
	static File[] txt(String dir) {
		File[] fs = new File(dir).listFiles();
		List<File> ls = new ArrayList<File>();
		for (File f : fs)
			if (f.getName().toLowerCase().endsWith(".txt"))
				ls.add(f);
		File[] a = ls.toArray(new File[0]);
		Arrays.sort(a);
		return a;
	}

	static void select(final JComboBox<?> cb, final Object item) throws Exception {
		act(new Runnable() {
			public void run() {
				cb.setSelectedItem(item);
			}
		});
	}

	static void setText(final JTextComponent t, final String s) throws Exception {
		act(new Runnable() {
			public void run() {
				t.setText(s);
			}
		});
	}

	static void hide(final Window w) throws Exception {
		act(new Runnable() {
			public void run() {
				w.setVisible(false);
			}
		});
	}

	/**
	 * Compares as numbers, so "55" equals "55.0". If either side fails to parse, null included, it
	 * falls back to string comparison with null as "null".
	 */
	static boolean same(String a, String b) {
		try {
			return Double.parseDouble(a) == Double.parseDouble(b);
		} catch (RuntimeException e) {
			return String.valueOf(a).equals(String.valueOf(b));
		}
	}

	@AfterClass
	public static void close() throws Exception {
		// st is still null if job1 failed before the receiver started.
		if (st != null) {
			st.acceptor.unbindAll();
			st.access.closeConnection();
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	// ---------------------------------------------------------------- 作業

	/** 1. 說明頁 → 題組作業 → 中/英聽看測驗 → 抽題與選題 → 下一頁 → 開始：成績庫與 10101 埠 */
	@Test
	public void job1_fromInfoPagesToTheListeningConsole() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new Server_Info().setVisible(true);
			}
		});
		Server_Info si = window(Server_Info.class);
		JTextField title = find(si, JTextField.class, null);
		click(si, "下一頁");
		click(si, "下一頁");
		click(si, "下一頁");
		assertEquals("認證相關科目介紹", title.getText());
		// Three next clicks reach the last page, whose title is set and whose next button is
		// disabled.
		assertFalse(find(si, AbstractButton.class, "下一頁").isEnabled());
		click(si, "上一頁");
		assertEquals("系統更新", title.getText());
		// Cancelling the exit confirmation keeps the system running.
		click(si, "結束系統", JOptionPane.CANCEL_OPTION);
		click(si, "題組作業");
		assertFalse(si.isVisible());
		click(window(Server_SelectExam.class), "確定");
		scs = window(Server_ChooseSubject.class);

		// 預設由題目資料夾各抽兩份不同的試題
		assertEquals(2, scs.al_Chinese_Look.size());
		assertNotEquals(scs.al_Chinese_Look.get(0), scs.al_Chinese_Look.get(1));
		assertTrue(Arrays.asList(txt("./Chinese_Look_Subject")).containsAll(scs.al_Chinese_Look));
		assertEquals(2, scs.al_English_Look.size());
		assertNotEquals(scs.al_English_Look.get(0), scs.al_English_Look.get(1));

		JComboBox<?> combo = find(scs, JComboBox.class, null);
		final JList<?> list = find(scs, JList.class, null);
		click(scs, "清除所有題組");
		assertTrue(scs.al_Chinese_Look.isEmpty() && scs.al_English_Look.isEmpty());
		assertEquals(0, list.getModel().getSize());

		File[] en = txt("English_Look_Subject"), cl = txt("Chinese_Look_Subject"), ls = txt("Chinese_Listen_Subject");
		// a and b are the first and last sorted English files; choosing b before a shows that the
		// chosen order is kept.
		File b = en[en.length - 1], a = en[0];
		select(combo, "英文看打");
		// Cast to Object so the array goes through as one reply and is not spread as varargs.
		click(scs, "選擇試題", (Object) new File[] { a });
		act(new Runnable() {
			public void run() {
				list.setSelectedIndex(0);
			}
		});
		click(scs, "取消試題");
		assertEquals(0, list.getModel().getSize());
		click(scs, "選擇試題", (Object) new File[] { b, a });
		// The list keeps the order the files were chosen in, not sorted order.
		assertEquals(Arrays.asList(b, a), scs.al_English_Look);
		assertEquals(b.getName(), list.getModel().getElementAt(0));
		select(combo, "中文看打");
		click(scs, "選擇試題", (Object) new File[] { cl[0] });
		click(scs, "清除本試題");
		assertTrue(scs.al_Chinese_Look.isEmpty());
		// Selects every Chinese look file at once.
		click(scs, "選擇試題", (Object) cl);
		select(combo, "中文聽打");
		click(scs, "選擇試題", (Object) new File[] { ls[0] });

		click(scs, "下一頁");
		Server_ChooseSubject_Info scsi = window(Server_ChooseSubject_Info.class);
		// The summary lists the English subjects in chosen order.
		assertTrue(find(scsi, JTextArea.class, null).getText().contains("英文看打：" + b.getName() + " ," + a.getName() + " "));
		// Waits until 10101 is free, since an earlier test may have left it bound.
		waitPortFree(10101);
		click(scsi, "開始", JOptionPane.OK_OPTION);
		st = window(Server_Testing.class);

		// 成績庫由 blank.h2.db 複製到 ScoreDB/，MINA 在 10101 埠接受連線
		assertTrue(st.access.fi_save.getPath().startsWith("ScoreDB"));
		assertTrue(st.access.fi_save.exists());
		assertEquals(0, records());
		// A plain socket connect shows the acceptor is listening.
		new Socket("127.0.0.1", 10101).close();
		final JLabel help = find(st, JLabel.class, "使用說明");
		act(new Runnable() {
			public void run() {
				// A mouse-click event on the label opens the testing help window, which is then
				// hidden.
				help.dispatchEvent(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
		hide(window(Server_Info_forTesting.class));
	}

	/** 2. 英文看打考生以 主機或IP位置 取題：測驗別 2 拿到接收器所選的第二份 */
	@Test
	public void job2_englishClientTakesTheConsoleSubjectsInOrder() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				client = new Look_Exam_Main("English");
				client.setVisible(true);
			}
		});
		// An attempt number of 2 makes the client take the second chosen subject.
		final JSpinner times = (JSpinner) field(client, "sp_Exam_time");
		act(new Runnable() {
			public void run() {
				times.setValue(2);
			}
		});
		final ScoreSave_Remote ssr = (ScoreSave_Remote) field(client, "ssr");
		act(new Runnable() {
			public void run() {
				// Clicking the remote-save box opens the ScoreSave_Remote dialog, where the
				// receiver address is entered.
				client.getCb_SaveRemote().doClick();
			}
		});
		setText(ssr.tf_ip, "127.0.0.1");
		click(ssr, "確定");
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until a subject has arrived and the window is enabled again.
				return field(client, "fi_Subject") != null && client.isEnabled();
			}
		});
		assertEquals(scs.al_English_Look.get(1), field(client, "fi_Subject"));
		assertTrue(client.getCb_SaveRemote().isSelected());
	}

	/** 3. 考生交卷：Message(sendscore) 經 MINA 寫入成績紀錄，內容即考生端算出的成績 */
	@Test
	public void job3_englishScoreArrivesAsTheClientComputedIt() throws Exception {
		setText(client.tx_name, NAME);
		setText(client.tx_identity, ID);
		setText(client.tx_year, "80");
		setText((JTextField) field(client, "tx_class"), "301");
		setText((JTextField) field(client, "tx_seat"), "7");
		File subject = (File) field(client, "fi_Subject");
		// The code prompt on start is answered with "abcABC123".
		click(client, "開始測驗", "abcABC123");
		final English_Exam ee = (English_Exam) field(client, "english_exam");
		@SuppressWarnings("unchecked")
		final List<JTextField> answers = (List<JTextField>) field(ee, "ls_tx_answer");
		final List<String> lines = Files.readAllLines(subject.toPath(), StandardCharsets.UTF_8);
		act(new Runnable() {
			public void run() {
				for (int i = 0; i < answers.size(); i++)
					answers.get(i).setText(lines.get(i));
			}
		});
		// Lets about two seconds pass so the used time and speed are above zero, then stops the
		// timer through reflection to end the exam.
		Thread.sleep(2200);
		Object timer = field(ee, "ts_thread");
		Method stop = timer.getClass().getMethod("toStop");
		stop.setAccessible(true);
		stop.invoke(timer);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The receiver's log line is the signal that the record has been stored.
				return ((JTextArea) field(st, "ta_info")).getText().contains("接收分數完成");
			}
		});
		assertEquals(1, records());
		Map<String, String> row = rows("select * from `成績紀錄` where `身份證`=?", ID).get(0);

		// 考生端同時寫出的手動上傳檔即其算出的各欄，與接收器存下的逐欄相同
		fi_manual = new File("ScoreBackup", NAME + "_" + ID + "_" + util_File.delExtension(subject.getName()) + "_2_手動上傳.txt");
		String sql = Files.readAllLines(fi_manual.toPath(), StandardCharsets.UTF_8).get(0);
		// Columns come from the first parenthesised list with backquotes removed. Values start
		// after "values('", stop two characters before the end of the line and are split on "','".
		String[] cols = sql.substring(sql.indexOf('(') + 1, sql.indexOf(')')).replace("`", "").split(",");
		String[] vals = sql.substring(sql.indexOf("values('") + 8, sql.length() - 2).split("','");
		for (int i = 0; i < cols.length; i++)
			if (!"測驗日期".equals(cols[i]))
				assertTrue(cols[i] + ": " + vals[i] + " / " + row.get(cols[i]), same(vals[i], row.get(cols[i])));
		assertEquals("English_Look", row.get("代碼"));
		assertEquals(subject.getName(), row.get("題目"));
		assertEquals("2", row.get("測驗別"));
		float speed = Float.parseFloat(row.get("速度"));
		assertTrue(speed > 0);
		assertEquals("1", st.tx_submitPeople.getText());
		// The average shows the integer part of the only speed, and one passing submitter gives
		// 100%.
		assertEquals(String.valueOf((int) speed), st.tx_average.getText());
		assertEquals("100.0%", st.tx_passPercent.getText());
		// 總成績用成績單的實得分數：每 5 字 1 分，錯一字扣 10 分
		until(new Callable<Boolean>() {
			public Boolean call() {
				return client.hmScoreInfo.get(ee.Speed) != null;
			}
		});
		// For example, 61 hits and 1 error give 12.2 - 10 = 2.2; the result never goes below zero.
		assertEquals(Math.max(ee.totalHitWord / 5 - ee.totalErrorWord * 10, 0), client.hmScoreInfo.get(ee.Speed).getActualPoint(), 0.01);
	}

	/** 4. 成績紀錄：依科目列出、搜尋、手動上傳考生的成績檔、刪除選取紀錄、重整 */
	@Test
	public void job4_scoreRecordsListSearchUploadDelete() throws Exception {
		click(st, "成績紀錄");
		Server_ShowScore sss = window(Server_ShowScore.class);
		final JTable table = find(sss, JTable.class, null);
		// The table opens on the Chinese category.
		assertEquals(0, table.getRowCount());// 中文看打尚無紀錄
		select(find(sss, JComboBox.class, null), "英文看打");
		assertEquals(1, table.getRowCount());
		assertEquals(NAME, table.getValueAt(0, 1));
		JTextField key = find(sss, JTextField.class, null);
		setText(key, "nobody");
		click(sss, "搜尋");
		assertEquals(0, table.getRowCount());
		// A partial ID matches the record.
		setText(key, "A1234");
		click(sss, "搜尋");
		assertEquals(1, table.getRowCount());

		// Uploading the client's manual file inserts a second, identical record and counts one
		// transfer.
		click(sss, "手動上傳", fi_manual, JOptionPane.OK_OPTION);
		assertEquals(2, table.getRowCount());
		assertEquals("1", st.tx_trans.getText());
		List<Map<String, String>> two = rows("select * from `成績紀錄` where `身份證`=? order by `序號`", ID);
		two.get(0).remove("序號");
		two.get(1).remove("序號");
		assertEquals(two.get(0), two.get(1));

		act(new Runnable() {
			public void run() {
				// Selects the second row, the one just uploaded.
				table.setRowSelectionInterval(1, 1);
			}
		});
		click(sss, "刪除選取紀錄", JOptionPane.OK_OPTION);
		assertEquals(1, table.getRowCount());
		assertEquals(1, records());
		click(sss, "重整");
		assertEquals(1, table.getRowCount());
		hide(sss);
	}

	/** 5. 總表/列印：自動匯算 → 成績總表（列出全部、排序、查詢）→ 五種排序的預覽列印與縮放 */
	@Test
	public void job5_totalsPaperAndPrintPreview() throws Exception {
		// OK answers the prompt, and the method chooser is confirmed with its default automatic
		// mode.
		click(st, "總表/列印", JOptionPane.OK_OPTION);
		click(window(Server_ProcessMethodSelect.class), "確定");
		Server_ProcessAuto spa = window(Server_ProcessAuto.class);
		final JList<?> subjects = find(spa, JList.class, null);
		act(new Runnable() {
			public void run() {
				subjects.setSelectedValue("英文看打", false);
			}
		});
		click(spa, "成績總表");
		Server_ProcessPaper spp = window(Server_ProcessPaper.class);
		JTable table = find(spp, JTable.class, null);
		Map<String, String> rec = rows("select * from `成績紀錄`").get(0);
		assertEquals(1, table.getRowCount());
		assertEquals(NAME, table.getValueAt(0, 1));
		assertTrue(same(rec.get("得分"), (String) table.getValueAt(0, 3)));
		JTextField key = null;
		// The last editable text field is taken as the search key.
		for (Component k : all(spp))
			if (k instanceof JTextField && ((JTextField) k).isEditable())
				key = (JTextField) k;
		setText(key, "zzz");
		click(spp, "查詢");
		assertEquals(0, table.getRowCount());
		setText(key, "小明");
		click(spp, "查詢");
		assertEquals(1, table.getRowCount());
		// Sorting by seat and listing all still shows the single record.
		select(find(spp, JComboBox.class, null), "座號");
		click(spp, "列出全部");
		assertEquals(1, table.getRowCount());

		for (String by : new String[] { "名次", "姓名", "身份證", "主機名稱", "座號" }) {
			click(spp, "列印");
			click(window(Server_PrintOrderBy.class), by);
			Server_PrintPreView pv = window(Server_PrintPreView.class);
			String html = pv.getEditorPane().getDocument().getText(0, pv.getEditorPane().getDocument().getLength());
			// Each ordering's preview must show the name, the seat as "/7" and the ID.
			assertTrue(by, html.contains(NAME) && html.contains("/7") && html.contains(ID));
		}
		Server_PrintPreView pv = window(Server_PrintPreView.class);
		// At 200% the preview is expected to use font size 6.
		select(find(pv, JComboBox.class, null), "200");
		assertTrue(pv.getEditorPane().getText().contains("size=\"6\""));
		assertNotNull(find(pv, JEditorPane.class, null));
		hide(pv);
		hide(spp);
	}

	/** 6. 備份/還原作業與結束視窗的備份 */
	@Test
	public void job6_backupRestoreAndExitDialog() throws Exception {
		// Clearing Backup first means any backup found below was made here.
		util_File.deleteFolder(new File("Backup"));
		click(st, "備份/還原作業");
		Server_BackupMDB sb = window(Server_BackupMDB.class);
		// "job6" is typed as the backup name, then OK.
		click(sb, "備份", "job6", JOptionPane.OK_OPTION);
		File[] bk = new File("Backup").listFiles();
		File backup = null;
		for (File f : bk)
			if (f.getName().endsWith("job6.h2.db"))
				backup = f;
		assertNotNull(backup);
		int n = records();
		// A record added after the backup lets the restore be seen dropping it.
		score("備份後", "B123456789", "English_Look", "x.txt", "10");
		assertEquals(n + 1, records());

		click(st, "備份/還原作業");
		click(sb, "還原", backup, JOptionPane.OK_OPTION);
		// After the restore, the connection URL points at the backup file.
		assertTrue(st.access.statement.getConnection().getMetaData().getURL().contains("job6"));
		assertEquals(n, records());

		// The exit button opens the backup dialog instead of closing at once.
		click(st, "結束");
		Server_JDialog_Backup sjb = window(Server_JDialog_Backup.class);
		click(sjb, "備份", "job6exit", JOptionPane.OK_OPTION);
		assertFalse(sjb.isVisible());
		File exit = null;
		for (File f : new File("Backup").listFiles())
			if (f.getName().endsWith("job6exit.h2.db"))
				exit = f;
		assertNotNull(exit);
		// 還原後的備份是還原的資料庫，不是本次的成績庫
		Connection c = DriverManager.getConnection("jdbc:h2:file:" + exit.getAbsolutePath().replace(".h2.db", "") + ";IFEXISTS=TRUE", "", "");
		ResultSet r = c.createStatement().executeQuery("select count(*) from `成績紀錄`");
		r.next();
		assertEquals(n, r.getInt(1));
		c.close();
		click(st, "結束");
		// The second exit leaves without a backup, and the dialog closes.
		click(sjb, "離開", JOptionPane.CANCEL_OPTION);
		assertFalse(sjb.isVisible());
	}

	/** 7. 更新題庫：向 UploadDeamon（localhost:6000）取最新的題庫 zip，複製並解到 subject/ */
	@Test
	public void job7_updateSubjectBankFromUploadDeamon() throws Exception {
		File src = new File("job7bank");
		// Uses the current subject bank if there is one, else the blank database; its bytes are
		// what the update must reproduce.
		File db = new File("subject/subject.h2.db").exists() ? new File("subject/subject.h2.db") : new File("blank.h2.db");
		util_File.Copy(db, new File(src, "subject.h2.db"));
		byte[] bytes = Files.readAllBytes(db.toPath());
		// The bank is zipped into its own folder and chosen through the daemon's version button.
		File zip = new File("job7verCtrl/subject_29991231.zip").getAbsoluteFile();
		zip.getParentFile().mkdirs();
		new utilZip().makeZip(src, zip);

		// Port 6000 must be free before the daemon starts.
		waitPortFree(6000);
		final UploadDeamon[] ud = new UploadDeamon[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ud[0] = new UploadDeamon();
				ud[0].setVisible(true);
			}
		});
		try {
			act(new Runnable() {
				public void run() {
					ud[0].getBtVersion().doClick();
				}
			}, zip);
			act(new Runnable() {
				public void run() {
					// button_3 starts the daemon; the wait below loops until port 6000 accepts a
					// connection.
					ud[0].getButton_3().doClick();
				}
			});
			until(new Callable<Boolean>() {
				public Boolean call() {
					try {
						new Socket("127.0.0.1", 6000).close();
						return true;
					} catch (IOException e) {
						return false;
					}
				}
			});
			// The two update prompts are each answered YES.
			click(scs, "更新題庫", JOptionPane.YES_OPTION, JOptionPane.YES_OPTION);
			File got = new File("subject", zip.getName());
			assertTrue(got.exists());
			// After the update the installed bank matches the packed database byte for byte.
			assertArrayEquals(bytes, Files.readAllBytes(new File("subject/subject.h2.db").toPath()));
			got.delete();
		} finally {
			act(new Runnable() {
				public void run() {
					// button_4 is clicked whatever the result, and a bank copied from the blank
					// file is deleted.
					ud[0].getButton_4().doClick();
				}
			});
			if (db.getName().startsWith("blank"))
				new File("subject/subject.h2.db").delete();
		}
	}

	// ---------------------------------------------------------------- 規則

	/** 三種取題請求各回覆接收器所選的清單，依序放在 File1、File2；英文聽打未選題則無檔 */
	@Test
	public void rules1_requestsAnswerTheirOwnListInOrder() throws Exception {
		Message cl = request(Message.msgType.request_chinese_look);
		assertEquals(scs.al_Chinese_Look.get(0), cl.getFile1());
		assertEquals(scs.al_Chinese_Look.get(1), cl.getFile2());
		assertEquals(scs.al_Chinese_Listen.get(0), request(Message.msgType.request_chinese_listen).getFile1());
		Message en = request(Message.msgType.request_english_look);
		assertEquals(Arrays.asList(scs.al_English_Look.get(0), scs.al_English_Look.get(1)), Arrays.asList(en.getFile1(), en.getFile2()));
		// No English listening subjects were chosen, so File1 is null.
		assertNull(request(Message.msgType.request_english_listen).getFile1());
	}

	/**
	 * Opens the totals method chooser; with manual set, the 手動 option is picked, otherwise the
	 * default is confirmed.
	 */
	static void build(boolean manual) throws Exception {
		click(st, "總表/列印", JOptionPane.OK_OPTION);
		Server_ProcessMethodSelect spms = window(Server_ProcessMethodSelect.class);
		if (manual)
			find(spms, AbstractButton.class, "手動").setSelected(true);
		click(spms, "確定");
	}

	static List<Map<String, String>> totals() throws Exception {
		// Chinese_Look totals, ordered by rank.
		return rows("select * from `成績總表` where `代碼`=? order by `名次`", "Chinese_Look");
	}

	/** 自動匯算：每人依得分由高而低填入得分1..3，名次依最高分 */
	@Test
	public void rules2_autoTotalsRankByBestAndKeepEachAttempt() throws Exception {
		// Three attempts for one student and one for another.
		score("甲", "C100000001", "Chinese_Look", "CL1.txt", "40");
		score("甲", "C100000001", "Chinese_Look", "CL2.txt", "55");
		score("甲", "C100000001", "Chinese_Look", "CL1.txt", "30");
		score("乙", "C100000002", "Chinese_Look", "CL1.txt", "60");
		build(false);
		Server_ProcessAuto spa = window(Server_ProcessAuto.class);
		final JList<?> subjects = find(spa, JList.class, null);
		act(new Runnable() {
			public void run() {
				subjects.setSelectedValue("中文看打", false);
			}
		});
		click(spa, "成績總表");
		List<Map<String, String>> t = totals();
		assertEquals(2, t.size());
		assertEquals("乙", t.get(0).get("姓名"));
		assertEquals("1", t.get(0).get("名次"));
		Map<String, String> a = t.get(1);
		assertEquals("2", a.get("名次"));
		// The three attempts are stored high to low as 55, 40 and 30, and the best, 55, is the
		// total.
		assertTrue(same("55", a.get("得分1")) && same("40", a.get("得分2")) && same("30", a.get("得分3")));
		assertTrue(same("55", a.get("總分")));
		Server_ProcessPaper spp = window(Server_ProcessPaper.class);
		JTable table = find(spp, JTable.class, null);
		assertEquals("乙", table.getValueAt(0, 1));
		// 先前印過英文看打，這次列印的標題是中文看打
		click(spp, "列印");
		click(window(Server_PrintOrderBy.class), "名次");
		Server_PrintPreView pv = window(Server_PrintPreView.class);
		assertTrue(pv.getEditorPane().getDocument().getText(0, pv.getEditorPane().getDocument().getLength()).contains("中文看打輸入"));
		hide(pv);
		hide(spp);
	}

	/** 手動匯算：只計高於及格分數且勾選題目的成績；未勾任何題目則不匯算 */
	@Test
	public void rules3_manualTotalsKeepScoresAbovePassOnTickedSubjects() throws Exception {
		build(true);
		Server_ProcessManual spm = window(Server_ProcessManual.class);
		final JSpinner pass = find(spm, JSpinner.class, null);
		act(new Runnable() {
			public void run() {
				// With a pass mark of 45, the 40 and 30 drop out, and 55 and 60 are kept.
				pass.setValue(45);
			}
		});
		click(spm, "成績總表");
		List<Map<String, String>> t = totals();
		assertTrue(same("60", t.get(0).get("得分1")));
		assertTrue(same("55", t.get(1).get("得分1")));
		assertNull(t.get(1).get("得分2"));
		hide(window(Server_ProcessPaper.class));

		build(true);
		spm = window(Server_ProcessManual.class);
		act(new Runnable() {
			public void run() {
				pass.setValue(45);
			}
		});
		// Unticking CL2 leaves the first student only CL1's 40 and 30, both below 45.
		for (Component k : all(spm))
			if (k instanceof JCheckBox && "CL2.txt".equals(((JCheckBox) k).getText()))
				((JCheckBox) k).setSelected(false);
		click(spm, "成績總表");
		t = totals();
		assertEquals("乙", t.get(0).get("姓名"));
		assertNull(t.get(1).get("得分1"));// 甲在 CL1 的成績都不高於 45
		hide(window(Server_ProcessPaper.class));

		build(true);
		spm = window(Server_ProcessManual.class);
		for (Component k : all(spm))
			if (k instanceof JCheckBox)
				((JCheckBox) k).setSelected(false);
		// With nothing ticked, OK answers the warning and the totals stay as the previous run left
		// them.
		click(spm, "成績總表", JOptionPane.OK_OPTION);// 尚未勾選計算之題目
		assertEquals(t, totals());
	}
}
