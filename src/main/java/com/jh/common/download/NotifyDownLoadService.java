/*
 * Passes a download to the system download manager through the inherited downNotifyTaskForV9.
 * Before that, it registers a DownLoadManagerReceiver for the completion broadcast, carrying the
 * source url and the listener. Registering first means a download that finishes quickly cannot
 * complete before anything is listening. An encoding failure while starting is reported to the
 * listener as failed for that url.
 */
package com.jh.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;

/**
 * 通知栏下载：交给系统下载器，下载完成时由DownLoadManagerReceiver回调listener
 */
public class NotifyDownLoadService extends DownLoadServiceForV9 {

	/**
	 * @param dowloadInfo 通知栏显示的标题，为空时用默认标题
	 */
	public void downNotifyTask(Context context, String srcUrl, String Location,
			DownloadListener listener, String dowloadInfo) {
		if (TextUtils.isEmpty(dowloadInfo)) {
			// A null or empty title both fall back to the packaged resource string.
			dowloadInfo = context.getString(R.string.update_package_download);
		}
		DownLoadManagerReceiver receiver = new DownLoadManagerReceiver(srcUrl, listener);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// 下载完成的广播由系统下载器发出
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver must declare whether broadcasts from outside the
			// app may reach it. The completion broadcast is sent by the system download manager,
			// so the receiver is registered as exported.
			context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.getApplicationContext().registerReceiver(receiver, filter);
		}
		try {
			downNotifyTaskForV9(context, srcUrl, Location, listener, dowloadInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (listener != null) {
				// The receiver stays registered even when starting fails; only the listener learns
				// of the error, and only when it is not null.
				listener.failed(srcUrl, e);
			}
		}
	}
}
