/*
 * Loads a bitmap for a URL through the shared ImageLoader at a bounded size and reports it through
 * the callback. The caller passes the size, or the two-argument constructor uses the screen width
 * and height. doTask loads the image, and success passes it on only when it is non-null.
 */
package com.jh.ssquare.webservices;

import android.graphics.Bitmap;

import com.jh.app.util.BaseTask;
import com.jh.common.image.ImageLoader;
import com.jh.exception.JHException;
import com.jh.ssquare.callback.ITaskCallBack;

/**
 * 获取图片
 * 
 *
 */
public class GetImageBitmapTask extends BaseTask{
	private Bitmap bitmap;
	private String url;
	private int width;
	private int height;
	private ITaskCallBack callBack;

	/**获取屏幕宽高
	 * @param url
	 * @param callBack
	 */
	public GetImageBitmapTask(String url, ITaskCallBack callBack
			) {
		// The screen size is read when the task is built, and doTask uses it as the size bound.
		width = ImageLoader.getInstance(getContext()).getScreenWidth();
		height = ImageLoader.getInstance(getContext()).getScreenHeight();
		this.url = url;
		this.callBack = callBack;
	}
	
	/**
	 * 根据url，异步获取图片
	 * 
	 */
	public GetImageBitmapTask(String url, int width, int height,
			ITaskCallBack callBack) {
		this.width = width;
		this.height = height;
		this.url = url;
		this.callBack = callBack;
	}
	
	@Override
	public void doTask() throws JHException {
		bitmap = 	ImageLoader.getInstance(getContext()).getBitmap(url,width,height);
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
		// A null bitmap counts as failure, so the callback gets fail even though the task itself
		// succeeded.
		if (bitmap != null) {
			if (callBack != null) {
				callBack.success(bitmap);
			}
		} else {
			if (callBack != null) {
				callBack.fail();
			}
		}
	}
}
