/*
 * Lets the user pick the column that the score summary preview is sorted by. Each of the five
 * buttons passes its own label as the sort key to one preview frame kept in a field. The first
 * click builds that frame, and later clicks refresh it through showPreview. After a choice the
 * dialog hides itself, and init shows the hidden dialog again with a new category and database.
 */
package com.FENVATRA.Server.ProcessTotalPaper_Subject;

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
	private String stCategory = "";
	private util_h2 db;
	/**
	 * Preview frame shared by all buttons: null until the first click, then reused so each dialog
	 * drives at most one frame.
	 */
	private Server_PrintPreView SPPV;
	/**
	 * The anonymous listeners need this reference because inside them "this" is the listener, not
	 * the dialog.
	 */
	private Server_PrintOrderBy SPOB = this;

	public Server_PrintOrderBy(String _stCategory, util_h2 _db) {
		this.stCategory = _stCategory;
		this.db = _db;
		setBounds(100, 100, 274, 427);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: every child is placed by the absolute bounds set below, so resizing the
		// dialog does not reflow them.
		contentPanel.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "\u6392\u5E8F\u898F\u5247",
				TitledBorder.CENTER, TitledBorder.TOP, null, new Color(0, 0,
						0)));
		panel.setBounds(12, 14, 234, 361);
		contentPanel.add(panel);
		panel.setLayout(null);

		// The button's visible label doubles as the ORDER BY expression in the preview's query, so
		// it must name a column of the score table; changing the text changes the sort.
		final JButton button = new JButton("名次");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SPPV == null) {
					SPPV = new Server_PrintPreView(stCategory, db,
							button.getText());
				} else {
					SPPV.showPreview(stCategory, db, button.getText());
				}
				// Hiding rather than disposing keeps the dialog and its preview field alive for a
				// later init call.
				SPOB.setVisible(false);

			}
		});
		button.setBounds(55, 33, 126, 34);
		panel.add(button);

		final JButton button_1 = new JButton("姓名");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SPPV == null) {
					SPPV = new Server_PrintPreView(stCategory, db,
							button_1.getText());
				} else {
					SPPV.showPreview(stCategory, db, button_1.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_1.setBounds(55, 93, 126, 34);
		panel.add(button_1);

		final JButton button_2 = new JButton("身份證");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SPPV == null) {
					SPPV = new Server_PrintPreView(stCategory, db,
							button_2.getText());
				} else {
					SPPV.showPreview(stCategory, db, button_2.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_2.setBounds(55, 152, 126, 34);
		panel.add(button_2);

		final JButton button_4 = new JButton("主機名稱");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SPPV == null) {
					SPPV = new Server_PrintPreView(stCategory, db,
							button_4.getText());
				} else {
					SPPV.showPreview(stCategory, db, button_4.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_4.setBounds(55, 220, 126, 34);
		panel.add(button_4);

		final JButton button_5 = new JButton("座號");
		button_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SPPV == null) {
					SPPV = new Server_PrintPreView(stCategory, db,
							button_5.getText());
				} else {
					SPPV.showPreview(stCategory, db, button_5.getText());
				}
				SPOB.setVisible(false);
			}
		});
		button_5.setBounds(55, 286, 126, 34);
		panel.add(button_5);
		setLocationRelativeTo(null);
		// The dialog is shown from the constructor, so creating it is enough to display it.
		this.setVisible(true);
	}

	/**
	 * Stores the new category and database, which later button clicks pass on, and shows the
	 * dialog again without rebuilding its buttons.
	 */
	public void init(String stCategory, util_h2 db) {
		this.stCategory = stCategory;
		this.db = db;
		setLocationRelativeTo(null);
		this.setVisible(true);
	}

}
