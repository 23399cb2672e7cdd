/*
 * Callbacks a view implements to show a paged article list. They cover a wait bar, binding data to
 * its adapter, and success, completion and failure results. Each result callback carries a
 * keep-cache flag, and the view also gives back the list it currently holds.
 */
package cn.jaldatix.business.article.uishow;

import cn.jaldatix.basic.bean.ArticleBaseData;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IArticleBaseDataListUIShow<T extends ArticleBaseData> {	
	
	/**
	 * Returns the view's current list typed to the base article type, not to T.
	 */
	public ListData<ArticleBaseData> getArticleBaseDataListFromUI();	
	
	public void showGetArticleListWaitBar(String msg);
	
    /**
     * Binds list data to the view's adapter along with the keep-load and loaded flags.
     */
    public void BindArticleBaseDataListToUIAdapter(final ListData<T> cacheData,final boolean isKeepLoad,final boolean isLoaded);    
	
    /**
     * 文章获取成功
     * @param articleListData 文章列表数据
     * @param isKeepCacheData 是否为保持后台请求缓存数据
     * @param isReloadData 是否重载数据
     */
    public void handleGetArticleListSuccessResult(
    		final boolean isKeepCacheData,
    		final boolean isReloadData,
    		ListData<T> articleListData    		
		);
    
    public void handleGetArticleListCompetedResult(final boolean isKeepCacheData,HttpResponseData<String,ListData<T>> rd);
    
	/**
	 * Besides the keep-cache flag, failure also reports whether the request was loading more
	 * items, along with the full response.
	 */
	public void handleGetArticleListFailtureResult(
			final boolean isKeepCacheData,
			final boolean isLoadMore,
			HttpResponseData<String,ListData<T>> rd
		);    
}
