/*
 * Detail presenter for news articles: it supplies CS_GetNewsDetDataModel and adds the call that
 * starts a load, choosing between cache and server by the strategy.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleDetData;
import cn.jaldatix.business.article.model.AArticleDetDataModel;
import cn.jaldatix.business.article.model.CS_GetNewsDetDataModel;
import cn.jaldatix.business.article.uishow.IArtcleDetDataUIShow;

import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;

public class CS_GetNewsDetDataPresenter extends AArticleDetDataPresenter<ArticleDetData> {

    public CS_GetNewsDetDataPresenter(Context context, IArtcleDetDataUIShow<ArticleDetData> ui) {
        super(context, ui);
    }

    @Override
    public AArticleDetDataModel<ArticleDetData> currModel(Context context) {
        return new CS_GetNewsDetDataModel(context);
    }

    /**
     * isKeepLoad is stored first so the cache callbacks in the base class can read it. Any
     * strategy other than USE_CACHE_NO reads the cache first, whatever the network state, and the
     * base class may then continue to the server.
     */
    public void getNewsDetFromServer(Long id,String ctype,boolean isShowProgress,CacheStrategy<ArticleDetData> cacheStrategy,boolean isKeepLoad) {

        try {

            this.isKeepLoad = isKeepLoad;

            if (isShowProgress && ui != null)
                ui.showGetArticleDetDateWaitBar("正在加载数据");

            boolean isUseCache = cacheStrategy.getUseStrategy() != CacheUseStrategy.USE_CACHE_NO;
            if (isUseCache)
                model.getArticleDetFromCache(id, ctype, cacheStrategy,this);
            else
                model.getArticleDetFromServer(id, ctype, cacheStrategy,this);

        } catch (Exception e) {
            // Exceptions from the model calls reach the UI as completion and failure through the
            // base class.
            CatchException(e);
        }

    }
}
