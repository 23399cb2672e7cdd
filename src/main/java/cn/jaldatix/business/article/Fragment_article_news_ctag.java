/*
 * Builds a list on AFragment_newsList whose header is only a slide banner. Loading the header is
 * chained after the main list: after a fresh (not load-more) list result,
 * handleGetArticleListCompetedResult asks for the current column's header data.
 * BindArticleBaseDataListNewsHeaderToUIAdapter then shows the banner only when that data is not
 * empty. Header failures are ignored, and the adapter's tag display is turned off.
 */
package cn.jaldatix.business.article;

import android.os.Build;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.widget.listheader.SliderLayout;
import cn.jaldatix.basic.ui.widget.listheader.anim.ViewPagerEx;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

public class Fragment_article_news_ctag  extends	AFragment_newsList
{	

	/**
	 * 游标起点
	 */
	Long from_pk=0L;
	

	/**
	 *  游标起始位置
	 */
	@Override
	public Long getFromPos()
	{
		// Gives the base class this fragment's own cursor, which starts at 0.
		return from_pk;
	}

	@Override
	public void setFromPos(Long pos)
	{
		from_pk=pos;
	}

	
	@Override
	public void initHeaderView()
	{	
		headView=CurrActivity.inf.inflate(R.layout.assembly_head_item, null);

		layoutHeaderSliderLayout=((SliderLayout)headView.findViewById(R.id.slider));
		// Pull-to-refresh is disabled while the banner is being swiped and enabled again at the
		// end of the swipe.
		layoutHeaderSliderLayout.getmViewPager().setOnViewPagerSwitch(new ViewPagerEx.OnViewPagerSwitch() {

			@Override
			public void OnStart(float pos) {
				swipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void OnEnd(float pos) {
				swipeRefreshLayout.setEnabled(true);
			}
		});
		
		/*
		 * 通过系统版本开启 滚动banner
		 */
		if(Build.VERSION.SDK_INT>15)
		{	
			// The banner is 16:9 of the screen width; for example, 1080 gives 607 after integer
			// division. Older versions start at zero height.
			layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;
		}
		else
		{
			layoutHeaderSliderLayout.getLayoutParams().height=0;
		}
		
		listView.addHeaderView(headView);
		
		listView.setAdapter(articleListDataAdapter);
	}

	@Override
	public void BindArticleBaseDataListNewsHeaderToUIAdapter(
			ListData<ArticleBaseData> datalist, boolean isLoadMore,boolean isUseCache) 
	{
		if(Build.VERSION.SDK_INT>15)
		{	
			// Any header present is removed first and added back only when there is data, so the
			// header stays last in the list and appears at most once.
			if(listView.getHeaderViewsCount()>0)
			{
				listView.removeHeaderView(headView);
			}

			if(datalist.size()>0)
			{
				listView.addHeaderView(headView);

				getHeadlTextSlides(datalist);
			}
		}
		else
		{
			if(datalist.size()>0)
			{	
				// This restores the 16:9 height that an empty result may have set to zero on older
				// versions.
				layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;

				getHeadlTextSlides(datalist);

			}
			else 
			{
				layoutHeaderSliderLayout.getLayoutParams().height=0;

				LogUtils.d("头条头部长度为0");
			}
		}
	}

	/**
	 * Overridden with an empty body, so a failed header request leaves the list as it is.
	 */
	@Override
	public void handleGetArticleListNewsHeaderFailtureResult(
			HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{

	}
	
	/**
	 * 取文章回调接口
	 */
	@Override
	public void handleGetArticleListCompetedResult(boolean isLoadMore,
			HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{
		// Only a fresh load refreshes the banner; a load-more only sets the loading state back to
		// STOP.
		if(!isLoadMore)
		{
			LoadNewsHeadData(this.getCurrColumnID());
		}
		else
		{
			listViewLoadingState=ListViewLoadingState.STOP;
		}
	}

	@Override
	public void initListViewAndPullrefresh()
	{
		super.initListViewAndPullrefresh();

		// This runs after the base setup so the adapter it configures is already in place.
		articleListDataAdapter.setDisPlyTag(false);
	}

}
