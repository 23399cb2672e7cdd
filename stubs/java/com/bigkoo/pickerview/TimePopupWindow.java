// Stand-in for com.bigkoo.pickerview.TimePopupWindow (Android-PickerView library): a bottom popup picking a date
// with year / month / day NumberPickers built in code; confirm reports the picked Date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PopupWindow {

	/** 选择的内容：年月日 */
	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final NumberPicker year, month, day;
	private OnTimeSelectListener timeSelectListener;

	/**
	 * The type argument is ignored, and year, month and day columns are always built. In
	 * Android-PickerView the type chooses which columns appear, and its Type enum also offers
	 * layouts with hours and minutes, such as HOURS_MINS.
	 */
	public TimePopupWindow(Context context, Type type) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button submit = new Button(context);
		submit.setText("确定");
		bar.addView(cancel);
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout columns = new LinearLayout(context);
		columns.setGravity(Gravity.CENTER);
		year = new NumberPicker(context);
		month = new NumberPicker(context);
		day = new NumberPicker(context);
		for (NumberPicker p : new NumberPicker[] { year, month, day }) {
			p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			columns.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(columns);
		setContentView(root);

		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		setRange(1900, 2100);
		setTime(new Date());

		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		year.setOnValueChangedListener(dayRange);
		month.setOnValueChangedListener(dayRange);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeSelectListener != null) {
					Calendar c = Calendar.getInstance();
					c.clear();
					c.set(year.getValue(), month.getValue() - 1, day.getValue());
					timeSelectListener.onTimeSelect(c.getTime());
				}
				dismiss();
			}
		});
	}

	/** 可选的年份范围 */
	public void setRange(int startYear, int endYear) {
		year.setMinValue(startYear);
		year.setMaxValue(endYear);
		updateDayRange();
	}

	private void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year.setValue(c.get(Calendar.YEAR));
		month.setValue(c.get(Calendar.MONTH) + 1);
		updateDayRange();
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
	}

	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}
}
