/*
 * Runs UploadDeamon's update server on local port 6000 over real sockets. Setup writes two zips of
 * a one-file folder into updates/, selects that folder through the frame so it reports the newest
 * zip, and starts the server, retrying until it answers. Tests run in name order because b stops
 * the server and c needs it stopped. Teardown clicks stop again and disposes the frame.
 */
package com.DALVONIX.serverVerCtrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.FENVATRA.Client.Dialogs;
import com.FENVATRA.DBToExcelTranser.ToolsDialogs;
import com.FENVATRA.util.utilZip;
import com.FENVATRA.util.util_File;

/** 版本更新控制器與 ClientTest 在本機 6000 埠的真實交換 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadDeamonTest {

	/**
	 * Sorts after the other zip written in setup, so it is the version the server must offer.
	 */
	private static final String NEWEST = "20260102.01.zip";
	private static final byte[] DB = "subject bank".getBytes();
	private static UploadDeamon frame;
	private static File dir;

	@BeforeClass
	public static void startDaemon() throws Exception {
		dir = new File("updates").getAbsoluteFile();
		util_File.deleteFolder(dir);
		File src = new File(dir, "src");
		src.mkdirs();
		Files.write(new File(src, "subject.h2.db").toPath(), DB);
		new utilZip().makeZip(src, new File(dir, "20260101.zip"));
		new utilZip().makeZip(src, new File(dir, NEWEST));
		frame = new UploadDeamon();
		frame.setVisible(true);
		ToolsDialogs dialogs = new ToolsDialogs(dir);
		Dialogs.click(frame.getButton());
		dialogs.close();
		assertEquals(NEWEST, frame.getBtVersion().getText());
		// 6000 埠可能被其他程式暫用：停止後稍候再啟動
		for (int i = 0; !portFree() || !start(); i++) {
			assertTrue("port 6000 stays busy", i < 30);
			Thread.sleep(1000);
		}
	}

	/**
	 * Clicks start, then asks for the version up to 20 times. An IOException means the server is
	 * not listening yet, so it waits 100 ms. If the newest name never comes back, the server is
	 * stopped and false lets the caller try again.
	 */
	private static boolean start() throws Exception {
		Dialogs.click(frame.getButton_3());
		for (int i = 0; i < 20; i++) {
			try {
				if (NEWEST.equals(ask()))
					return true;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		Dialogs.click(frame.getButton_4());
		return false;
	}

	private static String ask() throws IOException {
		Socket s = new Socket("127.0.0.1", 6000);
		try {
			s.setSoTimeout(5000);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeUTF("asd");
			out.flush();
			// The server answers through an object stream, so its stream header is read before the
			// UTF string, even though the request was plain data output.
			return new ObjectInputStream(s.getInputStream()).readUTF();
		} finally {
			s.close();
		}
	}

	/**
	 * True only if this process can bind 6000 itself at this moment.
	 */
	private static boolean portFree() {
		try {
			new ServerSocket(6000).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@AfterClass
	public static void stopDaemon() throws Exception {
		Dialogs.click(frame.getButton_4());
		frame.dispose();
	}

	/** 「asd」回版本名稱，「update」回最新的 zip，「disconnect」結束連線 */
	@Test
	public void a_daemonAnswersVersionAndZip() throws Exception {
		Socket s = new Socket("127.0.0.1", 6000);
		s.setSoTimeout(5000);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeUTF("asd");
		// All three commands are sent before any reply is read.
		out.writeUTF("update");
		out.writeUTF("disconnect");
		out.flush();
		ObjectInputStream in = new ObjectInputStream(s.getInputStream());
		assertEquals(NEWEST, in.readUTF());
		assertEquals(new File(dir, NEWEST), in.readObject());
		// After disconnect the server closes the stream, so the next read returns -1.
		assertEquals(-1, in.read());
		s.close();
		// The server keeps running after a single client disconnects.
		assertEquals("啟動中", frame.getLbStatus().getText());
	}

	/** ClientTest 取回 zip 並解壓到 Subject/；停止後 6000 埠釋出 */
	@Test
	public void b_clientTestFetchesAndUnzips() throws Exception {
		// Removes earlier output so the zip and database checked next can only come from this
		// ClientTest run.
		util_File.deleteFolder(new File("Subject"));
		new File(NEWEST).delete();
		ClientTest.main(new String[0]);
		assertTrue(new File(NEWEST).isFile());
		assertArrayEquals(DB, Files.readAllBytes(new File("Subject/subject.h2.db").toPath()));
		Dialogs.click(frame.getButton_4());
		assertEquals("停止", frame.getLbStatus().getText());
		// Waits up to 50 checks, 100 ms apart, for the stopped server to release the port.
		for (int i = 0; !portFree(); i++) {
			assertTrue("port 6000 still bound after 停止", i < 50);
			Thread.sleep(100);
		}
	}

	/** 6000 埠被占用：啟動失敗要告知，並回到停止狀態 */
	@Test
	public void c_heldPortIsReportedAndLeavesItStopped() throws Exception {
		// Holding the port makes the server's start fail.
		ServerSocket held = new ServerSocket(6000);
		final ToolsDialogs dialogs = new ToolsDialogs();
		try {
			Dialogs.click(frame.getButton_3());
			Dialogs.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !dialogs.messages.isEmpty();
				}
			});
			// A failed start must report the error and leave the frame in the stopped state, with
			// start clickable again.
			assertTrue(dialogs.messages.get(0).startsWith("更新伺服器無法啟動"));
			assertEquals("停止", frame.getLbStatus().getText());
			assertTrue(frame.getButton_3().isEnabled());
		} finally {
			dialogs.close();
			held.close();
		}
	}
}
