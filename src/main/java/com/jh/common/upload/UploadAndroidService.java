/*
 * Each start command moves every task waiting in UpLoadService's queue into one shared executor
 * that runs at most three at a time.
 */
package com.jh.common.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;

/**
 * 执行UpLoadService排队的上传任务，同时最多上传3个文件
 */
public class UploadAndroidService extends Service {
	/**
	 * Static, so the limit of 3 holds across every start and any new instance of the service.
	 */
	private static ConcurrenceExcutor excutor = new ConcurrenceExcutor(3);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 取出队列中的任务交给执行队列；已停止（取消）的任务不会再执行
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseTask task;
		// Drains everything queued so far; tasks queued afterwards need another start command to
		// be picked up.
		while ((task = UpLoadService.getInstance().getTaskQueue().poll()) != null) {
			excutor.appendTask(task);
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// until it is started again.
		return START_NOT_STICKY;
	}
}
