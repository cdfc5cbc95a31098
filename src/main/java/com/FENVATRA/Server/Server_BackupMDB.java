/*
 * Small window with three buttons that back up, restore or close over the database file tracked by
 * a util_h2 instance. Backup copies access.fi_save into a Backup folder under the working
 * directory, naming the copy with the current time followed by a name the user types. Restore
 * closes the current connection, points the util_h2 at a chosen .h2.db file, reconnects, and then
 * records that file as fi_save. The constructor shows the frame at once, and init shows it again
 * with another util_h2, so one frame can be reused.
 */
package com.FENVATRA.Server;

import com.FENVATRA.util.FileAccess;
import com.FENVATRA.util.util_h2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;

public class Server_BackupMDB extends JFrame {
	private static final long serialVersionUID = 6823962592614115793L;
	private JPanel contentPane;
	private util_h2 access;
	/**
	 * Holds this frame so that the anonymous listeners can use it as the dialog parent and hide
	 * it.
	 */
	private Server_BackupMDB SBMDB;
	/**
	 * Starts in the same relative Backup folder that backup writes to, so restore opens where the
	 * backups are.
	 */
	private JFileChooser saveDialog = new JFileChooser("Backup");
	/**
	 * Create the frame.
	 */
	public Server_BackupMDB(util_h2 _access) {
		
		SBMDB = this;
		this.access = _access;
		setBounds(100, 100, 152, 189);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		JButton bt_backup = new JButton("備份");
		bt_backup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File fi_dir = new File("Backup");
				// mkdirs creates the folder on first use and changes nothing if the folder already
				// exists.
				fi_dir.mkdirs();
				
				SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyy年MM月dd日HH時mm分ss秒");
				String st_fileName = JOptionPane.showInputDialog(SBMDB, "請輸入備份檔名稱\n備份目錄:成績接收資料夾Backup中", "提示", JOptionPane.INFORMATION_MESSAGE);
				// Cancelling the prompt returns null, which is turned into an empty name so that
				// the backup is named by its timestamp alone.
				if (st_fileName == null)
					st_fileName = "";
				// The timestamp runs from year down to seconds and comes before the typed name, so
				// backups made in different seconds get different names even if the same name is
				// typed.
				st_fileName =sdf_datetime.format(new Date())+st_fileName;
				// The .h2.db suffix matches the check that restore applies, so any backup made
				// here can be chosen for restore.
				FileAccess.Copy(access.fi_save,new File(fi_dir.getPath()+File.separator+st_fileName+".h2.db"));
				JOptionPane.showConfirmDialog(SBMDB, "備份完成","提示",JOptionPane.OK_CANCEL_OPTION);
				SBMDB.setVisible(false);
			}
		});
		

		
		JButton bt_return = new JButton("還原");
		bt_return.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Only cancel is tested here; any other result, such as an error, falls through to
				// the selected-file check.
				if(saveDialog.showOpenDialog(SBMDB)==JFileChooser.CANCEL_OPTION)
				{
					return;
				}
				if(saveDialog.getSelectedFile()!=null)
				{
					// The name is lower-cased first, so a name such as X.H2.DB also passes.
					boolean b_checkAccessType=saveDialog.getSelectedFile().getName().toLowerCase().endsWith(".h2.db");
					if(b_checkAccessType)
					{
						System.out.println(saveDialog.getSelectedFile().getPath());
						// The old connection is closed before the path changes and the reconnect
						// runs; fi_save is set last so that later backups copy the restored file.
						access.closeConnection();
						access.setSavedFilePathAndName(saveDialog.getSelectedFile().getPath());
						access.connetAccessDB();
						access.fi_save = saveDialog.getSelectedFile();
						JOptionPane.showConfirmDialog(SBMDB, "還原完成","提示",JOptionPane.OK_CANCEL_OPTION);
						SBMDB.setVisible(false);
					}
					else
					{
						JOptionPane.showConfirmDialog(SBMDB, "格式並非資料庫(.h2.db)格式","提示",JOptionPane.OK_CANCEL_OPTION);
					}
				}
				else
				{
					JOptionPane.showConfirmDialog(SBMDB, "未選取檔案","提示",JOptionPane.OK_CANCEL_OPTION);
				}
			}
		});
		
		JButton button = new JButton("關閉");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SBMDB.setVisible(false);
			}
		});
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, gl_contentPane.createSequentialGroup()
					.addContainerGap(34, Short.MAX_VALUE)
					.addGroup(gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(button)
						.addComponent(bt_backup)
						.addComponent(bt_return))
					.addGap(32))
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, gl_contentPane.createSequentialGroup()
					.addContainerGap(-1, Short.MAX_VALUE)
					.addComponent(bt_backup)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(bt_return)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(button)
					.addGap(18))
		);
		contentPane.setLayout(gl_contentPane);
		
		pack();
		
		
		// The frame shows as soon as it is built, so callers need not call setVisible themselves.
		SBMDB.setVisible(true);
		SBMDB.setLocationRelativeTo(null);
	}
	
	
	/**
	 * Shows this frame again, centred, and replaces the util_h2 the buttons act on; the listeners
	 * read the access field when clicked, so the new value applies from the next click.
	 */
	public void init(util_h2 _access)
	{
		SBMDB.setVisible(true);
		SBMDB.setLocationRelativeTo(null);
		access = _access;
	}
}
