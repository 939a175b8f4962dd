/*
 * Chat bubble for a link message: the message content is parsed as JSON into a link object, which
 * fills a title line and a row holding an optional thumbnail and a summary of up to three lines. A
 * click on the whole view opens ShareLinkActivity with that link.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.ccp.activity.ShareLinkActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.utils.ImageLoader;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;

/**
 * 聊天中的链接消息：标题、图片和摘要，点击打开网页
 */
public class LinkView extends LinearLayout implements View.OnClickListener {
	private TextView mTitle;
	private ImageView mImage;
	private TextView mContent;
	private NoticeLinkTypeDTO mLink;

	public LinkView(Context context) {
		this(context, null);
	}

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(context, 8);
		setPadding(padding, padding, padding, padding);
		mTitle = new TextView(context);
		mTitle.setSingleLine(true);
		addView(mTitle);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.HORIZONTAL);
		int size = DensityUtil.dip2px(context, 48);
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		body.addView(mImage, new LayoutParams(size, size));
		mContent = new TextView(context);
		mContent.setMaxLines(3);
		mContent.setPadding(padding, 0, 0, 0);
		body.addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(body);
		setOnClickListener(this);
	}

	/**
	 * @param entity 内容为链接(NoticeLinkTypeDTO)的JSON
	 * @param isScroll 列表滑动中时不加载网络图片
	 */
	public void setContent(ChatEntity entity, boolean isScroll) {
		// If parsing gives null, an empty link object is used, so the view shows blanks and a
		// click still opens the link screen.
		mLink = GsonUtil.fromJson(entity.getContent(), NoticeLinkTypeDTO.class);
		if (mLink == null) {
			mLink = new NoticeLinkTypeDTO();
		}
		// The title falls back to the URL when it is empty.
		mTitle.setText(TextUtils.isEmpty(mLink.getTitle()) ? mLink.getUrl() : mLink.getTitle());
		// The summary prefers webContent, then content, then the URL.
		String text = TextUtils.isEmpty(mLink.getWebContent()) ? mLink.getContent() : mLink.getWebContent();
		mContent.setText(TextUtils.isEmpty(text) ? mLink.getUrl() : text);
		if (TextUtils.isEmpty(mLink.getFirstPicUrl())) {
			mImage.setVisibility(View.GONE);
		} else {
			mImage.setVisibility(View.VISIBLE);
			// The scroll flag is set on the shared loader right before the request, so this
			// display uses the caller's current scroll state.
			ImageLoader.getInstance(getContext()).setScroll(isScroll);
			ImageLoader.getInstance(getContext()).DisplayImage(mLink.getFirstPicUrl(), mImage);
		}
	}

	@Override
	public void onClick(View v) {
		// mLink stays null only until setContent has been called.
		if (mLink == null) {
			return;
		}
		Intent intent = new Intent(getContext(), ShareLinkActivity.class);
		Bundle bundle = new Bundle();
		// The receiving screen reads the link under the "noticeLink" key.
		bundle.putSerializable("noticeLink", mLink);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}
}
