/*
 * A fragment pager adapter over AppBaseFragment pages that adds nothing of its own; both
 * constructors pass the manager, and the initial list if given, straight to
 * BaseFragmentPagerAdapter.
 */
package cn.jaldatix.business.article;

import android.support.v4.app.FragmentManager;

import cn.jaldatix.basic.component.adapter.BaseFragmentPagerAdapter;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;

import java.util.ArrayList;

public class NewsFragmentPagerAdapter extends BaseFragmentPagerAdapter<AppBaseFragment>
{

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<AppBaseFragment> list)
	{
		super(fm, list);
	}

	public NewsFragmentPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

}
