/*
 * Runs downloads through the system DownloadManager, remembering each download's ID in private
 * preferences under a key that joins source URL and target path. downNotifyTask checks any
 * remembered ID first. Running, pending or paused downloads are left alone, and a successful one
 * with a non-empty file is reported to the listener at once. A failure, a vanished file or a
 * stored ID with no matching row leads to enqueuing anew through downLoadV9. isDownLoading and
 * stopDownLoad use the same key to read or cancel a download, so callers must pass the same URL
 * and path each time.
 */
package com.jh.common.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DownLoadServiceForV9 {

    /**
     * Name of the preferences file that maps each URL-and-path key to its DownloadManager ID.
     */
    private static final String DOWNURL = "downurl";

	public DownLoadServiceForV9() {
	}

	public void downNotifyTask(Context context, String srcUrl, String Location,
			DownloadListener listener) {
		downNotifyTask(context, srcUrl, Location, listener, true);
	}

	// 执行通知栏下载任务
	public void downNotifyTask(Context context, String srcUrl, String Location,
			DownloadListener listener, boolean isShowNotifyWhenDownFinished) {
			// An encoding failure while building the request URI is reported to the listener as a
			// failed download.
			try {
                downNotifyTaskForV9(context, srcUrl, Location, listener, context.getString(R.string.update_package_download));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.failed(srcUrl, e);
				}
			}
	}

	/**
	 * 判断是否有指定下载任务 在下载中状态
	 */
    @SuppressLint("NewApi")
	public boolean isDownLoading(Context context, String srcUrl, String Location) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(DOWNURL, Context.MODE_PRIVATE);
        // No stored ID means this pair was never enqueued here or was stopped, so it is not
        // downloading.
        if (prefs == null || !prefs.contains(getKey(srcUrl, Location))) {
            return false;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong(getKey(srcUrl, Location), 0));
        Cursor c = downloadManager.query(query);
        if (c == null) {
            return false;
        }
        Uri.fromFile(new File(Location));
        boolean isDownLoading = false;
        // Only running or pending counts as downloading; paused, failed, successful or a missing
        // row give false.
        if (c.moveToNext()) {
            String localUrlString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            localUrlString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Log.e("localUrlString", status + "");
            if ( (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING)) {
                isDownLoading = true;
            } else {
                isDownLoading = false;
            }
        }
        c.close();
        return isDownLoading;
    }

	/**
	 * 停止下载
	 */
    @SuppressLint("NewApi")
	public void stopDownLoad(Context context, String srcUrl, String Location) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(DOWNURL, Context.MODE_PRIVATE);
        // Removes the download from the system only if its row still exists; the stored key is
        // dropped in every case, so a later downNotifyTask starts fresh.
        if (prefs.contains(getKey(srcUrl, Location))) {
            DownloadManager.Query query = new DownloadManager.Query();
            long ids = prefs.getLong(getKey(srcUrl, Location), 0);
            if (ids != 0) {
                query.setFilterById(ids);
                Cursor c = downloadManager.query(query);
                if (c != null) {
                    if (c.moveToFirst()) {
                        downloadManager.remove(ids);
                    }
                    c.close();
                }
            }
        }
        prefs.edit().remove(getKey(srcUrl, Location)).commit();
    }

	/**
	 * 调用系统下载器下载文件
	 */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void downNotifyTaskForV9(Context context, String srcUrl,
			String Location, DownloadListener listener, String dowloadInfo)
			throws UnsupportedEncodingException {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(DOWNURL, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(getKey(srcUrl, Location))) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(prefs.getLong(getKey(srcUrl, Location), 0));
            Cursor c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int Status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (Status) {
                // Paused and pending fall through to the running case: an in-progress download is
                // left as it is and the listener hears nothing now.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // A success whose file is gone or empty is handled like a failure: the old
                    // entry is removed and the download is enqueued again.
                    File file = new File(Location);
                    if (file.exists() && file.length() > 0) {
                        if (listener != null) {
                            listener.success(srcUrl, Location);
                        }
                    } else {
                        downloadManager.remove(prefs.getLong(getKey(srcUrl, Location), 0));
                        prefs.edit().remove(getKey(srcUrl, Location)).commit();
                        downLoadV9(context, srcUrl, Location, prefs, dowloadInfo);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("down", "STATUS_FAILED");
                    // Removing the entry from both DownloadManager and the preferences before
                    // enqueuing again keeps one ID per key.
                    downloadManager.remove(prefs.getLong(getKey(srcUrl, Location), 0));
                    prefs.edit().remove(getKey(srcUrl, Location)).commit();
                    downLoadV9(context, srcUrl, Location, prefs, dowloadInfo);
                    break;
                }
            } else {
                // A stored ID with no row enqueues again without removing the key first;
                // downLoadV9 then overwrites the stored ID.
                downLoadV9(context, srcUrl, Location, prefs, dowloadInfo);
            }
            if (c != null) {
                c.close();
            }
        } else {
            downLoadV9(context, srcUrl, Location, prefs, dowloadInfo);
        }

    }

    /**
     * 获取对应的key
     */
    protected String getKey(String srcUrl, String Location){
        // Example: srcUrl u and Location /p/a.apk give the key u_/p/a.apk, so the same URL saved
        // to two paths counts as two separate downloads.
        return  srcUrl + "_"  + Location;
    }
    
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void downLoadV9(Context context, String srcUrl, String Location, SharedPreferences prefs, String dowloadInfo)
            throws UnsupportedEncodingException {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = null;
        // DownloadService.encodeUTF8 builds the request URI, and its encoding exception propagates
        // to downNotifyTask.
        Uri resource = DownloadService.encodeUTF8(srcUrl);
        Log.i("resource", resource.toString());
        request = new DownloadManager.Request(resource);
        // Mobile data and Wi-Fi are both allowed, but the download does not run while roaming.
        int networkTypes = DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;
        request.setAllowedNetworkTypes(networkTypes);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's file extension; an unknown extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(srcUrl));
        // 指定下载文件的MINE类型，否则手机可能无法识别我们下载的文件
        request.setMimeType(mimeString);
        // Keeps the download visible in the notification bar and in the system Downloads app.
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        File file = new File(Location);
        if (!file.exists()) {
            try {
                // Only the parent folders are created; DownloadManager writes the file itself at
                // the destination URI.
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        request.setDestinationUri(Uri.fromFile(file));
        Log.e("localUrlString123123", "" + Uri.fromFile(file));
        request.setTitle(dowloadInfo);
        // enqueue returns the new ID, which is stored under the key so later calls find this
        // download.
        long id = downloadManager.enqueue(request);
        prefs.edit().putLong(getKey(srcUrl, Location), id).commit();
    }

}
