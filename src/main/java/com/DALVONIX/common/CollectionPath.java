/*
 * Holds the relative base folder for version-control files, "./verCtrl/" built with the platform
 * separator, as mutable static state any caller can read or replace.
 */
package com.DALVONIX.common;

import java.io.File;

/**
 * <pre>customize</pre>
 * <pre>Description: 此類別為設定版本控制檔案基本路徑。</pre>
 * */
public abstract class CollectionPath {
	private static String verCtrl = "."+File.separator+"verCtrl"+File.separator;
	public static String getVerCtrl() {
		return verCtrl;
	}
	public static void setVerCtrl(String verCtrl) {
		CollectionPath.verCtrl = verCtrl;
	}
	
	

	
}
