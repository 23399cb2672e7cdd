/*
 * Checks for an app update through CS_GetUpdateInfoModel and reports the outcome to an
 * IGetUpdateInfoUIShow view. getUpdateInfo records whether a wait indicator was requested. It
 * shows "正在检查更新" only when one was requested and a view exists, then starts the model call with
 * this presenter as the callback. The recorded flag is handed back on success, failure passes only
 * the description of the detailed state, and completion carries no data.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.UpdateInfo;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AGetUpdateInfoModel;
import cn.jaldatix.business.user.model.CS_GetUpdateInfoModel;
import cn.jaldatix.business.user.uishow.IGetUpdateInfoUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public class CS_GetUpdateInfoPresneter extends APresenterBase<UpdateInfo> implements HttpTaskCompletedCallback<String, UpdateInfo> {

    /**
     * Each getUpdateInfo call sets it and OnSccess reads it, so success reports the flag of the
     * latest request.
     */
    private boolean isShowWaitbar = false;
    IGetUpdateInfoUIShow ui;
    AGetUpdateInfoModel model;

    public CS_GetUpdateInfoPresneter(Context context, IGetUpdateInfoUIShow ui) {

        this.ui = ui;
        this.model = new CS_GetUpdateInfoModel(context);
    }

    /**
     * 获取用户结果
     */
    public void getUpdateInfo(boolean showWaitbar) {
        // Exceptions from the model are only printed; no failure or completed callback follows.
        try {
            isShowWaitbar = showWaitbar;
            if (showWaitbar && ui != null) {
                ui.OnShowprogressBeforeGetUpdateInfo("正在检查更新");
            }
            model.getUpdateInfo(this);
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

        // After this runs, OnCompeleted fires first, then OnFailure hands the view the text
        // "参数错误-01" from the unknown-error state.
        HttpResponseData<String, UpdateInfo> res = new HttpResponseData<>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    /**
     * Passes the parsed UpdateInfo plus the flag saved when the request started; for
     * getUpdateInfo(false) the view receives false.
     */
    @Override
    public void OnSccess(HttpResponseData<String, UpdateInfo> response) {

        ui.OnGetUpdateInfoSuccess(response.getModelRes(), isShowWaitbar);
    }

    @Override
    public void OnFailure(HttpResponseData<String, UpdateInfo> response) {

        ui.OnGetUpdateInfoFailure(response.getDetailedState().getDes());
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, UpdateInfo> response) {

        ui.OnGetUpdateInfoCompleted();
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress) {

        return true;
    }
}
