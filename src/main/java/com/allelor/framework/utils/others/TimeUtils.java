/*
 * Builds date-picker dialogs for an UnableInputEditText and offers a few static date helpers.
 * CreateDP opens the dialog on today's date. Its timeSetListener writes the pick as yyyy-MM-dd,
 * and its CancelSelfListener restores the text the field held when the dialog was built. The
 * static methods each create a fresh SimpleDateFormat in the default time zone and share no state.
 */
package com.allelor.framework.utils.others;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.allelor.android.widget.UnableInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils
{
	Context context;

	public TimeUtils(Context context)
	{
		this.context = context;
	}

	/***
	 * 重设时间输入框的时间
	 *
	 * @param setTime
	 *            :需要修改的时间输入框
	 */
	public DatePickerDialog CreateDP(UnableInputEditText setTime)
	{
		// Captured before any pick so that a cancel can put this exact text back.
		String lastDate = setTime.getText().toString();// 请空时能够取前一次选择的时间
		String currY = new SimpleDateFormat("yyyy").format(new Date()); // 默认显示当前时间（年）
		String currM = new SimpleDateFormat("MM").format(new Date()); // 默认显示当前时间（月）
		String currD = new SimpleDateFormat("dd").format(new Date()); // 默认显示当前时间（日）

		// The month is lowered by one because DatePickerDialog months are zero-based: "12" becomes
		// 11.
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new timeSetListener(setTime), Integer.parseInt(currY),
				Integer.parseInt(currM) - 1, Integer.parseInt(currD));
		datePickerDialog.setOnCancelListener(new CancelSelfListener(setTime,
				lastDate));
		// dialog.cancel() triggers CancelSelfListener, so this button restores lastDate.
		datePickerDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();// 取消事件
			}
		});
		return datePickerDialog;
	}

	class timeSetListener implements DatePickerDialog.OnDateSetListener
	{
		UnableInputEditText setTime;

		public timeSetListener(UnableInputEditText setTime)
		{
			this.setTime = setTime;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			// Adds one to the zero-based month and pads it and the day to two digits: monthOfYear
			// 0 and dayOfMonth 9 give year-01-09.
			String m = (monthOfYear + 1) >= 10 ? (monthOfYear + 1) + ""
					: "0" + (monthOfYear + 1);
			String s = dayOfMonth >= 10 ? dayOfMonth + "" : "0" + dayOfMonth;
			setTime.setText(year + "-" + m + "-" + s);
		}
	}

	private class CancelSelfListener implements DialogInterface.OnCancelListener
	{
		UnableInputEditText setTime;
		String lastDate = "";

		public CancelSelfListener(UnableInputEditText setTime, String lastDate)
		{
			this.setTime = setTime;
			this.lastDate = lastDate;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			setTime.setText(lastDate);
		}

	}

	/**
	 * 当前日期是否大于比较日期
	 *
	 * @param date
	 * @return true or false
	 */
	public static boolean CurrIsMoreThisDate(String date) {
		// 设置时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		boolean isMore = false;
		// 比较时间
		try {
			// The text parses to midnight at the start of that day, so the same day already
			// returns true. Unparseable text is logged, and false is returned.
			Date endDate = sdf.parse(date);
			// 判断日期
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(endDate);

			long endL = calendar.getTimeInMillis();
			long currL = System.currentTimeMillis();

			if (currL >= endL)
				isMore = true;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isMore;
	}

	public static String CurrTime() {

		Date date = new Date(System.currentTimeMillis());

		// 设置时间格式
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		return dateFormat.format(date);
	}

	/**
	 * 毫秒转换为时间
	 *
	 * @param millis
	 *            时间
	 * @return 转换后时间
	 */
	public static String Millis2Time(long millis) {
		String str = "";
		long[] mills = {86400000, 3600000, 60000, 1000, 1};
		String[] units = {"天", "小时", "分钟", "秒", "毫秒"};
		long tmp = millis;
		// Largest unit first, keeping the remainder each time: 61001 gives 1分钟1秒1毫秒. Zero-count
		// units are skipped, and 0 gives an empty string.
		for (int i = 0; i < mills.length; i++) {
			if (tmp >= mills[i]) {
				long duration = tmp / mills[i];
				tmp = tmp % mills[i];
				str += duration + units[i];
			}
		}
		return str;
	}
}
