/*
 * Base fragment that inflates its layout once and returns that same view on later onCreateView
 * calls. In onCreateView it stores the inflater and container and casts the host activity.
 * onViewCreated then runs injection when Config.auto_inject is on. onActivityCreated registers a
 * theme-change listener on busChangeTheme that calls UseAppColorTheme, and onDestroy removes it
 * again. Because registration comes after injection, busChangeTheme must be filled by then; with
 * auto_inject off, something else has to set it.
 */
package cn.jaldatix.basic.component.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;

import com.allelor.Config;
import com.allelor.framework.logic.ioc.InjectUtil;
import com.allelor.framework.logic.ioc.annotations.Inject;
import com.allelor.framework.logic.ioc.eventLine.Event;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.logic.ioc.eventLine.OnEventListener;
import com.allelor.framework.utils.others.LogUtils;
import com.allelor.framework.utils.others.TimeTools;

import java.io.Serializable;

public abstract class AppBaseFragment extends Fragment implements Serializable {

	private CharSequence title;
	public int ViewID;
	public TimeTools tt;
	public View selfView;
	public LayoutInflater inflater;
	public ViewGroup container;
	
	/**
	 * Set in onCreateView by a cast, so the host activity must be an
	 * ApplicationInitUIBaseActivity, or a ClassCastException is thrown.
	 */
	public ApplicationInitUIBaseActivity CurrActivity;
	 public Dialog waitbar = null;
	 @Inject public EventBus busChangeTheme;
	 /**
	  * This one string is passed as both arguments when registering and unregistering, so changing
	  * it between the two calls would leave the listener registered.
	  */
	 public String busChangeThemeListenerName = "i_want_to_change_app_theme";
	 public CharSequence getTitle() {
			return title;
	 }
	 public void setTitle(CharSequence title) {
			this.title = title;
	 }
		
	 /**
	  * Holds the last bundle given to onCreateView, for subclasses in this package.
	  */
	 Bundle savedInstanceState;
		 
	 @Override
	 public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	 {
			this.inflater = inflater;
			this.container = container;
			this.savedInstanceState = savedInstanceState;
			CurrActivity = (ApplicationInitUIBaseActivity)getActivity();
			tt = new TimeTools(CurrActivity);
			// The subclass gives the layout resource through initViewID.
			return initSelfView(initViewID());
			}
			
	 public View initSelfView(int ViewID){
			LogUtils.i(">>>>>>>onCreateView执行");
			// Once a view exists it is returned as is and the ViewID argument is ignored.
			if(selfView!=null)
			 return selfView;
			 else
			 selfView = inflater.inflate(ViewID,container, 
			 false);
			 return selfView;
	 }
			 
	  @Override
	  public void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
	  }
		// 获取fragment类名
		public String fragmentClassName() {
			return this.getClass().getSimpleName();
		}
	
		public abstract int initViewID();
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			LogUtils.i(">>>>>>>onActivityCreated执行");
			 // Done here, after onViewCreated, so the injected bus is in place.
			 busChangeTheme.registerListener(busChangeThemeListenerName,busChangeThemeListenerName,
				new OnEventListener(){
					@Override
					public Boolean doInUI(Event event) {
						UseAppColorTheme();
						return true;
					}
				});
		}
		
		 @Override
		 public void onViewCreated(View view, Bundle savedInstanceState) {
			 super.onViewCreated(view,savedInstanceState);
			 LogUtils.i(">>>>>>>onViewCreated执行："+this.getId());
			 // busChangeTheme is marked @Inject and, when this flag is on, it is filled at this
			 // point.
			 if(Config.auto_inject){
	        	   InjectUtil.inject(this);
	        }
		 }
		 
		 @Override
		 public void onDestroy() {
			 // Uses the same name pair as the registration, before the fragment's own teardown.
			 busChangeTheme.unregisterListener(busChangeThemeListenerName,busChangeThemeListenerName);
			 super.onDestroy();
	     }
		 
		 /**
		  * Empty hook that subclasses override to restyle themselves when a theme-change event
		  * arrives.
		  */
		 public void UseAppColorTheme(){
			
		 }
			
			 @Override
			 public void onResume() {
		  super.onResume();
		
		 }
		
			 @Override
			 public void onPause() {
			 super.onPause();
		
		 }
	
}
