/*
 * Two-outcome callback for IC6InfoManager.getC6AccountInfoFromNet; neither method carries data or
 * an error.
 */
package com.jhc6.publicinterface.constants;

/**
 * OA帐号信息获取结果回调
 */
public interface AuthListener {

	public void onSuccess();

	public void onFailure();
}
