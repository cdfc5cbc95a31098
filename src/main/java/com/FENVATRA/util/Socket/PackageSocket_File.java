/*
 * Packs several files' bytes into one serializable object and writes them back out into a folder
 * on the receiving side. add reads a file into a byte array and records the byte count of every
 * read call. get replays those counts to write the same bytes to Folder plus the stored name. The
 * three collections share one position per file, so setFolder must be called before get or
 * getFiles, otherwise names resolve relative to the working directory.
 */
package com.FENVATRA.util.Socket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageSocket_File implements Serializable{

	private static final long serialVersionUID = 7142083603501474432L;
	
	/**
	 * One byte array per added file, kept at the same position as its name in ls_file_name and its
	 * key in map_data.
	 */
	private List<byte[]>ls_byte=new ArrayList<byte[]>();
	private List<String>ls_file_name=new ArrayList<String>();
	// per file index: byte counts returned by each read
	private Map<Integer,List<Integer>>map_data=new HashMap<Integer,List<Integer>>();
	private String Folder="";
	/**
	 * Next map_data key; getFiles loops up to it, so it equals the number of add calls.
	 */
	private int index=0;
	public void setFolder(String FolderName){
		// The slash lets get concatenate a file name directly, e.g. "recv" plus "a.txt" gives
		// "recv/a.txt".
		this.Folder=FolderName+"/";
	}

	public synchronized void add(File file )throws IOException{
		
		List<Integer>ls_file_data=new ArrayList<Integer>();
		FileInputStream fos=new FileInputStream(file);
		byte[]buf;
		try{
			// The buffer size comes from available() at open time, and the loop also stops once
			// available() reports 0.
			buf=new byte[fos.available()];
			int off=0;
			while(off<buf.length&&fos.available()>0){
				// Each count is stored so get can write the same chunks, e.g. reads of 8192 then
				// 1808 bytes store [8192, 1808] for a 10000-byte buffer.
				int n=fos.read(buf, off, buf.length-off);
				ls_file_data.add(n);
				off+=n;
			}
		}finally{
			fos.close();
		}
		
		
		this.ls_byte.add(buf);
		this.ls_file_name.add(file.getName());
		this.map_data.put(this.index++, ls_file_data);
		
	}
	public File get(int i)throws IOException{
		File fi_temp=new File(this.Folder+this.ls_file_name.get(i));
		
		List<Integer>ls_file_data=this.map_data.get(i);


		byte[]buf=this.ls_byte.get(i);
		
		RandomAccessFile raf = new RandomAccessFile(fi_temp, "rw");
		try{
			// Truncating first means shorter content leaves no old trailing bytes from an existing
			// file of the same name.
			raf.setLength(0);
			int pos=0;
			for(int j=0;j<ls_file_data.size();j++){
				raf.write(buf, pos,ls_file_data.get(j));
				pos+=ls_file_data.get(j);
			}
		}finally{
			raf.close();
		}
		return fi_temp;
	}
	public List<File>getFiles()throws IOException{
		List<File>ls_Files=new ArrayList<File>();
		for(int i=0;i<this.index;i++){
			

			ls_Files.add(this.get(i));

		}
		
		return ls_Files;
	}
	public int size(){
		return this.ls_file_name.size();
	}
	

}
