/*
 * Runs a Swing control panel for an update server. The user picks a folder, whose last .zip by
 * sorted name becomes fiUpdate, or picks a .zip directly. Start runs raServerSocket on a new
 * thread that listens on port 6000 and starts one raClientSocket thread per connection. Each
 * client thread answers with fiUpdate's name or the File object itself until the client
 * disconnects. btStart's disabled state is the run flag the accept loop checks, and Stop closes
 * the ServerSocket to end it.
 */
package com.DALVONIX.serverVerCtrl;

import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util_File;
import com.DALVONIX.common.CollectionPath;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class UploadDeamon extends JFrame {

	private static final long serialVersionUID = 2531349879465942194L;
	private JPanel contentPane;
	private JTextField txVerCtrl;
	private JButton btVersion;
	/**
	 * Both choosers open at CollectionPath's base folder, which is read once when the frame is
	 * built.
	 */
	private JFileChooser fcSelect=new JFileChooser(CollectionPath.getVerCtrl());
	private JFileChooser fcVersion=new JFileChooser(CollectionPath.getVerCtrl());
	/**
	 * The file served to clients; it is null until one is chosen, and Start refuses to run while
	 * it is null.
	 */
	private File fiUpdate;
	private JLabel lbStatus;
	private JButton btStop;
	private JButton btStart;
	private JButton button;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					try {
				        // If the system look and feel can't be set, the exception is swallowed and
				        // the default one stays.
				        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				        util_log.OutputLog(UIManager.getSystemLookAndFeelClassName());
				    } catch(UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
				    	;
				    }
					UploadDeamon frame = new UploadDeamon();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public UploadDeamon() {
		setTitle("版本更新控制器");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 392, 257);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "\u6307\u5B9A\u6A94\u6848\u8DEF\u5F91", TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.setBounds(22, 10, 333, 159);
		contentPane.add(panel);
		panel.setLayout(null);
		
		button = new JButton("選擇");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				//使用者指定資料夾路徑
				fcSelect.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if(fcSelect.showOpenDialog(contentPane)==JFileChooser.APPROVE_OPTION){
					txVerCtrl.setText(fcSelect.getSelectedFile().getPath());
					// Choosing a folder immediately recomputes fiUpdate, and a null result clears
					// the button text.
					fiUpdate = getNewestUpdateFile(txVerCtrl.getText());
					btVersion.setText(fiUpdate==null?"":fiUpdate.getName());
				}
			}
		});
		button.setBounds(248, 22, 64, 23);
		panel.add(button);
		
		txVerCtrl = new JTextField();
		txVerCtrl.setBounds(10, 23, 228, 21);
		panel.add(txVerCtrl);
		txVerCtrl.setColumns(10);
		
		JLabel label = new JLabel("目前提供更新版本：");
		label.setHorizontalAlignment(JLabel.RIGHT);
		label.setBounds(10, 80, 117, 15);
		panel.add(label);
		
		btVersion = new JButton("");
		btVersion.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fcVersion.setFileSelectionMode(JFileChooser.FILES_ONLY);
				if(fcVersion.showOpenDialog(contentPane)==JFileChooser.APPROVE_OPTION){
					File temp = fcVersion.getSelectedFile();
					// Only the name suffix is checked, ignoring case: "V2.ZIP" passes, while
					// "v2.rar" shows a notice and keeps the previous fiUpdate.
					if(!temp.getName().toLowerCase().endsWith(".zip")){
						JOptionPane.showConfirmDialog(contentPane, "並非.zip檔", "提示", JOptionPane.DEFAULT_OPTION);
						return;
					}
					fiUpdate = temp;
					btVersion.setText(fiUpdate==null?"":fiUpdate.getName());
				}
			}
		});
		btVersion.setBounds(137, 76, 175, 23);
		panel.add(btVersion);
		
		JLabel label_1 = new JLabel("目前狀態：");
		label_1.setHorizontalAlignment(JLabel.RIGHT);
		label_1.setBounds(10, 117, 117, 15);
		panel.add(label_1);
		
		lbStatus = new JLabel("");
		lbStatus.setBounds(137, 117, 74, 15);
		panel.add(lbStatus);
		
		btStart = new JButton("啟動");
		btStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if(fiUpdate==null){
					JOptionPane.showConfirmDialog(contentPane, "請先指定提供更新檔案", "提示", JOptionPane.DEFAULT_OPTION);
					return;
				}
				lbStatus.setText("啟動中");
				// The accept loop keeps running only while btStart is disabled, so this must
				// happen before the thread starts or the loop would exit at once.
				btStart.setEnabled(false);
				btStop.setEnabled(true);
				// These calls flip the three input controls, and Stop flips them back. This works
				// because each button enables only the other, so the two handlers alternate.
				btVersion.setEnabled(!btVersion.isEnabled());
				txVerCtrl.setEnabled(!txVerCtrl.isEnabled());
				button.setEnabled(!button.isEnabled());
				new Thread(raServerSocket).start();
			}
		});
		btStart.setBounds(105, 179, 64, 23);
		contentPane.add(btStart);
		
		btStop = new JButton("停止");
		btStop.setEnabled(false);
		btStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				lbStatus.setText("停止");
				btStart.setEnabled(true);
				btStop.setEnabled(false);
				btVersion.setEnabled(!btVersion.isEnabled());
				txVerCtrl.setEnabled(!txVerCtrl.isEnabled());
				button.setEnabled(!button.isEnabled());
				// 關閉更新伺服器，結束等待中的連線
				try {
					// Closing the socket makes a blocked accept throw, so the loop rechecks
					// btStart, now enabled, and ends.
					if(server!=null)
						server.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Clearing server lets the next Start open a new ServerSocket, since run creates
				// one only when server is null.
				server=null;
			}
		});
		btStop.setBounds(208, 179, 64, 23);
		contentPane.add(btStop);
	}
	
	/**
	 * 找尋最新提供檔案
	 * @param dir 路徑檔案
	 * @return 最新檔案
	 */
	public File getNewestUpdateFile(String dir){
		File fiDir =  new File(dir);
		// Shows a notice and returns null when nothing exists at the given path.
		if(!fiDir.exists()&&!fiDir.isDirectory()){
			JOptionPane.showConfirmDialog(contentPane, fiDir.getPath()+"路徑不存在", "提示", JOptionPane.DEFAULT_OPTION);
			return null;
		}
		//找尋類型為zip的檔案
		File[] fis = fiDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// The suffix is tested as "zip" without the dot, so a name like "backupzip"
				// matches as well.
				if(file.getName().toLowerCase().endsWith("zip")){
					return true;
				}
				return false;
			}
		});
		if(fis.length==0){
			JOptionPane.showConfirmDialog(contentPane, fiDir.getPath()+"路徑中無版本檔案(.zip)", "提示", JOptionPane.DEFAULT_OPTION);
			return null;
		}
		//取得檔案名稱(去副名)
		String[] temp = new String[fis.length];
		for(int i = 0;i<fis.length;i++){
			temp[i]=util_File.delExtension(fis[i].getName());
		}
		//排序
		Arrays.sort(temp);
		//若無版本相關資訊 回傳null
		return new File(dir+File.separator+temp[temp.length-1]+".zip").exists()?
		new File(dir+File.separator+temp[temp.length-1]+".zip"):null;
	}
	
	/**
	 * Shared by the accept thread and the Stop button; it is null whenever no server is listening.
	 */
	private ServerSocket server;//更新伺服器
	/**
	 * Server連線Thread
	 */
	Runnable raServerSocket = new Runnable() {
		@Override
		public void run() {
			if(server==null)
				try {
					server = new ServerSocket(6000);
				} catch (final IOException e) {
					e.printStackTrace();
					// 無法開啟6000埠：回到停止狀態並告知
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							btStop.doClick();
							JOptionPane.showConfirmDialog(contentPane, "更新伺服器無法啟動："+e.getMessage(), "錯誤", JOptionPane.DEFAULT_OPTION);
						}
					});
					return;
				}
			// An accept failure, including the one caused by Stop closing the socket, is printed
			// and the condition is checked again.
			while(!btStart.isEnabled()){
				try {
					Socket client = server.accept();
					// Each connection gets its own thread, so several clients can be served at the
					// same time.
					new raClientSocket(client).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.out.println("結束");
		}
	};
	
	/**
	 * Client連線Thread
	 */
	class raClientSocket extends Thread{
		Socket client;
		public raClientSocket(Socket client) {
			this.client=client;
		}
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
				
				// The ObjectOutputStream constructor writes its stream header into the buffer, and
				// the header reaches the client with the first flush.
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(client.getOutputStream()));
				while(!client.isClosed()){
					System.out.println("重新等待指令");
					//读入Client端发送来的数据流
					String command = in.readUTF();
					//版本詢問指令
					if(SocketCommand.askVersion.getValue().equals(command)){
						System.out.println("詢問目前最新更新檔"+fiUpdate.getName());
						out.writeUTF(fiUpdate.getName());
						out.flush();
					}
					//版本更新指令
					else if(SocketCommand.updateVersion.getValue().equals(command)){
						System.out.println("下載目前最新更新檔案");
						// Serializes the File object, which is its path, not the bytes of the
						// file.
						out.writeObject(fiUpdate);
						out.flush();
					}
					//解除連接指令
					else if(SocketCommand.disconnect.getValue().equals(command)){
						System.out.println("離開");
						// Closing the socket makes the while condition false, which ends this
						// thread after this pass.
						client.close();
						out.flush();
					}else{
						System.out.println("傳送\n\n");
					}
				}
			} catch(IOException e){
				try {
					client.close();
					System.out.println("關閉連線");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} 
	}

	public JLabel getLbStatus() {
		return lbStatus;
	}

	/**
	 * Returns the Stop button.
	 */
	public JButton getButton_4() {
		return btStop;
	}

	/**
	 * Returns the Start button.
	 */
	public JButton getButton_3() {
		return btStart;
	}

	public JTextField getTxVerCtrl() {
		return txVerCtrl;
	}

	public JButton getButton() {
		return button;
	}

	public JButton getBtVersion() {
		return btVersion;
	}
}
