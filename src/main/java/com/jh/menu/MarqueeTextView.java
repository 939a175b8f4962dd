/*
 * A single-line TextView whose overflowing text scrolls endlessly; all three constructors share
 * init, so views built from XML and from code behave the same.
 */
package com.jh.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字过长时跑马灯滚动显示的TextView
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee repeat without end.
		setMarqueeRepeatLimit(-1);
	}

	// 不需要焦点也一直滚动
	@Override
	public boolean isFocused() {
		return true;
	}
}
