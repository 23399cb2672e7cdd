/*
 * Activity base with the same onCreate sequence as the deprecated one: device check, AppMaster
 * registration, BeforeConfigSelfView, then the layout from ConfigSelfView. It adds the option to
 * defer AfterConfigSelfView. When isUseDelayLoading returns true, that hook is posted to the decor
 * view and then posted again through the activity's own Handler, so it runs on a later main-thread
 * pass rather than inside onCreate. Otherwise it runs directly at the end of onCreate.
 */
package com.allelor.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.others.DeviceTools;

/**
 * 实现界面布局配置
 */
public abstract class LucifinilBaseWithoutSMActivity extends AppCompatActivity
{
	public android.os.Bundle savedInstanceState;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState)
	{
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		/***
		 * 将当前activity存储到 AppMaster
		 */
		AppMaster.getAppManager().addActivity(this);

		/***
		 * 调用 BeforeConfigSelfView()
		 */
		BeforeConfigSelfView();

		/***
		 * 调用 ConfigSelfView()
		 */
		if (ConfigSelfView() != 0)
		{
			setContentView(ConfigSelfView());
		}

		/***
		 * 调用 AfterConfigSelfView() UI配置完后，最后执行的方法
		 */
		if (isUseDelayLoading())
		{
			// Java runs the field initialisers for uiLoadingHandler and uiLoadingRunnable before
			// the constructor body, so both are non-null by the time onCreate reaches this point.
			getWindow().getDecorView().post(new Runnable()
			{
				@Override
				public void run()
				{
					uiLoadingHandler.post(uiLoadingRunnable);
				}
			});
		}
		else
		{
			AfterConfigSelfView();
		}
	}

	/**
	 * 设置布局之前调用
	 */
	abstract public void BeforeConfigSelfView();

	/**
	 * 返回布局资源 id，为 0 时不设置布局
	 */
	abstract public int ConfigSelfView();

	/**
	 * 配置UI，UI效果布局写在这里
	 */
	abstract public void AfterConfigSelfView();

	public void hideSoftKeyboard(View view)
	{
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 是否在界面绘制后再延迟调用 AfterConfigSelfView
	 * 
	 * @return
	 */
	public boolean isUseDelayLoading()
	{
		return false;
	}

	/**
	 * 创建一个自用的 Handler
	 */
	private Handler uiLoadingHandler = new Handler();
	/**
	 * uiLoadingHandler 需要加载的Runnable
	 */
	private Runnable uiLoadingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Running the hook through this runnable means a subclass that defers still sees its
			// UI setup happen exactly once.
			AfterConfigSelfView();
		}
	};
}
