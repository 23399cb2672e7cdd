/*
 * Adds to SQLiteDBMaster a CreateTable method that subclasses must implement to create their sync
 * tables.
 */
package com.allelor.framework.utils.data.sqlite;

import android.content.Context;

/**
 * 同步专用
 *
 */
public abstract class SQLiteDBMasterSync extends SQLiteDBMaster{
	public SQLiteDBMasterSync(Context context) {
		super(context);
	}
	/**
	 * 用于同步的建表
	 */
	public abstract void CreateTable();
}
