// Stand-in for com.umeng.message.PushAgent (push SDK): switches push on, registers the device (UmengRegistrar
// gives it a local token) and keeps the aliases bound to it, all in SharedPreferences; no push server is reached.
// It also holds the app's handler for tapped notifications (UmengIntentService calls it).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.proguard.k;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_ALIASES = "aliases";
	private static PushAgent instance;

	private final Context context;
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/** 每个应用（Application）一个 */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new PushAgent(context);
		return instance;
	}

	public boolean isEnabled() {
		return UmengRegistrar.prefs(context).getBoolean(KEY_ENABLED, false);
	}

	public boolean isRegistered() {
		return UmengRegistrar.isRegistered(context);
	}

	/** 开启推送并注册设备，注册完成后回调 */
	public void enable(IUmengRegisterCallback callback) {
		UmengRegistrar.prefs(context).edit().putBoolean(KEY_ENABLED, true).commit();
		String token = UmengRegistrar.register(context);
		Log.i(TAG, "registered, device_token=" + token);
		if (callback != null)
			callback.onRegistered(token);
	}

	public void onAppStart() {
		Log.i(TAG, "app start, enabled=" + isEnabled() + " device_token=" + UmengRegistrar.getRegistrationId(context));
	}

	/** 绑定别名：同一类型只保留一个别名 */
	public boolean addExclusiveAlias(String alias, String type) throws k.e, JSONException {
		if (!isRegistered())
			throw new k.e("device not registered");
		JSONObject aliases = new JSONObject(UmengRegistrar.prefs(context).getString(KEY_ALIASES, "{}"));
		aliases.put(type, alias);
		UmengRegistrar.prefs(context).edit().putString(KEY_ALIASES, aliases.toString()).commit();
		Log.i(TAG, "alias bound: " + type + "=" + alias);
		return true;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
