/*
 * An EditText that shows an emoji button as its right compound drawable and reports taps on it to
 * a listener. Pasted clipboard text is turned into emoji spans through EmojiUtil, within a length
 * limit. The one- and two-argument constructors delegate to the three-argument one, so every
 * instance runs initView and has the icon.
 */
package com.jh.ssquare.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jh.ssquare.common.EmojiUtil;
import com.pelmedor.commonlib.R;

public class EmojiEditText extends EditText {

	/**
	 * 表情按钮
	 */
	private Drawable mAddEmojiDrawable;
	/**
	 * 最大长度
	 */
	private int maxlen = 4000;
	/**
	 * 点击事件接口
	 */
	private OnAddEmojiListener addEmojiListener;

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public EmojiEditText(Context context) {
		this(context, null);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Index 2 is the right drawable, so an icon set in XML is kept and the default selector is
		// used only when none was given.
		mAddEmojiDrawable = getCompoundDrawables()[2];
		if (mAddEmojiDrawable == null) {
			mAddEmojiDrawable = getResources().getDrawable(R.drawable.square_selector_chatting_setmode_biaoqing);
		}
		// setCompoundDrawables draws with the drawable's existing bounds, unlike the
		// WithIntrinsicBounds variant, so the bounds must be set first or the icon would not be
		// drawn at its size.
		mAddEmojiDrawable.setBounds(0, 0, mAddEmojiDrawable.getIntrinsicWidth(), mAddEmojiDrawable.getIntrinsicHeight());
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mAddEmojiDrawable, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAddEmojiDrawable != null && isFocusable()) {
			int action = event.getAction();
			// The hit band runs from the right padding edge back by the icon's width, and the
			// vertical position is not checked. For example, with width 400, paddingRight 10 and a
			// 48px icon, any x from 342 to 390 counts.
			int right = getWidth() - getPaddingRight();
			int left = right - mAddEmojiDrawable.getIntrinsicWidth();
			if (event.getX() <  left || event.getX() > right)
				return super.onTouchEvent(event);
			else if (action == MotionEvent.ACTION_UP) {
				// Without a listener set, a release on the icon does nothing.
				if (addEmojiListener != null) {
					addEmojiListener.onEmojiClick();
				}
			}
			// Every event in the band, including DOWN and MOVE, is consumed, so super never sees
			// icon taps and does not place the cursor for them.
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Only paste is taken over; copy, cut and the other menu items go to the platform.
		if (id == android.R.id.paste) {
			ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			Editable editable = getText();
			CharSequence content = clip.getText();
			if (!TextUtils.isEmpty(content)) {
				int start = Math.min(getSelectionStart(), getSelectionEnd());
				int end = Math.max(getSelectionStart(), getSelectionEnd());
				// The length after pasting is the current length, minus the selected text, plus
				// the clip. For example, 3990 characters with 5 selected and a 20-character clip
				// gives 4005 > 4000, so the whole paste is dropped rather than cut short, and true
				// is still returned.
				if (editable.length() - (end - start) + content.length() <= maxlen) {
					SpannableString spannableString = EmojiUtil.getInstace(getContext()).getEmoji(getContext(), content.toString());

					// Replaces the selected text, or inserts at the cursor when nothing is selected.
					editable.replace(start, end, spannableString);
				}
			}
			return true;
		} else
			return super.onTextContextMenuItem(id);
	}

	/**
	 * In this class the limit applies only to pasting; typed input is not checked against it.
	 */
	public void setMaxLength(int length) {
		maxlen = length;
	}

	public void setOnAddEmojiListener(OnAddEmojiListener l) {
		addEmojiListener = l;
	}

	/**
	 * 暴露给外面的接口
	 */
	public interface OnAddEmojiListener {
		public void onEmojiClick();
		public void onEditClick();
	}
}
