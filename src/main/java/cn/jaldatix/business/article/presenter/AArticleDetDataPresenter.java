/*
 * Loads a single article's details for a detail UI, from cache or server, and routes the results
 * to the UI. Subclasses start a load and provide the model through currModel. This class turns
 * cache callbacks into from-cache HttpResponseData and forwards them to the same OnSccess,
 * OnFailure and OnCompeleted handlers that server callbacks use. With isKeepLoad set, a server
 * request follows a cache read whether it succeeded or failed, using the id and ctype held by the
 * model.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleDetData;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.article.model.AArticleDetDataModel;
import cn.jaldatix.business.article.uishow.IArtcleDetDataUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public abstract class AArticleDetDataPresenter<T_Model extends ArticleDetData> extends APresenterBase<T_Model> implements HttpTaskCompletedCallback<String, T_Model>, CacheTaskCompletedCallback<String, T_Model> {
    protected AArticleDetDataModel<T_Model> model;
    protected IArtcleDetDataUIShow<T_Model> ui;
    protected String ctype = "";
    /**
     * Set by a subclass's load call. When true, the server is queried after every cache read, not
     * only after a miss.
     */
    protected boolean isKeepLoad =false;


    public AArticleDetDataPresenter(Context context, IArtcleDetDataUIShow<T_Model> ui) {
        this.ui = ui;
        this.model = currModel(context);
    }


    @Override
    public void CatchException(Exception e) {

        HttpResponseData<String, T_Model> res = new HttpResponseData<>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        // Completion is reported before failure, so the UI receives both callbacks for an
        // exception.
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    @Override
    public void Destroy() {
        if (ui != null) {
            ui = null;
        }
    }


    public abstract AArticleDetDataModel<T_Model> currModel(Context context);


    @Override
    public void OnSccess(HttpResponseData<String, T_Model> response) {
        ui.handleGetArticleDetSuccessResult(response.isFromCache(),response.getModelRes());
    }

    @Override
    public void OnFailure(HttpResponseData<String, T_Model> response) {
        ui.handleGetArticleDetFailtureResult(response.isFromCache(),response);
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, T_Model> response) {
        // Clears the model's busy flag before notifying the UI.
        model.isGettingDataFromServer = false;
        ui.handleGetArticleDetCompetedResult(response);
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        return true;
    }

    @Override
    public void OnUseCacheSccess(CacheResultData<String, T_Model> response) {
        HttpResponseData<String, T_Model> rd = new HttpResponseData<>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());
        com.allelor.framework.logic.async.base.Log.d("使用缓存", "成功读取缓存");

        // The cached detail is shown first. With keep-load, a server request then follows, and its
        // result reaches the UI through the same handlers.
        OnSccess(rd);
        if(isKeepLoad){
            KeepLoadDataFromServer();
        }

    }


    @Override
    public void OnUseCacheFailure(CacheResultData<String, T_Model> response) {

        HttpResponseData<String, T_Model> rd = new HttpResponseData<>();
        rd.setFromCache(true);
        rd.setSuperRes("from_cache");
        rd.setModelRes(response.getModelRes());

        com.allelor.framework.logic.async.base.Log.e("使用缓存失败", rd.getDetailedState().getDes());

        // Without keep-load a failed cache read is reported as a failure. Otherwise the server is
        // tried and the cache failure is not shown.
        if(!isKeepLoad)
        {
            OnFailure(rd);
        }else{
            KeepLoadDataFromServer();
        }
    }

    @Override
    public void OnUseCacheCompeleted(CacheResultData<String, T_Model> response) {

            HttpResponseData<String, T_Model> rd = new HttpResponseData<>();
            rd.setFromCache(true);
            rd.setSuperRes("from_cache");
            rd.setModelRes(response.getModelRes());

            OnCompeleted(rd);
    }

    @Override
    public void OnUseCacheUpdateProgress(TaskProgress u) {

    }


    /**
     * Uses the id and ctype stored on the model rather than arguments, together with the model's
     * current cache strategy. Exceptions are turned into completion and failure callbacks.
     */
    public void KeepLoadDataFromServer(){
        try {
            model.getArticleDetFromServer(model.id, model.ctype,model.getCacheStrategy(),this);
        } catch (Exception e) {
            CatchException(e);
        }
    }
}
