/*
 * Static helpers that turn data into display or transport forms: MD5 hex digests, Base64 text,
 * byte sizes, counts in 万 and 亿 units, relative times and dp to pixels, plus two blank-string
 * checks. Each method stands alone and keeps no state.
 */
package com.allelor.framework.utils.others;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 数据转换：摘要、编码、尺寸、计数与时间的友好显示
 */
public class DataConvert
{
	private DataConvert()
	{
	}

	/**
	 * 字符串（UTF-8）的MD5，32位小写
	 */
	public static String EncodeToMD5(String str)
	{
		// Encodes as UTF-8, so the digest does not depend on the device's default charset.
		return EncodeToMD5(str.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 字节数组的MD5，32位小写
	 */
	public static String EncodeToMD5(byte[] bs)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("MD5").digest(bs);
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d)
			{
				// Masking with 0xF turns the signed byte into two 0 to 15 nibbles, e.g. byte -1
				// gives "ff"; forDigit yields lowercase letters.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e)
		{
			// Wraps the checked exception so callers need not handle it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64编码（不换行）
	 */
	public static String base64Encoder(byte[] bs)
	{
		return Base64.encodeToString(bs, Base64.NO_WRAP);
	}

	/**
	 * 字节数转为可读大小：512 为 "512B"，1536 为 "1.50KB"，1572864 为 "1.50MB"
	 */
	public static String TransSize(long size)
	{
		// Units step at powers of 1024, and sizes from 1024 GB upward stay in GB, e.g. 2^40 bytes
		// gives "1024.00GB".
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		else if (size < 1024L * 1024)
			return df.format(size / 1024.0) + "KB";
		else if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		else
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 计数的简短显示：9999 为 "9999"，12345 为 "1.2万"，230000000 为 "2.3亿"
	 */
	public static String friendlyCount(long count)
	{
		DecimalFormat df = new DecimalFormat("0.#");
		if (count < 10000)
			return String.valueOf(count);
		else if (count < 100000000L)
			return df.format(Math.floor(count / 1000.0) / 10) + "万";
		else
			return df.format(Math.floor(count / 10000000.0) / 10) + "亿";
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 的时间转为相对现在的友好时间：刚刚、N分钟前、N小时前、昨天、前天、N天前，
	 * 再早的显示日期 "yyyy-MM-dd"；无法解析时原样返回
	 */
	public static String friendly_time(String sdate)
	{
		Date time;
		try
		{
			// Parsed in the device's default time zone; parse stops after the pattern, so trailing
			// text is ignored.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e)
		{
			return sdate;
		}
		long now = System.currentTimeMillis();
		long diff = now - time.getTime();
		// A time in the future gives a negative diff and so also shows "刚刚".
		if (diff < 60 * 1000L)
			return "刚刚";
		if (diff < 60 * 60 * 1000L)
			return (diff / (60 * 1000L)) + "分钟前";

		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Only times since local midnight report hours, e.g. 3 h 59 min ago gives "3小时前"; at
		// 01:00, a time of 23:00 the day before falls through and shows "昨天".
		if (time.getTime() >= today.getTimeInMillis())
			return (diff / (60 * 60 * 1000L)) + "小时前";

		// 按自然日计算相隔天数
		Calendar day = Calendar.getInstance();
		day.setTime(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Both ends are local midnights; rounding absorbs the hour a daylight-saving change can
		// put between them.
		int days = (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
		if (days == 1)
			return "昨天";
		if (days == 2)
			return "前天";
		// Days 3 to 10 give "N天前"; 11 or more fall back to the yyyy-MM-dd date.
		if (days <= 10)
			return days + "天前";
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to nearest, e.g. 10dp at density 1.5
		// gives 15 and 1dp at 2.75 gives 3.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕密度
	 */
	public static float getScreenDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * null、空串或只有空白字符时为 true
	 */
	public static boolean isEmpty(String str)
	{
		// trim strips spaces and control characters, so "  \t" counts as empty here but not in
		// isNullOrEmpty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 或空串时为 true
	 */
	public static boolean isNullOrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
}
