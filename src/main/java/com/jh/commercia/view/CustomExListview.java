/*
 * Lets the commenting list view be declared from the commercia package, passing each of the three
 * standard view constructors straight to the parent class.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在商情页中的评论列表：不自己滚动，高度随全部行展开（与新闻正文页的相同）
 */
public class CustomExListview extends com.jh.news.news.adapter.CustomExListview {

	public CustomExListview(Context context) {
		super(context);
	}

	public CustomExListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomExListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
