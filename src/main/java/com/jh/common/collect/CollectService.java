/*
 * Started service that uploads stored collection rows on a background executor and stops itself
 * when the upload ends. startCollectService passes the type as its enum name, and onStartCommand
 * turns the name back into the enum.
 */
package com.jh.common.collect;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.collect.db.CollectDBHelper;
import com.jh.exception.JHException;

/**
 * 在后台上报本地存的采集数据（登录、设备、位置），做完即停止
 */
public class CollectService extends Service {

	private static final String UPLOAD_TYPE = "uploadType";

	public static void startCollectService(Context context, CollectDBHelper.UploadInfoType type) {
		Intent intent = new Intent(context, CollectService.class);
		intent.putExtra(UPLOAD_TYPE, type.name());
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		CollectDBHelper.UploadInfoType type = CollectDBHelper.UploadInfoType.all;
		// A null intent or a missing extra falls back to uploading every type.
		if (intent != null && intent.getStringExtra(UPLOAD_TYPE) != null) {
			type = CollectDBHelper.UploadInfoType.valueOf(intent.getStringExtra(UPLOAD_TYPE));
		}
		final CollectDBHelper.UploadInfoType uploadType = type;
		ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				CollectDBHelper.getInstance(CollectService.this).upload(uploadType);
			}

			@Override
			public void success() {
				// stopSelf with this start id stops the service only if no later start has
				// arrived, so every overlapping request finishes first.
				stopSelf(startId);
			}

			@Override
			public void fail(String errorMessage) {
				stopSelf(startId);
			}
		});
		// The system does not restart the service after the process dies; rows stay in the
		// database until the next start.
		return START_NOT_STICKY;
	}
}
