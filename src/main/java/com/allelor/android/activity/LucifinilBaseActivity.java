/*
 * Deprecated activity base that fixes the order of screen setup. onCreate runs a device check,
 * registers the activity with AppMaster, and then calls the subclass hooks in turn:
 * BeforeConfigSelfView, ConfigSelfView to set the layout, and finally AfterConfigSelfView.
 * Subclasses supply those three hooks and also get a null-tolerant helper for hiding the soft
 * keyboard.
 */
package com.allelor.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.others.DeviceTools;

/**
 * 实现界面布局配置
 */
@Deprecated
public abstract class LucifinilBaseActivity extends AppCompatActivity
{
	/**
	 * Saved here so hooks that run later in onCreate can read the restored state without receiving
	 * it as a parameter.
	 */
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
			// ConfigSelfView is called twice, once for the zero test and once for the id, so it
			// must return the same value on both calls.
			setContentView(ConfigSelfView());
		}

		/***
		 * 调用 AfterConfigSelfView() UI配置完后，最后执行的方法
		 */
		AfterConfigSelfView();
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

}
