/*
 * Shows a dialog that lets the user pick one of two exam modes with radio buttons and then opens
 * the matching setup dialog. The confirm button creates the chosen dialog on first use, passing
 * itself in, and on later clicks only makes the existing one visible again, so each setup dialog
 * keeps its state between openings. Then it hides itself. The getters expose both radio buttons so
 * code holding this dialog can read which mode is selected.
 */
package com.FENVATRA.Server;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class Server_SelectExam extends JDialog {

	private static final long serialVersionUID = 8812339723073856798L;
	private final JPanel contentPanel = new JPanel();
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private Server_ChooseSubject SCS_Main;// 選擇題目物件
	private Server_Info SI;// 資訊物件
	private Server_Subject_Send_Questions sssq;
	private Server_SelectExam SSE = this;
	private JRadioButton raChineseEnglish;
	private JRadioButton raSubject;// 科目模式

	/**
	 * Create the dialog.
	 * 
	 * @param SI
	 *            資訊物件
	 */
	public Server_SelectExam(Server_Info SI) {
		this.SI = SI;
		setTitle("測驗選擇");
		setBounds(100, 100, 314, 213);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// A null layout means every component is placed by the absolute setBounds values below.
		contentPanel.setLayout(null);

		raSubject = new JRadioButton("學科測驗");
		buttonGroup.add(raSubject);
		raSubject.setBounds(95, 63, 107, 23);
		contentPanel.add(raSubject);

		raChineseEnglish = new JRadioButton("中/英聽看測驗");
		buttonGroup.add(raChineseEnglish);
		// The two buttons share one ButtonGroup, so selecting this default leaves exactly one mode
		// chosen from the start.
		raChineseEnglish.setSelected(true);
		raChineseEnglish.setBounds(95, 26, 135, 23);
		contentPanel.add(raChineseEnglish);

		JButton button = new JButton("確定");
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each branch creates its dialog on first use and keeps the instance, so later
				// choices of the same mode reopen it rather than building a new one.
				if (raChineseEnglish.isSelected()) {
					if (SCS_Main == null)
						SCS_Main = new Server_ChooseSubject(SI, SSE);
					else
						SCS_Main.setVisible(true);
				} else {
					if (sssq == null)
						sssq = new Server_Subject_Send_Questions(SSE);
					else
						sssq.setVisible(true);
				}
				// Hides rather than disposes, so the same selector can be shown again with the
				// last selection kept.
				SSE.setVisible(false);
			}
		});
		button.setBounds(45, 124, 87, 23);
		contentPanel.add(button);

		JButton button_1 = new JButton("取消");
		button_1.setBounds(169, 124, 87, 23);
		contentPanel.add(button_1);
		setVisible(true);
		setLocationRelativeTo(null);// 對齊視窗置中
	}

	public JRadioButton getRaChineseEnglish() {
		return raChineseEnglish;
	}

	public JRadioButton getRaSubject() {
		return raSubject;
	}
}
