/*
 * List presenter for the news header that reports to a header-specific UI instead of the base list
 * UI. It passes null as the base UI and overrides the success, failure and completion handlers to
 * use uih. Cache and server loading come unchanged from the base class.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.business.article.model.AArticleBaseDataModelImpl;
import cn.jaldatix.business.article.model.CS_GetNewsHeaderModel;
import cn.jaldatix.business.article.uishow.IArticleBaseDataListNewsHeaderUIShow;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public class CS_GetNewsHeaderDataPresenter extends AArticleBaseDataPresenter<ArticleBaseData> {
    IArticleBaseDataListNewsHeaderUIShow<ArticleBaseData> uih;

    public CS_GetNewsHeaderDataPresenter(Context context, IArticleBaseDataListNewsHeaderUIShow<ArticleBaseData> uih) {
        // With a null base UI, LoadArticleList skips the wait bar, and all UI output goes through
        // the overrides below.
        super(context, null);
        this.uih = uih;
    }

    @Override
    public AArticleBaseDataModelImpl<ArticleBaseData> getCurrModel(Context context) {
        return new CS_GetNewsHeaderModel(context);
    }

    @Override
    public void OnSccess(HttpResponseData<String, ListData<ArticleBaseData>> response) {
        // The second flag is whether the strategy allows the cache at all, not whether this
        // response came from the cache as in the base class.
        uih.handleGetArticleListNewsHeaderSuccessResult(model.isLoadMore(),model.getCacheStrategy().getUseStrategy() != CacheUseStrategy.USE_CACHE_NO, response.getModelRes());
    }

    @Override
    public void OnFailure(HttpResponseData<String, ListData<ArticleBaseData>> response) {
        uih.handleGetArticleListNewsHeaderFailtureResult( response);
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, ListData<ArticleBaseData>> response) {
        // Unlike the base class, the UI is notified before the model's busy flag is cleared.
        uih.handleGetArticleListNewsHeaderCompletedResult(response);
        model.isGettingDataFromServer = false;
    }
}
