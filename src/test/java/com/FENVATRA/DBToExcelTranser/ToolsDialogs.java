/*
 * A daemon thread, started by its own constructor, checks for showing JDialogs every 100 ms and
 * answers each one once. A file chooser gets the next queued file and is approved on the EDT; any
 * other dialog has its option-pane message added to messages and is disposed. Callers pass the
 * files in the order the choosers will appear and call close to end the loop.
 */
package com.FENVATRA.DBToExcelTranser;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static com.FENVATRA.Client.Dialogs.find;

/**
 * 測試用：代替使用者回應對話框。檔案選擇器依序選取給定的檔案，訊息框記下訊息後關閉。
 */
public class ToolsDialogs extends Thread {

	private final LinkedList<File> files;
	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Weak keys let disposed dialogs be collected while the set stops a dialog from being answered
	 * twice.
	 */
	private final Set<Window> handled = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	private volatile boolean stop;

	public ToolsDialogs(File... files) {
		this.files = new LinkedList<File>(Arrays.asList(files));
		setDaemon(true);
		start();
	}

	public void run() {
		while (!stop) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || !handled.add(w))
					continue;
				final JFileChooser fc = find(w, JFileChooser.class);
				if (fc != null) {
					// poll returns null once the queue is empty, so an extra chooser is approved
					// with a null selection.
					final File f = files.poll();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fc.setSelectedFile(f);
							fc.approveSelection();
						}
					});
				} else {
					JOptionPane op = find(w, JOptionPane.class);
					// A dialog without an option pane is recorded as the string "null".
					messages.add(String.valueOf(op == null ? null : op.getMessage()));
					w.dispose();
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 等到出現指定訊息，逾時則失敗 */
	public void waitFor(String message, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!messages.contains(message)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no dialog \"" + message + "\", saw " + messages);
			Thread.sleep(100);
		}
	}

	public void close() {
		// The loop sees the flag at its next check, up to 100 ms later.
		stop = true;
	}
}
