/*
 * Downloads APK files and starts their installation in two ways. downLoadAppOnNotify hands
 * APK-typed links to the notification download service, saving them under a name derived from the
 * URL's MD5, and installs once a non-empty file arrives. showDownLoadProgress picks a folder on
 * external storage or in app files, and discards a finished but tiny earlier download recorded in
 * the download database. It then shows a horizontal progress dialog with a cancel button and runs
 * the download through DownloadService, installing files over 5 KB on success. An optional
 * AppDownLoadListener hears about the dialog, cancellation, success and failure.
 */
package com.jh.common.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppDownLoader {

	private Context mContext;

	/**
	 * Lets the caller see the dialog before it shows and react to cancel, success or failure;
	 * callers may pass null for the whole listener.
	 */
	public interface AppDownLoadListener {
		public void showProgress(ProgressDialog dialog);

		public void cancelProgress();

		public void downloadSuccess(String url, String path);

		public void downloadFailed(String url, Exception e);
	}

	public AppDownLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * 直接安装APK，后台下载
	 */
	public void downLoadAppOnNotify(final String url, String type) {
		// Only the APK MIME type, matched ignoring case, triggers anything; any other or empty
		// type returns without downloading.
		if (!TextUtils.isEmpty(type)
				&& type.equalsIgnoreCase("application/vnd.android.package-archive")) {
			// Hashing the URL gives each link a stable file name, so the same link always maps to
			// the same cached file.
			String name = Md5Util.getMD5Str(url) + "_notice.apk";
			String otherFilePath = FileCache.getInstance(mContext)
					.createOtherFile(name);
			NotifyDownLoadService service = new NotifyDownLoadService();
			service.downNotifyTask(mContext, url, otherFilePath,
					new DownloadListener() {
						@Override
						public void success(String url, String Location) {
							String newPath = Location.replace("file:///", "/");
							File file = new File(newPath);
							if (file.exists() && file.length() > 0) {
								AppInstallUtil.installApp(mContext, newPath);
							}
						}

						@Override
						public void setDownloadedSize(float downedSize) {

						}

						@Override
						public void setDownAllSize(float downAllSize) {

						}

						@Override
						public void failed(String url, Exception e) {

						}
					}, mContext.getString(R.string.download_app));

		}
	}

	/**
	 * @param name
	 *            存储的文件名
	 * @param url
	 *            下载路径
	 * @param listener
	 *            回调接口
	 */
	public void showDownLoadProgress(String name, final String url,
			final AppDownLoadListener listener) {
		String downPath = null;
		// Falls back to internal app storage when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "jhDownLoad";
		} else {
			downPath = mContext.getFilesDir().getAbsolutePath()
					+ File.separator + "jhDownLoad";
		}
		File downFile = new File(downPath);
		if (!downFile.exists()) {
			downFile.mkdirs(); // 创建文件夹
		}

		File appFile = new File(downFile, name);
		final String path = appFile.getAbsolutePath();
		// 判断文件是否已被移除,先判断数据库里是否已存在改下载地址
		DownloadDBCache db = DownloadDBCache.getInstance(AppSystem
				.getInstance().getContext());
		DownloadDBCache.QueryResult queryCache = db.queryCache(url, path, null);
		// A file counts as finished when it exists, is non-empty and the database says all its
		// bytes arrived; unfinished files are left in place for the download task.
		if (appFile.exists() && appFile.length() > 0
				&& queryCache.allLen == queryCache.downloadedLen) {
			// 已完成但小于5KB的文件视为无效，删除记录和文件后重新下载
			if (appFile.length() < 5 * 1024) {
				db.deleteTable(url, path, null);
				appFile.delete();
			}
		}
		// Creates an empty file when missing, including right after the delete above; a failure is
		// only printed and the download still starts.
		if (!appFile.exists()) {
			try {
				appFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The listener gets the dialog before show(), so it can adjust it first.
			final ProgressDialog progress = createProgressDialog(url, listener);
			if (listener != null) {
				listener.showProgress(progress);
			}
			progress.show();

			DownloadService.getInstance().executeAdvanceDownloadTask(url, path,
					new DownloadListener() {

						// Total size reported by setDownAllSize, used as the divisor for the
						// percentage.
						float appAllSize;

						@Override
						public void success(String url, String Location) {
							if (null != progress) {
								progress.dismiss();
							}
							if (listener != null) {
								// The listener hears success before the file is checked, so it is
								// called even when a failure toast follows.
								listener.downloadSuccess(url, Location);
							}
							String failMsg = mContext
									.getString(R.string.down_fail);
							if (!TextUtils.isEmpty(Location)) {
								File file = new File(Location);
								if (file != null && file.exists()) {
									FileInputStream fis = null;
									try {
										fis = new FileInputStream(file);
										if (fis != null) {
											// available() on a fresh local file stream gives its
											// byte count; only files above 5 × 1024 = 5120 bytes
											// are installed, the same threshold as the earlier
											// cleanup.
											long allsize = fis.available();
											if (allsize > 1024 * 5) {
												AppInstallUtil.installApp(
														mContext, Location);
											} else {
												BaseToast.getInstance(mContext,
														failMsg).show();
											}
										}
									} catch (FileNotFoundException e) {
										BaseToast
												.getInstance(mContext, failMsg)
												.show();
										e.printStackTrace();
									} catch (IOException e) {
										BaseToast
												.getInstance(mContext, failMsg)
												.show();
										e.printStackTrace();
									} finally {
										if (fis != null) {
											try {
												fis.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								} else {
									BaseToast.getInstance(mContext, failMsg)
											.show();
								}
							} else {
								BaseToast.getInstance(mContext, failMsg).show();
							}

						}

						@Override
						public void setDownloadedSize(float allSize) {
							// Example: 2.5 MB of 10 MB gives round(0.25 × 100) = 25; at 100 the
							// dialog is dismissed here as well.
							progress.setProgress(Math
									.round(allSize / appAllSize * 100));
							if (progress.getProgress() == 100) {
								progress.dismiss();
							}
						}

						@Override
						public void failed(String url, Exception e) {
							// Stops the task for this URL before the toast and the listener, so
							// nothing keeps running after the failure is reported.
							DownloadService.getInstance()
									.stopDownload(url);
							String errorMsg = AppSystem.getInstance()
									.getContext()
									.getString(R.string.down_fail);
							BaseToast.getInstance(mContext, errorMsg).show();
							if (null != progress) {
								progress.dismiss();
							}
							if (listener != null) {
								listener.downloadFailed(url, e);
							}
						}

						@Override
						public void setDownAllSize(float allSize) {
							appAllSize = allSize;
						}
					}, false);
		} catch (DownloadException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancel stops the download by URL and closes the dialog; with setCancelable(false), that
	 * button and completion are the only ways the dialog goes away.
	 */
	private ProgressDialog createProgressDialog(final String url,
			final AppDownLoadListener listener) {
		ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setMessage(mContext.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.setButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadService.getInstance()
								.stopDownload(url);
						dialog.dismiss();
						if (listener != null) {
							listener.cancelProgress();
						}
					}
				});
		return progress;
	}
}
