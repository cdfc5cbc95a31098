/*
 * Small chooser window that decides whether results for the given Server_Testing are processed
 * automatically or manually. Pressing 確定 opens the chosen window, creating it on first use and
 * calling its init afterwards, then hides this chooser. 離開 only hides it. The frame is meant to be
 * hidden and reshown through init rather than rebuilt.
 */
package com.FENVATRA.Server.ProcessTotalPaper;

import com.FENVATRA.Server.Server_Testing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;

public class Server_ProcessMethodSelect  extends JFrame {

	private static final long serialVersionUID = -7385202376025888903L;
	private JPanel contentPane;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Reference to this frame, so the anonymous listeners below can hide it without writing
	 * Server_ProcessMethodSelect.this.
	 */
	private Server_ProcessMethodSelect SPMS;
 
	private Server_Testing ST;
	/**
	 * The two process windows are created lazily by the 確定 handler and then kept, so a later
	 * choice reuses the same instance through init instead of opening a second one.
	 */
	private Server_ProcessAuto SPA;
	private Server_ProcessManual SPM;
	
	private final JRadioButton ra_auto;
	private JRadioButton ra_manual;
 
 
	public Server_ProcessMethodSelect(Server_Testing _ST) {
		ST=_ST;
		SPMS=this;
		setBounds(100, 100, 348, 205);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		ra_auto = new JRadioButton("我已經使用題組作業預先挑選題目(建議使用)");
		buttonGroup.add(ra_auto);
		// Auto is preselected, so pressing 確定 right away takes the Server_ProcessAuto path.
		ra_auto.setSelected(true);
		
		ra_manual = new JRadioButton("我要用手動的方式調整評分的題目");
		buttonGroup.add(ra_manual);
		
		JButton bt_Enter = new JButton("確定");
		bt_Enter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only two radio buttons share buttonGroup, so anything other than auto means
				// manual.
				if(ra_auto.isSelected()){
					if(SPA==null){
						SPA=new Server_ProcessAuto(ST);
					}else{
						SPA.init(ST);
					}
				}else if(SPM==null){
					SPM=new Server_ProcessManual(ST);
				}else{
					SPM.init(ST);
				}
				// The chooser is hidden, not disposed, so init can show it again with its fields
				// intact.
				SPMS.setVisible(false);
			}
		});
		
		JButton bt_exit = new JButton("離開");
		bt_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				SPMS.setVisible(false);
			}
		});
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(98)
					.addComponent(bt_Enter)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(bt_exit)
					.addGap(86))
				.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
					.addContainerGap(22, Short.MAX_VALUE)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addComponent(ra_manual)
						.addComponent(ra_auto))
					.addContainerGap())
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGap(15)
					.addComponent(ra_auto)
					.addGap(18)
					.addComponent(ra_manual)
					.addGap(26)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(bt_Enter)
						.addComponent(bt_exit)))
		);
		contentPane.setLayout(gl_contentPane);
		pack();
		setVisible(true);
		// Centring happens after pack, which has already sized the frame, so the centred position
		// uses the final size.
		setLocationRelativeTo(null);
	}
	/**
	 * 重新設定ST、還原選項並置中顯示
	 * @param _ST
	 */
	public void init(Server_Testing _ST){
		// ST is replaced on every reuse, so the next 確定 passes the newest Server_Testing to the
		// process windows.
		ST=_ST;
		ra_auto.setSelected(true);
		// Deselecting manual after selecting auto leaves the group in the same state as a new
		// window.
		ra_manual.setSelected(false);
		
		setVisible(true);
		setLocationRelativeTo(null);
	}
	
	
}
