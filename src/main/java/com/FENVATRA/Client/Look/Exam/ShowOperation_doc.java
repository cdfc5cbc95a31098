/*
 * Builds a help dialog that shows fixed Chinese-language operating instructions for a typing exam,
 * in a scrolling text area with a centered header label and an exit button below it. The
 * constructor builds the layout, packs the dialog and centers it, but leaves it hidden. Callers
 * then call ShowChineseDocInfo or ShowEnglishDocInfo to set the header and swap the text, and call
 * setVisible themselves. The exit button gets no listener here, so the public fields are how
 * outside code attaches behavior to it.
 */
package com.FENVATRA.Client.Look.Exam;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ShowOperation_doc extends JDialog {

	private static final long serialVersionUID = -3082189857802471833L;
	
	/**
	 * Root panel with a 5-pixel empty border on every side; it owns the GroupLayout built below.
	 */
	private JPanel contentPane;
	
	public JButton bt_exit; //離開按鈕
	public JTextArea txtrmicrosoft; //操作說明內容
	/**
	 * Column header of the scroll pane; it stays empty until one of the Show methods sets its
	 * title.
	 */
	public JLabel label;
	public JScrollPane scrollPane;

	/**
	 * Create the dialog.
	 */
	public ShowOperation_doc() {
		
		// The dialog is only built here; showing it is left to the caller.
		this.setVisible(false);
        
		// This size is replaced when pack() runs at the end, which sizes the dialog from the
		// layout's preferred sizes instead.
		setSize(500, 542);		
	    
	    contentPane = new JPanel();
	    contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
	    setContentPane(contentPane);
	    
	    scrollPane = new JScrollPane();
	    
	    bt_exit = new JButton("離開");
	    
	    // The scroll pane spans the full width (preferred 477, free to grow). The button row keeps
	    // at least 215 pixels before the button and a fixed 205 after it, so the button sits near
	    // the middle.
	    GroupLayout gl_contentPane = new GroupLayout(contentPane);
	    gl_contentPane.setHorizontalGroup(
	    	gl_contentPane.createParallelGroup(GroupLayout.Alignment.TRAILING)
	    		.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
	    		.addGroup(gl_contentPane.createSequentialGroup()
	    			.addContainerGap(215, Short.MAX_VALUE)
	    			.addComponent(bt_exit)
	    			.addGap(205))
	    );
	    // The scroll pane is pinned at 458 pixels high. The stretchable gap pushes the button to
	    // the bottom, above a standard container gap.
	    gl_contentPane.setVerticalGroup(
	    	gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
	    		.addGroup(gl_contentPane.createSequentialGroup()
	    			.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 458, GroupLayout.PREFERRED_SIZE)
	    			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	    			.addComponent(bt_exit)
	    			.addContainerGap())
	    );
	    
	    txtrmicrosoft = new JTextArea();
	    // Default text, shown if neither Show method is called. It is close to the Chinese
	    // version's text, but the header label stays blank.
	    txtrmicrosoft.setText("一、系統需求\r\n1.中文版Microsoft Windows 2000/XP Professional 以上版本。 \r\n2.Internet Explorer 6.0(含)以上 \r\n3.個人電腦 Pentium(含)以上及512MB(含)以上主記憶體。 \r\n4.螢幕解析度建議設定為800*600高彩(16bits)，字型顯示大小設定為Small Fonts。 \r\n5.滑鼠及相關驅動程式。 \r\n6.至少10MB硬碟空間。 \r\n\r\n二、安裝流程\r\n1.軟體安裝前請先確認上述所有設備皆能在中文Microsoft Windows下正常使用。 \r\n2.執行本系統的安裝程式，並依照畫面選項逐步安裝。 \r\n3.安裝完畢後會分別在Windows桌面上建立程式項目與捷徑，往後即可透過這些項目進入本系統。 \r\n\r\n三、操作須知\r\n1.請在Windows桌面上執行本系統快捷方式即可進入。 \r\n2.首先會看到「個人資料登錄畫面」，等待您輸入個人資料，\r\n  請依序輸入正確的「姓名」、「生日」、「身分證號」、「班級／座號」及「E-Mail」等。 \r\n3.請先選定您要考試的題目（可按「...」鈕指定要考試的檔案名）。 \r\n4.指定成績儲存方式（”主機或IP位址”可搭配「成績接收器」），再按「開始」鈕進入正式考試。 \r\n5.每次考試10分鐘。每次考試時間到，本系統會自動呈現成績畫面。 \r\n6.結束本系統時，將自動篩選最高分作為該次考試的總成績。 \r\n\r\n四、注意事項\r\n1.考試畫面中，每段首行均需鍵入兩個全形空格。 \r\n2.每列試題內容輸入完畢，請自行按[Enter]鍵換列繼續輸入。 \r\n\r\n五、評分規則說明\r\n1.輸入正確一字，得一分。 每列錯字、漏字、多打的字，倒扣0.5分。 \r\n2.考試結束後，總正確輸入字扣除倒扣分數後與考試時間數（以分鐘為單位）的比值(即速度))，即為成績。 \r\n3.取兩次考試中，分數最高者為考試成績。 \r\n4.錯誤字數除以總字數，計算錯誤率超過10％(含)者，以零分計算。 ");
	    scrollPane.setViewportView(txtrmicrosoft);
	    
	    label = new JLabel();
	    label.setHorizontalAlignment(SwingConstants.CENTER);
	    // The header sits in the column header view, so it stays fixed above the text while the
	    // text scrolls.
	    scrollPane.setColumnHeaderView(label);

	    contentPane.setLayout(gl_contentPane);

	    pack(); //調整大小
        
        // Passing null centers the dialog on screen. This must follow pack() so the final size is
        // used.
        this.setLocationRelativeTo(null); //show Position
	}
	
	/**
	 * Replaces both the header and the body text. It can be called again at any time, because each
	 * call overwrites the previous content.
	 */
	public void ShowChineseDocInfo(){
		label.setText("中文看打考試系統 操作說明");
	    txtrmicrosoft.setText("一、系統需求\r\n1.中文版Microsoft Windows 2000/XP Professional/Linux Ubuntu 10.04 以上版本。 \r\n2.Internet Explorer 6.0(含)以上 \r\n3.個人電腦 Pentium(含)以上及512MB(含)以上主記憶體。 \r\n4.螢幕解析度建議設定為800*600高彩(16bits)，字型顯示大小設定為Small Fonts。 \r\n5.滑鼠及相關驅動程式。 \r\n6.至少10MB硬碟空間。 \r\n\r\n二、安裝流程\r\n1.軟體安裝前請先確認上述所有設備皆能在中文Microsoft Windows下正常使用。 \r\n2.執行本系統的安裝程式，並依照畫面選項逐步安裝。 \r\n3.安裝完畢後會分別在Windows桌面上建立程式項目與捷徑，往後即可透過這些項目進入本系統。 \r\n\r\n三、操作須知\r\n1.請在Windows桌面上執行本系統快捷方式即可進入。 \r\n2.首先會看到「個人資料登錄畫面」，等待您輸入個人資料，\r\n  請依序輸入正確的「姓名」、「生日」、「身分證號」、「班級／座號」及「E-Mail」等。 \r\n3.請先選定您要考試的題目（可按「...」鈕指定要考試的檔案名）。 \r\n4.指定成績儲存方式（”主機或IP位址”可搭配「成績接收器」），再按「開始」鈕進入正式考試。 \r\n5.每次考試10分鐘。每次考試時間到，本系統會自動呈現成績畫面。 \r\n6.結束本系統時，將自動篩選最高分作為該次考試的總成績。 \r\n\r\n四、注意事項\r\n1.考試畫面中，每段首行均需鍵入兩個全形空格。 \r\n2.每列試題內容輸入完畢，請自行按[Enter]鍵換列繼續輸入。 \r\n\r\n五、評分規則說明\r\n1.輸入正確一字，得一分。 每列錯字、漏字、多打的字，倒扣0.5分。 \r\n2.考試結束後，總正確輸入字扣除倒扣分數後與考試時間數（以分鐘為單位）的比值(即速度))，即為成績。 \r\n3.取兩次考試中，分數最高者為考試成績。 \r\n4.錯誤字數除以總字數，計算錯誤率超過10％(含)者，以零分計算。 ");
	}//show chinese doc
	/**
	 * Same structure as the Chinese variant. The title and the rules differ: the indent rule uses
	 * spaces or Tab, and scoring deducts 50 strokes per error.
	 */
	public void ShowEnglishDocInfo(){
		label.setText("英文看打考試系統 操作說明");
	    txtrmicrosoft.setText("一、系統需求\r\n1.中文版Microsoft Windows 2000/XP Professional/Linux Ubuntu 10.04 以上版本。 \r\n2.Internet Explorer 6.0(含)以上 \r\n3.個人電腦 Pentium(含)以上及512MB(含)以上主記憶體。 \r\n4.螢幕解析度建議設定為800*600高彩(16bits)，字型顯示大小設定為Small Fonts。 \r\n5.滑鼠及相關驅動程式。 \r\n6.至少10MB硬碟空間。 \r\n\r\n二、安裝流程\r\n1.軟體安裝前請先確認上述所有設備皆能在中文Microsoft Windows下正常使用。 \r\n2.執行本系統的安裝程式，並依照畫面選項逐步安裝。 \r\n3.安裝完畢後會分別在與Windows桌面上建立程式項目與捷徑，往後即可透過這些項目進入本系統。 \r\n\r\n三、操作須知\r\n1.請在Windows桌面上執行本系統快捷方式即可進入。 \r\n2.首先會看到「個人資料登錄畫面」，等待您輸入個人資料，\r\n    請依序輸入正確的「姓名」、「生日」、「身分證號」、「班級／座號」及「E-Mail」等。 \r\n3.請先選定您要考試的題目（可按 ... 鈕指定要考試的檔案名）；\r\n    或按「隨機選題」鈕由電腦自動亂數出題）。 \r\n4.指定成績儲存方式（”主機或IP位址”可搭配「成績接收器」），再按「開始」鈕進入正式考試。 \r\n5.每次考試10分鐘。每次考試時間到，本系統會自動呈現成績畫面。 \r\n6.結束本系統時，將自動篩選最高分作為該次考試的總成績。 \r\n\r\n四、注意事項\r\n1.考試畫面中，每段首行均需鍵入五個空白字元(或直接按一下Tab鍵)。 \r\n2.每列試題內容輸入完畢，請自行按[Enter]鍵換列繼續輸入。 \r\n\r\n五、評分規則說明\r\n1.誤打、多打、重打、漏打或與試卷上之原稿有任何不行之處，\r\n   概視為錯誤一次計算(一字最多只計一次錯誤)，標點和空格均視為前一字的一部份。 \r\n2.罰則：每錯誤一次扣總擊數五十擊。 \r\n3.成績計算：（總擊數-錯誤數*50）/（5 * 時間）＝每分鐘淨打字數。 \r\n4.取兩次考試中，分數最高者為考試成績。 ");
	}//show english doc
}
