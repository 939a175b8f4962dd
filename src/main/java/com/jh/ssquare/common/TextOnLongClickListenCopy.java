/*
 * On a long press, shows a dialog whose one visible button copies the pressed view's tag text to
 * the clipboard. The dialog is built once per listener and reused. Each press installs a new copy
 * handler, so the copied text is always the tag read at that press.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.jh.app.util.BaseToastV;
import com.jh.ssquare.view.ChooseHeadDialog;
import com.pelmedor.commonlib.R;

public class TextOnLongClickListenCopy implements View.OnLongClickListener {
	private Context mContext;
	private ChooseHeadDialog showCopyDeleteDialog;

	public TextOnLongClickListenCopy(Context context) {
		mContext = context;
		showCopyDeleteDialog = new ChooseHeadDialog(context);
		// The second item is hidden straight after setup, so only the copy entry is offered.
		showCopyDeleteDialog.setItemContent(R.string.square_str_copy, R.string.square_str_delete, -1);
		showCopyDeleteDialog.btnTwo.setVisibility(View.GONE);
	}

	@Override
	public boolean onLongClick(View v) {
		// The view's tag must be a String; any other type throws ClassCastException here.
		final String content = (String) v.getTag();
		showCopyDeleteDialog.setCameraOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
				BaseToastV.getInstance(mContext).showToastShort(mContext.getString(R.string.square_str_copied_to_the_clipboard));
				showCopyDeleteDialog.dismiss();
			}
		});
		showCopyDeleteDialog.show();

		// Returning false reports the long click as not consumed.
		return false;
	}
}
