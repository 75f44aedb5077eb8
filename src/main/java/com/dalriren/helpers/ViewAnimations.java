/*
 * Static helpers that start an alpha or scale tween on a view. Each one does nothing for a null
 * view, sets the duration, fillAfter and an optional listener, and then starts the animation. With
 * fillAfter set to true the view keeps the end state; with false it returns to its original look
 * when the animation ends. The plain and bounce scale versions differ only in the interpolator.
 */
package com.dalriren.helpers;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class ViewAnimations {

	/**
	 * from and to are ints, so the usual values are 0 for transparent and 1 for opaque. For
	 * example, animateAlpha(v, 0, 1, 500, true) fades the view in over 500 ms and keeps it
	 * visible.
	 */
	public static void animateAlpha(final View view, int from, int to,
			long durationMilli, boolean fillAfter) {
		
		animateAlphaWithListener(view, from, to, durationMilli, fillAfter, null);
		
	}
		

	public static void animateAlphaWithListener(final View view, int from,
			int to, long durationMilli, boolean fillAfter,
			final Animation.AnimationListener animationListener) {
		
		if(view == null){
			return;
		}
		
		AlphaAnimation alphaAnim = new AlphaAnimation(from,
				to);
		alphaAnim.setDuration(durationMilli);
		alphaAnim.setFillAfter(fillAfter);
		if (animationListener != null) {
			alphaAnim.setAnimationListener(animationListener);
		}

		view.startAnimation(alphaAnim);
	}

	/**
	 * The factors are relative to the view's size, and this ScaleAnimation constructor pivots at
	 * the top-left corner. For example, fromX 0 to toX 1 grows the view rightward from its left
	 * edge.
	 */
	public static void animateScale(final View view, float fromX,
			float toX, float fromY, float toY, long durationMills,
			boolean fillAfter, final Animation.AnimationListener listener) {
		if(view == null){
			return;
		}
		
		Animation scaleAnimatin = new ScaleAnimation(fromX, toX, fromY, toY);
		scaleAnimatin.setDuration(durationMills);
		scaleAnimatin.setFillAfter(fillAfter);
		if (listener != null) {
			scaleAnimatin.setAnimationListener(listener);
		}

		view.startAnimation(scaleAnimatin);

	}

	public static void animateScaleBounce(final View view, float fromX,
			float toX, float fromY, float toY, long durationMills,
			boolean fillAfter, final Animation.AnimationListener listener) {
		if(view == null){
			return;
		}
		
		Animation scaleAnimatin = new ScaleAnimation(fromX, toX, fromY, toY);
		// The bounce interpolator makes the scale reach its end value, rebound and settle, all
		// within the same duration.
		Interpolator bounceInterpolator = new BounceInterpolator();
		scaleAnimatin.setInterpolator(bounceInterpolator);
		scaleAnimatin.setDuration(durationMills);
		scaleAnimatin.setFillAfter(fillAfter);
		if (listener != null) {
			scaleAnimatin.setAnimationListener(listener);
		}

		view.startAnimation(scaleAnimatin);
	}
}
