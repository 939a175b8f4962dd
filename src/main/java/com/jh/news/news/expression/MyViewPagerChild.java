/*
 * On each move event, decides whether the enclosing pager may take the gesture. The decision uses
 * the page count and the 1-based current index, both set by the caller.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌套在表情类别 ViewPager 中的表情分页 ViewPager：
 * 中间页自己处理左右滑动；第一页只处理向左滑，最后一页只处理向右滑，其余交给外层翻到相邻类别。
 */
public class MyViewPagerChild extends ViewPager {

	/**
	 * 总页数
	 */
	private int pageNum = 0;
	/**
	 * 当前页，从1开始
	 */
	private int currentIndex = 0;

	private PointF downPoint = new PointF();

	public MyViewPagerChild(Context context) {
		super(context);
	}

	public MyViewPagerChild(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageNum(int num) {
		pageNum = num;
	}

	public void setCurrentIndex(int currentNum) {
		currentIndex = currentNum;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive value means the finger moved right from where it went down.
			int direction = (int) (evt.getX() - downPoint.x);
			boolean self;
			if (pageNum <= 1) {
				// With zero or one page there is nothing to page through, so the parent may always
				// intercept.
				self = false;
			} else if (currentIndex > 1 && currentIndex < pageNum) {
				self = true;
			} else {
				// Example with pageNum 3: on page 1, a 20 px move left stays here and a 20 px move
				// right goes to the outer pager. Moves of 5 px or less also go to the outer pager.
				self = (currentIndex == 1 && direction < -5)
						|| (currentIndex == pageNum && direction > 5);
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(self);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(evt);
	}

}
