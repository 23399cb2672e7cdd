/*
 * Builds an alert dialog entirely in code: a vertical, white, rounded panel holding an icon frame,
 * a title, content text and a button row. changeAlertType switches which of the drawn icon, the
 * spinner and the confirm button are visible, and it can be called again while the dialog is
 * showing, for example to go from spinner to success. Both buttons share one click handler, which
 * calls the matching listener or dismisses the dialog. The fluent setters return this so calls can
 * be chained.
 */
package com.allelor.android.window.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示对话框：图标 + 标题 + 内容 + 确认/取消按钮，类型可随时切换（等待 → 成功/失败）。
 * 界面在代码中构建，不依赖布局资源。
 * <p>
 * 类型：0 普通（无图标），1 错误，2 成功，3 警告/询问，4 自定义图片（无图标），5 进度等待（转圈，隐藏确认按钮）。
 * 按钮未设监听时点击即关闭对话框；设了监听则由监听决定。取消按钮在 setCancelText 之后才显示。
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener
{
	private static final int NORMAL_TYPE = 0;
	private static final int ERROR_TYPE = 1;
	private static final int SUCCESS_TYPE = 2;
	private static final int WARNING_TYPE = 3;
	private static final int CUSTOM_IMAGE_TYPE = 4;
	private static final int PROGRESS_TYPE = 5;

	/**
	 * Holds the last value passed to changeAlertType. It is not range-checked, so an unknown value
	 * behaves like the normal type.
	 */
	private int mAlertType = NORMAL_TYPE;

	private final IconView mIconView;
	private final ProgressBar mProgressBar;
	private final FrameLayout mIconFrame;
	private final TextView mTitleTextView;
	private final TextView mContentTextView;
	private final Button mConfirmButton;
	private final Button mCancelButton;

	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mCancelClickListener;

	public static interface OnSweetClickListener
	{
		public void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context)
	{
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// This call must come before setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setMinimumWidth(dp(280));
		root.setPadding(dp(16), dp(20), dp(16), dp(16));
		// The white rounded drawable is the only visible background, since the window background
		// is made transparent below.
		root.setBackgroundDrawable(rounded(Color.WHITE, 6));

		mIconFrame = new FrameLayout(context);
		mIconView = new IconView(context);
		mIconFrame.addView(mIconView, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		if (Build.VERSION.SDK_INT >= 21)
			mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#A5DC86")));
		// The spinner and the icon view overlap at the centre of the same 56dp frame, and
		// changeAlertType makes at most one of them visible.
		mIconFrame.addView(mProgressBar, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(60), dp(60));
		iconLp.bottomMargin = dp(10);
		root.addView(mIconFrame, iconLp);

		mTitleTextView = new TextView(context);
		mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		mTitleTextView.setTextColor(Color.parseColor("#575757"));
		mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleTextView.setGravity(Gravity.CENTER);
		mTitleTextView.setVisibility(View.GONE);
		root.addView(mTitleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mContentTextView = new TextView(context);
		mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContentTextView.setTextColor(Color.parseColor("#797979"));
		mContentTextView.setGravity(Gravity.CENTER);
		mContentTextView.setVisibility(View.GONE);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLp.topMargin = dp(8);
		root.addView(mContentTextView, contentLp);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		// Cancel is added first so it sits to the left of confirm, and it stays hidden until
		// setCancelText is called.
		mCancelButton = button(context, "取消", "#D0D0D0");
		mCancelButton.setVisibility(View.GONE);
		mConfirmButton = button(context, "确定", "#8CD4F5");
		LinearLayout.LayoutParams bLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40));
		bLp.setMargins(dp(8), 0, dp(8), 0);
		buttons.addView(mCancelButton, bLp);
		// Copies bLp so each button owns separate layout params with the same height and margins.
		buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(bLp));
		LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsLp.topMargin = dp(20);
		root.addView(buttons, buttonsLp);

		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Applies the normal type so the icon frame starts hidden and the confirm button starts
		// shown.
		changeAlertType(NORMAL_TYPE);
	}

	private int dp(float v)
	{
		// Converts dp to pixels rounded to the nearest whole pixel, e.g. 56dp at density 2 gives
		// 112px.
		return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private GradientDrawable rounded(int color, float radiusDp)
	{
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(dp(radiusDp));
		return d;
	}

	private Button button(Context context, String text, String color)
	{
		Button b = new Button(context);
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		b.setMinWidth(dp(100));
		b.setPadding(dp(20), 0, dp(20), 0);
		b.setBackgroundDrawable(rounded(Color.parseColor(color), 4));
		b.setOnClickListener(this);
		return b;
	}

	/**
	 * 当前类型
	 */
	public int getAlerType()
	{
		return mAlertType;
	}

	/**
	 * 切换类型：更换图标，进度类型隐藏确认按钮，其他类型显示确认按钮；标题、内容与按钮文字不变
	 */
	public void changeAlertType(int alertType)
	{
		mAlertType = alertType;
		mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		mIconView.setType(alertType);
		// Only error, success and warning have drawn icons. The custom-image type shows no icon
		// here, the same as the normal type.
		boolean hasIcon = alertType == ERROR_TYPE || alertType == SUCCESS_TYPE || alertType == WARNING_TYPE;
		mIconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
		// The frame also stays visible for the progress type, because the spinner lives inside it.
		mIconFrame.setVisibility(hasIcon || alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		mConfirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
	}

	public SweetAlertDialog setTitleText(String text)
	{
		mTitleTextView.setText(text);
		// Null or empty text hides the title instead of leaving a blank row.
		mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * 设置并显示内容文字
	 */
	public SweetAlertDialog setContentText(String text)
	{
		mContentTextView.setText(text);
		// Unlike the title, the content is shown even when the text is empty.
		showContentText(true);
		return this;
	}

	public SweetAlertDialog showContentText(boolean isShow)
	{
		mContentTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text)
	{
		mConfirmButton.setText(text);
		return this;
	}

	/**
	 * 设置取消按钮文字，同时显示取消按钮
	 */
	public SweetAlertDialog setCancelText(String text)
	{
		mCancelButton.setText(text);
		mCancelButton.setVisibility(View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener)
	{
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener)
	{
		mCancelClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v)
	{
		// The two buttons are the only views given this listener, so any view other than confirm
		// is the cancel button.
		OnSweetClickListener l = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
		// A listener replaces the default dismiss, so the listener must dismiss the dialog itself
		// if the dialog should close.
		if (l != null)
			l.onClick(this);
		else
			dismiss();
	}

	/**
	 * 错误（红色叉）、成功（绿色勾）、警告（橙色叹号）图标
	 */
	private static class IconView extends View
	{
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int type;

		IconView(Context context)
		{
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		void setType(int type)
		{
			this.type = type;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// Geometry scales with the smaller side s: a stroke of s/14 and a circle radius of s/2
			// - s/14 keep the ring inside the view. For s=112 that gives a stroke of 8 and a
			// radius of 48, so the outer edge is at 52 of the available 56.
			float w = getWidth(), h = getHeight();
			float s = Math.min(w, h);
			float cx = w / 2, cy = h / 2;
			paint.setStrokeWidth(s / 14);
			// Any type other than error or success gets the warning colour, and the view is hidden
			// for the types that have no icon.
			int color = type == ERROR_TYPE ? 0xFFF27474 : type == SUCCESS_TYPE ? 0xFFA5DC86 : 0xFFF8BB86;
			paint.setColor(color);
			// The paint is reset to stroke on each draw because the warning branch switches the
			// shared paint to fill for its dot.
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx, cy, s / 2 - s / 14, paint);
			// u = s/5 is the unit for the marks, e.g. 22.4px when s is 112.
			float u = s / 5;
			if (type == ERROR_TYPE)
			{
				canvas.drawLine(cx - u, cy - u, cx + u, cy + u, paint);
				canvas.drawLine(cx + u, cy - u, cx - u, cy + u, paint);
			} else if (type == SUCCESS_TYPE)
			{
				canvas.drawLine(cx - u * 1.1f, cy, cx - u * 0.3f, cy + u * 0.8f, paint);
				canvas.drawLine(cx - u * 0.3f, cy + u * 0.8f, cx + u * 1.2f, cy - u * 0.8f, paint);
			} else if (type == WARNING_TYPE)
			{
				canvas.drawLine(cx, cy - u * 1.3f, cx, cy + u * 0.4f, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy + u * 1.1f, s / 20, paint);
			}
		}
	}
}
