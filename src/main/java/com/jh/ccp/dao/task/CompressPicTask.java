/*
 * Produces the path of a compressed image from a file path, a bitmap, or both, and reports that
 * path through the callback. When a bitmap is given, its compressed file replaces any result from
 * the path.
 */
package com.jh.ccp.dao.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.ccp.Constants;
import com.jh.ccp.utils.FileUtils;
import com.jh.exception.JHException;

import java.io.File;

public class CompressPicTask extends BaseTask {
	private Bitmap bitmap;
	private ITaskCallBack callBack;
	private String path;
	private String filepath;

	public CompressPicTask(Bitmap bitmap,String path, ITaskCallBack callBack) {
		this.bitmap = bitmap;
		this.path = path;
		this.callBack = callBack;
	}

	public void doTask() throws JHException {
		
		// Empty paths and any path containing ".gif" pass through uncompressed.
		if (!TextUtils.isEmpty(path) && !path.contains(".gif")) {
			filepath = FileUtils.compressPic(path);
			// The source file is deleted only when its path contains the cache directory, so files
			// elsewhere are kept.
			if(path.contains(Constants.STORAGE_PATH_CACHE)){
			 //删除压缩前的原图片
				File file = new File(path);
				file.delete();
			}
		} else {
			filepath = path;
		}
		if (bitmap != null) {
			filepath = FileUtils.compressBitmap(bitmap);
		}
	}

	@Override
	public void fail(String errorMessage) {
	}

	@Override
	public void success() {
		// There is no null check here, so a callback must be supplied.
		callBack.success(filepath);
	}


}
