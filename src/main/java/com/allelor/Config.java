/*
 * Holds framework-wide settings as mutable static fields that any code can read or change at
 * runtime. The defaults turn on framework logging, debug mode and automatic injection, and the
 * cache table name defaults to AppCache.
 */
package com.allelor;

import java.util.HashMap;

public class Config
{
	/**
	 * 是否为框架调试
	 */
	static public boolean isFrameworkLog = true;

	static public String CRfilePath = "";

	/**
	 * 文件类型对应ico
	 */
	static public HashMap<String, Integer> FileType2Icon = new HashMap<String, Integer>();

	/**
	 * 缓存Db路径
	 */
	static public String CacheDBPath = "";

	/**
	 * 缓存Db名称
	 */
	static public String CacheDBName = "";

	/**
	 * 缓存Table名称
	 */
	static public String CacheTableName = "AppCache";

	/**
	 * 是否自动ioc注入
	 */
	static public boolean auto_inject = true;

	static public String[] ioc_instal_pkg = null;
	
	/**
	 * 是否为调试模式
	 */
	static public boolean isDebug=true;
	
	
}
