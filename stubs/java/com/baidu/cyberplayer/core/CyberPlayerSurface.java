// Stand-in for com.baidu.cyberplayer.core.CyberPlayerSurface (video surface of the Baidu cloud player SDK): a plain
// View that draws nothing. Its SurfaceHolder reports the surface as created while the view is attached and visible
// and as destroyed when it is hidden, detached or recycled, the way a real surface comes and goes, so a player that
// waits for surfaceCreated gets to prepare. No pixels are ever produced.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CyberPlayerSurface extends View {

	private final List<SurfaceHolder.Callback> mCallbacks = new ArrayList<SurfaceHolder.Callback>();
	private boolean mAttached;
	private boolean mCreated;

	private final SurfaceHolder mHolder = new SurfaceHolder() {
		@Override
		public void addCallback(Callback callback) {
			if (!mCallbacks.contains(callback)) {
				mCallbacks.add(callback);
			}
		}

		@Override
		public void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
			CyberPlayerSurface.this.setKeepScreenOn(screenOn);
		}

		@Override
		public Canvas lockCanvas() {
			return null;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return null;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, getWidth(), getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	};

	public CyberPlayerSurface(Context context) {
		super(context);
	}

	public CyberPlayerSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CyberPlayerSurface(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SurfaceHolder getHolder() {
		return mHolder;
	}

	/**
	 * Gives the surface up: it counts as destroyed and forgets its callbacks.
	 */
	public void recycle() {
		setCreated(false);
		mCallbacks.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		setCreated(getVisibility() == VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		setCreated(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView == this) {
			setCreated(mAttached && visibility == VISIBLE);
		}
	}

	private void setCreated(boolean created) {
		// Also reached from View's constructor (before this class's fields exist) with created == false.
		if (created == mCreated) {
			return;
		}
		mCreated = created;
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(mCallbacks)) {
			if (created) {
				callback.surfaceCreated(mHolder);
				callback.surfaceChanged(mHolder, PixelFormat.RGBA_8888, getWidth(), getHeight());
			} else {
				callback.surfaceDestroyed(mHolder);
			}
		}
	}
}
