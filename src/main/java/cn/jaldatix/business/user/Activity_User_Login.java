/*
 * Phone-and-password login screen. BeforeConfigSelfView reads an optional User from the
 * INTENT_NAME_USERINFO_DATA extra, and AfterConfigSelfView pre-fills the phone field from it.
 * click_login checks that both fields are non-empty and passes them to a UserManagerPresenter,
 * which answers through the four IUserManagerUIShow callbacks: started shows a progress dialog,
 * completed closes it, success toasts and closes the screen, and failure toasts the message. The
 * register and reset-password links both open Activity_User_Register and finish this screen.
 */
package cn.jaldatix.business.user;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.business.user.model.UserManageOperationType;
import cn.jaldatix.business.user.presenter.UserManagerPresenter;
import cn.jaldatix.business.user.uishow.IUserManagerUIShow;

import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.others.LogUtils;

import java.io.Serializable;
import java.util.HashMap;

public class Activity_User_Login extends ApplicationWithBaseLogicActivity implements IUserManagerUIShow {
    @ConfigureView(id = R.id.user_phone_ed)
    AppCompatEditText ed_phone;
    @ConfigureView(id = R.id.user_pwd_ed)
    AppCompatEditText ed_pwd;
    @ConfigureView(id = R.id.tv_register, click = "click_nav_register")
    TextView tv_nav_register;
    @ConfigureView(id = R.id.tv_forgetpwd, click = "click_nav_resetpwd")
    TextView tv_nav_resetpwd;
    @ConfigureView(id = R.id.btn_login, click = "click_login")
    Button btn;
    Intent intent;
    /**
     * The User passed in by the caller, or null when none was given; used only to pre-fill the
     * phone number.
     */
    User currUser;

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public void initApplicationBar() {
        super.initApplicationBar();
        topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
        topBar_tv_C.setText("用户登录");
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

    public void click_nav_register(View v) {
        new NavClickListener(this, Activity_User_Register.class, null).NavTo();
        KeyBack();
    }

    public void click_nav_resetpwd(View v) {
        HashMap<String, Object> p = new HashMap<>();
        // Reset password reuses the register screen, told apart by INTENT_NAME_ISRESTPWD set to
        // true.
        p.put("INTENT_NAME_ISRESTPWD", true);
        new NavClickListener(this, Activity_User_Register.class, p).NavTo();
        KeyBack();
    }

    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();
        // A wrong extra type fails the cast to User. It is caught, shows a "server data format
        // error" toast and closes the screen.
        try {
            intent = getIntent();
            Serializable s = intent
                    .getSerializableExtra("INTENT_NAME_USERINFO_DATA");
            if (s != null) {
                currUser = (User) s;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastWin.show("服务端数据格式错误");
            KeyBack();
        }
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        if (currUser != null) {
            ed_phone.setText(currUser.getPhone_num());
            LogUtils.i(currUser.toString());
        }
        // Underlines the register and forgot-password texts so they look like links.
        tv_nav_register.getPaint().setUnderlineText(true);
        tv_nav_resetpwd.getPaint().setUnderlineText(true);
    }

    public void click_login(View v) {
        // The "" default makes an unreadable field fail the isNullOrEmpty check below, and the
        // toast asks for complete input.
        String phone = getValueFromEditText(ed_phone, "");
        String pwd = getValueFromEditText(ed_pwd, "");
        if (!OtherTools.isNullOrEmpty(phone) && !OtherTools.isNullOrEmpty(pwd)) {
            login(phone, pwd);
        } else {
            ToastWin.show("请填写完整内容");
        }
    }

    public void login(String phone, String password) {
        // A new presenter is built for each attempt, with the application context and this
        // activity as its UI callback.
        new UserManagerPresenter(getApplicationContext(), this).Login(phone, password, true);
    }

    @Override
    public void OnUserManagerActionStarted(UserManageOperationType action) {
        // Only LOGIN starts a progress dialog. OnUserManagerActionCompleted below closes the
        // dialog for any action type.
        if (action == UserManageOperationType.LOGIN) {
            NewSweetDialogInstance();
            DialogWinPro.ShowOrSetSingleButtonSweetDialog(
                    sd_progressBar,
                    Integer.valueOf(5),
                    "正在登录");
        }
    }

    @Override
    public void OnUserManagerActionCompleted(UserManageOperationType action) {
        CloseSweetDialog();
    }

    @Override
    public void OnUserManagerActionSuccess(UserManageOperationType action, User user) {
        // Success and failure act only on LOGIN; other operation types are ignored.
        if (action == UserManageOperationType.LOGIN) {
            ToastWin.show("登录成功");
            KeyBack();
        }
    }

    @Override
    public void OnUserManagerActionFailure(UserManageOperationType action, String msg) {
        if (action == UserManageOperationType.LOGIN) {
            ToastWin.show(msg);
        }
    }
}
