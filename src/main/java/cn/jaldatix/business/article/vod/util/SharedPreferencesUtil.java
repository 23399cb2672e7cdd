/*
 * Opens the module's private preferences file once per instance; the only operation it offers is
 * wiping that file.
 */
package cn.jaldatix.business.article.vod.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 视频模块的本地存储（SharedPreferences 文件 "vod"）。
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "vod";

    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 清空全部数据
     */
    public void clear() {
        // commit writes synchronously on the calling thread; its boolean result is ignored here.
        mSharedPreferences.edit().clear().commit();
    }
}
