/*
 * Abstract activity base that turns on immersive UI, reports no framework action bar, and builds a
 * Toolbar-based top bar with left, center and right slots, each made of an image, a text and a
 * container looked up by id. The framework's UseAppColorTheme hook runs the bar setup, and the
 * toolbar color comes from ImmersionUITitleBarColor. Back presses go to KeyBack, and the slot
 * click handlers only play an animation. Helpers cover choosing between login and registration,
 * reading the screen width and toggling the status bar.
 */
package cn.jaldatix.basic.component.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.business.user.Activity_User_Login;
import cn.jaldatix.business.user.Activity_User_Register;

import com.allelor.android.activity.SADAppFramworkActivity;

import java.util.HashMap;

/**
 *
 * 应用程序的activity基类
 *
 */
public abstract class ApplicationInitUIBaseActivity extends SADAppFramworkActivity{
    abstract public boolean isUseFragment();

    /**
     * Top-bar views are filled by initApplicationBar. Each one stays null when the current layout
     * lacks the matching id, so callers must null-check before using it.
     */
    public Toolbar topBar;
    public ImageView topBar_iv_L,topBar_iv_C,topBar_iv_R;
    public LinearLayout topBar_layout_L,topBar_layout_C,topBar_layout_R;
    public TextView  topBar_tv_L,topBar_tv_C,topBar_tv_R;

    @Override
    public boolean isUseImmersionUI() {
        return true;
    }

    /**
     * Resolves the top-bar color resource to an ARGB int. API 23 and up use Context.getColor, and
     * older releases use Resources.getColor. Both branches overwrite the initial raw resource id,
     * so the return value is always a color.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public int ImmersionUITitleBarColor() {
   int c= R.color.app_topbar_background_color;
        if(android.os.Build.VERSION.SDK_INT >= 23){
            c=getColor(R.color.app_topbar_background_color);
        }else{
            c=getResources().getColor(R.color.app_topbar_background_color);
        }
        return c;
    }

    @Override
    public boolean HasActionBar() {
        return false;
    }

    /**
     * super.onBackPressed is not called, so what happens on back depends entirely on KeyBack.
     */
    @Override
    public void onBackPressed() {
        KeyBack();
    }

    /**
     * Only plays the rebound animation on the tapped view. Subclasses override it to add behavior
     * and keep the animation by calling super.
     */
    public void topBar_layout_L_Click(View v)
    {
        WidgetAnimHelper.SetViewClickSimpleReboundAnim(v);

    }

    public void topBar_layout_C_Click(View v)
    {
        WidgetAnimHelper.SetViewClickSimpleReboundAnim(v);

    }

    public void topBar_layout_R_Click(View v)
    {
        WidgetAnimHelper.SetViewClickSimpleReboundAnim(v);

    }


    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();

    }
    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
    }
    /**
     * Installs the layout's toolbar as the support action bar with home, up and title display
     * turned off and a zero start inset, so the three custom slots fill the bar. The toolbar is
     * optional, and any of the nine slot lookups may return null.
     */
    public void initApplicationBar()
    {
        topBar=(Toolbar)findViewById(R.id.toolbar);
        if(topBar!=null)
        {
            setSupportActionBar(topBar);
            fixStatusBarHight(topBar);//全屏适应
            topBar.setContentInsetsRelative(0, 0);//设置actionBar起始左边距为0
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            topBar.setBackgroundColor(ImmersionUITitleBarColor());
        }

        topBar_iv_C=(ImageView)findViewById(R.id.topBar_iv_C);
        topBar_iv_L=(ImageView)findViewById(R.id.topBar_iv_L);
        topBar_iv_R=(ImageView)findViewById(R.id.topBar_iv_R);
        topBar_layout_C=(LinearLayout)findViewById(R.id.topBar_layout_C);
        topBar_layout_L=(LinearLayout)findViewById(R.id.topBar_layout_L);
        topBar_layout_R=(LinearLayout)findViewById(R.id.topBar_layout_R);
        topBar_tv_C=(TextView)findViewById(R.id.topBar_tv_C);
        topBar_tv_L=(TextView)findViewById(R.id.topBar_tv_L);
        topBar_tv_R=(TextView)findViewById(R.id.topBar_tv_R);
        if(topBar_tv_L!=null)
        {
            topBar_tv_L.setTextColor(Color.WHITE);
        }
        if(topBar_tv_C!=null)
        {
            topBar_tv_C.setTextColor(Color.WHITE);
        }
        if(topBar_tv_R!=null)
        {
            topBar_tv_R.setTextColor(Color.WHITE);
            ViewCompat.setElevation(topBar, dp2px(4));
        }
    }

    /**
     * The top bar is built in this framework theme hook rather than in a lifecycle method.
     */
    @Override
    public void UseAppColorTheme() {
        initApplicationBar();
    }

    /**
     * Returns the width in pixels of the given activity's default display.
     */
    public int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }



    /**
     * With no logged-in user, opens registration with no extras. Otherwise it opens login and
     * passes the User under INTENT_NAME_USERINFO_DATA. NavClickListener casts every extra to
     * Serializable, so User must be Serializable.
     */
    public void navToLogin(Context context)
    {
        User u=LocalUserManager.getCurrLoginedUser();
     if(u==null)
     {
         new NavClickListener(context, Activity_User_Register.class,null).NavTo();
     }else{
         HashMap<String,Object> p=new HashMap<String,Object>();
         p.put("INTENT_NAME_USERINFO_DATA",u);
         new NavClickListener(context,Activity_User_Login.class,p).NavTo();
     }
    }
    public void navToLogin()
    {
        navToLogin(this);
    }

    /**
     * Adds FLAG_FULLSCREEN to hide the status bar, and showStatusBar clears the same flag.
     */
    public void hideStatusBar()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }



}
