/*
 * Reports a share action for a given object through CS_ShareForScoreModel and relays the result to
 * an IActionForScoreUIShow view. Every callback is tagged with UserActionForScoreType.SHARE.
 * shareForeScore records the wait-bar flag and passes the object id and type string to the model,
 * with this presenter as the callback. Success forwards the message from the parsed
 * UserActionForScore and failure forwards the detailed state's description. CatchException builds
 * a failed response and reports completion before failure.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.UserActionForScore;
import cn.jaldatix.basic.bean.UserActionForScoreType;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AActionForScoreModel;
import cn.jaldatix.business.user.model.CS_ShareForScoreModel;
import cn.jaldatix.business.user.uishow.IActionForScoreUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * 类 名 称:CS_ShareForScorePresneter<br/>
 *
 */
public class CS_ShareForScorePresneter extends APresenterBase<UserActionForScore> implements HttpTaskCompletedCallback<String, UserActionForScore> {

    /**
     * shareForeScore stores it but nothing here reads it, so no indicator is shown.
     */
    private boolean isShowWaitbar = false;
    IActionForScoreUIShow ui;
    AActionForScoreModel model;

    public CS_ShareForScorePresneter(Context context, IActionForScoreUIShow ui) {

        this.ui = ui;
        this.model = new CS_ShareForScoreModel(context);
    }

    /**
     * 获取用户结果
     */
    public void shareForeScore(long object_id, String ctype, boolean showWaitbar) {
        try {
            isShowWaitbar = showWaitbar;
            // object_id and ctype go to the model unchanged. An exception here is only printed, so
            // the view gets no completed or failure callback.
            model.ActionForScore(this, object_id, ctype);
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

        // For example, the view then sees OnActionForScoreCompleted(SHARE) followed by
        // OnActionForScoreFailure(SHARE, "参数错误-01").
        HttpResponseData<String, UserActionForScore> res = new HttpResponseData<>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    /**
     * Calls a method on getModelRes(), so a success response without a parsed model throws here.
     */
    @Override
    public void OnSccess(HttpResponseData<String, UserActionForScore> response) {

        ui.OnActionForScoreSuccess(UserActionForScoreType.SHARE, response.getModelRes().getMessage());
    }

    @Override
    public void OnFailure(HttpResponseData<String, UserActionForScore> response) {

        ui.OnActionForScoreFailure(UserActionForScoreType.SHARE, response.getDetailedState().getDes());
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, UserActionForScore> response) {

        ui.OnActionForScoreCompleted(UserActionForScoreType.SHARE);
    }

    /**
     * No progress reaches the view; always returns true.
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress) {

        return true;
    }


}
