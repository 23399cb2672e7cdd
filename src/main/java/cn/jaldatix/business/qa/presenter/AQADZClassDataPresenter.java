/*
 * Base presenter for classification lists: it asks the subclass for a model, starts a load from
 * the server or the cache, and forwards each outcome to the UI. Cache results are wrapped as
 * HttpResponseData marked fromCache, so the UI handles both sources through the same success,
 * failure and completion handlers. When a cache read fails and the last load asked to keep
 * loading, the presenter retries from the server instead of reporting failure. Destroy drops the
 * UI reference.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.QADZClassification;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.qa.model.AQADZClassDataModelImpl;
import cn.jaldatix.business.qa.uishow.IQADZDataClassUIShow;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.common.NetworkStateQuery;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

/**
 * 功能描述：QA问答圈子分类数据Presenter
 */
public abstract class AQADZClassDataPresenter<T extends QADZClassification> extends APresenterBase<ListData<T>>
        implements HttpTaskCompletedCallback<String,ListData<T>>
        ,CacheTaskCompletedCallback<String,ListData<T>>
{
    /**
     * Written by each LoadQADZClassData call and read by OnUseCacheFailure to choose between
     * reporting failure and retrying from the server.
     */
    boolean isKeepLoad = false;

    AQADZClassDataModelImpl<T> model;
    IQADZDataClassUIShow<T> ui;

    public AQADZClassDataPresenter(Context context,IQADZDataClassUIShow<T> ui){
        this.ui = ui;
        // getCurrModel runs inside this constructor, before any subclass field initializers, so an
        // override must not depend on subclass fields.
        model = getCurrModel(context);
    }

    public abstract AQADZClassDataModelImpl<T> getCurrModel(Context context);

    public void LoadQADZClassData(boolean isShowProgress,boolean isKeepLoad,CacheStrategy<ListData<T>> cacheStrategy) {

        try {
            this.isKeepLoad = isKeepLoad;
            if(isShowProgress && ui!=null) {
                ui.showGetQADZClassification("正在加载数据");
            }

            // The server is used when the strategy forbids cache or the network is up; only an
            // offline device with a cache-allowing strategy reads the cache. A null cacheStrategy
            // throws here and ends in CatchException.
            if(cacheStrategy.getUseStrategy() == CacheUseStrategy.USE_CACHE_NO || NetworkStateQuery.isNetConnected(model.getContext())) {
                model.getQADZClassificationFromServer(cacheStrategy,this);
            } else {
                model.getQADZClassificationFromCache(cacheStrategy,this);
            }
        } catch (Exception e) {
            CatchException(e);
        }
    }

    @Override
    public void OnSccess(HttpResponseData<String, ListData<T>> response) {
        boolean isReadFroCache = response.isFromCache();
        ui.handleGetQADZClassificationSuccessResult(isReadFroCache,response.getModelRes());
    }

    @Override
    public void OnFailure(HttpResponseData<String, ListData<T>> response) {
        ui.handleGetQADZClassificationFailtureResult(response.isFromCache(),response);
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, ListData<T>> response) {
        // Clears the model's in-progress flag before notifying the UI. This happens on the server,
        // cache and exception paths alike, since all of them end here.
        model.isGettingDataFromServer = false;
        ui.handleGetQADZClassificationCompetedResult(response);
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        return true;
    }

    @Override
    public void OnUseCacheSccess(CacheResultData<String, ListData<T>> response) {
        // Cache outcomes are rebuilt as HttpResponseData with fromCache true and body
        // "from_cache", then routed through the HTTP handlers so the UI receives one shape.
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        LogUtils.d("缓存读取成功");
        OnSccess(rd);
    }

    @Override
    public void OnUseCacheFailure(CacheResultData<String, ListData<T>> response) {
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        LogUtils.e("缓存读取失败：" + rd.getDetailedState().getDes());
        // With isKeepLoad set, the cache failure is not shown. Instead the server is queried with
        // the model's stored strategy, and this presenter receives that request's callbacks.
        if(isKeepLoad == false) {
            OnFailure(rd);
        } else {
            try {
                model.getQADZClassificationFromServer(model.getCacheStrategy(),this);
            } catch (Exception e) {
                CatchException(e);
            }
        }
    }

    @Override
    public void OnUseCacheCompeleted(CacheResultData<String, ListData<T>> response) {
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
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
        HttpResponseData<String, ListData<T>> res = new HttpResponseData<String, ListData<T>>();
        // Gives the shared unknown-error state a fixed description and marks the task failed.
        // OnCompeleted runs before OnFailure, so the in-progress flag is cleared before the UI
        // sees the failure.
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    @Override
    public void Destroy() {
        if(ui != null) {
            ui = null;
        }
    }
}
