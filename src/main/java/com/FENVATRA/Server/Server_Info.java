/*
 * Shows a help window for the score receiver: a read-only text area that pages through four help
 * texts with matching titles, plus buttons to open the exam-set selection window and to quit. The
 * constructor first fills the parallel lists ls_doc and ls_title through initDocPage, then builds
 * the layout. The previous and next listeners share nowPage with both lists and keep it within 0
 * to 3 by disabling the button at each end. The exam-set button passes this frame to one lazily
 * created Server_SelectExam and then hides this frame.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

public class Server_Info extends JFrame {

    private static final long serialVersionUID = 5320527462006462610L;
    private JPanel contentPane;
    /**
     * Page bodies, indexed by nowPage; entry i belongs with the title at the same index in
     * ls_title.
     */
    private List<String> ls_doc = new ArrayList<String>();
    private List<String> ls_title = new ArrayList<String>();
    /**
     * Index of the page now shown; it starts at 0, so the first page and title appear on open.
     */
    private int nowPage = 0;
    private JButton button_2;
    /**
     * Holds this frame so the anonymous listeners can reach it, since this inside a listener means
     * the listener.
     */
    private Server_Info SI = this;
    private JTextField tx_title;
    /**
     * Created on the first click of the exam-set button and reused afterwards, so only one
     * selection window exists per frame.
     */
    private Server_SelectExam SSE;
    
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            // Sets the system look and feel before any component is made; if that fails, the error
            // is logged and the default look is used.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
            util_log.errorLog(e.toString());
        } catch (ClassNotFoundException e) {
                util_log.errorLog(e.toString());
        } catch (InstantiationException e) {
                util_log.errorLog(e.toString());
        } catch (IllegalAccessException e) {
                util_log.errorLog(e.toString());
        }
        // Builds and shows the frame on the Swing event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    Server_Info frame = new Server_Info();
                    frame.setVisible(true);
                } catch (Exception e) {
                    //Store log 
                    util_log.errorLog(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Create the frame.
     */
    public Server_Info() {
    	// Must run before tx_title is built, because ls_title.get(nowPage) on an empty list would
    	// throw.
    	initDocPage();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(615, 475);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPane.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPane);
        
        JScrollPane scrollPane = new JScrollPane();
        contentPane.add(scrollPane, BorderLayout.CENTER);
        
        final JTextArea textArea = new JTextArea();
        // Starts with the same text as page 0 of ls_doc, so the first view matches the title set
        // from ls_title.
        textArea.setText("成績接收器操作步驟如下:\r\n1. 按下「題組作業」按鈕，設定要測驗的科目及題組。\r\n2. 告知考生設定成績接收器標題列上顯示的IP位址，並檢查是否連線成功，確保與成績接收器接通。\r\n3. 考生端測驗完成後，按下「成績紀錄」查看及整理考生成績。\r\n4. 使用「總表/列印」檢視成績總表與列印成績報表。\r\n5. 確定成績總表正確無誤後，按下「備份/還原作業」按鈕，進行儲存成績檔案。\r\n6. 將成績報表、成績檔案與相關資料交付認證單位相關人員，進行證書申辦工作。\r\n\r\n系統限制 \r\n1. 必須使用Windows XP (含)以上之作業系統 ( 如: Windows XP/ 7 )。 \r\n2. 必須使用於TCP/IP環境下的網路環境中，並且確定成績接收器可以跟其他的測驗機器連線。 \r\n3. 不同的科目 (如: 中文看打輸入與英文看打輸入) 可以使用同一部成績接收器。 \r\n4. 同一科目，不可同時使用兩個(含)以上的題組。(如果有此需求，請在另一台機器上安裝成績接收器)。\r\n");
        textArea.setBackground(Color.WHITE);
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

        scrollPane.setViewportView(textArea);

        // The title is placed in the scroll pane's column header, so it stays visible while the
        // text scrolls.
        tx_title = new JTextField(ls_title.get(nowPage));
        tx_title.setHorizontalAlignment(SwingConstants.CENTER);
        tx_title.setEditable(false);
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
        
        // These 20x20 rigid areas are fixed gaps that space out the buttons in the bottom row.
        Component rigidArea = Box.createRigidArea(new Dimension(20, 20));
        horizontalBox_1.add(rigidArea);
        
        Component rigidArea_1 = Box.createRigidArea(new Dimension(20, 20));
        horizontalBox_1.add(rigidArea_1);
        
        Component rigidArea_2 = Box.createRigidArea(new Dimension(20, 20));
        horizontalBox_1.add(rigidArea_2);
        
        final JButton btnPrevious = new JButton("上一頁");
        final JButton btnNext = new JButton("下一頁");
        
        btnPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				btnNext.setEnabled(true);
				nowPage--;
		        // Previous is disabled at page 0, so from the UI nowPage only falls to 0; for
		        // example, going from 1 to 0 shows page 0 and disables the button again.
		        if (nowPage >= 0) {
		        	textArea.setText(ls_doc.get(nowPage));
		        	tx_title.setText(ls_title.get(nowPage));
		        	btnPrevious.setEnabled(true);
		        	if (nowPage == 0)
		        		btnPrevious.setEnabled(false);
		        }
			}
		});
        // Starts disabled because the window opens on page 0.
        btnPrevious.setEnabled(false);
        horizontalBox_1.add(btnPrevious);
        
        Component rigidArea_9 = Box.createRigidArea(new Dimension(20, 20));
        horizontalBox_1.add(rigidArea_9);
        
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				btnPrevious.setEnabled(true);
		        nowPage++;
		        // 3 is the last index of the four pages that initDocPage adds; adding or removing
		        // a page means changing both this bound and the check below.
		        if (nowPage <= 3) {
		        	textArea.setText(ls_doc.get(nowPage));
		        	tx_title.setText(ls_title.get(nowPage));
		        	btnNext.setEnabled(true);
		        	if (nowPage == 3)
		        		btnNext.setEnabled(false);
		        }
			}
		});
        horizontalBox_1.add(btnNext);
        
        Component rigidArea_3 = Box.createRigidArea(new Dimension(20, 20));
        horizontalBox_1.add(rigidArea_3);
        
        button_2 = new JButton("題組作業");
        button_2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Show the exam selection frame and hide this one
                if (SSE == null) {
                    // The first click only builds and centers the window; later clicks show the
                    // kept instance again.
                    SSE = new Server_SelectExam(SI);
                    SSE.setLocationRelativeTo(null);
                } else {
                    SSE.setVisible(true);
                    SSE.setLocationRelativeTo(null);
                }
                // This frame is hidden in either case; the selection window received SI through
                // its constructor.
                SI.setVisible(false);
            }
        });
        horizontalBox_1.add(button_2);
        
        Component rigidArea_6 = Box.createRigidArea(new Dimension(20, 20));
        horizontalBox_1.add(rigidArea_6);
        
        // Glue takes up the spare width, which pushes the exit button to the right end of the row.
        Component glue = Box.createGlue();
        horizontalBox_1.add(glue);
        
        JButton btnExit = new JButton("結束系統");
        btnExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Confirm before exiting the application
                int Z_result = JOptionPane.showConfirmDialog(SI, "確定結束軟體?",
                        "提示", JOptionPane.OK_CANCEL_OPTION);
                // OK_OPTION and YES_OPTION share the value 0, so this check matches a press of OK;
                // cancel or closing the dialog leaves the app running.
                if (Z_result == JOptionPane.YES_OPTION) {
                    // JFrame.EXIT_ON_CLOSE has the value 3, so the process ends with status 3.
                    System.exit(JFrame.EXIT_ON_CLOSE);
                }
            }
        });
        horizontalBox_1.add(btnExit);
        
        setLocationRelativeTo(null);
    }
    
    /**
     * Fills both lists in step, with four bodies and four titles in the same order; each call
     * appends another four of each, and page navigation expects exactly indices 0 to 3.
     */
    public void initDocPage() {
    	ls_doc.add("成績接收器操作步驟如下:\r\n1. 按下「題組作業」按鈕，設定要測驗的科目及題組。\r\n2. 告知考生設定成績接收器標題列上顯示的IP位址，並檢查是否連線成功，確保與成績接收器接通。\r\n3. 考生端測驗完成後，按下「成績紀錄」查看及整理考生成績。\r\n4. 使用「總表/列印」檢視成績總表與列印成績報表。\r\n5. 確定成績總表正確無誤後，按下「備份/還原作業」按鈕，進行儲存成績檔案。\r\n6. 將成績報表、成績檔案與相關資料交付認證單位相關人員，進行證書申辦工作。\r\n\r\n系統限制 \r\n1. 必須使用Windows XP (含)以上之作業系統 ( 如: Windows XP/ 7 )。 \r\n2. 必須使用於TCP/IP環境下的網路環境中，並且確定成績接收器可以跟其他的測驗機器連線。 \r\n3. 不同的科目 (如: 中文看打輸入與英文看打輸入) 可以使用同一部成績接收器。 \r\n4. 同一科目，不可同時使用兩個(含)以上的題組。(如果有此需求，請在另一台機器上安裝成績接收器)。\r\n");
    	ls_doc.add("成績接收器 可搭配之測驗及評分系統如下：\r\n\r\n    1. 中文看打測驗系統 \r\n    2. 中文聽打測驗系統 \r\n    3. 英文看打測驗系統 \r\n");
    	ls_doc.add("請隨時注意\r\nhttp://www.exam-updates.example \r\n的最新版本更新資訊\r\n");
    	ls_doc.add("1. Microsoft Word 2002/2003/2007專業級/標準級\r\n2. Microsoft Excel 2002/2003/2007專業級/標準級\r\n3. Microsoft Access 2000專業級\r\n4. Microsoft PowerPoint 2000/2003專業級\r\n5. Visual Basic 6.0專業級/標準級\r\n6. 中文看打輸入\r\n7. 中文聽打輸入\r\n8. 英文看打輸入\r\n9. 網際網路Internet標準級\r\n10. 電子商務e-Commerce標準級\r\n11. BCC計算機概論 標準級/進階級\r\n12. 整合型證照\r\n\r\n認證書籍陸續編輯出版，請洽範例測驗服務單位查詢！\r\n");
    	ls_title.add("成績接收器使用說明");
    	ls_title.add("測驗及評分系統版本");
    	ls_title.add("系統更新");
    	ls_title.add("認證相關科目介紹");
    }
}
