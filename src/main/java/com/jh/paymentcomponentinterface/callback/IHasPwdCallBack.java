package com.jh.paymentcomponentinterface.callback;

/**
 * 检测是否设置了支付密码的回调
 */
public interface IHasPwdCallBack {
	/**
	 * @param code 0已设置，1未设置，其它为失败
	 */
	void doTaskBasisPwdCode(int code);
}
