/*
 * Lays out children left to right and wraps when a line is full. onMeasure and onLayout apply the
 * same wrap rule, so the measured height matches where the children end up. GONE children take no
 * space.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下就换行，子视图之间留 viewMargin 的间距。
 */
public class FlowViewGroup extends ViewGroup {

	private int viewMargin = 0;

	public FlowViewGroup(Context context) {
		super(context);
	}

	public FlowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewMargin(int viewMargin) {
		this.viewMargin = viewMargin;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Without a width limit, every child stays on one line.
			maxWidth = Integer.MAX_VALUE;
		}
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x already includes the gap after the previous child. The x > 0 test puts a child
			// wider than the line alone on its own line instead of leaving an empty line first.
			// Example with content width 100 and margin 10: widths 40 and 40 end at x 100, so a
			// third 40 wraps to y = lineHeight + 10.
			if (x > 0 && x + w > contentWidth) {
				x = 0;
				y += lineHeight + viewMargin;
				lineHeight = 0;
			}
			x += w + viewMargin;
			// Subtracting the trailing gap gives the real width of the line.
			usedWidth = Math.max(usedWidth, x - viewMargin);
			lineHeight = Math.max(lineHeight, h);
		}
		// Only an exact width spec is used as given; in every other mode the widest line plus
		// padding is reported.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
				.getSize(widthMeasureSpec) : usedWidth + getPaddingLeft() + getPaddingRight();
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > contentWidth) {
				x = 0;
				y += lineHeight + viewMargin;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
					getPaddingTop() + y + h);
			x += w + viewMargin;
			lineHeight = Math.max(lineHeight, h);
		}
	}

}
