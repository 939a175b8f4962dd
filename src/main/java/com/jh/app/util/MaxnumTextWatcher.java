package com.jh.app.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.pelmedor.commonlib.R;

/**
 * 限制输入的最大字数，超出的部分删掉并提示
 */
public class MaxnumTextWatcher implements TextWatcher {

	private int maxnum;
	private Context context;

	public MaxnumTextWatcher(int maxnum, Context context) {
		this.maxnum = maxnum;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxnum) {
			s.delete(maxnum, s.length());
			BaseToastV.getInstance(context).showToastShort(
					context.getString(R.string.input_max_num, maxnum));
		}
	}
}
