/*
 * Builds a list on AFragment_newsList with its own cursor and a banner-only header, drawn edge to
 * edge with no dividers or padding on a light grey background. initHeaderView builds the banner,
 * removes the pager's margins and attaches the header and adapter.
 * BindArticleBaseDataListNewsHeaderToUIAdapter shows the banner only when header data is not
 * empty. It does this by re-adding the header on SDK above 15, and by changing its height on older
 * versions. Header request failures are ignored.
 */
package cn.jaldatix.business.article;

import android.os.Build;
import android.widget.RelativeLayout;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.ui.widget.listheader.InfiniteViewPager;
import cn.jaldatix.basic.ui.widget.listheader.SliderLayout;
import cn.jaldatix.basic.ui.widget.listheader.anim.ViewPagerEx;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

/**
 * 地产列表fragment
 * 
 *
 */
public class Fragment_article_news_cw  extends	AFragment_newsList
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

	
	private void AfterConfigView()
	{
		
	}

	@Override
	public void initListViewAndPullrefresh()
	{
		// The styling is applied after the base setup, so it overrides whatever divider, padding
		// and background the base class set.
		super.initListViewAndPullrefresh();

		listView.setDividerHeight(0);

		listView.setPadding(0, 0, 0, 0);

		listView.setBackgroundColor(0xfff0f2f5);
	}

	@Override
	public void initHeaderView()
	{
		 headView=CurrActivity.inf.inflate(R.layout.assembly_head_item, null);

		layoutHeaderSliderLayout=((SliderLayout)headView.findViewById(R.id.slider));
		layoutHeaderSliderLayout.getmViewPager().setOnViewPagerSwitch(new ViewPagerEx.OnViewPagerSwitch() {
			
			@Override
			public void OnStart(float pos) {
				// A banner swipe turns off pull-to-refresh until the swipe ends, so the drag
				// reaches only the pager.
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
			// The banner height is screenWidth*9/16; for example, 1440 gives 810. Older versions
			// start at zero.
			layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;
		}
		else
		{
			layoutHeaderSliderLayout.getLayoutParams().height=0;
		}

		InfiniteViewPager vp_head=(InfiniteViewPager) layoutHeaderSliderLayout.findViewById(R.id.daimajia_slider_viewpager);
		
		RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams) vp_head.getLayoutParams();
		// Zeroing the pager's margins lets the slides fill the banner area.
		p.setMargins(0, 0, 0, 0);

		/**
		 * 列表注入head并设置适配器
		 */
		this.listView.addHeaderView(headView);

		// The header is added before the adapter, the order older ListView versions require.
		listView.setAdapter(articleListDataAdapter);
	}

	
	
	@Override
	public void BindArticleBaseDataListNewsHeaderToUIAdapter(
			ListData<ArticleBaseData> datalist, boolean isLoadMore,boolean isUseCache) 
	{
		if(Build.VERSION.SDK_INT>15)
		{	
			// The header is always removed first and re-added only with data, so it is never
			// duplicated.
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
				// Restores a height that an earlier empty result may have set to zero.
				layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;

				getHeadlTextSlides(datalist);
			}
			else
			{
				LogUtils.d("头条头部长度为0");

				layoutHeaderSliderLayout.getLayoutParams().height=0;
			}
		}
	}
	
	/**
	 * The empty body means a failed header request changes nothing on screen.
	 */
	@Override
	public void handleGetArticleListNewsHeaderFailtureResult(
			HttpResponseData<String, ListData<ArticleBaseData>> rd) {

	}
}
