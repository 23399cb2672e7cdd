/*
 * Posts a phone number to request an SMS code and reports the outcome through a
 * ResponseCallbackListener. PostSMSCodeRequest stores the phone and the callback, then posts the
 * JSON body as UTF-8 to the HTTPS address, passing four nodes keyed by result state. The
 * formatting node checks isSuccess in the reply and can mark the task failed. The other nodes
 * forward the response to the stored callback. The constructor requires the context to be an
 * ApplicationInitUIBaseActivity.
 */
package cn.jaldatix.business.user;

import android.content.Context;

import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/// <summary>
/// 请求获取短信验证码
/// </summary>
public class CS_GetSMSCode extends ClientRequestURL<String,JSONObject> {

    public CS_GetSMSCode(Context context){
        super(context);
        ac=(ApplicationInitUIBaseActivity)context;
    }

    /**
     * Stored by PostSMSCodeRequest; nothing else in this class reads it.
     */
    String phone="";

    /// <summary>
    /// 提交获取短信验证码请求
    /// </summary>
    /// <param name="phone">手机号码</param>
    /// <param name="callback">回调接口</param>
    public void PostSMSCodeRequest(String phone,ResponseCallbackListener callback){
        this.phone=phone;
        this.callback=callback;
        try{
            // Uses the HTTPS form of the address and passes "UTF-8" as the body encoding.
            String url =NetAPIManager.GetSMSCode.getHttpsUrl();
            String json = NetAPIManager.CreateJsonParams_GetUserLoginCode(phone);
            LogUtils.i(">>>>>>>>>>提交"+json);
            //Post提交
            postData(url, json,"UTF-8",
                    getOnFailureNode(),
                    getOnFormattingNode(),
                    getOnSuccessNode(),
                    getOnCompletedNode());
        }catch(Exception e){
            // A failure while building or posting only shows a toast; the callback is not called.
            ToastWin.show("请求错误-01");
        }
    }

    /// <summary>
    /// 请求成功后Node
    /// </summary>
    private TaskUnitActionNode getOnSuccessNode(){
        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(ResultState.STATE_TASK_SUCCESS) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... o) {
                HttpResponseData<String, JSONObject>rd=(HttpResponseData)o[0];
                //调用成功业务方法
                callback.OnSccess(rd);
                return rd;
            }
        };
    }
    /// <summary>
    /// 格式化Node
    /// </summary>
    private TaskUnitActionNode getOnFormattingNode(){
        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(ResultState.STATE_TASK_FORMATING) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... o) {
                HttpResponseData<String, JSONObject>rd=(HttpResponseData)o[0];
                String xml=rd.getSuperRes();
                LogUtils.i("【supeRes】"+xml);
                if(rd.getTaskState()==ResultState.STATE_TASK_SUCCESS) {
                    // The model is always a new empty JSONObject. The parsed reply is not stored,
                    // so callers needing its fields must read the raw text from getSuperRes.
                    JSONObject model = new JSONObject();
                    //处理Json 对应URL
                    try {
                        JSONObject j = new JSONObject(xml);
                        // getBoolean throws when isSuccess is missing or not a boolean, so that
                        // case becomes a parse error rather than an API error.
                        boolean isSuccess = j.getBoolean("isSuccess");
                        if (!isSuccess) {
                            rd.setTaskState(ResultState.STATE_TASK_FAILD);
                            String err = NetAPIManager.getErrorMessage(j);
                            ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
                            rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        rd.setTaskState(ResultState.STATE_TASK_FAILD);
                        rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
                    }
                    rd.setModelRes(model);
                }
                return rd;
            }
        };
    }

    /// <summary>
    /// 请求失败后Node
    /// </summary>
    private TaskUnitActionNode getOnFailureNode(){
        // Forwards failed responses to the callback, including those that formatting switched to
        // failed.
        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(ResultState.STATE_TASK_FAILD) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... o) {
                HttpResponseData<String, JSONObject>rd=(HttpResponseData)o[0];
                //调用所有失败业务方法
                callback.OnFailure(rd);
                return rd;
            }

        };
    }

    /// <summary>
    /// 请求完成后Node
    /// </summary>
    private TaskUnitActionNode getOnCompletedNode(){
        // Forwards the final response to the callback.
        return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(ResultState.STATE_TASK_COMPLETED) {
            @Override
            public HttpResponseData<String, JSONObject> action(Object... o) {
                HttpResponseData<String, JSONObject>rd=(HttpResponseData)o[0];
                callback.OnCompeleted(rd);
                return rd;
            }

        };
    }
}
