package com.allelor.framework.utils.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.allelor.framework.entity.ResultData;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * for SQLite <br/>
 * 数据库连接管理类
 *
 */
public class SQLiteDBMaster extends DataStoreBase {
	/**
	 * 数据库目录
	 */
	String DB_NAME = "";
	/**
	 * 数据库文件名称
	 */
	String DB_PATH = "";
	/**
	 * Used here only to show the toast when CreateDBFile fails.
	 */
	public Context context = null;
	/**
	 * Stays null until ConnectionDB opens it, and most methods use it without a check, so calling
	 * them first throws NullPointerException.
	 */
	public SQLiteDatabase curr_db = null;

	public SQLiteDBMaster(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 创建数据库文件
	 * 
	 * @param path
	 * @param DBname
	 */
	public Boolean CreateDBFile(String path, String DBname) {
		// Returns true when the file already exists or is created, and false only when
		// createNewFile throws.
		Boolean isSuc = true;
		File _db_path = new File(path);
		if (!_db_path.exists()) {
			_db_path.mkdirs();
		}

		// The two parts are joined with no separator, so path must end with "/" (for example
		// "/data/app/db/" + "a.db").
		String _file = path + DBname;
		File _db_file = new File(_file);
		if (!_db_file.exists()) {
			try {
				_db_file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isSuc = false;
				// A failure is reported by a toast on context, so this path must run on a thread
				// that can show a Toast.
				Toast.makeText(context, "数据库创建失败", 3000).show();
			}
		}

		return isSuc;
	}

	/**
	 * 连接数据库
	 * 
	 * @param path
	 *            数据库目录
	 * @param DBname
	 *            数据库文件名称
	 */
	public SQLiteDatabase ConnectionDB(String path, String DBname) {
		this.DB_NAME = path;
		this.DB_PATH = DBname;
		String db_path = path + DBname;

		File f = new File(db_path);
		// A missing file is created and then opened; if creating it fails, curr_db keeps its
		// earlier value.
		if (!f.exists()) {
			if (this.CreateDBFile(path, DBname))
				curr_db = SQLiteDatabase.openOrCreateDatabase(db_path, null);
		} else {
			// When the file exists and curr_db is already open, the old handle is kept, so a later
			// call with another existing file still returns the first database.
			if (curr_db == null || !curr_db.isOpen())
				curr_db = SQLiteDatabase.openOrCreateDatabase(db_path, null);
		}

		// 开启外键约束（级联删除）
		if (curr_db != null) {
			curr_db.execSQL("PRAGMA foreign_keys=ON;");
		}
		return curr_db;
	}

	public void execSQL(String cmd) {
		curr_db.execSQL(cmd);
	}

	/**
	 * 是否存在某tab
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean existsTable(String tableName) {
		return false;
	}

	@Override
	public Boolean Insert(String tableName, List<ContentValues> data){
		// Each row is inserted on its own with no transaction. SQLiteDatabase.insert reports a
		// failed row as -1 instead of throwing, so true means the loop finished, not that every
		// row was stored.
		try {
			for (ContentValues id : data) {
				this.Insert(tableName, id);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	@Override
	public long Insert(String tableName, HashMap<String, String> data) {
		ContentValues values = this.HM2CV(data);
		// Returns the new row ID, or -1 if the insert failed.
		long i = this.curr_db.insert(tableName, null, values);
		return i;
	}

	@Override
	public long Insert(String tableName, ContentValues data) {
		ContentValues values = data;
		long i = this.curr_db.insert(tableName, null, values);
		return i;
	}
	
	@Override
	public long Replace(String tableName, ContentValues data) {
		// Uses REPLACE: a row that clashes with a unique key is deleted and the new row inserted;
		// returns the row ID or -1.
		long i = this.curr_db.replace(tableName, null, data);
		return i;
	}

	@Override
	public Cursor do_Query(String tableName, String[] cnames, String condition, String[] params) {
		// The query has no grouping or ordering, and the caller owns the cursor: close it, or pass
		// it to do_Query(Cursor), which closes it.
		Cursor cursor = this.curr_db.query(tableName, cnames, condition, params, null, null, null);
		return cursor;
	}
	
	/**
	 * Reads every row after the cursor's current position and every column as a string, with NULL
	 * stored as "". For example, row (id=1, name=NULL) becomes {"id":"1","name":""}. Duplicate
	 * column names, as in a join, overwrite the earlier value.
	 */
	public static ArrayList<HashMap<String, String>> do_Query(Cursor cursor) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		while (cursor.moveToNext()) {
			HashMap<String, String> temp = new HashMap<String, String>();
			int len = cursor.getColumnCount();
			// get single row
			for (int i = 0; i < len; i++) {
				String cname = cursor.getColumnName(i);
				String cval = cursor.getString(i);
				cval = cval == null ? "" : cval;
				temp.put(cname, cval);
			}
			data.add(temp);
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Query操作
	 * 
	 * @param tableName
	 *            表名
	 * @param cnames
	 *            列名
	 * @param condition
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @return 查询结果
	 */
	public ArrayList<ResultData> QueryToRD(String tableName, String[] cnames,
			String condition, String[] selectionArgs) {
		ArrayList<ResultData> rd = new ArrayList<ResultData>();
		try {
			// Any exception is printed and an empty list is returned, unlike Query, which lets
			// exceptions propagate.
			Cursor cursor = do_Query(tableName, cnames, condition, selectionArgs);
			rd = do_Query_RD(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rd;
	}

	/**
	 * Query操作
	 * 
	 * @param tableName
	 *            表名
	 * @param cnames
	 *            列名
	 * @param condition
	 *            条件
	 * @param selectionArgs
	 *            参数
	 * @return 查询结果
	 */
	@Override
	public ArrayList<HashMap<String, String>> Query(String tableName,
			String[] cnames, String condition, String[] selectionArgs) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		Cursor cursor = do_Query(tableName, cnames, condition, selectionArgs);
		result = do_Query(cursor);
		return result;
	}
	
	/**
	 * Query操作
	 * 
	 * @param sql
	 *            SQL操作语句
	 * @param selectionArgs
	 *            参数
	 * @return 查询结果
	 */
	public ArrayList<HashMap<String, String>> Query(String sql, String[] selectionArgs) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// Each ? in sql is bound in order to selectionArgs; pass null when there are none.
		Cursor cursor = this.curr_db.rawQuery(sql, selectionArgs);
		result = do_Query(cursor);
		return result;
	}

	/**
	 * 获取总行数
	 * 
	 * @param tableName
	 * @return
	 */
	@Override
	public int getRowCount(String tableName) {
		// Counts by opening a cursor over the whole table, which getCount walks through to the
		// end.
		Cursor cursor = this.curr_db.query(tableName, null, null, null, null,
				null, null);
		int x = cursor.getCount();
		cursor.close();
		return x;
	}

	/**
	 * 包含筛选条件，获取总行数
	 * 
	 * @param tableName
	 * @param condition
	 * @param selectionArgs
	 * @return
	 */
	@Override
	public int getRowCount(String tableName, String condition,
			String[] selectionArgs) {
		Cursor cursor = this.curr_db.query(tableName, null, condition,
				selectionArgs, null, null, null);
		int x = cursor.getCount();
		cursor.close();
		return x;
	}

	/**
	 * 更新数据
	 * 
	 * @param tableName
	 *            表名
	 * @param data
	 *            数据
	 * @param condition
	 *            条件
	 * @param param
	 *            参数
	 */
	@Override
	public boolean Update(String tableName, HashMap<String, String> data,
			String condition, String[] param) {
		ContentValues values = this.HM2CV(data);
		// update returns the number of rows changed; a null condition updates every row.
		int result = this.curr_db.update(tableName, values, condition, param);
		return (result != -1);
	}
	
	/**
	 * 更新数据
	 * 
	 * @param tableName
	 *            表名
	 * @param data
	 *            数据
	 * @param condition
	 *            条件
	 * @param param
	 *            参数
	 */
	@Override
	public boolean Update(String tableName, ContentValues data,
			String condition, String[] param) {
		ContentValues values = data;
		int result = this.curr_db.update(tableName, values, condition, param);
		return (result != -1);
	}
	
	/**
	 * 删除数据
	 * 
	 * @param tableName
	 *            表名
	 * @param condition
	 *            条件
	 * @param param
	 *            参数
	 */
	@Override
	public Boolean delete(String tableName, String condition, String[] param) {
		// delete returns the number of rows removed; a null condition empties the table.
		int del = this.curr_db.delete(tableName, condition, param);
		return del == -1 ? false : true;
	}

	/**
	 * 關閉連接
	 */
	@Override
	public void close() {
		if (curr_db != null) {
			LogUtils.i(">>>>>>>>数据库关闭：" + DB_PATH + DB_NAME);
			// curr_db stays non-null after close, and ConnectionDB's isOpen check reopens it on
			// the next call.
			curr_db.close();
		}
	}

	/**
	 * 函数：获得某表的字段名<br/>
	 * 参数：TableName:表名<br/>
	 * 返回：ArrayList<String> 字段名列表
	 */
	@Override
	public ArrayList<String> getAllColumsName(String TableName) {
		ArrayList<String> cnames = new ArrayList<String>();
		// ArrayList中存储了map一行的值，HashMap存储了一行的每一列的列名和值
		ArrayList<HashMap<String, String>> cinfo = Query(
				"pragma table_info ('" + TableName + "')", null);
		for (HashMap<String, String> m : cinfo) {
			cnames.add(m.get("name"));
		}
		return cnames;
	}

	/**
	 * 函数：获得某表的字段名<br/>
	 * 参数：TableName:表名 sp:分隔符<br/>
	 * 返回：带分割的字段的字符串 ：str1s.get(0)+sp+str1s.get(1)+... ...
	 */
	@Override
	public String getAllColumsNameToStr(String TableName,String sp){
		String cnames = "";
		ArrayList<HashMap<String, String>> cinfo = Query(
				"pragma table_info ('" + TableName + "')", null);
		for (HashMap<String, String> m : cinfo) {
			// sp goes after every name except the last, so columns id and name with "," give
			// "id,name".
			String s = cinfo.indexOf(m)==cinfo.size() -1? "" : sp;
			cnames += m.get("name")+s;
		}
		return cnames;
	}

	/**
	 * 函数：行号转ID（如自动生成的id）<br/>
	 * 参数：TableName:表名 IDCName:ID字段名 rownum:行号<br/>
	 * 返回：ID
	 */
	@Deprecated
	public String getIDFromRownum(String TableName, String IDCname, long rownum) {
		Cursor cs = this.curr_db.query(TableName, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
		try {
			// rownum is a zero-based position in an unordered full-table scan.
			cs.moveToPosition((int) rownum);
			return cs.getString(cs.getColumnIndex(IDCname));
		} finally {
			cs.close();
		}
	}

}
