/*
 * Saves an image into Constants.STORAGE_PATH_CACHE_IMAGE. A network URL is fetched through
 * ImageLoader, any other path is decoded as a local file, and FileUtils.saveToSDCard writes the
 * bitmap. On success a toast shows the saved path and FileUtils.scanImage is called on it, while
 * on failure a toast reports that saving failed.
 */
package com.jh.pfc.dao.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.exception.JHException;
import com.jh.pfc.Constants;
import com.jh.pfc.util.FileUtils;
import com.jh.ccp.utils.ImageLoader;

import java.io.File;

public class SaveImageTask extends BaseTask {
	private String filepath;
	private String targetFile;
	private Context context;

	public SaveImageTask(String filepath, Context context) {
		this.filepath = filepath;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		Bitmap bitmap;
		// Both branches pass the same Integer.MAX_VALUE width and height bounds, so remote and
		// local sources get identical size limits.
		if (URLUtil.isNetworkUrl(filepath)) {
			bitmap = ImageLoader.getInstance(getContext()).getBitmap(filepath,
					Integer.MAX_VALUE, Integer.MAX_VALUE);
		} else {
			File f = new File(filepath);
			bitmap = ImageLoader.decodeFile(f, Integer.MAX_VALUE,
					Integer.MAX_VALUE);
		}
		// targetFile holds the path returned by saveToSDCard, and success() reads it later for
		// both the toast and the scan.
		targetFile = FileUtils.saveToSDCard(Constants.STORAGE_PATH_CACHE_IMAGE,
				bitmap, filepath, false);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		String text = "文件保存失败";
		showToast(text);
	}

	@Override
	public void success() {
		// %s is filled with targetFile, the path written in doTask().
		String text = "文件已保存至%s";
		showToast(String.format(text, targetFile));
		// 发送广播刷新图库
		FileUtils.scanImage(targetFile, context);
	}

	public void showToast(String text) {
		BaseToastV.getInstance(context).showToastShort(text);
	}
}
