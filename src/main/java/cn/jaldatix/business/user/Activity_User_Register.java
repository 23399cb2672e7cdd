/*
 * Runs the first step of phone registration, or of password reset when INTENT_NAME_ISRESTPWD is
 * true: entering a phone number, requesting an SMS code and submitting it for checking. A
 * TextWatcher on both inputs keeps isPhoneNO current and enables the Next and get-code buttons to
 * match. clickNext hands the phone number, code and optional inviter to
 * UserRegisterCheckSMSCodePresenter, which reports back through the
 * IUserRegisterCheckSMSCodeUIShow methods. On success it moves on to Activity_User_CreatePassword
 * with the phone number and checked code.
 */
package cn.jaldatix.business.user;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.widget.TimeButton;
import cn.jaldatix.business.user.presenter.UserRegisterCheckSMSCodePresenter;
import cn.jaldatix.business.user.uishow.IUserRegisterCheckSMSCodeUIShow;

import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

import java.util.HashMap;

import org.json.JSONObject;

public class Activity_User_Register extends ApplicationWithBaseLogicActivity implements IUserRegisterCheckSMSCodeUIShow{
	@ConfigureView(click = "clickNext", id = R.id.register_next)
	Button btn_login;
	@ConfigureView(click = "clickGetcode", id = R.id.get_pwd)
	TimeButton tb_get_pwd;
	@ConfigureView(id = R.id.user_phone_ed)
	AppCompatEditText user_phone_ed;
	@ConfigureView(id = R.id.user_phone_invitor)
	AppCompatEditText user_invitor;

	@ConfigureView(id = R.id.user_pwd_ed)
	AppCompatEditText user_pwd_ed;
	@ConfigureView(id = R.id.lay_nav_login)
	ViewGroup lay_nav_login;
	/**
	 * Read from the intent before the views are configured, so initApplicationBar and initView can
	 * pick the title and whether the login link shows.
	 */
	boolean isRestPwd = false;
	/**
	 * Passed to the TimeButton as its countdown length each time its texts are set.
	 */
	public static final int getCodeTimeout = 60000;
	@Override
	public boolean isUseFragment() {
		return false;
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		if (isRestPwd) {
			topBar_tv_C.setText("重置密码");
		} else {
			topBar_tv_C.setText("用户注册");
		}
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
		return R.layout.activity_register;
	}

	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();
		try {
			// Any failure reading the extra is ignored and leaves registration mode as the
			// default.
			isRestPwd = getIntent().getBooleanExtra(
					"INTENT_NAME_ISRESTPWD", false);
		} catch (Exception e) {
		}
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		initView();
	}

	public void initView() {
		tb_get_pwd.onCreate(savedInstanceState);
		tb_get_pwd.setTextAfter("秒后重新获取").setTextBefore("手机号码不正确")
				.setLenght(getCodeTimeout);
		// Both buttons start disabled; the TextWatcher is the only code here that enables them.
		tb_get_pwd.setClickable(false);
		tb_get_pwd.setEnabled(false);
		btn_login.setEnabled(false);
		user_phone_ed.addTextChangedListener(new EDCanLoginListener());
		user_pwd_ed.addTextChangedListener(new EDCanLoginListener());
		if (isRestPwd) {
			lay_nav_login.setVisibility(View.GONE);
		} else {
			lay_nav_login.setVisibility(View.VISIBLE);
		}
	}


	public void clickNext(View v) {
		// Relies on isPhoneNO from the TextWatcher rather than re-checking the number. The
		// user_pwd_ed text is what is checked for "请填写验证码" and sent as the code.
		if(!isPhoneNO){
			ToastWin.show("请填写正确的手机号码");
		}else if(!OtherTools.isNullOrEmpty(getValueFromEditText(user_pwd_ed,""))){
			UserRegisterCheckSMSCodePresenter up = new UserRegisterCheckSMSCodePresenter(
					getApplicationContext(), this);
			// The last argument is always true here, and the inviter field may be empty.
			up.GetSC(getValueFromEditText(user_phone_ed,""),getValueFromEditText(user_pwd_ed,""),getValueFromEditText(user_invitor,""), true);
		}else{
			ToastWin.show("请填写验证码");
		}
	}

	class EDCanLoginListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit to either field and recomputes validity from both fields'
			// current text.
			isPhoneNO=(OtherTools.isMobileNO(user_phone_ed.getText()
					.toString()));
			boolean isHasPwd = (user_pwd_ed.getText()
					.toString().equals("")) ? false : true;
			// When both fields are filled, only Next is enabled and the get-code button keeps its
			// previous state. Otherwise the get-code button follows phone validity, and its label
			// shows why it is disabled.
			if (isHasPwd&&isPhoneNO) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
				if (isPhoneNO) {
					tb_get_pwd.setEnabled(true);
					tb_get_pwd.setClickable(true);
					tb_get_pwd.setTextAfter("秒后重新获取")
							.setTextBefore("获取验证码").setLenght(getCodeTimeout);
				} else {
					tb_get_pwd.setEnabled(false);
					tb_get_pwd.setClickable(false);
					tb_get_pwd.setTextAfter("秒后重新获取")
							.setTextBefore("手机号码不正确").setLenght(getCodeTimeout);
				}
			}
		}
	}

	/**
	 * Requests an SMS code for the current number. Success or failure is only shown as a toast,
	 * and the failure text comes from the response's detailed state.
	 */
	public void clickGetcode(View v) {
		if(!isPhoneNO){
			ToastWin.show("请填写正确的手机号码");
		}else{
			CS_GetSMSCode cl = new CS_GetSMSCode(this);
			cl.PostSMSCodeRequest(getValueFromEditText(user_phone_ed,""),new ResponseCallbackListener(){
	
				@Override
				public void OnUpdateProgress(Object... o) {
					
				}
	
				@Override
				public void OnSccess(Object... o) {
					ToastWin.show("请求验证码成功，请接受到验证码后填写并点击下一步。");
				}
	
				@Override
				public void OnFailure(Object... o) {
					HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) o[0];
					ToastWin.show(rd.getDetailedState().getDes());
				}
	
				@Override
				public void OnCompeleted(Object... o) {
					
				}});
		}
	}
	
	boolean isPhoneNO=false;

	public void click_nav_login(View v) {
		// The logged-in user, if any, is handed to the login screen; either way this screen closes
		// afterwards.
		User u = LocalUserManager.getCurrLoginedUser();
		if (u == null) {
			new NavClickListener(this, Activity_User_Login.class, null).NavTo();
		} else {
			HashMap<String, Object> p = new HashMap<String, Object>();
			p.put("INTENT_NAME_USERINFO_DATA", u);
			new NavClickListener(this, Activity_User_Login.class, p).NavTo();
		}
		KeyBack();
	}

	@Override
	public void OnShowprogressBeforeCheckSMSCode(String msg) {
		NewSweetDialogInstance();
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
				Integer.valueOf(5), "正在验证");
	}

	@Override
	public void OnPostCheckSMSCodeSuccess(String sc) {
		CloseSweetDialog();
		// 验证验证码成功
		User u = new User();
		u.setPhone_num(getValueFromEditText(user_phone_ed,""));
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("INTENT_NAME_USERINFO_DATA", u);
		p.put("INTENT_NAME_SC_DATA", sc);
		p.put("INTENT_NAME_ISRESTPWD", isRestPwd);
		new NavClickListener(this, Activity_User_CreatePassword.class,p).NavTo();
		KeyBack();
	}

	@Override
	public void OnPostCheckSMSCodeFailure(String errmsg) {
		
		// Reuses the sd_waitBar dialog that OnShowprogressBeforeCheckSMSCode sets up, switching it
		// to show the error message.
		DialogWinPro
		.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
				Integer.valueOf(1), errmsg);
	}

	@Override
	public void OnPostCheckSMSCodeCompleted() {
		
	}

}
