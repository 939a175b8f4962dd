/*
 * Looks up the download URL for an app id through AboutService, then downloads the package into
 * the file cache and installs it once the download succeeds. doTask runs the two steps in order,
 * because the lookup's result is the URL that the download step needs. An empty URL shows a toast
 * and reports through ILoadFail instead of starting a download.
 */
package com.jh.webviewcomponent.tasks;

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
	private Context context;
	private String appId;
	private ILoadFail failcallback;
	public LoadAppTask(Context context, String appId ,ILoadFail failcallback){
		this.context = context;
		this.appId = appId;
		this.failcallback = failcallback;
	}
	@Override
	public void doTask() throws JHException {
		downLoadStoreApp(getStoreAppLoadUrl(appId));
	}
	private String getStoreAppLoadUrl(String appId) {
		// 更新
		UpdateReq updateReq = new UpdateReq();
		updateReq.setAppId(appId);
		updateReq.setHostType(String.valueOf(1));
		updateReq.setCurrentVersion("0");

		AboutService service = new AboutService();

		UpdateReponse loadInfo = service.getVersion(updateReq);

		return loadInfo.getDownLoadUrl();
	}

	protected void downLoadStoreApp(String url) {
		if(TextUtils.isEmpty(url)){
			BaseToastV.getInstance(context).showToastShort("应用不存在");
			failcallback.appLoadFail();
			return;
		}
		// The cache file name is the MD5 of the URL plus ".apk", so the same URL always maps to
		// the same file.
		String savePath = FileCache.getInstance(
				context.getApplicationContext()).createOtherFile(
				Md5Util.getMD5Str(url) + ".apk");
		File file = new File(savePath);
		// Any earlier file at that path is deleted, so every download starts from an empty file.
		if (file != null && file.exists()) {
			file.delete();
		}
		NotifyDownLoadService nDownLoadService = new NotifyDownLoadService();
		nDownLoadService.downNotifyTask(context.getApplicationContext(),
				url, savePath, new DownloadListener() {

					@Override
					public void success(String url, String filePath) {
						// Only success acts here, by installing the file; the progress and failure
						// callbacks do nothing. appLoadFail is therefore reached only through the
						// empty-URL branch above.
						AppInstallUtil.installApp(context, filePath);
					}

					@Override
					public void setDownloadedSize(float downloadedSize) {

					}

					@Override
					public void setDownAllSize(float allFileSize) {

					}

					@Override
					public void failed(String url, Exception ex) {

					}
				}, "下载安装包");
	}
	
	/**
	 * Lets the caller react when no download URL comes back for the app id.
	 */
	public interface ILoadFail{
		void appLoadFail();
	}

}
