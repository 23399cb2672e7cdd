/*
 * Shows toasts built from custom inflated layouts. They use the application context held in
 * SADBaseApplication.CurrApplication, so no Activity is needed, but that field must be set before
 * any call. There are two kinds: a centred short toast with text, and long toasts that pair an
 * image with a message that can wrap onto several lines.
 */
package com.allelor.android.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allelor.R;
import com.allelor.SADBaseApplication;

public class ToastWin {
	private static int dur = 14000;

	public static void show(String msg) {
		Toast toast = new Toast(SADBaseApplication.CurrApplication);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);

		LayoutInflater li = LayoutInflater.from(SADBaseApplication.CurrApplication);
		View vv = li.inflate(R.layout.ui_toast_new, null);
		TextView tv = (TextView) vv.findViewById(R.id.toast_text);
		tv.setText(msg);
		toast.setView(vv);
		// The background goes on the toast's view, so it must come after setView.
		toast.getView().setBackgroundResource(R.drawable.bg_toast_new);
		toast.show();
	}

	/**
	 * The caller gives the layout and the ids of its text and image views. The message may wrap,
	 * the toast lasts long, and the position is the default.
	 */
	public static void customToastSusImgStr(int layout, String msg, int imgRES, int msgID, int imgID) {

		LayoutInflater li = (LayoutInflater) SADBaseApplication.CurrApplication.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View vv = li.inflate(layout, null);
		TextView tv = (TextView) vv.findViewById(msgID);
		tv.setText(msg);
		tv.setSingleLine(false);

		ImageView img = (ImageView) vv.findViewById(imgID);
		img.setImageResource(imgRES);

		Toast t = new Toast(SADBaseApplication.CurrApplication);

		t.setView(vv);
		t.setDuration(Toast.LENGTH_LONG);
		

		t.show();
	}

	/**
	 * Same as the five-argument form, but it uses the built-in ui_toast layout with its toast_msg
	 * and toast_img views.
	 */
	public static void customToastSusImgStr(String msg, int imgRES) {

		LayoutInflater li = (LayoutInflater) SADBaseApplication.CurrApplication.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View vv = li.inflate(R.layout.ui_toast, null);
		TextView tv = (TextView) vv.findViewById(R.id.toast_msg);
		tv.setText(msg);
		tv.setSingleLine(false);

		ImageView img = (ImageView) vv.findViewById(R.id.toast_img);
		img.setImageResource(imgRES);

		Toast t = new Toast(SADBaseApplication.CurrApplication);

		t.setView(vv);
		t.setDuration(Toast.LENGTH_LONG);

		t.show();
	}

}
