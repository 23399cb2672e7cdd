/*
 * Sends a phone number, SMS code and referrer to the registration SMS-check model and passes the
 * outcome to a view. GetSC can first show a wait message, then gives this presenter to the model
 * as its HTTP callback. The model's result comes back through OnSccess, OnFailure and
 * OnCompeleted, and each of them forwards to the ui. Any exception thrown while starting the
 * request is turned into a made-up failed response by CatchException.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AUserRegisterCheckSMSCodeModel;
import cn.jaldatix.business.user.model.CS_UserRegisterCheckSMSCodeModel;
import cn.jaldatix.business.user.uishow.IUserRegisterCheckSMSCodeUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import org.json.JSONObject;

public class UserRegisterCheckSMSCodePresenter extends APresenterBase<JSONObject> implements HttpTaskCompletedCallback<String,JSONObject>{


    /**
     * View that receives the progress and result callbacks; Destroy sets it to null so the
     * presenter no longer holds it.
     */
    IUserRegisterCheckSMSCodeUIShow ui;
    AUserRegisterCheckSMSCodeModel model;

    public UserRegisterCheckSMSCodePresenter(Context context,IUserRegisterCheckSMSCodeUIShow ui){
        super();
        this.ui = ui;
        this.model = new CS_UserRegisterCheckSMSCodeModel(context);
    }

    public void GetSC(String phone_number,String sms_code,String recommended,boolean isShowWaitBar){
        try{
            if(ui != null && isShowWaitBar) ui.OnShowprogressBeforeCheckSMSCode("正在验证短信验证码");
            // An empty or null referrer is replaced by the phone number, so with referrer "" and
            // phone number P the model receives P twice.
            if(OtherTools.isNullOrEmpty(recommended)) recommended = phone_number;
            model.GetSC(phone_number,sms_code,recommended,this);
        }catch(Exception e){
            CatchException(e);
        }
    }

    @Override
    public void Destroy() {
        if(ui!=null) ui = null;
    }

    /**
     * Builds a failed response with the unknown-error state. The description is set on the shared
     * ResultState constant itself, and completion is reported before failure.
     */
    @Override
    public void CatchException(Exception e) {
        HttpResponseData<String,JSONObject> res = new HttpResponseData<String, JSONObject>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    @Override
    public void OnSccess(HttpResponseData<String,JSONObject> response) {
        // optString returns a default instead of throwing when the "sc" key is absent.
        String sc = response.getModelRes().optString("sc");
        ui.OnPostCheckSMSCodeSuccess(sc);
    }

    @Override
    public void OnFailure(HttpResponseData<String,JSONObject> response) {
        ui.OnPostCheckSMSCodeFailure(response.getDetailedState().getDes());
    }

    @Override
    public void OnCompeleted(HttpResponseData<String,JSONObject> response) {
        ui.OnPostCheckSMSCodeCompleted();
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        return true;
    }
}
