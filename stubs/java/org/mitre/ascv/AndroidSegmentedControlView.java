// Stand-in for org.mitre.ascv.AndroidSegmentedControlView (android-segmented-control-view library): a row of
// segments read from the ascv_* attributes (org.mitre.ascv.R, in the tree); tapping a segment, or setByValue,
// selects it and reports its value to the OnSelectionChangedListener.
package org.mitre.ascv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AndroidSegmentedControlView extends LinearLayout {

	public interface OnSelectionChangedListener {
		void newSelection(String identifier, String value);
	}

	private CharSequence[] items;
	private CharSequence[] values;
	private int selectedColor, unselectedColor, selectedTextColor, unselectedTextColor;
	private String identifier;
	private int selected = -1;
	private OnSelectionChangedListener listener;

	public AndroidSegmentedControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleSelectionButton);
		selectedColor = a.getColor(R.styleable.MultipleSelectionButton_ascv_selectedColor,
				context.getResources().getColor(R.color.default_ascv_selected_color));
		unselectedColor = a.getColor(R.styleable.MultipleSelectionButton_ascv_unselectedColor,
				context.getResources().getColor(R.color.default_ascv_unselected_color));
		selectedTextColor = a.getColor(R.styleable.MultipleSelectionButton_ascv_selectedTextColor, unselectedColor);
		unselectedTextColor = a.getColor(R.styleable.MultipleSelectionButton_ascv_unselectedTextColor, selectedColor);
		items = a.getTextArray(R.styleable.MultipleSelectionButton_ascv_items);
		values = a.getTextArray(R.styleable.MultipleSelectionButton_ascv_values);
		boolean equalWidth = a.getBoolean(R.styleable.MultipleSelectionButton_ascv_equalWidth, false);
		boolean stretch = a.getBoolean(R.styleable.MultipleSelectionButton_ascv_stretch, false);
		int defaultSelection = a.getInt(R.styleable.MultipleSelectionButton_ascv_defaultSelection, 0);
		identifier = a.getString(R.styleable.MultipleSelectionButton_ascv_identifier);
		a.recycle();
		if (items == null)
			items = new CharSequence[0];
		if (values == null)
			values = items;

		setMeasureWithLargestChildEnabled(equalWidth);
		int padH = dp(12), padV = dp(4);
		for (int i = 0; i < items.length; i++) {
			final int index = i;
			TextView tv = new TextView(context);
			tv.setText(items[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(padH, padV, padH, padV);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			LayoutParams lp = equalWidth || stretch ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addView(tv, lp);
		}
		if (defaultSelection >= 0 && defaultSelection < items.length)
			selected = defaultSelection;
		refresh();
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	/** 当前选中项的 value，无选中时为 null */
	public String getChecked() {
		return selected < 0 ? null : values[selected].toString();
	}

	public void setByValue(String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equals(value)) {
				select(i);
				return;
			}
		}
	}

	private void select(int index) {
		if (index == selected)
			return;
		selected = index;
		refresh();
		if (listener != null)
			listener.newSelection(identifier, values[index].toString());
	}

	private void refresh() {
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean on = i == selected;
			int res;
			if (i == 0)
				res = on ? R.drawable.left_option_selected : R.drawable.left_option;
			else if (i == n - 1)
				res = on ? R.drawable.right_option_selected : R.drawable.right_option;
			else
				res = on ? R.drawable.middle_option_selected : R.drawable.middle_option;
			Drawable bg = getResources().getDrawable(res).mutate();
			bg.setColorFilter(on ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_IN);
			int l = tv.getPaddingLeft(), t = tv.getPaddingTop(), r = tv.getPaddingRight(), b = tv.getPaddingBottom();
			tv.setBackground(bg);
			tv.setPadding(l, t, r, b);
			tv.setTextColor(on ? selectedTextColor : unselectedTextColor);
		}
	}

	private int dp(float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}
}
