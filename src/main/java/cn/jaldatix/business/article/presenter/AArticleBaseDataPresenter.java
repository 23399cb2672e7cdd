/*
 * Loads a paged article list for a list UI, choosing between cache and server, and routes the
 * results to the UI. LoadArticleList stores its request parameters in fields, then asks the model
 * to read the cache or fetch from the server, passing this presenter as both callback kinds. Cache
 * results are wrapped into HttpResponseData marked as from-cache, so the UI handles one result
 * type. When a cache read fails and isKeepLoad is set, the stored parameters are reused for a
 * server request. Subclasses pick the model through getCurrModel, which the constructor calls.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.article.model.AArticleBaseDataModelImpl;
import cn.jaldatix.business.article.uishow.IArticleBaseDataListUIShow;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.common.NetworkStateQuery;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

public abstract class AArticleBaseDataPresenter<T extends ArticleBaseData> extends APresenterBase<ListData<T>> implements HttpTaskCompletedCallback<String, ListData<T>>, CacheTaskCompletedCallback<String, ListData<T>> {
    private IArticleBaseDataListUIShow<T> ui;
    /**
     * Paging anchor used by the short LoadArticleList overload and by the server retry after a
     * failed cache read.
     */
    public long from_pk = 0;
    /**
     * Page size sent with every request; 15 unless setNum changes it.
     */
    int num = 15;
    int cid = 1;
    int ctagId = 0;
    String ctype = "";
    /**
     * When true, a failed cache read falls back to a server request instead of reporting failure
     * to the UI.
     */
    boolean isKeepLoad = false;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    protected AArticleBaseDataModelImpl<T> model;


    /**
     * getCurrModel runs inside this constructor, before a subclass's field initializers, so an
     * override must not depend on subclass fields.
     */
    public AArticleBaseDataPresenter(Context context, IArticleBaseDataListUIShow<T> ui) {
        this.ui = ui;
        model = getCurrModel(context);
    }



    public void setLastStart(Long id) {
        if (model != null)
            model.setLastStart(id);
    }


    /**
     * Short form: no tag (0), the current from_pk field, and always falls back to the server if
     * the cache read fails.
     */
    public void LoadArticleList(int cid, String ctype, boolean isShowProgress, boolean isLoadMore, CacheStrategy<ListData<T>> cacheStrategy) {
        LoadArticleList(cid, 0, from_pk, ctype, isShowProgress, isLoadMore, true, cacheStrategy);

    }

    public void LoadArticleList(int cid, int ctagId, Long from_pk, String ctype, boolean isShowProgress, boolean isLoadMore, boolean isKeepLoad, CacheStrategy<ListData<T>> cacheStrategy) {
        try {

            this.isKeepLoad = isKeepLoad;
            this.cid = cid;
            this.ctype = ctype;
            this.ctagId = ctagId;


            if (isShowProgress && ui != null)
                ui.showGetArticleListWaitBar("正在加载数据");


            // This assigns the parameter, which shadows the field, so a first-page request sends 0
            // while the from_pk field keeps its value.
            if (!isLoadMore)
                from_pk = 0L;

            // The cache is read only for a first-page load when the strategy allows caching and
            // there is no network connection. Every other case, including load-more, goes to the
            // server.
            boolean isUseCache = isLoadMore == false;
            if (isUseCache && cacheStrategy.getUseStrategy() != CacheUseStrategy.USE_CACHE_NO && !NetworkStateQuery.isNetConnected(model.getContext()))
                model.getArticleDataListFromCache(cid, ctagId, num, from_pk, ctype, isLoadMore, cacheStrategy, this);
            else
                model.getArticleDataListFromServer(cid, ctagId, num, from_pk, ctype, isLoadMore, cacheStrategy, this);

        } catch (Exception e) {
            // An exception while starting the request reaches the UI as a completion followed by a
            // failure.
            CatchException(e);
        }
    }

    @Override
    public void OnSccess(HttpResponseData<String, ListData<T>> response) {
        boolean isReadFroCache = response.isFromCache();
        // model.isLoadMore() tells the UI whether to append to the list or replace it.
        ui.handleGetArticleListSuccessResult(model.isLoadMore(), isReadFroCache, response.getModelRes());
    }

    @Override
    public void OnFailure(HttpResponseData<String, ListData<T>> response) {
        ui.handleGetArticleListFailtureResult(model.isLoadMore(), response.isFromCache(), response);
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, ListData<T>> response) {
        // Clears the model's busy flag before the UI is told the task ended.
        model.isGettingDataFromServer = false;
        ui.handleGetArticleListCompetedResult(model.isLoadMore(), response);
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        return true;
    }

    @Override
    public void OnUseCacheSccess(CacheResultData<String, ListData<T>> response) {

        // Wraps the cache result in HttpResponseData with a from_cache marker, so the shared
        // success handler and UI see one response type.
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        com.allelor.framework.logic.async.base.Log.d("使用缓存", "成功读取缓存");

        OnSccess(rd);
    }

    @Override
    public void OnUseCacheFailure(CacheResultData<String, ListData<T>> response) {

        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());

        LogUtils.e("缓存读取失败：" + rd.getDetailedState().getDes());

        // Without keep-load the failure goes to the UI. With keep-load, the server is queried
        // using the cid, tag, page size, anchor and type stored by the last LoadArticleList call,
        // plus the model's current load-more flag and strategy.
        if (isKeepLoad == false) {

            OnFailure(rd);//读缓存时失败早时返回的内容均没有值的
        } else {
            //开始通过网络加载数据
            try {
                model.getArticleDataListFromServer(cid, ctagId, num, from_pk, ctype, model.isLoadMore(), model.getCacheStrategy(), this);
            } catch (Exception e) {
                CatchException(e);
            }
        }
    }

    @Override
    public void OnUseCacheCompeleted(CacheResultData<String, ListData<T>> response) {
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());

        OnCompeleted(rd);
    }

    @Override
    public void OnUseCacheUpdateProgress(TaskProgress u) {

    }

    @Override
    public void CatchException(Exception e) {

        HttpResponseData<String, ListData<T>> res = new HttpResponseData<>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        // Completion is reported before failure, so the UI gets both callbacks in that order for
        // an exception.
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    @Override
    public void Destroy() {
        // Drops the UI reference so the presenter no longer holds the view.
        if (ui != null) {
            ui = null;
        }
    }

    /**
     * 获取文章列表的具体执行的model
     */
    public abstract AArticleBaseDataModelImpl<T> getCurrModel(Context context);
}
