/*
 * Builds a versioned snapshot folder from an Excel workbook of subjects and question banks. A
 * Swing frame collects the workbook path and an optional image folder, and its import button
 * starts a background thread that picks a free version folder, copies the images in, creates an H2
 * database there and fills it from the sheets. The subject sheet must be read first, because it
 * fills the code-to-id maps and the code list that the per-subject sheets and the quota sheet look
 * up. Row ids come from in-memory counters, not from the database. Afterwards the folder is
 * zipped, an HTML preview is written and opened, and init resets the shared state for the next
 * run.
 */
package com.DALVONIX.serverVerCtrl;

import com.FENVATRA.util.logWriter.util_log;
import com.FENVATRA.util.utilZip;
import com.FENVATRA.util.util_File;
import com.FENVATRA.util.util_h2;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * 匯入考科、單元與題庫的Excel檔及圖片資料夾，輸出一個版本快照資料夾
 * 
 * 產出檔案
 * 	-H2資料庫 subject.h2.db
 * 	-預覽用的 PreViewHtml.html
 * 	-整個版本資料夾的zip檔
 * */
public class ImportSubject extends JFrame {

	private static final long serialVersionUID = 4474395241243928358L;
	/**
	 * Holds the frame itself so the anonymous Runnable in the import button can disable and
	 * re-enable the window.
	 */
	private ImportSubject self;

	private JPanel contentPane;
	private JTextField txExcel;
	private JTextField txImage;
	private JProgressBar progressBar;
	private JFileChooser jfcExcel = new JFileChooser("." + File.separator);
	private JFileChooser jfcImage = new JFileChooser("." + File.separator);
	/**
	 * Trimmed subject codes in the order they were first accepted; the import loop walks this list
	 * to find one question sheet per subject.
	 */
	private ArrayList<String> lsSubjectCode = new ArrayList<String>();

	/**
	 * Maps a trimmed subject code to the si_id written for it; a code seen twice keeps its first
	 * id.
	 */
	private HashMap<String, Integer> hmSubject = new HashMap<String, Integer>();

	/**
	 * Key is si_id + "_" + chapter name, so the same chapter name under two subjects gets two
	 * ci_id values.
	 */
	private HashMap<String, Integer> hmChapter = new HashMap<String, Integer>();

	/**
	 * Key is si_id + "_" + group name; a blank group name maps si_id + "_" to 0 and writes no
	 * group row.
	 */
	private HashMap<String, Integer> hmGroup = new HashMap<String, Integer>();

	/**
	 * Filled by doPreView from subject_info (si_id to name) and used to lay out one section per
	 * subject.
	 */
	private HashMap<Integer, String> hmSubjectTemp = new HashMap<Integer, String>();

	/**
	 * Each counter is the id the next insert into its table will use; all start at 1 and init sets
	 * them back to 1 so a fresh database restarts its numbering.
	 */
	private int indexSubject = 1;
	private int indexChapter = 1;
	private int indexGroup = 1;
	private int indexQuestion = 1;
	private int indexSelection = 1;

	private SimpleDateFormat sdfyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Base version folder under verCtrl named by today's date; checkVersion adds a numeric suffix
	 * step when it already exists.
	 */
	private String DefualtVerDir = "verCtrl" + File.separator + sdfyyyyMMdd.format(new Date());
	/**
	 * Actual version folder chosen for the current import; doPreView also reads it to place the
	 * HTML file and rewrite relative paths.
	 */
	private String stVerDir;
	/**
	 * Formats the version step with two decimals, so a folder name parsed as 5 plus 0.01 becomes
	 * "5.01".
	 */
	private DecimalFormat df = new DecimalFormat("##.00");
	private JTextArea txError;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {

					try {
						// A failure to apply the system look and feel is ignored, and the frame
						// opens with the default one.
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
						util_log.OutputLog(UIManager.getSystemLookAndFeelClassName());
					} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
						;
					}
					
					ImportSubject frame = new ImportSubject();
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
	public ImportSubject() {
		this.self = this;
		setTitle("職種匯入");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 500, 498);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		JLabel lblexcel = new JLabel("職種(Excel)：");
		lblexcel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblexcel.setBounds(33, 43, 87, 15);
		contentPane.add(lblexcel);

		txExcel = new JTextField();
		txExcel.setBounds(130, 37, 233, 21);
		contentPane.add(txExcel);
		txExcel.setColumns(10);

		JButton button = new JButton("選擇");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (jfcExcel.showOpenDialog(contentPane) == JFileChooser.APPROVE_OPTION) {
					txExcel.setText(jfcExcel.getSelectedFile().getPath());
				}
			}
		});
		button.setBounds(373, 36, 87, 23);
		contentPane.add(button);

		JLabel label = new JLabel("圖片資料夾：");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setBounds(35, 86, 87, 15);
		contentPane.add(label);

		txImage = new JTextField();
		txImage.setColumns(10);
		txImage.setBounds(130, 80, 233, 21);
		contentPane.add(txImage);

		JButton button_1 = new JButton("選擇");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The image chooser is restricted to folders, because the whole directory is
				// copied into the version folder.
				jfcImage.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (jfcImage.showOpenDialog(contentPane) == JFileChooser.APPROVE_OPTION) {
					txImage.setText(jfcImage.getSelectedFile().getPath());
				}
			}
		});
		button_1.setBounds(373, 79, 87, 23);
		contentPane.add(button_1);

		JButton button_2 = new JButton("開始匯入");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// The import runs on a new thread so the frame is not blocked while the workbook
				// is read; the frame is disabled until the run ends.
				new Thread(new Runnable() {
					@Override
					public void run() {
						txError.setText("");
						self.setEnabled(false);

						// 取得這次的版本資料夾
						stVerDir = checkVersion(DefualtVerDir);
						// 複製圖片資料夾
						if (!"".equals(txImage.getText())) {
							// Images go straight into the version folder, next to the database
							// file, which is where doPreView points relative "./" paths.
							util_File.copyDirectory(new File(txImage.getText()), new File(stVerDir));
						}
						// 建立H2資料庫
						util_h2 db = util_h2.getInstance();
						// The database file lives inside the version folder, so the zip made later
						// includes it.
						db.setSavedFilePathAndName(stVerDir + File.separator + "subject.h2.db");
						// A blank subject database is laid down first and then connected, so every
						// insert below goes into a fresh file.
						db.copyBlankMdbFileForSubject();
						db.connetAccessDB();

						FileInputStream is = null;
						Workbook wb = null;
						boolean imported = false;
						// The imported flag turns true only if the flow reaches the end of this
						// block; any caught exception leaves it false and produces the
						// read-failure message below.
						try {
							File fi = new File(txExcel.getText());
							is = new FileInputStream(fi);
							wb = Workbook.getWorkbook(is);

							// 必須要有科目工作表
							if (wb.getSheet("科目") == null) {
								// Without the subject sheet no ids exist for the other sheets, so
								// the run stops here; the finally block still closes the workbook
								// and stream.
								txError.setText(txError.getText() + "無科目工作表");
								self.setEnabled(true);
								db.closeConnection();
								return;
							}
							// 匯入科目
							importSubject(wb.getSheet("科目"), db);

							// 匯入單元題庫
							for (int i = 0; i < lsSubjectCode.size(); i++) {
								// The bar is set to 50 before each sheet and to 50 plus its share
								// after it; with 4 codes, the sheet at index 3 ends at 50*3/4+50 =
								// 87.
								progressBar.setValue(50);
								// 沒有該科目代碼的工作表就報錯略過
								if (wb.getSheet(lsSubjectCode.get(i).trim()) == null) {
									txError.setText(txError.getText() + "無" + lsSubjectCode.get(i).trim() + "工作表");
									continue;
								}
								importSubjectContent(wb.getSheet(lsSubjectCode.get(i).trim()), db);
								progressBar.setValue((int) (50 * i / (float) lsSubjectCode.size()) + 50);
							}

							// 匯入出題配置
							importConfiguration(wb.getSheet("出題配置"), db);

							// The bar is shown full and then cleared at once so it starts empty on
							// the next run.
							progressBar.setValue(100);
							progressBar.setValue(0);
							imported = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (BiffException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (wb != null) {
								wb.close();
							}
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The connection is closed before the folder is zipped, and the zip is
						// made only after a successful read.
						db.closeConnection();
						if (!imported) {
							txError.setText(txError.getText() + "Excel讀取失敗\n");
							self.setEnabled(true);
							return;
						}
						new utilZip().makeZip(new File(stVerDir), new File(stVerDir + ".zip"));

						self.setEnabled(true);
						// A second connection reads back the data just written to build the
						// preview.
						db.connetAccessDB();
						doPreView(db);

						JOptionPane.showConfirmDialog(contentPane, "匯入完成", "提示", JOptionPane.DEFAULT_OPTION);

						db.closeConnection();
						
						//初始化
						init();
					}
				}).start();

			}
		});
		button_2.setBounds(122, 127, 99, 34);
		contentPane.add(button_2);

		JButton button_3 = new JButton("離開");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				System.exit(0);
			}
		});
		button_3.setBounds(264, 127, 99, 34);
		contentPane.add(button_3);

		progressBar = new JProgressBar();
		progressBar.setBounds(10, 435, 464, 15);
		progressBar.setStringPainted(true);
		contentPane.add(progressBar);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 214, 464, 211);
		contentPane.add(scrollPane);

		txError = new JTextArea();
		scrollPane.setViewportView(txError);

		JLabel label_1 = new JLabel("錯誤訊息");
		label_1.setHorizontalAlignment(SwingConstants.CENTER);
		scrollPane.setColumnHeaderView(label_1);
	}

	/**
	 * Reads subject rows into subject_info and registers each code for the later steps. Row 1 is a
	 * header; each later row must hold at least nine cells in fixed order: name, code, exam time,
	 * true/false score, single-choice score, multiple-choice score, pass score, group flag, random
	 * flag. A short row raises ArrayIndexOutOfBoundsException and a non-numeric number raises
	 * NumberFormatException from saveSubject; both are logged and the row is skipped. Error
	 * messages count rows from 1, so the loop index i shows as i + 1.
	 */
	public void importSubject(Sheet st, util_h2 db) {
		txError.setText(txError.getText() + st.getName() + "↓\n");
		// 匯入科目
		progressBar.setValue(0);
		int intRows = st.getRows();
		// 略過第一列，從第2列開始讀取
		for (int i = 1; i < intRows; i++) {
			Cell[] cell = st.getRow(i);
			try {

				String stName = cell[0].getContents();
				String stCode = cell[1].getContents();
				String stExamTime = cell[2].getContents();
				String stNonScore = cell[3].getContents();
				String stSelectionScore = cell[4].getContents();
				String stCheckScore = cell[5].getContents();
				String stPassScore = cell[6].getContents();
				// The two flag cells become "1" only for the exact text 是; any other text,
				// including blank, becomes "0".
				String stIsGroup = "是".equals(cell[7].getContents()) ? "1" : "0";
				String stIsRandom = "是".equals(cell[8].getContents()) ? "1" : "0";

				// 檢查科目名稱
				if (stName == null || "".equals(stName)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 科目名稱錯誤" + "\n");
					continue;
				}

				// 檢查科目代碼
				if (stCode == null || "".equals(stCode)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 科目代碼錯誤" + "\n");
					continue;
				}

				// 檢查測驗時間
				if (stExamTime == null || "".equals(stExamTime)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 測驗時間錯誤" + "\n");
					continue;
				}

				// 檢查是非配分
				if (stNonScore == null || "".equals(stNonScore)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 是非配分錯誤" + "\n");
					continue;
				}

				// 檢查選擇題配分
				if (stSelectionScore == null || "".equals(stSelectionScore)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 選擇題配分錯誤" + "\n");
					continue;
				}

				// 檢查複選題配分
				if (stCheckScore == null || "".equals(stCheckScore)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 複選題配分錯誤" + "\n");
					continue;
				}

				// 檢查通過分數
				if (stPassScore == null || "".equals(stPassScore)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 通過分數錯誤" + "\n");
					continue;
				}

				// 檢查群組考科
				if (stIsGroup == null || "".equals(stIsGroup)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 是否為群組考科錯誤" + "\n");
					continue;
				}
				// 檢查亂數考科
				if (stIsRandom == null || "".equals(stIsRandom)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 是否為亂數考科錯誤" + "\n");
					continue;
				}

				// 建立空白科目，並將編號紀錄
				stName = stName.trim();
				stCode = stCode.trim();

				saveSubject(db, stName, stCode, stExamTime, stNonScore, stSelectionScore, stCheckScore, stPassScore,
						stIsGroup, stIsRandom);
				// Subject rows fill the first half of the bar; row index 10 of 11 rows gives
				// 50*10/11 = 45.
				progressBar.setValue((int) (50 * i / (float) intRows));
			} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
				txError.setText(txError.getText() + "第" + (i + 1) + "行 - 發生例外，請查詢ErrorLog\n");
				util_log.errorLog("科目匯入" + e);
				continue;
			}
		}
	}

	/**
	 * Writes the chapters, groups, questions and options of one subject sheet, whose name must be
	 * a code already in hmSubject. Row 1 is a header; data rows need at least 12 cells: chapter,
	 * group, level, type, content, six option cells and the answer. Shorter rows are skipped with
	 * no message. A row that fails a check is reported and skipped before any insert, so no
	 * counter moves for it.
	 */
	public void importSubjectContent(Sheet st, util_h2 db) {
		// 產生新考科的工作表描述
		txError.setText(txError.getText() + "\n\n" + st.getName() + "↓\n");

		// 取得科目編號
		int si_id = hmSubject.get(st.getName());

		int intRows = st.getRows();
		// 略過第一列，從第2列開始讀取
		for (int i = 1; i < intRows; i++) {
			try {
				ArrayList<String> lsSelection = new ArrayList<String>();
				Cell[] cell = st.getRow(i);

				if (cell.length < 12) {
					continue;
				}

				String stChapter = cell[0].getContents();
				String stGroup = cell[1].getContents();
				String stLeval = cell[2].getContents();
				int intType = getType(cell[3].getContents());
				// Single quotes in the content become double quotes because saveQuestion places
				// the text inside a single-quoted SQL literal.
				String stContent = cell[4].getContents().replace("'", "\"");

				// 把所有選項放到ArrayList中
				lsSelection.add(cell[5].getContents());
				lsSelection.add(cell[6].getContents());
				lsSelection.add(cell[7].getContents());
				lsSelection.add(cell[8].getContents());
				lsSelection.add(cell[9].getContents());
				lsSelection.add(cell[10].getContents());
				String stAnswer = cell[11].getContents();

				System.out.println("答案:【" + (i + 1) + "行" + stAnswer + "】");

				// 檢查章節
				if (stChapter == null || "".equals(stChapter)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 章節錯誤" + "\n");
					continue;
				}

				// 檢查等級
				if (stLeval == null || "".equals(stLeval)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 等級錯誤" + "\n");
					continue;
				}
				try {
					// The level must be numeric; for example " 3 " becomes "3", and text such as
					// "高" is reported as a level error.
					stLeval = toSqlNumber(stLeval);
				} catch (NumberFormatException e) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 等級錯誤" + "\n");
					continue;
				}

				// 檢查型態
				if (intType == -1 || "".equals(intType)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 型態錯誤" + "\n");
					continue;
				}

				// 檢查答案
				if (stAnswer == null || "".equals(stAnswer.trim())) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 答案錯誤" + "\n");
					continue;
				}

				stChapter = stChapter.trim();
				stGroup = stGroup.trim();

				// 紀錄章節資訊
				this.saveCapter(db, si_id, stChapter);
				// 紀錄群組資訊
				this.saveGroup(db, si_id, stGroup);

				// 紀錄選項資訊
				for (int j = 0; j < lsSelection.size(); j++) {
					if (lsSelection.get(j) == null || "".equals(lsSelection.get(j))) {
						continue;
					}

					this.saveSelection(db, this.indexQuestion, lsSelection.get(j).replace("'", "\""), stAnswer,
							j + 1);
				}

				// 紀錄題目資訊
				this.saveQuestion(db, si_id, hmChapter.get(si_id + "_" + stChapter), hmGroup.get(si_id + "_" + stGroup), stLeval,
						intType, stContent);
			} catch (ArrayIndexOutOfBoundsException e) {
				txError.setText(txError.getText() + "第" + (i + 1) + "行 - 例外錯誤" + "\n");
				util_log.errorLog(e.toString());
			}
		}
	}

	/**
	 * 匯入出題配置 欄位順序固定 1.科目代碼 2.章節 3.題數
	 * */
	public void importConfiguration(Sheet st, util_h2 db) {

		txError.setText(txError.getText() + "\n\n出題配置↓\n");
		if (st == null) {
			txError.setText(txError.getText() + "無出題配置檔");
			return;
		}

		int intRows = st.getRows();
		// 略過第一列，從第2列開始讀取
		for (int i = 1; i < intRows; i++) {
			try {
				Cell[] cell = st.getRow(i);
				String stRci_si_id = Objects.toString(hmSubject.get(cell[0].getContents().trim()), "");
				String stRci_ci_id = Objects.toString(hmChapter.get(stRci_si_id + "_" + cell[1].getContents().trim()), "");
				String stRci_quota = cell[2].getContents();
				if (stRci_quota != null && !"".equals(stRci_quota)) {
					stRci_quota = toSqlNumber(stRci_quota);
				}

				// 檢查科目代碼
				if (stRci_si_id == null || "".equals(stRci_si_id)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 科目代碼錯誤" + "\n");
					continue;
				}

				// 檢查章節
				if (stRci_ci_id == null || "".equals(stRci_ci_id)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 章節錯誤" + "\n");
					continue;
				}

				// 檢查題數
				if (stRci_quota == null || "".equals(stRci_quota)) {
					txError.setText(txError.getText() + "第" + (i + 1) + "行 - 題數錯誤" + "\n");
					continue;
				}

				db.Update("insert into `rand_config_info`(`rci_si_id`,`rci_ci_id`,`rci_quota`,`rci_deleted`,`rci_create_time`) values("
						+ stRci_si_id + "," + stRci_ci_id + "," + stRci_quota + "," + "0" + ",'"
						+ sdfDateTime.format(new Date()) + "')");
			} catch (Exception e) {
				txError.setText(txError.getText() + "第" + (i + 1) + "行錯誤" + "\n");
				e.printStackTrace();
			}
		}
	}

	// 檢查版本資料夾是否存在，存在就遞迴改用下一個版本號
	public String checkVersion(String dir) {
		String rt = dir;
		File Temp = new File(dir);
		System.out.println("  資料夾路徑" + dir + "是否存在:" + Temp.exists());
		if (Temp.exists()) {
			// 父層資料夾+自己名字+0.01
			return checkVersion(Temp.getParent() + File.separator + df.format(Double.parseDouble(Temp.getName()) + 0.01));
		} else {
			System.out.println(" 版本名稱:" + rt);
			return rt;
		}
	}

	/** inser into `subject_info` */
	public void saveSubject(util_h2 db, String stName, String stCode, String stExamTime, String stNonScore,
			String stSelectionScore, String stCheckScore, String stPassScore, String stIsGroup, String stIsRandom) {
		// 必需要沒匯入才需要塞資料
		if (!hmSubject.containsKey(stCode)) {

			stExamTime = toSqlNumber(stExamTime);
			stNonScore = toSqlNumber(stNonScore);
			stSelectionScore = toSqlNumber(stSelectionScore);
			stCheckScore = toSqlNumber(stCheckScore);
			stPassScore = toSqlNumber(stPassScore);
			stIsGroup = toSqlNumber(stIsGroup);
			stIsRandom = toSqlNumber(stIsRandom);

			// The id is stored before the insert, and the counter only moves after Update, so the
			// map and the written si_id agree.
			hmSubject.put(stCode, this.indexSubject);

			// 紀錄代碼，等下才可以寫入題庫
			lsSubjectCode.add(stCode);

			// 寫入資料
			StringBuffer sql = new StringBuffer();
			sql.append(
					"INSERT INTO `subject_info`(`si_id`,`si_name`,`si_code`,`si_exam_time`,`si_non_score`,`si_selection_score`,");
			sql.append("`si_check_score`,`si_pass_score`,`si_group`,`si_random`,`si_create_time`,`si_deleted`) values(");
			sql.append(this.indexSubject + ",");
			sql.append("'" + stName.replace("'", "''") + "'" + ",");
			sql.append("'" + stCode.replace("'", "''") + "'" + ",");
			sql.append(stExamTime + ",");
			sql.append(stNonScore + ",");
			sql.append(stSelectionScore + ",");
			sql.append(stCheckScore + ",");
			sql.append(stPassScore + ",");
			sql.append(stIsGroup + ",");
			sql.append(stIsRandom + ",");
			sql.append("'" + sdfDateTime.format(new Date()) + "'" + ",");
			sql.append("0)");

			db.Update(sql.toString());

			this.indexSubject++;
		} else {
			return;
		}
	}

	/** insert into `chapter_info` */
	public void saveCapter(util_h2 db, int si_id, String stName) {
		if (!hmChapter.containsKey(si_id + "_" + stName)) {
			hmChapter.put(si_id + "_" + stName, this.indexChapter);

			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO `chapter_info`(`ci_id`,`ci_si_id`,`ci_name`,`ci_create_time`,`ci_deleted`) values(");
			sql.append(this.indexChapter + ",");
			sql.append("'" + si_id + "'" + ",");
			sql.append("'" + stName.replace("'", "''") + "'" + ",");
			sql.append("'" + sdfDateTime.format(new Date()) + "'" + ",");
			sql.append("0)");

			db.Update(sql.toString());
			this.indexChapter++;
		} else {
			return;
		}
	}

	/** insert into `quest_group_info`*/
	public void saveGroup(util_h2 db, int si_id, String stName) {

		if ("".equals(stName)) {
			if (!hmGroup.containsKey(si_id + "_")) {
				// 如果是空的群組就全部放在0
				hmGroup.put(si_id + "_", 0);
			}
			return;
		}

		if (!hmGroup.containsKey(si_id + "_" + stName)) {
			hmGroup.put(si_id + "_" + stName, this.indexGroup);

			StringBuffer sql = new StringBuffer();
			sql.append(
					"INSERT INTO `quest_group_info`(`qgi_id`,`qgi_si_id`,`qgi_name`,`qgi_create_time`,`qgi_deleted`) values(");
			sql.append(this.indexGroup + ",");
			sql.append("'" + si_id + "'" + ",");
			sql.append("'" + stName.replace("'", "''") + "'" + ",");
			sql.append("'" + sdfDateTime.format(new Date()) + "'" + ",");
			sql.append("0)");

			db.Update(sql.toString());
			this.indexGroup++;
		} else {
			return;
		}
	}

	/** insert into `quest_info`*/
	public void saveQuestion(util_h2 db, int si_id, int ci_id, int qgi_id, String stLeval, int intType,
			String stContent) {
		stLeval = toSqlNumber(stLeval);
		StringBuffer sql = new StringBuffer();
		sql.append(
				"INSERT INTO `quest_info`(`qi_id`,`qi_si_id`,`qi_ci_id`,`qi_qgi_id`,");
		sql.append("`qi_leval`,`qi_type`,`qi_content`,`qi_create_time`,`qi_deleted`) values(");
		sql.append(this.indexQuestion + ",");
		sql.append(si_id + ",");
		sql.append(ci_id + ",");
		sql.append(qgi_id + ",");
		sql.append(stLeval + ",");
		sql.append(intType + ",");
		sql.append("'" + stContent + "'" + ",");
		sql.append("'" + sdfDateTime.format(new Date()) + "'" + ",");
		sql.append("0)");

		db.Update(sql.toString());
		this.indexQuestion++;
	}
	
	/** insert into `quest_selection_info`*/
	public void saveSelection(util_h2 db, int qi_id, String qsi_content, String stAnswer, int SelectionNum) {

		// 字母答案轉成數字，再比對此選項是否為正解
		stAnswer = stAnswer.replace("A", "1");
		stAnswer = stAnswer.replace("B", "2");
		stAnswer = stAnswer.replace("C", "3");
		stAnswer = stAnswer.replace("D", "4");
		stAnswer = stAnswer.replace("E", "5");
		stAnswer = stAnswer.replace("F", "6");

		stAnswer = stAnswer.replace("a", "1");
		stAnswer = stAnswer.replace("b", "2");
		stAnswer = stAnswer.replace("c", "3");
		stAnswer = stAnswer.replace("d", "4");
		stAnswer = stAnswer.replace("e", "5");
		stAnswer = stAnswer.replace("f", "6");

		int isAnswer = stAnswer.contains(SelectionNum + "") ? 1 : 0;
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO `quest_selection_info`(`qsi_id`,`qsi_qi_id`,`qsi_content`,`qsi_answer`");
		sql.append(",`qsi_create_time`,`qsi_deleted`) values(");
		sql.append(this.indexSelection + ",");
		sql.append(qi_id + ",");
		sql.append("'" + qsi_content + "'" + ",");
		sql.append(isAnswer + ",");
		sql.append("'" + sdfDateTime.format(new Date()) + "'" + ",");
		sql.append("0)");

		db.Update(sql.toString());
		this.indexSelection++;
	}

	// 將數值欄位轉成SQL數值常數，非數值時拋出NumberFormatException
	private static String toSqlNumber(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}

	// 轉成考試系統所要用的型態
	public int getType(String type) {
		// 0=是非題、1=選擇題、2=複選題，無法辨識為-1
		int rt = -1;
		if ("是非".equals(type)) {
			rt = 0;
		}
		if ("選擇".equals(type)) {
			rt = 1;
		}
		if ("複選".equals(type)) {
			rt = 2;
		}
		if ("是非題".equals(type)) {
			rt = 0;
		}
		if ("選擇題".equals(type)) {
			rt = 1;
		}
		if ("複選題".equals(type)) {
			rt = 2;
		}
		return rt;
	}
	
	/**
	 * Replaces the collections with new ones instead of clearing them, and recomputes the date
	 * folder so a run after midnight uses the new day.
	 */
	public void init(){
		this.lsSubjectCode = new ArrayList<String>();

		this.hmSubject = new HashMap<String, Integer>();

		this.hmChapter = new HashMap<String, Integer>();

		this.hmGroup = new HashMap<String, Integer>();

		this.hmSubjectTemp = new HashMap<Integer, String>();

		this.indexSubject = 1;
		this.indexChapter = 1;
		this.indexGroup = 1;
		this.indexQuestion = 1;
		this.indexSelection = 1;

		this.DefualtVerDir = "verCtrl" + File.separator + sdfyyyyMMdd.format(new Date());
	}
	
	/**
	 * Writes PreViewHtml.html into the version folder and opens it with explorer.exe. It needs an
	 * open connection on the version database; the caller opens it and closes it after this
	 * returns. The page lists every subject as an anchor link, then a section per subject with
	 * numbered questions and their options. Subject names are also kept in hmSubjectTemp, and the
	 * sections follow that map's iteration order.
	 */
	public void doPreView(util_h2 db) {
		String TempHtmlPath = stVerDir + File.separator + "PreViewHtml.html";

		System.out.println(TempHtmlPath);
		try {
			// 寫檔
			File fi_write = new File(TempHtmlPath);
			// Creates the version folder if it is missing, so the writer can open the file.
			fi_write.getParentFile().mkdirs();

			FileWriter txtFile = new FileWriter(fi_write);
			PrintWriter pw_txt = new PrintWriter(txtFile);

			StringBuffer sb = new StringBuffer();

			// html head
			sb.append("<html>");
			sb.append("<body text=BLACK topmargin=10 leftmargin=10>");

			// 科目表格
			sb.append("<table width=100% >");
			ResultSet rsSubject = db.Query("select * from subject_info");
			try {
				while (rsSubject.next()) {
					int si_id = rsSubject.getInt("si_id");
					String si_name = rsSubject.getString("si_name");
					this.hmSubjectTemp.put(si_id, si_name);

					// 列出科目
					sb.append("	<tr>");
					sb.append("		<td><font size=5><a href=#" + si_id + ">" + si_name + "</a></font></td>");
					sb.append("	</tr>");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// 科目表格結束
			sb.append("</table>");

			// 水平線
			sb.append("<hr />");

			for (Map.Entry<Integer, String> entry : this.hmSubjectTemp.entrySet()) {
				// 科目標題
				sb.append("<div align=center><font size=15><a name=" + entry.getKey() + "><b>" + entry.getValue() + "</b></a></font></div>");
				sb.append("<br/>");

				// 題目表格
				sb.append("<table width=").append("100% >");

				sb.append("<tr>");
				sb.append("<td>");
				
				ResultSet rsQuestion = db.Query("select * from quest_info where qi_si_id = " + entry.getKey());
				try {
					int countQuest = 1;

					while (rsQuestion.next()) {
						// 列出題目
						sb.append("<table width=100%>");
						sb.append("<tr>");
						sb.append("	<td align=left valign=top >" + (countQuest++) + "." + rsQuestion.getString("qi_content") + "</td>");
						sb.append("</tr>");
						sb.append("</table>");

						// 列出選項
						sb.append("<table width=100% >");

						// A query is issued for each question to fetch its options, and options
						// are numbered in the order they are returned.
						ResultSet rsSelection = db.Query("select * from quest_selection_info where qsi_qi_id = " + rsQuestion.getInt("qi_id"));
						
						int countSelect = 1;
						while (rsSelection.next()) {
							sb.append("<tr>");
							sb.append("<td  align=left valign=top width=1%><PRE>選項" + (countSelect++) + "</PRE></td>");
							sb.append("<td  align=left valign=top ><PRE>" + rsSelection.getString("qsi_content") + "</PRE></td>");
							sb.append("</tr>");
						}

						sb.append("</table>");
						sb.append("<br/>");
						sb.append("<br/>");
						sb.append("<br/>");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				sb.append("</td>");
				sb.append("</tr>");
				// 題目表格結束
				sb.append("</table>");

			}

			// html end
			sb.append("</body>");
			sb.append("</html>");
			
			// Every "./" in the page is replaced with an absolute path to the version folder, so
			// "./a.png" in question text points at the copied image when the file is opened from
			// disk.
			pw_txt.write(sb.toString().replace("./", new File("./").getCanonicalPath() + "/" + this.stVerDir + "/"));
			pw_txt.flush();
			txtFile.flush();
			pw_txt.close();
			txtFile.close();

			String command = "explorer.exe " + TempHtmlPath;
			// The preview opens through the Windows shell command, so this step only works where
			// explorer.exe is on the path.
			Runtime.getRuntime().exec(command);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return;
	}

	/**
	 * Exposes the error text area so other code can read or add to the import messages.
	 */
	public JTextArea getTxError() {
		return txError;
	}

}
