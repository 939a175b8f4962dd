/*
 * A GridView that measures itself to the full height of all its rows instead of scrolling on its
 * own. Both touch callbacks log each call and then leave the handling to GridView.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class ScrollGridView extends GridView {
	private final Context mcontext;
	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext=context;

	}
	
	public ScrollGridView(Context context) {
		super(context);
		this.mcontext=context;
	}

	// 以最大高度测量，使GridView完整展开
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold the mode;
        // with AT_MOST, the grid can grow tall enough to show every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Logs at error level on every intercept check and touch event.
		Log.e("ScrollGridView.java onInterceptTouchEvent","onTouch");
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.e("ScrollGridView.java onTouchEvent","onTouch");
		return super.onTouchEvent(ev);
	}


	
    
}
