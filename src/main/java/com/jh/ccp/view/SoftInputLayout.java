/*
 * Subclass that only passes the standard view constructors to the contact module's SoftInputLayout
 * and adds no behaviour of its own.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 尺寸变化(软键盘弹出或收起)时回调的布局
 */
public class SoftInputLayout extends com.jh.contact.view.SoftInputLayout {

	public SoftInputLayout(Context context) {
		super(context);
	}

	public SoftInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
