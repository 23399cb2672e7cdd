package cn.jaldatix.business.article.uishow;

import cn.jaldatix.basic.bean.ArticleBaseData;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * UI callbacks for loading one article's details; T is the article type, bounded by
 * ArticleBaseData, that the success and failure results carry.
 */
public interface IArtcleDetDataUIShow<T extends ArticleBaseData> {	

    /**
     * 显示文章获取进度条
     * @param msg 进度提示
     */
	public void showGetArticleDetDateWaitBar(String msg);
    
    /**
     * 获取文章成功
     * @param isKeepLoad 是否需要保持后台加载无缓存数据
     * @param detData 文章数据
     */
	public void handleGetArticleDetSuccessResult(
			final boolean isKeepLoad,
			final T detData
		);
    
    /**
     * 文章获取失败
     * @param rd 文章响应数据
     * @param isKeepLoad 是否需要保持后台加载无缓存数据
     */
	public void handleGetArticleDetFailtureResult(
			final boolean isKeepLoad,
			final HttpResponseData<String,T> rd
		);
    
    /**
     * 文章获取完毕
     * @param rd 文章响应数据
     */
	public void handleGetArticleDetCompetedResult(HttpResponseData<String,T> rd);
}
