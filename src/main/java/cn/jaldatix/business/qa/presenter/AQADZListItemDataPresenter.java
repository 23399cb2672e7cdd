/*
 * Base presenter for paged item lists. It keeps the current query (order, class, type, page size,
 * start key) in fields, chooses cache or server for each load, and routes every result to the UI
 * together with the model's load-more flag. Cache callbacks are converted into HttpResponseData
 * marked fromCache so the UI sees one shape. A failed cache read can fall back to the server using
 * the stored query.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.qa.model.AQADZListItemDataModelImpl;
import cn.jaldatix.business.qa.uishow.IQADZDataListUIShow;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.logic.async.base.Log;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.common.NetworkStateQuery;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

/**
 *功能描述：问答圈子资讯(包括Qzone、Question、Answer)Presenter
  */
public abstract class AQADZListItemDataPresenter<T extends QADZListItemData> extends APresenterBase<ListData<T>> implements
        HttpTaskCompletedCallback<String, ListData<T>>,
        CacheTaskCompletedCallback<String, ListData<T>>
{

    /**
     * Start key for paging. It is public and never assigned by the load methods, so callers set it
     * directly. The short LoadQADZListItemData overload and the cache-failure retry both read it.
     */
    public long from_pk = 0;
    /**
     * Page size sent with every request: 15 unless changed through setNum.
     */
    int num = 15;
    String order_by = "new";
    long class_id = 0;
    String ctype = "";
    boolean isKeepLoad = false;

    protected AQADZListItemDataModelImpl<T> model;

    private IQADZDataListUIShow<T> ui;

    public AQADZListItemDataPresenter(Context context,IQADZDataListUIShow<T> ui ){
        this.ui = ui;
        model = getCurrModel(context);
    }

    public abstract AQADZListItemDataModelImpl<T> getCurrModel(Context context);

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Silently ignored if getCurrModel returned null.
     */
    public void setLastStart(Long id) {
        if(model!=null) {
            model.setLastStart(id);
        }
    }

    /**
     * Shortcut using class 0, the stored from_pk field and isKeepLoad true, so a failed cache read
     * started here always retries from the server.
     */
    public void LoadQADZListItemData(String order_by, String ctype, boolean isShowProgress, boolean isLoadMore,CacheStrategy<ListData<T>> cacheStrategy) {
        LoadQADZListItemData(order_by, 0,from_pk,ctype,isShowProgress,isLoadMore, true, cacheStrategy);
    }

    public void LoadQADZListItemData(String order_by, long class_id, Long from_pk, String ctype,
                    boolean isShowProgress, boolean isLoadMore, boolean isKeepLoad,CacheStrategy<ListData<T>> cacheStrategy)  {
        try {
            this.isKeepLoad = isKeepLoad;
            this.order_by = order_by;
            this.ctype = ctype;
            this.class_id=class_id;
            if(isShowProgress && ui!=null) {
                ui.showGetQADZListWaitBar("正在加载数据");
            }
            // Resets only the from_pk parameter, which shadows the field. A fresh load therefore
            // starts at key 0 whatever was passed, while a load-more keeps the given key.
            if(isLoadMore == false)
                from_pk = 0L;

            // The cache is read only for a fresh load with a cache-allowing strategy while
            // offline. For example, an offline load-more still goes to the server, as does any
            // load whose strategy is USE_CACHE_NO.
            if(isLoadMore == false && cacheStrategy.getUseStrategy() != CacheUseStrategy.USE_CACHE_NO && !NetworkStateQuery.isNetConnected(model.getContext())) {
                model.getQADZListFromCache(order_by,class_id, num, from_pk, ctype, isLoadMore,cacheStrategy,this);
            } else {
                model.getQADZListFromServer(order_by,class_id, num, from_pk, ctype, isLoadMore,cacheStrategy,this);
            }
        }
        catch (Exception e){
            CatchException(e);
        }
    }


    @Override
    public void OnSccess(HttpResponseData<String, ListData<T>> response) {
        boolean isReadFroCache = response.isFromCache();
        // The load-more flag passed to the UI comes from the model, not from this presenter's
        // arguments.
        ui.handleGetQADZListSuccessResult(model.isLoadMore(), isReadFroCache,response.getModelRes());
    }

    @Override
    public void OnFailure(HttpResponseData<String, ListData<T>> response) {
        ui.handleGetQADZListFailtureResult(model.isLoadMore(), response.isFromCache(), response);
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, ListData<T>> response) {
        // The model's in-progress flag is cleared on every completion path, including cache and
        // exception results.
        model.isGettingDataFromServer = false;
        ui.handleGetQADZListCompetedResult(model.isLoadMore(),response);
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        return true;
    }

    @Override
    public void OnUseCacheSccess(CacheResultData<String, ListData<T>> response) {
        // Wraps the cache result so it flows through OnSccess with fromCache true and body
        // "from_cache".
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        Log.d("使用缓存", "成功读取缓存");
        OnSccess(rd);
    }

    @Override
    public void OnUseCacheFailure(CacheResultData<String, ListData<T>> response) {
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        LogUtils.e("缓存读取失败：" + rd.getDetailedState().getDes());

        if(isKeepLoad == false) {
            OnFailure(rd);
        } else {
            try {
                // The retry reuses the order_by, class_id and ctype stored by the last load, the
                // from_pk field, and the model's saved strategy and load-more flag.
                model.getQADZListFromServer(order_by,class_id,num,from_pk, ctype, model.isLoadMore(),model.getCacheStrategy(),this);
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
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);
        // Completion is reported before failure, with the shared unknown-error state described as
        // "参数错误-01".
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
