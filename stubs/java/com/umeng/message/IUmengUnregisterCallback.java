// Stand-in for com.umeng.message.IUmengUnregisterCallback (push SDK): told the device token once unregistered.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
