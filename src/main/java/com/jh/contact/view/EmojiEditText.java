/*
 * Chat input field that turns emoji codes in pasted text into emoji through FaceConversionUtil,
 * remembers its last right compound drawable, and keeps the caret out of CompereColorSpan ranges.
 * Every constructor fetches the clipboard service once, and each paste reads from it.
 */
package com.jh.contact.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jh.contact.domain.CompereColorSpan;
import com.jh.contact.util.FaceConversionUtil;

public class EmojiEditText extends EditText {
	private static final int ID_PASTE = android.R.id.paste;
	private ClipboardManager clip;

	public Drawable getDrawableRight() {
		return drawableRight;
	}

	private Drawable drawableRight;

	public EmojiEditText(Context context) {
		super(context);
		initClipboardManager();
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClipboardManager();
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClipboardManager();
	}

	@SuppressWarnings("deprecation")
	private void initClipboardManager() {
		clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Paste is handled entirely here and reported as consumed, so the platform's own paste never
	 * runs. Other menu ids fall through to the superclass.
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed;
		/**
		 * 粘贴时将剪贴板文本中的表情代码转换为表情后再插入
		 */
		if (id == ID_PASTE) {
			// Min and max normalise a backwards selection: start 7 and end 3 give the range 3 to
			// 7.
			int index = Math.min(getSelectionStart(), getSelectionEnd());
			int end = Math.max(getSelectionStart(), getSelectionEnd());
			Editable editable = getEditableText();
			// A caret before the start or at the end of the text appends; only an inner caret
			// inserts, replacing any selected text.
			if (index < 0 || index >= length()) {
				editable.append(FaceConversionUtil.getInstace()
						.getExpressionString(getContext(),
								clip.getText().toString()));
			} else {
				editable.replace(index, end,
						FaceConversionUtil.getInstace()
								.getExpressionString(getContext(),
										clip.getText().toString()));
			}
			consumed = true;
		} else {
           consumed = super.onTextContextMenuItem(id);
		}
		return consumed;
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// A null right drawable leaves the stored one in place, so getDrawableRight keeps
		// returning the last non-null value.
		if (right != null) {
			drawableRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	protected void finalize() throws Throwable {
		drawableRight = null;
		super.finalize();
	}

	/**
	 * Acts only when exactly one span overlaps the selection. A caret strictly inside it, say at 5
	 * in a span from 3 to 8, jumps to 8, so the span behaves as one unit.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		CompereColorSpan[] compereColorSpans = getText().getSpans(selStart, selEnd,
				CompereColorSpan.class);
		if (compereColorSpans.length == 1) {
			int start = getText().getSpanStart(compereColorSpans[0]);
			int end = getText().getSpanEnd(compereColorSpans[0]);
			if (getSelectionStart() > start && getSelectionStart() < end) {
				setSelection(end);
			}
		}

	}

}
