/*
 * Runs the user account requests (login, logout, profile edit and profile fetch) against HTTPS
 * endpoints. It hands the parsed reply to a subclass's HandlerData. Each request method sets
 * CurrActionType, raises isGettingDataFromServer, registers the callback, sets or clears the
 * stored password, builds one task node for each result state and posts the JSON body. One model
 * instance keeps only one CurrActionType, password and callback, so a second request started
 * before the first reply arrives overwrites them. formatting gives a null model on any failure.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * 用户管理操作Model（登录、注销、修改与获取用户信息）
 * @param <T>
 */
public abstract class AUserMangerModel<T extends User> extends ASimpleModelBase<String, T, T> {
    /**
     * Holds the kind of the most recently started request; it is overwritten by each request
     * method.
     */
    public UserManageOperationType CurrActionType;

    /**
     * Starts empty. Login stores the given password, and every other request sets it to null.
     */
    private String password = "";
    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    public AUserMangerModel(Context context) {
        super(context);
    }

    public void Login(String username, String password, HttpTaskCompletedCallback<String, T> callback) throws Exception {
        CurrActionType = UserManageOperationType.LOGIN;
        isGettingDataFromServer = true;
        // Stored so getPassword returns the login password until another request from this class
        // clears it.
        setPassword(password);
        setCallback(callback);
        TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        // The request body is built from the username and the plain password.
        String json = NetAPIManager.CreateJsonParams_Login(username, password);
        String url = NetAPIManager.UserLogin.getHttpsUrl();
        postData(url, json, tuan);
    }

    public void Logout(HttpTaskCompletedCallback<String, T> callback) throws Exception {
        CurrActionType = UserManageOperationType.LOGOUT;
        isGettingDataFromServer = true;
        setCallback(callback);
        // After logout getPassword returns null.
        setPassword(null);
        TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        // No user fields are sent; the body is the default parameter set.
        String json = NetAPIManager.CreateJsonParams(null);
        String url = NetAPIManager.UserLogout.getHttpsUrl();
        postData(url, json, tuan);
    }

    /**
     * 修改用户信息
     * @param email 邮箱
     * @param nick 昵称
     * @param gender 性别
     * @param birthday 生日
     * @param avator_ext 头像扩展名
     * @param avator_content 头像内容
     */
    public void ModifyUserInfo(String email,String nick,String gender,String birthday,String avator_ext,String avator_content, HttpTaskCompletedCallback<String, T> callback)throws Exception{
        setCallback(callback);
        CurrActionType = UserManageOperationType.MODIFYUSERINFO;
        isGettingDataFromServer = true;
        TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        // The password is cleared, so a profile edit leaves getPassword returning null.
        setPassword(null);
        String json = NetAPIManager.CreateJsonParams_ModifyUserInfo(email ,nick , gender ,birthday,avator_ext,avator_content);
        String url = NetAPIManager.ModifyUserInfo.getHttpsUrl();
        postData(url, json, tuan);
    }


    public void GetUserInfo(HttpTaskCompletedCallback<String, T> callback) throws Exception {
        CurrActionType = UserManageOperationType.USERINFO;
        isGettingDataFromServer = true;
        // The password is cleared here and again below; either call alone leaves it null.
        setPassword(null);
        setCallback(callback);
        TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        setPassword(null);
        String json = NetAPIManager.CreateJsonParams(null);
        String url = NetAPIManager.UserInfo.getHttpsUrl();
        postData(url, json, tuan);
    }

    /**
     * Receives the whole top-level reply, not its "result" object.
     */
    public abstract T HandlerData(JSONObject ja) throws Exception;

    @Override
    public HttpResponseData<String, T> formatting(HttpResponseData<String, T> rd) {
        String xml = rd.getSuperRes();
        LogUtils.i("【supeRes】" + xml);
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            JSONObject j = new JSONObject();
            // Stays null on the server-failure and parse-error paths, so callers must expect a
            // null model.
            T mode = null;
            try {
                j = new JSONObject(xml);
                // getBoolean throws when "isSuccess" is missing or not a boolean, which ends in
                // the parse-error state.
                boolean isSuccess = j.getBoolean("isSuccess");
                if (isSuccess) {
                    mode = HandlerData(j);
                } else {
                    // 错误状态
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);
                    String err = NetAPIManager.getErrorMessage(j);
                    // Writes the prefixed message into the shared custom-failure state, replacing
                    // any earlier description.
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
            }
            rd.setModelRes(mode);
        }
        return rd;
    }

    @Override
    public CacheResultData<String, T> formatting_cache(CacheResultData<String, T> rd) {
        // Cached data is returned unchanged.
        return rd;
    }

}
