package cn.jaldatix.basic.component.adapter;

import android.support.v4.app.FragmentManager;

import cn.jaldatix.basic.component.fragment.AppBaseFragment;

import java.util.ArrayList;

/**
 * Fragment 滑动页适配器（带类型）。
 * 页面、页数与页签标题（AppBaseFragment.getTitle()）由 vod 包中的同名适配器提供，
 * 此类只管理它所持有的那份页面列表。
 */
public class BaseFragmentPagerAdapter<T extends AppBaseFragment> extends
		cn.jaldatix.business.article.vod.adapter.BaseFragmentPagerAdapter {

	/**
	 * 与父类共用的页面列表
	 */
	private final ArrayList<AppBaseFragment> pages;

	public BaseFragmentPagerAdapter(FragmentManager fm) {
		this(fm, new ArrayList<AppBaseFragment>(), null);
	}

	public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<T> list) {
		this(fm, new ArrayList<AppBaseFragment>(), list);
	}

	private BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<AppBaseFragment> pages, ArrayList<T> list) {
		super(fm, pages);
		this.pages = pages;
		if (list != null) {
			pages.addAll(list);
		}
	}

	/**
	 * 追加页面
	 */
	public void appendList(ArrayList<T> list) {
		pages.addAll(list);
	}

	/**
	 * 替换全部页面，之后由调用者 notifyDataSetChanged()
	 */
	public void setFragments(ArrayList<T> list) {
		pages.clear();
		pages.addAll(list);
	}
}
