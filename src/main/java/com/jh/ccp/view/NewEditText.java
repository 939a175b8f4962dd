/*
 * Intercepts the paste menu action, runs the clipboard text through EmojiUtil and inserts the
 * resulting spannable at the cursor. All other context-menu actions go to EditText unchanged.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jh.ccp.utils.EmojiUtil;

/**
 * 粘贴时将剪贴板文本转换为表情后插入光标处，总长度不超过4000
 */
public class NewEditText extends EditText {
	public NewEditText(Context context) {
		super(context);
	}

	public NewEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public NewEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean b = true;
		if (id == android.R.id.paste)
		{
			ClipboardManager clip = (ClipboardManager) getContext().getSystemService(
					Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
			Editable editable = getText();
			CharSequence seq = clip.getText();
			// The paste is dropped when the clipboard is empty or when it would push the text past
			// 4000 characters, e.g. 3990 existing plus 20 pasted. The method still returns true,
			// so the paste counts as handled.
			if(!TextUtils.isEmpty(seq)&&editable.length() + seq.length()<=4000)
			{
			SpannableString spannableString = EmojiUtil.getInstace().getEmoji(
					getContext(), seq.toString());
			int start = this.getSelectionStart();
			editable.insert(start, spannableString);
			}
		}
		else{
			b = super.onTextContextMenuItem(id);
		}
		return b;
	}
}
