/*
 * Declares the create, read, update and delete operations a concrete store implements, and gives
 * subclasses two shared helpers. Conditions are written with ? placeholders and their values
 * passed separately as an array. HM2CV turns a string map into the ContentValues that the other
 * overloads take, and do_Query_RD drains a cursor, such as one from do_Query, into ResultData
 * rows.
 */
package com.allelor.framework.utils.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.allelor.framework.entity.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据存储基类：定义增删改查操作，具体存储（如 SQLite）由子类实现。
 * 条件一律写成带 ? 的 condition，值放在参数数组里
 */
public abstract class DataStoreBase
{
	public DataStoreBase()
	{
	}

	/**
	 * 逐条插入
	 */
	public abstract Boolean Insert(String tableName, List<ContentValues> data);

	/**
	 * 插入一行，返回新行 ID，失败为 -1
	 */
	public abstract long Insert(String tableName, HashMap<String, String> data);

	public abstract long Insert(String tableName, ContentValues data);

	/**
	 * 插入或替换一行
	 */
	public abstract long Replace(String tableName, ContentValues data);

	/**
	 * 查询并返回游标，由调用者关闭
	 */
	public abstract Cursor do_Query(String tableName, String[] cnames, String condition, String[] params);

	public abstract ArrayList<HashMap<String, String>> Query(String tableName, String[] cnames, String condition,
			String[] selectionArgs);

	public abstract int getRowCount(String tableName);

	public abstract int getRowCount(String tableName, String condition, String[] selectionArgs);

	public abstract boolean Update(String tableName, HashMap<String, String> data, String condition, String[] param);

	public abstract boolean Update(String tableName, ContentValues data, String condition, String[] param);

	public abstract Boolean delete(String tableName, String condition, String[] param);

	public abstract void close();

	/**
	 * 某表的全部字段名
	 */
	public abstract ArrayList<String> getAllColumsName(String TableName);

	/**
	 * 某表的全部字段名，以 sp 分隔
	 */
	public abstract String getAllColumsNameToStr(String TableName, String sp);

	/**
	 * HashMap 转 ContentValues
	 */
	public ContentValues HM2CV(HashMap<String, String> data)
	{
		ContentValues values = new ContentValues();
		// Each value is put as a string; a null value is stored as null, not as "".
		for (Map.Entry<String, String> e : data.entrySet())
		{
			values.put(e.getKey(), e.getValue());
		}
		return values;
	}

	/**
	 * 从游标当前位置读到末尾，每行为一个 ResultData（列名 -> 字符串值，SQL NULL 为 ""），读完关闭游标
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList<ResultData> do_Query_RD(Cursor cursor)
	{
		ArrayList<ResultData> data = new ArrayList<ResultData>();
		try
		{
			// moveToNext continues from the cursor's current position, so rows already passed are
			// skipped; a fresh cursor starts before the first row and yields all of them.
			while (cursor.moveToNext())
			{
				ResultData row = new ResultData();
				int len = cursor.getColumnCount();
				for (int i = 0; i < len; i++)
				{
					String cval = cursor.getString(i);
					// SQL NULL and an empty string both come out as "", so callers cannot tell
					// them apart.
					row.put(cursor.getColumnName(i), cval == null ? "" : cval);
				}
				data.add(row);
			}
		} finally
		{
			// The cursor is closed even when reading throws, so the caller must not use it after
			// this call.
			cursor.close();
		}
		return data;
	}
}
