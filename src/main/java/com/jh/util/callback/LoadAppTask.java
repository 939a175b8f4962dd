/*
 * Looks up the download address of an app by its id and installs the app. doTask asks AboutService
 * for version data, using host type 1 and current version "0". downLoadStoreApp then downloads the
 * package into the file cache and installs it when the download succeeds. If no address comes
 * back, a toast is shown and the ILoadFail callback runs; download failures do not call it.
 */
package com.jh.util.callback;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.exception.JHException;

import java.io.File;

public class LoadAppTask extends BaseTask {

	private String appId;
	private Context context;
	private ILoadFail failcallback;

	public interface ILoadFail {
		public void appLoadFail();
	}

	public LoadAppTask(Context context, String appid, ILoadFail failcallback) {
		this.context = context;
		this.appId = appid;
		this.failcallback = failcallback;
	}

	@Override
	public void doTask() throws JHException {
		String downLoadUrl = null;
		downLoadUrl = getStoreAppLoadUrl(appId);
		downLoadStoreApp(downLoadUrl);
	}

	private String getStoreAppLoadUrl(String appid) {
		UpdateReq updateReq = new UpdateReq();
		updateReq.setAppId(appid);
		updateReq.setHostType(String.valueOf(1));
		updateReq.setCurrentVersion("0");
		AboutService aboutService = new AboutService();
		UpdateReponse updateReponse = aboutService.getVersion(updateReq);
		return updateReponse.getDownLoadUrl();

	}

	protected void downLoadStoreApp(final String url) {
		if (TextUtils.isEmpty(url)) {
			BaseToastV.getInstance(context).showToastShort("应用不存在");
			failcallback.appLoadFail();
		} else {
			FileCache ca = FileCache.getInstance(context
					.getApplicationContext());
			// The file name is the MD5 of the URL plus ".apk", so the same URL always maps to the
			// same path.
			String path = ca.createOtherFile(Md5Util.getMD5Str(url) + ".apk");
			File file = new File(path);
			// A file left at that path by an earlier download of the same URL is removed before
			// downloading again.
			if (file.exists())
				file.delete();
			NotifyDownLoadService serviceload = new NotifyDownLoadService();
			serviceload.downNotifyTask(context.getApplicationContext(), url,
					path, new DownloadListener() {
						public void setDownloadedSize(float percent) {
						}

						public void setDownAllSize(float downAllSize) {
						}

						public void failed(String srcUrl, Exception e) {
						}

						// Installation starts only from this callback; the progress and failure
						// callbacks do nothing.
						public void success(String url, String path) {
							AppInstallUtil.installApp(context, path);
						}
					}, "下载安装包");

		}
	}
}
