/*
 * String helpers: a substring search that tries every start position, and splitting a file name at
 * its last dot into extension and base name.
 */
package com.FENVATRA.util;

public abstract class util_String {
	
	
	/**
	 * Returns true at the first start position where every character of st_comp matches. An empty
	 * st_comp matches any non-empty st_all, but an empty st_all always gives false because the
	 * loop never runs.
	 */
	public static boolean Search_Match(String st_all,String st_comp){

		boolean match = false;
		
		for (int i = 0; i < st_all.length() ; i++){
			int check = 0;
			  if (i + st_comp.length() <= st_all.length()){
		         for(int j = 0;j<st_comp.length();j++){
			        if(st_all.charAt(i+j) == st_comp.charAt(j)){
				      check++;
				      System.out.println("check:"+check+"");
			       }else{
				      break;
				     }
			     }
			 if (check == st_comp.length()){
				 match = true;
				 break;
			 }
		  }	
		} 
		return match;
	}
	/**
	 * Example: "a.b.txt" gives ".txt". A name with no dot, such as "abc", gives ".abc".
	 */
	public static String getExtension(String FileName){
		String rt_Str ="";
		if (FileName.split("\\.").length > 0){
			rt_Str=FileName.split("\\.")[FileName.split("\\.").length-1];
		}
			
		return "."+rt_Str;
	}
	/**
	 * Example: "a.b.txt" gives "a.b", with inner dots put back. A name with no dot gives "".
	 */
	public static String delExtension(String FileName){
		StringBuffer rt_str =  new StringBuffer(FileName);
		if (FileName.split("\\.").length > 0){
			 rt_str =  new StringBuffer();
			for(int i = 0 ;i<FileName.split("\\.").length-1 ;i++){
				if(i>0)
				rt_str.append(".");
				rt_str.append(FileName.split("\\.")[i]);
			}
		}	
		return rt_str.toString();
	}
}
