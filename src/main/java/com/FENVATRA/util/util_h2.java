/*
 * Holds one shared H2 database session. A blank database file is copied to the chosen path, a TCP
 * server is started, and a JDBC connection is opened on that file. SQL strings then run through
 * Query and Update, each of which reconnects if the existing connection was closed. exportExcel
 * writes each table to a sheet of temp.xls and then closes the connection and server. Callers set
 * the path first, then copy and connect; all methods share the path, statement and connection
 * fields, and most errors are shown in dialogs rather than thrown.
 */
package com.FENVATRA.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.h2.tools.Server;

public class util_h2{

	/**
	 * H2 資料庫連線工具,可將資料表匯出為 excel (需jar檔"jxl(java excel)")
	 */
	private Server server;
	private Connection connection;
	/**
	 * Total connection attempts before an SQL error is shown; connectTries counts them across the
	 * recursive retries.
	 */
	private static final int CONNECT_TRIES=5;
	private int connectTries=0;
	public Statement statement;
	private final String blankMdbFilePath="";
	private final String blankMdbFileName="blank.h2.db";
	private final String blankMdbFilePathForSubject="";
	private final String blankMdbFileNameForSubject="BlankForImport.h2.db";
	/**
	 * connetAccessDB strips a trailing ".h2.db" from this path before building the JDBC URL.
	 */
	private String savedMdbFilePathAndName="C:/data";
	
	public static final String defaultSavedMdbFilePath="C:/";
	public static final String defaultSavedMdbFileName="data";
	
	public File fi_save=null;
	/**
	 * Created eagerly; the private constructor sends other classes through getInstance, while main
	 * builds its own instance.
	 */
	private static util_h2 instance=new util_h2();
	
	private util_h2(){
		
	}
	
	public static util_h2 getInstance(){
		return instance ;
	}
	/**
	 * 
	 * @param newFilePathAndName 儲存或者讀取的路徑與檔名
	 */
	public void setSavedFilePathAndName( String newFilePathAndName ){
		this.savedMdbFilePathAndName = newFilePathAndName;
	}
	/**
	 * Removes the file at the saved path if it exists; when it is absent nothing happens.
	 */
	public void deleteOldMdbFile() throws Exception{
			
			File oldTargetFile= new File(savedMdbFilePathAndName); 
			if (oldTargetFile.exists())
				oldTargetFile.delete(); 
		    
	}
	/**
	 * Creates the target's parent directories if missing, then overwrites the target with a byte
	 * copy of the blank template file. Call setSavedFilePathAndName first, or the default path is
	 * used.
	 */
	public void copyBlankMdbFile(){

	        System.out.println("check File Exist");
		   
	       fi_save = new File(savedMdbFilePathAndName);
	       if(!new File(fi_save.getParent()).exists() )
			  new File(fi_save.getParent()).mkdirs();
	        System.out.println("copying...");
			System.out.println(blankMdbFilePath+blankMdbFileName + " ||copy to|| "+savedMdbFilePathAndName );
			
			try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(blankMdbFilePath+blankMdbFileName));
	  		        OutputStream out = new FileOutputStream(savedMdbFilePathAndName)) {
	  		        int numRead;
	  		        byte buffer[] = new byte[1024];
	  		        // read returns -1 at end of file, and only numRead bytes are written, so the
	  		        // last partial chunk is not padded.
	  		        while ((numRead = is.read(buffer)) != -1) {
	  		        	out.write(buffer, 0, numRead);
	  		        }
	  		         is.close();
 		        	 out.close();
  		        	System.out.println("copy  Finish");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

	}
	/**
	 * Same steps as copyBlankMdbFile, but the new database starts as a copy of the BlankForImport
	 * template.
	 */
	public void copyBlankMdbFileForSubject(){

        System.out.println("check File Exist");
	   
       fi_save = new File(savedMdbFilePathAndName);
       if(!new File(fi_save.getParent()).exists() )
		  new File(fi_save.getParent()).mkdirs();
        System.out.println("copying...");
		System.out.println(blankMdbFilePathForSubject+blankMdbFileNameForSubject + " ||copy to|| "+savedMdbFilePathAndName );
		
		try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(blankMdbFilePathForSubject+blankMdbFileNameForSubject));
  		        OutputStream out = new FileOutputStream(savedMdbFilePathAndName)) {
  		        int numRead;
  		        byte buffer[] = new byte[1024];
  		        while ((numRead = is.read(buffer)) != -1) {
  		        	out.write(buffer, 0, numRead);
  		        }
  		         is.close();
		        	 out.close();
		        	System.out.println("copy  Finish");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

}
	/**
	 * 準備連接該儲存路徑與檔名的 H2資料庫
	 */
	public void connetAccessDB(){
		try {
			if (this.server != null) this.server.stop();
			this.server = Server.createTcpServer();
			  server.start();
			if(savedMdbFilePathAndName.endsWith(".h2.db")){
				savedMdbFilePathAndName  = savedMdbFilePathAndName.substring(0, savedMdbFilePathAndName.length() - ".h2.db".length());
			}
			
			System.out.println(" 連線中:"+savedMdbFilePathAndName );
			Class.forName("org.h2.Driver");
			
			connection = DriverManager.getConnection("jdbc:h2:file:"+savedMdbFilePathAndName, "", "");
			statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			// On failure it waits 500 ms and reconnects, CONNECT_TRIES tries in all (another program
			// may hold the file). Only the last failure shows the error dialog.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(++connectTries<CONNECT_TRIES){
				connetAccessDB();
			}else{
				JOptionPane.showConfirmDialog(null, e);
			}
			// Every unwinding level resets the counter, so the next call starts counting from
			// zero.
			connectTries=0;
	    } catch (ClassNotFoundException e) {
			JOptionPane.showConfirmDialog(null, e);
		}
	}
	
	/**
	 * Returns a scrollable, read-only result set, or null after the SQL error is shown in a
	 * dialog, so callers must check for null as exportExcel does. Each call replaces the shared
	 * statement field.
	 */
	public ResultSet Query(String sql){
		try {
			if (connection.isClosed()){
				connetAccessDB();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		ResultSet rs = null;
	    System.out.println(sql);
		try {
			statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			return statement.executeQuery(sql);
		} catch (SQLException e) {
			
			System.out.println(sql + e);
			JOptionPane.showConfirmDialog(null, e);
		}
		return rs;
	}
	/**
	 * Runs an insert, update or DDL string on its own statement. Errors are printed and shown but
	 * not thrown, so callers cannot tell from the return that it failed.
	 */
	public void Update(String sql){
		try {
			if (connection.isClosed()){
				connetAccessDB();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			Statement update = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			update.executeUpdate(sql);
			update.close();
		} catch (SQLException e) {
		
			
			System.out.println(sql + e);
			JOptionPane.showConfirmDialog(null, e);
		}
	}
	/**
	 * Walks from before the first row to the end, counting rows, then rewinds so the caller can
	 * read from the start. This needs a scrollable result set such as Query returns; null gives 0.
	 */
	public int getResultcount(ResultSet rs){
		int count=0;
		try{
			if (rs != null ){
			    rs.beforeFirst();
			    while(rs.next())
			    	if(!rs.isAfterLast())
			    	  count++;
			    rs.beforeFirst();
			}
		}catch(SQLException e){
			JOptionPane.showConfirmDialog(null, e);
		}
		
		System.out.println(count);
		
		return count;
	}
	
	/**
	 * Closes in order statement, connection, then server. An SQLException from an earlier step
	 * skips the later ones.
	 */
	public void closeConnection(){
		try {
			statement.close();
			connection.close();
			server.stop();
		} catch (SQLException e) {
			JOptionPane.showConfirmDialog(null, e);
		}
	}
	
	/**
	 * Manual run: copies the template to ScoreInfo/hello.h2.db and inserts 100 rows one second
	 * apart. It then closes and exports; exportExcel reconnects on its own, so calling it after
	 * closeConnection works.
	 */
	public static void main(String[] main){
		util_h2 test = new util_h2(); 
		test.setSavedFilePathAndName("ScoreInfo/hello.h2.db");
		test.copyBlankMdbFile();
		test.connetAccessDB();  
		for(int i = 0 ; i < 100 ; i++){ 
		System.out.println(i);
		test.Update("insert into `成績紀錄`(`身份證`) values("+i+")");
			   try {
			    Thread.sleep(1000 );
			   } catch (InterruptedException e) {
			    e.printStackTrace();
			   }
		}
		test.closeConnection();
		test.exportExcel();
	}

		/**
		 * Reconnects and fills temp.xls with one sheet per table reported by the connection
		 * metadata. The file is returned even when writing failed, since every exception is caught
		 * and only printed.
		 */
		public File exportExcel(){
			 String docPath="";
		  docPath="temp.xls";
		  File File1 = new File(docPath);
		  connetAccessDB();
		  
			WritableWorkbook workbook = null;
			try {
				workbook = Workbook.createWorkbook(File1);
				
				ResultSet rs_table = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE"}); 
			    String st_tableName;
			    // sheet_page stays 0, so each new sheet is inserted in front and the sheets end up
			    // in reverse order of the table listing.
			    int sheet_page = 0;
			    
			    
			    while (rs_table.next()) { 
			    	st_tableName=rs_table.getString("TABLE_NAME");
			       	System.out.println(st_tableName);
			       	//sheet
			     WritableSheet st =workbook.createSheet(st_tableName, sheet_page);
			       
			       WritableFont CellFont = new WritableFont(WritableFont.createFont("標楷體"), 10); 
			       
			       WritableCellFormat cellFormatRight =new WritableCellFormat(); 
			       cellFormatRight.setFont(CellFont);
			       cellFormatRight.setBorder(Border.ALL, BorderLineStyle.THIN); 
			       cellFormatRight.setAlignment(Alignment.RIGHT); 

			       WritableCellFormat cellFormatLeft=new WritableCellFormat(); 
			       cellFormatLeft.setFont(CellFont);
			       cellFormatLeft.setBorder(Border.ALL, BorderLineStyle.THIN); 
			       cellFormatLeft.setAlignment(Alignment.LEFT);
			       
			       WritableCellFormat cellFormatCenter=new WritableCellFormat(); 
			       cellFormatCenter.setFont(CellFont);
			       cellFormatCenter.setBorder(Border.ALL, BorderLineStyle.THIN); 
			       cellFormatCenter.setAlignment(Alignment.CENTRE);
			       
			       ResultSet rs_data=this.Query("select * from "+st_tableName);
			       // A failed select skips the table, leaving its sheet empty.
			       if (rs_data == null) continue;

			       ResultSetMetaData rsMetaData = rs_data.getMetaData();

				   int numberOfColumns = rsMetaData.getColumnCount();

				   // getRows counts the rows already used, so the header goes in row 0 of the new
				   // sheet. Each later getRows call puts a data row directly below the previous
				   // one.
				   int int_ColumnsRow = st.getRows();
				   String columnName;
				   for (int int_column = 1; int_column < numberOfColumns + 1; int_column++) {			    
				    columnName = rsMetaData.getColumnName(int_column);
				    
				    st.addCell(new Label(int_column-1, int_ColumnsRow, columnName,cellFormatLeft));
			       }
				   int int_dataRow ; 
				   while (rs_data.next()) {			    
				    int_dataRow = st.getRows();
				    for (int int_column = 1; int_column < numberOfColumns + 1; int_column++) {
				     
					    // Every value is read with getString and written as a left-aligned text
					    // label, so numbers become text.
					    st.addCell(new Label(int_column-1, int_dataRow, rs_data.getString(int_column),cellFormatLeft));
				    }
				   }
				   rs_data.close();
				   
			    }
			    rs_table.close();
			    workbook.write();
			workbook.close();
			// Clearing the reference keeps the finally block from closing the workbook a second
			// time.
			workbook = null;
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not the export succeeded, since every exception above is caught.
		closeConnection();
		  return File1;
		}
	
	

}
