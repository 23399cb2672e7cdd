/*
 * Runs login, logout, profile edit and profile fetch through CS_UserManagerModel and reports each
 * to an IUserManagerUIShow view. Each action method can first tell the view that a
 * UserManageOperationType started. It then calls the model with this presenter as the callback and
 * sends any thrown exception to CatchException. The success, failure and completed callbacks do
 * not receive the operation type; they read model.CurrActionType when they run. Failures also
 * clear the image pipeline caches before the view is told.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.user.model.AUserMangerModel;
import cn.jaldatix.business.user.model.CS_UserManagerModel;
import cn.jaldatix.business.user.model.UserManageOperationType;
import cn.jaldatix.business.user.uishow.IUserManagerUIShow;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * 用户管理器
 *
 */
public class UserManagerPresenter extends APresenterBase<User> implements HttpTaskCompletedCallback<String, User> {

    IUserManagerUIShow ui;
    /**
     * Its CurrActionType field labels every callback sent to the view.
     */
    AUserMangerModel<User> model;

    public UserManagerPresenter(Context context, IUserManagerUIShow ui) {
        this.ui = ui;
        this.model = new CS_UserManagerModel(context);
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
     * 登录用户
     */
    public void Login(String username, String password, boolean isShowWaitBar) {
        // The start notice is sent only when a view is attached and the caller asked for it.
        if (ui != null && isShowWaitBar) {
            ui.OnUserManagerActionStarted(UserManageOperationType.LOGIN);
        }

        try {

            // If this throws, CatchException turns it into completed and failure callbacks.
            this.model.Login(username, password, this);

        } catch (Exception e) {

            CatchException(e);
        }
    }


    /**
     * 登出
     */
    public void Logout(boolean isShowWaitBar) {
        if (isShowWaitBar) {
            ui.OnUserManagerActionStarted(UserManageOperationType.LOGOUT);
        }

        try {
            this.model.Logout(this);
        } catch (Exception e) {
            CatchException(e);
        }
    }


    /**
     * 编辑用户信息
     */
    public void ModifyInfo(String email, String nick, String gengder, String birthday, String avator_ext, String avator_content, boolean isShowWaitBar) {

        if (isShowWaitBar) {
            ui.OnUserManagerActionStarted(UserManageOperationType.MODIFYUSERINFO);
        }

        try {

            // Arguments go to the model unchanged and in this order; the avatar is passed as an
            // extension string and a content string.
            this.model.ModifyUserInfo(email, nick, gengder, birthday, avator_ext, avator_content, this);
        } catch (Exception e) {

            CatchException(e);
        }
    }


    /**
     * 获取用户信息
     *
     * @param isShowWaitBar
     */
    public void getUserInfo(boolean isShowWaitBar) {
        if (isShowWaitBar) {
            ui.OnUserManagerActionStarted(UserManageOperationType.USERINFO);
        }

        try {
            this.model.GetUserInfo(this);
        } catch (Exception e) {

            CatchException(e);
        }
    }


    /**
     * 在try-catch的异常捕捉中调用这个方法，回调OnCompeleted反法与OnFailure反法
     *
     * @param e
     */
    @Override
    public void CatchException(Exception e) {

        // Fallback response: the view gets OnUserManagerActionCompleted, then
        // OnUserManagerActionFailure with "参数错误-01", both tagged with model.CurrActionType.
        // Because OnFailure runs here as well, an exception also clears the image caches.
        HttpResponseData<String, User> res = new HttpResponseData<String, User>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }


    /**
     * 请求成功
     *
     * @param response
     */
    @Override
    public void OnSccess(HttpResponseData<String, User> response) {

        // Sends the parsed User from getModelRes(), tagged with the model's current action type.
        ui.OnUserManagerActionSuccess(this.model.CurrActionType, response.getModelRes());
    }


    /**
     * clearCaches empties the pipeline's memory and disk caches. Only after that does the view get
     * the failure, with the operation type and the detailed state's description.
     */
    @Override
    public void OnFailure(HttpResponseData<String, User> response) {


        /**
         * 用户动作失败的时候清理图片缓存
         */
        ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
        ui.OnUserManagerActionFailure(this.model.CurrActionType, response.getDetailedState().getDes());

    }

    @Override
    public void OnCompeleted(HttpResponseData<String, User> response) {
        ui.OnUserManagerActionCompleted(this.model.CurrActionType);
    }


    /**
     * 用户管理模块不用做进度管理
     *
     * @param taskProgress
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress) {

        // Always returns true; progress is never forwarded.
        return true;
    }

}
