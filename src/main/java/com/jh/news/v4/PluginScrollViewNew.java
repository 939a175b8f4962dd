/*
 * Adds a count-based red dot toggle to PluginScrollView; the three constructors only forward,
 * which covers creation from code and from XML layouts.
 */
package com.jh.news.v4;

import android.content.Context;
import android.util.AttributeSet;

import com.jh.news.news.view.PluginScrollView;

/**
 * 栏目按钮条（二级栏目），按未读数显示/隐藏栏目按钮上的红点。
 */
public class PluginScrollViewNew extends PluginScrollView {

	public PluginScrollViewNew(Context context) {
		super(context);
	}

	public PluginScrollViewNew(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PluginScrollViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 栏目有未读（count &gt; 0）时显示红点，否则隐藏
	 */
	public void hasNew(String partId, int count) {
		// Zero and negative counts both take the reset branch: hasNew(id, 3) shows the dot, while
		// hasNew(id, 0) or hasNew(id, -1) hides it.
		if (count > 0) {
			hasNew(partId);
		} else {
			resetNew(partId);
		}
	}

}
