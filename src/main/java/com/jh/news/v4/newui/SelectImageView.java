/*
 * Subclass of the ssquare SelectImageView that adds no behavior; its three constructors forward
 * for creation from code and from XML layouts.
 */
package com.jh.news.v4.newui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选图网格中的图片：高度与宽度相同，同 com.jh.ssquare.view.SelectImageView。
 */
public class SelectImageView extends com.jh.ssquare.view.SelectImageView {

	public SelectImageView(Context context) {
		super(context);
	}

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
