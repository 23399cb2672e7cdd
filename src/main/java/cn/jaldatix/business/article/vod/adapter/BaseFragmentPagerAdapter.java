/*
 * Feeds a FragmentPagerAdapter from a caller-supplied list of AppBaseFragment: page i is list
 * element i, and its tab title comes from that fragment's getTitle. The list is kept by reference,
 * so each call reads the caller's current list. A null list gives zero pages, and an out-of-range
 * position gives a null fragment and an empty title.
 */
package cn.jaldatix.business.article.vod.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jaldatix.basic.component.fragment.AppBaseFragment;

import java.util.List;

/**
 * 滑动列表适配器
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    // 基础Fragment列表
    private List<AppBaseFragment> mBaseFragmentList;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<AppBaseFragment> baseFragmentList) {
        super(fm);
        this.mBaseFragmentList = baseFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        if (mBaseFragmentList == null || position < 0 || position >= mBaseFragmentList.size())
            return null;
        return mBaseFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mBaseFragmentList != null ? mBaseFragmentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mBaseFragmentList == null || position < 0 || position >= mBaseFragmentList.size())
            return "";
        return mBaseFragmentList.get(position).getTitle();
    }

}
