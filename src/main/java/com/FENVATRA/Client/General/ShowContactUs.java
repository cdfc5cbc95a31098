/*
 * Read-only HTML contact dialog. An editor pane shows fixed text inside a scroll pane, and
 * activating a link loads that URL into the same pane, ignoring any load failure. The exit button
 * only hides the dialog, so the same instance can be shown again, which ShowTotalScore relies on
 * by keeping one instance for its contact button.
 */
package com.FENVATRA.Client.General;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ShowContactUs extends JDialog {
	private static final long serialVersionUID = 2856147054657465175L;
	/**
	 * Self-reference for the anonymous listener below, where this would mean the listener rather
	 * than the dialog.
	 */
	private ShowContactUs SCU = this;
	private JPanel contentPane;
	public JButton bt_exit;

	/**
	 * Create the dialog.
	 */
	public ShowContactUs() {
		this.setTitle("聯絡我們");
		this.setSize(500,337);
		// Centring uses the 500x337 size just set, so the size must be set before this call.
		this.setLocationRelativeTo(null);
		
		contentPane = new JPanel();
		contentPane.setBackground(Color.WHITE);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 10, 464, 247);
		contentPane.add(scrollPane);
		
		final JEditorPane dtrpnHello = new JEditorPane();
		dtrpnHello.setEditable(false);
		dtrpnHello.setBackground(Color.WHITE);
		// The content type must be set before setText, or the markup would be shown as literal
		// text instead of being rendered.
		dtrpnHello.setContentType("text/html");
		dtrpnHello.setText("<html>\r\n<body >\r\n<p align=center>感謝您使用本軟體，如有使用上的問題和建議，歡迎與我們聯絡</p>\r\n<p align=center> contact@vendor.example</p>\r\n<p align=center> 相關資訊請查詢網址</p>\r\n<p align=center>http://www.vendor.example</p>\r\n<p align=center>示範科技工作室</p>\r\n<p align=center>製作發行</p>\r\n</body>\r\n</html>\r\n");
		dtrpnHello.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent evt){
				// Only clicks are handled; hover ENTERED and EXITED events also reach this
				// listener and are ignored.
				if(evt.getEventType()==HyperlinkEvent.EventType.ACTIVATED){
					try{
						// Replaces the pane's content with the linked page; an unreachable URL
						// throws, and the empty catch leaves the current content in place.
						dtrpnHello.setPage(evt.getURL());
					}
					catch(Exception e){}
				}
			}
		});
		scrollPane.setViewportView(dtrpnHello);
		
		bt_exit = new JButton("離開");
		bt_exit.setBounds(203, 266, 74, 23);
		contentPane.add(bt_exit);
		bt_exit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides rather than disposes, keeping the dialog and its content for the next
				// show.
				SCU.setVisible(false);
			}
			
		});
	}
}
