/*
 * Scroll listener for list and grid views that toggles the scroll flag of the shared ImageLoader.
 * A fling sets the flag, and coming to rest clears it and refreshes the adapter so the visible
 * rows are rebound and can load their images.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 描述：listview,gridview手势操作监听器
 *
 */
public class ListViewScrollListener implements AbsListView.OnScrollListener {

    private Context mContext;
    private BaseAdapter adapter;

    public ListViewScrollListener(Context mContext, BaseAdapter adapter) {
        this.mContext = mContext;
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only fling and idle change the flag; touch scrolling falls to default, so the flag keeps
        // its last value while a finger drags.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.getInstance(mContext).setScroll(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // imageview上加载背景图
                ImageLoader.getInstance(mContext).setScroll(false);
                // The adapter may be null; then the flag is still cleared but no refresh is
                // requested.
                if (adapter != null) {
                    adapter.notifyDataSetChanged(); // 更新imageView
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
