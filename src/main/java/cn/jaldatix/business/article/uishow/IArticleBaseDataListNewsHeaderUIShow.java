/*
 * Callbacks a view implements to show a news-header list of articles. They cover success, with the
 * list and its keep-cache and reload flags; failure and completion, with the raw response; and
 * binding list data to the header's adapter.
 */
package cn.jaldatix.business.article.uishow;

import cn.jaldatix.basic.bean.ArticleBaseData;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IArticleBaseDataListNewsHeaderUIShow<T extends ArticleBaseData> {
	
   /**
     * 文章获取成功
     * @param articleListData 文章列表数据
     * @param isKeepCacheData 是否为保持后台请求缓存数据
     * @param isReloadData 是否重载数据
     */
    public void handleGetArticleListNewsHeaderSuccessResult(
    		final boolean isKeepCacheData,
    		final boolean isReloadData,
    		ListData<T> articleListData    		
		);
    
	/**
     * 文章获取失败
     * @param rd 文章响应数据
     */
	public void handleGetArticleListNewsHeaderFailtureResult(HttpResponseData<String,ListData<T>> rd); 
	
	/**
     * 文章获取完毕
     * @param rd 文章响应数据
     */
	public void handleGetArticleListNewsHeaderCompletedResult(HttpResponseData<String,ListData<T>> rd);
	
	/**
	 * Takes the list, named as cache data, before the two flags, which is the reverse of the
	 * argument order in the success callback.
	 */
	public void BindArticleBaseDataListNewsHeaderToUIAdapter(final ListData<T> cacheArticleListData,final boolean isKeepLoad,final boolean isReLoadData); 

}
