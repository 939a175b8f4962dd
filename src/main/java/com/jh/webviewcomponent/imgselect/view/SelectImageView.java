package com.jh.webviewcomponent.imgselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选图网格里的缩略图，高与宽相同
 */
public class SelectImageView extends ImageView {

	public SelectImageView(Context context) {
		super(context);
	}

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
