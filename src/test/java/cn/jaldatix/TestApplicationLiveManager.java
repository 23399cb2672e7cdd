package cn.jaldatix;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device the app runs on under Robolectric (robolectric.properties names it): a mounted SD card with
 * free space, as a phone has, and the stand-in server to talk to; then the app's own ApplicationLiveManager
 * starts as the manifest says.
 */
public class TestApplicationLiveManager extends ApplicationLiveManager {
    @Override
    public void onCreate() {
        AppRun.server();
        AppStaticConfig.TimeButton_timeStore.clear(); // a new process: no SMS countdown left from an earlier test's clock
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        super.onCreate();
    }
}
