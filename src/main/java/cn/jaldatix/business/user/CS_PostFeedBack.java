/*
 * Sends a user feedback message to the server and reports the outcome to a listener. The short
 * PostFeedback collects the sender and device details itself and delegates to the long form. The
 * long form packs the five fields into a JSON object, has NetAPIManager wrap it, and posts it as
 * UTF-8 through the inherited pipeline. The formatting node only checks the reply's isSuccess
 * flag, and the other nodes forward the response to the stored listener.
 */
package cn.jaldatix.business.user;

import android.content.Context;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DeviceTools;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public class CS_PostFeedBack extends ClientRequestURL<String, JSONObject> {

    public CS_PostFeedBack(Context context) {
        super(context);
        // Construction throws ClassCastException unless the context is an
        // ApplicationInitUIBaseActivity.
        ac = (ApplicationInitUIBaseActivity) context;
    }

    /**
     * 自动获取参数后提交反馈
     *
     * @param content
     * @param callback
     * @throws Exception
     */
    public void PostFeedback(String content, ResponseCallbackListener callback)
            throws Exception {
        // The sender defaults to user_unlogin_ followed by the client token, so feedback sent
        // while logged out is labelled with that token; a logged-in user's name replaces it.
        String user = "user_unlogin_" + AppStaticConfig.getClientToken();
        String ver = ApplicationLiveManager.getVerName();
        String osver = DeviceTools.getPhone_System(getContext());
        String device = DeviceTools.getPhone_Model(getContext());
        if (LocalUserManager.isLocalLogined()) {
            user = LocalUserManager.getCurrLoginedUsername();
        }

        // Argument order differs from the local names: device comes before the OS version and the
        // app version, matching the long overload's parameters.
        PostFeedback(content, user, device, osver, ver, callback);
    }

    public void PostFeedback(String content, String user, String device,
                             String androidver, String appversion,
                             ResponseCallbackListener callback) throws Exception {

        // Stored before posting so the nodes built below report to this listener; a later call on
        // the same instance replaces it.
        this.callback = callback;

        JSONObject jo = new JSONObject();
        // These puts run outside the try, so a JSONException from them propagates to the caller
        // through the throws clause instead of being toasted.
        jo.put("content", content);
        jo.put("user", user);
        jo.put("os_version", androidver);
        jo.put("app_version", appversion);
        jo.put("device", device);
        try {
            String url = NetAPIManager.PostFeedBack.getUrl();
            // The feedback object is passed as a string for NetAPIManager to embed in the request
            // parameters.
            String json = NetAPIManager.CreateJsonParams_PostFeedback(jo
                    .toString());
            LogUtils.i(">>>>>>>>>>提交" + json);
            // This postData overload also takes the charset, here UTF-8, for the request.
            this.postData(url, json, "UTF-8",
                    getOnFailureNode(), getOnFormattingNode(),
                    getOnSuccessNode(), getOnCompletedNode());

        } catch (Exception e) {
            // Errors from building parameters or posting are only toasted; the listener is not
            // called from this path.
            ToastWin.show("请求错误-01");
        }
    }

    private TaskUnitActionNode getOnSuccessNode() {

        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
                ResultState.STATE_TASK_SUCCESS) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... args) {
                HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) args[0];
                callback.OnSccess(rd);
                return rd;
            }
        };
    }


    private TaskUnitActionNode getOnFormattingNode() {

        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
                ResultState.STATE_TASK_FORMATING) {
            @SuppressWarnings("unused")
            @Override
            public HttpResponseData<String, JSONObject> action(Object... args) {
                HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) args[0];
                String xml = rd.getSuperRes();
                LogUtils.i("【supeRes】" + xml);
                // Only replies whose transport succeeded are checked; the others pass through
                // unchanged.
                if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
                    JSONObject model = new JSONObject();
                    JSONObject j;
                    try {
                        j = new JSONObject(xml);
                        // getBoolean throws if isSuccess is missing, which lands in the catch as a
                        // data-parse failure; a false value instead records the server's message
                        // as the detailed state.
                        boolean isSuccess = j.getBoolean("isSuccess");
                        if (!isSuccess) {
                            rd.setTaskState(ResultState.STATE_TASK_FAILD);
                            String err = NetAPIManager.getErrorMessage(j);
                            ResultState.STATE_TASK_FALID_COUSTOM
                                    .setDes("错误:" + err);
                            rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                        }

                    } catch (Exception e) {
                        // 解析数据错误
                        e.printStackTrace();
                        rd.setTaskState(ResultState.STATE_TASK_FAILD);
                        rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);

                    }
                    // The model is an empty JSONObject whenever the transport succeeded; nothing
                    // from the reply body is kept.
                    rd.setModelRes(model);
                }
                return rd;
            }
        };
    }


    /**
     * Node for STATE_TASK_FAILD; it forwards the response, including the detailed state set by the
     * formatter, to OnFailure.
     */
    private TaskUnitActionNode getOnFailureNode() {

        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
                ResultState.STATE_TASK_FAILD) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... args) {
                HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) args[0];
                callback.OnFailure(rd);
                return rd;
            }
        };
    }

    /**
     * Node for STATE_TASK_COMPLETED; it forwards the response to OnCompeleted and returns it
     * unchanged.
     */
    private TaskUnitActionNode getOnCompletedNode() {

        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
                ResultState.STATE_TASK_COMPLETED) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... args) {
                HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) args[0];
                callback.OnCompeleted(rd);
                return rd;
            }
        };
    }

}
