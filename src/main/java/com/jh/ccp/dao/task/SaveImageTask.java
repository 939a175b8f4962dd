/*
 * Saves a copy of an image, given as a network URL or a local file path, into the app's image
 * directory and shows the outcome as a toast. doTask() loads the bitmap with Integer.MAX_VALUE as
 * both bounds and passes it, with the source path, to FileUtils.saveToSDCard. success() shows the
 * saved path and runs FileUtils.scanImage on it.
 */
package com.jh.ccp.dao.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.ccp.Constants;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.io.File;

public class SaveImageTask extends BaseTask {
	private String targetFile;
	private Context context;
	private String filepath;

	public SaveImageTask(String filepath, Context context) {
		this.filepath = filepath;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		Bitmap bitmap = null;
		if (URLUtil.isNetworkUrl(filepath)) {
			bitmap = ImageLoader.getInstance(getContext()).getBitmap(filepath,
					Integer.MAX_VALUE, Integer.MAX_VALUE);
		} else {
			File f = new File(filepath);
			bitmap = ImageLoader.decodeFile(f, Integer.MAX_VALUE,
					Integer.MAX_VALUE);
		}
		targetFile = FileUtils.saveToSDCard(Constants.STORAGE_PATH_IMG, bitmap,
				filepath);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		String text = context.getString(R.string.str_toast_save_img_fail);
		showToast(text);
	}

	@Override
	public void success() {
		String text = context.getString(R.string.str_toast_save_img);
		// The string resource is used as a format string, with the saved path as its only
		// argument.
		showToast(String.format(text, targetFile));
		FileUtils.scanImage(targetFile, context);
	}

	public void showToast(String text) {
		BaseToastV.getInstance(context).showToastShort(text);
	}
}
