/*
 * Helpers that configure and show SweetAlertDialog instances built on an Activity. changeType
 * switches the alert type only when it differs from the current one. The ShowOrSet methods apply
 * each non-null argument to an existing dialog and leave the rest unchanged, then show it if
 * hidden. So the same dialog can be passed again to update it in place. The shorter single-button
 * overloads all call the seven-argument form.
 */
package com.allelor.android.window;

import android.app.Activity;

import com.allelor.android.window.sweetdialog.SweetAlertDialog;
import com.allelor.android.window.sweetdialog.SweetAlertDialog.OnSweetClickListener;

public class DialogWinPro {
	
	/**
	 * The type is applied through changeType after construction, so the constructor's default type
	 * is kept when it already matches.
	 */
	public static SweetAlertDialog buildSweetBaseDialog(Activity  ac,int type){
		SweetAlertDialog sd=new SweetAlertDialog(ac);
		changeType(sd, type);
		return sd;
	}
	
	public static SweetAlertDialog buildSweetBaseDialog(Activity  ac){
		SweetAlertDialog sd=new SweetAlertDialog(ac);
		return sd;
	}
	
	/**
	 * Calls changeAlertType only when the type differs, so passing the current type does nothing.
	 */
	public  static void changeType(SweetAlertDialog sd,int targetType){
		if(sd.getAlerType()!=targetType){
			sd.changeAlertType(targetType);
		}
	}
	
	public  static void ShowOrSetQueryButtonSweetDialog(SweetAlertDialog sd,Integer type,
			 String title, String message, boolean isShowmessage, String buttonConfirmStr,OnSweetClickListener callback,
				String buttonCancelStr,OnSweetClickListener Cancelcallback
			){
		
		if(type!=null){
			changeType(sd, type);
		}
		if(title!=null){
			sd.setTitleText(title);
		}
		// The content text is set and shown only when the message is non-null and isShowmessage is
		// true. Otherwise the current content text and its visibility stay as they are.
		if(message!=null &&isShowmessage){
			sd.setContentText(message);
			sd.showContentText(isShowmessage);
		}
		if(buttonConfirmStr!=null){sd.setConfirmText(buttonConfirmStr);}
		if(callback!=null){sd.setConfirmClickListener(callback);}
		
		// Cancel text and listener follow the same rule: null leaves the current setting.
		if(buttonCancelStr!=null){sd.setCancelText(buttonCancelStr);}
		if(Cancelcallback!=null){sd.setCancelClickListener(Cancelcallback);}
		
		if(!sd.isShowing()){
			sd.show();
		}
		
		
	}
	
	public  static void ShowOrSetSingleButtonSweetDialog(SweetAlertDialog sd,Integer type,
			String title, String message, boolean isShowmessage, String buttonStr,OnSweetClickListener callback){
		
		if(type!=null){
			changeType(sd, type);
		}
		if(title!=null){
			sd.setTitleText(title);
		}
		if(message!=null &&isShowmessage){
			sd.setContentText(message);
			sd.showContentText(isShowmessage);
		}
		if(buttonStr!=null){sd.setConfirmText(buttonStr);}
		if(callback!=null){sd.setConfirmClickListener(callback);}
		
		
		if(!sd.isShowing()){
			sd.show();
		}
		
	
		
	}
	
	public  static void ShowOrSetSingleButtonSweetDialog(SweetAlertDialog sd,
			String title){
		
		// Passes isShowmessage as false, so the dialog's content text is left as it is.
		ShowOrSetSingleButtonSweetDialog(sd, null, title, null, false, null, null);
		
		
	}
	public  static void ShowOrSetSingleButtonSweetDialog(SweetAlertDialog sd,Integer type,
			String title){
		
		ShowOrSetSingleButtonSweetDialog(sd, type, title, null, false, null, null);
		
		
	}
	
	public  static void ShowOrSetSingleButtonSweetDialog(SweetAlertDialog sd,Integer type,
			String title, OnSweetClickListener callback){
		
		ShowOrSetSingleButtonSweetDialog(sd, type, title, null, false, null, callback);
		
		
	}
	
	public  static void ShowOrSetSingleButtonSweetDialog(SweetAlertDialog sd,Integer type,
			String title,  String message){
		// The message forms pass isShowmessage as true, so a non-null message is set and shown.
		ShowOrSetSingleButtonSweetDialog(sd, type, title, message, true, null, null);
	}
	
	public  static void ShowOrSetSingleButtonSweetDialog(SweetAlertDialog sd,Integer type,
			String title,  String message, OnSweetClickListener callback){
		ShowOrSetSingleButtonSweetDialog(sd, type, title, message, true, null, callback);
	}
	
	
	
}
