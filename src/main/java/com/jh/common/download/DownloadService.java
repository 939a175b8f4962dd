/*
 * Queues HTTP downloads on a ConcurrenceExcutor and reports size, progress and result to a
 * per-task listener and to every global listener. execute records each task's runner by URL so
 * that stopDownload can remove it; success or fail drops that entry. Advance tasks resume from
 * DownloadDBCache with an HTTP Range request when the file on disk matches the saved progress.
 * Progress is posted to the main thread through MainHandler.
 */
package com.jh.common.download;

import android.net.Uri;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.MainHandler;
import com.jh.common.app.application.AppSystem;
import com.jh.common.upload.IRetryTask;
import com.jh.exception.JHException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列：在后台把http地址的文件保存到本地路径，进度和结果在主线程回调
 * Advance任务支持断点续传，进度记录在DownloadDBCache
 */
public class DownloadService {
	private static DownloadService instance;
	// 全局监听者听到所有队列的下载
	private static List<GlobalDownLoadListener> globalListeners = new ArrayList<GlobalDownLoadListener>();

	/**
	 * Each queue owns its executor; the default queue is built with 5.
	 */
	private ConcurrenceExcutor excutor;
	// 下载地址 -> 任务，用于停止下载
	private Map<String, BaseTask> tasks = new HashMap<String, BaseTask>();

	private DownloadService(int maxCount) {
		excutor = new ConcurrenceExcutor(maxCount);
	}

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService(5);
		}
		return instance;
	}

	/**
	 * 新建一个最多同时下载maxCount个文件的队列
	 */
	public static DownloadService newDownLoadQueue(int maxCount) {
		// A separate queue has its own executor and task map, but global listeners are static and
		// hear its downloads too.
		return new DownloadService(maxCount);
	}

	public static Uri encodeUTF8(String url) throws UnsupportedEncodingException {
		return Uri.parse(UriEncoder.encode(url));
	}

	public void executeDownloadTask(String url, String saveLocation, DownloadListener listener) {
		execute(new DownloadTask(url, saveLocation, listener, false));
	}

	/**
	 * 断点续传下载，已下载完的文件直接回调成功
	 */
	public void executeAdvanceDownloadTask(String url, String saveLocation, DownloadListener listener) {
		execute(new DownloadTask(url, saveLocation, listener, true));
	}

	/**
	 * @param restart 为true时丢弃已下载的部分重新下载
	 */
	public void executeAdvanceDownloadTask(String url, String saveLocation, DownloadListener listener,
			boolean restart) throws DownloadException {
		if (restart) {
			// Deleting the record under URL and path means download() finds no cache and starts
			// from byte 0 with a truncated file.
			DownloadDBCache.getInstance(AppSystem.getInstance().getContext()).deleteTable(url, saveLocation, null);
		}
		executeAdvanceDownloadTask(url, saveLocation, listener);
	}

	/**
	 * 断点续传下载，失败后重试
	 */
	public void executeRetryDownloadTask(String url, String saveLocation, DownloadListener listener) {
		DownloadTask task = new DownloadTask(url, saveLocation, listener, true);
		// runner must be replaced before execute, because execute queues and records the runner,
		// not the task.
		task.runner = new RetryDownloadTask(task);
		execute(task);
	}

	/**
	 * 在当前线程断点续传下载，失败时抛出DownloadException
	 */
	public void syncAdvanceTask(String url, String saveLocation) throws DownloadException {
		// Runs doTask only: the download is not added to the task map and no success or fail
		// callback runs, but global listeners still get size updates.
		new DownloadTask(url, saveLocation, null, true).doTask();
	}

	public void stopDownload(String url) {
		BaseTask task;
		synchronized (tasks) {
			// Removes by URL; when one URL was queued twice, only the most recent runner is in the
			// map.
			task = tasks.remove(url);
		}
		if (task != null) {
			excutor.removeTask(task);
		}
	}

	public void addGlobalListener(GlobalDownLoadListener listener) {
		synchronized (globalListeners) {
			if (!globalListeners.contains(listener)) {
				globalListeners.add(listener);
			}
		}
	}

	public void removeGlobalListener(GlobalDownLoadListener listener) {
		synchronized (globalListeners) {
			globalListeners.remove(listener);
		}
	}

	private void execute(DownloadTask task) {
		synchronized (tasks) {
			tasks.put(task.url, task.runner);
		}
		excutor.appendTask(task.runner);
	}

	private static List<GlobalDownLoadListener> copyGlobalListeners() {
		synchronized (globalListeners) {
			// Callbacks iterate over this copy, so a listener may add or remove listeners while
			// being called.
			return new ArrayList<GlobalDownLoadListener>(globalListeners);
		}
	}

	private class DownloadTask extends BaseTask {
		private String url;
		private String saveLocation;
		private DownloadListener listener;
		private boolean advance;
		// 执行队列中的任务：本身，或重试时包装它的任务
		private BaseTask runner = this;

		DownloadTask(String url, String saveLocation, DownloadListener listener, boolean advance) {
			this.url = url;
			this.saveLocation = saveLocation;
			this.listener = listener;
			this.advance = advance;
		}

		@Override
		public void doTask() throws DownloadException {
			try {
				download();
				// 重试时IRetryTask按这个标志判断是否成功
				setSuccessFlag(true);
			} catch (IOException e) {
				throw new DownloadException(e);
			}
		}

		private void download() throws IOException {
			File file = new File(saveLocation);
			// getParentFile is null for a bare file name; otherwise the directories are created.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			DownloadDBCache db = DownloadDBCache.getInstance(AppSystem.getInstance().getContext());
			long start = 0;
			if (advance) {
				DownloadDBCache.QueryResult cache = db.queryCache(url, saveLocation, null);
				// 本地文件与记录一致时才续传
				if (cache.hasCache && file.length() == cache.downloadedLen) {
					// Already complete: a 1,000/1,000 record with a 1,000-byte file posts both
					// sizes and returns without a request. A file of any other length, say 250
					// against a record of 300, skips resuming and downloads from 0.
					if (cache.allLen == cache.downloadedLen && cache.allLen > 0) {
						postSize(true, cache.allLen);
						postSize(false, cache.allLen);
						return;
					}
					// Partial: a 300/1,000 record with a 300-byte file resumes at 300 and sends
					// Range bytes=300-.
					start = cache.downloadedLen;
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(encodeUTF8(url).toString()).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// 200 means the server sent the whole file and ignored Range, so writing restarts at
			// 0; 206 continues at start; any other code fails.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				conn.disconnect();
				throw new DownloadException("HTTP " + code + " " + url);
			}
			long length = conn.getContentLength();
			// Content-Length counts only the bytes sent: 300 + 700 = 1,000. An unknown length (-1)
			// gives -1.
			long allLen = length < 0 ? -1 : start + length;
			postSize(true, allLen);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				// Truncating to start drops any bytes past the resume point; after a 200 it
				// empties the file.
				out.setLength(start);
				out.seek(start);
				byte[] buf = new byte[64 * 1024];
				long downloaded = start;
				int n;
				while ((n = in.read(buf)) > 0) {
					// Checked before each write; on cancel the method returns, finally closes
					// everything, and the progress saved so far is kept.
					if (isCancel()) {
						return;
					}
					out.write(buf, 0, n);
					downloaded += n;
					if (advance) {
						db.updateDownloadProcess(url, saveLocation, null, allLen, downloaded);
					}
					postSize(false, downloaded);
				}
				if (advance) {
					// The final record stores total = downloaded, so an unknown length becomes,
					// e.g., 5,000/5,000, and a later Advance call sees a finished file.
					db.updateDownloadProcess(url, saveLocation, null, downloaded, downloaded);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		}

		/**
		 * 在主线程回调总大小（all为true）或已下载大小
		 */
		private void postSize(final boolean all, final long size) {
			MainHandler.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// Checked on the main thread when the update runs, so updates queued before a
					// cancel are dropped.
					if (isCancel()) {
						return;
					}
					if (listener != null) {
						if (all) {
							listener.setDownAllSize(size);
						} else {
							listener.setDownloadedSize(size);
						}
					}
					for (GlobalDownLoadListener global : copyGlobalListeners()) {
						if (all) {
							global.setDownloadAllSize(url, size);
						} else {
							global.setDownloadedSize(url, size);
						}
					}
				}
			});
		}

		private void removeTask() {
			synchronized (tasks) {
				// Identity check: an older task for the same URL must not remove a newer task's
				// entry.
				if (tasks.get(url) == runner) {
					tasks.remove(url);
				}
			}
		}

		@Override
		public void success() {
			// Removing first means a listener that restarts the same URL from this callback keeps
			// its new entry.
			removeTask();
			if (listener != null) {
				listener.success(url, saveLocation);
			}
			for (GlobalDownLoadListener global : copyGlobalListeners()) {
				global.success(url, saveLocation);
			}
		}

		@Override
		public void fail(JHException e) {
			removeTask();
			if (listener != null) {
				listener.failed(url, e);
			}
			for (GlobalDownLoadListener global : copyGlobalListeners()) {
				global.failed(url, e);
			}
		}
	}

	/**
	 * 失败后重试下载，结果交给被包装的任务回调
	 */
	private class RetryDownloadTask extends IRetryTask {
		RetryDownloadTask(DownloadTask task) {
			super(task);
		}

		@Override
		public void success() {
			// Forwarding keeps map cleanup and every callback in DownloadTask, whichever runner
			// finished.
			task.success();
		}

		@Override
		public void fail(JHException e) {
			task.fail(e);
		}
	}
}
