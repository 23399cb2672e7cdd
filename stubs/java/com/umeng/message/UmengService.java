// Stand-in for com.umeng.message.UmengService (push SDK): the push service; started with an action, it makes
// sure the device is registered (UmengRegistrar) and stays running. No push server is reached.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class UmengService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String token = UmengRegistrar.register(this);
		Log.i("UmengService", "started, action=" + (intent == null ? null : intent.getAction()) + " device_token=" + token);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
