/*
 * Static helpers that put images into views through several loaders (UrlImageViewHelper, Universal
 * Image Loader, Fresco, Glide), turn bitmaps into PNG bytes, decode an image file at a reduced
 * size, and save a bitmap as a JPEG file. Most display methods check the url first and show the
 * given default resource when it is null or empty. The Glide method picks a GIF or a static
 * pipeline from the url's extension and passes ready results to the two nested callback
 * interfaces. The only shared state is SDPATH, the folder that saveBitmap writes to.
 */
package cn.jaldatix.basic.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.OtherTools;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.utils.others.FileTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Title: 多媒体工具类
 * @Description: 用于便捷绘图类，图片视频等显示容器操作
 * 
 */
public class MediaTools extends ApplicationLiveManager {

	/**
	 * Computed once when the class loads; saveBitmap writes here, and because the field is public
	 * and not final, reassigning it redirects later saves.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()+"/tempMicroPet";

	/**
	 * @Title:
	 * @Description:无图片地址时为按钮设置默认左侧图片
	 * @param cb
	 * @param url
	 * @param defaultRES
	 * @param callback
	 *            void
	 */
	public static void DisplayImageToLabel(CompoundButton cb, String url, Integer defaultRES, DelegateAction callback) {

		// Acts only when a default resource is given and the url is null or empty; in every other
		// case the method changes nothing.
		if (defaultRES != null && (url == null || "".equals(url))) {
			Drawable drawable = CurrApplication.getResources().getDrawable(defaultRES);
			// setCompoundDrawables draws nothing for a drawable with empty bounds, so its bounds
			// are set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 记得加上这一句，很重要的
			cb.setCompoundDrawables(drawable, null, null, null); // 绘制一个图片
			if (callback != null) {
				// The resource must be a bitmap resource, because the drawable is cast to
				// BitmapDrawable here.
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				callback.action(cb, bitmap, url,false);
			}
		}
	}

	/**
	 * @Title:
	 * @Description:网络图片设置
	 * @param iv_img
	 * @param url
	 * @param defaultRES void
	 */
	public static void DisplayURLImageToImageView(ImageView iv_img, String url, int defaultRES) {
		// An empty url shows the default resource at once and never reaches the helper.
		if (OtherTools.isNullOrEmpty(url)) {
			iv_img.setImageResource(defaultRES);
		} else {
			// 缓存时间2天 172800000
			UrlImageViewHelper.setUrlDrawable(iv_img, url, defaultRES, 172800000L, new UrlImageViewCallback() {
				@Override
				public void onLoaded(final ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					// Only fresh network loads are animated, so images served from the cache
					// appear without the pop effect.
					if (!loadedFromCache) {
						// Scales from 70% to 100% around the view's centre; the overshoot
						// interpolator briefly pushes it past full size.
						ScaleAnimation scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						scale.setDuration(400);
						scale.setInterpolator(new OvershootInterpolator());
						imageView.startAnimation(scale);
						// FIT_XY is set only after a network load; images from the cache keep the
						// view's current scale type.
						imageView.setScaleType(ScaleType.FIT_XY);
					}
				}
			});
		}
	}

	/**
	 * @Title:
	 * @Description:网络图片设置
	 * @param iv_img
	 * @param url
	 * @param defaultRES
	 *            void
	 */
	public static void DisplayURLImageToImageViewByIL(ImageView iv_img, String url, int defaultRES) {
		if (OtherTools.isNullOrEmpty(url)) {
			iv_img.setImageResource(defaultRES);
		} else {
			// Uses the shared options in AppStaticConfig.IMLOptions; defaultRES is used only for
			// an empty url.
			ImageLoader.getInstance().displayImage(url, iv_img, AppStaticConfig.IMLOptions);
		}
	}

	/**
	 * 
	 * @Title:
	 * @Description: void
	 * @param iv_img
	 * @param url
	 * @param defaultRES
	 * @param op
	 */
	public static void DisplayURLImageToImageViewByIL(ImageView iv_img, String url, int defaultRES, DisplayImageOptions op) {
		if (OtherTools.isNullOrEmpty(url)) {
			iv_img.setImageResource(defaultRES);
		} else {
			ImageLoader.getInstance().displayImage(url, iv_img, op);
		}
	}

	/**
	 * @Title:DisplayURLImageToImageViewByFresco
	 * @Description: void
	 * @param iv_img
	 * @param url
	 * @param defaultRES
	 */
	public static void DisplayURLImageToImageViewByFresco(SimpleDraweeView iv_img, String url, int defaultRES) {
		// With an empty url the view keeps its current controller and image.
		if (!OtherTools.isNullOrEmpty(url)) {
			Uri u = Uri.parse(url);
			// Auto-play makes animated images such as GIFs start playing as soon as they load.
			DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(u).build();
			iv_img.setController(controller);
		}

	}

	/**
	 * @Title:getBitmapToBytesFromImageView
	 * @Description: 根据ImageView获取图片的二进制byte数据
	 * @param pic
	 * @return byte[]
	 */
	public static byte[] getBitmapToBytesFromImageView(ImageView pic) {
		// The view must currently hold a BitmapDrawable; the bitmap is then encoded as PNG by
		// getBitmapToBytes.
		Bitmap bmp = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		return getBitmapToBytes(bmp);
	}

	/**
	 * @Title:
	 * @Description: 根据Bitmap获取二进制byte数据
	 * @param bmp
	 * @return byte[]
	 */
	public static byte[] getBitmapToBytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bmp.compress(CompressFormat.PNG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();
		return bitmapByte;
	}

	/**
	 * @Title:
	 * @Description: 按照预定义缩放大小设置图片
	 * @param path
	 * @return
	 * @throws IOException
	 *             Bitmap
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		Bitmap bitmap1 = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// In bounds-only mode decodeStream fills outWidth and outHeight without allocating any
		// pixels, so a stream is opened just to read the size.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(in, null, options);

		in.close();

		// Example: a 3000x4000 image gives ceil(4.17)=5 and ceil(3.125)=4, so inSampleSize becomes
		// the larger value, 5.
		int wRatio = (int) Math.ceil(options.outWidth / (float) (720));
		int hRatio = (int) Math.ceil(options.outHeight / (float) (1280));
		// Sampling applies only when both sides exceed the target; a 1000x1000 image gives ratios
		// 2 and 1, so it decodes at full size.
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				options.inSampleSize = wRatio;
			} else {
				options.inSampleSize = hRatio;
			}
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// The second pass decodes real pixels with the chosen sample size from a freshly opened
		// stream.
		options.inJustDecodeBounds = false;
		try {
			bitmap1 = BitmapFactory.decodeStream(in, null, options);
		} catch (Throwable e) {
			e.printStackTrace();
			in.close();
			// 解码失败时按更小的尺寸重新采样
			wRatio = (int) Math.ceil(options.outWidth / (float) (480));
			hRatio = (int) Math.ceil(options.outHeight / (float) (800));
			if (wRatio > 1 && hRatio > 1) {
				if (wRatio > hRatio) {
					options.inSampleSize = wRatio;
				} else {
					options.inSampleSize = hRatio;
				}
			}
			in = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inJustDecodeBounds = false;

			// This retry has no catch of its own, so a second failure leaves the method.
			bitmap1 = BitmapFactory.decodeStream(in, null, options);

		} finally {
			in.close();
		}
		// Null when BitmapFactory cannot decode the file.
		return bitmap1;
	}

	/**
	 * @Title:
	 * @Description: 保存图片为指定格式图片
	 * @param bm
	 * @param picName
	 *            void
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			// A file is written only when InitDirs returns true; otherwise nothing is saved and no
			// error is reported.
			if (FileTools.InitDirs(null, SDPATH)) {
				File f = new File(SDPATH + "/", picName + ".JPEG");
				// Any old file of the same name is deleted first, so the stream writes a fresh
				// file.
				if (f.exists()) {
					f.delete();
				}
				FileOutputStream out = new FileOutputStream(f);
				try {
					// Quality 80 JPEG; the inner finally closes the stream even if compress or
					// flush throws, and IO errors are printed, not rethrown.
					bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
				} finally {
					out.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called on the GIF path after the view target has already put the drawable into the view.
	 */
	public static interface MyGlideDrawableImageViewTarget {
		public void onResourceReady(GlideDrawable drawable, GlideAnimation animation);
	}

	/**
	 * Called on the static path only when Glide hands back a GlideBitmapDrawable.
	 */
	public static interface MyGlideBitmapImageViewTarget {
		public void onResourceReadyGetBitmap(GlideBitmapDrawable bitmap, GlideAnimation animation);
	}

	/**
	 * @Title:DisplayURLImageToImageViewByGlide
	 * @Description: 使用Glide加载网络图片，gif按动图加载
	 * @param context
	 * @param iv_img
	 * @param url
	 * @param defaultRES
	 * @param target
	 * @param targetB
	 */
	public static void DisplayURLImageToImageViewByGlide(Context context, final ImageView iv_img, String url, int defaultRES,
			final MyGlideDrawableImageViewTarget target, final MyGlideBitmapImageViewTarget targetB) {

		ScaleAnimation scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(400);
		scale.setInterpolator(new OvershootInterpolator());

		// The extension is lowercased, so "GIF" and "gif" both choose the animated pipeline.
		boolean isGif = "gif".equals(FileTools.getFileFormat(url).toLowerCase());

		DrawableTypeRequest<String> db= Glide.with(context).load(url);
		if (isGif) {
			// GIFs cache only their source data on disk and skip the memory cache.
			db.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true)
					.fitCenter()
					.placeholder(defaultRES).crossFade().into((Target) new GlideDrawableImageViewTarget(iv_img) {
						@Override
						public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
							// The super call puts the drawable into the view and starts its
							// animation before the caller's callback runs.
							super.onResourceReady(drawable, anim);
							if (target != null) {
								target.onResourceReady(drawable, anim);
							}
						}
					});
		} else {
			// Static images cache both the source and the transformed result on disk, but still
			// skip the memory cache.
			db.diskCacheStrategy(DiskCacheStrategy.ALL)
					.skipMemoryCache(true)
					.fitCenter().placeholder(defaultRES).crossFade().into((Target) new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable drawable, GlideAnimation animation) {
							// Bitmap results are set as a raw bitmap and reported to targetB; any
							// other drawable type is set directly and no callback runs.
							if (drawable instanceof GlideBitmapDrawable) {
								GlideBitmapDrawable bitmap = (GlideBitmapDrawable) drawable;
								iv_img.setImageBitmap(bitmap.getBitmap());
								if (targetB != null) {
									targetB.onResourceReadyGetBitmap(bitmap, animation);
								}
							} else {
								iv_img.setImageDrawable(drawable);
							}
						}

					});
		}
	}

}
