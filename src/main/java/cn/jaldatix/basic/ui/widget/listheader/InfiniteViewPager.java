/*
 * Maps a small real page count onto a much larger adapter count so the carousel can keep paging in
 * both directions. SliderLayout's adapter sizes itself with getVirtualCount and jumps with
 * setRealItem.
 */
package cn.jaldatix.basic.ui.widget.listheader;

import android.content.Context;
import android.util.AttributeSet;

import cn.jaldatix.basic.ui.widget.listheader.anim.ViewPagerEx;

/**
 * 可左右无限翻页的轮播 ViewPager：适配器的页数是真实页数的 LOOPS 倍（少于两页时不循环），
 * 第 i 页显示真实的第 i % 真实页数 页，起始停在中间一轮。
 */
public class InfiniteViewPager extends ViewPagerEx {

	static final int LOOPS = 1000;

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 真实页数对应的适配器页数 */
	public static int getVirtualCount(int realCount) {
		// 3 real pages give 3000 adapter pages. With 0 or 1 page there is no repetition, so a
		// single image cannot be swiped.
		return realCount < 2 ? realCount : realCount * LOOPS;
	}

	/** 跳到中间一轮的第 realIndex 页 */
	public void setRealItem(int realCount, int realIndex) {
		// With 3 pages and realIndex 1, this selects 3 * 500 + 1 = 1501, leaving 500 rounds in
		// each direction. The jump is not animated.
		setCurrentItem(realCount < 2 ? realIndex : realCount * (LOOPS / 2) + realIndex, false);
	}
}
