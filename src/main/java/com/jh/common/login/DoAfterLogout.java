/*
 * Callback interface invoked once logout has finished.
 */
package com.jh.common.login;

/**
 * 注销完成后要做的事情
 */
public interface DoAfterLogout {
	public void doAfterLogout();
}
