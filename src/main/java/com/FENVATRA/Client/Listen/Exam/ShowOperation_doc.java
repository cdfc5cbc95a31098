/*
 * Builds a dialog that starts hidden and shows instructions for the listening-typing exam. The
 * text sits in a scrolling text area with a centred header label above it and an exit button
 * below. The constructor lays out the components and loads a default text. ShowChineseDocInfo then
 * sets the header title and replaces the text with its own copy. The components are public fields,
 * so the caller decides when to show the dialog and what the button does.
 */
package com.FENVATRA.Client.Listen.Exam;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ShowOperation_doc extends JDialog {

	private static final long serialVersionUID = -3082189857802471833L;
	
	private JPanel contentPane;
	
	/**
	 * No action listener is attached in this class, so pressing the button does nothing unless a
	 * caller adds one.
	 */
	public JButton bt_exit;
	
	public JTextArea txtrmicrosoft;
	public JLabel label;
	public JScrollPane scrollPane;

	/**
	 * Create the dialog.
	 */
	public ShowOperation_doc() {
		setVisible(false);
		// This size is only a starting point, because pack() at the end resizes the dialog to the
		// layout's preferred sizes.
		setSize(500, 542);		
		contentPane = new JPanel();		
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		scrollPane = new JScrollPane();
		
		bt_exit = new JButton("離開");
		
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		// Horizontally, the scroll pane fills the width, with a preferred width of 477 and no
		// maximum. The button has a stretchable 215-pixel gap on its left and a fixed 205-pixel
		// gap on its right, which keeps it near the centre.
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.TRAILING)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addContainerGap(215, Short.MAX_VALUE)
					.addComponent(bt_exit)
					.addGap(205))
		);
		// Vertically, the scroll pane is fixed at 458 pixels. The flexible gap below it takes any
		// extra height, so the button stays at the bottom.
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 458, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(bt_exit)
					.addContainerGap())
		);
		
		txtrmicrosoft = new JTextArea();
		// This default text stays until ShowChineseDocInfo replaces it, and its requirement 1
		// omits the Linux entry that the method's copy adds.
		txtrmicrosoft.setText("一、系統需求\r\n"
				+"1.中文版Microsoft Windows 2000/XP Professional 以上版本。 \r\n"
				+"2.Internet Explorer 6.0(含)以上 \r\n"
				+"3.Windows Media Player 6.4(含)以上 \r\n"
				+"4.個人電腦 Pentium(含)以上及512MB(含)以上主記憶體。 \r\n"
				+"5.螢幕解析度建議設定為800*600高彩(16bits)，字型顯示大小設定為Small Fonts。 \r\n"
				+"6.滑鼠及相關驅動程式。 \r\n"
				+"7.至少10MB硬碟空間。 \r\n"
				+"8.音效卡、喇叭或耳機。 \r\n"
				+"\r\n"
				+"二、安裝流程\r\n"
				+"1.軟體安裝前請先確認上述所有設備皆能在中文Microsoft Windows下正常使用。 \r\n"
				+"2.執行本系統的安裝程式，並依照畫面選項逐步安裝。 \r\n"
				+"3.安裝完畢後會分別在Windows桌面上建立程式項目與捷徑，往後即可透過這些項目進入本系統。 \r\n"
				+"\r\n"
				+"三、操作須知\r\n"
				+"1.請在Windows桌面上執行本系統快捷方式即可進入。 \r\n"
				+"2.首先會看到「個人資料登錄畫面」，等待您輸入個人資料，\r\n"
				+"  請依序輸入正確的「姓名」、「生日」、「身分證號」、「班級／座號」及「E-Mail」等。 \r\n"
				+"3.建議您先按「音量測試」鈕調整耳機或喇叭的音量大小。 \r\n"
				+"4.請先選定您要考試的題目（可按「...」鈕指定要考試的檔案名）。 \r\n"
				+"5.指定成績儲存方式（” 主機或IP位址”可搭配「成績接收器」），再按「開始」鈕進入正式考試。 \r\n"
				+"6.每次考試10分鐘。每次考試時間到，本系統會自動呈現成績畫面。 \r\n"
				+"7.結束本系統時，將自動篩選最高分作為該次考試的總成績。\r\n"
				+" \r\n"
				+"四、注意事項\r\n"
				+"1.考試畫面中，每段首行均需鍵入兩個全形空格。 \r\n"
				+"2.每列試題內容輸入完畢，請自行按[Enter]鍵換列繼續輸入。 \r\n"
				+"3.考試畫面中，每行左方紅字部分為該列試題的前5字內容提示，仍需輸入。 \r\n"
				+"4.聲音播放過程若聽到”嗶聲”表示需換列輸入。 \r\n"
				+"\r\n"
				+"五、評分規則說明\r\n"
				+"1.輸入正確一字，得一分。 每列錯字、漏字、多打的字，倒扣0.5分。 \r\n"
				+"2.考試結束後，總正確輸入字扣除倒扣分數後與考試時間數（以分鐘為單位）的比值(即速度))，即為成績。 \r\n"
				+"3.取兩次考試中，分數最高者為考試成績。 \r\n"
				+"4.錯誤字數除以總字數，計算錯誤率。 ");
		scrollPane.setViewportView(txtrmicrosoft);
		
		// The label is set as the scroll pane's column header, so the title stays visible while
		// the text scrolls. It remains empty until ShowChineseDocInfo sets it.
		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		scrollPane.setColumnHeaderView(label);
		contentPane.setLayout(gl_contentPane);
		// pack() must follow setLayout so that the GroupLayout sizes are known.
		// setLocationRelativeTo(null) centres the packed dialog on screen, so it has to come after
		// pack().
		pack();
		setLocationRelativeTo(null);
		
	}
	/**
	 * Sets the header title and overwrites the whole text area. Calling it again rewrites the same
	 * content.
	 */
	public void ShowChineseDocInfo(){
		
		label.setText("中文聽打考試系統 操作說明");
		txtrmicrosoft.setText("一、系統需求\r\n"
				+"1.中文版Microsoft Windows 2000/XP Professional/Linux Ubuntu 10.04 以上版本。 \r\n"
				+"2.Internet Explorer 6.0(含)以上 \r\n"
				+"3.Windows Media Player 6.4(含)以上 \r\n"
				+"4.個人電腦 Pentium(含)以上及512MB(含)以上主記憶體。 \r\n"
				+"5.螢幕解析度建議設定為800*600高彩(16bits)，字型顯示大小設定為Small Fonts。 \r\n"
				+"6.滑鼠及相關驅動程式。 \r\n"
				+"7.至少10MB硬碟空間。 \r\n"
				+"8.音效卡、喇叭或耳機。 \r\n"
				+"\r\n"
				+"二、安裝流程\r\n"
				+"1.軟體安裝前請先確認上述所有設備皆能在中文Microsoft Windows下正常使用。 \r\n"
				+"2.執行本系統的安裝程式，並依照畫面選項逐步安裝。 \r\n"
				+"3.安裝完畢後會分別在Windows桌面上建立程式項目與捷徑，往後即可透過這些項目進入本系統。 \r\n"
				+"\r\n"
				+"三、操作須知\r\n"
				+"1.請在Windows桌面上執行本系統快捷方式即可進入。 \r\n"
				+"2.首先會看到「個人資料登錄畫面」，等待您輸入個人資料，\r\n"
				+"  請依序輸入正確的「姓名」、「生日」、「身分證號」、「班級／座號」及「E-Mail」等。 \r\n"
				+"3.建議您先按「音量測試」鈕調整耳機或喇叭的音量大小。 \r\n"
				+"4.請先選定您要考試的題目（可按「...」鈕指定要考試的檔案名）。 \r\n"
				+"5.指定成績儲存方式（” 主機或IP位址”可搭配「成績接收器」），再按「開始」鈕進入正式考試。 \r\n"
				+"6.每次考試10分鐘。每次考試時間到，本系統會自動呈現成績畫面。 \r\n"
				+"7.結束本系統時，將自動篩選最高分作為該次考試的總成績。\r\n"
				+" \r\n"
				+"四、注意事項\r\n"
				+"1.考試畫面中，每段首行均需鍵入兩個全形空格。 \r\n"
				+"2.每列試題內容輸入完畢，請自行按[Enter]鍵換列繼續輸入。 \r\n"
				+"3.考試畫面中，每行左方紅字部分為該列試題的前5字內容提示，仍需輸入。 \r\n"
				+"4.聲音播放過程若聽到”嗶聲”表示需換列輸入。 \r\n"
				+"\r\n"
				+"五、評分規則說明\r\n"
				+"1.輸入正確一字，得一分。 每列錯字、漏字、多打的字，倒扣0.5分。 \r\n"
				+"2.考試結束後，總正確輸入字扣除倒扣分數後與考試時間數（以分鐘為單位）的比值(即速度))，即為成績。 \r\n"
				+"3.取兩次考試中，分數最高者為考試成績。 \r\n"
				+"4.錯誤字數除以總字數，計算錯誤率。 ");
		
	}
	
	public void ShowEnglishDocInfo(){
		
	}

}
