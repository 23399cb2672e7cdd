/*
 * Base receiver whose onReceive does nothing, so any handling must come from a subclass override.
 */
package cn.jaldatix.basic.component.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AppBaseBrocastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
}
