/*
 * Carousel pager that, before normal dispatch, tells its ancestors whether they may intercept the
 * current touch.
 */
package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表顶部的热点轮播图：拖动轮播图时不让外层列表/栏目页抢走手势。
 */
public class TurnViewPager extends ViewPager {

	public TurnViewPager(Context context) {
		super(context);
	}

	public TurnViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			int action = ev.getAction();
			// DOWN and MOVE pass true, which stops parents from stealing a drag; UP, CANCEL and
			// other actions pass false, so parents can intercept again once the finger lifts.
			getParent().requestDisallowInterceptTouchEvent(
					action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
		}
		return super.dispatchTouchEvent(ev);
	}

}
