/*
 * Adapts TextWatcher to a one-method listener that receives the text on every change. The before
 * and after hooks stay empty.
 */
package com.pelmedor.gold.util;

import android.text.Editable;
import android.text.TextWatcher;

/** 只关心文字变化后内容的 TextWatcher */
public class NewTextWatcher implements TextWatcher {

	public interface onTextChangedListener {
		public void onTextChanged(CharSequence s);
	}

	private onTextChangedListener listener;

	public NewTextWatcher(onTextChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A null listener is allowed and simply ignored.
		if (listener != null) {
			// s is the whole current text, not just the changed range.
			listener.onTextChanged(s);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
