/*
 * Shows a news list whose header is an image slider of headline articles, on top of the
 * AFragment_newsList base. initHeaderView builds that header once and attaches it.
 * BindArticleBaseDataListNewsHeaderToUIAdapter then takes headline data, shows or hides the
 * header, and fills the slides. On API levels above 15, hiding the header means detaching it. On
 * older levels the header stays attached and its height switches between a 16:9 size and zero.
 */
package cn.jaldatix.business.article;

import android.os.Build;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.ui.widget.listheader.SliderLayout;
import cn.jaldatix.basic.ui.widget.listheader.anim.ViewPagerEx;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

public class Fragment_article_news_first extends AFragment_newsList
{
	@Override
	public Long getFromPos()
	{
		return from_pk;
	}

	@Override
	public void setFromPos(Long from_pk)
	{
		this.from_pk = from_pk;
	}

	/**
	 * Starts at 0L; getFromPos and setFromPos read and replace it.
	 */
	Long from_pk =0L;

	private void AfterConfigView()
	{
	}

	/**
	 * 初始化布局的头部文件
	 */
	@Override
	public void initHeaderView()
	{
		headView = CurrActivity.inf.inflate(R.layout.assembly_head_item, null);
		layoutHeaderSliderLayout = (SliderLayout) headView.findViewById(R.id.slider);
		// Pull-to-refresh is switched off while the slider's pager is being swiped and back on
		// when the swipe ends, so the two gestures do not act at once.
		layoutHeaderSliderLayout.getmViewPager().setOnViewPagerSwitch(new ViewPagerEx.OnViewPagerSwitch()
		{
			@Override
			public void OnStart(float currentX)
			{
				swipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void OnEnd(float currentX)
			{
				swipeRefreshLayout.setEnabled(true);
			}
		});
		// 低版本 API 下头部高度先置为0
		if (Build.VERSION.SDK_INT > 15)
		{
			// The height is 9/16 of the screen width; for example, 1080 px gives 1080*9/16 = 607
			// by integer division.
			layoutHeaderSliderLayout.getLayoutParams().height = AppStaticConfig.screenWidth * 9 / 16;
		}
		else
		{
			layoutHeaderSliderLayout.getLayoutParams().height = 0;
		}
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(articleListDataAdapter);
	}

	/**
	 * 以列表的形式显示新闻,及处理头条
	 */
	@Override
	public void BindArticleBaseDataListNewsHeaderToUIAdapter(ListData<ArticleBaseData> datalist,
			boolean isNeedAddToHeader, boolean isNeedAddToBottom)
	{
		if (Build.VERSION.SDK_INT > 15)
		{
			// The header is detached first so it is never added twice, and it is added back only
			// when there is at least one headline.
			if (listView.getHeaderViewsCount() > 0)
			{
				listView.removeHeaderView(headView);// 移除原来的更新的头条
			}

			if (datalist.size() > 0)
			{
				listView.addHeaderView(headView);
				// 显示头条
				getHeadlTextSlides(datalist);
			}
		}
		else
		{

			// On this path the header stays attached, so an empty list only collapses it to zero
			// height; datalist must not be null in either branch.
			if (datalist.size() > 0)
			{

				layoutHeaderSliderLayout.getLayoutParams().height = AppStaticConfig.screenWidth * 9 / 16;
				getHeadlTextSlides(datalist);
			}
			else
			{
				layoutHeaderSliderLayout.getLayoutParams().height = 0;
				LogUtils.d("头条头部长度为0");
			}
		}
	}

	@Override
	public void handleGetArticleListNewsHeaderFailtureResult(HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{
	}

}
