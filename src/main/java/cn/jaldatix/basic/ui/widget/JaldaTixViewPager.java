/*
 * A plain ViewPager subclass with the two standard constructors and no behaviour of its own.
 */
package cn.jaldatix.basic.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页栏目、引导页、我的问答所用的 ViewPager。
 */
public class JaldaTixViewPager extends ViewPager {

	public JaldaTixViewPager(Context context) {
		super(context);
	}

	public JaldaTixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
