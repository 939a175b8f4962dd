/*
 * Scroll listener that pauses the shared ImageLoader while a list flings and resumes it once
 * scrolling stops. On idle it clears the scroll flag and calls notifyDataSetChanged, so rows bound
 * during the fling are rebound and their images requested. A touch-drag scroll leaves the flag
 * unchanged, and onScroll does nothing.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * ListView滚动加载图片时使用的滚动监听事件
 */
public class ListViewScrollListener implements AbsListView.OnScrollListener {

    private BaseAdapter adapter;
    
    private Context mContext;

    public ListViewScrollListener(Context context, BaseAdapter adapter) {
        mContext = context;
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                com.jh.common.image.ImageLoader.getInstance(mContext).setScroll(false);
                com.jh.common.image.ImageLoader.getInstance(mContext).setScroll(false);
                // The adapter may be null, in which case only the loader flag is reset.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动状态

                com.jh.common.image.ImageLoader.getInstance(mContext).setScroll(true);
                com.jh.common.image.ImageLoader.getInstance(mContext).setScroll(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动

                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
