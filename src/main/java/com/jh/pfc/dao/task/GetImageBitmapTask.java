/*
 * Loads a bitmap from a URL through ImageLoader at the given width and height, then reports to an
 * optional ITaskCallBack. The callback gets success(bitmap) when a bitmap was loaded, and fail()
 * when loading returned null or the task failed.
 */
package com.jh.pfc.dao.task;

import android.graphics.Bitmap;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.ccp.utils.ImageLoader;

public class GetImageBitmapTask extends BaseTask{
	private String url;
	private int width;
	private int height;
	private Bitmap bitmap;
	private ITaskCallBack callBack;

	public GetImageBitmapTask(String url ,int width,int height,ITaskCallBack callBack) {
		this.width = width;
		this.height = height;
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		bitmap= ImageLoader.getInstance(getContext()).getBitmap(url, width, height);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callBack != null) {
			callBack.fail();
		}
	}

	@Override
	public void success() {
		super.success();
		// A null bitmap is reported through fail(), so success(Object) only ever receives a
		// non-null bitmap.
		if (bitmap != null) {
			if (callBack != null) {
				callBack.success(bitmap);
			}
		}else {
			if (callBack != null) {
				callBack.fail();
			}
		}
		
	}
}
