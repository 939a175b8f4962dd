package com.jh.ccp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jh.ssquare.activity.TopicDetailsActivity;
import com.pelmedor.commonlib.R;

/**
 * Span over a keyword inside text; a click opens the topic details screen for the keyword.
 */
public class KeywordClickablieSpan extends ClickableSpan {

	private String keyword;
	private Context context;


	public KeywordClickablieSpan(String text_span,Context context) {
		super();
		this.keyword = text_span;
		this.context = context;
	}


	@Override
	public void onClick(View widget) {
		// The keyword is a "#topic#", and the topic details screen takes it as its "keyword" extra.
		Intent intent = new Intent(context, TopicDetailsActivity.class);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Colours the keyword with the notice_delete colour and no underline, so it looks unlike a
		// default link.
		ds.setColor(context.getResources().getColor(R.color.notice_delete));
		ds.setUnderlineText(false);
	}

}
