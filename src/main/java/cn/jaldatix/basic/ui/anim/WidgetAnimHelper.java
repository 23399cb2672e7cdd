/*
 * Static helpers that build, configure and immediately start Android view animations: entrance
 * slides and fades, a staggered bottom-bar reveal, click feedback, looping background zooms and
 * plain translate or alpha moves. Most methods wrap one or more PropertyValuesHolders in an
 * ObjectAnimator and set an interpolator, a start delay and a duration before starting it. Only
 * NavBackgroundPlaying, FMBackgroundPlaying and setLoginTextAnim return their animator, so callers
 * can stop them later. ViewLoading sets scaleX directly, and Zoom uses a legacy ScaleAnimation.
 * The only shared input is AppStaticConfig's screen width and height.
 */
package cn.jaldatix.basic.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.jaldatix.AppStaticConfig;

import com.allelor.android.window.Function_Ani;
import com.allelor.framework.utils.others.DataConvert;

import java.util.Random;

/**
 * Declares no fields, so calls share no state here; each call creates its own animators.
 */
public class WidgetAnimHelper extends Function_Ani{


	/**
	 * Slides four views up to their resting translationY of 0 with linear timing. Each starts
	 * later than the last: distance at 10 ms, near at 100 ms, tree at 200 ms. Those three end at
	 * 510, 600 and 700 ms.
	 */
	public static void UserCenterMoonGo(Context mContext,boolean isGo,ImageView distance, ImageView near,ImageView moon,ImageView tree){
		// The start offsets come from DataConvert.dip2px applied to 171, 171, 30 and 120, so the
		// far and near layers travel the same distance while the tree moves much less.
		PropertyValuesHolder distance_top = PropertyValuesHolder.ofFloat("translationY",
				DataConvert.dip2px(mContext, 171), 0.0f);
		ObjectAnimator distance_ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(distance, distance_top);
		distance_ObjectAnimator.setInterpolator(new LinearInterpolator());
		distance_ObjectAnimator.setStartDelay(10);
		distance_ObjectAnimator.setDuration(500);
		distance_ObjectAnimator.start();


		PropertyValuesHolder near_top = PropertyValuesHolder.ofFloat("translationY",
				DataConvert.dip2px(mContext, 171), 0.0f);
		ObjectAnimator near_ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(near, near_top);
		near_ObjectAnimator.setInterpolator(new LinearInterpolator());
		near_ObjectAnimator.setStartDelay(100);
		near_ObjectAnimator.setDuration(500);
		near_ObjectAnimator.start();

		PropertyValuesHolder tree_top = PropertyValuesHolder.ofFloat("translationY",
				DataConvert.dip2px(mContext, 30), 0.0f);
		ObjectAnimator tree_ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(tree, tree_top);
		tree_ObjectAnimator.setInterpolator(new LinearInterpolator());
		tree_ObjectAnimator.setStartDelay(200);
		tree_ObjectAnimator.setDuration(500);
		tree_ObjectAnimator.start();

		// The moon rises and fades in together over 3000 ms after a 1200 ms delay. It ends at 4200
		// ms, long after the other three have settled.
		PropertyValuesHolder moon_alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);//0 1
		PropertyValuesHolder moon_top = PropertyValuesHolder.ofFloat("translationY",
				DataConvert.dip2px(mContext, 120), 0.0f);
		ObjectAnimator moon_ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(moon, moon_top,moon_alpha);
		moon_ObjectAnimator.setInterpolator(new LinearInterpolator());
		moon_ObjectAnimator.setStartDelay(1200);
		moon_ObjectAnimator.setDuration(3000);
		moon_ObjectAnimator.start();



	}

	/**
	 * 子项展现动画
	 * @param mView
	 * @param isIn  out
	 */
	public static void singleViewDisplyAnim(@NonNull View mView,boolean isIn){
		// clearAnimation stops a view Animation started with startAnimation, such as the one from
		// Zoom. It does not cancel ObjectAnimators already running on the view.
		mView.clearAnimation();
		float anim_float = DataConvert.dip2px(mView.getContext(), 40);
		
		// With isIn true the view moves from the converted 40 offset up to 0 while alpha goes from
		// 0 to 1. With false it moves from 0 down to the offset and fades from 1 to 0.
		float anim_top_start = isIn?anim_float:0.0f;
		float anim_top_end = isIn?0.0f:anim_float;
		
		float anim_alpha_start = isIn?0.0f:1.0f;
		float anim_alpha_end = isIn?1.0f:0.0f;
		
		
		PropertyValuesHolder top = PropertyValuesHolder.ofFloat("translationY",anim_top_start , anim_top_end);
		
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",anim_alpha_start,anim_alpha_end);
		
		
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, top,alpha);
		mObjectAnimator.setInterpolator(new LinearInterpolator());
		mObjectAnimator.setStartDelay(10);
		mObjectAnimator.setDuration(300);
		mObjectAnimator.start();
	}

	/**
	 * 子项展现动画
	 * @param mView
	 * @param isIn  out
	 */
	public static void AntiSingleViewDisplyAnim(@NonNull View mView,boolean isIn){
		mView.clearAnimation();
		float anim_float = DataConvert.dip2px(mView.getContext(), 40);

		float anim_top_start = isIn?anim_float:0.0f;
		float anim_top_end = isIn?0.0f:anim_float;

		float anim_alpha_start = isIn?0.0f:1.0f;
		float anim_alpha_end = isIn?1.0f:0.0f;


		// The translation keyframes are swapped compared with singleViewDisplyAnim. With isIn true
		// the view fades in while moving from 0 down to the offset. With false it fades out while
		// rising from the offset back to 0.
		PropertyValuesHolder top = PropertyValuesHolder.ofFloat("translationY",anim_top_end ,  anim_top_start);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",anim_alpha_start,anim_alpha_end);


		ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, top,alpha);
		mObjectAnimator.setInterpolator(new LinearInterpolator());
		mObjectAnimator.setStartDelay(10);
		mObjectAnimator.setDuration(300);
		mObjectAnimator.start();
	}

	/**
	 * 底部动画
	 * @param mView
	 * @param isIn
	 */
	public static void webViewBottombarDisplyAnim(@NonNull ViewGroup mView,boolean isIn) {
		
		mView.clearAnimation();
		// Same in/out scheme as singleViewDisplyAnim, but with a larger converted offset of 65.
		float anim_float = DataConvert.dip2px(mView.getContext(), 65);
		
		float anim_top_start = isIn?anim_float:0.0f;
		float anim_top_end = isIn?0.0f:anim_float;
		
		float anim_alpha_start = isIn?0.0f:1.0f;
		float anim_alpha_end = isIn?1.0f:0.0f;
		
		
		PropertyValuesHolder top = PropertyValuesHolder.ofFloat("translationY",anim_top_start , anim_top_end);
		
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",anim_alpha_start,anim_alpha_end);
		
		// Requires child 0 of mView to be a ViewGroup whose child 0 is the home view and whose
		// child 1 is a ViewGroup of items. Any other layout throws ClassCastException or
		// NullPointerException.
		View innerHome_View = ((ViewGroup)mView.getChildAt(0)).getChildAt(0);
		ObjectAnimator mObjectAnimator_Home = ObjectAnimator.ofPropertyValuesHolder(innerHome_View, top,alpha);
		mObjectAnimator_Home.setInterpolator(new LinearInterpolator());
		mObjectAnimator_Home.setStartDelay(10);
		mObjectAnimator_Home.setDuration(300);
		mObjectAnimator_Home.start();
		
		ViewGroup mViewGroup = (ViewGroup)((ViewGroup)mView.getChildAt(0)).getChildAt(1);
		int childCount = mViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mViewGroup.getChildAt(i);
			ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(child, top,alpha);
			mObjectAnimator.setInterpolator(new LinearInterpolator());
			// Items animate one after another after the home view. Item 0 starts at 95 ms, item 1
			// at 180 ms and item 2 at 265 ms, each 85 ms after the previous.
			mObjectAnimator.setStartDelay((i+1)*85+10);
			mObjectAnimator.setDuration(300);
			mObjectAnimator.start();
		}
		
	}

	public static void WeatherImageDisplyAnim(@NonNull View mView) {
		mView.clearAnimation();
		
		// The values are raw pixels, not dip. The three keyframes are spread evenly over 3000 ms,
		// so at 1500 ms the view is at x 0 with alpha 0.8. At the end it rests at x -10 with alpha
		// 1.
		PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationX",-30 ,0.0f,-10);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",0.0f,0.8f,1.0f);
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, y,alpha);
		mObjectAnimator.setInterpolator(new LinearInterpolator());
		mObjectAnimator.setStartDelay(10);
		mObjectAnimator.setDuration(3000);
		mObjectAnimator.start();
		
	}

	
	
	/**
	 * 欢迎界面 图片淡入动画 (欢迎界面专用，其他页面慎用)
	 * @param mView 图片控件
	 */
	public static void wel_pic_anim(@NonNull View mView) {
		if (mView != null) {
			
			mView.clearAnimation();
			
	
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",0.0f,1.0f);
			
			ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView,alpha);
			// OvershootInterpolator drives the 0 to 1 fade past its end value before settling.
			// Over the long 7000 ms duration the fade starts quickly and slows near the end.
			mObjectAnimator.setInterpolator(new OvershootInterpolator());
			mObjectAnimator.setStartDelay(0);
			mObjectAnimator.setDuration(7000);
			mObjectAnimator.start();
			
		}
	}
	
	/**
	 * 控件点击向上浮动消失（点击反馈）
	 * @param mView
	 */
	public static void click_up_anim(@NonNull View mView) {
		
		if (mView != null) {
			
			mView.clearAnimation();
			
			// Moves the view 40 pixels upward while fading it to 0. The view stays invisible and
			// shifted after the animation, so callers must reset alpha and translationY to show it
			// again.
			PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", 0.0f, -40);
			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",1.0f,0.0f);
			
			ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, y,alpha);
			mObjectAnimator.setInterpolator(new OvershootInterpolator());
			mObjectAnimator.setStartDelay(0);
			mObjectAnimator.setDuration(3000);
			mObjectAnimator.start();
			
		}
		
	}
	
	/**
	 * 导航背景图自动放大动画
	 * @param mView
	 * @return
	 */
	public static ObjectAnimator NavBackgroundPlaying(@NonNull View mView) {
		
		ObjectAnimator mObjectAnimator = null;
		
		if (mView != null) {
			
			Random random = new Random();
			float ran = random.nextFloat();
			System.err.println(">>>>>>>动画随机控制："+ran);
			
			// nextFloat lies in [0, 1), so scale lies in [1, 2). For example, ran 0.25 gives a
			// scale peak of 1.25 reached halfway through each 10000 ms cycle. The random value is
			// fixed for the life of this animator.
			float scale = 1+(1f*ran);// scaleX scaleY
			float translationX = AppStaticConfig.screenWidth*ran;
			float translationY = AppStaticConfig.screenHeight*ran;
			
			PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", 0f,translationX,0f, 0f-(translationX), 0f);
			PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", 0f,translationY,0f, 0f-(translationY), 0f);
			PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1f,scale,1f);
			PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1f,scale,1f);
			
			mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView,pvh3,pvh4);
			mObjectAnimator.setInterpolator(new LinearInterpolator());
			mObjectAnimator.setStartDelay(1000);
			mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);// 重复动画
			// Repeats forever after the 1000 ms delay until the returned animator is cancelled.
			// Because the keyframes 1 → scale → 1 are symmetric, REVERSE cycles look the same as
			// forward ones.
			mObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
			mObjectAnimator.setDuration(10000);
			mObjectAnimator.start();// 启动动画
			
		}
		
		// Returns null when mView is null, so callers must null-check before cancelling.
		return mObjectAnimator;
	}
	
	
	public static ObjectAnimator FMBackgroundPlaying(@NonNull View mView) {
		
		ObjectAnimator mObjectAnimator = null;
		
		if (mView != null) {
			
			Random random = new Random();
			float ran = random.nextFloat();
			System.err.println(">>>>>>>动画随机控制："+ran);
			
			// With ran 0.5 the view drifts to 115 px and back, then to -200 and back, while alpha
			// dips to 0.1. Scale stays at 1, since 2 × 0.5 is 1. Below 0.5 the view shrinks
			// mid-way; above 0.5 it grows.
			PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", 0f,230f*ran,0f, -200,0f);
			PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("alpha", 1f,0.2f*ran,1f);
			PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1f,2f*ran,1f);
			PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1f,2f*ran,1f);
			
			mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, pvh1,pvh2,pvh3,pvh4);
			mObjectAnimator.setInterpolator(new OvershootInterpolator());
			mObjectAnimator.setStartDelay(1000);
			// The repeat count is left at its default of 0, so this animator plays once and the
			// repeat mode has no effect.
			mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
			mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
			mObjectAnimator.setDuration(4000);
			mObjectAnimator.start();// 启动动画
			
		}
		return mObjectAnimator;
	}
	
	

	/**
	 * Uses the screen width as the multiplier p in ViewLoading.
	 */
	public static void WebViewPlusLoading(View mView, int x) {
		ViewLoading(mView, x, AppStaticConfig.screenWidth);
	}
	/**
	 * 根据百分比处理 （loading 块块动画）
	 * @param mView
	 * @param x
	 */
	public static void ViewLoading(View mView, int x, int p) {
		
		// The string x + "F" parses as a float literal, so x 50 becomes 50.0. xde is then 0.5, and
		// with p 1080 scaleX is set to 540.
		Float f = Float.parseFloat(x+"F");
		Float xde = f/100;
		
		mView.setScaleX(p*xde);
		
	}
	
	
	/**
	 * 登录界面文字动画
	 * @param mView
	 * @return
	 */
	public static ObjectAnimator setLoginTextAnim(@NonNull View mView) {
		
		ObjectAnimator mObjectAnimator = null;
		
		if (mView != null) {
			
			// Five translation keyframes at 1500 ms steps over 6000 ms: right 200 px, back, left
			// 200 px, back. Alpha dips to 0.2 at the 3000 ms midpoint.
			PropertyValuesHolder pvh1_x = PropertyValuesHolder.ofFloat("translationX", 0f,200,0f,-200, 0f);
			PropertyValuesHolder pvh2_alpha = PropertyValuesHolder.ofFloat("alpha", 1f,0.2f,1.0f);
			
			
			mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, pvh1_x,pvh2_alpha);
			mObjectAnimator.setInterpolator(new LinearInterpolator());
			mObjectAnimator.setStartDelay(0);
			mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);// 重复动画
			// Repeats forever from the start position until the returned animator is cancelled.
			mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
			mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
			
			mObjectAnimator.setDuration(6000);
			mObjectAnimator.start();
			
		}
		
		
		return mObjectAnimator;
	}
	
	
	/**
	 * view 点击效果的 同步缩放、效果
	 * @param mview 目标控件
	 * @param maxMultiple 最大缩放倍数
	 * @param isrec 结束时是否恢复原大小
	 */
	public static void SetViewClickSimpleReboundAnim(@NonNull View mview,Float maxMultiple,boolean isrec) {
		
		
		if (mview != null) {
			
			mview.clearAnimation();
			
			
			
			// With the default 1.3 and isrec true, the scale goes 1 → 1.3 → 1 over 500 ms. With
			// isrec false it goes 1 → 1.3 → 1.3 and stays enlarged. A null maxMultiple throws
			// NullPointerException when unboxed.
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1.0f,maxMultiple,isrec?1.0f:maxMultiple);
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1.0f,maxMultiple,isrec?1.0f:maxMultiple);
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mview,scaleX,scaleY);//水平、竖直方向同步缩放
			animator.setInterpolator(new OvershootInterpolator());
			animator.setStartDelay(0);
			animator.setDuration(500);
			animator.start();
			
			
		}
		
		
	}

	public static void SetViewClickSimpleReboundAnim(@NonNull View mview,Float maxMultiple) {
		SetViewClickSimpleReboundAnim(mview, maxMultiple, true);
	}

	public static void SetViewClickSimpleReboundAnim(@NonNull View mview) {
		// Defaults to a 1.3 peak that returns to normal size.
		SetViewClickSimpleReboundAnim(mview, 1.3f, true);
	}
	
	
	/***
	 * 以自身中心缩放
	 * @param v
	 * @param f_x
	 * @param t_x
	 * @param f_y
	 * @param t_y
	 * @param isHold
	 */
	public static void Zoom(View v,float f_x,float t_x,float f_y,float t_y,boolean isHold){
		
		if (v != null) {
			
			// Pivots at half the view's own width and height, so the view scales about its centre.
			ScaleAnimation animation_out = new ScaleAnimation(f_x, t_x, f_y, t_y,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animation_out.setDuration(200);
			// When isHold is true the final scale stays drawn after the 200 ms run; otherwise the
			// view snaps back. As a view Animation, this changes drawing only, not the view's
			// scaleX or scaleY properties.
			animation_out.setFillAfter(isHold);
			v.startAnimation(animation_out);
		}
		
	}

	public static void Alpha(View mView,float start,float end,long time,long delay,Animator.AnimatorListener listener){
		if (mView != null) {
			// No interpolator is set, so ObjectAnimator's default accelerate-decelerate timing
			// applies. The listener is attached only when non-null.
			ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mView,"alpha",start,end);
			mObjectAnimator.setDuration(time);
			mObjectAnimator.setStartDelay(delay);
			if(listener != null)
				mObjectAnimator.addListener(listener);
			mObjectAnimator.start();
		}
	}

	public static void Alpha(View mView,float start,float end,long time,long delay){
		Alpha( mView, start, end, time, delay, null);
	}

	public static void translate(View mView,float startX,float endX,float startY,float endY,long time,long delay,Animator.AnimatorListener l){
		if (mView != null) {
			PropertyValuesHolder pvh1_x = PropertyValuesHolder.ofFloat("translationX", startX,endX);
			PropertyValuesHolder pvh2_y = PropertyValuesHolder.ofFloat("translationY", startY,endY);
			ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, pvh1_x,pvh2_y);
			// OvershootInterpolator makes the view pass its end position briefly before settling.
			mObjectAnimator.setInterpolator(new OvershootInterpolator());
			mObjectAnimator.setStartDelay(delay);
			mObjectAnimator.setDuration(time);
			if(l != null){
				mObjectAnimator.addListener(l);
			}
			mObjectAnimator.start();
		}
	}

	public static void translateX(View mView,float startX,float endX,long time,long delay){
		// Passes 0 to 0 for Y, so any existing translationY is reset to 0 when the animation
		// starts.
		translate(mView,startX,endX,0,0,time,delay,null);
	}

	public static void translateX(View mView,float startX,float endX,long time,long delay,Animator.AnimatorListener l){
		translate(mView,startX,endX,0,0,time,delay,l);
	}

	public static void translateY(View mView,float startY,float endY,long time,long delay,Animator.AnimatorListener l){
		// Passes 0 to 0 for X, so any existing translationX is reset to 0.
		translate(mView,0,0,startY,endY,time,delay,l);
	}
	public static void translateY(View mView,float startY,float endY,long time,long delay){
		translate(mView,0,0,startY,endY,time,delay,null);
	}
}
