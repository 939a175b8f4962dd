/*
 * Static factories for view animations that use a linear interpolator and keep their end state
 * (fill after), so a view stays moved or faded once the animation ends. Durations and start
 * offsets are in milliseconds.
 */
package com.jh.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AdvertisetiseAnimationFactory {
	/**
	 * 平移动画
	 * 
	 * @return
	 */
	public static Animation createTranslateAnimation(int duration,
			int startOffSet, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		// This TranslateAnimation constructor takes absolute pixel offsets from the view's own
		// position; for example, fromX 0 and toX 100 slide the view 100 px to the right.
		Animation mTranslateAnimation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		mTranslateAnimation.setDuration(duration);
		mTranslateAnimation.setStartOffset(startOffSet);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setInterpolator(new LinearInterpolator());
		return mTranslateAnimation;
	}

	/**
	 * 透明动画
	 * 
	 * @return
	 */
	public static Animation createAlphaAnimation(int duration,
			int startOffset, float fromAlpha, float toAlpha) {
		// Alpha 0 is fully transparent and 1 is fully opaque, so 1 to 0 fades the view out and it
		// stays hidden afterwards.
		Animation mAlphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		mAlphaAnimation.setDuration(duration);
		mAlphaAnimation.setStartOffset(startOffset);
		mAlphaAnimation.setFillAfter(true);
		mAlphaAnimation.setInterpolator(new LinearInterpolator());
		return mAlphaAnimation;
	}

}
