/*
 * Prints a JEditorPane through its own print method, which opens the print dialog; a printing
 * error is printed to the error stream and not passed on.
 */
package com.FENVATRA.util.print;

import java.awt.print.PrinterException;

import javax.swing.JEditorPane;

/**
 * 列印文件：以列印對話盒列印 JEditorPane 的內容。
 */
public class DocumentRenderer {

	public void print(JEditorPane pane) {
		try {
			pane.print();
		} catch (PrinterException e) {
			e.printStackTrace();
		}
	}
}
