package com.jh.ssquare.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Measures a TextView collapsed to three lines and at its full height, for expand and collapse.
 */
public class TextViewUtils {

	/**
	 * 测量TextView文本被限制成三行的高度
	 * @param des_tv
	 * @param mContext
	 * @return
	 */
	public static int getShortHeight(TextView des_tv,Context  mContext) {
		// Relies on des_tv having been measured already; a width of 0 gives a meaningless height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(des_tv.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);

		des_tv.measure(widthMeasureSpec, heightMeasureSpec);
		// 测量的高
		TextView textView = new TextView(mContext);
		// The probe uses a fixed bold 16sp style, so the result matches des_tv only if it has the
		// same style.
		textView.setMaxLines(3);
		textView.setLines(3);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		return  textView.getMeasuredHeight();
	}

	/**
	 * 获取TextView没有进行折叠的高
	 * @param des_tv
	 * @return
	 */
	public static int getLongHeight(TextView des_tv) {
		int width = des_tv.getMeasuredWidth();
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// Remeasures with an unconstrained height, so the result is the full height of the text.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		des_tv.measure(widthMeasureSpec, heightMeasureSpec);
		// 测量的高
		return des_tv.getMeasuredHeight();

	}
}
