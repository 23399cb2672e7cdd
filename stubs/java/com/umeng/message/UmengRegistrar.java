// Stand-in for com.umeng.message.UmengRegistrar (push SDK): the device's push registration. There is no push
// server here, so registering gives the device a random UUID-based token, kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	static final String PREFS = "umeng_push";
	static final String KEY_TOKEN = "device_token";

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 设备标识，未注册时为 "" */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/** 注册并返回设备标识，已注册时返回原标识 */
	static synchronized String register(Context context) {
		String token = getRegistrationId(context);
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
