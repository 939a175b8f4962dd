/*
 * Builds and posts a custom-layout notification announcing that a newer version of the app is
 * available. Both entry points fill the same layout with the app icon, app label, a description
 * and the current time, then attach a broadcast Intent from UpdateReceiver.getUpdateIntent so that
 * tapping the notification is handled by UpdateReceiver. notifyUpdate takes an UpdateMessage and
 * lets the caller choose the request code and notification id. notifyUpdateMessage takes an
 * UpdateReponse and uses UPDATE_CODE for both. A single eagerly created instance is shared through
 * getInstance.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.jh.common.bean.UpdateReponse;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UpdateNotify.java 是发现新版本时显示通知的类
 * 
 */
public class UpdateNotify {
	private static UpdateNotify notify = new UpdateNotify();
	/**
	 * Used as both the PendingIntent request code and the notification id in notifyUpdateMessage,
	 * so those notifications always share one id.
	 */
	public final static int UPDATE_CODE = 1005;

	public static UpdateNotify getInstance() {
		return notify;
	}

	private UpdateNotify() {
	}

	public void notifyUpdate(Context mContext, UpdateMessage updateInfo, int requestCode, int notifyId, boolean hasSound) {
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		String appName = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		String des = mContext.getString(R.string.find_new_version);
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), com.pelmedor.commonlib.R.layout.notify);
		// RemoteViews needs a Bitmap, but loadIcon can return any Drawable, so toBitmap converts
		// it first.
		contentView.setImageViewBitmap(
				com.pelmedor.commonlib.R.id.src,
				toBitmap(applicationInfo.loadIcon(mContext.getPackageManager())));

		contentView.setTextViewText(com.pelmedor.commonlib.R.id.name, appName);
		contentView.setTextViewText(com.pelmedor.commonlib.R.id.des, des);
		// A 24-hour clock in the device's default time zone, for example "14:05".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String times = sdf.format(new Date());
		contentView.setTextViewText(com.pelmedor.commonlib.R.id.time, "" + times);
		// The broadcast is addressed to the package returned by updateInfo.getPackageCode().
		Intent updateIntent = UpdateReceiver.getUpdateIntent(updateInfo);
		// The description serves as both the ticker text and the content text.
		NotifyManager.getManager().notifyMessageToBroadcastReceiver(des, mContext.getApplicationInfo().icon, appName,
				des, updateIntent, requestCode, notifyId, contentView);
	}

	public void notifyUpdateMessage(Context context, UpdateReponse updateInfo) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
		StringBuilder sb = new StringBuilder();
		// For a new version "2.1.0" the text is the found-new-version string, then "2.1.0", then
		// the click-to-upgrade string, with nothing between them.
		sb.append(context.getString(R.string.findout_new_version));
		sb.append(updateInfo.getNewVersion());
		sb.append(context.getString(R.string.please_click_to_upgrage));

		String des = sb.toString();
		RemoteViews contentView = new RemoteViews(context.getPackageName(), com.pelmedor.commonlib.R.layout.notify);
		contentView.setImageViewBitmap(
				com.pelmedor.commonlib.R.id.src,
				toBitmap(applicationInfo.loadIcon(context.getPackageManager())));

		contentView.setTextViewText(com.pelmedor.commonlib.R.id.name, appName);
		contentView.setTextViewText(com.pelmedor.commonlib.R.id.des, des);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String times = sdf.format(new Date());
		contentView.setTextViewText(com.pelmedor.commonlib.R.id.time, "" + times);
		Intent updateIntent = UpdateReceiver.getUpdateIntent(updateInfo, context);
		NotifyManager.getManager().notifyMessageToBroadcastReceiver(des, context.getApplicationInfo().icon, appName,
				des, updateIntent, UPDATE_CODE, UPDATE_CODE, contentView);
	}

	/**
	 * A BitmapDrawable hands back its own backing bitmap; any other drawable is rendered onto a
	 * new ARGB_8888 bitmap.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1; clamping to 1 stops createBitmap from
		// throwing on a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable would draw into an empty rectangle and leave the bitmap
		// blank.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

}
