/*
 * Swing window where the operator picks question files (.txt) for each typing category before a
 * test, and can pull a newer question bank from a local server. Three maps keyed by the combo-box
 * labels tie each category to a list model of file names shown in the JList, a list of the
 * matching File objects, and a folder name under the working directory. The fields
 * dlm_chooseSubject and al_chooseFileList point at the selected category's pair, and each add or
 * remove touches both at the same index so they stay aligned. The constructor fills the maps,
 * draws random files, builds the widgets, and hands the model map to the next page.
 */
package com.FENVATRA.Server;

import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.util;
import com.FENVATRA.util.utilZip;
import com.FENVATRA.util.util_File;
import com.DALVONIX.serverVerCtrl.SocketCommand;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Socket Server 選擇試題
 */
public class Server_ChooseSubject extends JFrame {
	
	private static final long serialVersionUID = 6551215865628610837L;
	/**
	 * These labels are also the keys of all three maps filled in doMap, so a label added here
	 * needs matching entries there or the lookups made on selection return null.
	 */
	private String [] cbi_itemlist = {"中文看打","中文聽打","英文看打" };
	private JList jls_chooseSubject;
	private JPanel contentPane;
	/**
	 * Points at the File list of the selected category; element i is the file whose name sits at
	 * index i of dlm_chooseSubject.
	 */
	private ArrayList<File> al_chooseFileList = new ArrayList<File>();
	private DefaultListModel dlm_chooseSubject;
	private DefaultListModel dlm_Choose_Chinese_Look = new DefaultListModel();
	private DefaultListModel dlm_Choose_Chinese_Listen = new DefaultListModel();
	private DefaultListModel dlm_Choose_English_Look = new DefaultListModel();
	private DefaultListModel dlm_Choose_English_Listen = new DefaultListModel();

	public ArrayList<File> al_Chinese_Look = new ArrayList<File>();
	public ArrayList<File> al_Chinese_Listen = new ArrayList<File>();
	public ArrayList<File> al_English_Look = new ArrayList<File>();
	public ArrayList<File> al_English_Listen = new ArrayList<File>();
	private Server_ChooseSubject SCS;
	private final ButtonGroup buttonGroup_1 = new ButtonGroup();
	private Server_ChooseSubject_Info SCSI_Main;
	private Server_SelectExam SSE;
	/**
	 * Name models per combo label; this map is what the next page receives.
	 */
	private Map<String, DefaultListModel> map_ChooseSubject = new HashMap<String, DefaultListModel>();
	private Map<String, ArrayList<File>> map_ChooseFile = new HashMap<String, ArrayList<File>>();
	private HashMap<String, String> map_category = new HashMap<String, String>();
	private Server_Info SI_Main;
	/**
	 * Starts at the working directory, but it is replaced by a chooser rooted at the selected
	 * category's folder before the frame is shown and on every combo change.
	 */
	public JFileChooser mfc = new JFileChooser("."+File.separator);
	private JComboBox comboBox;
	
	public Server_ChooseSubject(Server_Info _SI_Main, final Server_SelectExam SSE){
		this.SSE = SSE;
		this.SI_Main = _SI_Main;
	    this.SCS = this;
	    // getRandSubject looks up its models and lists in these maps, so they are filled first.
	    doMap();
	    
	    // Fills the Chinese and English look-typing lists with random picks and leaves the current
	    // pointers on the English pair, which the code after the combo box resets.
	    getRandSubject();
	    contentPane = new JPanel();
	    // Closing this window ends the whole JVM, not only the frame.
	    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    setSize(528, 526);
	    // With no layout manager, each component below is placed by its setBounds pixel box.
	    getContentPane().setLayout(null);
	    
	    JLabel label_3 = new JLabel("說明");
	    label_3.setBounds(6, 6, 492, 15);
	    label_3.setHorizontalAlignment(SwingConstants.CENTER);
	    getContentPane().add(label_3);
	    
	    Box horizontalBox = Box.createHorizontalBox();
	    horizontalBox.setBounds(6, 27, 500, 150);
	    horizontalBox.setMinimumSize(new Dimension(this.getWidth(), 150));
	    getContentPane().add(horizontalBox);
	    
	    JScrollPane scrollPane = new JScrollPane();
	    horizontalBox.add(scrollPane);
	    
	    JTextArea textArea = new JTextArea();
	    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
	    // The timestamp at the end is the moment this frame is built, shown in 12-hour form with
	    // an AM/PM marker.
	    textArea.setText("1.認證測驗前必須設定考試的科目及題組。\r\n" +
	    				 "2.在可以連上網際網路時，新題庫可連線至主辦單位下載 ，只要按[更新題庫] 按鈕即可。  \r\n" +
	    				 "3.每種科目限定為一個題組，請勿規劃兩個(含)以上的題組。 \r\n" +
	    				 "4.中文聽打試題，成績接收器只派送題組題目，聲音檔請先安裝於考試機器中。 \r\n\r\n" +
	    				 "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000最近更新版本下載日期:" + new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a").format(new Date()) + "\r\n");
	    textArea.setBackground(Color.WHITE);
	    textArea.setEditable(false); 
	    scrollPane.setViewportView(textArea);
	 
	    JPanel panel = new JPanel();
	    panel.setBounds(6, 217, 500, 227);
	    getContentPane().add(panel);
	    
	    JButton button_5 = new JButton("清除所有題組");
	    button_5.setBounds(279, 178, 118, 23);
	    button_5.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Walks each category by its combo label and empties its name model and File list
				// from the last index down, so removing index j-1 never shifts an entry not yet
				// visited.
				for(int i=0;i<comboBox.getItemCount();i++){
					al_chooseFileList = (ArrayList<File>) map_ChooseFile.get(comboBox.getItemAt(i));
					dlm_chooseSubject = (DefaultListModel) map_ChooseSubject.get(comboBox.getItemAt(i));
					for (int j= dlm_chooseSubject.size(); j> 0; j--) {
						dlm_chooseSubject.removeElement(dlm_chooseSubject.elementAt(j - 1));
						al_chooseFileList.remove(j-1);
			        }
				}
				
				// The loop left the current pointers on the last category; aim them back at the
				// one on screen.
				al_chooseFileList = (ArrayList<File>) map_ChooseFile.get(comboBox.getSelectedItem());
				dlm_chooseSubject = (DefaultListModel) map_ChooseSubject.get(comboBox.getSelectedItem());
			}
	    });
	    JButton button_8 = new JButton("清除本試題　");
	    button_8.setBounds(279, 145, 118, 23);
	    button_8.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				System.out.println(dlm_chooseSubject.size());
				// Same backward removal as clear-all, limited to the category now selected.
				for (int j= dlm_chooseSubject.getSize(); j> 0; j--) {
					System.out.println(dlm_chooseSubject.size());
					dlm_chooseSubject.removeElement(dlm_chooseSubject.elementAt(j - 1));
					al_chooseFileList.remove(j-1);
					System.out.println(dlm_chooseSubject.size());
		        }
			}
	    });
	    // Built on the model getRandSubject left current; setModel further down swaps in the
	    // selected category's model.
	    jls_chooseSubject = new JList(dlm_chooseSubject);
	    jls_chooseSubject.setBounds(128, 55, 138, 146);
	    jls_chooseSubject.setBorder(new LineBorder(new Color(0, 0, 0)));
	    jls_chooseSubject.addMouseListener(new MouseAdapter() {
	    	@Override
	    	public void mouseClicked(MouseEvent e) {
	    		// Even click counts (2, 4, ...) remove the selected row; the index is read before
	    		// the model changes, so the File list drops the matching entry.
	    		if(e.getClickCount() % 2 == 0 && jls_chooseSubject.getSelectedIndex() >= 0){
	    			
	    			al_chooseFileList.remove(jls_chooseSubject.getSelectedIndex());
	    			dlm_chooseSubject.removeElement(jls_chooseSubject.getSelectedValue());
		        }
	    	}
	    });
	    JButton button_3 = new JButton("　選擇試題　");
	    button_3.setBounds(279, 55, 118, 23);
	    button_3.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent arg0) {
	    		mfc.setMultiSelectionEnabled(true);
	    		// Only an explicit cancel is ignored; approve and error both fall through, and the
	    		// length check covers an empty selection.
	    		if(mfc.showOpenDialog(SCS)==JFileChooser.CANCEL_OPTION){
	    			
	    		}else{
	    			if(mfc.getSelectedFiles() != null && mfc.getSelectedFiles().length > 0){
	    				File[] files = mfc.getSelectedFiles();
	    				for (int i = 0; i < files.length; i++) {
	    					// Names ending in .txt in any case, e.g. A.TXT, are appended to both
	    					// lists together; each other file gets its own notice and is skipped.
	    					if(files[i].getName().toLowerCase().endsWith(".txt")){
	    						dlm_chooseSubject.addElement(files[i].getName());
	    						al_chooseFileList.add(files[i]);
	    					}else{
	    						JOptionPane.showConfirmDialog(SCS, "格式並非試題(.txt)格式", "提示", JOptionPane.OK_CANCEL_OPTION);
	    					}
	    				}
	    			}
	    		}
	    	}
	    });
	    JButton button_4 = new JButton("　取消試題　");
	    button_4.setBounds(279, 87, 118, 23);
	    button_4.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Acts only with a row selected; index and value are both taken from the
				// selection, and the File goes first, before the model change.
				if(jls_chooseSubject.getSelectedValue() != null && !"".equals(jls_chooseSubject.getSelectedValue())){
					System.out.println(" al" + al_chooseFileList.get(jls_chooseSubject.getSelectedIndex()).getName());
					System.out.println(" dl" + jls_chooseSubject.getSelectedValue());
					
					al_chooseFileList.remove(jls_chooseSubject.getSelectedIndex());
					dlm_chooseSubject.removeElement(jls_chooseSubject.getSelectedValue());
				}
			}
	    });
		panel.setLayout(null);
		panel.add(jls_chooseSubject);
		panel.add(button_3);
		panel.add(button_4);
		panel.add(button_8);
		panel.add(button_5);
	    
	      JButton button_2 = new JButton("結束系統");
		    button_2.setBounds(403, 455, 95, 23);
		    getContentPane().add(button_2);
		    
		    JButton button_1 = new JButton("下一頁");
		    button_1.setBounds(116, 456, 81, 23);
		    getContentPane().add(button_1);
		    
		    JButton button = new JButton("上一頁");
		    button.setBounds(16, 455, 81, 23);
		    getContentPane().add(button);
		    
		    JButton button_6 = new JButton("更新題庫");
		    button_6.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					updateSubject();
					
				}
		    });
		    button_6.setBounds(417, 187, 87, 23);
		    getContentPane().add(button_6);
	    
		    button.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					SCS.setVisible(false);
					SSE.setVisible(true);
				}
		    });
		    button_1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					// The info page is built once with the map of all category models, and on
					// later visits refreshed through initial instead of rebuilt.
					if(SCSI_Main == null){
						SCSI_Main = new Server_ChooseSubject_Info(SCS,SSE,map_ChooseSubject);
					}else{
						SCSI_Main.initial(SSE,map_ChooseSubject);
					}
					SCS.setVisible(false);
				}
		    });
		    button_2.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent arg0) {
					if(JOptionPane.showConfirmDialog(SCS, "確定結束軟體?", "提示", JOptionPane.OK_CANCEL_OPTION)== JOptionPane.OK_OPTION){
						// Ends the program with status 3 only after the user confirms.
						System.exit(3);
					}
					
				}
		    });
	    jls_chooseSubject.setModel(dlm_chooseSubject);
	    
		comboBox = new JComboBox(cbi_itemlist);
		comboBox.setBounds(243, 10, 118, 20);
		panel.add(comboBox);
		comboBox.setMaximumRowCount(10);
		
			JLabel label = new JLabel("術科類型科目");
			label.setBounds(139, 13, 94, 15);
			panel.add(label);
		
		comboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Switching category re-roots the chooser at ./ plus the folder from map_category,
				// e.g. ./English_Look_Subject for 英文看打, then repoints the current pair and the
				// JList model.
				mfc = new JFileChooser("."+File.separator+(String)map_category.get(comboBox.getSelectedItem()));
				al_chooseFileList = (ArrayList<File>) map_ChooseFile.get(comboBox.getSelectedItem());
				dlm_chooseSubject = (DefaultListModel) map_ChooseSubject.get(comboBox.getSelectedItem());
				jls_chooseSubject.setModel(dlm_chooseSubject);
			}
		});
		// Start on the first combo item, 中文看打, whose lists getRandSubject has already filled.
		al_chooseFileList = map_ChooseFile.get(comboBox.getSelectedItem());
		dlm_chooseSubject = map_ChooseSubject.get(comboBox.getSelectedItem());
		jls_chooseSubject.setModel(dlm_chooseSubject);
		
		mfc = new JFileChooser("."+File.separator+map_category.get(comboBox.getSelectedItem()));
		System.out.println("."+File.separator+ map_category.get(comboBox.getSelectedItem()));
		
		SCS.setVisible(true);
		this.setLocationRelativeTo(null);
	}
	/**
	 * Links each combo label to its name model, its File list and its folder name; three
	 * categories are mapped.
	 */
	public void doMap(){
		map_ChooseSubject.put("中文看打", dlm_Choose_Chinese_Look);
		map_ChooseSubject.put("中文聽打", dlm_Choose_Chinese_Listen);
		map_ChooseSubject.put("英文看打", dlm_Choose_English_Look);
		map_ChooseFile.put("中文看打", al_Chinese_Look);
		map_ChooseFile.put("中文聽打", al_Chinese_Listen);
		map_ChooseFile.put("英文看打", al_English_Look);
    
		map_category.put("中文看打", "Chinese_Look_Subject");
		map_category.put("中文聽打", "Chinese_Listen_Subject");
		map_category.put("英文看打", "English_Look_Subject");
	}
	public void init() {
	}
	/**
	 * Same multi-select .txt pick as the 選擇試題 button, appending to whichever category is current.
	 */
	public void DefaultSubject(){

		mfc.setMultiSelectionEnabled(true);
		if(mfc.showOpenDialog(SCS)==JFileChooser.CANCEL_OPTION){
			
		}else{
			if(mfc.getSelectedFiles() != null && mfc.getSelectedFiles().length > 0){
				File[] files = mfc.getSelectedFiles();
				for (int i = 0; i < files.length; i++) {
					if(files[i].getName().toLowerCase().endsWith(".txt")){
						dlm_chooseSubject.addElement(files[i].getName());
						al_chooseFileList.add(files[i]);
					}else{
						JOptionPane.showConfirmDialog(SCS, "格式並非試題(.txt)格式", "提示", JOptionPane.OK_CANCEL_OPTION);
					}
				}
			}
		}
	
	}
	/**抽出試題*/
	public void getRandSubject(){
		//抽中文看打
		String st_Subject_Dir = "."+File.separator+map_category.get("中文看打");
		// Draws are added through the current pointers, so they are aimed at this category's pair
		// first.
		al_chooseFileList = (ArrayList<File>) map_ChooseFile.get("中文看打");
		dlm_chooseSubject = (DefaultListModel) map_ChooseSubject.get("中文看打");
		// At most two files per category; with fewer .txt files in the folder the count drops to
		// that number, and a folder with none adds nothing.
		int DefaultSubjectCount = 2;
		File temp = null;
		File rand = null;
		boolean isHave_File = false;
		int txtCount = 0;
		try{
			File fi_chinese_dir = new File(st_Subject_Dir);
			// listFiles returns null when the folder does not exist, which ends in the
			// NullPointerException branch below.
			for (int i = 0; i < fi_chinese_dir.listFiles().length; i++) {
				if( fi_chinese_dir.listFiles()[i].isFile() && fi_chinese_dir.listFiles()[i].getName().toLowerCase().endsWith(".txt")){
					isHave_File = true;
					txtCount++;
				}
			}
			//是否有試題
			if(isHave_File){
				//題庫是否只有n份試題
				if(txtCount<DefaultSubjectCount){
					DefaultSubjectCount=txtCount;
				}
				//預設抽2份試題
				for (int i = 0; i < DefaultSubjectCount; i++) {
					// Redraws while the pick equals the previous one; with at most two picks this
					// keeps them distinct, e.g. a.txt first, then draws repeat until b.txt. The
					// first draw is compared with null, which equals rejects.
					for(rand =Rand_getSubjectFile_getFile(st_Subject_Dir);rand.equals(temp);rand =Rand_getSubjectFile_getFile(st_Subject_Dir)){/**同一份試題*/}
					temp= rand;
					if(temp!=null){
						dlm_chooseSubject.addElement(temp.getName());
						al_chooseFileList.add(temp);
					}
				}
				
			}
		}catch(NullPointerException e){
			// Logs and shows a notice; the English draw below still runs.
			util_log.errorLog(e.toString());
			JOptionPane.showConfirmDialog(SCS, "無法抽取題目-請聯絡相關人員"+e, "提示", JOptionPane.DEFAULT_OPTION);
		}
		//抽英文看打
				  st_Subject_Dir = "."+File.separator+map_category.get("英文看打");
				al_chooseFileList = (ArrayList<File>) map_ChooseFile.get("英文看打");
				dlm_chooseSubject = (DefaultListModel) map_ChooseSubject.get("英文看打");
				DefaultSubjectCount = 2;
				temp = null;
				rand = null;
				isHave_File = false;
				txtCount = 0;
				try{
					File fi_chinese_dir = new File(st_Subject_Dir);
					for (int i = 0; i < fi_chinese_dir.listFiles().length; i++) {
						if( fi_chinese_dir.listFiles()[i].isFile() && fi_chinese_dir.listFiles()[i].getName().toLowerCase().endsWith(".txt")){
							isHave_File = true;
							txtCount++;
						}
					}
					//是否有試題
					if(isHave_File){
						//題庫是否只有n份試題
						if(txtCount<DefaultSubjectCount){
							DefaultSubjectCount=txtCount;
						}
						//預設抽2份試題
						for (int i = 0; i < DefaultSubjectCount; i++) {
							for(rand =Rand_getSubjectFile_getFile(st_Subject_Dir);rand.equals(temp);rand =Rand_getSubjectFile_getFile(st_Subject_Dir)){/**同一份試題*/}
							temp= rand;
							if(temp!=null){
								dlm_chooseSubject.addElement(temp.getName());
								al_chooseFileList.add(temp);
							}
						}
						
					}
				}catch(NullPointerException e){
					util_log.errorLog(e.toString());
					JOptionPane.showConfirmDialog(SCS, "無法抽取題目-請聯絡相關人員"+e, "提示", JOptionPane.DEFAULT_OPTION);
				}
	}
	/**
	 * Takes an index into the folder listing from util.getRandom and recurses until the entry is a
	 * .txt file; the callers count at least one such file before calling.
	 */
	public File Rand_getSubjectFile_getFile(String path){
		File fi_rt = null;
		 File fi_chinese_dir= new File(path);
		 int index = util.getRandom(0, fi_chinese_dir.listFiles().length-1);
		 if(fi_chinese_dir.listFiles()[index].isFile()&& fi_chinese_dir.listFiles()[index].getName().toLowerCase().endsWith(".txt")){
			 fi_rt = fi_chinese_dir.listFiles()[index] ;
		 }else{
			 fi_rt =Rand_getSubjectFile_getFile(path);
		 }
		return fi_rt;
		}
	public void updateSubject(){
		SocketCommand sc;
		// The newest local zip under ./subject, or null if there is none, is the version compared
		// against.
		File fiNowVersion =  getNewestUpdateFile("subject");
		try {
			// Talks to a service on localhost port 6000; a failure to connect goes to the outer
			// catches, which show 無法連接主機.
			Socket cs = new Socket(InetAddress.getByName("localhost"), 6000);	
			try {
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(cs.getOutputStream()));
					// Exchange: send askVersion as UTF and read the newest version name back as
					// UTF; after the user agrees, send updateVersion and read one serialized
					// object.
					sc = SocketCommand.askVersion;
					out.writeUTF(sc.getValue());
					out.flush();
		
					
					// Deserialization accepts only java.io.File; any other class in the stream
					// raises InvalidClassException, which the IOException branch below logs.
					ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(cs.getInputStream())) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!File.class.getName().equals(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "unexpected class in stream");
							}
							return super.resolveClass(desc);
						}
					};
					String feedback = in.readUTF();
					// The reply is matched against the local zip's full name, extension included,
					// so the server must report names in that same form.
					if(fiNowVersion==null || ! feedback.equals(fiNowVersion.getName())){
						int i = JOptionPane.showConfirmDialog(contentPane, "目前最新版本為【"+feedback+"】您是否要更新?", "題庫更新", JOptionPane.YES_NO_OPTION);
						// 0 is YES_OPTION.
						if(i==0){
							System.out.println("更新軟體中..");
							sc = SocketCommand.updateVersion;
							out.writeUTF(sc.getValue());
							out.flush();
							
							File file = null;
							
							// A serialized File carries only a path, so the copy and the unzip
							// read from that path on this machine.
							file = (File) in.readObject();
							
								util_File.Copy(file, new File("subject"+File.separator+file.getName()));
							System.out.println("檔案名稱:"+file.getName());
							utilZip uz = new utilZip();
							uz.unzipFile(file, new File("subject"));
							// Removes the previous newest zip after the new one is unpacked into
							// ./subject.
							if(fiNowVersion!=null){
								fiNowVersion.delete();
							}
							JOptionPane.showConfirmDialog(contentPane, "題庫成功更新至版本【"+feedback+"】", "題庫更新",JOptionPane.YES_NO_OPTION);
							
						}
					  
					}else{
						// Reached only with a local zip whose name equals the reply.
						if(fiNowVersion.getName().equals(feedback)){
						JOptionPane.showConfirmDialog(contentPane, "版本【"+feedback+"】已經是最新版本", "題庫更新",JOptionPane.DEFAULT_OPTION);
					}
					}
					
				} catch (IOException e) {
					// A read or write failure closes the socket here; finally closes it again,
					// which a closed Socket ignores.
					util_log.errorLog(e.toString());
					try {
						cs.close();
						System.out.println("關閉連線");
					} catch (IOException e1) {
						util_log.errorLog(e.toString());
						e1.printStackTrace();
					}
				} catch (ClassNotFoundException e) {
					util_log.errorLog(e.toString());
					e.printStackTrace();
				}finally{
					try {
						cs.close();
					} catch (IOException e) {
						util_log.errorLog(e.toString());
					}
					try {
						// Waits half a second after closing before returning.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						util_log.errorLog(e.toString());
						e.printStackTrace();
					}
				}
		
		
		
		} catch (UnknownHostException e1) {
			util_log.errorLog(e1.toString());
			
			JOptionPane.showConfirmDialog(contentPane, "無法連接主機", "題庫更新", JOptionPane.YES_NO_OPTION);
			e1.printStackTrace();
		} catch (IOException e1) {
			util_log.errorLog(e1.toString());
			JOptionPane.showConfirmDialog(contentPane, "無法連接主機", "題庫更新", JOptionPane.YES_NO_OPTION);
			e1.printStackTrace();
		}
	}
	/**
	 * 從資料夾取得最新更新檔
	 * @param dir 資料夾
	 * @return 最新更新檔
	 */
	 public  File getNewestUpdateFile(String dir){
		    // A missing folder is created and reported as having no update file.
		    File fiDir = new File(dir);
		    if(!fiDir.exists() && !fiDir.isDirectory()){//不存在資料夾
		    	fiDir.mkdirs();
		    	return null;
		    }
		    // Accepts names ending in zip in any case; the dot before it is not checked.
		    File[] fis = fiDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if(file.getName().toLowerCase().endsWith("zip")){
						return true;
					}
					return false;
				}
			});
		    if(fis.length==0){
		    	return null;//目錄下無更新檔
		    }
		    // Base names are sorted as plain strings and the last one wins, e.g. v1 and v2 give
		    // v2, but v10 sorts before v9.
		    String temp[] = new String[fis.length];
		    for (int i = 0; i < fis.length; i++) {
		    	temp[i] =util_File.delExtension(fis[i].getName());
		    }
		    Arrays.sort(temp);
		    // The winner is rebuilt with a lowercase .zip, so it is returned only when a file by
		    // exactly that name exists, and null otherwise.
		    if(new File(dir+File.separator+temp[temp.length-1]+".zip").exists()){
		    return new File(dir+File.separator+temp[temp.length-1]+".zip");
		    }else{
		    	return null;
		    }
		}

}
