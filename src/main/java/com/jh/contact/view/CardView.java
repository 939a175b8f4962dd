/*
 * Shows a contact card inside a chat. setContent reads the message body as JSON for a
 * UserBasicDTO, then puts its user name in the text view and loads its icon into the inflated
 * HeaderView.
 */
package com.jh.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

public class CardView extends FrameLayout {

	private HeaderView mHeader;
	private TextView mName;

	public CardView(Context context) {
		super(context);
		initView(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.cc_card_view_layout, null);
		mHeader = (HeaderView) view.findViewById(R.id.header_view);
		mName = (TextView) view.findViewById(R.id.tv_name);
		addView(view);
	}

	/**
	 * If parsing yields null, the name and header keep whatever they showed before. cc_user_header
	 * is passed as the header's default image for the icon url.
	 */
	public void setContent(ChatMsgEntity entity) {
		String content = entity.getMessage();
		UserBasicDTO info = GsonUtil
				.parseMessage(content, UserBasicDTO.class);
		if (info != null) {
			String name = info.getUserName();
			mName.setText(name);
			mHeader.setImageResource(info.getUserIcon(),
					R.drawable.cc_user_header);
		}
	}
}
