/*
 * Offers a small dialog of five buttons, each choosing a sort order for a printable score summary.
 * A click passes the button's own label as the sort key to a preview frame, then hides the dialog.
 * The first click creates that frame and later clicks refresh the same frame. The category and
 * database given to the constructor, or later to init, are what each click forwards.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

import com.FENVATRA.util.util_h2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class Server_PrintOrderBy extends JDialog {

	private static final long serialVersionUID = -1689529362989716138L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Category text forwarded to the preview; init replaces it so a reopened dialog previews the
	 * new category.
	 */
	private String stCategory = "";
	private util_h2 db;

	/**
	 * Preview frame shared by all five buttons; null until the first click, then reused so it
	 * keeps its zoom setting.
	 */
	private Server_PrintPreView SPPV;
	/**
	 * Reference to the dialog itself for the listeners, where this names the listener instead.
	 */
	private Server_PrintOrderBy SPOB = this;

	/**
	 * Create the dialog.
	 */
	public Server_PrintOrderBy(String _stCategory, util_h2 _db) {
		this.stCategory = _stCategory;
		this.db = _db;
		setBounds(100, 100, 274, 427);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: each child is placed by the setBounds calls below, so resizing the dialog
		// doesn't reflow them.
		contentPanel.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u6392\u5E8F\u898F\u5247", TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel.setBounds(12, 14, 234, 361);
		contentPanel.add(panel);
		panel.setLayout(null);
		
		// The label text itself becomes the sort expression in the preview query, so renaming a
		// button changes what the table is ordered by.
		JButton button = new JButton("\u540D\u6B21");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preview constructor already builds and shows the table for the key, so only
				// later clicks need showPreview.
				if(SPPV == null){
					SPPV = new Server_PrintPreView(stCategory,db,button.getText());
				}else{
					SPPV.showPreview(stCategory,db,button.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button.setBounds(55, 33, 126, 34);
		panel.add(button);
		
		JButton button_1 = new JButton("\u59D3\u540D");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(SPPV == null){
					SPPV = new Server_PrintPreView(stCategory,db,button_1.getText());
				}else{
					SPPV.showPreview(stCategory,db,button_1.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_1.setBounds(55, 93, 126, 34);
		panel.add(button_1);
		
		JButton button_2 = new JButton("\u8EAB\u4EFD\u8B49");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(SPPV == null){
					SPPV = new Server_PrintPreView(stCategory,db,button_2.getText());
				}else{
					SPPV.showPreview(stCategory,db,button_2.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_2.setBounds(55, 152, 126, 34);
		panel.add(button_2);
		
		JButton button_3 = new JButton("\u4E3B\u6A5F\u540D\u7A31");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(SPPV == null){
					SPPV = new Server_PrintPreView(stCategory,db,button_3.getText());
				}else{
					SPPV.showPreview(stCategory,db,button_3.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_3.setBounds(55, 220, 126, 34);
		panel.add(button_3);
		
		JButton button_4 = new JButton("\u5ea7\u865f");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(SPPV == null){
					SPPV = new Server_PrintPreView(stCategory,db,button_4.getText());
				}else{
					SPPV.showPreview(stCategory,db,button_4.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_4.setBounds(55, 286, 126, 34);
		panel.add(button_4);
		
		// Centres on screen and shows at once, so callers need no separate setVisible.
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Reopens the hidden dialog for another category or database without rebuilding the buttons;
	 * the frame held in SPPV survives and the next click refreshes it with these values.
	 */
	public void init(String stCategory, util_h2 db){
		this.stCategory = stCategory;
		this.db = db;
		setLocationRelativeTo(null);
		setVisible(true);
	}

}
