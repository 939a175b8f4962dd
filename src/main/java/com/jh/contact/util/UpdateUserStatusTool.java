/*
 * Lazily created singleton for the contact status-update interface; each updateUserStatus call
 * runs GetUserStatusTaskUtil's task with a null argument.
 */
package com.jh.contact.util;

import com.jh.publicContactinterface.ContactUpdateUserStatusInterface;

/**
 * 通讯录要实现ContactUpdateUserStatusInterface接口
 */

public class UpdateUserStatusTool implements ContactUpdateUserStatusInterface {
	private static UpdateUserStatusTool instance;

	private UpdateUserStatusTool(){
		
	}
	
	public static UpdateUserStatusTool getInstance() {
		if (instance == null) {
			instance = new UpdateUserStatusTool();
		}
		return instance;
	}

	@Override
	public void updateUserStatus() {
		GetUserStatusTaskUtil.getInstance().execute(null);
	}
	
}
