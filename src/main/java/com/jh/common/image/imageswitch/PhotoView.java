/*
 * ImageView subclass for the photo pages. destroy drops both the drawable and the click listener,
 * so the view holds neither of them afterwards.
 */
package com.jh.common.image.imageswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片浏览页中的一张图片
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 释放显示的图片
	 */
	public void destroy() {
		setImageDrawable(null);
		setOnClickListener(null);
	}
}
