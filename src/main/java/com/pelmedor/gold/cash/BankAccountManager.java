/*
 * Process-wide singleton offering input helpers for bank account numbers. Its one helper attaches
 * a TextWatcher that regroups the digits after every edit and then passes each event on to an
 * optional caller watcher.
 */
package com.pelmedor.gold.cash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行账号输入相关
 */
public class BankAccountManager {
	private static BankAccountManager manager;

	private BankAccountManager() {
	}

	/**
	 * Synchronized, so concurrent first calls still produce one instance.
	 */
	public static synchronized BankAccountManager getInstance() {
		if (manager == null) {
			manager = new BankAccountManager();
		}
		return manager;
	}

	/**
	 * 输入时从左到右每 count 位插入一个分隔符，如 "622200001111" 显示为 "6222 0000 1111"
	 * @param editText 账号输入框
	 * @param separator 分隔符
	 * @param count 每组位数
	 * @param watcher 格式化之后再通知的监听，可为 null
	 */
	public void setNumberAddSpaceL2R(final EditText editText, final char separator, final int count, final TextWatcher watcher) {
		editText.addTextChangedListener(new TextWatcher() {
			// setText below fires afterTextChanged again; this flag makes that nested call return
			// at once instead of reformatting forever.
			private boolean formatting = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int c, int after) {
				if (watcher != null) {
					watcher.beforeTextChanged(s, start, c, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int c) {
				if (watcher != null) {
					watcher.onTextChanged(s, start, before, c);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				// Existing separators are stripped first, then re-inserted every count characters.
				// With count 4, "62220" becomes "6222 0", and deleting a middle digit regroups the
				// rest. count must be positive, because zero makes the modulo throw
				// ArithmeticException.
				String raw = s.toString().replace(String.valueOf(separator), "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < raw.length(); i++) {
					if (i > 0 && i % count == 0) {
						sb.append(separator);
					}
					sb.append(raw.charAt(i));
				}
				String formatted = sb.toString();
				// Text is rewritten only when the grouping changed, which avoids needless setText
				// calls and cursor jumps.
				if (!formatted.equals(s.toString())) {
					formatting = true;
					editText.setText(formatted);
					// The caret always moves to the end, even when the edit was made in the
					// middle.
					editText.setSelection(formatted.length());
					formatting = false;
				}
				if (watcher != null) {
					// The caller's watcher receives the field's current text, which is the
					// formatted version, not the raw edit.
					watcher.afterTextChanged(editText.getText());
				}
			}
		});
	}
}
