/*
 * Matches a system DownloadManager completion broadcast to one source URL and reports the saved
 * file path. onReceive reads the finished download's ID from the intent and looks up its source
 * URI. It compares that URI, ignoring case, with the source URL both as given and percent-encoded.
 * On a match it asks getSuccessPath to check the status and turn the local URI into a path, then
 * passes both to the listener. Broadcasts for other downloads are ignored.
 */
package com.jh.common.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 下载完成回调的广播接收者
 */
public class DownLoadManagerReceiver extends BroadcastReceiver {
	private DownloadListener listener;
	private String srcUrl;

	public DownLoadManagerReceiver(String srcUrl, DownloadListener listener) {
		this.srcUrl = srcUrl;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String downLoadUrl = getDownloadUrl(context, intent);
		String encode =null;
		try {
			// If encoding fails, encode stays null and only the raw URL comparison is made.
			encode = UriEncoder.encode(srcUrl);//中文编码后有%,并且大小写不敏感
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (downLoadUrl.equalsIgnoreCase(srcUrl) || (!TextUtils.isEmpty(encode)&&encode.equalsIgnoreCase(downLoadUrl) )){
			if (null != listener) {
				listener.success(downLoadUrl, getSuccessPath(context, intent));
			}
		}
	}

	// 得到下载源地址
	@SuppressLint("NewApi")
	private String getDownloadUrl(Context context, Intent intent) {
		long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		// Stays empty when the query finds no row, and an empty string never equals a non-empty
		// source URL, so no listener call follows.
		String downLoadUrl = "";
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = manager.query(query);
		if (c != null && c.moveToFirst()) {
			int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_URI);
			downLoadUrl = c.getString(fileUriIdx);
		}
		if (c != null) {
			c.close();
		}
		return downLoadUrl;
	}

	// 文件安装地址
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private String getSuccessPath(Context context, Intent intent) {
		long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		String path = "";
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = manager.query(query);
		if (c.moveToFirst()) {
			int columnIndex = c
					.getColumnIndex(DownloadManager.COLUMN_STATUS);
			if (DownloadManager.STATUS_SUCCESSFUL == c
					.getInt(columnIndex)) {// 下载成功
				c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
				String uriSting = c
						.getString(c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// Taking the part after the scheme and URL-decoding it turns the local file URI
				// into a plain path; if decoding fails, the undecoded text is kept.
				Uri uri = Uri.parse(uriSting);
				uriSting = uri.getSchemeSpecificPart();
				if(!TextUtils.isEmpty(uriSting))
				{
					try {
						path = URLDecoder.decode(uriSting, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						path = uriSting;
					}
				}
			} else {
				// Any other status shows a failure toast and returns an empty path, which
				// onReceive still passes to the listener.
				BaseToast.getInstance(context, R.string.down_fail).show();
			}
		}

		if (c != null) {
			c.close();
		}
		return path;
	}
}
