/*
 * Test helper shared by the Swing job tests. start() runs a daemon thread that, every 100 ms and
 * on the EDT, scans showing dialogs. For option panes it records the message, fills the input and
 * chooses option 0; for file choosers it approves the next queued file. Tests queue files, read
 * the recorded messages, click buttons through invokeAndWait, find components by type or text
 * depth-first, and poll conditions. Other helpers write subject text files and silent WAVs, test
 * for an audio line, and find the newest ScoreBackup file.
 */
package com.FENVATRA.Client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** 測試用：代替使用者回答對話盒（按第一個選項、填入文字、選檔），並找出視窗中的按鈕。 */
public class Dialogs {
	/**
	 * Written by the test thread and read on the EDT, hence volatile.
	 */
	public static volatile String input = "";
	/**
	 * Each file is handed to one chooser, in the order added.
	 */
	public static final ConcurrentLinkedQueue<File> files = new ConcurrentLinkedQueue<File>();
	/**
	 * Guarded by synchronizing on the list itself, as answer() and seen() do.
	 */
	public static final List<String> messages = new ArrayList<String>();
	/**
	 * The thread's own identity is the stop signal: its loop runs only while td still refers to
	 * it.
	 */
	private static volatile Thread td;

	public static synchronized void start() {
		// Calling start again while running does nothing.
		if (td != null) return;
		td = new Thread(new Runnable() {
			public void run() {
				while (td == Thread.currentThread()) {
					// Runs answer() on the EDT; any exception is printed and the loop goes on.
					try { Thread.sleep(100); SwingUtilities.invokeAndWait(new Runnable() { public void run() { answer(); } }); }
					catch (Exception e) { e.printStackTrace(); }
				}
			}
		});
		td.setDaemon(true);
		td.start();
	}

	/** 測試類別結束：停止代答並關掉留下的視窗，免得影響之後的測試。 */
	public static synchronized void stop() throws Exception {
		// Clearing td ends the loop after its current pass.
		td = null;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			for (Window w : Window.getWindows()) w.dispose();
		}});
	}

	static void answer() {
		for (Window w : Window.getWindows()) {
			// Disposed or hidden dialogs stay in getWindows and are skipped.
			if (!(w instanceof JDialog) || !w.isShowing()) continue;
			JOptionPane op = find(w, JOptionPane.class);
			if (op != null) {
				synchronized (messages) { messages.add(String.valueOf(op.getMessage())); }
				// The input value must be set before the value, because setting the value ends the
				// pane.
				if (op.getWantsInput()) op.setInputValue(input);
				// Index 0 is the first option, such as OK or Yes.
				op.setValue(Integer.valueOf(0));
				// A dialog handled as an option pane is not also checked for a file chooser.
				continue;
			}
			JFileChooser fc = find(w, JFileChooser.class);
			// With no file queued the chooser stays open until a later pass finds one.
			if (fc != null && !files.isEmpty()) {
				fc.setSelectedFile(files.poll());
				fc.approveSelection();
			}
		}
	}

	public static boolean seen(String text) {
		synchronized (messages) {
			for (String m : messages) if (m.contains(text)) return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return (T) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null) return t;
			}
		return null;
	}

	/** 在 EDT 上按下視窗中文字相符的按鈕（會等到它開出的對話盒被回答後才返回）。 */
	public static void click(Container c, final String text) throws Exception {
		// Matches button text exactly and takes the first match in depth-first order.
		AbstractButton b = button(c, text);
		if (b == null) throw new AssertionError("no button " + text);
		click(b);
	}

	/** 在 EDT 上按下按鈕，如同使用者按下（對話盒由 EDT 開出，不會漏接回答）。 */
	public static void click(final AbstractButton b) throws Exception {
		// A modal dialog opened by the click runs its own event loop, so the answer thread's
		// invokeAndWait is still served and this returns only after the dialog closes.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
	}

	public static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				AbstractButton b = button(k, text);
				if (b != null) return b;
			}
		return null;
	}

	/** 最後建立的某類視窗。 */
	public static <T> T last(Class<T> type) {
		T t = null;
		for (Window w : Window.getWindows())
			if (type.isInstance(w)) t = type.cast(w);
		return t;
	}

	/** 寫一個題目檔（UTF-8，每行一列）。 */
	public static File subject(String dir, String name, String... lines) throws Exception {
		File d = new File(dir);
		d.mkdirs();
		File f = new File(d, name);
		// Lines are joined with "\n" plus a trailing newline, so "a" and "b" become "a\nb\n".
		java.nio.file.Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes("UTF-8"));
		return f;
	}

	/** 寫一段靜音 WAV（16 kHz、16 位元、單聲道）。 */
	public static File wav(File f, double seconds) throws Exception {
		javax.sound.sampled.AudioFormat af = new javax.sound.sampled.AudioFormat(16000, 16, 1, true, false);
		// Frames are truncated from 16000 × seconds: 0.2 s gives 3200 frames, that is 6400 zero
		// bytes at 2 bytes per mono frame.
		int frames = (int) (16000 * seconds);
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(new byte[frames * 2]), af, frames),
				javax.sound.sampled.AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/** 這台機器有沒有可播放的音效裝置（沒有時播放器會結束程式）。 */
	public static boolean canPlay() {
		// Uses the same format that wav() writes.
		return javax.sound.sampled.AudioSystem.isLineSupported(new javax.sound.sampled.DataLine.Info(javax.sound.sampled.SourceDataLine.class,
				new javax.sound.sampled.AudioFormat(16000, 16, 1, true, false)));
	}

	public static String read(File f) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** ScoreBackup 中以 prefix 開頭、suffix 結尾的最新檔案。 */
	public static File newest(String prefix, String suffix) {
		File last = null;
		File[] fs = new File("ScoreBackup").listFiles();
		if (fs != null)
			for (File f : fs)
				if (f.getName().startsWith(prefix) && f.getName().endsWith(suffix) && (last == null || f.lastModified() >= last.lastModified())) last = f;
		return last;
	}

	/** ScoreBackup 中最新的那個檔已寫完：程式先建檔，關檔時才寫入內容。 */
	public static boolean written(String prefix, String suffix) {
		File f = newest(prefix, suffix);
		return f != null && f.length() > 0;
	}

	public static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		// Up to 200 tries 50 ms apart (about 10 s); a last check then decides whether to fail.
		for (int i = 0; i < 200 && !cond.call(); i++) Thread.sleep(50);
		if (!cond.call()) throw new AssertionError("timed out");
	}
}
