/*
 * Builds date-picker dialogs that write the picked day into an UnableInputEditText as yyyy-MM-dd,
 * and offers static helpers that format, parse and compare dates and render durations. CreateDP
 * attaches two listeners to each dialog: timeSetListener writes the chosen date, and
 * CancelSelfListener puts back the field text captured when the dialog was built. Each static
 * helper makes its own SimpleDateFormat per call, in the default locale and time zone, so the
 * helpers share no state.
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

public class TimeTools
{
	/**
	 * Only CreateDP reads this, to build the dialog.
	 */
	Context context;

	public TimeTools(Context context)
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
		// Read before the dialog opens so that CancelSelfListener can restore exactly this text on
		// cancel.
		String lastDate = setTime.getText().toString();// 请空时能够取前一次选择的时间
		String currY = new SimpleDateFormat("yyyy").format(new Date()); // 默认显示当前时间（年）
		String currM = new SimpleDateFormat("MM").format(new Date()); // 默认显示当前时间（月）
		String currD = new SimpleDateFormat("dd").format(new Date()); // 默认显示当前时间（日）

		// DatePickerDialog takes zero-based months, so the month is lowered by one: "03" becomes
		// 2.
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new timeSetListener(setTime), Integer.parseInt(currY),
				Integer.parseInt(currM) - 1, Integer.parseInt(currD));
		datePickerDialog.setOnCancelListener(new CancelSelfListener(setTime,
				lastDate));
		// dialog.cancel() fires the OnCancelListener set above, so this button restores lastDate
		// just as a back-press cancel does.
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
			// Shifts the zero-based month up by one and pads to two digits: monthOfYear 2 and
			// dayOfMonth 5 give year-03-05.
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
			// The text parses to midnight at the start of that day, so any moment on that same day
			// already counts as later. Text that does not parse is logged, and false is returned.
			Date endDate = sdf.parse(date);
			// 判断日期
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(endDate);

			long endL = calendar.getTimeInMillis();
			long currL = System.currentTimeMillis();

			// An exact tie also yields true.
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

	public static String DateTime(long mill) {

		Date date = new Date(mill);

		// 设置时间格式
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		return dateFormat.format(date);
	}

    public static String DateString(Date date) {
        // 设置时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");

        return dateFormat.format(date);
    }

    public static Date StringDate(String date) {
        // 设置时间格式

        Date dDate = null;
        // When DataConvert.isNullOrEmpty accepts the text, or when parsing fails below, the
        // current date-time is returned instead of null.
        if(DataConvert.isNullOrEmpty(date)){
            dDate = new Date();
        }else{
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                dDate = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                dDate = new Date();
            }
        }

        return dDate;

    }

	/**
	 * formatStr is a SimpleDateFormat pattern, and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String DateTime(long mill, String formatStr) {

		Date date = new Date(mill);

		// 设置时间格式
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);

		return dateFormat.format(date);
	}

	public static int DateYearIntCurr(){
		// Formats only the year, then parses those digits back to an int.
		String date = DateTime(System.currentTimeMillis(), "yyyy");
		int year = Integer.parseInt(date);
		return year;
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
		// Units run from largest to smallest, and each step keeps only the remainder. For example,
		// 90061001 gives 1天1小时1分钟1秒1毫秒. Units with a zero count are skipped, so 3600000 gives 1小时,
		// and 0 or a negative value gives an empty string.
		long[] mills = {86400000, 3600000, 60000, 1000, 1};
		String[] units = {"天", "小时", "分钟", "秒", "毫秒"};
		long tmp = millis;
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
