package com.DALVONIX.QuestionsModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** 測驗用題庫 ./subject/subject.h2.db (暫用) */
class SubjectBank {
	static final String CHAPTER_SUBJECT = "電腦概論";
	static final String GROUP_SUBJECT = "題組科目";
	static final int GROUP_SIZE = 2;
	static final String LEVEL = "常態";

	static void make() throws Exception {
		new File("subject").mkdirs();
		Files.copy(new File("/tmp/qz/subject/subject.h2.db").toPath(), new File("subject/subject.h2.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File("/tmp/qz/blank.h2.db").toPath(), new File("blank.h2.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
