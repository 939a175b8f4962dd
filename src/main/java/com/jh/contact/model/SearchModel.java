/*
 * One search result entry that can be serialized. It carries a type code, a title, a payload
 * object and an optional highlight range. Its two view methods colour that range green when it is
 * set.
 */
package com.jh.contact.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.Serializable;

public class SearchModel implements Serializable {

	private static final long serialVersionUID = 3739334673103208077L;
	private int type;// 1为区域，2为广告，3为客户
	private String title;// 区域名或广告标题或客户名称,带*的添加到搜索总历史记录
	private Object object;//区域及标题时为空，其他时分别为customProfilesDTO和AdvertDTO
	
	/**
	 * A value of -1 in either bound means no highlight, so both bounds must be set through
	 * setSpanIndex. The range covers start up to but not including end.
	 */
	private int spanStart = -1,spanEnd =-1;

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

	public void setSpanIndex(int start, int end) {
		spanStart = start;
		spanEnd = end;
	}

	/**
	 * Uses the title argument, not the field. Setting the text as SPANNABLE allows getText to be
	 * cast to Spannable. For example, "hello" with span 1 to 3 colours "el". Indices out of range
	 * throw from setSpan, and the exception is caught, leaving the plain title that was already
	 * set.
	 */
	public void setSpanDataToView(TextView textView, String title, Context mContext) {
		if (textView != null) {
			try {
				if (spanStart != -1 && spanEnd != -1) {
					textView.setText(title,
							TextView.BufferType.SPANNABLE);
					Spannable builder = (Spannable) textView.getText();

					builder.setSpan(
							new ForegroundColorSpan(Color.GREEN),
							spanStart, spanEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(builder);

				} else {
					textView.setText(title);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks the caller's builder in place, then sets it as the text even when no range is set.
	 */
	public void setChatSpanDataToView(TextView textView,Spannable builder, Context mContext) {
		if (textView != null) {
			try {
				if (spanStart != -1 && spanEnd != -1) {
					builder.setSpan(
							new ForegroundColorSpan(Color.GREEN),
							spanStart, spanEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				textView.setText(builder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
