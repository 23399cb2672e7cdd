// Stand-in for com.koushikdutta.urlimageviewhelper.UrlImageViewHelper (the project's copy of that library): sets an
// image URL into an ImageView. The default resource shows at once; the image comes from memory, from the file cache
// in cacheDir while younger than the given cache duration, or else is downloaded over HTTP on a background thread,
// and is set on the main thread unless the view has been given another URL meanwhile.
package com.koushikdutta.urlimageviewhelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UrlImageViewHelper {

	/** 文件缓存目录，为 null 时用应用的缓存目录 */
	public static String cacheDir;

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最近一次要显示的 url（只在主线程访问） */
	private static final Map<ImageView, String> pendingViews = new WeakHashMap<ImageView, String>();

	public static void setUrlDrawable(final ImageView imageView, final String url, int defaultResource,
			final long cacheDurationMs, final UrlImageViewCallback callback) {
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			pendingViews.remove(imageView);
			imageView.setImageBitmap(cached);
			if (callback != null)
				callback.onLoaded(imageView, cached, url, true);
			return;
		}
		pendingViews.put(imageView, url);
		if (defaultResource != 0)
			imageView.setImageResource(defaultResource);
		final File dir = cacheDir != null ? new File(cacheDir) : imageView.getContext().getCacheDir();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean fromCache = false;
				try {
					File file = new File(dir, md5(url));
					fromCache = file.exists() && System.currentTimeMillis() - file.lastModified() < cacheDurationMs;
					if (!fromCache)
						download(url, file);
					bitmap = BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				final boolean loadedFromCache = fromCache;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null)
							memoryCache.put(url, loaded);
						if (!url.equals(pendingViews.get(imageView)))
							return; // 视图已被复用去显示别的图片
						pendingViews.remove(imageView);
						if (loaded != null) {
							imageView.setImageBitmap(loaded);
							if (callback != null)
								callback.onLoaded(imageView, loaded, url, loadedFromCache);
						}
					}
				});
			}
		});
	}

	private static void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile()); // 同一 url 可能同时在下载
		// Only HTTP and HTTPS are fetched here. A file:, content: or other URL fails this cast,
		// the run's catch prints the error, and the view keeps its default image.
		// UrlImageViewHelper loads such URLs through its other downloaders.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file))
				throw new java.io.IOException("cannot write " + file);
		} finally {
			conn.disconnect();
			tmp.delete(); // 下载失败时不留下临时文件（成功时它已改名）
		}
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
