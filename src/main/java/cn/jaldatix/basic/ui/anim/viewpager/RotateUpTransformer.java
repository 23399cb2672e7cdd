/*
 * Rotates each ViewPager page about the middle of its top edge, by an angle proportional to how
 * far the page sits from the centre.
 */
package cn.jaldatix.basic.ui.anim.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：页面绕顶边中点旋转，离开中心越远转得越多。
 */
public class RotateUpTransformer implements ViewPager.PageTransformer {

	private static final float MAX_ROTATION = 15f;

	@Override
	public void transformPage(View page, float position) {
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(0f);
		// At position 1 (one page to the right) this gives -15 degrees, at -1 it gives +15, and
		// the centred page at 0 stays upright.
		page.setRotation(-MAX_ROTATION * position);
	}
}
