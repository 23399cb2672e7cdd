/*
 * Draws a circular cover image that turns slowly, with a translucent dark overlay and a white play
 * or pause glyph centred on top. A ValueAnimator sweeps mAngle from 0 to 360 and repeats forever.
 * Each tick invalidates the view, and onDraw rotates only the clipped cover layer. start and stop
 * flip mPlaying, which picks the glyph, and start or resume or pause the animator so the disc
 * keeps its angle between plays.
 */
package cn.jaldatix.business.article.vod.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 音频播放按钮：圆形封面，播放时封面匀速旋转并显示暂停标记，停止时停转并显示播放标记。点击事件由使用者设置。
 */
public class MusicPlayerView extends ImageView {

	/**
	 * Milliseconds per full turn. Under the linear interpolator, 20000 ms for 360 degrees is 18
	 * degrees per second.
	 */
	private static final long ROUND_DURATION = 20000;

	private final Path mClipPath = new Path();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mIconPath = new Path();
	private ValueAnimator mRotateAnimator;
	private float mAngle;
	private boolean mPlaying;

	public MusicPlayerView(Context context) {
		this(context, null);
	}

	public MusicPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MusicPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.CENTER_CROP);
		mMaskPaint.setColor(0x55000000);
		mIconPaint.setColor(0xffffffff);
		mRotateAnimator = ValueAnimator.ofFloat(0f, 360f);
		mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mRotateAnimator.setDuration(ROUND_DURATION);
		mRotateAnimator.setInterpolator(new LinearInterpolator());
		mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
	}

	/**
	 * 加载封面图片
	 */
	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	/**
	 * 开始（继续）旋转，显示为播放中
	 */
	public void start() {
		mPlaying = true;
		// The first call must start the animator, and later calls resume one that stop() paused
		// from the angle it holds. After onDetachedFromWindow cancels it, isStarted is false
		// again, so the next call starts over from 0.
		if (!mRotateAnimator.isStarted()) {
			mRotateAnimator.start();
		} else {
			mRotateAnimator.resume();
		}
		invalidate();
	}

	/**
	 * 停止旋转（停在当前角度），显示为已暂停
	 */
	public void stop() {
		mPlaying = false;
		mRotateAnimator.pause();
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		mRotateAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the shorter side. For example, a 200x120 view gets radius 60 centred
		// at (100, 60), so the circle always fits inside the view.
		float radius = Math.min(cx, cy);
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore scope the clip and the rotation to the cover and the overlay, so the
		// glyph drawn afterwards stays upright and unclipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		// 只有封面随角度旋转，中心标记保持正向
		canvas.rotate(mAngle, cx, cy);
		super.onDraw(canvas);
		canvas.drawCircle(cx, cy, radius, mMaskPaint);
		canvas.restore();

		// 中心标记：播放中画暂停（两竖条），暂停时画播放（三角形）
		float size = radius / 3f;
		if (mPlaying) {
			float barWidth = size / 3f;
			canvas.drawRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + barWidth, cy + size / 2f, mIconPaint);
			canvas.drawRect(cx + size / 2f - barWidth, cy - size / 2f, cx + size / 2f, cy + size / 2f, mIconPaint);
		} else {
			mIconPath.reset();
			mIconPath.moveTo(cx - size / 3f, cy - size / 2f);
			mIconPath.lineTo(cx + size * 2f / 3f, cy);
			mIconPath.lineTo(cx - size / 3f, cy + size / 2f);
			mIconPath.close();
			canvas.drawPath(mIconPath, mIconPaint);
		}
	}
}
