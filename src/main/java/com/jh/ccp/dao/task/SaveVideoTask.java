/*
 * Copies a video into the media storage directory on a background task, then reports the outcome
 * with a toast. doTask fills targetpath only when the source lies outside
 * Constants.STORAGE_PATH_MEDIA. success repeats that prefix test, so the callback and media scan
 * run only when a copy was made. setCallBack must be called before success runs for such a file,
 * because success calls the callback without a null check.
 */
package com.jh.ccp.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.ccp.Constants;
import com.jh.ccp.utils.FileUtils;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

/**
 * 功能描述:保存视频到本地
 */
public class SaveVideoTask extends BaseTask {
	private Context context;
	private String filepath;
	private ITaskCallBack callBack;
	private String targetpath;
	public void setCallBack(ITaskCallBack callBack) {
		this.callBack = callBack;
	}
	public SaveVideoTask(String filepath, Context context) {
		this.filepath = filepath;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		try {
			// A file already under the media directory is left in place, and targetpath stays
			// null.
			if(!filepath.startsWith(Constants.STORAGE_PATH_MEDIA)){
				targetpath = FileUtils.saveToSDCard(filepath, Constants.STORAGE_PATH_MEDIA);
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
		// The format string receives the original filepath, not targetpath.
		showToast(String.format(text, filepath));
		if(!filepath.startsWith(Constants.STORAGE_PATH_MEDIA)){
			callBack.success(targetpath);
			FileUtils.scanImage(targetpath, context);
		}
		
	}

	public void showToast(String text) {
		BaseToastV.getInstance(context).showToastShort(text);
	}

}
