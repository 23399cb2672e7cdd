/*
 * Builds and updates Android dialogs of three kinds: dialogs around a custom view in the MyDialog
 * style, non-cancelable waiting and progress dialogs, and AlertDialog message or confirm dialogs.
 * The builder methods return the dialog without showing it. Each ShowOrSet method fills views
 * found by fixed ids (msg, iconCircle, progressBar, percent, titleLayout, title) and shows the
 * dialog if it is hidden. If the dialog is already showing, it hands off to the matching Set
 * method, which changes views only while the dialog is showing. Each method that takes a Dialog
 * returns at once when it is null. The simple-info and query helpers cast to AlertDialog, so they
 * need a dialog from the SysDialog family or CustomViewDialog.
 */
package com.allelor.android.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allelor.R;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.utils.others.CommonUtils;

import java.util.ArrayList;

public class DialogWin {

	/**
	 * Inflates the layout with no parent, so the root's XML layout params are not used. The view
	 * is added with full width and wrap-content height, and the window is centred.
	 */
	public static Dialog Dialog(Context context, int ViewID) {
		View v = LayoutInflater.from(context).inflate(ViewID, null);
		Dialog reNameDialog = new Dialog(context, R.style.MyDialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reNameDialog.addContentView(v, params);
		reNameDialog.getWindow().setGravity(Gravity.CENTER);
		return reNameDialog;
	}

	/**
	 * Like the layout-id overload, but it uses setContentView, which replaces any content the
	 * dialog already holds instead of adding to it.
	 */
	public static Dialog Dialog(Context context, View v) {
		Dialog reNameDialog = new Dialog(context, R.style.MyDialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reNameDialog.setContentView(v, params);
		reNameDialog.getWindow().setGravity(Gravity.CENTER);
		return reNameDialog;
	}

	/**
	 * The layout must contain an ImageView iconCircle and a TextView msg. The rotation starts
	 * here, at build time. The dialog cannot be closed by back or by an outside touch, so the
	 * caller must end it with Close.
	 */
	public static Dialog circlewaitingbar(Context context, int ViewID,String textmsg) {
		View v = LayoutInflater.from(context).inflate(ViewID, null);
		ImageView circle = (ImageView) v.findViewById(R.id.iconCircle);
		TextView msg = (TextView) v.findViewById(R.id.msg);
		Function_Ani.start(context, circle, R.anim.my_rotate_action);
		msg.setText(textmsg);
		
		Dialog reNameDialog = new Dialog(context, R.style.MyDialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 reNameDialog.addContentView(v, params);
		Window window=reNameDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Changes to the attributes take effect only once they are written back with
		// setAttributes. A dimAmount of 0.55 darkens what lies behind to a little over half.
		WindowManager.LayoutParams lp =reNameDialog.getWindow().getAttributes();
		lp.dimAmount=0.55f;
		window.setAttributes(lp);
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		reNameDialog.setCanceledOnTouchOutside(false);
		reNameDialog.setCancelable(false);
		return reNameDialog;
	}
	/**
	 * If the dialog is showing, only the text changes. If it is hidden, the text is set, the
	 * spinner is started again and the dialog is shown.
	 */
	public static void ShowOrSetWaitBar(Context context,Dialog ads,String msg) 
	{
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
			SetWaitBarMsg(ads,msg);
		} else {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
				ImageView circle = (ImageView)ads.findViewById(R.id.iconCircle);
				// Function_Ani.start clears the view's current animation first, so calling this
				// again restarts the rotation rather than stacking a second one.
				Function_Ani.start(context, circle, R.anim.my_rotate_action);
				ads.show();
		}

	}
	/**
	 * A message passed while the dialog is hidden is dropped. Use ShowOrSetWaitBar to update a
	 * hidden dialog.
	 */
	public static void SetWaitBarMsg(Dialog ads,String msg) {
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
		}
	}

	/**
	 * Does nothing for a null dialog or one already dismissed, so it can be called more than once.
	 */
	public static void Close(Dialog ads) {
		if (ads == null) {
			return;
		}
		if (ads.isShowing()) {
			ads.dismiss();
		}
	}
	/**
	 * The layout needs a progressBar and a msg view. The context must be an Activity, because it
	 * is cast to one to get the window manager. The dialog cannot be cancelled by back or by an
	 * outside touch.
	 */
	public static Dialog progressbar(Context context, int ViewID, String textmsg) {
		LayoutInflater inf=LayoutInflater.from(context);
		View v = inf.inflate(ViewID, null);
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.progressBar);
		TextView msg = (TextView) v.findViewById(R.id.msg);
		msg.setText(textmsg);
		
		Dialog reNameDialog = new Dialog(context, R.style.MyDialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 reNameDialog.addContentView(v, params);
		Window window=reNameDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		reNameDialog.setCanceledOnTouchOutside(false);
		reNameDialog.setCancelable(false);
		//重新设置大小
		android.view.WindowManager m = ((Activity)context).getWindowManager();  
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值  
        p.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        // The int cast truncates: a display 1080 pixels wide gives 1080 × 0.65 = 702.0, so the
        // width is 702.
        p.width = (int) (d.getWidth() * 0.65);    //宽度设置为屏幕的0.65  
        p.gravity=Gravity.CENTER;
        window.setAttributes(p);     //设置生效  
		return reNameDialog;
	}
	/**
	 * While showing, it forwards to SetProgressBarMsg. Otherwise it sets the text and progress,
	 * then shows the dialog.
	 */
	public static void ShowOrSetProgressBar(Context context,Dialog ads,String msg,int value) {
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
			SetProgressBarMsg(ads,msg,value);
		} else {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
				ProgressBar pro = (ProgressBar) ads.findViewById(R.id.progressBar);
				pro.setProgress(value);
				ads.show();
		}

	}
	
	/**
	 * The Integer value is unboxed for setProgress, so a null value throws NullPointerException.
	 * The title row is made visible, so the layout can start with it hidden.
	 */
	public static void ShowOrSetProgressBar(Dialog ads,String msg,Integer value,CharSequence percentValue,String title) {
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
			SetProgressBarMsg(ads,msg,value,percentValue,title);
		} else {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
				ProgressBar pro = (ProgressBar) ads.findViewById(R.id.progressBar);
				pro.setProgress(value);
				
				TextView tvp = (TextView) ads.findViewById(R.id.percent);
				// String concatenation adds the sign: a percentValue of "45" shows "45%", and a
				// null one shows "null%".
				tvp.setText(percentValue+"%");
				
				LinearLayout titleLayout = (LinearLayout) ads.findViewById(R.id.titleLayout);
				if(titleLayout.getVisibility()!=View.VISIBLE){
					titleLayout.setVisibility(View.VISIBLE);
				}
				TextView tvt = (TextView) ads.findViewById(R.id.title);
				tvt.setText(title);
				ads.show();
		}

	}
	public static void SetProgressBarMsg(Dialog ads,String msg,int value) {
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
				ProgressBar pro = (ProgressBar) ads.findViewById(R.id.progressBar);
				pro.setProgress(value);
		}
	}
	
	/**
	 * Updates the message, the bar and the percent label, but leaves the title row alone. Like the
	 * other Set methods, it does nothing while the dialog is hidden.
	 */
	public static void SetProgressBarMsg(Dialog ads,String msg,Integer value,CharSequence percentValue) {
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
				ProgressBar pro = (ProgressBar) ads.findViewById(R.id.progressBar);
				pro.setProgress(value);
				
				TextView tvp = (TextView) ads.findViewById(R.id.percent);
				tvp.setText(percentValue+"%");
		}
	}
	
	/**
	 * Same as the four-argument form, but it also shows the title row and sets its text.
	 */
	public static void SetProgressBarMsg(Dialog ads,String msg,Integer value,CharSequence percentValue,String title) {
		if (ads == null) { 
			return;
		}
		if (ads.isShowing()) {
				TextView tv = (TextView) ads.findViewById(R.id.msg);
				tv.setText(msg);
				ProgressBar pro = (ProgressBar) ads.findViewById(R.id.progressBar);
				pro.setProgress(value);
				
				TextView tvp = (TextView) ads.findViewById(R.id.percent);
				tvp.setText(percentValue+"%");
				
				LinearLayout titleLayout = (LinearLayout) ads.findViewById(R.id.titleLayout);
				if(titleLayout.getVisibility()!=View.VISIBLE){
					titleLayout.setVisibility(View.VISIBLE);
				}
				
				TextView tvt = (TextView) ads.findViewById(R.id.title);
				tvt.setText(title);
		}
	}

	/**
	 * Builds an AlertDialog without showing it. isWithCancelBTN is unboxed, so null throws. The
	 * negative button and setCancelable(true) are added only when it is true. The positive button
	 * is always added. Each button runs its DelegateAction with its own params object. A null
	 * action just lets the button close the dialog.
	 */
	public static Dialog SysDialog_Base(Context context,String msg,String title,Boolean isWithCancelBTN,String confirmBtnStr,
			final DelegateAction confirmDA,final Object params,String cancelBtnStr,final DelegateAction cancelmDA,final Object params_c) {
		AlertDialog.Builder ad= new AlertDialog.Builder(context);
		ad.setMessage(msg);
		if(title!=null){
			ad.setTitle(title);
		}
		if(isWithCancelBTN){
			ad.setCancelable(true);
			ad.setNegativeButton(cancelBtnStr,new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(cancelmDA!=null){
						cancelmDA.action(params_c);
					}
				}
			});
		}
		// Built-in label used when no confirm text is given.
		String cfs= "确认";
		if(confirmBtnStr!=null){
			cfs= confirmBtnStr;
		}
		ad.setPositiveButton(cfs,new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(confirmDA!=null){
					confirmDA.action(params);
				}
			}
		});
		AlertDialog d = ad.create();
		return d;
		
	}
	/**
	 * The cancel button gets the built-in label and no action, so pressing it only closes the
	 * dialog.
	 */
	public static Dialog SysDialog(Context context,String msg,String title,Boolean isWithCancelBTN,String confirmBtnStr,
			final DelegateAction confirmDA,final Object params) {

		return SysDialog_Base(context, msg, title, isWithCancelBTN, confirmBtnStr, confirmDA,params, "取消", null,null);
		
	}

	/**
	 * Plain message: no title, no cancel button, the default confirm label and no action.
	 */
	public static Dialog SysDialog_info(Context context,String msg) {

		return SysDialog(context, msg, null, false, null, null, null);
	}
	/**
	 * Like the message-only form, but ac runs with a null argument when confirm is pressed.
	 */
	public static Dialog SysDialog_info(Context context,String msg,DelegateAction ac) {

		return SysDialog(context, msg, null, false, null, ac, null);
	}
	
	/**
	 * Confirm-or-cancel dialog with a title. The confirm action receives null.
	 */
	public static Dialog SysDialog_SimplQeuery(Context context,String msg,String title,String confirmBtnStr,final DelegateAction confirmDA) {

		return SysDialog(context, msg, title, true, confirmBtnStr, confirmDA, null);
	}
	
	/**
	 * Each Integer in the list from CommonUtils.getDays(bottomBtnFlag) becomes a button id passed
	 * to setButton. Its position in the list picks the label from btnDes and the listener from
	 * clicks, so both arrays need at least as many entries as the list. A null flag adds no
	 * buttons.
	 */
	public static Dialog CustomViewDialog(Context context,int LayoutID,String title,Integer bottomBtnFlag,String[] btnDes,OnClickListener[] clicks){
		
	 
		AlertDialog.Builder ad= new AlertDialog.Builder(context);
		 LayoutInflater factory = LayoutInflater.from(context);
		View v= factory.inflate(LayoutID, null);
		ad.setView(v);
		if(title!=null){
			ad.setTitle(title);
		}
		AlertDialog add= ad.create();
		if(bottomBtnFlag!=null){
			ArrayList<Integer> btnWhiches=  CommonUtils.getDays(bottomBtnFlag);
			for (Integer btnWhich : btnWhiches) {
	  // indexOf returns the first match, so a repeated id reuses the label and listener of its
	  // first position.
	  add.setButton(btnWhich.intValue(), btnDes[btnWhiches.indexOf(btnWhich)], clicks[btnWhiches.indexOf(btnWhich)]);
			}
			return  add;
		}else{
			return add;
		}
	}
	
	/**
	 * Returns the same dialog it was given. The message changes only while the dialog is showing,
	 * and a dialog that is not an AlertDialog throws ClassCastException.
	 */
	public  static Dialog SetSimpleInfo(Dialog ads,String msg){

		
		if (ads == null) {
			
			return ads;
		}
		
		if(ads.isShowing()){
			((AlertDialog)ads).setMessage(msg);
		}
		
		return ads;
	}
	
	/**
	 * Sets the message either way; a hidden dialog is also shown.
	 */
	public  static void ShowOrSetSimpleInfo(Dialog ads,String msg){
		if (ads == null) { // 检查参数
			return;
		}
		if(ads.isShowing()){
			SetSimpleInfo(ads, msg);
			
		}else{
			((AlertDialog)ads).setMessage(msg);
			ads.show();
			
		}
	}
	
	/**
	 * Builds a new info dialog on every call, sets the message and shows it. The dialog is
	 * returned so the caller can close it later. Pressing confirm runs da with null.
	 */
	public  static Dialog ShowOrSetSimpleInfo(Context context,String msg,DelegateAction da){
		Dialog ads = SysDialog_info(context, msg, da);
		if (ads == null) { // 检查参数
			return null;
		}
		if(ads.isShowing()){
			SetSimpleInfo(ads, msg);
			
		}else{
			((AlertDialog)ads).setMessage(msg);
			ads.show();
			
		}
		return ads;
	}
	
	/**
	 * Applies message, title and button before showing, so a hidden dialog opens already updated.
	 */
	public static void ShowOrSetQueryDialog(Dialog ads,String msg,String title,String btnStr,DelegateAction ad){

		
		if (ads == null) {
			return ;
		}
		
		 SetQueryDialog(ads, msg, title, btnStr, ad);
		 if(!ads.isShowing()){
			 ads.show();
		 }
	}
	
	
	
	/**
	 * Unlike SetSimpleInfo, this changes the dialog whether or not it is showing. The title
	 * changes only when non-null. The button is replaced only when da is non-null; otherwise
	 * btnStr is ignored and the existing buttons stay. The action always receives null.
	 */
	public static Dialog SetQueryDialog(Dialog ads,String msg,String title,String btnStr,final DelegateAction da){

		
		if (ads == null) {
			return ads;
		}
			((AlertDialog)ads).setMessage(msg);
			if(title!=null){((AlertDialog)ads).setTitle(title);}
			if(da!=null){
				((AlertDialog)ads).setButton(btnStr==null?"确认":btnStr, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						da.action(null);
					}
				});
			}
		
		
		return ads;
	}
	
}
