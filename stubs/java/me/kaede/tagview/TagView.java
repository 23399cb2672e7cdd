// Stand-in for me.kaede.tagview.TagView (android-tagview library): a ViewGroup that shows its tags as
// TextViews laid out in rows that wrap at the view's width, and reports taps to an OnTagClickListener.
package me.kaede.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagView extends ViewGroup {

	private final List<Tag> tags = new ArrayList<Tag>();
	private OnTagClickListener clickListener;
	private final int spacing;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacing = dp(5);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.clickListener = listener;
	}

	public void addTag(Tag tag) {
		tags.add(tag);
		addView(createTagView(tag, tags.size() - 1));
	}

	/** 只显示这一个标签 */
	public void setSingleTag(Tag tag) {
		removeAllTags();
		addTag(tag);
	}

	public void removeAllTags() {
		tags.clear();
		removeAllViews();
	}

	/**
	 * Tag.isDeletable is never read, so no delete mark is drawn and there is no delete callback.
	 * The android-tagview library shows a delete indicator on deletable tags.
	 */
	private TextView createTagView(final Tag tag, final int position) {
		TextView tv = new TextView(getContext());
		tv.setText(tag.text);
		tv.setTextColor(tag.tagTextColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
		tv.setSingleLine(true);
		int padH = dp(Math.max(3f, tag.tagTextSize / 2f));
		int padV = dp(Math.max(1f, tag.tagTextSize / 6f));
		tv.setPadding(padH, padV, padH, padV);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, shape(tag, tag.layoutColorPress));
		bg.addState(new int[] {}, shape(tag, tag.layoutColor));
		tv.setBackground(bg);
		tv.setClickable(true);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onTagClick(tag, position);
			}
		});
		return tv;
	}

	private GradientDrawable shape(Tag tag, int fill) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fill);
		d.setCornerRadius(dpF(tag.radius));
		if (tag.layoutBorderSize > 0)
			d.setStroke(Math.max(1, Math.round(dpF(tag.layoutBorderSize))), tag.layoutBorderColor);
		return d;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST);
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) { // 换行
				y += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += w + spacing;
			usedWidth = Math.max(usedWidth, x - spacing);
			rowHeight = Math.max(rowHeight, h);
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += rowHeight + spacing;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	private float dpF(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private int dp(float dp) {
		return Math.round(dpF(dp));
	}
}
