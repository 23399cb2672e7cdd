/*
 * Base class for carousel pages. Callers set the image URL, description and click listener through
 * chained setters. Subclasses build the page in getView and call bindEventAndShow, which wires the
 * click to OnSliderClickListener. It also loads the image through the Universal Image Loader
 * singleton using AppStaticConfig.IMLOptions.
 */
package cn.jaldatix.basic.ui.widget.listheader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.jaldatix.AppStaticConfig;

/**
 * 轮播中的一页：图片地址、描述和点击监听。getView() 每次都生成新的视图，
 * 因为无限翻页时同一页可能同时出现在多个位置。
 */
public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected Context mContext;
	private String mUrl;
	private String mDescription;
	protected OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public Context getContext() {
		return mContext;
	}

	/** 生成这一页的视图 */
	public abstract View getView();

	/** 绑定点击并加载图片 */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so one set after the view was built still
				// takes effect.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		// Without a URL, the image view is left as it was created.
		if (mUrl != null) {
			ImageLoader.getInstance().displayImage(mUrl, target, AppStaticConfig.IMLOptions);
		}
	}
}
