// Stand-in for com.koushikdutta.urlimageviewhelper.UrlImageViewCallback (the project's copy of UrlImageViewHelper):
// told when an image has been set into its ImageView, from the cache or from the network.
package com.koushikdutta.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
	void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
