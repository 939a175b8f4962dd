/*
 * Builds an input bar by inflating a layout with an emoji-capable text field, a send button and an
 * emoji panel, and listens to all of them. Tapping the field or an edit event hides the panel. An
 * emoji event hides the soft keyboard before handing the panel its toggle. Send passes the field
 * text to OnSendListener, which must be set before the first tap, and onBack lets the host close
 * an open panel first.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jh.ssquare.common.EmojiUtil;
import com.jh.ssquare.common.SquareUtils;
import com.pelmedor.commonlib.R;

public class ShareEditView extends FrameLayout implements
		EmojiEditText.OnAddEmojiListener, View.OnClickListener,
		View.OnLongClickListener {

	private EmojiEditText mEmojiEt;
	private Button mSend;
	private EmojiLayout mEmojiLayout;
	private OnSendListener sendListener;
	private Context con;
	private View view;

	public ShareEditView(Context context) {
		super(context);
		initView(context);
	}

	public ShareEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ShareEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.con = context;
		view = View.inflate(context, R.layout.ssquare_share_editview_layout, null);
		mEmojiLayout = (EmojiLayout) view.findViewById(R.id.emoji_layout);
		mEmojiEt = (EmojiEditText) view.findViewById(R.id.et_content);
		mSend = (Button) view.findViewById(R.id.btn_send);
		// The panel and the field share the same 140 limit.
		mEmojiLayout.setMaxLength(140);
		mEmojiEt.setMaxLength(140);
		mEmojiEt.setOnAddEmojiListener(this);
		mEmojiEt.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mEmojiEt.setOnLongClickListener(this);
		addView(view);
	}

	public void setOnSendListener(OnSendListener sendListener) {
		this.sendListener = sendListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_send == id) {
			String content = mEmojiEt.getText().toString();
			// The text is sent untrimmed, whereas getText() trims it.
			sendListener.onSend(content);
		} else if (id == R.id.et_content) {
			mEmojiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Hides the panel only when the field has text; returning false leaves the long press
		// unconsumed, so the field's default handling still runs.
		if (!TextUtils.isEmpty(mEmojiEt.getText()))
			mEmojiLayout.setVisibility(View.GONE);
		return false;
	}

	public interface OnSendListener {
		public void onSend(String content);
	}

	@Override
	public void onEmojiClick() {
		// 隐藏软件盘
		SquareUtils.hideSoftInputMethod(con);
		mEmojiLayout.changeVisible(mEmojiEt);
	}

	@Override
	public void onEditClick() {
		mEmojiLayout.setVisibility(View.GONE);
	}

	public boolean onBack() {
		int faceVisible = mEmojiLayout.getVisibility();
		// Returns true only when a visible panel was just closed, so the caller can consume Back;
		// a GONE or INVISIBLE panel gives false.
		if (faceVisible == View.VISIBLE) {
			mEmojiLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	// 设置编辑框的内容
	public void setText(String text) {
		SpannableString spannableText = EmojiUtil.getInstace(getContext())
				.getEmoji(getContext(), text);
		mEmojiEt.setText(spannableText);
	}

	// 设置提示文本
	public void setHint(String text) {
		mEmojiEt.setHint(text);
	}

	// 设置光标所在位置
	public void setSelection(int length) {
		mEmojiEt.setSelection(length);
	}

	// 获得焦点
	public void editTextRequestFocus() {
		mEmojiEt.requestFocus();
	}

	// 获得编辑框的内容
	public String getText() {
		String str = "";
		// Trimmed, so a field holding only spaces gives an empty string.
		str = mEmojiEt.getText().toString().trim();
		return str;
	}
	
	// 设置是否可点击
	public void setEnabledClick(boolean flag) {
		mEmojiEt.setFocusable(flag);
		// Disabling also blocks focusing the field by touch, not just clicks on it.
		mEmojiEt.setFocusableInTouchMode(flag);
		mEmojiEt.setClickable(flag);
		mSend.setFocusable(flag);
		mSend.setClickable(flag);
	}
}
