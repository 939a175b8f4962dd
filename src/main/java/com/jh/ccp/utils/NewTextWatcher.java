/*
 * Adapts TextWatcher to a single-callback interface: only onTextChanged is forwarded, with its
 * arguments unchanged, and the other two callbacks are empty.
 */
package com.jh.ccp.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心文字变化的TextWatcher
 */
public class NewTextWatcher implements TextWatcher {

	public interface onTextChangedListener {
		public void onTextChanged(CharSequence s, int start, int before, int count);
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
		// A null listener is allowed and makes the watcher do nothing.
		if (listener != null) {
			listener.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
