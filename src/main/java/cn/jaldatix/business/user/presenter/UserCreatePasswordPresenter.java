/*
 * Sets a password for a phone number through CS_UserCreatePasswordModel and reports to an
 * IUserCreatePasswordUIShow view. CreatePassword shows "正在设置密码" when asked and when a view is
 * attached. It then posts the phone number, password and sc to the model with this presenter as
 * the callback, and sends any exception to CatchException. On success the view gets the phone and
 * password read back from the model's fields, not from the response.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AUserCreatePasswordModel;
import cn.jaldatix.business.user.model.CS_UserCreatePasswordModel;
import cn.jaldatix.business.user.uishow.IUserCreatePasswordUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import org.json.JSONObject;

/**
 * 类 名 称:UserCreatePasswordPresenter<br/>
 * 类 描 述: P层实现类<br/>
 *
 */
public class UserCreatePasswordPresenter extends APresenterBase<JSONObject>  implements HttpTaskCompletedCallback<String, JSONObject> {

    IUserCreatePasswordUIShow ui ;
    AUserCreatePasswordModel model;

    public UserCreatePasswordPresenter(Context context, IUserCreatePasswordUIShow  ui) {

        this.ui =ui;
        this.model = new CS_UserCreatePasswordModel(context);
    }

    /**
     * Unlike the score presenters, a model exception here does reach the view, as completed
     * followed by failure.
     */
    public void CreatePassword(String phone_number,String password,String sc,boolean isShowWaitBar){

        try{
            if(ui!=null){

                if (isShowWaitBar) {
                    ui.OnShowprogressBeforeCreatePassword("正在设置密码");
                }

            }

            model.PostPassword(phone_number,password,sc,this);

        }catch (Exception e){

            CatchException(e);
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

        // After this runs, OnFailure hands the view "参数错误-01" as the failure text, right after the
        // completed notice.
        HttpResponseData<String, JSONObject> res = new HttpResponseData<String, JSONObject>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    /**
     * Reads model.phone and model.password, so success reports whatever values those fields hold
     * when the callback arrives.
     */
    @Override
    public void OnSccess(HttpResponseData<String, JSONObject> response) {
        ui.OnPostCreatePasswordSuccess(model.phone,model.password);
    }

    @Override
    public void OnFailure(HttpResponseData<String, JSONObject> response) {
        ui.OnPostCreatePasswordFailure(response.getDetailedState().getDes());
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, JSONObject> response) {
        ui.OnPostCreatePasswordCompleted();

    }

    /**
     * Progress is dropped; always returns true.
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress) {
        return true;
    }
}
