/*
 * Keeps download records in static memory, as a map keyed by videoId plus an ordered list of
 * videoIds (titlelist), mirrored in two database tables through SyqDao. init must run before any
 * other method, since they all use the fields it creates, and it fills them from both tables
 * through reloadData. addDownloadInfo changes only memory until saveData writes the map and any
 * new list entries back. removeDownloadInfo and updateDownloadInfo change memory and the database
 * together. getDownloadInfos combines the list order with the map lookups.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talneren.entivity.DownloadInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSet {
	private static final String DOWNLOADINFO="downloadinfo";
	/**
	 * Keyed by videoId; addDownloadInfo, removeDownloadInfo and updateDownloadInfo lock on this
	 * map.
	 */
	private static Map<String, DownloadInfo> downloadInfoMap;
	private static final String TITLEINFO="titleinfo";
	/**
	 * Ordered videoIds, stored in the titleinfo table's titlename column; this order sets the
	 * order of getDownloadInfos.
	 */
	private static List<String> titlelist;
	private  static SyqDao dao;
	
	
	 
	public static void init(Context context) {
        new DBOpenHelper(context);	
		downloadInfoMap = new HashMap<String, DownloadInfo>();
		titlelist= new ArrayList<String>();
		dao=new SyqDao(context);
		// Runs only after dao and both collections exist, because it reads through dao and adds
		// into them.
		reloadData();
	}
	
    public static void reloadData() {  	
    	// Must match the pattern used when createTime is written, or parse throws.
    	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
        Cursor cursor=null;    
    	try{		
		    	cursor=dao.selectValueQuery(DOWNLOADINFO, new String []{"courseId","ccuid","path","videoId","jiedianId","title","progress","progressText","status","createTime","definition" }, null, null, null);    			    
		        while (cursor.moveToNext()) {
		        	   // A parse failure on any row jumps to the single catch, which skips the
		        	   // remaining rows and the whole title table.
		        	   Date createTime=formater.parse(cursor.getString(cursor.getColumnIndex("createTime")));
		        	   DownloadInfo  downloadInfo1=new DownloadInfo(
		        			   cursor.getInt(cursor.getColumnIndex("courseId")),
		        			   cursor.getString(cursor.getColumnIndex("ccuid")),
		        			   cursor.getString(cursor.getColumnIndex("path")),
		        			   cursor.getString(cursor.getColumnIndex("videoId")),
		        			   cursor.getInt(cursor.getColumnIndex("jiedianId")),
		        			   cursor.getString(cursor.getColumnIndex("title")),
		        			   cursor.getInt(cursor.getColumnIndex("progress")),
		        			   cursor.getString(cursor.getColumnIndex("progressText")),
		        			   cursor.getInt(cursor.getColumnIndex("status")),
		        			   createTime,
		        			   cursor.getInt(cursor.getColumnIndex("definition")));
		        	   // A later row with the same videoId replaces the earlier one in the map.
		        	   downloadInfoMap.put(downloadInfo1.getVideoId(), downloadInfo1);    
				}   		      
		        // Closed here before the variable is reused; the finally block can only close the
		        // second cursor.
		        cursor.close();
		        
		       cursor=dao.selectValueQuery(TITLEINFO, new String[]{"titlename"}, null, null, null);
		       while (cursor.moveToNext()) {
		    	   Log.i("inff", "reloadData--"+titlelist.size());
		    	   String titlename=cursor.getString(cursor.getColumnIndex("titlename"));
		    	   titlelist.add(titlename);
		           }
		    }
    	catch (Exception e) {
    		e.printStackTrace();
		}
		finally {
			if (cursor!=null) {
				cursor.close();
			}		
         }
	}
    
    /**
     * Matches on the title column, not videoId, and builds a record from the first matching row
     * with a null createTime. Returns null when no row matches or the query throws.
     */
    public static DownloadInfo getloadData(String title){
    	Cursor cursor0=null;    
        try{
        	cursor0=dao.selectValueQuery(DOWNLOADINFO, null, "title=?", new String[]{title}, null);		
        	while (cursor0.moveToNext()) {
        		DownloadInfo  downloadInfo1=new DownloadInfo(
       			   cursor0.getInt(cursor0.getColumnIndex("courseId")),
       			   cursor0.getString(cursor0.getColumnIndex("ccuid")),
       			   cursor0.getString(cursor0.getColumnIndex("path")),
       			   cursor0.getString(cursor0.getColumnIndex("videoId")),
       			   cursor0.getInt(cursor0.getColumnIndex("jiedianId")),
       			   cursor0.getString(cursor0.getColumnIndex("title")),
       			   cursor0.getInt(cursor0.getColumnIndex("progress")),
       			   cursor0.getString(cursor0.getColumnIndex("progressText")),
       			   cursor0.getInt(cursor0.getColumnIndex("status")),
       			   null,
       			   cursor0.getInt(cursor0.getColumnIndex("definition")));
        		// Returning from inside try still runs finally, so the cursor is closed.
        		return downloadInfo1; 
        	  }
        	}catch (Exception e) {
    			e.printStackTrace();
			}finally {
				if (cursor0!=null){
					
					cursor0.close();
				}
				
			}
		return null;
    }
    
 
  /**
   * Each map entry goes through insertValue rather than an update. A title is inserted only when
   * isexite finds no equal titlename row.
   */
  public static void saveData(){
	  try {
        // 将downloadInfoMap里的下载信息保存到数据库里
    	  for (DownloadInfo downloadInfo : downloadInfoMap.values()) {
                  ContentValues values=new ContentValues();
                  values.put("courseId", downloadInfo.getCourseId());
                  values.put("ccuid", downloadInfo.getCcuid());
                  values.put("videoId", downloadInfo.getVideoId());
                  values.put("jiedianId", downloadInfo.getJiedianId());
                  values.put("title", downloadInfo.getTitle());
                  values.put("progress", downloadInfo.getProgress());
                  values.put("progressText", downloadInfo.getProgressText());
                  values.put("status", downloadInfo.getStatus());
                  values.put("definition", downloadInfo.getDefinition());
                  values.put("path", downloadInfo.getPath());
                  SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  // A null createTime, as records from getloadData carry, makes format throw. The
                  // outer catch then skips every remaining entry and all titles.
                  values.put("createTime", formater.format(downloadInfo.getCreateTime()));
                 dao.insertValue(DOWNLOADINFO, values);
    	  }
    	  
    	   for (int i = 0; i < titlelist.size(); i++) {
    		 
    		   Log.i("inff", "saveDate--"+titlelist.size());
    		   // isexite reads the whole titleinfo table for each title, so the cost grows with
    		   // list size times row count.
    		   boolean isex = isexite(TITLEINFO,titlelist.get(i));
    		   if (!isex) {
    			   ContentValues contentValues=new ContentValues();
    			   contentValues.put("titlename", titlelist.get(i));
    			   dao.insertValue(TITLEINFO, contentValues);					
			} else {					
						Log.i("inff","存在");
			}					
   		}
      } catch (Exception e) {
                e.printStackTrace();
      }
   
  }
  
  
 /**
  * 返回所有的下载信息
  * 
  * @return 按titlelist顺序排列的下载信息
  */
  public static List<DownloadInfo> getDownloadInfos(){
	  // A videoId in titlelist with no map entry adds null to the result at that position.
	  List<DownloadInfo> list=new ArrayList<DownloadInfo>();
	  for (int i = 0; i < titlelist.size(); i++) {
		list.add(downloadInfoMap.get(titlelist.get(i)));
	}

      return list;
  }
 /**
  * 判断是否存在该videoId的下载信息
  * 
  * @param videoId
  */
 public static boolean hasDownloadInfo(String videoId){
      return downloadInfoMap.containsKey(videoId);
 }

 /**
  * 根据videoId获取下载信息
  * 
  * @param videoId
  */
 public static DownloadInfo getDownloadInfo(String videoId) {
        return downloadInfoMap.get(videoId);
 }
 
 /**
  * 添加一个新的下载信息
  * @param downloadInfo
  */
 public static void addDownloadInfo(DownloadInfo downloadInfo) {
	     synchronized (downloadInfoMap) {
	    	 // A duplicate videoId is ignored, leaving the existing record and list position
	    	 // unchanged. A new one goes to the end of the list.
	    	 if (!downloadInfoMap.containsKey(downloadInfo.getVideoId())) {
	    		  titlelist.add(downloadInfo.getVideoId());
	    		  downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
			 			
			}			
			}
	    }
  
 /**
  * 移除一个下载信息
  * @param title 为videoId
  */
 public static void removeDownloadInfo(String title){
	     synchronized (downloadInfoMap) {
	    	   // Removes the record from the map, its download row, the first equal list entry,
	    	   // and its titleinfo row, all under the map lock.
	    	   downloadInfoMap.remove(title);	    	
		       dao.deleteValue(DOWNLOADINFO, "videoId = ?", new String[]{title});
		       titlelist.remove(title);
		       dao.deleteValue(TITLEINFO, "titlename = ?", new String[]{title});
		}
	    	
 }
 
 /**
  * 更新下载信息
  * 
  * @param downloadInfo  
  * @param title 为videoId
  * 
  */
 public static void updateDownloadInfo(DownloadInfo downloadInfo,String title) {
	 synchronized (downloadInfoMap) {
		  // The map key comes from downloadInfo's videoId, while the table row is matched by
		  // title. The list is not touched, so a videoId absent from titlelist stays out of
		  // getDownloadInfos.
		  downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
		  try {
    		 	  ContentValues values=new ContentValues();
                  values.put("courseId", downloadInfo.getCourseId());
                  values.put("ccuid", downloadInfo.getCcuid());
                  values.put("videoId", downloadInfo.getVideoId());
                  values.put("jiedianId", downloadInfo.getJiedianId());
                  values.put("title", downloadInfo.getTitle());
                  values.put("progress", downloadInfo.getProgress());
                  values.put("progressText", downloadInfo.getProgressText());
                  values.put("status", downloadInfo.getStatus());
                  values.put("definition", downloadInfo.getDefinition());
                  values.put("path", downloadInfo.getPath());
                  SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  // If format throws here, the map has already been updated but the table row has
                  // not.
                  values.put("createTime", formater.format(downloadInfo.getCreateTime()));	               
                  dao.updateValue(DOWNLOADINFO, values, "videoId = ?", new String[]{title});    	
           } 
		  catch (Exception e){
                e.printStackTrace();
           }
	}	  
 }
 /**
  * Always reads the titlename column, whatever the table. Returns true when any row
  * equals titlename, and false for a null or empty cursor.
  */
 public static boolean isexite(String table ,String titlename){
	 boolean isex=false;
	 Cursor cursor=dao.selectValueQuery(table, new String[]{"titlename"}, null, null, null);
	 // A null cursor and an empty one both return false; only a non-null cursor is closed.
	 if (cursor==null || cursor.getCount()==0) {
			if (cursor!=null) {
				cursor.close();
			}
			return false; 
		} else {
			// The scan continues after a match, so every row is read before the result is
			// returned.
			while (cursor.moveToNext()) {
				String title=cursor.getString(cursor.getColumnIndex("titlename"));
				if (title.equals(titlename)) {
					isex=true;
				}
			}
			cursor.close();
            return isex;
		}	
 }

 
}
