/*
 * Drives a single view with the loading_anim animation, which is loaded once in the constructor.
 * startAnimation makes the view visible and runs the animation; stopAnimation clears it and sets
 * the view to GONE.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelmedor.commonlib.R;

/** 加载动画：显示并转动给定的视图，停止时隐藏 */
public class AnimationUtil {
	private View view;
	private Animation animation;

	public AnimationUtil(Context context, View view) {
		this.view = view;
		animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
	}

	public void startAnimation() {
		// A null view makes both methods do nothing.
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		}
	}

	public void stopAnimation() {
		if (view != null) {
			view.clearAnimation();
			view.setVisibility(View.GONE);
		}
	}
}
