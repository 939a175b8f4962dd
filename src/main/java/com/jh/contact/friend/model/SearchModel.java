/*
 * Wraps one search result of any type together with an optional character range to highlight. Both
 * indices default to -1, which means no highlight. The two view methods put text into a TextView
 * and colour the range red when both indices are set. Any exception, such as a range outside the
 * text, is caught and printed.
 */
package com.jh.contact.friend.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.Serializable;

@SuppressLint("ParserError")
public class SearchModel implements Serializable {

	private static final long serialVersionUID = 3739334673103208077L;
	
	private Object object;
	/**
	 * For example, a span of 0 and 5 on "Zhang San" colours "Zhang". An end index past the text
	 * length makes setSpan throw.
	 */
	private int spanStart = -1;
	private int spanEnd = -1;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setSpanIndex(int sindex, int eindex) {
		this.spanStart = sindex;
		this.spanEnd = eindex;
	}

	public void setSpanDataToView(TextView tv, String content, Context mContext) {
		try {
			if (tv != null) {
				if(spanStart != -1 && spanEnd != -1){
					// Setting the text with BufferType.SPANNABLE makes getText return a Spannable,
					// which is what makes the cast on the next line valid. If setSpan later
					// throws, the plain text set here stays in the view.
					tv.setText(content, TextView.BufferType.SPANNABLE);
					Spannable span = (Spannable) tv.getText();
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_red_light));
					span.setSpan(foregroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					tv.setText(span);
				}else{
					tv.setText(content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike setSpanDataToView, this colours the Spannable passed in by the caller in place and
	 * sets it on the view whether or not a range is set.
	 */
	public void setChatSpanDataToView(TextView tv, Spannable span, Context mContext) {
		try {
			if (tv != null) {
				if(spanStart != -1 && spanEnd != -1){
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(android.R.color.holo_red_light));
					span.setSpan(foregroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv.setText(span);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
