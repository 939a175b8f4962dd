/*
 * Shows a yes/no NewsDialog asking whether to call a number; the left button confirms and the
 * right button only closes.
 */
package com.jh.news.news.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jh.news.news.activity.NewsDialog;
import com.pelmedor.commonlib.R;

/**
 * 正文页中的对话框
 */
public class DialogUtils {

	/**
	 * 询问是否拨打电话，确定后打开拨号界面
	 */
	public static void callDialog(final Context context, final String num) {
		final NewsDialog dialog = new NewsDialog(context, context.getString(R.string.news_call_phone_ask, num), true);
		dialog.setLeftMsg(context.getString(R.string.sure));
		dialog.setRightMsg(context.getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
				// NEW_TASK is required when context is not an Activity; without it startActivity
				// throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		dialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
