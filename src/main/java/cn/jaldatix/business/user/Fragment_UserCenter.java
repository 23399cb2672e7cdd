/*
 * Drives the user center page: it shows the logged-in user's nickname and avatar or a login
 * prompt, plus the app version and local cache size, and routes each menu row click to a screen or
 * an action. Views and click handlers are wired by @ConfigureView, whose click values match the
 * names of the public methods here. Logout and user info requests go through UserManagerPresenter,
 * sign-in goes through CS_PostSignPresneter and cache work goes through AppCacheManager. Each
 * reports back through the implemented UI callback interfaces, which update views, toasts and the
 * progress dialog.
 */
package cn.jaldatix.business.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.bean.UserActionForScoreType;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.local.LocalUpdateStateManager;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.serverapi.NetAPIManager;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.business.article.IActivityWithShareSDK;
import cn.jaldatix.business.article.IActivityWithUserInfoShow;
import cn.jaldatix.business.qa.Activity_QA_MyQA;
import cn.jaldatix.business.user.model.UserManageOperationType;
import cn.jaldatix.business.user.presenter.CS_PostSignPresneter;
import cn.jaldatix.business.user.presenter.UserManagerPresenter;
import cn.jaldatix.business.user.uishow.IActionForScoreUIShow;
import cn.jaldatix.business.user.uishow.ICleanCacheUIShow;
import cn.jaldatix.business.user.uishow.IGetLocalCacheSzie;
import cn.jaldatix.business.user.uishow.IGetUpdateInfoUIShow;
import cn.jaldatix.business.user.uishow.IUserManagerUIShow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allelor.android.window.DialogAndroidSimple;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.logic.ioc.annotations.Inject;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

import java.util.HashMap;

public class Fragment_UserCenter extends AppBaseFragment implements IUserManagerUIShow, IGetLocalCacheSzie, ICleanCacheUIShow,IActionForScoreUIShow {

    boolean isLoginSuccess = false;//判断是否已经登录成功

    //缓存是否正在计算
    boolean isCalculatingLocalCacheSize = false;

    /**
     * Shown in the nickname view whenever no user is logged in locally.
     */
    private static final String UNLoginedNickStr = "点击登录";
    @Inject
    EventBus bus;

    IActivityWithShareSDK shareSDK;
    IGetUpdateInfoUIShow ui_getUpdateInfo;
    IActivityWithUserInfoShow parent_updateuser;

    /**
     * Callbacks passed here take precedence; onAttach fills them from the host only when they are
     * still null.
     */
    public Fragment_UserCenter(IActivityWithShareSDK shareSDK, IGetUpdateInfoUIShow ui_getUpdateInfo,IActivityWithUserInfoShow parent_updateuser) {
        super();
        this.shareSDK = shareSDK;
        this.ui_getUpdateInfo = ui_getUpdateInfo;
        this.parent_updateuser=parent_updateuser;
    }

    //系统重建页面时用无参构造，回调取自宿主（Activity_NewsList 同时实现三者）
    public Fragment_UserCenter() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // shareSDK stands for all three callbacks; a host that does not implement each interface
        // throws ClassCastException on these casts.
        if (shareSDK == null) {
            shareSDK = (IActivityWithShareSDK) activity;
            ui_getUpdateInfo = (IGetUpdateInfoUIShow) activity;
            parent_updateuser = (IActivityWithUserInfoShow) activity;
        }
    }

    @Override
    public int initViewID() {
        return R.layout.fragment_user;
    }

    //纯本地登录校验
    public void clickLogin(View v) {
        if (!LocalUserManager.isLocalLogined()) {
            // When no one is logged in, a stored user goes to the login screen with that user
            // passed under INTENT_NAME_USERINFO_DATA, and no stored user goes to registration; a
            // logged-in user goes to profile editing.
            User u = LocalUserManager.getCurrLoginedUser();
            if (u == null)
                new NavClickListener(CurrActivity, Activity_User_Register.class, null).NavTo();
            else{
                HashMap<String, Object> p = new HashMap<String, Object>();
                p.put("INTENT_NAME_USERINFO_DATA", u);
                new NavClickListener(CurrActivity, Activity_User_Login.class, p).NavTo();
            }
        } else {
            new NavClickListener(CurrActivity, Activity_User_ModifyUserInfo.class, null).NavTo();
        }
    }

    //退出需要服务器
    public void clickLogout(View v) {
    	
        // The positive button starts the logout and the negative button has no listener, so it
        // only closes the dialog.
        DialogAndroidSimple.showOrSetTwoButtonDialog(CurrActivity,
                "提示",
                "您确定要退出登录吗",
                R.drawable.icon_app,
                "立即退出",
                "以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the application context, so the presenter holds no reference to the
                        // activity; results come back through the OnUserManagerAction callbacks
                        // below.
                        new UserManagerPresenter(CurrActivity.getApplicationContext(), Fragment_UserCenter.this).Logout(true);
                    }
                },
                null);
    }

    /**
     * Tapping the sign view runs click_nav_sign; the other click values map to the handlers of the
     * same names.
     */
    @ConfigureView(click = "click_nav_sign", id = R.id.user_sign)
    TextView tv_user_sign;
    @ConfigureView(id = R.id.user_app_cahcesize)
    TextView tv_user_cachesize;

    @ConfigureView(id = R.id.slidinguser_user_avator)
    SimpleDraweeView iv_useravator;
    @ConfigureView(id = R.id.slidinguser_nick)
    TextView tv_usernick;

    @ConfigureView(click = "clickLogin", id = R.id.slidinguser_userinfo_layout)
    ViewGroup vg_user_userinfo_layout;
    @ConfigureView(click = "clickLogout", id = R.id.slidinguser_lay_logout)
    ViewGroup vg_user_logout;
    @ConfigureView(click = "click_nav_qa", id = R.id.slidinguser_lay_qa)
    ViewGroup vg_user_qa;
    @ConfigureView(click = "click_nav_msg", id = R.id.slidinguser_lay_msg)
    ViewGroup vg_user_msg;
    @ConfigureView(click = "click_nav_favor", id = R.id.slidinguser_lay_favor)
    ViewGroup vg_user_favor;
    @ConfigureView(click = "click_nav_share", id = R.id.slidinguser_lay_share)
    ViewGroup vg_user_share;
    @ConfigureView(click = "click_nav_score", id = R.id.slidinguser_lay_score)
    ViewGroup vg_user_score;
    @ConfigureView(click = "click_nav_feedback", id = R.id.slidinguser_lay_feedback)
    ViewGroup vg_user_feedback;
    @ConfigureView(click = "click_nav_about", id = R.id.slidinguser_lay_about)
    ViewGroup vg_user_about;
    @ConfigureView(click = "click_nav_update", id = R.id.slidinguser_lay_update)
    ViewGroup vg_user_update;
    @ConfigureView(click = "click_nav_clean", id = R.id.slidinguser_lay_clean)
    ViewGroup vg_user_clean;

    @ConfigureView(id = R.id.user_app_version)
    TextView user_app_version;

    public void putDataToView(User u) {
        if (u != null) {
            String nick = u.getNickname();
            // Concatenation turns the phone number into a String, so a null number becomes "null".
            String phone = u.getPhone_num() + "";
            System.out.println("tv_usernick="+tv_usernick);
            // The literal text "null" is treated like an empty nickname, and the phone number is
            // shown instead.
            if (!TextUtils.isEmpty(nick)&&!"null".equals(nick))
            	tv_usernick.setText(nick);
            else
            	tv_usernick.setText(phone);
            MediaTools.DisplayURLImageToImageViewByFresco(iv_useravator, u.getAvator(), R.drawable.avatar_default_cir);
            // The logout row is shown only when there is a user to show; a null user hides it.
            vg_user_logout.setVisibility(View.VISIBLE);
        } else {
            vg_user_logout.setVisibility(View.GONE);
        }
    }

    public void LoadUserInfoFromServer() {
        new UserManagerPresenter(CurrActivity.getApplicationContext(), this).getUserInfo(false);
    }

    @ConfigureView(id = R.id.bg_ele_tree)
    ImageView iv_tree;
    @ConfigureView(id = R.id.bg_ele_near)
    ImageView iv_near;
    @ConfigureView(id = R.id.bg_ele_dis)
    ImageView iv_dis;
    @ConfigureView(id = R.id.bg_ele_moon)
    ImageView iv_moon;

    /**
     * onResume passes true to refresh from the server, and the success callbacks pass false;
     * passing true there would make every successful user info fetch start another one.
     */
    public void initData(boolean iskeepToServer) {
        user_app_version.setText(ApplicationLiveManager.getVerName());
        // The cache size is recalculated on every call, so the size shown follows each resume,
        // logout and info refresh.
        AppCacheManager.getLocalCacheSize(this);

        //判读是否登录
        if (LocalUserManager.isLocalLogined()) {
            User u = LocalUserManager.getCurrLoginedUser();
            this.putDataToView(u);
            if (iskeepToServer)
                this.LoadUserInfoFromServer();
        }
        else {
            // Logged out: show the login prompt and default avatar, and hide the logout entry.
            tv_usernick.setText(UNLoginedNickStr);
            iv_useravator.setImageResource(R.drawable.avatar_default_cir);
            vg_user_logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnGetLocalCacheSizeStart(String msg) {
        tv_user_cachesize.setText(msg);
        // Stays set until the completion callback, and click_nav_clean refuses to clean while it
        // is set.
        isCalculatingLocalCacheSize = true;
    }

    @Override
    public void OnGetLocalCacheSizeCompleted(boolean isSuccess, String msg, final long size) {
        // The flag is cleared at once, but the text is updated through runOnUiThread because this
        // callback may arrive off the main thread.
        isCalculatingLocalCacheSize = false;
        CurrActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TransSize turns the byte count into display text for the cache size view.
                String cs = DataConvert.TransSize(size);
                tv_user_cachesize.setText(cs);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(">>>>>>>>>>>更新用户信息");
        //每次回转都需要重新加载用户信息
        this.initData(true);
    }

    /**
     * 用户管理操作开始时显示进度框
     */
    @Override
    public void OnUserManagerActionStarted(UserManageOperationType action) {
        // Actions other than LOGOUT and USERINFO get an empty message.
        String info = "";
        if (action == UserManageOperationType.LOGOUT)
            info = "正在注销登录";
        else if (action == UserManageOperationType.USERINFO)
            info = "正在获取用户信息";
        // A fresh dialog instance is created before each show, so the progress text reflects only
        // the current action.
        CurrActivity.NewSweetDialogInstance();
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(CurrActivity.sd_progressBar, Integer.valueOf(5), info);
    }

    @Override
    public void OnUserManagerActionCompleted(UserManageOperationType action) {

        // Only these two actions close the progress dialog; any other action leaves it open.
        if (action == UserManageOperationType.LOGOUT)
            CurrActivity.CloseSweetDialog();
        else if (action == UserManageOperationType.USERINFO)
            CurrActivity.CloseSweetDialog();

    }

    @Override
    public void OnUserManagerActionSuccess(UserManageOperationType action, User user) {
        if (action == UserManageOperationType.LOGOUT) {
            ToastWin.show("退出登录成功");
            this.initData(false);
        } else if (action == UserManageOperationType.USERINFO) {
            this.initData(false);
            // USERINFO success relies on a non-null user so the host activity can update its
            // avatar as well.
            parent_updateuser.setUserAvatar(user.getAvator());
        }
    }

    @Override
    public void OnUserManagerActionFailure(UserManageOperationType action, String msg) {
        // Only logout failures are reported to the user; a failed info fetch only closes the
        // dialog through the completion callback.
        if (action == UserManageOperationType.LOGOUT) {
        	LogUtils.i(">>>>>>>>>>退出失败："+LocalUserManager.getCurrLoginedUser());
            ToastWin.show(msg);
        }
    }

    public void click_nav_msg(View v) {
        // Comments, favorites, Q&A, score and sign-in all need a local login; otherwise they show
        // a notice and send the user to the login screen.
        if (LocalUserManager.isLocalLogined())
            new NavClickListener(CurrActivity, Activity_User_MyComments.class, null).NavTo();
        else {
            ToastWin.show("您尚未登录，请您登录后再做此操作");
            CurrActivity.navToLogin();
        }
    }

    public void click_nav_favor(View v) {
        if (LocalUserManager.isLocalLogined())
            new NavClickListener(CurrActivity, Activity_User_FavorList.class, null).NavTo();
        else {
            ToastWin.show("您尚未登录，请您登录后再做此操作");
            CurrActivity.navToLogin();
        }
    }

    public void click_nav_share(View v) {
        // Share parameters are set before every share call so that this app-level share does not
        // reuse values left by an earlier share.
        shareSDK.setShareParams(-1L,"");
        shareSDK.shareMsgBySDK("分享", "欢迎使用动静Android版客户端", "http://app.example/", NetAPIManager.AppIconURL, "");
    }

    public void click_nav_feedback(View v) {
        new NavClickListener(CurrActivity, Activity_User_Feedback.class, null).NavTo();
    }

    public void click_nav_about(View v) {
        new NavClickListener(CurrActivity, Activity_User_About.class, null).NavTo();
    }

    public void click_nav_update(View v) {
        // The display state is reset to ALLOWED_DISPLY before the check, so a manual tap shows the
        // update result even if a state saved earlier would stop that.
        LocalUpdateStateManager.saveDisplyState(LocalUpdateStateManager.ALLOWED_DISPLY);
        ui_getUpdateInfo.GetUpdateInfo(true);
    }

    public void playuserheader() {
        // Animates the four background layers from the offsets that resetuserheader sets.
        WidgetAnimHelper.UserCenterMoonGo(CurrActivity, true, iv_dis, iv_near, iv_moon, iv_tree);
    }

    public void resetuserheader() {
        // Offsets are given in dp and converted to pixels for the current screen: 171 dp for the
        // far and near layers, 120 dp for the moon and 30 dp for the tree.
        iv_dis.setTranslationY(DataConvert.dip2px(CurrActivity, 171.0F));
        iv_near.setTranslationY(DataConvert.dip2px(CurrActivity, 171.0F));
        iv_moon.setTranslationY(DataConvert.dip2px(CurrActivity, 120.0F));
        // The moon also starts fully transparent, so it is hidden until the animation brings it
        // in.
        iv_moon.setAlpha(0);
        iv_tree.setTranslationY(DataConvert.dip2px(CurrActivity, 30.0F));
    }

    public void click_nav_clean(View v) {

        // Cleaning is blocked while a size calculation is running, so that calculation cannot
        // overwrite the size shown after the clean.
        if (isCalculatingLocalCacheSize) {
            ToastWin.show("请等待缓存大小计算完毕后再点击清理");
            return;
        }
        AppCacheManager.cleanAllDiskCacheExceptUser(this);
    }

    @Override
    public void OnCleanCacheStart(String msg) {
        ToastWin.show(msg);
    }

    @Override
    public void OnCleanCacheCompleted(boolean isSuccess, final String msg, final long size) {
        CurrActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastWin.show(msg);
                // After a clean the size is calculated again; its start callback sets the
                // calculating flag again until it completes.
                AppCacheManager.getLocalCacheSize(Fragment_UserCenter.this);
            }
        });
    }

    public void click_nav_qa(View v) {
        if (LocalUserManager.isLocalLogined())
            new NavClickListener(CurrActivity, Activity_QA_MyQA.class, null).NavTo();
        else {
            ToastWin.show("您尚未登录，请您登录后再做此操作");
            CurrActivity.navToLogin();
        }
    }

    /**
     * 查看积分
     *
     * @param v
     */
    public void click_nav_score(View v) {
        if (LocalUserManager.isLocalLogined()) {
            new NavClickListener(CurrActivity, Activity_User_Score.class, null).NavTo();
        }
        else {
            ToastWin.show("您尚未登录，请您登录后再做此操作");
            CurrActivity.navToLogin();
        }
    }

    /**
     * 发起签到
     *
     * @param v
     */
    public void click_nav_sign(View v) {
        if (LocalUserManager.isLocalLogined()) {
            // The sign-in result comes back through OnActionForScoreSuccess or
            // OnActionForScoreFailure, which show the server message as a toast.
            new CS_PostSignPresneter(CurrActivity, Fragment_UserCenter.this).getUserSignResult(false);

        } else{
            ToastWin.show("您尚未登录，请您登录后再做此操作");
            CurrActivity.navToLogin();
        }
    }

    @Override
    public void OnActionForScoreSuccess(UserActionForScoreType action, String msg) {
        ToastWin.show(msg);
    }

    @Override
    public void OnActionForScoreCompleted(UserActionForScoreType action) {

    }

    @Override
    public void OnActionForScoreFailure(UserActionForScoreType action, String err) {
        ToastWin.show(err);
    }
}
