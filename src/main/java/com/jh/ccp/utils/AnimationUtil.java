/*
 * Plays the tip animation from resources on one view at a time. startAnimation loads the animation
 * lazily, shows the view and runs it; stopAnimation hides and clears the last view that was passed
 * in.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.pelmedor.commonlib.R;

public class AnimationUtil {

	private Animation operatingAnim;
	private View view;
	private Context context;

	public AnimationUtil(Context content){
		this.context = content;
	}

	public void startAnimation(View view){
		this.view = view;
		// Loaded once and then reused for every later view.
		if (operatingAnim == null) {
			initAnimation();
		}
		view.setVisibility(View.VISIBLE);
		view.startAnimation(operatingAnim);
	}

	public void stopAnimation(){
		// Does nothing if startAnimation was never called.
		if (view != null) {
			view.setVisibility(View.GONE);
			view.clearAnimation();
		}
	}

	private void initAnimation(){
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		// A linear interpolator gives the animation a constant speed and replaces whatever
		// interpolator the resource set.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}
}
