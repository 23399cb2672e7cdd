// Stand-in for com.umeng.message.UmengIntentService (push SDK): the service that push messages are handed to
// (extra "body", the message's JSON). It shows the message as a notification; tapping it comes back here with
// ACTION_CLICK, and the app's click handler (PushAgent.setNotificationClickHandler) gets the message.
package com.umeng.message;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengIntentService extends IntentService {

	public static final String ACTION_CLICK = "com.umeng.message.action.NOTIFICATION_CLICK";
	private static final String CHANNEL = "umeng_push";
	private static int nextId = 1;

	public UmengIntentService() {
		super("UmengIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !intent.hasExtra("body"))
			return;
		final String body = intent.getStringExtra("body");
		Log.i("UmengIntentService", "message: " + body);
		final UMessage msg;
		try {
			msg = new UMessage(new JSONObject(body));
		} catch (Exception e) {
			Log.e("UmengIntentService", "bad message: " + body, e);
			return;
		}
		if (ACTION_CLICK.equals(intent.getAction())) {
			// 点击回调在主线程
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					PushAgent.getInstance(getApplicationContext()).getNotificationClickHandler()
							.dealWithCustomAction(getApplicationContext(), msg);
				}
			});
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
		int id = nextId++;
		Intent click = new Intent(this, UmengIntentService.class).setAction(ACTION_CLICK).putExtra("body", body);
		Notification n = new Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getService(this, id, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		nm.notify(id, n);
	}
}
