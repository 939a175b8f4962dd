/*
 * A LinearLayout whose height is measured against an AT_MOST bound of Integer.MAX_VALUE >> 2 in
 * place of the parent's height spec, so it reports the full height its children need; width
 * follows the given spec.
 */
package com.jh.market.contact.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExLinearlayout extends LinearLayout {

	public ExLinearlayout(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public ExLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        // 让布局按内容完整展开自己的高度 
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
                MeasureSpec.AT_MOST); 
        // Shifting right by two keeps the size inside the bits MeasureSpec reserves for size,
        // because the top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec); 
    } 
}
