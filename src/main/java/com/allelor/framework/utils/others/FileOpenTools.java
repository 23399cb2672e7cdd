/*
 * Builds ACTION_VIEW intents that let another app open a local file, choosing the MIME type from
 * the extension in the file name.
 */
package com.allelor.framework.utils.others;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 生成用系统应用打开文件的 Intent（按扩展名确定 MIME 类型，apk 交给安装器）
 */
public class FileOpenTools
{
	private FileOpenTools()
	{
	}

	/**
	 * 按路径打开文件，文件不存在时返回 null
	 */
	public static Intent openFile(String filePath)
	{
		File file = new File(filePath);
		if (!file.exists())
			return null;
		return openFile(file);
	}

	/**
	 * 生成 ACTION_VIEW 的 Intent；带 FLAG_ACTIVITY_NEW_TASK，可在 Service 或 PendingIntent 中使用
	 */
	public static Intent openFile(File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		return intent;
	}

	private static String getMimeType(String name)
	{
		int dot = name.lastIndexOf('.');
		// Only the text after the last dot counts, lowercased, e.g. "a.tar.GZ" gives "gz"; a name
		// without a dot gives "".
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
		// Checked before the lookup so package files go to the installer type.
		if ("apk".equals(ext))
			return "application/vnd.android.package-archive";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
