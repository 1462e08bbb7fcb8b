/*
 * Keeps the search history as one comma-joined string in the app-private file "history". `update`
 * replaces the whole file with the given list, and `getHistoryList` reads the file back and splits
 * it into entries. Read or write I/O errors are printed and then ignored.
 */
package com.youku.crazytogether.lobby.components.search.util;

import android.content.Context;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFile {

	public static final int MAX = 7;

	public static void update(List<String> list){
		StringBuilder sb = new StringBuilder();
		for(String item : list){
			sb.append(item).append(",");
		}
		// Drops the trailing comma: ["a","b"] builds "a,b," and writes "a,b". An empty list writes
		// "", which empties the file.
		if(sb.toString().length() > 0){
			updateHistory(sb.substring(0, sb.length()-1));
		}else{
			updateHistory("");
		}
	}
	
	public static ArrayList<String> getHistoryList(){
		ArrayList<String> result = new ArrayList<String>();
		
		String tmp = getHistory();
		// A missing or unreadable file leaves `tmp` as "" from `getHistory`, which gives an empty
		// list.
		if(!Utils.isNull(tmp)){
			String[] src = tmp.split(",");
			for(int i = 0; i < src.length; i++){
				result.add(src[i]);
			}
		}
		
		return result;
	}
	
	 private static void updateHistory(String history) {
		  FileOutputStream outStream;
		  try {
			  outStream = UIUtil.getContext().openFileOutput("history", Context.MODE_PRIVATE);
			  // `MODE_PRIVATE` replaces the earlier contents rather than appending to them. The
			  // bytes use the platform default charset, the same one `getHistory` decodes with.
			  outStream.write(history.getBytes());
			  outStream.close();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		 }
	 
	 private static String getHistory() {
		  FileInputStream inStream;
		  String s = "";
		  try {
			  inStream = UIUtil.getContext().openFileInput("history");
			  ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			  int len = 0;
			  final byte[] buf = new byte[1024 * 8];
			  // Reads in 8KB chunks until `read` returns -1, collecting the whole file whatever
			  // its size.
			  while((len = inStream.read(buf)) != -1)
				  outStream.write(buf, 0, len);
			  
			  byte[] content_byte = outStream.toByteArray();
			  outStream.close();
			  inStream.close();
			  s = new String(content_byte);
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  
		  return s;
		 }
}
