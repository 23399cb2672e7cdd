/*
 * Loads pages of the user's own questions, or replies, depending on a display type, and passes
 * them to an IQAMyQuestionsUIShow view. The subclass picks the model from the context and display
 * type. A load goes to the cache or the server with this presenter as the callback. Cache results
 * are rewrapped as HttpResponseData flagged fromCache, so the view handles both sources the same
 * way, and a failed cache read can be retried from the server when isKeepLoad is set.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.qa.Fragment_qa_myqa;
import cn.jaldatix.business.qa.model.AQAMyQuestionsModelImpl;
import cn.jaldatix.business.qa.uishow.IQAMyQuestionsUIShow;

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
 * 我的话题 呈现器基类
 */
public abstract class AQAMyQuestionsPresenter<T extends QAQuestion>
        extends APresenterBase<ListData<T>>
        implements HttpTaskCompletedCallback<String, ListData<T>>,
        CacheTaskCompletedCallback<String, ListData<T>> {

    //展示用的界面
    private IQAMyQuestionsUIShow<T> ui;
    //我的话题 数据处理器基类
    protected AQAMyQuestionsModelImpl<T> model;
    //加载的数据起点
    public long from_pk = 0;
    //类型
    Fragment_qa_myqa.MyQADisplyType myQADisplyType;

    /**
     * 分离实现 获取我的提问列表数据
     *
     * @param context 上下文
     * @return 话题列表数据处理器
     */
    public abstract AQAMyQuestionsModelImpl<T> getCurrModel(Context context, Fragment_qa_myqa.MyQADisplyType myQADisplyType);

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
        // The new size applies from the next LoadMy call, since num is sent with each model
        // request.
        this.num = num;
    }

    /**
     * Page size, 15 items by default.
     */
    int num = 15;

    /**
     * Passes the start point to the model when one exists; it is skipped if getCurrModel returned
     * null.
     */
    public void setLastStart(Long mLastStart) {
        if (model != null) {
            model.setLastStart(mLastStart);
        }
    }

    /**
     * 我的提问 呈现器基类 构造
     *
     * @param context 上下文
     * @param ui      相关显示类
     */
    public AQAMyQuestionsPresenter(Context context, IQAMyQuestionsUIShow<T> ui, Fragment_qa_myqa.MyQADisplyType myQADisplyType) {
        this.ui = ui;
        // getCurrModel runs inside this constructor, before myQADisplyType is assigned on the next
        // line, so the display type reaches it only through the parameter.
        this.model = getCurrModel(context,myQADisplyType);
        this.myQADisplyType = myQADisplyType;
    }

    /**
     * Remembered from the last LoadMy call and read by OnUseCacheFailure to choose between
     * reporting the failure and retrying from the server.
     */
    boolean isKeepLoad = false;

    /**
     * 加载我的提问列表 --------------3
     */
    public void LoadMy(boolean isShowProgress, boolean isLoadMore, CacheStrategy<ListData<T>> cacheStrategy) {
        // Short form: starts at 0 and sets isKeepLoad to true, so a failed cache read retries from
        // the server.
        LoadMy(0          //头抓取的时候传0
                , isShowProgress
                , isLoadMore
                , true
                , cacheStrategy);
    }

    /**
     * 加载我的提问列表 --------------4
     */
    public void LoadMy(long start_pk,
                       boolean isShowProgress,
                       boolean isLoadMore,
                       boolean isKeepLoad,
                       CacheStrategy<ListData<T>> cacheStrategy) {
        try {
            this.isKeepLoad = isKeepLoad;
            // The wait bar is shown only on request and only while a view is attached.
            if (isShowProgress && ui != null) {
                ui.showGetQAQuestionWaitBar("正在加载数据");
            }

            // Any non-load-more request is forced back to the first item; for example, start_pk 45
            // with isLoadMore false is sent as 0.
            if (!isLoadMore) {
                start_pk = 0;
            }

            // The cache is used only for a first-page load, with a strategy other than
            // USE_CACHE_NO and no network connection. Every other case, including loading more
            // while offline, asks the server.
            if (!isLoadMore && cacheStrategy.getUseStrategy() != CacheUseStrategy.USE_CACHE_NO && !NetworkStateQuery.isNetConnected(model.getContext())) {
                //若连接失败，且设定了使用缓存的策略，则使用缓存
                model.getQAQuestionFromCache(start_pk
                        , num
                        , isLoadMore
                        , cacheStrategy
                        , this);
            } else {
                //正常请求更新或第一次根据缓存策略读取
                model.getQAQuestionFromServer(start_pk
                        , num
                        , isLoadMore
                        , cacheStrategy
                        , this);
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the request are reported to the view as completion
            // followed by failure.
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
        // Serves both network results and cache results wrapped by OnUseCacheSccess. The load-more
        // flag comes from the model rather than from the call's argument.
        boolean isReadFroCache = response.isFromCache();
        ui.OnGetQAQuestionSuccessResult(model.isLoadMore(), isReadFroCache, response.getModelRes());
    }

    /**
     * 从网络获取数据失败
     *
     * @param response 响应结果
     */
    @Override
    public void OnFailure(HttpResponseData<String, ListData<T>> response) {
        ui.OnGetQAQuestionFailtureResult(model.isLoadMore(), response.isFromCache(), response);
    }

    /**
     * 从网络获取数据流程完成
     *
     * @param response 响应结果
     */
    @Override
    public void OnCompeleted(HttpResponseData<String, ListData<T>> response) {
        // Clears the model's server-busy flag first. This is reached for server completion, cache
        // completion and CatchException.
        model.isGettingDataFromServer = false;
        ui.OnGetQAQuestionCompetedResult(model.isLoadMore(), response);
    }

    /**
     * 从网络获取数据更新进度
     *
     * @param u 更新者
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        // Returns true for every progress update; no progress is shown.
        return true;
    }

    /**
     * 从缓存获取数据成功
     *
     * @param response 缓存结果
     */
    @Override
    public void OnUseCacheSccess(CacheResultData<String, ListData<T>> response) {
        // Repackages the cached list as a response marked fromCache and "from_cache" so the view's
        // success handler can tell it apart from network data.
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
        // If isKeepLoad is false the cache failure is reported; otherwise the request is sent to
        // the server instead.
        HttpResponseData<String, ListData<T>> rd = new HttpResponseData<String, ListData<T>>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());

        LogUtils.e("缓存读取失败：" + rd.getDetailedState().getDes());
        if (!isKeepLoad) {
            OnFailure(rd);
        } else {
            try {
                // The retry uses the from_pk field as its start, together with the model's stored
                // load-more flag and cache strategy.
                model.getQAQuestionFromServer(from_pk
                        , num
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
        // Routes cache completion through OnCompeleted so the busy flag is cleared on this path as
        // well.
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
        // Releases the view reference so the page can be garbage collected.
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
        // Reports an unknown-error failure whose description is written onto the shared
        // ResultState constant. Completion is sent before failure.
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
