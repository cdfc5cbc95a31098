/*
 * Confirmation window that shows exam rules and the chosen test items before testing starts. The
 * constructor builds the layout, fills the text area through initialTextArea, and shows itself;
 * initial later reuses the frame with a new subject map. The back button hides this frame and
 * shows the Server_ChooseSubject passed in. The start button, after an OK confirmation, hides this
 * frame and either creates a Server_Testing on first use or calls init on the one kept in ST with
 * the current map.
 */
package com.FENVATRA.Server;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class Server_ChooseSubject_Info extends JFrame {

	private static final long serialVersionUID = 759008268635093166L;
	private JPanel contentPane;
	private  JTextArea txtrcertiport;
	private Server_ChooseSubject SCS;
	private Server_ChooseSubject_Info SCSI;
	/**
	 * Created on the first start and then kept, so later starts reuse one Server_Testing through
	 * init instead of building another.
	 */
	private Server_Testing ST;
	/**
	 * Keyed by subject label; initialTextArea reads the keys 中文看打, 中文聽打 and 英文看打, each holding a
	 * list model of chosen items.
	 */
	private Map<String, DefaultListModel> map_chooseSubject;
	private Server_SelectExam SSE;

	/**
	 * Create the frame.
	 */
	public Server_ChooseSubject_Info(final Server_ChooseSubject SCS_Main, Server_SelectExam SSE, Map<String, DefaultListModel> _map_chooseSubject) {
		this.SSE=SSE;
		SCSI = this;
		this.SCS=SCS_Main;
		this.map_chooseSubject=_map_chooseSubject;

		// Closing this window from the title bar ends the whole JVM rather than going back to the
		// previous frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		setSize(580, 500);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, BorderLayout.CENTER);
		
		txtrcertiport = new JTextArea();
		// The text is set only here and in initial, so both must call initialTextArea to keep the
		// summary in step with the map.
		txtrcertiport.setText(initialTextArea(map_chooseSubject));
		scrollPane.setViewportView(txtrcertiport);
		
		Component rigidArea_1 = Box.createRigidArea(new Dimension(20, 20));
		contentPane.add(rigidArea_1, BorderLayout.EAST);
		
		Component rigidArea = Box.createRigidArea(new Dimension(20, 20));
		contentPane.add(rigidArea, BorderLayout.WEST);
		
		Box horizontalBox = Box.createHorizontalBox();
		contentPane.add(horizontalBox, BorderLayout.SOUTH);
		
		Box verticalBox = Box.createVerticalBox();
		horizontalBox.add(verticalBox);
		
		Component verticalStrut = Box.createVerticalStrut(40);
		verticalBox.add(verticalStrut);
		
		Box horizontalBox_1 = Box.createHorizontalBox();
		verticalBox.add(horizontalBox_1);
		
		Component rigidArea_2 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_2);
		
		JButton button = new JButton("上一頁");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SCS_Main.setVisible(true);
				SCSI.setVisible(false);
			}
		});
		horizontalBox_1.add(button);
		
		Component glue = Box.createGlue();
		horizontalBox_1.add(glue);
		
		JButton button_2 = new JButton("開始");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(JOptionPane.showConfirmDialog(SCSI, "確定考生已清楚所要的試題\n按下[確定]開始進行認證作業","提示",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
				{
					SCSI.setVisible(false);
					// ST is null only before the first confirmed start.
					if(ST==null)
					{
						ST = new Server_Testing(map_chooseSubject, SCS_Main, SSE);
					}
					else
					{
						// init receives the current map field, which initial may have replaced
						// since the first start.
						ST.init(map_chooseSubject);
					}
				}
			}
		});
		horizontalBox_1.add(button_2);
		
		Component rigidArea_3 = Box.createRigidArea(new Dimension(20, 20));
		horizontalBox_1.add(rigidArea_3);
		
		Component verticalStrut_1 = Box.createVerticalStrut(25);
		contentPane.add(verticalStrut_1, BorderLayout.NORTH);
		setLocationRelativeTo(null);
		setVisible(true);
	}
	/**
	 * Builds the rules header, then one line per subject listing its items. Each item is followed
	 * by a space and each later item is preceded by a comma, so items A and B give "A ,B ". An
	 * empty model leaves only the label. A missing key makes get return null, so the size call
	 * throws NullPointerException.
	 */
	public String initialTextArea(Map<String, DefaultListModel> _map_chooseSubject)
	{
		StringBuffer sb_Textarea=new StringBuffer("認證考試規定：\r\n"
				+ "1. 考生必須依科目正確的選取下列題目作答。\r\n"
				+ "2. 請監考老師將所要使用之考試的題目，公佈於黑板、白板或其他方式告知。\r\n"
				+ "3. 未經監考老師同意，任意變更題目作答，成績不予承認。\r\n");
		sb_Textarea.append("-----------------------------------------------------------------\n");
		sb_Textarea.append("中文看打：");
		for(int i=0;i<_map_chooseSubject.get("中文看打").size();i++)
		{
			if(i>0)
			{
				sb_Textarea.append(",");
			}
			sb_Textarea.append(_map_chooseSubject.get("中文看打").getElementAt(i)+" ");
		}
		sb_Textarea.append("\n\n");
		sb_Textarea.append("中文聽打：");
		for(int i=0;i<_map_chooseSubject.get("中文聽打").size();i++)
		{
			if(i>0)
			{
				sb_Textarea.append(",");
			}
			sb_Textarea.append(_map_chooseSubject.get("中文聽打").getElementAt(i)+" ");
		}
		sb_Textarea.append("\n\n");
		// Only these three subjects are listed; any other key in the map is ignored here.
		sb_Textarea.append("英文看打：");
		for(int i=0;i<_map_chooseSubject.get("英文看打").size();i++)
		{
			if(i>0)
			{
				sb_Textarea.append(",");
			}
			sb_Textarea.append(_map_chooseSubject.get("英文看打").getElementAt(i)+" ");
		}
		sb_Textarea.append("\n\n");
		sb_Textarea.append("-----------------------------------------------------------------\n");
		return sb_Textarea.toString();
}
	/**
	 * Reuses this frame: swaps in the new map, shows and centres the frame, and rebuilds the text.
	 * The SSE argument is not stored, so a Server_Testing created later still gets the SSE given
	 * to the constructor.
	 */
	public void initial(Server_SelectExam SSE, Map<String, DefaultListModel> _map_chooseSubject)
	{
		map_chooseSubject=_map_chooseSubject;
		SCSI.setVisible(true);
		setLocationRelativeTo(null);
		// Rebuilt after the map swap so that the text shows the new selection rather than the old
		// one.
		txtrcertiport.setText(initialTextArea(map_chooseSubject));
	}
}
