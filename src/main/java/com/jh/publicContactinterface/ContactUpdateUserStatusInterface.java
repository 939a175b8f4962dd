/*
 * Declares updateUserStatus, with no arguments or result, along with an InterfaceName string
 * constant.
 */
package com.jh.publicContactinterface;

public interface ContactUpdateUserStatusInterface {
	public static final String InterfaceName = "updateUserStatus";
	//更新用户状态
	public void updateUserStatus();
}
