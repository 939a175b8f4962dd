package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 图片瀑布流列表的基类：带自己的滚动监听接口和列表项布局参数。
 */
public class PLA_AbsListView extends ListView {

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动监听，滚动事件以本列表为来源转给 l
	 */
	public void setOnScrollListener(final OnScrollListener l) {
		super.setOnScrollListener(l == null ? null : new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				l.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				l.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	public interface OnScrollListener {
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	/**
	 * 列表项的布局参数（宽、高）
	 */
	public static class LayoutParams extends AbsListView.LayoutParams {

		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

}
