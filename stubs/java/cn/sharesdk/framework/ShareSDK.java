// Stand-in for cn.sharesdk.framework.ShareSDK (share SDK): no share platforms are reachable here, so
// initialising only notes (in the log) that sharing was set up for the app.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	private static boolean initialised;

	public static synchronized void initSDK(Context context) {
		if (!initialised) {
			initialised = true;
			Log.i("ShareSDK", "initialised for " + context.getPackageName());
		}
	}
}
