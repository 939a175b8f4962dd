/*
 * Shows a two-button prompt asking a guest to log in. Cancel only closes it. The confirm button
 * closes it and then calls the callback's gotoLoginTask, if setCallBack was called with a non-null
 * callback.
 */
package com.pelmedor.gold.hey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack;

/**
 * 劝登录的提示框：游客点"去登录"时回调
 */
public class HeyDialog {
	private Context context;
	private IClickHeyDialogCallBack callBack;

	public HeyDialog(Context context) {
		this.context = context;
	}

	public void setCallBack(IClickHeyDialogCallBack callBack) {
		this.callBack = callBack;
	}

	public void showHeyDialog() {
		// A finishing activity has no usable window for a dialog, so the prompt is skipped.
		// Contexts that are not activities go straight through.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("注册账号并登录，立即领取您累积的金币，还有更多金币玩法等您来！");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.gotoLoginTask();
				}
			}
		});
		builder.create().show();
	}
}
