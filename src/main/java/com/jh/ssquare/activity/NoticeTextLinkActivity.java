/*
 * Shows the full text passed in the "content" extra with emoji rendered, and with web links, phone
 * numbers and email addresses made tappable.
 */
package com.jh.ssquare.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.jh.ssquare.common.EmojiUtil;
import com.pelmedor.commonlib.R;

/**
 * 显示动态的全文，其中的链接可以点开；intent的"content"为文字
 */
public class NoticeTextLinkActivity extends SquareBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssquare_activity_text_link);
		TextView tvContent = (TextView) findViewById(R.id.tv_text_link_content);
		String content = getIntent().getStringExtra("content");
		// A missing extra becomes empty text, so the emoji step always gets a non-null string.
		if (content == null) {
			content = "";
		}
		tvContent.setText(EmojiUtil.getInstace(this).getEmoji(this, content));
		Linkify.addLinks(tvContent, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
		// Needed so that taps on the spans added by Linkify actually open them.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
