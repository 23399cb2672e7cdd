/*
 * View animation helpers. start loads a tween animation from a resource, forces linear timing,
 * makes the view visible and restarts the animation on it. startAndHold also keeps the final
 * frame, and stop clears the animation. setViewGroupVisibleAni installs a LayoutTransition that
 * flips children about the X axis as they appear and disappear.
 */
package com.allelor.android.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class Function_Ani {

	public static void startAndHold(Context context,View view, int animId){
		// setFillAfter is set on the animation already started, so the view keeps the animation's
		// last frame when it ends.
		start(context,view,animId).setFillAfter(true);
	}
	
	public static Animation start(Context context,View view, int animId) {
		Animation localAnimation = AnimationUtils.loadAnimation(context,animId);
		// Replaces any interpolator set in the resource, so a rotation turns at a constant speed.
		localAnimation.setInterpolator(new LinearInterpolator());
		// Set to visible first, so a hidden view can show the animation.
		view.setVisibility(View.VISIBLE);
		localAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
			
		});
		
		// Clearing first makes a repeated call start over from the beginning.
		view.clearAnimation();
		view.startAnimation(localAnimation);
		
		return localAnimation;
	}

	

	/**
	 * A null view is ignored.
	 */
	public static void stop(View view) {
		if(view!=null){
          view.clearAnimation();
		}
	}
	
	 /**
     * 设置父视图组视图变化动画
     * @param context
     * @param view
     */
    public static void setViewGroupVisibleAni(Context context,ViewGroup view){
    	view.setLayoutTransition(setupCustomAnimations(view));
    }
    
    private static LayoutTransition setupCustomAnimations(
            ViewGroup parentView) {
        LayoutTransition mTransitioner = new LayoutTransition();
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0,1);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0,1);
        PropertyValuesHolder pvhRight =
            PropertyValuesHolder.ofInt("right", 0,1);
        PropertyValuesHolder pvhBottom =
            PropertyValuesHolder.ofInt("bottom", 0,1);
        PropertyValuesHolder pvhScaleX =
                PropertyValuesHolder.ofFloat("scaleX", 1.00f, 0f,1.00f);
        PropertyValuesHolder pvhScaleY =
                PropertyValuesHolder.ofFloat("scaleY", 1.00f, 0f,1.00f);

        // Changing while Appearing
        Animator animIn = ObjectAnimator.ofFloat(null, "rotationX", 90f, 0f)
        		.setDuration(mTransitioner.getDuration(LayoutTransition.APPEARING));
        // Appearing children turn about the X axis from 90° (edge-on) to 0° (flat) over the
        // transition's default appearing duration. LayoutTransition sets each child as the target
        // in place of the null one.
        mTransitioner.setAnimator(LayoutTransition.APPEARING, animIn);
        animIn.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator anim) {
				// Reset to 0 so the child ends flat; onAnimationEnd also runs when the animator is
				// cancelled partway through.
				View view = (View)((ObjectAnimator)anim).getTarget();
				view.setRotationX(0f);
			}
        });

        // Changing while Disappearing
        Animator animOut = ObjectAnimator.ofFloat(null, "rotationX", 0f,90f)
        		.setDuration(mTransitioner.getDuration(LayoutTransition.DISAPPEARING));
        // Disappearing children turn from flat to edge-on before they are removed.
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        
        animOut.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator anim) {
				View view = (View)((ObjectAnimator)anim).getTarget();
				// Resets to 0 so a child shown or re-added later is not left tilted.
				view.setRotationX(0f);
			}
        });        


        return mTransitioner;
    }
}
