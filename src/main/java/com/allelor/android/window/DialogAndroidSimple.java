/*
 * Builds an AlertDialog with title, message, icon and two buttons through AlertDialog.Builder,
 * shows it at once and returns it so the caller can dismiss or adjust it.
 */
package com.allelor.android.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统样式的简单对话框
 */
public class DialogAndroidSimple
{
	/**
	 * 显示一个带图标的两按钮对话框；点击任一按钮后对话框关闭，监听为 null 时只关闭
	 * 
	 * @return 已显示的对话框
	 */
	public static AlertDialog showOrSetTwoButtonDialog(Context context, String title, String message, int iconRes,
			String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener)
	{
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(iconRes)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener)
				.create();
		dialog.show();
		return dialog;
	}
}
