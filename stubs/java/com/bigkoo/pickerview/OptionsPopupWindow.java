// Stand-in for com.bigkoo.pickerview.OptionsPopupWindow (Android-PickerView library): a bottom popup with up to
// three linked option columns (NumberPickers built in code), a cancel and a confirm button; confirm reports the
// selected positions to the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupWindow extends PopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final NumberPicker[] pickers = new NumberPicker[3];
	private final TextView[] labels = new TextView[3];
	private ArrayList<String> options1Items;
	private ArrayList<ArrayList<String>> options2Items;
	private ArrayList<ArrayList<ArrayList<String>>> options3Items;
	private boolean linkage;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Activity context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button submit = new Button(context);
		submit.setText("确定");
		View gap = new View(context);
		bar.addView(cancel);
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout columns = new LinearLayout(context);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		columns.setGravity(Gravity.CENTER);
		// Each column is a platform NumberPicker that does not wrap. Android-PickerView instead
		// draws its own WheelView wheels from an inflated layout, so the look and the scrolling
		// differ from the library.
		for (int i = 0; i < 3; i++) {
			pickers[i] = new NumberPicker(context);
			pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			pickers[i].setWrapSelectorWheel(false);
			labels[i] = new TextView(context);
			columns.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			columns.addView(labels[i]);
		}
		root.addView(columns);
		setContentView(root);

		pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage)
					refreshColumn2(0);
			}
		});
		pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage)
					refreshColumn3(0);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionsSelectListener != null)
					optionsSelectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(),
							pickers[2].getValue());
				dismiss();
			}
		});
	}

	/**
	 * @param linkage true: 第二、三列随前一列的选中项变化
	 */
	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
			ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		this.linkage = linkage;
		pickers[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
		pickers[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
		setSelectOptions(0, 0, 0);
	}

	public void setLabels(String label1, String label2, String label3) {
		labels[0].setText(label1);
		labels[1].setText(label2);
		labels[2].setText(label3);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		fill(pickers[0], options1Items, option1);
		refreshColumn2(option2);
		refreshColumn3(option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	/** 选择器是否正在显示 */
	public boolean isPop() {
		return isShowing();
	}

	private void refreshColumn2(int selected) {
		if (options2Items != null) {
			int o1 = linkage ? pickers[0].getValue() : 0;
			fill(pickers[1], o1 < options2Items.size() ? options2Items.get(o1) : null, selected);
		}
		refreshColumn3(0);
	}

	private void refreshColumn3(int selected) {
		if (options3Items == null)
			return;
		int o1 = linkage ? pickers[0].getValue() : 0;
		int o2 = linkage ? pickers[1].getValue() : 0;
		List<String> items = null;
		if (o1 < options3Items.size() && o2 < options3Items.get(o1).size())
			items = options3Items.get(o1).get(o2);
		fill(pickers[2], items, selected);
	}

	private static void fill(NumberPicker picker, List<String> items, int selected) {
		String[] values = items == null || items.isEmpty() ? new String[] { "" } : items.toArray(new String[0]);
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(Math.min(Math.max(selected, 0), values.length - 1));
	}
}
