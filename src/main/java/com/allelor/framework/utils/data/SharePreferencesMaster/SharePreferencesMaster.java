package com.allelor.framework.utils.data.SharePreferencesMaster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装（私有模式）
 */
public class SharePreferencesMaster
{
	/**
	 * put 的值类型：字符串
	 */
	private static final int TYPE_STRING = 0;
	/**
	 * put 的值类型：整数
	 */
	private static final int TYPE_INT = 1;

	private final SharedPreferences sp;

	/**
	 * @param context
	 * @param name
	 *            SharedPreferences 文件名
	 */
	public SharePreferencesMaster(Context context, String name)
	{
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 写入一个值并立即提交
	 * 
	 * @param key
	 * @param value
	 * @param type
	 *            值类型：0 字符串，1 整数
	 */
	public void put(String key, Object value, int type)
	{
		SharedPreferences.Editor editor = sp.edit();
		if (type == TYPE_INT)
		{
			editor.putInt(key, ((Number) value).intValue());
		} else
		{
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	/**
	 * 读取字符串，不存在时返回 ""
	 */
	public String getString(String key)
	{
		return sp.getString(key, "");
	}

	/**
	 * 读取整数，不存在时返回 -1
	 */
	public Integer getInt(String key)
	{
		return sp.getInt(key, -1);
	}
}
