/*
 * Loads one notice's detail data for an article-detail screen by reusing the article-detail
 * presenter base and plugging in a notice-specific model. getNoticeDet stores the keep-load flag,
 * shows a wait bar if asked, and then requests the data from either the server or the cache,
 * passing this presenter as the callback. Any exception goes to CatchException.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleDetData;
import cn.jaldatix.business.article.model.AArticleDetDataModel;
import cn.jaldatix.business.article.model.CS_GetNoticeDetDataModel;
import cn.jaldatix.business.article.uishow.IArtcleDetDataUIShow;

import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;

public class CS_GetNoticeDetDataPresenter extends AArticleDetDataPresenter<ArticleDetData>{

	public CS_GetNoticeDetDataPresenter(Context context, IArtcleDetDataUIShow<ArticleDetData> ui) {
		super(context, ui);		
	}
	
	@Override
	public AArticleDetDataModel<ArticleDetData> currModel(Context context) {
		// Returns a new model on each call.
		return new CS_GetNoticeDetDataModel(context);
	}
	
    public void getNoticeDet(
			Long id, 
			String ctype,
			boolean isShowProgress,
			CacheStrategy<ArticleDetData> cacheStrategy,
			boolean isKeepLoad
		) {
		try {
			
			// Stored before the request starts, so it is already set when the model calls back
			// into this presenter.
			this.isKeepLoad=isKeepLoad;
			
			if (isShowProgress && ui!=null) {
				ui.showGetArticleDetDateWaitBar(
					"正在加载数据"
				);
			}
			
			// Every use strategy except USE_CACHE_NO reads the cache first. Only USE_CACHE_NO goes
			// straight to the server.
			boolean isUseCache = cacheStrategy.getUseStrategy()!=CacheUseStrategy.USE_CACHE_NO;
            
			if (!isUseCache) {
				model.getArticleDetFromServer(id,ctype,cacheStrategy,this);
			} else {
				model.getArticleDetFromCache(id,ctype,cacheStrategy,this); 
			}
			
		} catch (Exception e) {
			CatchException(e);
		}
    }
}
