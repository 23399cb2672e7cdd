/*
 * Runs the user account requests (SMS-code login, fetching and modifying the profile, and logout)
 * through the inherited postData pipeline. Each request method records the operation in otype and
 * the listener in callback, makes sure the shared ACM_USER disk cache exists, then posts with four
 * nodes. The formatting node uses otype to decide whether the reply carries a profile. For login,
 * user-info and modify replies it builds a User, writes it to the cache under the key USER_LOGIN
 * and saves the local state as logged in. The success, failure and completed nodes forward the
 * response to the stored listener.
 */
package cn.jaldatix.business.user;

import android.content.Context;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public class CS_ManageUser extends ClientRequestURL<String, User> {

    /**
     * Selects how the formatting node treats a reply; LOGOUT replies are not parsed for a profile.
     */
    enum OperationType {
        LOGIN, USERINFO, LOGOUT, MODIFYUSERINFO
    }

    ;

    private OperationType otype;

    /**
     * Static, so every instance shares one cache; whichever request runs first creates it, and the
     * formatting node needs it later to write the user.
     */
    public static AppCacheManager<String, User> ACM_USER;

    public CS_ManageUser(Context context) {
        super(context);
        // Construction throws ClassCastException unless the context is an
        // ApplicationInitUIBaseActivity.
        ac = (ApplicationInitUIBaseActivity) context;
    }

    public void Logout(ResponseCallbackListener callback) {
        otype = OperationType.LOGOUT;
        this.callback = callback;
        try {
            // Every request method repeats this check before posting, so ACM_USER is set by the
            // time a reply reaches the formatter. The cache opens the user directory in READ mode
            // with a size limit of 10485760 bytes, which is 10 × 1024 × 1024, or 10 MiB.
            if (ACM_USER == null)
                ACM_USER = new AppCacheManager<String, User>(
                        AppCacheManager.getCacheDir("user",
                                AppCacheManager.OP_MODE.READ),
                        10485760L,
                        239);

            String url = NetAPIManager.UserLogout.getUrl();
            // Logout sends only the common parameters, built from a null payload.
            String json = NetAPIManager.CreateJsonParams(null);
            LogUtils.i(">>>>>>>>>>提交" + json);
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());

        } catch (Exception e) {
            // Failures while creating the cache, building parameters or posting are only toasted;
            // the listener is not called from this path.
            ToastWin.show("请求错误-01");
        }
    }

    public void GetUserInfo(ResponseCallbackListener callback) {
        otype = OperationType.USERINFO;
        this.callback = callback;
        try {
            if (ACM_USER == null)
                ACM_USER = new AppCacheManager<String, User>(
                        AppCacheManager.getCacheDir("user",
                                AppCacheManager.OP_MODE.READ),
                        10485760L,
                        239);

            String url = NetAPIManager.UserInfo.getUrl();
            String json = NetAPIManager.CreateJsonParams(null);
            LogUtils.i(">>>>>>>>>>提交" + json);
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());

        } catch (Exception e) {
            ToastWin.show("请求错误-01");
        }
    }

    public void ModifyUserInfo(String email, String nick, String gengder, String birthday, String avator_ext, String avator_content,
                               ResponseCallbackListener callback) {
        otype = OperationType.MODIFYUSERINFO;
        this.callback = callback;
        try {
            if (ACM_USER == null)
                ACM_USER = new AppCacheManager<String, User>(
                        AppCacheManager.getCacheDir("user",
                                AppCacheManager.OP_MODE.READ),
                        10485760L,
                        239);

            // Unlike the other requests, modify uses the HTTPS form of its endpoint.
            String url = NetAPIManager.ModifyUserInfo.getHttpsUrl();
            String json = NetAPIManager.CreateJsonParams_ModifyUserInfo(email, nick, gengder, birthday, avator_ext, avator_content);
            LogUtils.i(">>>>>>>>>>提交" + json);
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());

        } catch (Exception e) {
            ToastWin.show("请求错误-01");
        }
    }

    public void Login(String phone, String code,
                      ResponseCallbackListener callback) {
        otype = OperationType.LOGIN;
        // Kept because the reply carries no phone number; the parser copies it into the User. Only
        // Login sets it; user-info and modify replies keep the phone of the stored user.
        this.phone = phone;
        this.callback = callback;

        try {
            if (ACM_USER == null)
                ACM_USER = new AppCacheManager<String, User>(
                        AppCacheManager.getCacheDir("user",
                                AppCacheManager.OP_MODE.READ),
                        10485760L,
                        239);

            String url = NetAPIManager.UserLogin.getUrl();
            String json = NetAPIManager.CreateJsonParams_CheckSMSCode(phone,
                    code, phone);
            // the request carries the SMS code, so its body is not logged
            LogUtils.i(">>>>>>>>>>提交");
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());

        } catch (Exception e) {
            ToastWin.show("请求错误-01");
        }
    }

    /**
     * Starts empty, so a user-info or modify reply gets an empty phone number when no stored user
     * exists and Login has not run on this instance.
     */
    String phone = "";


    /**
     * Node for STATE_TASK_SUCCESS; it passes the response to OnSccess and returns it unchanged.
     */
    private TaskUnitActionNode getOnSuccessNode() {


        return new TaskUnitActionNode<HttpResponseData<String, User>>(
                ResultState.STATE_TASK_SUCCESS) {
            @Override
            public HttpResponseData<String, User> action(Object... args) {
                HttpResponseData<String, User> rd = (HttpResponseData<String, User>) args[0];
                callback.OnSccess(rd);
                return rd;
            }
        };
    }


    /**
     * Builds the STATE_TASK_FORMATING node that parses the reply into a User according to otype.
     */
    private TaskUnitActionNode getOnFormattingNode() {


        return new TaskUnitActionNode<HttpResponseData<String, User>>(
                ResultState.STATE_TASK_FORMATING) {
            @SuppressWarnings("unused")
            @Override
            public HttpResponseData<String, User> action(Object... args) {
                HttpResponseData<String, User> rd = (HttpResponseData<String, User>) args[0];
                String xml = rd.getSuperRes();
                LogUtils.i("【supeRes】" + xml);
                // Only replies whose transport succeeded are parsed; the others pass through
                // unchanged.
                if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
                    JSONObject model = new JSONObject();
                    User mode = new User();
                    JSONObject j;
                    try {
                        j = new JSONObject(xml);
                        // getBoolean throws when isSuccess is missing or not a boolean, so such a
                        // body lands in the catch as a data-parse failure rather than as a
                        // server-reported error.
                        boolean isSuccess = j.getBoolean("isSuccess");
                        if (isSuccess) {

                            if (otype == OperationType.LOGIN || otype == OperationType.MODIFYUSERINFO || otype == OperationType.USERINFO) {
                                JSONObject re = j.getJSONObject("result");

                                String avator = re.optString("avator");
                                mode.setAvator(avator);
                                String nickname = re.optString("nickname");
                                mode.setEmail(re.optString("email"));
                                mode.setNickname(nickname);
                                // uid is the one required profile field: getInt throws if it is
                                // missing or not numeric, while the opt reads fall back to empty
                                // strings.
                                mode.setUid(re.getInt("uid"));
                                // Only Login knows the phone; the other replies keep the stored user's.
                                User stored = otype == OperationType.LOGIN ? null : LocalUserManager.getCurrLoginedUser();
                                mode.setPhone_num(stored != null ? stored.getPhone_num() : phone);
                                // The token saved with the user is the client's own, not a value
                                // taken from the reply.
                                mode.setToken(AppStaticConfig
                                        .getClientToken());
                                mode.setGender(re.optString("gender"));
                                mode.setBirthday(re.optString("birthday"));
                                // The shared cache is pointed at the WRITE-mode directory before
                                // saving and stays pointed there for later users of ACM_USER.
                                ACM_USER.setCacheDiskDir(AppCacheManager
                                        .getCacheDir("user",
                                                AppCacheManager.OP_MODE.WRITE));
                                ACM_USER.WriteCacheDataToDisk(
                                        "USER_LOGIN",
                                        mode);
                                // The logged-in state is saved only after the disk write returns;
                                // if the write throws, this is skipped and the catch reports a
                                // parse error.
                                LocalUserManager
                                        .saveState(LocalUserManager.LOGINED);

                            } else if (otype == OperationType.LOGOUT) {
                                // logout returns nothing to parse
                            }

                        } else {
                            rd.setTaskState(ResultState.STATE_TASK_FAILD);
                            String err = NetAPIManager.getErrorMessage(j);
                            // The server message is written onto the shared
                            // STATE_TASK_FALID_COUSTOM constant before it is attached, so its
                            // description is that of the most recent failure.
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
                    // The User is set as the model whenever the transport succeeded. It is fully
                    // filled for an accepted profile reply, empty for logout, and partly filled
                    // when parsing stopped at an exception.
                    rd.setModelRes(mode);
                }
                return rd;
            }
        };
    }


    /**
     * Node for STATE_TASK_FAILD; it forwards the response, with any detailed state set by the
     * formatter, to OnFailure.
     */
    private TaskUnitActionNode getOnFailureNode() {

        return new TaskUnitActionNode<HttpResponseData<String, User>>(
                ResultState.STATE_TASK_FAILD) {
            @Override
            public HttpResponseData<String, User> action(Object... args) {
                HttpResponseData<String, User> rd = (HttpResponseData<String, User>) args[0];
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

        return new TaskUnitActionNode<HttpResponseData<String, User>>(
                ResultState.STATE_TASK_COMPLETED) {
            @Override
            public HttpResponseData<String, User> action(Object... args) {
                HttpResponseData<String, User> rd = (HttpResponseData<String, User>) args[0];
                callback.OnCompeleted(rd);
                return rd;
            }
        };
    }

}
