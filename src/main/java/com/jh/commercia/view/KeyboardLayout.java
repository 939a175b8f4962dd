/*
 * Lets the keyboard-watching root layout be declared from the commercia package, passing each of
 * the three standard view constructors straight to the parent class.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 监听软键盘弹出/收起的根布局（与新闻评论页的相同）
 */
public class KeyboardLayout extends com.jh.news.news.view.KeyboardLayout {

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
