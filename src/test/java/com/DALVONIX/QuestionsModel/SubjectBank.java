/*
 * Builds a subject bank for tests from the sample workbook. It points the shared util_h2 instance
 * at subject/subject.h2.db, copies in a blank database and connects. It then has ImportSubject
 * import the subject sheet, the two content sheets A01 and B01 and the configuration sheet, and
 * closes the workbook and connection.
 */
package com.DALVONIX.QuestionsModel;

import com.DALVONIX.serverVerCtrl.ImportSubject;
import com.FENVATRA.util.util_h2;

import java.io.File;

import jxl.Workbook;

/** 測驗用題庫：以 ImportSubject 匯入範例活頁簿，放在 ./subject/subject.h2.db */
class SubjectBank {
	/** 計算機概論：兩章 8 題 */
	static final String CHAPTER_SUBJECT = "計算機概論";
	/** 網路概論：亂數題組科目，題組一 3 題 */
	static final String GROUP_SUBJECT = "網路概論";
	static final int GROUP_SIZE = 3;
	static final String LEVEL = "常態";

	static void make() throws Exception {
		util_h2 db = util_h2.getInstance();
		// The path is set first so that the blank copy and the connection that follow use this
		// file.
		db.setSavedFilePathAndName("subject" + File.separator + "subject.h2.db");
		db.copyBlankMdbFileForSubject();
		db.connetAccessDB();
		ImportSubject imp = new ImportSubject();
		Workbook book = Workbook.getWorkbook(new File("sample/題庫範例.xls"));
		imp.importSubject(book.getSheet("科目"), db);
		imp.importSubjectContent(book.getSheet("A01"), db);
		imp.importSubjectContent(book.getSheet("B01"), db);
		imp.importConfiguration(book.getSheet("出題配置"), db);
		book.close();
		db.closeConnection();
		imp.dispose();
	}
}
