/*
 * Copies a video into Constants.STORAGE_PATH_CACHE_MEDIA unless its path already starts with that
 * directory, then reports the result with toasts built from string resources. An optional callback
 * set through setCallBack receives the new path on success. That happens only when a copy was
 * actually made, and scanImage also runs on that copied path.
 */
package com.jh.pfc.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.exception.JHException;
import com.jh.pfc.Constants;
import com.jh.pfc.util.FileUtils;
import com.pelmedor.commonlib.R;

public class SaveVideoTask extends BaseTask {
	private String filepath;
	private String targetpath;
	private Context context;
	private ITaskCallBack callBack;

	public SaveVideoTask(String filepath, Context context) {
		this.filepath = filepath;
		this.context = context;
	}
	
	/**
	 * Set this before the task finishes; without a callback, success() still shows the toast and
	 * runs the scan.
	 */
	public void setCallBack(ITaskCallBack callBack){
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		// Any exception from the copy is wrapped in JHException, so the task ends in fail().
		try {
			// 如果不在媒体缓存目录中，则保存到媒体缓存目录
			if (!filepath.startsWith(Constants.STORAGE_PATH_CACHE_MEDIA)) {
				
				// targetpath stays null when the file is already under the media cache. success()
				// checks the same prefix condition, so it only reads targetpath after a copy set
				// it.
				targetpath = FileUtils.saveToSDCard(filepath, Constants.STORAGE_PATH_CACHE_MEDIA);
			}
		} catch (Exception e) {
			throw new JHException(e);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		String text = context.getString(R.string.str_toast_save_img_fail);
		showToast(text);
	}

	@Override
	public void success() {
		String text = context.getString(R.string.str_toast_save_video);
		showToast(String.format(text,filepath));
		// 发送广播刷新图库
		if (!filepath.startsWith(Constants.STORAGE_PATH_CACHE_MEDIA)) {
			if (callBack != null) {
				callBack.success(targetpath);
			}
			FileUtils.scanImage(targetpath, context);
		}
	}

	public void showToast(String text) {
		BaseToastV.getInstance(context).showToastShort(text);
	}
}
