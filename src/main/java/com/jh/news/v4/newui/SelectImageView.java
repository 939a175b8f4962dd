package com.jh.news.v4.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选图网格中的图片：高度与宽度相同。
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
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
