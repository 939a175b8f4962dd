/*
 * Plays the tip animation on a view with a linear interpolator, showing the view while it runs and
 * hiding it when stopped. The animation is loaded on first use and then reused, and the last view
 * passed in is remembered so stopAnimation acts on it.
 */
package com.jh.pfc.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.pelmedor.commonlib.R;

public class AnimationUtil {
	private Context context;
	private Animation operatingAnim;
	private View view;

	public  AnimationUtil(Context context){
		this.context = context;
	}
	
	public void startAnimation(View view) {
		this.view = view;
		// Loaded only once, so repeated starts on different views reuse the same Animation object.
		if (operatingAnim == null) {
			initAnimation();
		}
		view.setVisibility(View.VISIBLE);
		view.startAnimation(operatingAnim);
	}

	public void stopAnimation() {
		// Guards against stopAnimation being called before any startAnimation.
		if(view != null){
			view.setVisibility(View.GONE);
			view.clearAnimation();
		}
	}

	private void initAnimation() {
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}
}
