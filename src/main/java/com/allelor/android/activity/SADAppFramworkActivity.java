/*
 * Base activity that adds layout-time injection, immersive status bar handling, prebuilt dialogs,
 * a theme-change event listener and a double-back-press exit. It implements AfterConfigSelfView in
 * this order: the optional action bar hook, a translucent status bar on KitKat and newer when
 * isUseImmersionUI is true, the standard dialogs, a listener on busChangeTheme that reapplies
 * UseAppColorTheme, and one initial theme pass. busChangeTheme is injected from setContentView
 * when Config.auto_inject is true. Both AfterConfigSelfView and onDestroy use it; onDestroy also
 * dismisses the sweet dialogs and cancels the exit timer.
 */
package com.allelor.android.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allelor.Config;
import com.allelor.R;
import com.allelor.android.window.DialogWin;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.android.window.sweetdialog.SweetAlertDialog;
import com.allelor.framework.logic.ioc.InjectUtil;
import com.allelor.framework.logic.ioc.annotations.Inject;
import com.allelor.framework.logic.ioc.eventLine.Event;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.logic.ioc.eventLine.OnEventListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 所有子activity从此继承
 * 此基类已继承 {@link LucifinilBaseWithoutSMActivity}
 */
public abstract class SADAppFramworkActivity extends LucifinilBaseWithoutSMActivity
{
	/**
	 * 输入法管理
	 */
	private InputMethodManager inputManager;

	/**
	 * 是否已按过一次返回键，两秒内再按则退出程序
	 */
	boolean isEnd = false;

	/**
	 * 创建一个ActionBarView
	 */
	public ActionBar actionBar;

	/**
	 * inf
	 */
	public LayoutInflater inf;

	/**
	 * <span style="color:red">此处用SystemBarTintManager 请谨慎替换</span> 创建一个状态栏控制类
	 */
	public SystemBarTintManager tintManager;

	/***
	 * 再次按返回键退出程序的计时器
	 */
	public Timer quiteAppTimer = null;

	/**
	 * 再次按返回键退出程序的计时任务
	 */
	public TimerTask quiteApptimeTask = null;
	/**
	 * 等待框
	 */
	public Dialog waitbar = null;
	/**
	 * 进度框
	 */
	public Dialog progressbar = null;
	/**
	 * 信息对话框
	 */
	public Dialog infoDialog = null;
	/**
	 * 询问对话框
	 */
	public Dialog queryDialog = null;

	@Inject
	public EventBus busChangeTheme;

	/**
	 * Used as both name arguments to registerListener and unregisterListener. Changing it between
	 * those two calls would leave the listener registered.
	 */
	public String busChangeThemeListenerName = "i_want_to_change_app_theme";

	/**
	 * 当前UI生命周期提示状态
	 */
	public boolean isBusFinishedAndCanBack = true;

	/**
	 * 最小化当前程序
	 */
	public void miniWindow()
	{
		// Passing true moves the whole task to the back even if this activity is not its root, so
		// the app leaves the screen without finishing.
		this.moveTaskToBack(true);
	}

	/**
	 * 是否固定状态栏高度
	 */
	public boolean isFixedStatusBarHight = false;

	/**
	 * 通过color id 去设置状态栏颜色
	 * 
	 * @param res
	 */
	public void setStatusBarColor(int res)
	{
		// Does nothing below API 19. It uses a new local tint manager, so the tintManager field is
		// left unchanged.
		if (Build.VERSION.SDK_INT >= 19)
		{
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(res);
		}
	}

	/**
	 * 开启自动注入时执行 IOC 注入
	 */
	public void initIOC()
	{
		// When Config.auto_inject is false, injection is skipped here, and @Inject fields such as
		// busChangeTheme are not set by this method.
		if (Config.auto_inject)
		{
			InjectUtil.inject(this);
		}
	}

	/**
	 * 设置布局后执行 IOC 注入
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);

		/***
		 * 配置本Activity支持IOC
		 */
		initIOC();
	}

	@Override
	public void BeforeConfigSelfView()
	{
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard()
	{
		// Skips hiding when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN as a whole
		// value, or when no view has focus. The input manager is fetched once and cached.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (getCurrentFocus() != null)
			{
				if (inputManager == null)
					inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 是否有ActionBar
	 * 
	 * @return
	 */
	abstract public boolean HasActionBar();

	/**
	 * 判断是否使用沉浸UI
	 * 
	 * @return
	 */
	abstract public boolean isUseImmersionUI();

	/**
	 * 添加了沉浸模式后其标题栏的颜色
	 */
	abstract public int ImmersionUITitleBarColor();

	/**
	 * 退出应用的快捷回调
	 */
	abstract public void KeyBack();
	
	
	
	/**
	 * @deprecated 此处预留初始化ActionBar的方法
	 */
	@Deprecated
	public void initActionBar()
	{

	};

	/**
	 * 此处预留初始化ActionBarMenu的方法
	 * 
	 * @param menu
	 * @return
	 */

	public boolean initActionBarMenu(Menu menu)
	{
		return true;
	};

	/**
	 * 设置状态栏半透明
	 * 
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit, leaves all other window flags as they
		// were, then writes the parameters back so the window applies them.
		if (on)
		{
			winParams.flags |= bits;
		} else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 配置UI，UI效果布局写在这里
	 */
	@Override
	public void AfterConfigSelfView()
	{

		// initActionBar is empty in this class, so this step has an effect only when a subclass
		// overrides it.
		if (HasActionBar())
			initActionBar();

		// 4.4及以上设置沉浸式

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			if (isUseImmersionUI())
			{
				getWindow();
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			}

		}

		this.inf = LayoutInflater.from(this);
		/**
		 * 初始化加载框
		 */
		waitbar = DialogWin.circlewaitingbar(this, R.layout.ui_dialog_circlewaitbar, "");
		progressbar = DialogWin.progressbar(this, R.layout.ui_dialog_progressbar, "");
		infoDialog = DialogWin.SysDialog_info(this, "");
		queryDialog = DialogWin.SysDialog_SimplQeuery(this, "", "", "", null);

		busChangeTheme.registerListener(busChangeThemeListenerName, busChangeThemeListenerName, new OnEventListener()
		{
			@Override
			public Boolean doInUI(Event event)
			{
				/**
				 * 配置UI主色
				 */
				UseAppColorTheme();
				isBusFinishedAndCanBack = true;
				return true;
			}
		});
		/**
		 * 配置UI主色
		 */
		UseAppColorTheme();

	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight()
	{
		// If the platform has no status_bar_height dimension, getIdentifier returns 0 and this
		// method returns 0 instead of throwing.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public abstract void UseAppColorTheme();

	/**
	 * SweetAlertDialog 信息对话框
	 */
	public SweetAlertDialog sd_infoDialog;
	/**
	 * SweetAlertDialog 错误对话框
	 */
	public SweetAlertDialog sd_errDialog;
	/**
	 * SweetAlertDialog 进度条
	 */
	public SweetAlertDialog sd_progressBar;
	/**
	 * SweetAlertDialog 等待条
	 */
	public SweetAlertDialog sd_waitBar;
	/**
	 * SweetAlertDialog 成功对话框
	 */
	public SweetAlertDialog sd_successDialog;
	/**
	 * SweetAlertDialog 警告对话框
	 */
	public SweetAlertDialog sd_warnningDialog;
	/**
	 * SweetAlertDialog 询问对话框
	 */
	public SweetAlertDialog sd_queryDialog;

	/**
	 * 完成一些SweetAlertDialog对话框的创建
	 */
	public void NewSweetDialogInstance()
	{
		// sd_progressBar and sd_waitBar get the same kind argument, as do sd_warnningDialog and
		// sd_queryDialog, so each pair starts as the same kind of dialog. CloseSweetDialog
		// null-checks every field, so it is fine if this method was never called.
		sd_infoDialog = DialogWinPro.buildSweetBaseDialog(this, 0);
		sd_errDialog = DialogWinPro.buildSweetBaseDialog(this, 1);
		sd_progressBar = DialogWinPro.buildSweetBaseDialog(this, 5);
		sd_waitBar = DialogWinPro.buildSweetBaseDialog(this, 5);
		sd_successDialog = DialogWinPro.buildSweetBaseDialog(this, 2);
		sd_warnningDialog = DialogWinPro.buildSweetBaseDialog(this, 3);
		sd_queryDialog = DialogWinPro.buildSweetBaseDialog(this, 3);
	}

	/**
	 * 关闭所有 SweetAlertDialog
	 */
	public void CloseSweetDialog()
	{
		if (sd_infoDialog != null)
			sd_infoDialog.dismiss();
		if (sd_errDialog != null)
			sd_errDialog.dismiss();
		if (sd_progressBar != null)
			sd_progressBar.dismiss();
		if (sd_waitBar != null)
			sd_waitBar.dismiss();
		if (sd_successDialog != null)
			sd_successDialog.dismiss();
		if (sd_warnningDialog != null)
			sd_warnningDialog.dismiss();
		if (sd_queryDialog != null)
			sd_queryDialog.dismiss();
	}

	/**
	 * 向AppMaster申请结束当前Activity
	 */
	public void finishCurrActivity()
	{
		AppMaster.getAppManager().finishActivity(this);
	}

	public void EndThis()
	{
		// The first press sets isEnd, shows a toast and schedules a reset after 2000 ms. A second
		// press inside that window asks AppMaster to exit the app. For example, presses at 0 ms
		// and 1500 ms exit, while presses at 0 ms and 2500 ms only restart the window. Any earlier
		// timer is cancelled first, so only one reset is ever pending.
		if (isEnd)
		{
			/**
			 * 通知AppMaster结束所有Activity
			 */
			AppMaster.getAppManager().AppExit(getApplicationContext());
		}
		else
		{
			isEnd = true;
			if (quiteAppTimer != null)
				quiteAppTimer.cancel();
			quiteAppTimer = new Timer();
			ToastWin.show("再次按返回键可退出程序");
			quiteApptimeTask = new TimerTask()
			{
				@Override
				public void run()
				{
					isEnd = false;

				}
			};
			quiteAppTimer.schedule(quiteApptimeTask, 2000);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dialogs are dismissed and the theme listener removed before super.onDestroy. Cancelling
		// the timer drops any pending reset of isEnd.
		CloseSweetDialog();
		busChangeTheme.unregisterListener(busChangeThemeListenerName, busChangeThemeListenerName);
		if (quiteAppTimer != null)
			quiteAppTimer.cancel();
		super.onDestroy();
	}

	public String getStrFrom(String s)
	{
		// Null becomes an empty string; every other input, including an empty string, is returned
		// as given.
		if (s == null)
		{
			return "";
		}
		else if (s.equals(""))
		{
			return "";
		}
		else
		{
			return s;
		}
	}

	/**
	 * 便捷获取输入框value方法
	 * 
	 * @param vg
	 * @param id
	 * @param defaultValue
	 * @return
	 */
	public static String getValueFromEditText(ViewGroup vg, int id, String defaultValue)
	{
		// findViewById returns null for a missing id, which the overload maps to defaultValue. If
		// the id names a view that is not an EditText, the cast throws instead.
		EditText e = (EditText) vg.findViewById(id);
		return getValueFromEditText(e, defaultValue);
	}

	/**
	 * 便捷获取输入框value方法
	 * 
	 * @param e
	 * @param defaultValue
	 * @return
	 */
	public static String getValueFromEditText(EditText e, String defaultValue)
	{
		// A missing view and empty text both yield defaultValue, so callers cannot tell an empty
		// field from an absent one.
		if (e == null || e.getText() == null || "".equals(e.getText().toString()))
		{
			return defaultValue;
		}
		else
		{
			return e.getText().toString();
		}
	}

	/**
	 * 便捷获取TextView文本的方法
	 * 
	 * @param vg
	 * @param id
	 * @param defaultValue
	 * @return
	 */
	public static String getValueFromTextView(ViewGroup vg, int id, String defaultValue)
	{
		TextView e = (TextView) vg.findViewById(id);
		if (e == null || e.getText() == null || "".equals(e.getText().toString()))
		{
			return defaultValue;
		}
		else
		{
			return e.getText().toString();
		}
	}

	/**
	 * 分享功能
	 * 
	 * @param activityTitle
	 *            ,Activity的名字
	 * @param msgTitle
	 *            ,消息标题
	 * @param msgText
	 *            ,消息内容
	 * @param imgPath
	 *            ,图片路径，不分享图片则传null
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath)
	{
		// With no image path, the intent is plain text. If a path is given but no such file
		// exists, no MIME type is set and only the subject and text are attached. The chooser is
		// titled with activityTitle.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals(""))
		{
			intent.setType("text/plain"); // 纯文本
		}
		else
		{
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile())
			{
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	public int dp2px(int dp)
	{
		// For example, at a density of 2.0, dp2px(16) gives 32. The float result is truncated
		// toward zero by the int cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 获取flat图片的主要饱和颜色
	 * 
	 * @param res
	 * @return
	 */
	public Palette.Swatch getMainColorVibrant(int res)
	{
		// The palette is generated synchronously on the calling thread. getVibrantSwatch returns
		// null when the image has no vibrant swatch, so callers must check the result.
		Palette.Builder bd = Palette.from(BitmapFactory.decodeResource(getResources(), res));
		Palette palette = bd.generate();
		Palette.Swatch vibrant = palette.getVibrantSwatch();
		return vibrant;
	}

	/**
	 * Each RGB channel is multiplied by 1 - colorDeep() and floored, and Color.rgb gives the
	 * result full alpha. Example with the default 0.2: 0x80C8643C gives red 200→160, green 100→80,
	 * blue 60→48, which is opaque 0xFFA05030.
	 */
	public int colorBurn(int RGBValues)
	{
		int alpha = RGBValues >> 24;
		int red = RGBValues >> 16 & 0xFF;
		int green = RGBValues >> 8 & 0xFF;
		int blue = RGBValues & 0xFF;
		red = (int) Math.floor(red * (1 - colorDeep()));
		green = (int) Math.floor(green * (1 - colorDeep()));
		blue = (int) Math.floor(blue * (1 - colorDeep()));
		return Color.rgb(red, green, blue);
	}

	/**
	 * 颜色加深权值
	 * 
	 * @return
	 */
	public float colorDeep()
	{
		// Subclasses can override this to change how much colorBurn darkens; the default 0.2 keeps
		// 80% of each channel.
		return 0.2f;
	}

	/**
	 * 解决沉浸式模式下 最上层 topbar被 强制下拉问题
	 * 
	 * @param topBar
	 *            最顶层的topBar
	 */
	public void fixStatusBarHight(Toolbar topBar)
	{
		// Adds the status bar height to the toolbar's layout height once and records that in
		// isFixedStatusBarHight, so repeated calls do not keep growing it. For example, a 112 px
		// toolbar with a 48 px status bar becomes 160 px, and unfixStatusBarHight takes it back to
		// 112.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isFixedStatusBarHight)
		{
			ViewGroup.LayoutParams lp = topBar.getLayoutParams();
			int h = lp.height;
			int h_s = getStatusBarHeight();
			h = h + h_s;
			lp.height = h;
			isFixedStatusBarHight = true;
		}
	}

	/**
	 * 解决沉浸式模式下 最上层 topbar被 强制下拉问题
	 * 
	 * @param topBar
	 *            最顶层的topBar
	 */
	public void unfixStatusBarHight(Toolbar topBar)
	{
		// Subtracts the height only when the flag shows it was added, then clears the flag so a
		// second call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isFixedStatusBarHight)
		{
			ViewGroup.LayoutParams lp = topBar.getLayoutParams();
			int h = lp.height;
			int h_s = getStatusBarHeight();
			h = h - h_s;
			lp.height = h;
			isFixedStatusBarHight = false;
		}
	}
}
