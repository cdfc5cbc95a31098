/*
 * Swing tool that exports an H2 database file straight to an Excel workbook, with no table rebuilt
 * first. The button's open dialog only goes on for file names ending in .h2.db. Export then asks
 * where to save, points the shared util_h2 instance at the chosen database, and copies the
 * workbook from exportExcel to that place with .xls appended.
 */
package com.FENVATRA.DBToExcelTranser;

import com.FENVATRA.util.util_File;
import com.FENVATRA.util.util_h2;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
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
public class Transer extends JFrame {

    private static final long serialVersionUID = -1858459307420588157L;
    private JPanel contentPane;
    private JFileChooser fc_select = new JFileChooser();
    private JFileChooser fc_save = new JFileChooser();

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    Transer frame = new Transer();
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
    public Transer() {
        setTitle("H2.DB轉EXCEL工具");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 434, 228);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(null, "檔案選擇", TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        panel.setName("");
        panel.setToolTipText("");
        panel.setBounds(10, 10, 397, 143);
        contentPane.add(panel);
        panel.setLayout(null);

        JButton button = new JButton("匯出");
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // 檔案選擇器
                int status = fc_select.showOpenDialog(contentPane);
                System.out.println(" Select");
                if (status == JFileChooser.APPROVE_OPTION) {
                    File fi = fc_select.getSelectedFile();
                    // Returns early, leaving only a console message.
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
        button.setBounds(148, 61, 87, 23);
        panel.add(button);
    }

    /**
     * 匯出動作
     */
    public void Export(String path) {
        // The save place is asked for after the database is chosen; cancel ends the export without
        // writing anything.
        int status = fc_save.showSaveDialog(contentPane);
        if (status == JFileChooser.APPROVE_OPTION) {
            util_h2 ut = util_h2.getInstance();
            // The path is set before exportExcel is called, since exportExcel reads from the
            // database given here.
            ut.setSavedFilePathAndName(path);
            // The chosen name gets .xls appended, e.g. scores becomes scores.xls.
            util_File.Copy(ut.exportExcel(),
                    fc_save.getSelectedFile().getPath()+".xls");
            JOptionPane.showConfirmDialog(contentPane, "匯出完成","錯誤", JOptionPane.CLOSED_OPTION);
            // Calls exportExcel again and deletes the file it returns, after the copy is finished.
            ut.exportExcel().delete();
        }
    }
}
