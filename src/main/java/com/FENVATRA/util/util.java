/*
 * Static helpers for the typing screens: shared date and time formats, key bindings on text
 * fields, random integers, an integer check, and mapping a typing speed to a grade label for each
 * kind of test. The binding methods add entries to a field's focus input map and action map under
 * one action key. The new bindings therefore act only while that field has focus, and they
 * override the default action for those keystrokes.
 */
package com.FENVATRA.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public abstract class util {
	
	
	public static SimpleDateFormat sdfDateTime = new SimpleDateFormat(  
			"yyyy/MM/dd_HH:mm:ss");
	
	public static SimpleDateFormat sdfDate = new SimpleDateFormat(  
			"yyyy/MM/dd");
	
	public static SimpleDateFormat sdfTime = new SimpleDateFormat(  
			"HH:mm:ss");
	
	public static String[] clmonths =new String[]{ "1","2","3","4","5","6","7","8","9","10","11","12" };

	public static void print( String st){
		System.out.println(st);
	}
	/**
	 * Throws NumberFormatException on anything that isNum would reject.
	 */
	public static int parse( String st){
		return Integer.parseInt(st);
	}
	/**
	 * 禁止複製,貼上,剪下功能
	 * @param tx_field
	 */
	public static void key_CantCopy(JTextField tx_field){
		
		final String key_CantCopy = "CantCopy";

		final InputMap inputmap = tx_field.getInputMap();
		
			
		// Shift+Insert pastes on common platforms, so it is bound along with Ctrl+V, Ctrl+C and
		// Ctrl+X. All four map to one action that only prints a line, so these keys no longer
		// paste, copy or cut in this field.
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,KeyEvent.SHIFT_MASK), key_CantCopy);
		inputmap.put(KeyStroke.getKeyStroke("control V"), key_CantCopy);
		inputmap.put(KeyStroke.getKeyStroke("control C"), key_CantCopy);
		inputmap.put(KeyStroke.getKeyStroke("control X"), key_CantCopy);
		
			
		ActionMap actionMap =tx_field.getActionMap();
		actionMap.put(key_CantCopy, new AbstractAction() {
			private static final long serialVersionUID = 6063239762001903688L;

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("同學~被我封鎖囉");
			}
		});
		
	}
	
	/**
	 * Enter and Down move focus to the field at tx_index+1 in ls_tx_field. tx_index must be this
	 * field's own position in the list. Example: with 3 fields, index 2 checks 3 < 3, which is
	 * false, so focus stays on the last field.
	 */
	public static void key_GoDownLine(final JTextField tx_field, final int tx_index, final List<JTextField> ls_tx_field){
		
		final String key_CantCopy = "GoDownLine";

		final InputMap inputmap = tx_field.getInputMap();
		
			
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), key_CantCopy);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0), key_CantCopy);
		
		ActionMap actionMap =tx_field.getActionMap();
		actionMap.put(key_CantCopy, new AbstractAction() {
			private static final long serialVersionUID = 6063239762001903688L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if(tx_index+1 < ls_tx_field.size()){
					ls_tx_field.get(tx_index+1).requestFocus(true);
				}
			}
		});
		
	}
	
	/**
	 * Up moves focus to the field at tx_index-1. At index 0 the check -1 >= 0 fails, so nothing
	 * happens on the first field.
	 */
	public static void key_GoUpLine(final JTextField tx_field, final int tx_index, final List<JTextField> ls_tx_field){
		
		final String key_CantCopy = "GoUpLine";

		final InputMap inputmap = tx_field.getInputMap();
			
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0), key_CantCopy);
		
		ActionMap actionMap =tx_field.getActionMap();
		actionMap.put(key_CantCopy, new AbstractAction() {
			private static final long serialVersionUID = 6063239762001903688L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if(tx_index-1 >= 0){
					ls_tx_field.get(tx_index-1).requestFocus(true);
				}
			}
		});
		
	}
	/**
	 * Both bounds are inclusive: Math.random() in [0,1) is scaled by the width and truncated.
	 * Example: min 1, max 6 gives width 6, offsets 0..5, results 1..6.
	 */
	public static int getRandom(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}
	/**
	 * 依中文看打速度取得等級
	 */
	public static String getLevel_ChineseLook(float Speed ) {
		
		if( Speed < (12)){ return "不及格";}
		else if (  Speed >= 12  &&   Speed < (30)){ return "初級";}
		else if (  Speed >= 30  &&   Speed < (60)){ return "丙級";}
		else if (  Speed >= 60  &&   Speed < (90)){ return "乙級";}
		else if (  Speed >= 90  &&   Speed < (120)){ return "甲級";}
		else if (  Speed >= 120  &&   Speed < (150)){ return "優級";}
		else if (  Speed >= 150  ){ return "特優級";}
		return "";
	}
	/**
	 * 依中文聽打速度取得等級
	 */
	public static String getLevel_ChineseListen(float Speed ) {
		
		if( Speed < (10)){ return "不及格";}
		else if (  Speed >= 10  &&   Speed < (30)){ return "初級";}
		else if (  Speed >= 30  &&   Speed < (45)){ return "丙級";}
		else if (  Speed >= 45  &&   Speed < (60)){ return "乙級";}
		else if (  Speed >= 60  &&   Speed < (75)){ return "甲級";}
		else if (  Speed >= 75  &&   Speed < (90)){ return "優級";}
		else if (  Speed >= 90  ){ return "特優級";}
		return "";
	}
	/**
	 * 依英文看打速度取得等級
	 */
	public static String getLevel_EnglishLook(float Speed ) {
		
		if( Speed < (12)){ return "不及格";}
		else if (  Speed >= 12  &&   Speed < (30)){ return "初級";}
		else if (  Speed >= 30  &&   Speed < (50)){ return "丙級";}
		else if (  Speed >= 50  &&   Speed < (70)){ return "乙級";}
		else if (  Speed >= 70  &&   Speed < (90)){ return "甲級";}
		else if (  Speed >= 90  &&   Speed < (110)){ return "優級";}
		else if (  Speed >= 110  ){ return "特優級";}
		return "";
	}
	
	/**
	 * True only for what Integer.parseInt accepts: an optional sign and decimal digits within int
	 * range. Empty, null, "2147483648" and "1.5" all give false.
	 */
	public static boolean isNum(String st){

		try {
			Integer.parseInt(st);
	        return true;
		} catch (NumberFormatException e) {
			return false;
		}
		
	}
	
	
}
