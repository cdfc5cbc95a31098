/*
 * Save-dialog file chooser that lets approval through only when the chosen file passes a check. A
 * new file is accepted at once, and an existing file only after the user confirms the overwrite
 * prompt. Prompts are parented to the dialog passed to the constructor.
 */
package com.FENVATRA.util;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MyFileChooser_SaveDialogue extends JFileChooser {

	private static final long serialVersionUID = 83825189495568854L;
	private JDialog jdialog = null;

	public MyFileChooser_SaveDialogue(JDialog _jdialog) {
		super();
		this.jdialog = _jdialog;
	}

	public MyFileChooser_SaveDialogue(JDialog _jdialog, String baseDir) {
		super(baseDir);
		this.jdialog = _jdialog;
	}

	@Override
	public void approveSelection() {

		// 如果驗證結果是錯誤
		if (!validateFile(this.getSelectedFile())) {

			return;

		}

		super.approveSelection();

	}

	private boolean validateFile(File file) {
		boolean rt_boolean = false;
		if (file != null) {
			if (file.exists()) {
				if (JOptionPane.showConfirmDialog(jdialog, "檔案已存在,是否覆蓋?", "提示",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					rt_boolean = true;
				} else {
					rt_boolean = false;
				}
			} else {
				rt_boolean = true;
			}
		} else {
			// With no file selected the result stays false whatever the user clicks, so the
			// chooser always stays open.
			if (JOptionPane.showConfirmDialog(jdialog, "尚未指定儲存路徑/檔案,請重新指定", "錯誤",
					JOptionPane.DEFAULT_OPTION) == JOptionPane.CLOSED_OPTION) {
				rt_boolean = false;
			}

		}
		return rt_boolean;
	}

}
