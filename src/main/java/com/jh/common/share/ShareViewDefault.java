/*
 * ShareView variant that fixes its defaults: whatever type is passed to addView, type 0 is added,
 * and setShowMyApp always passes false to the parent.
 */
package com.jh.common.share;

import android.content.Context;
import android.util.AttributeSet;

public class ShareViewDefault extends ShareView {

	public ShareViewDefault(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareViewDefault(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareViewDefault(Context context) {
		super(context);
	}

	@Override
	public void addView(int type) {
		super.addView(0);// 添加默认的
	}

	@Override
	public void setShowMyApp(boolean isShowMyApp) {
		// 默认不显示自己的应用
		super.setShowMyApp(false);
	}

}
