/*
 * Appends lines to a log file whose path is given once at construction; each append creates any
 * missing folders, opens the file in append mode as UTF-8, writes one line and closes it again.
 */
package com.FENVATRA.util.logWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 紀錄檔寫入：每次 append 在檔尾加上一行，資料夾不存在時自動建立。
 */
public class LogWriter {
	private File fi_log;

	public LogWriter(String path) {
		fi_log = new File(path);
	}

	public void append(String st) throws IOException {
		// getAbsoluteFile gives a parent even for a bare file name, which then means the working
		// folder.
		File fi_dir = fi_log.getAbsoluteFile().getParentFile();
		if (fi_dir != null)
			fi_dir.mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(fi_log, true), "UTF-8");
		try {
			// The platform line separator ends each entry.
			w.write(st + System.getProperty("line.separator"));
		} finally {
			w.close();
		}
	}
}
