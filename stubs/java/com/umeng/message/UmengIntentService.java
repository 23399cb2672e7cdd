// Stand-in for com.umeng.message.UmengIntentService (push SDK): the service that push messages are handed to;
// here it logs the message body an intent carries (extra "body"), as no push server sends any.
package com.umeng.message;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class UmengIntentService extends IntentService {

	public UmengIntentService() {
		super("UmengIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.hasExtra("body"))
			Log.i("UmengIntentService", "message: " + intent.getStringExtra("body"));
	}
}
