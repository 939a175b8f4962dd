/*
 * Builds the left and right arrow ImageViews with fixed ids and images, and lets callers attach a
 * click handler to each. The scrolling itself happens in whatever listener the caller supplies.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pelmedor.commonlib.R;

/**
 * 栏目按钮条的左右指示箭头，点击箭头向左/右滚动一个按钮的宽度。
 */
public class ScrollIndicator {

	private ImageView leftArrow;
	private ImageView rightArrow;

	public ScrollIndicator(Context context) {
		leftArrow = new ImageView(context);
		leftArrow.setId(R.id.imgview_arrow_left);
		leftArrow.setImageResource(R.drawable.news_arrow_left);
		rightArrow = new ImageView(context);
		rightArrow.setId(R.id.imgview_arrow_right);
		rightArrow.setImageResource(R.drawable.news_arrow_right);
	}

	public void setLeftArrowClickListener(OnClickListener l) {
		leftArrow.setOnClickListener(l);
	}

	public void setRightArrowClickListener(OnClickListener l) {
		rightArrow.setOnClickListener(l);
	}

}
