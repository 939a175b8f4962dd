/*
 * Callback pair for reporting a login outcome; a failure carries an untyped result object.
 */
package com.jh.common.login;

/*
 * 登录成功或失败后的结果通知
 */
public interface ILoginSuccessNotifyCCP {
	
	public void notifyCCPLoginSuccess();

	public void notifyCCPLoginFail(Object result);
}
