/*
 * Loads the user's score list through CS_GetScoreListModel and turns the model's callbacks into
 * calls on an IGetScoreList view. getUserScore can show a loading message first, then hands this
 * presenter to the model as the callback. Success passes only the parsed UserScore, while failure
 * and completion pass the whole response. Destroy drops the view reference, and CatchException
 * builds a failed response and reports completion, then failure.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.UserScore;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AGetScoreListModel;
import cn.jaldatix.business.user.model.CS_GetScoreListModel;
import cn.jaldatix.business.user.uishow.IGetScoreList;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * 类 名 称:CS_GetScoreListPresneter<br/>
 * 类 描 述: P层实现类<br/>
 *
 */
public class CS_GetScoreListPresneter extends APresenterBase<UserScore> implements HttpTaskCompletedCallback<String, UserScore> {

    /**
     * getUserScore sets it from its argument; no method in this class reads it.
     */
    private boolean isShowWaitbar = false;
    IGetScoreList ui;
    /**
     * Created in the constructor from the context; only the view is passed in.
     */
    AGetScoreListModel model;


    /**
     * 构造函数
     *
     * @param context
     * @param ui
     */
    public CS_GetScoreListPresneter(Context context, IGetScoreList ui) {

        this.ui = ui;
        this.model = new CS_GetScoreListModel(context);
    }


    /**
     * 获取用户结果
     */
    public void getUserScore(boolean showWaitbar) {

        // An exception thrown here is only printed; it does not go through CatchException, so the
        // view gets no failure or completed callback for it.
        try {
            isShowWaitbar = showWaitbar;
            if (showWaitbar) {
                ui.OnShowStartGetScoreList("正在加载数据");
            }
            model.getUserScore(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 释放UI层的依赖
     */
    @Override
    public void Destroy() {

        if (ui != null) {

            ui = null;
        }

    }


    /**
     * 在try-catch的异常捕捉中调用这个方法，回调OnCompeleted反法与OnFailure反法
     *
     * @param e
     */
    @Override
    public void CatchException(Exception e) {

        // Fallback response: unknown-error state with the description "参数错误-01" and a failed task
        // state. OnCompeleted runs before OnFailure.
        HttpResponseData<String, UserScore> res = new HttpResponseData<String, UserScore>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }


    /**
     * Passes only getModelRes(), the parsed UserScore, and not the raw response.
     */
    @Override
    public void OnSccess(HttpResponseData<String, UserScore> response) {

        ui.OnGetScoreListSuccess(response.getModelRes());
    }


    @Override
    public void OnFailure(HttpResponseData<String, UserScore> response) {

        ui.OnGetScoreListFailure(response);
    }


    @Override
    public void OnCompeleted(HttpResponseData<String, UserScore> response) {

        ui.OnGetScoreListCompleted(response);

    }

    /**
     * Progress is not forwarded; always returns true.
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress) {

        return true;
    }

}
