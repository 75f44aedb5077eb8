/*
 * Passes the three Drawable.Callback calls on to an optional delegate, and calls onLastFrame once
 * when an AnimationDrawable is invalidated while showing its final frame. The frame count and the
 * last frame are captured at construction, and each invalidateDrawable compares the drawable's
 * current frame against that stored frame.
 */
package com.dalriren.helpers;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public abstract class AnimationDrawableCallback implements Drawable.Callback {

	private Drawable.Callback delegate;
	private Drawable lastFrame;
	private boolean lastFrameShown = false;
	private int frameCount;

	public AnimationDrawableCallback(AnimationDrawable animationDrawable,
			Drawable.Callback delegate) {
		frameCount = animationDrawable.getNumberOfFrames();
		lastFrame = animationDrawable.getFrame(frameCount - 1);
		this.delegate = delegate;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		if (delegate != null) {
			delegate.invalidateDrawable(who);
		}

		// The lastFrameShown guard makes onLastFrame fire at most once per instance, even if a
		// looping animation reaches the last frame again.
		if (!lastFrameShown && lastFrame != null
				&& lastFrame.equals(who.getCurrent())) {
			lastFrameShown = true;
			onLastFrame();
		}

	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		if (delegate != null) {
			delegate.scheduleDrawable(who, what, when);
		}		
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		if (delegate != null) {
			delegate.unscheduleDrawable(who, what);
		}			
	}

	public abstract void onLastFrame();

}
