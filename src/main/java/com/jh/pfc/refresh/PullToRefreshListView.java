/*
 * ListView version of PullToRefreshBase. It decides top and bottom from the first and last visible
 * children. When scroll loading is on and there is more data, it also starts a load whenever the
 * list stops scrolling at its end.
 */
package com.jh.pfc.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView；打开滚动加载时滚到底部自动加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself as the scroll listener so onScrollStateChanged can trigger loads; a
		// listener set later by a caller replaces it.
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// An empty or unset adapter counts as being at both ends, so a pull works on an empty
		// list.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// At the top only when item 0 is visible and its top edge is not scrolled above the list.
		return mRefreshableView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Index of the last child on screen; getChildAt returns null when there are no children,
		// which the check below accepts.
		int last = mRefreshableView.getChildCount() - 1;
		View lastChild = mRefreshableView.getChildAt(last);
		// Compares the child's bottom with the list's bottom edge, both as given by getBottom.
		return mRefreshableView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& (lastChild == null || lastChild.getBottom() <= mRefreshableView.getBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling becomes idle, so one fling to the end starts at most one
		// load; startLoading still skips it if one is running.
		if (isScrollLoadEnabled() && hasMoreData() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
