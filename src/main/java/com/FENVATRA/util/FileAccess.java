/*
 * Static copy helpers that pass straight to util_File.Copy; one overload takes the destination as
 * a File, the other as a path string.
 */
package com.FENVATRA.util;

import java.io.File;

/**
 * 檔案存取：複製檔案（交由 util_File 處理）。
 */
public abstract class FileAccess {

	public static void Copy(File fi_src, File fi_dest) {
		util_File.Copy(fi_src, fi_dest);
	}

	public static void Copy(File fi_src, String st_dest) {
		util_File.Copy(fi_src, st_dest);
	}
}
