/*
 * Zips a folder tree into one file and unzips a file into a folder. makeZip opens the output and
 * hands it to addToZip, which walks the tree recursively and names each entry by its path below
 * the starting folder. unzipFile writes each entry below the target folder and refuses entries
 * whose path would leave it. Both directions copy bytes through the shared copy helper.
 */
package com.FENVATRA.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 壓縮工具：把資料夾壓成 zip（項目路徑相對於該資料夾），以及把 zip 解到資料夾。
 */
public class utilZip {

	public void makeZip(File fi_dir, File fi_zip) {
		try {
			// The stream is closed in the finally block even when adding files fails; the
			// IOException is then printed, not rethrown.
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(fi_zip));
			try {
				addToZip(zos, fi_dir, "");
			} finally {
				zos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void addToZip(ZipOutputStream zos, File fi_dir, String st_prefix) throws IOException {
		File[] fis = fi_dir.listFiles();
		// listFiles gives null for a path that is not a readable folder, and that folder is then
		// skipped.
		if (fis == null)
			return;
		for (File fi : fis) {
			if (fi.isDirectory()) {
				// Folders get their own entry ending in "/", then their content is added with that
				// prefix; a folder sub holding a.txt gives "sub/" and "sub/a.txt".
				zos.putNextEntry(new ZipEntry(st_prefix + fi.getName() + "/"));
				zos.closeEntry();
				addToZip(zos, fi, st_prefix + fi.getName() + "/");
			} else {
				zos.putNextEntry(new ZipEntry(st_prefix + fi.getName()));
				InputStream is = new FileInputStream(fi);
				try {
					copy(is, zos);
				} finally {
					is.close();
				}
				zos.closeEntry();
			}
		}
	}

	public void unzipFile(File fi_zip, File fi_destDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(fi_zip));
		try {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				File fi_out = new File(fi_destDir, ze.getName());
				// Both paths are compared in canonical form, so "." and ".." parts are resolved
				// first.
				String st_dest = fi_destDir.getCanonicalPath();
				String st_out = fi_out.getCanonicalPath();
				// An entry such as "../x" resolves outside the target folder and stops the unzip
				// with an IOException; the target folder itself is allowed.
				if (!st_out.equals(st_dest) && !st_out.startsWith(st_dest + File.separator))
					throw new IOException("Entry is outside the target folder: " + ze.getName());
				if (ze.isDirectory()) {
					fi_out.mkdirs();
				} else {
					// Parent folders are created first, since entries may come without their own
					// folder entries.
					fi_out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(fi_out);
					try {
						// ZipInputStream reads only to the end of the current entry, so each copy
						// stops at the entry boundary.
						copy(zis, os);
					} finally {
						os.close();
					}
				}
			}
		} finally {
			zis.close();
		}
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Copies 8192 bytes at a time until read returns 0 or -1.
		while ((n = is.read(buf)) > 0)
			os.write(buf, 0, n);
	}
}
