/*
 * Listener receiving per-user login events, with a quick flag, and logout events.
 */
package com.jh.common.login.callback;

public interface LoginCallback {
	public void login(String user, boolean quick);

	public void logout(String user);
	
}
