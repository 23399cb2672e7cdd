/*
 * Callback that receives the bitmap loaded for a URL into a CompoundButton, with a flag saying
 * whether it came from cache.
 */
package com.koushikdutta.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.CompoundButton;

/**
 * 加载完成回调，包括从缓存加载和从网络加载
 */
public interface UrlImageViewCallback2
{
	public void onLoaded2(CompoundButton imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
