/*
 * Compresses each given picture path through FileUtils and collects the resulting paths in
 * argument order. On success the callback receives that list; on failure it gets a bare fail call.
 */
package com.jh.ssquare.webservices;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.ssquare.callback.ITaskCallBack;
import com.jh.ssquare.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 压缩图片
 * 
 * 
 */
public class NoticeCompressPic extends BaseTask {
	/**
	 * Starts empty and grows by one path per input, so with no arguments success delivers an empty
	 * list.
	 */
	private List<String> upPicPath = new ArrayList<String>();
	private String[] urls;
	private ITaskCallBack callback;

	public NoticeCompressPic(ITaskCallBack callback, String... urls) {
		this.urls = urls;
		this.callback = callback;
	}


	@Override
	public void doTask() throws JHException {
		for (int i = 0; i < urls.length; i++) {
			String picPath = urls[i];
			String path = FileUtils.compressPic(picPath);
			// Each result is added as returned, so entry i matches urls[i].
			upPicPath.add(path);
		}
	}

	@Override
	public void fail(String errorMessage) {
		// Failure is passed on to the callback as well as to the base task.
		super.fail(errorMessage);
		if (callback != null) {
			callback.fail();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.success(upPicPath);
		}
	}

}
