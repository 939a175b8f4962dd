/*
 * An ImageView whose measured height follows its width.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选图网格里的图片：高度跟宽度一样，显示为正方形
 */
public class SelectImageView extends ImageView {

	public SelectImageView(Context context) {
		super(context);
	}

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so a grid column 100 px wide yields a
		// 100×100 view whatever the height spec was.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
