/*
 * Gives callers an activity's video FrameLayout and its JaldaTixViewPager through two getters.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.widget.FrameLayout;

import cn.jaldatix.basic.ui.widget.JaldaTixViewPager;

/**
 * 继承该接口表明这个Activity带有一个视频容器View，同时带有一个GZmovementViewPager
 */
public interface IActivityWithNCWidget {

    FrameLayout getVideoContainer();

    JaldaTixViewPager getJaldaTixViewPager();
}
