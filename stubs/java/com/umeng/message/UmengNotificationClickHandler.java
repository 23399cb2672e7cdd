// Stand-in for com.umeng.message.UmengNotificationClickHandler (push SDK): what the app does when the user taps a
// push notification; UmengIntentService calls it on the main thread with the tapped message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** 自定义行为：默认什么也不做，由应用覆盖 */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
