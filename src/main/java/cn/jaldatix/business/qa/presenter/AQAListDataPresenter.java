/*
 * Loads pages of answer-with-question items for a Q&A list and passes the results to an
 * IQADataListUIShow view. A subclass supplies the model through getCurrModel. Each load either
 * reads the cache or calls the server, and this presenter is the callback for both paths. Cache
 * callbacks are rewrapped as HttpResponseData marked fromCache, so the view sees one success,
 * failure and completion API. The last request's order, class, type and keep-load settings are
 * kept in fields so that a failed cache read can be replayed against the server.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.qa.model.AQAListDataModelImpl;
import cn.jaldatix.business.qa.uishow.IQADataListUIShow;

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
 * 问答页面 呈现器基类
 */
public abstract class AQAListDataPresenter<T extends QAAnswerWithQuestion>
        extends APresenterBase<ListData<T>>
        implements HttpTaskCompletedCallback<String, ListData<T>>,
        CacheTaskCompletedCallback<String, ListData<T>> {

    //展示用的界面
    private IQADataListUIShow<T> ui;
    //问答页面 数据处理器基类
    protected AQAListDataModelImpl<T> model;
    //加载的数据起点
    public long from_pk = 0;

    /**
     * 分离实现 获取问答列表数据
     *
     * @param context 上下文
     * @return 问答列表数据处理器
     */
    public abstract AQAListDataModelImpl<T> getCurrModel(Context context);

    /**
     * 获取条目最大分页
     *
     * @return 条目最大分页
     */
    public int getNum() {
        return num;
    }

    /**
     * 设置条目最大分页
     *
     * @param num 条目最大分页
     */
    public void setNum(int num) {
        // Takes effect on the next load, because num is passed to the model with every request.
        this.num = num;
    }

    /**
     * Page size sent with each model request, 15 items unless setNum changes it.
     */
    int num = 15;

    /**
     * Forwards the start point to the model, and does nothing when the subclass's getCurrModel
     * returned null.
     */
    public void setLastStart(Long mLastStart) {
        if (model != null) {
            model.setLastStart(mLastStart);
        }
    }

    /**
     * 问答页面 呈现器基类 构造
     *
     * @param context 上下文
     * @param ui      相关显示类
     */
    public AQAListDataPresenter(Context context, IQADataListUIShow<T> ui) {
        // ui is stored before getCurrModel runs. Because getCurrModel is called from this
        // constructor, an override runs before its own subclass's fields and constructor body are
        // set up, so it should rely only on the context passed in.
        this.ui = ui;
        this.model = getCurrModel(context);
    }

    /**
     * isKeepLoad, order_by, class_id and ctype hold the last request's parameters so that
     * OnUseCacheFailure can repeat it against the server.
     */
    boolean isKeepLoad = false;

    String order_by = "new";

    long class_id = 0;

    String ctype = "";

    /**
     * 加载问答列表 --------------3
     */
    public void LoadQAAnswerWithQuestion(String order_by, String ctype, boolean isShowProgress, boolean isLoadMore, CacheStrategy<ListData<T>> cacheStrategy) {
        // Short form: the class id is 0, the start point is the from_pk field, and isKeepLoad is
        // true, so a failed cache read falls back to the server instead of reporting failure.
        LoadQAAnswerWithQuestion(order_by
                , 0          //头抓取的时候传0
                , from_pk
                , ctype
                , isShowProgress
                , isLoadMore
                , true
                , cacheStrategy);
    }

    /**
     * 加载问答列表 --------------4
     */
    public void LoadQAAnswerWithQuestion(String order_by,
                                         long class_id,
                                         long start_pk,
                                         String ctype,
                                         boolean isShowProgress,
                                         boolean isLoadMore,
                                         boolean isKeepLoad,
                                         CacheStrategy<ListData<T>> cacheStrategy) {
        try {
            this.isKeepLoad = isKeepLoad;
            this.order_by = order_by;
            this.ctype = ctype;
            this.class_id = class_id;
            // The wait bar is shown only when asked for and while a view is attached, since
            // Destroy clears ui.
            if (isShowProgress && ui != null) {
                ui.showGetQAListWaitBar("正在加载数据");
            }

            // A refresh always starts from the first item; for example, start_pk 120 with
            // isLoadMore false is sent as 0.
            if (!isLoadMore) {
                start_pk = 0;
            }

            // The cache is read only for a first-page load, when the strategy allows cache use and
            // the device has no connection. Offline with isLoadMore true, or offline with
            // USE_CACHE_NO, still takes the server path.
            if (!isLoadMore && cacheStrategy.getUseStrategy() != CacheUseStrategy.USE_CACHE_NO && !NetworkStateQuery.isNetConnected(model.getContext())) {
                //若连接失败，且设定了使用缓存的策略，则使用缓存
                model.getQAListFromCache(order_by
                        , class_id
                        , num
                        , start_pk
                        , ctype
                        , isLoadMore
                        , cacheStrategy
                        , this);
            } else {
                //正常请求更新或第一次根据缓存策略读取
                model.getQAListFromServer(order_by
                        , class_id
                        , num
                        , start_pk
                        , ctype
                        , isLoadMore
                        , cacheStrategy
                        , this);
            }
        } catch (Exception e) {
            // Any exception raised while starting the request, such as a null cacheStrategy on a
            // first-page load, becomes a failure response through CatchException.
            CatchException(e);
        }
    }

    /**
     * 从网络获取数据成功
     *
     * @param response 响应结果
     */
    @Override
    public void OnSccess(HttpResponseData<String, ListData<T>> response) {
        // Cache results arrive here too, wrapped by OnUseCacheSccess, and the fromCache flag tells
        // the view which source the list came from. The load-more flag is read back from the
        // model, not taken from the call that started the load.
        boolean isReadFroCache = response.isFromCache();
        ui.handleGetQAListSuccessResult(model.isLoadMore(), isReadFroCache, response.getModelRes());
    }

    /**
     * 从网络获取数据失败
     *
     * @param response 响应结果
     */
    @Override
    public void OnFailure(HttpResponseData<String, ListData<T>> response) {
        ui.handleGetQAListFailtureResult(model.isLoadMore(), response.isFromCache(), response);
    }

    /**
     * 从网络获取数据流程完成
     *
     * @param response 响应结果
     */
    @Override
    public void OnCompeleted(HttpResponseData<String, ListData<T>> response) {
        // Clears the model's isGettingDataFromServer flag before notifying the view. This runs for
        // server completions, cache completions and CatchException alike.
        model.isGettingDataFromServer = false;
        ui.handleGetQAListCompetedResult(model.isLoadMore(), response);
    }

    /**
     * 从网络获取数据更新进度
     *
     * @param u 更新者
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        // Returns true for every progress update and shows no progress.
        return true;
    }

    /**
     * 从缓存获取数据成功
     *
     * @param response 缓存结果
     */
    @Override
    public void OnUseCacheSccess(CacheResultData<String, ListData<T>> response) {
        // Wraps the cache result in a response marked fromCache with the marker "from_cache", so
        // cached and network data reach the view through the same success handler.
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        Log.d("使用缓存", "成功读取缓存");
        OnSccess(rd);
    }

    /**
     * 从缓存获取数据失败
     *
     * @param response 缓存结果
     */
    @Override
    public void OnUseCacheFailure(CacheResultData<String, ListData<T>> response) {
        // The failed cache result is wrapped the same way. When isKeepLoad is false the failure
        // goes to the view; otherwise the saved parameters are replayed against the server.
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());

        LogUtils.e("缓存读取失败：" + rd.getDetailedState().getDes());
        if (!isKeepLoad) {
            OnFailure(rd);
        } else {
            try {
                // The retry starts from the from_pk field rather than from the failed call's start
                // point, and it reuses the load-more flag and cache strategy stored in the model.
                model.getQAListFromServer(order_by
                        , class_id
                        , num
                        , from_pk
                        , ctype
                        , model.isLoadMore()//缓存读取失败，自动强制刷新
                        , model.getCacheStrategy()
                        , this);
            } catch (Exception e) {
                CatchException(e);
            }
        }
    }

    /**
     * 从缓存获取数据流程完成
     *
     * @param response 缓存结果
     */
    @Override
    public void OnUseCacheCompeleted(CacheResultData<String, ListData<T>> response) {
        // Mirrors OnUseCacheSccess so that a cache read ends through OnCompeleted, which also
        // clears the model's in-flight flag.
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        OnCompeleted(rd);
    }

    /**
     * 从缓存获取数据更新进度
     *
     * @param u 更新者
     */
    @Override
    public void OnUseCacheUpdateProgress(TaskProgress u) {
    }

    /**
     * 保证不使用该页面后，引用及时回收，防止内存泄露
     */
    @Override
    public void Destroy() {
        // Drops the view reference so the page can be collected once it is no longer used.
        if (ui != null) {
            ui = null;
        }
    }

    /**
     * 捕获异常
     *
     * @param e 异常实例
     */
    @Override
    public void CatchException(Exception e) {
        // Builds a failed response from the shared unknown-error state. Its description is set on
        // the ResultState constant itself, so every user of that constant sees it. The view is
        // told the load completed before it is told it failed.
        HttpResponseData<String, ListData<T>> res = new HttpResponseData<String, ListData<T>>();
        //未知错误
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }
}
