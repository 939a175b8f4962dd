/*
 * Result callback that reports whether a phone is bound on success, with a separate call for
 * failure.
 */
package com.jh.paymentcomponent.manager;

/**
 * 查询是否绑定了手机或邮箱的回调
 */
public interface IGetBindPhoneCallback {
	void queryBindPhoneStatus(boolean isBindPhone);

	void queryBindPhoneStatusFail();
}
