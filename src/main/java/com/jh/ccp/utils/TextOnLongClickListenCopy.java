/*
 * Long-press handler that offers to copy a view's text. The view's tag must be a String; on long
 * press a single prebuilt ChooseHeadDialog shows, and its listener puts that string on the
 * clipboard, shows a toast and closes the dialog.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.view.ChooseHeadDialog;
import com.pelmedor.commonlib.R;

public class TextOnLongClickListenCopy implements View.OnLongClickListener{
	private ChooseHeadDialog showCopyDeleteDialog;
	private Context mContext;

	public TextOnLongClickListenCopy(Context context){
		mContext = context;
		// The dialog is built once per listener with copy and delete items. Its second button is
		// hidden, so only the copy action is reachable.
		showCopyDeleteDialog = new ChooseHeadDialog(context);
		showCopyDeleteDialog.setItemContent(R.string.str_copy, R.string.str_delete,
				-1);
		showCopyDeleteDialog.btnTwo.setVisibility(View.GONE);
	}

	@Override
	public boolean onLongClick(View v) {
		final String content = (String) v.getTag();
		// The click listener is replaced on every long press, so the dialog always copies the tag
		// of the view pressed last.
		showCopyDeleteDialog.setCameraOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(content);

				BaseToastV.getInstance(mContext).showToastShort(mContext.getString(R.string.str_copied_to_the_clipboard));
				showCopyDeleteDialog.dismiss();
			}
		});
		showCopyDeleteDialog.show();
		// Returning false reports the long click as not consumed.
		return false;
	}
}
