/*
 * Static helpers that move data over an already connected Socket using Java serialization, one
 * object per stream. Socket_SendFile pairs with Socket_getFile: the sender packs every file into a
 * PackageSocket_File and the receiver writes them into a folder. Socket_SendScore pairs with
 * Socket_getScore: the receiver inserts the result into the score table and refreshes three
 * statistics labels on ST. Each method closes its stream, which also closes the socket, so one
 * socket carries one transfer. Failures are printed and reported as false, null, or not at all.
 */
package com.FENVATRA.util.Socket;

import com.FENVATRA.Server.Server_Testing;
import com.FENVATRA.util.util;
import com.FENVATRA.util.util_h2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class SocketUtil {

	static public boolean Socket_SendFile(Socket ClientSocket,List<File>ls_FileList) {
		boolean isSuccess=false;
		try {
			
			 ObjectOutputStream out=new ObjectOutputStream(ClientSocket.getOutputStream());
			 PackageSocket_File lsf_data=new PackageSocket_File();
			int i=0;

			while(i<ls_FileList.size()){

				File file=ls_FileList.get(i);
				synchronized (lsf_data) {
					// Each file is read fully into memory before anything is sent, so the total
					// size is bounded by the heap.
					lsf_data.add(file);i++;
				}
			}
			// The whole list goes out as a single object; the receiver reads exactly one.
			out.writeObject(lsf_data);
			out.flush();
			out.close();
			// Reached only when every file was read and the object written; any IOException leaves
			// false.
			isSuccess=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	static public List<File> Socket_getFile(Socket ClientSocket,String save_FolderName){
		List<File>ls_FileList=new ArrayList<File>();
		File fi_FieldCheck=new File(save_FolderName);
		// mkdirs returns false when the folder already exists, so the message appears only on
		// creation and the method continues either way.
		if(fi_FieldCheck.mkdirs()){
			System.out.println(save_FolderName+"目錄創建成功");
		}
		try {
			
			ObjectInputStream in=new ObjectInputStream(new BufferedInputStream(ClientSocket.getInputStream()));
			 PackageSocket_File lsf_data=(PackageSocket_File)in.readObject();
			 // Must precede getFiles, since it fixes where the files are written; same-name files
			 // there are overwritten.
			 lsf_data.setFolder(save_FolderName);
			 ls_FileList=lsf_data.getFiles();
			 in.close();
			 util.print("接收完成");
		} catch (Exception ex) {
			 ex.printStackTrace();
			 // Failure is signalled by null rather than an empty list, so callers have to check
			 // for null.
			 ls_FileList=null;
		}
		return ls_FileList;
	}
	static public boolean Socket_SendScore(Socket ClientSocket
			,String name
			,String birth
			,String identity
			,String examDate
			,String times
			,String category
			,String subject
			,String useTime
			,String examTime
			,String correctPoint
			,String actualPoint
			,String correctPercent
			,String errorPercent
			,String iP
			,String hostName
			,String speed
			,String level
			,String classno
			,String seatno
			,String inputmethod){
		boolean isSuccess=false;
		try {
			PackageSocket_Score PSS_Score_info=new PackageSocket_Score
					(name, birth, identity, examDate,times,
							category, subject,
							useTime, examTime,
							correctPoint,actualPoint
							,correctPercent, errorPercent
							,iP,hostName,speed,level,classno,seatno,inputmethod);

			ObjectOutputStream out=new ObjectOutputStream(new BufferedOutputStream(ClientSocket.getOutputStream()));
			out.writeObject(PSS_Score_info);
			out.flush();
			out.close();
			isSuccess=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	// escapes a value for use inside a single-quoted SQL literal
	static private String sqlText(String value){
		// String.valueOf turns null into "null", and quotes are doubled, so O'Neil becomes
		// 'O''Neil' inside the literal.
		return String.valueOf(value).replace("'", "''");
	}
	static public void Socket_getScore(Socket ClientSocket,util_h2 _access,Server_Testing ST){

		try {
			// Only PackageSocket_Score and java.lang classes, which cover its String fields,
			// resolve; any other class throws InvalidClassException, an IOException caught at the
			// end, so nothing is inserted.
			ObjectInputStream in=new ObjectInputStream(new BufferedInputStream(ClientSocket.getInputStream())){
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String cn=desc.getName();
					if(!cn.equals(PackageSocket_Score.class.getName())&&!cn.startsWith("java.lang.")){
						throw new InvalidClassException(cn,"unexpected class");
					}
					return super.resolveClass(desc);
				}
			};
			PackageSocket_Score PSS_score=(PackageSocket_Score)in.readObject();
			
			StringBuffer sb_sql= new StringBuffer();
			// The column list and the values list below must stay in the same numbered order; both
			// hold twenty entries.
			sb_sql.append("insert into"+" `成績紀錄`"+"(");
			sb_sql.append("`姓名`,");//1
			sb_sql.append("`生日`,");//2
			sb_sql.append("`身份證`,");//3
			sb_sql.append("`輸入法`,");//4

			sb_sql.append("`測驗日期`,");//5
			sb_sql.append("`測驗別`,");//6
			sb_sql.append("`代碼`,");//7
			sb_sql.append("`題目`,");//8

			sb_sql.append("`使用時間`,");//9
			sb_sql.append("`測驗時間`,");//10
			sb_sql.append("`總分`,");//11
			sb_sql.append("`得分`,");//12
			sb_sql.append("`正確率`,");//13
			sb_sql.append("`錯誤率`,");//14
			sb_sql.append("`IP`,");//15

			sb_sql.append("`主機名稱`,");//16
			sb_sql.append("`速度`,");//17
			sb_sql.append("`等級`,");//18
			sb_sql.append("`班級`,");//19
			sb_sql.append("`座號`)");//20
			sb_sql.append(" values(");
			
			
			sb_sql.append("'"+sqlText(PSS_score.getName())+"',");//1
			sb_sql.append("'"+sqlText(PSS_score.getBirth())+"',");//2
			sb_sql.append("'"+sqlText(PSS_score.getIdentity())+"',");//3
			sb_sql.append("'"+sqlText(PSS_score.getInputMethod())+"',");//4
			sb_sql.append("'"+sqlText(PSS_score.getExamDate())+"',");//5
			sb_sql.append("'"+sqlText(PSS_score.getTimes())+"',");//6
			sb_sql.append("'"+sqlText(PSS_score.getCategory())+"',");//7
			sb_sql.append("'"+sqlText(PSS_score.getSubject())+"',");//8
			sb_sql.append("'"+sqlText(PSS_score.getUseTime())+"',");//9
			sb_sql.append("'"+sqlText(PSS_score.getExamTime())+"',");//10
			sb_sql.append("'"+sqlText(PSS_score.getActualPoint())+"',");//11
			sb_sql.append("'"+sqlText(PSS_score.getSpeed())+"',");//12
			sb_sql.append("'"+sqlText(PSS_score.getCorrectPercent())+"',");//13
			sb_sql.append("'"+sqlText(PSS_score.getErrorPercent())+"',");//14
			sb_sql.append("'"+sqlText(PSS_score.getIP())+"',");//15
			sb_sql.append("'"+sqlText(PSS_score.getHostName())+"',");//16
			sb_sql.append("'"+ sqlText(PSS_score.getSpeed())+"',");//17
			sb_sql.append("'"+sqlText(PSS_score.getLevel())+"',");//18
			sb_sql.append("'"+sqlText(PSS_score.getClassNo())+"',");//19
			sb_sql.append("'"+sqlText(PSS_score.getSeatNo())+"')");//20
			// The insert runs before the statistics so the counts include this record.
			_access.Update(sb_sql.toString());

			// Counts distinct identity numbers, so repeated submissions by one person count once.
			ResultSet rs = _access.Query("SELECT count(distinct(`身份證`)) as submitPeople FROM `成績紀錄`");
			// Each statistic has its own SQLException handler, so one failing query does not stop
			// the later ones.
			try {
				if (rs.next()) {
					ST.tx_submitPeople.setText(rs.getString("submitPeople"));
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// passPeople counts identities with at least one record whose level is not '不及格'; with
			// 3 of 4 identities passing the label shows "75.0%". The outer query returns rows only
			// when the table has any, and limit 1 keeps one.
			ResultSet rs_pass = _access.Query("SELECT (SELECT count(Distinct(`身份證`)) FROM `成績紀錄` where 等級!='不及格') as passPeople ,(SELECT count(Distinct(`身份證`)) FROM `成績紀錄` ) as totalPeople FROM `成績紀錄` limit 1");
			try {
				if (rs_pass.next()) {
					System.out.println(" 通過人數:"+rs_pass.getFloat("passPeople"));
					System.out.println(" 總人數:"+rs_pass.getFloat("totalPeople"));
					ST.tx_passPercent.setText(rs_pass.getFloat("passPeople")/rs_pass.getFloat("totalPeople")*100.0f+"%");
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// The speed text is cast to float before averaging, and getInt then reads the average
			// as a whole number for the label.
			ResultSet rs_average = _access.Query("SELECT AVG(CAST(`速度` as float)) as average FROM `成績紀錄`");
			try {
				if (rs_average.next()) {
					ST.tx_average.setText(String.valueOf(rs_average.getInt("average")));
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			

			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
