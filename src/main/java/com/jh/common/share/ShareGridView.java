/*
 * GridView that measures tall enough to show every row, not a scrolled window.
 */
package com.jh.common.share;

import android.content.Context;
import android.widget.GridView;

/**
 * 分享面板的GridView，显示全部条目而不自己滚动
 */
public class ShareGridView extends GridView {

	public ShareGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE shifted right by 2
		// is the largest usable size; AT_MOST with it lets GridView report its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
