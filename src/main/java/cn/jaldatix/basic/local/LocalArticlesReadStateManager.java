/*
 * Keeps a read state per article in a SQLite file named article.data, in the external directory
 * "article". ConnectionDB must run first: it opens the file and creates the table, adding the
 * lasttime column to older tables that lack it. writeArticleState deletes the rows with the same
 * cid, oid and ctype, then stores one new row with the current time. isRedThisArticle reads that
 * row back and reports whether its read_state is 0. clear deletes the files in the database
 * directory.
 */
package cn.jaldatix.basic.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jaldatix.basic.cache.AppCacheManager;

import com.allelor.framework.utils.data.sqlite.SQLiteDBMasterSync;
import com.allelor.framework.utils.others.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalArticlesReadStateManager extends SQLiteDBMasterSync {

	public final static String ArticleDBName = "article.data";
	public final static String ArticleDBDirName = "article";
	public final static String aticleStateTablename = "article_state";
	
	/**
	 * Column names shared by the table creation, the writes and the queries, so they must stay in
	 * step with the stored schema.
	 */
	public static String article_column_name_cid = "cid";
	public static String article_column_name_oid = "oid";
	public static String article_column_name_ctype = "ctype";
	public static String article_column_name_read_state = "read_state";
	public static String article_column_name_lasttime = "lasttime";
	public static String article_column_name_other = "other";
	
	public LocalArticlesReadStateManager(Context context) {
		super(context);
	}
	
	public void ConnectionDB(AppCacheManager.OP_MODE op_MODE) throws Exception{	
		// The directory comes from AppCacheManager for the given mode, and the file name is
		// appended after a path separator.
		super.ConnectionDB(AppCacheManager.getExternalDBDir(ArticleDBDirName, op_MODE), File.separator + ArticleDBName);
		// Runs on every connect; "if not exists" makes repeat runs leave an existing table alone.
		CreateTable();
	}
	
	@Override
	public void CreateTable(){
		curr_db.execSQL("create table if not exists "+aticleStateTablename+" ( _id INTEGER PRIMARY KEY not null,"+
				article_column_name_cid + " INTEGER,"+
				article_column_name_oid +" INTEGER,"+
				article_column_name_ctype +" TEXT,"+
				article_column_name_read_state +" INTEGER,"+
				article_column_name_lasttime +" BIGINT,"+
				article_column_name_other +" TEXT"+")");
		// An existing table is not changed by CREATE TABLE, so a table made without lasttime needs
		// this separate ALTER step.
		if(!checkColumnExists(curr_db, aticleStateTablename, article_column_name_lasttime)){
			curr_db.execSQL("ALTER TABLE "+aticleStateTablename+" ADD COLUMN "+ article_column_name_lasttime +" BIGINT");
		}
	}
	
	private boolean checkColumnExists(SQLiteDatabase db, String tableName , String columnName) 
	{
	        boolean result = false ;
	        Cursor cursor = null ;
	        try{
	          // LIMIT 0 returns no rows but still gives the column list, which is all the check
	          // needs.
	          cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null);
	          result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;
	        }catch (Exception e){
	          e.printStackTrace();
	          result =  false ;
	        }finally{
	          if (null != cursor && !cursor.isClosed()){
	                  cursor.close();
	          }
	         }
	        return result ;
	    
	}
	
	public boolean writeArticleState(int cid,Long oid,String ctype,int state,String other){
		ContentValues cv = new ContentValues();
		cv.put(article_column_name_cid,cid);
		cv.put(article_column_name_oid,oid);
		cv.put(article_column_name_ctype,ctype);
		cv.put(article_column_name_read_state,state);
		// Milliseconds since the epoch at the moment of writing.
		cv.put(article_column_name_lasttime,System.currentTimeMillis());
		cv.put(article_column_name_other,other);
		// Earlier rows for the same article are removed so only the newest state is kept.
		curr_db.delete(aticleStateTablename,
				article_column_name_cid+"=? and "+
				article_column_name_oid+"=? and "+
				article_column_name_ctype+"=?", new String[]{cid+"",oid+"",ctype});
		// Success means Replace did not return -1.
		return Replace(aticleStateTablename,cv)!=-1;
	}
	
	public boolean isRedThisArticle(int cid,Long oid,String ctype){
		// Only the read_state column is fetched, matched on all three keys.
		Cursor cursor =do_Query(aticleStateTablename , new String[]{article_column_name_read_state}, 
				article_column_name_cid+"=? and "+
				article_column_name_oid+"=? and "+
				article_column_name_ctype+"=?", new String[]{cid+"",oid+"",ctype});
		ArrayList<HashMap<String,Integer>> result = new ArrayList<HashMap<String,Integer>>();
	   	   while (cursor.moveToNext()) {
	   		     HashMap<String,Integer> element = new HashMap<String,Integer>();
	             int len = cursor.getColumnCount();
	             for (int i=0;i<len;i++)
	             {
	            	 String key = cursor.getColumnName(i);
	            	 Integer value = cursor.getInt(i);
	            	 element.put(key, value == null?-1:value);
	             }
	             result.add(element);
	        } 
	     cursor.close();
	     // No matching row means the article counts as not read.
	     if(result.size()<1)
	    	 return false;
	     else{
	    	 // Only the first row is checked; writeArticleState leaves one row per key.
	    	 Integer s = (Integer) result.get(0).get(LocalArticlesReadStateManager.article_column_name_read_state);
	    	 // True only when read_state is 0; for example, a state written as 0 gives true and 1
	    	 // gives false.
	    	 return s==0;
	     }
	}
	
	/**
	 * With removeFile false nothing happens, and errors from the deletion are printed and
	 * swallowed.
	 */
	public static void clear(boolean removeFile){
		try {
			if(removeFile){
				String dirpath = AppCacheManager.getExternalDBDir(ArticleDBDirName, AppCacheManager.OP_MODE.READ);
				FileTools.delAllFile(dirpath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
