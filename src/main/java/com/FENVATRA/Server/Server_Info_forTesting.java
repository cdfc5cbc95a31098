/*
 * Shows a help window that pages through four fixed text pages, each with its own title.
 * initDocPage fills two parallel lists first, and the constructor then builds a read-only text
 * area and title field from the current page. The previous and next buttons move the shared
 * nowPage index, swap in that page's text and title, and disable themselves at either end. The
 * close button only hides the frame, so init can reset it to the first page and show the same
 * instance again. main builds the frame on the Swing event thread.
 */
package com.FENVATRA.Server;

import com.FENVATRA.util.logWriter.util_log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class Server_Info_forTesting extends JFrame {

	/**
	 * 操作說明
	 */
	private static final long serialVersionUID = 5320527462006462610L;
	private JPanel contentPane;
	/**
	 * Page bodies indexed by page number; ls_title holds the heading for the same index, so both
	 * lists must stay the same length.
	 */
	private List<String> ls_doc = new ArrayList<String>();
	private List<String> ls_title = new ArrayList<String>();
	/**
	 * Current page index, shared by both paging listeners and init; valid pages run from 0 to 3.
	 */
	private int nowPage = 0;
	private JButton button_2;
	/**
	 * Holds this frame so the anonymous listeners can reach it, since inside them "this" is the
	 * listener object.
	 */
	private Server_Info_forTesting SIFT_Main;

	final private JButton button_1;
	final private JButton button;
	final private JTextArea textArea;
	private JTextField tx_title;

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Server_Info_forTesting frame = new Server_Info_forTesting();
					frame.setVisible(true);
				} catch (Exception e) {
					util_log.errorLog(e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public Server_Info_forTesting() {
		// Must run before the text area and title field are built below, because both read entry 0
		// of the lists; with empty lists get(0) would throw.
		initDocPage();
		SIFT_Main = this;
		setSize(615, 459);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, BorderLayout.CENTER);

		textArea = new JTextArea(ls_doc.get(nowPage));
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textArea.setBackground(Color.WHITE);
		textArea.setEditable(false);
		scrollPane.setViewportView(textArea);

		tx_title = new JTextField(ls_title.get(nowPage));
		tx_title.setHorizontalAlignment(SwingConstants.CENTER);
		tx_title.setEditable(false);
		// Placing the title as the scroll pane's column header keeps it fixed while the page text
		// scrolls beneath it.
		scrollPane.setColumnHeaderView(tx_title);
		tx_title.setColumns(10);

		Box horizontalBox = Box.createHorizontalBox();
		contentPane.add(horizontalBox, BorderLayout.SOUTH);

		Box verticalBox = Box.createVerticalBox();
		horizontalBox.add(verticalBox);

		Component verticalStrut = Box.createVerticalStrut(20);
		verticalBox.add(verticalStrut);

		Box horizontalBox_1 = Box.createHorizontalBox();
		verticalBox.add(horizontalBox_1);

		Component rigidArea_3 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_3);

		Component rigidArea_2 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_2);

		Component rigidArea_4 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_4);

		button = new JButton("上一頁");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Going back always leaves a later page, so next is re-enabled unconditionally.
				button_1.setEnabled(true);
				nowPage--;
				// Example: on page 1 a click makes nowPage 0, shows the first page, and disables
				// this button because no earlier page exists.
				if (nowPage >= 0) {
					textArea.setText(ls_doc.get(nowPage));
					tx_title.setText(ls_title.get(nowPage));
					button.setEnabled(true);
					if (nowPage == 0)
						button.setEnabled(false);
				}
			}
		});
		// Starts disabled because the window opens on page 0.
		button.setEnabled(false);
		horizontalBox_1.add(button);

		Component rigidArea = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea);

		button_1 = new JButton("下一頁");
		button_1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				button.setEnabled(true);
				nowPage++;
				// 3 is the last index of the four pages added in initDocPage; adding or removing a
				// page means changing this bound and the check below.
				if (nowPage <= 3) {
					textArea.setText(ls_doc.get(nowPage));
					tx_title.setText(ls_title.get(nowPage));
					button_1.setEnabled(true);
					if (nowPage == 3)
						button_1.setEnabled(false);
				}
			}
		});
		horizontalBox_1.add(button_1);

		Component rigidArea_1 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_1);

		button_2 = new JButton("題組作業");
		// Hidden, so it takes no part in the layout shown to the user.
		button_2.setVisible(false);
		horizontalBox_1.add(button_2);

		Component rigidArea_5 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_5);

		// Glue absorbs extra width, pushing the close button to the right edge.
		Component glue = Box.createGlue();
		horizontalBox_1.add(glue);

		JButton button_3 = new JButton("關閉");
		button_3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides without disposing, so init can show the same frame again with its state
				// reset.
				SIFT_Main.setVisible(false);
			}
		});
		horizontalBox_1.add(button_3);
		setVisible(true);
		setLocationRelativeTo(null);// 對齊視窗置中
	}

	/**
	 * Each call appends four more entries to both lists, so it is called once, from the
	 * constructor.
	 */
	public void initDocPage() {
		// 頁面1: 操作說明
		ls_doc.add("成績接收器操作步驟如下:\r\n" + "1. 按下「題組作業」按鈕，設定要測驗的科目及題組。\r\n"
				+ "2. 告知考生設定成績接收器標題列上顯示的IP位址，並檢查是否連線成功，確保與成績接收器接通。\r\n"
				+ "3. 考生端測驗完成後，按下「成績紀錄」查看及整理考生成績。\r\n" + "4. 使用「總表/列印」檢視成績總表與列印成績報表。\r\n"
				+ "5. 確定成績總表正確無誤後，按下「備份/還原作業」按鈕，進行儲存成績檔案。\r\n"
				+ "6. 將成績報表、成績檔案與相關資料交付認證單位相關人員，進行證書申辦工作。\r\n" + "\r\n" + "系統限制 \r\n"
				+ "1. 必須使用Windows XP (含)以上之作業系統 ( 如: Windows XP/ 7 )。 \r\n"
				+ "2. 必須使用於TCP/IP環境下的網路環境中，並且確定成績接收器可以跟其他的測驗機器連線。 \r\n"
				+ "3. 不同的科目 (如: 中文看打輸入與英文看打輸入) 可以使用同一部成績接收器。 \r\n"
				+ "4. 同一科目，不可同時使用兩個(含)以上的題組。(如果有此需求，請在另一台機器上安裝成績接收器)。\r\n");
		// 頁面2 : 測驗及評分系統版本
		ls_doc.add("成績接收器 可搭配之測驗及評分系統如下：\r\n" + "\r\n" + "    1. 中文看打測驗系統 \r\n" + "    2. 中文聽打測驗系統 \r\n" + "    3. 英文看打測驗系統 \r\n");
		// 頁面3 : 系統更新
		ls_doc.add("請隨時注意\r\n" + "http://www.vendor.example \r\n" + "的最新版本更新資訊\r\n");
		// 頁面4 : 認證相關科目介紹
		ls_doc.add("1. Microsoft Word 2002/2003/2007專業級/標準級\r\n"
				+ "2. Microsoft Excel 2002/2003/2007專業級/標準級\r\n" + "3. Microsoft Access 2000專業級\r\n"
				+ "4. Microsoft PowerPoint 2000/2003專業級\r\n" + "5. Visual Basic 6.0專業級/標準級\r\n" + "6. 中文看打輸入\r\n"
				+ "7. 中文聽打輸入\r\n" + "8. 英文看打輸入\r\n" + "9. 網際網路Internet標準級\r\n" + "10. 電子商務e-Commerce標準級\r\n"
				+ "11. BCC計算機概論 標準級/進階級\r\n" + "12. 整合型證照\r\n" + "\r\n" + "認證書籍陸續編輯出版，請洽示範機構查詢！\r\n");
		// Titles are added in the same order as the bodies above so the index matches.
		ls_title.add("成績接收器使用說明");
		ls_title.add("測驗及評分系統版本");
		ls_title.add("系統更新");
		ls_title.add("認證相關科目介紹");
	}

	/**
	 * Resets paging to the first page with previous disabled and next enabled, then reshows and
	 * centres the frame.
	 */
	public void init() {
		nowPage = 0;
		button.setEnabled(false);
		button_1.setEnabled(true);
		textArea.setText(ls_doc.get(nowPage));
		tx_title.setText(ls_title.get(nowPage));
		SIFT_Main.setVisible(true);
		SIFT_Main.setLocationRelativeTo(null);// 對齊視窗置中
	}

}
