/*
 * Queues file uploads, sends each file to an HTTP endpoint in resumable chunks, and reports
 * progress and outcome on the main thread. The enqueue methods build an UploadTask, which may be
 * wrapped in AdvanceUploadTask for retries. Each task is stored in taskMap under its GUID or file
 * path, offered to the bounded queue exposed by getTaskQueue, and UploadAndroidService is started.
 * While it runs, an UploadTask reads and saves its resume offset and server path through
 * UploadDBCache. It posts Messages to the main-looper handler, which notifies the task's own
 * listener and every global listener, removes the task, and records the result in the database.
 */
package com.jh.common.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UpLoadService {

	private static UpLoadService instance;

	private UpLoadService() {

		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// sends the message. A message carrying the progresss flag is a progress update from
		// updateProcess. One without it is a final outcome from success or fail.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				final UploadTask task = (UploadTask) msg.obj;
				// Sizes come from the task's fields when the message is handled, not from the
				// bundle. A progress callback can therefore show a larger uploadedSize than when
				// the message was sent.
				long uploadedSize = task.uploadedSize;
				long allFileSize = task.allSize;
				String filePath = task.filePath;

				boolean progresss = false;
				final String upLoadPath;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// The key is spelled progresss and must match the key updateProcess writes.
					progresss = bundle.getBoolean("progresss", false);
				}
				// Cancelled tasks get no callbacks and no database status update.
				if (task.isCancel()) {
					return;
				}
				if (!progresss) {
					if (task.isSuccess()) {
						if (bundle != null) {
							upLoadPath = bundle.getString("uploadPath");
						} else {
							upLoadPath = null;
						}
						
						// Removes the task from taskMap and the queue, using the same GUID-or-path
						// key it was stored under.
						removeUploadCache(getFileTag(task));
						if (task.listener != null) {
							task.listener.success(getFileTag(task),//文件路径
									upLoadPath);
						}
						
						synchronized (globalListeners) {
							for(GlobalUploadListener listener:globalListeners){
								if(listener!=null){
									listener.success(getFileTag(task), upLoadPath);
								}
							}
						}
						// The database row is marked by GUID when one exists, otherwise by file
						// path, matching getFileTag.
						if (!TextUtils.isEmpty(task.GUID)) {
							
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccess(task.GUID);
						} else {
							
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccessByPath(task.filePath);
						}
					} else {
						removeUploadCache(getFileTag(task));
						if (task.listener != null) {
							task.listener.failed(getFileTag(task), task.getException());
						}
						
						synchronized (globalListeners) {
							for(GlobalUploadListener listener:globalListeners){
								if(listener!=null){
									listener.failed(getFileTag(task), task.getException());
								}
							}
						}
						
						if (!TextUtils.isEmpty(task.GUID)) {
							
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailed(task.GUID);
						} else {
							
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailedByPath(task.filePath);
						}
					}
				} else {

					// The task's own listener gets the sizes without a tag. Global listeners also
					// get the tag, so they can tell concurrent uploads apart.
					if (task.listener != null) {
						task.listener.setUpAllSize(allFileSize);
						task.listener.setUploadedSize(uploadedSize);
					}
					
					synchronized (globalListeners) {
						for(GlobalUploadListener listener:globalListeners){
							if(listener!=null){
								listener.setUpAllSize(getFileTag(task), allFileSize);
								listener.setUploadedSize(getFileTag(task), uploadedSize);
							}
						}
					}
				}

			}

		};

		globalListeners = new ArrayList<GlobalUploadListener>();
	}

	/**
	 * Active tasks keyed by GUID or file path. Storing a task under an existing key replaces the
	 * earlier entry in the map.
	 */
	private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>(0);

	/**
	 * Holds at most 100 tasks. offer does not block: when the queue is full it returns false and
	 * the task is not queued.
	 */
	private BlockingQueue<BaseTask> taskQueue = new LinkedBlockingQueue<BaseTask>(
			100);

	/**
	 * Service-wide default endpoints, used whenever a task has no URL of its own. They are built
	 * from the configured file server address when the instance is created.
	 */
	private String UPLOAD_SERVICE_URL = AddressConfig.getInstance().getFileServerAddress()
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";

	private String DownloadPREFIX = AddressConfig.getInstance().getFileServerAddress()
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";

	

	/**
	 * Each read from the file fills at most 102400 bytes. A chunk is assembled from several reads.
	 */
	private static final int maxBufferSize = 1024 * 100;

	public String getUPLOAD_SERVICE_URL() {
		return UPLOAD_SERVICE_URL;
	}

	public void setUPLOAD_SERVICE_URL(String uPLOAD_SERVICE_URL) {
		UPLOAD_SERVICE_URL = uPLOAD_SERVICE_URL;
	}

	public void setDownloadPREFIX(String downloadPREFIX) {
		DownloadPREFIX = downloadPREFIX;
	}

	public static UpLoadService getInstance() {
		if (instance == null) {
			instance = new UpLoadService();
		}
		return instance;
	}

	public synchronized void executeRetryUploadTask(String filePath,
			String fileName, String GUID, UploadListener listener)
			throws UploadException {

		executeRetryUploadTask(null, null, filePath, fileName, GUID, listener);

	}

	
	/**
	 * Wraps the task in AdvanceUploadTask, which gives three attempts 1 s apart. Unlike
	 * executeUploadTask, it does not cancel an earlier task with the same key; it only replaces
	 * the map entry. Null URLs fall back to the service defaults through the task getters.
	 */
	public synchronized void executeRetryUploadTask(String uploadUrl,
			String downloadUrl, String filePath, String fileName,
			String GUID, UploadListener listener) throws UploadException {
		UploadTask task = new UploadTask(filePath, fileName, listener, GUID);
		task.setDownloadPREFIX(downloadUrl);
		task.setUPLOAD_SERVICE_URL(uploadUrl);

		AdvanceUploadTask advanceUploadTask = new AdvanceUploadTask(task);
		if (TextUtils.isEmpty(GUID)) {
			taskMap.put(filePath, advanceUploadTask);
		} else {
			
			taskMap.put(GUID, advanceUploadTask);
		}
		taskQueue.offer(advanceUploadTask);
		Intent intent = new Intent(AppSystem.getInstance().getContext(),
				UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);
	}
	
	public synchronized void executeUploadTask(String filePath, String fileName)
			throws UploadException {
		executeUploadTask(filePath, fileName, null);

	}

	public synchronized void executeAdvanceTask(String filePath, String fileName)
			throws UploadException {
		executeAdvanceTask(filePath, fileName, null);

	}

	public int getTaskSize() {
		return taskMap.size();
	}

	public synchronized void executeAdvanceTask(String filePath,
			String fileName, UploadListener listener) throws UploadException {


		executeRetryUploadTask(filePath, fileName, null, listener);
	}

	

	public synchronized void executeRetryUploadTask(String uploadurl,
			String dowloadPredix, String filePath, String fileName,
			UploadListener listener) throws UploadException {

		executeRetryUploadTask(uploadurl, dowloadPredix, filePath, fileName, null, listener);

	}
	/**
	 * Cancels any existing task for this path, then registers a single-attempt UploadTask keyed by
	 * the path.
	 */
	public synchronized void executeUploadTask(String filePath,
			String fileName, UploadListener listener) throws UploadException {
		stopUpload(filePath);
		UploadTask task = new UploadTask(filePath, fileName, listener);
		taskMap.put(filePath, task);
		taskQueue.offer(task);
		
		Intent intent = new Intent(AppSystem.getInstance().getContext(),
				UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);
		
	}

	public synchronized void executeUploadTask(String uploadurl,
			String dowloadPredix, String filePath, String fileName,
			UploadListener listener) throws UploadException {
		stopUpload(filePath);
		UploadTask task = new UploadTask(filePath, fileName, listener);
		task.setUPLOAD_SERVICE_URL(uploadurl);
		task.setDownloadPREFIX(dowloadPredix);
		taskMap.put(filePath, task);
		taskQueue.offer(task);
		Intent intent = new Intent(AppSystem.getInstance().getContext(),
				UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);
	}

	/**
	 * Runs the upload on the calling thread, with no retry and no taskMap entry. success or fail
	 * then posts the outcome message to the handler.
	 */
	public void synExecuteUploadTask(String filePath, String fileName,
			UploadListener listener) {

		UploadTask task = new UploadTask(filePath, fileName, listener);
		
		task.doTask();
		if (task.isSuccess()) {
			task.success();
		} else {
			task.fail(task.getException());
		}
	}

	/**
	 * Empties the queue, cancels every task in taskMap, whether running or still queued, and then
	 * clears the map.
	 */
	public synchronized void cancelAll() {
		taskQueue.clear();
		Collection<BaseTask> allTasks = taskMap.values();
		for (BaseTask task : allTasks) {
			task.cancelTask();
		}
		taskMap.clear();
	}

	/**
	 * Takes the key the task was stored under: the GUID for retry tasks that had one, otherwise
	 * the file path. An unknown key yields null, which the queue's remove simply ignores.
	 */
	public synchronized void stopUpload(String localPath) {
		BaseTask task = taskMap.remove(localPath);
		taskQueue.remove(task);
		if (task != null) {
			task.cancelTask();
		}
	}

	/**
	 * Returns the input unchanged if UTF-8 is reported as unsupported.
	 */
	private String decodeFilePath(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void removeUploadCache(String key) {
		BaseTask task = taskMap.remove(key);
		taskQueue.remove(task);
	}

	public boolean hasTask(String localPath) {
		return taskMap.get(localPath) != null;
	}

	

	/**
	 * One upload of a file, sent as a series of chunks. Each run first reloads the saved offset
	 * and server-side path from UploadDBCache, then continues from there. uploadedSize and
	 * tmpUrlString carry that state from chunk to chunk.
	 */
	public class UploadTask extends BaseTask {

		private String filePath, fileName;
		private UploadListener listener;
		long uploadedSize = 0, allSize = 0;
		String resultUrl = null;
		RandomAccessFile randomAccessFile = null;
		HttpPost conn;

		String uploadUrl;
		String tmpUrlString;

		String GUID;
		String DownloadPREFIX;
		String UPLOAD_SERVICE_URL;

		/**
		 * A non-empty per-task URL overrides the service-wide one; null or empty falls back to it.
		 */
		public String getDownloadPREFIX() {
			return TextUtils.isEmpty(DownloadPREFIX) ? UpLoadService.this.DownloadPREFIX
					: DownloadPREFIX;
		}

		public void setDownloadPREFIX(String downloadPREFIX) {
			DownloadPREFIX = downloadPREFIX;
		}

		public String getUPLOAD_SERVICE_URL() {
			return TextUtils.isEmpty(UPLOAD_SERVICE_URL) ? UpLoadService.this.UPLOAD_SERVICE_URL
					: UPLOAD_SERVICE_URL;
		}

		public void setUPLOAD_SERVICE_URL(String uPLOAD_SERVICE_URL) {
			UPLOAD_SERVICE_URL = uPLOAD_SERVICE_URL;
		}

		public UploadTask(String filePath, String fileName,
				UploadListener listener) {
			this(filePath, fileName, listener, null);
		}

		public UploadTask(String filePath, String fileName,
				UploadListener listener, String GUID) {
			this.filePath = filePath;
			this.fileName = fileName;
			this.listener = listener;
			this.GUID = GUID;
		}

		/**
		 * Chunk metadata travels in headers. StartPosition is the byte offset of this chunk and
		 * FileSize is the whole file length. FilePath, once known, is the server-side path
		 * returned for earlier chunks. The UploadFileName header comes from the task's fileName
		 * field, URL-encoded as UTF-8, or is empty.
		 */
		private HttpPost initConnection(String urlString, long StartPosition,
				long FileSize, String UploadFileName, String tmpUrlString)
				throws IOException {

			HttpPost request = new HttpPost(urlString);
			request.setHeader("content-type",
					"application/json; charset=utf-8");
			request.setHeader("IsClient", "true");
			request.setHeader("StartPosition", "" + StartPosition);
			request.setHeader("FileSize", "" + FileSize);

			if (!TextUtils.isEmpty(fileName)) {

				request.setHeader("UploadFileName",
						URLEncoder.encode(fileName, "utf-8"));
			} else {

				request.setHeader("UploadFileName", "");
			}

			if (!TextUtils.isEmpty(tmpUrlString)) {

				request.setHeader("FilePath", tmpUrlString);
			}

			return request;

		}

		/**
		 * Reads the reply body as the server-side file path, strips quotes and collapses doubled
		 * backslashes, and throws if the result is empty. While uploaded is below allLen,
		 * resultUrl becomes the upload URL with that path in fileUrl. Once uploaded reaches
		 * allLen, resultUrl becomes the download URL and the method returns true. In both cases
		 * the offset is saved and a progress message is posted.
		 */
		private boolean updateProcess(HttpResponse response, long uploaded,
				long allLen) throws IOException {

			tmpUrlString = new String(JHHttpClient.readStream(response
					.getEntity().getContent()));

			tmpUrlString = tmpUrlString.replace("\"", "").replace("\\\\", "\\");
			Log.e("tmpUrlString", "" + tmpUrlString);
			boolean finish = false;

			if (TextUtils.isEmpty(tmpUrlString)) {
				throw new JHException();
			}

			final Message msg = handler.obtainMessage();

			if (uploaded < allLen) {
				resultUrl = getUPLOAD_SERVICE_URL()+"?fileUrl="
						+ URLEncoder.encode(tmpUrlString, "UTF-8");
				finish = false;
			} else {

				resultUrl = getDownloadPREFIX()
						+ URLEncoder.encode(tmpUrlString, "UTF-8");
				finish = true;

			}

			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putBoolean("progresss", true);
			bundle.putString("filePath", filePath);
			bundle.putString("uploadPath", resultUrl);
			bundle.putLong("uploadedSize", uploaded);
			bundle.putLong("allFileSize", allLen);

			msg.setData(bundle);

			UploadDBCache.getInstance(AppSystem.getInstance().getContext())
					.updateUploadProcess(GUID, filePath, resultUrl, uploaded);

			handler.sendMessage(msg);

			return finish;
		}

		@Override
		public void doTask() throws JHException {

			File file = new File(filePath);

			try {
				UploadDBCache.QueryResult previousUrl = UploadDBCache.getInstance(
						AppSystem.getInstance().getContext()).startUpload(
						filePath, GUID);
				// On resume, a stored URL that extends the upload endpoint has its fileUrl value
				// decoded back into tmpUrlString, so the next request carries FilePath. A stored
				// URL equal to the plain endpoint leaves tmpUrlString unset.
				if (previousUrl != null) {
					uploadUrl = previousUrl.httpUrl;
					uploadedSize = previousUrl.uploadedLen;
					if (!TextUtils.isEmpty(uploadUrl)) {

						if (!uploadUrl
								.equalsIgnoreCase(getUPLOAD_SERVICE_URL())) {
							if (uploadUrl
									.startsWith(getUPLOAD_SERVICE_URL())) {

								// resume: recover the server-side file path from the stored upload url
								tmpUrlString = decodeFilePath(uploadUrl.replace(
										getUPLOAD_SERVICE_URL() + "?fileUrl=",
										"").replace(
										getUPLOAD_SERVICE_URL(), ""));
							}
						}
					}
				}
			} catch (JHException e1) {
				throw new UploadException(e1);
			}

			// A missing file or a directory returns without setting success or an exception.
			if (!(file.exists() && file.isFile())) {

				return;
			}
			// With no stored URL, the first chunk goes to the plain endpoint.
			if (uploadUrl == null) {
				uploadUrl = getUPLOAD_SERVICE_URL();
			}

			HttpResponse response;

			try {

				randomAccessFile = new RandomAccessFile(filePath, "r");
				// Skips the bytes already uploaded in an earlier run.
				randomAccessFile.seek(uploadedSize);

				int rlength;
				allSize = file.length();
				int packSize;


				// chunk size: at least 128 KB or a tenth of the file, capped by free memory
				packSize = (int) Math
						.min(Math
								.max(
										512*256,
										(int) (allSize * 0.1f)),
								Runtime.getRuntime().freeMemory()
										/ 16);
				// Example: a 5,000,000-byte file gives max(131072, 500000) = 500000, unless
				// freeMemory/16 is smaller. A 200,000-byte file gets 131072.
				Log.i("packSize", packSize+"=====" + allSize);
				
				byte[] buf = new byte[maxBufferSize];

				// Each pass sends one chunk through a new client, with a 5 s connect and 30 s read
				// timeout. The loop ends on the final chunk, on cancellation, or on an exception.
				while (true) {
					if (isCancel()) {
						break;
					}
					int readed = 0;
					BasicHttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							5000);
					HttpConnectionParams.setSoTimeout(httpParameters,
							30000);

					httpParameters.setIntParameter("http.connection.timeout",
							5000);
					httpParameters.setIntParameter("http.socket.timeout",
							30000);
					DefaultHttpClient reqClient = new DefaultHttpClient(httpParameters);
					
					conn = initConnection(uploadUrl, uploadedSize, allSize,
							file.getName(), tmpUrlString);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// Reads stop once more than packSize bytes are collected, so a chunk can
					// exceed packSize by up to one buffer. With full reads and packSize 131072, a
					// chunk is 204800 bytes.
					while ((rlength = randomAccessFile.read(buf)) > 0) {
						outputStream.write(buf, 0, rlength);
						outputStream.flush();
						readed += rlength;
						if (readed > packSize) {
							break;
						}
					}
					// The offset is advanced before sending, so the progress update and saved
					// offset include this chunk once the server replies.
					uploadedSize += readed;
					conn.setEntity(new ByteArrayEntity(outputStream
							.toByteArray()));
					response = reqClient.execute(conn);

					// Each reply's resultUrl becomes the next request URL. After the last chunk it
					// is the download URL, which stays in resultUrl for the callbacks.
					if (updateProcess(response, uploadedSize, allSize)) {
						if (!TextUtils.isEmpty(resultUrl)) {
							uploadUrl = resultUrl;
						}
						Log.i("result", "end======" + resultUrl);
						setSuccessFlag(true);
						break;
					} else {
						if (!TextUtils.isEmpty(resultUrl)) {
							uploadUrl = resultUrl;
						}
					}

				}
			} catch (FileNotFoundException e) {
				// Failures are recorded on the task instead of thrown. A wrapping IRetryTask
				// therefore sees an unsuccessful return and retries without waiting.
				setSuccessFlag(false);
				setException(new JHException(e));
				e.printStackTrace();
			} catch (IOException e) {
				setSuccessFlag(false);
				setException(new JHException(e));
				e.printStackTrace();
			} catch (Exception e) {
				setSuccessFlag(false);
				setException(new JHException(e));
				e.printStackTrace();
			} finally {
				// The file handle is closed after every run, whether it succeeded or failed.
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
					}
				}

			}

		}
		
		/**
		 * Posts an outcome message without the progresss flag; the handler sees the task
		 * unsuccessful and takes its failure branch.
		 */
		@Override
		public void fail(String errorString) {
			super.fail(errorString);
			final Message msg = handler.obtainMessage();
			msg.obj = this;
			handler.sendMessage(msg);
		}
		
		/**
		 * Posts the final message with resultUrl, which is the download URL after a successful
		 * last chunk.
		 */
		@Override
		public void success() {
			super.success();
			final Message msg = handler.obtainMessage();
			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putString("uploadPath", resultUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}


	private Handler handler;

	public BlockingQueue<BaseTask> getTaskQueue() {
		return taskQueue;
	}

	/**
	 * Retry wrapper using the defaults: three attempts, 5 s apart after a thrown failure.
	 */
	private class RetryUpLoadTask extends IRetryTask {

		public RetryUpLoadTask(BaseTask task) {
			super(task);
		}

	}

	/**
	 * Retry wrapper used by the retry and advance enqueue methods: three attempts 1 s apart.
	 * success and fail are forwarded to the inner UploadTask, whose overrides post the outcome
	 * message.
	 */
	public class AdvanceUploadTask extends IRetryTask {
		public AdvanceUploadTask(BaseTask task) {
			super(task);
			setRetryInterval(1000);
		}

		@Override
		public void fail(JHException e) {
			task.fail(e);

		}

		@Override
		public void success() {
			task.success();
		}

	}
	
	private List<GlobalUploadListener> globalListeners;

	private final String UPLOADEDSIZESTRING = "uploadedSize";;
	private final String AllSIZESTRING = "allFileSize";
	
	/**
	 * Key for a task in taskMap, in listener callbacks and in the database: the GUID when
	 * non-empty, else the file path.
	 */
	private String getFileTag(UploadTask task) {
		return TextUtils.isEmpty(task.GUID) ? task.filePath : task.GUID;
	}
	
	/**
	 * Replaces all global listeners with this single one.
	 */
	public void setListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.clear();
			globalListeners.add(listener);
		}
	}
	
	public void addListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.add(listener);
		}
	}
	
	public void removeListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.remove(listener);
		}
	}

	/**
	 * Runs the retrying upload on the calling thread, then calls listener on the main thread,
	 * directly if already there. listener is used without a null check. Global listeners still get
	 * progress messages but not the outcome, and nothing is added to taskMap.
	 */
	public void syncRetryUploadTask(final String filePath,final String fileName,
			String GUID, final UploadListener listener) {
		final UploadTask task = new UploadTask(filePath, fileName, listener, GUID);
		final AdvanceUploadTask advanceUploadTask = new AdvanceUploadTask(task);
		advanceUploadTask.doTask();
		long threadId = Thread.currentThread().getId();
		if (threadId == Looper.getMainLooper().getThread().getId()) {
			if (!advanceUploadTask.isCancel()) {
				if (advanceUploadTask.isSuccess()) {
					listener.success(getFileTag(task), task.resultUrl);
				}else {
					listener.failed(getFileTag(task), advanceUploadTask.getException());
				}
			}
		}else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if (!advanceUploadTask.isCancel()) {
						if (advanceUploadTask.isSuccess()) {
							listener.success(getFileTag(task), task.resultUrl);
						}else {
							listener.failed(getFileTag(task), advanceUploadTask.getException());
						}
					}
				}
			});
		}

	}

}
