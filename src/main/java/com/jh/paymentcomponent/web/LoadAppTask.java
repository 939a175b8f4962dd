/*
 * Thin subclass in the payment web package; ILoadFail and the constructor only forward to the util
 * LoadAppTask and add nothing.
 */
package com.jh.paymentcomponent.web;

import android.content.Context;

/**
 * 支付网页中下载应用的任务，即com.jh.util.callback.LoadAppTask
 */
public class LoadAppTask extends com.jh.util.callback.LoadAppTask {

	public interface ILoadFail extends com.jh.util.callback.LoadAppTask.ILoadFail {
	}

	public LoadAppTask(Context context, String appid, ILoadFail failcallback) {
		super(context, appid, failcallback);
	}
}
