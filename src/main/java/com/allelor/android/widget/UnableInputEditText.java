/*
 * Makes an EditText whose text changes only through code: init removes the key listener and
 * focusability in every constructor, and onCheckIsTextEditor returns false so the soft keyboard
 * does not attach, while click listeners still fire.
 */
package com.allelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能用键盘输入的文本框：只能由代码 setText（例如日期选择框选定后填入），点击事件照常触发
 */
public class UnableInputEditText extends EditText
{
	public UnableInputEditText(Context context)
	{
		super(context);
		init();
	}

	public UnableInputEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public UnableInputEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		setKeyListener(null);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setCursorVisible(false);
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		return false;
	}
}
