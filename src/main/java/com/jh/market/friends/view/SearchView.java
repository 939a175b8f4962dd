/*
 * An EditText used as the friend search box; it adds no behaviour and only passes each
 * constructor's arguments on to EditText.
 */
package com.jh.market.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索好友的输入框
 */
public class SearchView extends EditText {

	public SearchView(Context context) {
		super(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
