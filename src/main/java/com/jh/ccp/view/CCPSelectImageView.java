/*
 * Subclass of SelectImageView that only passes the two standard view constructors to its parent
 * and adds no behaviour of its own.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jh.ssquare.view.SelectImageView;

/**
 * 选图网格中的图片：高度与宽度相同
 */
public class CCPSelectImageView extends SelectImageView {

	public CCPSelectImageView(Context context) {
		super(context);
	}

	public CCPSelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
