/*
 * Static file helpers: copying single files (creating missing parent folders) and whole folder
 * trees, removing an extension through util_String, emptying a folder depth-first, and writing one
 * SQL insert line to a text file under ScoreBackup. copyDirectory is built on Copy, and
 * deleteFolder calls itself for subfolders. The copy helpers print IO errors and do not pass them
 * on, while CreateManualScoreFile throws them.
 */
package com.FENVATRA.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 檔案工具：複製檔案與資料夾、去副檔名、清空資料夾、寫出手動上傳成績檔。
 */
public abstract class util_File {

	/**
	 * 複製檔案，目的地的上層資料夾不存在時自動建立。
	 */
	public static void Copy(File fi_src, File fi_dest) {
		try {
			// getAbsoluteFile gives a parent even for a bare file name.
			File fi_dir = fi_dest.getAbsoluteFile().getParentFile();
			if (fi_dir != null)
				fi_dir.mkdirs();
			// An existing file at the destination is replaced.
			Files.copy(fi_src.toPath(), fi_dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void Copy(File fi_src, String st_dest) {
		Copy(fi_src, new File(st_dest));
	}

	/**
	 * 複製整個資料夾（含子資料夾）。
	 */
	public static void copyDirectory(File fi_src, File fi_dest) {
		// Creates the destination first, so an empty source folder still gives an empty copy.
		fi_dest.mkdirs();
		File[] fis = fi_src.listFiles();
		if (fis == null)
			return;
		for (File fi : fis) {
			if (fi.isDirectory())
				copyDirectory(fi, new File(fi_dest, fi.getName()));
			else
				Copy(fi, new File(fi_dest, fi.getName()));
		}
	}

	public static String delExtension(String FileName) {
		return util_String.delExtension(FileName);
	}

	/**
	 * 清空資料夾：刪除其下所有檔案與子資料夾，資料夾本身保留。
	 */
	public static void deleteFolder(File fi_dir) {
		File[] fis = fi_dir.listFiles();
		if (fis == null)
			return;
		for (File fi : fis) {
			if (fi.isDirectory())
				deleteFolder(fi);
			// A subfolder is emptied by the recursive call before it is deleted, since only empty
			// folders can be deleted.
			fi.delete();
		}
	}

	/**
	 * 寫出手動上傳成績檔（ScoreBackup 之下）：一行 insert into 成績紀錄，供伺服器「手動上傳」執行。
	 * 欄位對應與伺服器接收 sendscore 時相同。
	 */
	public static File CreateManualScoreFile(String name, String birth, String identity, String examDate,
			String times, String category, String subject, String useTime, String examTime, String correctPoint,
			String actualPoint, String correctPercent, String errorPercent, String iP, String hostName, String speed,
			String level, String classno, String seatno, String inputmethod) throws IOException {
		// The values follow the order of the column list below, twenty for twenty, so the i-th
		// value fills the i-th column.
		String[] values = { name, birth, identity, inputmethod, examDate, times, category, subject, useTime, examTime,
				actualPoint, speed, correctPercent, errorPercent, iP, hostName, speed, level, classno, seatno };
		StringBuilder sb_sql = new StringBuilder(
				"insert into `成績紀錄`(`姓名`,`生日`,`身份證`,`輸入法`,`測驗日期`,`測驗別`,`代碼`,`題目`,`使用時間`,`測驗時間`,`總分`,`得分`,`正確率`,`錯誤率`,`IP`,`主機名稱`,`速度`,`等級`,`班級`,`座號`) values(");
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb_sql.append(",");
			// Each value is put in single quotes with inner quotes doubled, so a'b becomes 'a''b';
			// a null value becomes the text 'null'.
			sb_sql.append("'").append(String.valueOf(values[i]).replace("'", "''")).append("'");
		}
		sb_sql.append(")");
		File fi_dir = new File("ScoreBackup");
		fi_dir.mkdirs();
		// For name n, identity i, subject s.txt and times 1 the file is n_i_s_1_手動上傳.txt; a file
		// with the same name is overwritten.
		File fi_manual = new File(fi_dir, name + "_" + identity + "_" + delExtension(subject) + "_" + times + "_手動上傳.txt");
		// FileWriter writes in the platform's default charset.
		PrintWriter pw = new PrintWriter(new FileWriter(fi_manual));
		try {
			pw.println(sb_sql.toString());
		} finally {
			pw.close();
		}
		return fi_manual;
	}
}
