/*
 * Adds nothing of its own: each constructor passes straight to the menu library's HomeButtonView,
 * so code in the template package can refer to the button here.
 */
package com.jh.template.menu.rebuild;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 模板菜单按钮，与菜单库的按钮相同：图标、名称、小红点和未读数
 */
public class HomeButtonView extends com.jh.menu.rebuild.HomeButtonView {

	public HomeButtonView(Context context) {
		super(context);
	}

	public HomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
