/*
 * One search hit: a category type, a title, the matched object and the character range of the
 * matched keyword. setSpanIndex sets that range. Both view methods then color the range in a
 * TextView with the theme's green, but only when both ends are set.
 */
package com.jh.ccp.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jh.ccp.utils.ThemeUtils;
import com.pelmedor.commonlib.R;

import java.io.Serializable;

/**
 * 搜索分类的关键字
 *
 */
public class SearchModel implements Serializable{

	private static final long serialVersionUID = 3739334673103208077L;

	private int type;//1.人员 2.群 3.会话记录 4.通知 5.公众号

	private String title;

	private Object object;//返回的对象

	/**
	 * -1 means unset. Coloring happens only when neither spanStart nor spanEnd is -1. The range
	 * includes spanStart and excludes spanEnd.
	 */
	private int spanStart = -1;

	private int spanEnd = -1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setSpanIndex(int spanStart,int spanEnd){
		this.spanStart = spanStart;
		this.spanEnd = spanEnd;
	}

	/**
	 * Sets the text with a SPANNABLE buffer so getText can be cast to Spannable, then colors the
	 * range. If the range runs past the end of mText, setSpan throws, and the catch only prints
	 * it. The view then shows the text without the highlight.
	 */
	public void setSpanDataToView(TextView tv,String mText,Context mContext){
		if (tv != null) {
			try {
				if (spanStart != -1 && spanEnd != -1) {
					tv.setText(mText, TextView.BufferType.SPANNABLE);
					Spannable spanText = (Spannable) tv.getText();
					int resId = ThemeUtils.getThemeDrawable(R.color.green, mContext);
					spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(resId)), spanStart,
							spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv.setText(spanText);
				} else {
					tv.setText(mText);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Colors the caller's Spannable in place, so the span stays on mText after this returns, and
	 * each further call adds another span.
	 */
	public void setChatSpanDataToView(TextView tv,Spannable mText,Context mContext){
		if (tv != null) {
			try {
				if (spanStart != -1 && spanEnd != -1) {
					int resId = ThemeUtils.getThemeDrawable(R.color.green, mContext);
					mText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(resId)), spanStart,
							spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv.setText(mText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
