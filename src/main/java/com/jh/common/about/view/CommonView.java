/*
 * Abstract base for one row of the about page: a RelativeLayout holding a title and a
 * trailing-arrow drawable id that subclasses display. Subclasses supply initView and
 * setResourcesContent. setTitles stores the title and calls setResourcesContent at once, so a
 * subclass's views must already exist whenever a title is set.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelmedor.commonlib.R;

/**
 * 关于页面中一行（图标、标题）的基类
 */
public abstract class CommonView extends RelativeLayout {
	/** 右侧图标：行尾的箭头 */
	private int drawIds = R.drawable.news_arrow_right;
	/** 标题 */
	private String titles;

	public CommonView(Context context) {
		super(context);
	}

	public CommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加载行的界面
	 */
	public abstract void initView();

	/**
	 * 把图标、标题显示到界面上
	 */
	public abstract void setResourcesContent();

	public Context getContexts() {
		return getContext();
	}

	public int getDrawIds() {
		return drawIds;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
		setResourcesContent();
	}
}
