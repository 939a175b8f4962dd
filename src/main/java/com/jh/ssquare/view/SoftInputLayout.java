/*
 * A RelativeLayout that passes every size change, with the new and old width and height, to one
 * registered OnResizeListener after the normal handling.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：软键盘弹出或收起使布局大小改变时通知监听者
 */
public class SoftInputLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener onResizeListener;

	public SoftInputLayout(Context context) {
		super(context);
	}

	public SoftInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftInputLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No listener may be set. A later setOnResizeListener replaces any earlier one, and
		// passing null stops the forwarding.
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
