/*
 * Reports a sign action to the server through CS_PostSignModel and relays the result to an
 * IActionForScoreUIShow view. Every callback is tagged with UserActionForScoreType.SIGN.
 * getUserSignResult stores the wait-bar flag and starts the model call with this presenter as the
 * callback, showing nothing first. Success sends the message from the parsed UserActionForScore
 * and failure sends the detailed state's description. CatchException builds a failed response and
 * reports completion before failure.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.UserActionForScore;
import cn.jaldatix.basic.bean.UserActionForScoreType;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AActionForScoreModel;
import cn.jaldatix.business.user.model.CS_PostSignModel;
import cn.jaldatix.business.user.uishow.IActionForScoreUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public class CS_PostSignPresneter extends APresenterBase<UserActionForScore> implements HttpTaskCompletedCallback<String, UserActionForScore> {

    /**
     * Only stored; nothing here reads it, so no wait indicator is shown for this action.
     */
    private boolean isShowWaitbar = false;
    IActionForScoreUIShow ui;
    AActionForScoreModel model;

    public CS_PostSignPresneter(Context context, IActionForScoreUIShow ui) {

        this.ui = ui;
        this.model = new CS_PostSignModel(context);
    }

    /**
     * 获取用户结果
     */
    public void getUserSignResult(boolean showWaitbar) {
        try {
            isShowWaitbar = showWaitbar;
            // The second argument is passed as null. An exception thrown by the model is printed
            // and produces no view callback.
            model.ActionForScore(this, null);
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

        // For example, after this runs the view receives OnActionForScoreCompleted(SIGN) and then
        // OnActionForScoreFailure(SIGN, "参数错误-01").
        HttpResponseData<String, UserActionForScore> res = new HttpResponseData<>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    /**
     * Calls getMessage() on the parsed model, so a success response must carry a non-null
     * UserActionForScore.
     */
    @Override
    public void OnSccess(HttpResponseData<String, UserActionForScore> response) {

        ui.OnActionForScoreSuccess(UserActionForScoreType.SIGN, response.getModelRes().getMessage());
    }

    @Override
    public void OnFailure(HttpResponseData<String, UserActionForScore> response) {

        ui.OnActionForScoreFailure(UserActionForScoreType.SIGN, response.getDetailedState().getDes());
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, UserActionForScore> response) {

        ui.OnActionForScoreCompleted(UserActionForScoreType.SIGN);
    }

    /**
     * Progress is ignored; always returns true.
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress) {

        return true;
    }

}
