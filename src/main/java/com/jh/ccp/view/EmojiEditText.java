/*
 * Edit text that shows an emoji button as its right compound drawable, treats touches on that
 * drawable's column as button taps for OnAddEmojiListener, and routes pasted clipboard text
 * through EmojiUtil so it is inserted as spans. Pasting is only allowed when the resulting text
 * stays within maxlen.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jh.ccp.utils.EmojiUtil;
import com.pelmedor.commonlib.R;

public class EmojiEditText extends EditText {

	/**
	 * Default upper limit of 4000 characters; in this class it is only checked on paste.
	 */
	private int maxlen = 4000;
	private Drawable mAddEmojiDrawable;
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

	private void initView() {
		// Index 2 is the right drawable; one set in XML is kept, otherwise the default emoji icon
		// is used.
		mAddEmojiDrawable = getCompoundDrawables()[2];
		if (mAddEmojiDrawable == null) {
			mAddEmojiDrawable = getResources().getDrawable(
					R.drawable.selector_chatting_setmode_biaoqing);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set to the
		// intrinsic size first or the icon would not appear.
		mAddEmojiDrawable.setBounds(0, 0,
				mAddEmojiDrawable.getIntrinsicWidth(),
				mAddEmojiDrawable.getIntrinsicHeight());
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], mAddEmojiDrawable,
				getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAddEmojiDrawable != null && isFocusable()) {
			int action = event.getAction();
			// The hit zone is a vertical strip as wide as the icon, ending at the right padding
			// edge: width 500, right padding 10 and icon width 48 give x from 442 to 490, at any
			// height.
			int x = getWidth() - getPaddingRight();
			int leftX = x - mAddEmojiDrawable.getIntrinsicWidth();
			if (event.getX() >= leftX && event.getX() <= x) {
				if (action == MotionEvent.ACTION_UP) {
					// Without a listener set, a release in the zone does nothing.
					if (addEmojiListener != null) {
						addEmojiListener.onEmojiClick();
					}
				}
				// Every action inside the zone is consumed, so the EditText never sees it and the
				// cursor does not move there.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			Editable editText = this.getText();
			CharSequence temp = clip.getText();
			if (!TextUtils.isEmpty(temp)) {
				// The selection can run backwards, so min and max give the range to replace.
				int start = Math.min(this.getSelectionStart(), this.getSelectionEnd());
				int end = Math.max(this.getSelectionStart(), this.getSelectionEnd());
				// Resulting length is current minus replaced plus pasted: 3990 characters with 10
				// selected and 20 pasted gives 4000, which fits. A paste that would exceed the
				// limit is dropped whole, not cut.
				if ((editText.length() - (end - start) + temp.length()) <= maxlen) {
					SpannableString spannable = EmojiUtil.getInstace()
							.getEmoji(getContext(), temp.toString());
					editText.replace(start, end, spannable);
				}
			}
			// Returns true even when nothing was pasted, so the default paste handling never runs.
			return true;
		} else {
			return super.onTextContextMenuItem(id);
		}
	}

	public void setMaxLength(int maxlen) {
		this.maxlen = maxlen;
	}

	public void setOnAddEmojiListener(OnAddEmojiListener clickListener) {
		this.addEmojiListener = clickListener;
	}

	public interface OnAddEmojiListener {
		public void onEmojiClick();
		public void onEditClick();
	}

}
