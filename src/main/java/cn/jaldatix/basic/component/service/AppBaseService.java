/*
 * Base service that returns null from onBind, so clients cannot bind to it and it can only be run
 * as a started service.
 */
package cn.jaldatix.basic.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppBaseService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
