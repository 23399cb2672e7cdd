/*
 * Shows one image from a URL in a zoomable PhotoView and saves it when asked. Loading goes through
 * MediaTools with Glide, and the Glide and UrlImageViewHelper callbacks set the shared isLoaded
 * flag; the bitmap callback also keeps the decoded bitmap. saveImage does nothing until that flag
 * is set. It then works on a background thread: a GIF URL is handed to a download service, and any
 * other image is written from the kept bitmap to a path from Activity_ArticleDet_Images, with the
 * result reported on the UI thread.
 */
package cn.jaldatix.business.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jaldatix.R;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.welcome.Service_DownloadAppPic;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.others.FileTools;

import uk.co.senab.photoview.PhotoView;

public class Fragment_article_imageBrowser extends AppBaseFragment implements
		MediaTools.MyGlideDrawableImageViewTarget,
		MediaTools.MyGlideBitmapImageViewTarget, UrlImageViewCallback

{

	/**
	 * 根布局
	 */
	@ConfigureView(id = R.id.imagebrowser_root)
	RelativeLayout layout;

	/**
	 * 画布
	 */
	PhotoView photoView;

	/**
	 * URL
	 */
	private String url = "";

	/**
	 * 是否载入
	 */
	private boolean isLoaded=false;

	/**
	 * 是否保存
	 */
	private boolean isSaved=false;

	/**
	 * Set only by onResourceReadyGetBitmap. saveImage writes this bitmap for non-GIF images, and
	 * onDestroy hands it back to Glide.
	 */
	Bitmap bitmap;

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	@Override
	public int initViewID()
	{
		return R.layout.fragment_article_imagebrowser;
	}

	/**
	 * 初始化实例
	 * @param url 图片路径
	 */
	public Fragment_article_imageBrowser(String url)
	{
		this.url = url;
		// 系统重建页面（如转屏）时用无参构造，图片地址从参数中取回
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	public Fragment_article_imageBrowser()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// photoView is found only once per instance, so a repeated onActivityCreated keeps the
		// view already loaded instead of starting a second load.
		if(photoView==null)
		{
			// The arguments take priority over the field, so an instance built with the
			// no-argument constructor still gets its URL back; with no arguments the URL stays
			// empty.
			if(getArguments()!=null)
				url = getArguments().getString("url");
			initPhotoView();
		}
	}

	public void initPhotoView()
	{

		photoView =  (PhotoView)layout.findViewById(R.id.photoview);

		// This fragment is passed as both the drawable target and the bitmap target, so whichever
		// Glide callback fires sets isLoaded; img_news_default is shown until then.
		MediaTools.DisplayURLImageToImageViewByGlide(
				this.CurrActivity,
				photoView,
				this.url,
				R.drawable.img_news_default,
				this,
				this);
	}


	/**
	 * 用毕加索显示图片
	 */
	public void initPhotoViewByPicasso()
	{
		photoView = new PhotoView(container.getContext());
		layout.addView(photoView,-1,-1);
	}

	@Override
	public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache)
	{
		// Only images fetched fresh are animated; cache hits appear at once without the 300 ms
		// overshoot scale-in.
		if(!loadedFromCache)
		{
			// The scale goes from 0 to 1 on both axes, with pivots at 0.5 of the view's own size,
			// so the image grows out of its centre.
			ScaleAnimation scale=new ScaleAnimation(0f,1f,0f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

			scale.setDuration(300);
			scale.setInterpolator(new OvershootInterpolator());

			imageView.startAnimation(scale);
		}

		setLoaded(true);
	}

	public Bitmap getBitmap() {

		BitmapDrawable bd=(BitmapDrawable)photoView.getDrawable();

		return bd.getBitmap();
	}


	@Override
	public void onDestroy()
	{
		// Glide.clear hands the bitmap back to Glide, which owns it and may show it again from its
		// memory cache, so it is not recycled here.
		if(bitmap!=null && !bitmap.isRecycled())
		{
			Glide.get(CurrActivity);
			Glide.clear(photoView);
			bitmap=null;

			// Both the drawable and the bitmap are cleared so the view no longer shows the bitmap
			// that was just handed back.
			photoView.setImageDrawable(null);
			photoView.setImageBitmap(null);
		}

		super.onDestroy();
	}

	public void saveImage() {

		// Saving before any load callback has fired would have no image to write, so the user is
		// only told to wait.
		if(!isLoaded())
		{

            ToastWin.show("正在下载请稍后保存");

			return;
		}
		else
		{
			new Thread() {
				// isS and p are fields of the thread object so the UI Runnable posted at the end
				// can read the values run assigned; isS becomes true only if every step before it
				// finished without an exception.
				boolean isS=false;

				String p="";

				public void run() {

					boolean isGif=false;

					try {
						p = Activity_ArticleDet_Images.getPath(getUrl());

						// The format check is case-insensitive, so "GIF" and "gif" both take the
						// service path.
						isGif="gif".equals(FileTools.getFileFormat(url).toLowerCase());

						if(isGif)
						{
							// For a GIF the file is not written here; Service_DownloadAppPic gets
							// the URL, the large-image cache directory and a file name, and does
							// the download itself.
							CurrActivity.runOnUiThread(new TaskUIToast("正在下载，需要一些时间"));

							Intent intent=new Intent(CurrActivity, Service_DownloadAppPic.class);

							intent.putExtra("url", url);
							intent.putExtra("dir", AppCacheManager.getLargeImageBaseDir(AppCacheManager.OP_MODE.WRITE));
							intent.putExtra("filename", Activity_ArticleDet_Images.getFileName(url));

							CurrActivity.startService(intent);
						}
						else if(bitmap!=null)
						{
							FileTools.WriteBitmapToFile(getContext(), bitmap, p);
						}

						isS = true;

					} catch (Exception e) {

						e.printStackTrace();
					}

					// A GIF gets no result toast from this thread, since its save is still running
					// in the service; for other images the top-bar label switches to open on
					// success and back to save on failure.
					if(!isGif)
					{
						CurrActivity.runOnUiThread(new Runnable() {
							public void run() {
								if (isS) {
                                    ToastWin.show("保存成功，路径：" + p);
									CurrActivity.topBar_tv_R.setText("打开");
								} else {
                                    ToastWin.show("保存失败");
									CurrActivity.topBar_tv_R.setText("保存");
								}
							}
						});
					}
				};
			}.start();

		}
	}

	/**
	 * 成功加载完成
     */

	@Override
	public void onResourceReady(GlideDrawable resource,
			GlideAnimation animation)
	{

		// This drawable callback keeps no bitmap, so the non-GIF save writes only a bitmap
		// captured by onResourceReadyGetBitmap.
		setLoaded(true);

	}

	/**
	 * 成功加载完成
	 * @param bitmap
	 * @param glideAnimation
     */
	@Override
	public void onResourceReadyGetBitmap(GlideBitmapDrawable bitmap,
			GlideAnimation glideAnimation)
	{

		this.bitmap = bitmap.getBitmap();

		setLoaded(true);
	}

	/**
	 * Wraps a message in a Runnable so the background save thread can post a toast through
	 * runOnUiThread.
	 */
	class TaskUIToast implements Runnable
	{
		String s="";

		public TaskUIToast(String msg)
		{
			s=msg;
		}

		@Override
		public void run()
		{
            ToastWin.show(s);
		}
	}
}
