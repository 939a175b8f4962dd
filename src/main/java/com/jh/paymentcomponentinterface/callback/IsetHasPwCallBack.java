package com.jh.paymentcomponentinterface.callback;

import android.content.Context;

/**
 * 支付组件对外接口：创建检测支付密码的任务
 */
public interface IsetHasPwCallBack {
	/**
	 * @param url 接口地址
	 * @return 检测任务（BaseTask）
	 */
	Object executeSetCallBack(String url, Context context, IHasPwdCallBack callBack);
}
