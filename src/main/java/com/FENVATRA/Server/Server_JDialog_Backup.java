/*
 * Shows a small dialog offering either a backup of the database file or exit from the program.
 * Backup copies the file referenced by access.fi_save into a Backup directory under a name made
 * from the current time plus optional user text. Exit asks for confirmation, closes the database
 * connection and ends the process with status 3. The window's own close control does nothing, so
 * the user leaves the dialog only through its buttons. init swaps in new database and record
 * references and reshows the dialog.
 */
package com.FENVATRA.Server;

import com.FENVATRA.util.FileAccess;
import com.FENVATRA.util.util_h2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Server_JDialog_Backup extends JDialog {

	/**
	 * 離開系統及備份
	 */
	private static final long serialVersionUID = 773868952080017490L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Reference to this dialog for use inside the anonymous listeners.
	 */
	private Server_JDialog_Backup SJB= this;
	private Server_Testing ST;//成績記錄檔
	private util_h2 access;
	/**
	 * Create the dialog.
	 * @param _ST 成績記錄檔ST
	 * @param _access 資料庫
	 */
	public Server_JDialog_Backup(util_h2 _access,Server_Testing _ST){
		ST=_ST;
		access=_access;
		setBounds(100, 100, 185, 168);
		SJB.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JButton bt_backup = new JButton("備份");
		//備份
		bt_backup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File fi_dir=new File("Backup");
				// Relative path, so the folder is created under the working directory; mkdirs does
				// nothing if it already exists.
				fi_dir.mkdirs();
				SimpleDateFormat sdf_datetime=new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒");
				String st_fileName=JOptionPane.showInputDialog(null,"請輸入備份檔名稱\n備份目錄:成績接收資料夾Backup中","提示",JOptionPane.INFORMATION_MESSAGE);
				// Cancelling the input returns null; treating that as empty text gives a file
				// named by the timestamp alone.
				if(st_fileName==null)st_fileName="";				
				// The timestamp comes first, so backups sort by time and repeated names from the
				// user do not collide unless taken in the same second.
				st_fileName=sdf_datetime.format(new Date())+st_fileName;
				FileAccess.Copy(access.fi_save, new File(fi_dir.getPath()+File.separator+st_fileName+".h2.db"));
				// The choice in this confirmation is ignored; both buttons lead to hiding the
				// dialog.
				JOptionPane.showConfirmDialog(SJB , "備份完成", "提示", JOptionPane.OK_CANCEL_OPTION);
				SJB.setVisible(false);
			}
		});
		
		JButton bt_exit = new JButton("離開");
		
		//離開
		bt_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 0 is JOptionPane.OK_OPTION; any other answer just hides the dialog and keeps the
				// program running.
				if(JOptionPane.showConfirmDialog(ST.getParent(), "確定離開軟體?", "提示", JOptionPane.OK_CANCEL_OPTION)==0){//確定
					// Closing the connection before System.exit lets the database finish its
					// writes to the file.
					access.closeConnection();
					System.exit(3);//結束流程
				}
				else{
					SJB.setVisible(false);
				}
			}
		});
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_contentPanel.createSequentialGroup()
					.addContainerGap(26, Short.MAX_VALUE)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(bt_backup)
						.addComponent(bt_exit))
					.addGap(23))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_contentPanel.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(bt_backup)
					.addGap(18)
					.addComponent(bt_exit)
					.addContainerGap())
		);
		contentPanel.setLayout(gl_contentPanel);
		this.pack();
		setLocationRelativeTo(null);// 對齊視窗置中
		this.setVisible(true);
	}

	/**
	 * Replaces both references so a reused dialog acts on the current database and record object
	 * before showing again.
	 */
	public void init(util_h2 _access,Server_Testing _ST) {
		this.ST=_ST;
		this.access=_access;
		this.pack();
		setLocationRelativeTo(null);// 對齊視窗置中
		this.setVisible(true);
	}
}
