/*
 * Sets a new password for a user passed in by intent, then logs in with it. Both buttons call doC
 * with a flag that says whether to open the profile editor afterwards. doC checks the field and
 * asks UserCreatePasswordPresenter to create the password. Its success callback starts a
 * UserManagerPresenter login, and when that login succeeds the activity either navigates or
 * toasts, then finishes.
 */
package cn.jaldatix.business.user;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.business.user.model.UserManageOperationType;
import cn.jaldatix.business.user.presenter.UserCreatePasswordPresenter;
import cn.jaldatix.business.user.presenter.UserManagerPresenter;
import cn.jaldatix.business.user.uishow.IUserCreatePasswordUIShow;
import cn.jaldatix.business.user.uishow.IUserManagerUIShow;

import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;

public class Activity_User_CreatePassword extends ApplicationWithBaseLogicActivity implements IUserCreatePasswordUIShow, IUserManagerUIShow {

    private Intent intent;
    @ConfigureView(
            id = R.id.user_pwd_new_ed
    )
    AppCompatEditText pwd_new_ed;
    @ConfigureView(
            click = "click_createpwd",
            id = R.id.btn_login
    )
    Button btn_login;
    @ConfigureView(
            click = "click_editinfo",
            id = R.id.btn_modifyinfo
    )
    Button btn_editinfo;
    /**
     * Read from the intent in BeforeConfigSelfView; sc is forwarded unchanged to the presenter,
     * and isResetPassword defaults to false when its extra is absent.
     */
    User currUser;
    String sc;
    boolean isResetPassword;

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public void initApplicationBar() {
        super.initApplicationBar();
        topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
        topBar_tv_C.setText("设置密码");
    }

    @Override
    public void topBar_layout_L_Click(View v) {
        super.topBar_layout_L_Click(v);
        KeyBack();
    }

    @Override
    public void KeyBack() {
        finishCurrActivity();
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_createpassword;
    }

    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();
        try {
            this.intent = this.getIntent();
            currUser = (User) intent.getSerializableExtra("INTENT_NAME_USERINFO_DATA");
            sc = intent.getStringExtra("INTENT_NAME_SC_DATA");
            isResetPassword = intent.getBooleanExtra("INTENT_NAME_ISRESTPWD", false);
        } catch (Exception e) {
            // A failed read, such as an extra that cannot be cast to User, shows a toast and
            // finishes the activity.
            e.printStackTrace();
            ToastWin.show("服务端数据格式错误");
            KeyBack();
        }
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        // In reset mode the edit-profile route is hidden, so only the plain create path remains.
        if (isResetPassword) {
            btn_editinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers which button started the flow, because the choice is used only later in
     * OnUserManagerActionSuccess, after the create and login callbacks.
     */
    boolean isNavToEdit = false;

    public void click_editinfo(View v) {
        doC(true);
    }

    public void click_createpwd(View v) {
        doC(false);
    }

    public void doC(boolean isNavToEdit) {
        this.isNavToEdit = isNavToEdit;
        String pwd_new = getValueFromEditText(pwd_new_ed, "");
        // Empty input stops here with a toast and sends no request.
        if (OtherTools.isNullOrEmpty(pwd_new)) {
            ToastWin.show("请将内容填写完整");
        } else {
            // Uses the phone number of currUser from the intent, so the intent must carry the
            // user.
            CreatePassword(currUser.getPhone_num(), pwd_new, sc);
        }

    }

    public void CreatePassword(String phone_num, String pwd, String sc) {
        new UserCreatePasswordPresenter(getApplicationContext(), this).CreatePassword(phone_num, pwd, sc,true);
    }

    @Override
    public void OnShowprogressBeforeCreatePassword(String msg) {
        // A fresh sweet dialog is created here, and the later login-start and failure calls reuse
        // sd_waitBar.
        NewSweetDialogInstance();
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, 5, "正在验证");
    }

    @Override
    public void OnPostCreatePasswordSuccess(String phone, String password) {
        // Logs in with the phone and password just set, so a successful creation leads straight
        // into the user-manager callbacks below.
        new UserManagerPresenter(getApplicationContext(), this).Login(phone, password,true);
    }

    @Override
    public void OnPostCreatePasswordFailure(String errmsg) {
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, 1, errmsg);
    }

    @Override
    public void OnPostCreatePasswordCompleted() {

    }

    @Override
    public void OnUserManagerActionStarted(UserManageOperationType action) {
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, 5, "正在登录");
    }

    @Override
    public void OnUserManagerActionCompleted(UserManageOperationType action) {
        // The wait dialog closes when the login action completes.
        CloseSweetDialog();
    }

    @Override
    public void OnUserManagerActionSuccess(UserManageOperationType action, User user) {
        // When isNavToEdit is true this opens Activity_User_ModifyUserInfo; either way the
        // activity then finishes.
        if (isNavToEdit) {
            new NavClickListener(this, Activity_User_ModifyUserInfo.class, null).NavTo();
        } else {
            ToastWin.show("登录成功");
        }
        KeyBack();
    }

    @Override
    public void OnUserManagerActionFailure(UserManageOperationType action, String msg) {
        ToastWin.show(msg);
    }
}
