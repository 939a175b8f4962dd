package com.jh.paymentcomponentinterface.callback;

/**
 * 设置支付密码的回调
 */
public interface ISetPwdCallBack {
	/**
	 * @param code 0成功，其它为失败
	 */
	void doTaskEndSetPwd(int code);
}
