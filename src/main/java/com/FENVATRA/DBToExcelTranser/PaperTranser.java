/*
 * Swing tool that turns an H2 score database into an Excel workbook after rebuilding the ranking
 * table 成績總表 for one chosen test category. The export button asks for a .h2.db file, and Export
 * then asks for a save place and points the shared util_h2 instance at that database. It runs
 * buildTotalScore and copies the workbook that exportExcel produces. buildTotalScore empties 成績總表,
 * inserts one ranked row per person, then fills that row with the person's scores in numbered
 * columns. The combo box label, looked up in map_categroy, picks which 代碼 rows take part.
 */
package com.FENVATRA.DBToExcelTranser;

import com.FENVATRA.util.util_File;
import com.FENVATRA.util.util_h2;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * DB轉Excel工具-圖形使用者介面
 *
 */
public class PaperTranser extends JFrame {

    private static final long serialVersionUID = -1858459307420588157L;
    private JPanel contentPane;
    private JFileChooser fc_select = new JFileChooser();
    private JFileChooser fc_save = new JFileChooser();

    /**
     * Its labels are the keys of map_categroy, and the selected one is read again at each rebuild,
     * so the category in force is the one showing when export runs.
     */
    private JComboBox comboBox;
    /**
     * Maps each combo label to the pattern matched with like against 代碼; the value % matches every
     * code.
     */
    private Map<String,String> map_categroy = new HashMap<String,String>();
    /**
     * Maps score text to rank. It is an instance field, cleared at the start of each rebuild so
     * ranks from an earlier export do not carry over.
     */
    private Map<String,Integer> map_scoreOrder = new HashMap<String,Integer>();
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    PaperTranser frame = new PaperTranser();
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
    public PaperTranser() {
        // Fills the category map before the frame is shown, so no button press can find it empty.
        doMap_Categroy();
        setTitle("H2.DB轉EXCEL工具");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 434, 257);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        //檔案選擇面板,使用H2伺服器
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(null, "\u6A94\u6848\u9078\u64C7", TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        panel.setName("");
        panel.setToolTipText("");
        panel.setBounds(10, 10, 397, 199);
        contentPane.add(panel);
        panel.setLayout(null);

        //選定匯出按鈕,使用H2伺服器
        JButton button = new JButton("匯出");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // 檔案選擇器
                int status = fc_select.showOpenDialog(contentPane);
                System.out.println(" Select");
                if (status == JFileChooser.APPROVE_OPTION) {
                    File fi = fc_select.getSelectedFile();
                    // Returns early with only a console message.
                    if (fi.getName() == null) {
                        System.out.println(" Name Exception");
                        return;
                    }
                    // 判斷檔案是否為是操作的物件
                    if (!fi.getName().endsWith(".h2.db")) {
                        System.out.println(" Extension Exception");
                        return;
                    }
                    System.out.println(" Export");
                    Export(fi.getPath());
                }
            }
        });
        button.setBounds(152, 135, 87, 23);
        panel.add(button);

        //選定類型
        comboBox = new JComboBox();
        // Each label here must also be a key in doMap_Categroy, since the rebuild turns the label
        // into its 代碼 pattern.
        comboBox.setModel(new DefaultComboBoxModel(new String[] { "中文看打", "中文聽打", "英文看打", "學科報表" }));
        comboBox.setBounds(132, 65, 125, 23);
        panel.add(comboBox);
    }

    /**
     * 匯出動作
     */
    public void Export(String path) {
        // Choosing cancel in the save dialog ends the export with the database untouched.
        int status = fc_save.showSaveDialog(contentPane);
        if (status == JFileChooser.APPROVE_OPTION) {
            util_h2 ut = util_h2.getInstance();
            ut.setSavedFilePathAndName(path);
            try {
                // The rebuild runs on the same util_h2 instance before exportExcel, so the
                // workbook holds the freshly written 成績總表.
                buildTotalScore(ut);
            } catch (IllegalStateException ex) {
                ut.closeConnection();
                JOptionPane.showMessageDialog(contentPane, "匯出失敗", "錯誤", JOptionPane.ERROR_MESSAGE);
                return;
            }
            File fiExport = ut.exportExcel();
            // The chosen name gets .xls appended, e.g. report becomes report.xls.
            util_File.Copy(fiExport,
                    fc_save.getSelectedFile().getPath()+".xls");
            JOptionPane.showConfirmDialog(contentPane, "匯出完成","錯誤", JOptionPane.CLOSED_OPTION);
            // The temporary workbook is removed only after the copy.
            fiExport.delete();
        }
    }

    /**
     * Rebuilds 成績總表 for the selected category in two passes: the first inserts each person once
     * with a rank, the second writes that person's scores.
     */
    public void buildTotalScore(util_h2 access) {
        access.connetAccessDB();
        // Clears every row first, so rows from an earlier category or run do not stay in the
        // table.
        access.Update("DELETE FROM `成績總表`");
        String st_category = map_categroy.get(comboBox.getSelectedItem());
        map_scoreOrder.clear();
        ResultSet rs_peopleScore,rs_people,rs_checkPeopleResultInTotalScore;
        int j=0;
        try {
            // Rows come highest score first. distinct covers the whole column list, so a person
            // with several scores appears once per score.
            rs_people = access.Query("select distinct(`身份證`) as `身份證`,`姓名`,`代碼`,`得分` from `成績紀錄` where `代碼` like '"+st_category+"' order by `得分` desc");
            if(access.getResultcount(rs_people)>0){
                int scoreOrder = 1;
                while (rs_people.next()) {
                    rs_checkPeopleResultInTotalScore = access.Query("select * from `成績總表` where `身份證`='"+literal(rs_people.getString("身份證"))+"' and `代碼` like '"+st_category+"'");
                    // Only a person's first row, which holds their highest score, inserts; later
                    // rows for the same 身份證 find the row already there.
                    if(access.getResultcount(rs_checkPeopleResultInTotalScore)==0){
                        // Equal scores share a rank, and the next new score takes the next number.
                        // For example, A 95, B 90, C 90, D 85 give ranks 1, 2, 2, 3.
                        if(!map_scoreOrder.containsKey(rs_people.getString("得分"))){
                            System.out.println(rs_people.getString("得分")+" 名次:"+scoreOrder);
                            map_scoreOrder.put(rs_people.getString("得分"), scoreOrder++);
                        }
                        access.Update("insert into `成績總表`(`身份證`,`代碼`,`姓名`,`測驗別`,`名次`) values('"+
                                literal(rs_people.getString("身份證"))+"','"+literal(rs_people.getString("代碼"))+"','"+literal(rs_people.getString("姓名"))+"','總測驗','"+
                                map_scoreOrder.get(rs_people.getString("得分"))
                                +"')");
                    }
                    rs_checkPeopleResultInTotalScore.close();
                }
            }
            // Rewinds the same people rows for the second pass. A person listed under several
            // scores gets their updates run once per listing.
            rs_people.beforeFirst();
            while (rs_people.next()) {
                // Fetches all of this person's records in the category, highest score first, so j
                // counts down the scores.
                rs_peopleScore = access.Query("select * from `成績紀錄` where `身份證`='"+literal(rs_people.getString("身份證"))
                        +"' and `代碼` like '"+st_category+"' order by `得分` desc");
                if(access.getResultcount(rs_peopleScore)>0){
                    j=0;
                    while (rs_peopleScore.next()) {
                        // The first and highest record also sets the totals and per-person
                        // details. For example, scores 92 and 88 give 得分1=92, 總分=92 and 得分2=88.
                        if(j+1==1){ // 第一輪必存位置/班級/正確率/積分
                            // For the 學科報表 entry, whose pattern is %, only score, seat number and
                            // class are written.
                            if(st_category=="%"){
                                access.Update("update `成績總表` set `得分"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("得分"))
                                        +"',`座號`='"+literal(rs_peopleScore.getString("座號"))
                                        +"' ,`班級`='"+literal(rs_peopleScore.getString("班級"))
                                        +"' where `身份證`='"+literal(rs_people.getString("身份證"))+"' and `代碼` like '"+st_category+"'");
                            }else{
                                access.Update("update `成績總表` set `得分"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("得分"))
                                        +"',`速度"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("速度"))
                                        +"' ,`正確率"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("正確率"))
                                        +"',`總分`='"+literal(rs_peopleScore.getString("得分"))
                                        +"',`速度`='"+literal(rs_peopleScore.getString("速度"))
                                        +"',`正確率`='"+literal(rs_peopleScore.getString("正確率"))
                                        +"',`等級`='"+literal(rs_peopleScore.getString("等級"))
                                        +"' , `主機名稱`='"+literal(rs_peopleScore.getString("主機名稱"))
                                        +"' ,`輸入法`='"+literal(rs_peopleScore.getString("輸入法"))
                                        +"' , `座號`='"+literal(rs_peopleScore.getString("座號"))
                                        +"' ,`班級`='"+literal(rs_peopleScore.getString("班級"))
                                        +"' where `身份證`='"+literal(rs_people.getString("身份證"))+"' and `代碼` like '"+st_category+"'");
                            }
                        }else{
                            if(st_category=="%"){
                                access.Update("update `成績總表` set `得分"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("得分"))
                                        +"' where `身份證`='"+literal(rs_people.getString("身份證"))+"' and `代碼` like '"+st_category+"'");
                            }else{
                                // Later records fill only the numbered columns, e.g. the third
                                // record writes 得分3, 速度3 and 正確率3.
                                access.Update("update `成績總表` set `得分"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("得分"))
                                        +"',`速度"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("速度"))
                                        +"',`正確率"+(j+1)
                                        +"`='"+literal(rs_peopleScore.getString("正確率"))
                                        +"' where `身份證`='"+literal(rs_people.getString("身份證"))+"' and `代碼` like '"+st_category+"'");
                            }
                        }
                        j++;
                    }
                }
                rs_peopleScore.close();
            }
            rs_people.close();
        } catch (SQLException ex) {
            // An SQL failure stops the rebuild part way, and the export is not made.
            System.out.println("SQL Error"+ex);
            ex.printStackTrace();
            // Wrapping in an unchecked exception lets Export decide to abort and tell the user.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Doubles each single quote so a value sits inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil. On null it returns null, which concatenation writes as the text null.
     */
    private static String literal(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Label to 代碼 pattern pairs used by buildTotalScore.
     */
    public void doMap_Categroy(){
        map_categroy.put("中文看打", "Chinese_Look");
        map_categroy.put("中文聽打", "Chinese_Listen");
        map_categroy.put("英文看打", "English_Look");
        map_categroy.put("英文聽打", "English_Listen");
        map_categroy.put("學科報表", "%");
    }

    /**
     * @return the comboBox
     */
    public JComboBox getComboBox() {
        return comboBox;
    }
}
