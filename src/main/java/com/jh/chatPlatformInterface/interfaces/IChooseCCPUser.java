package com.jh.chatPlatformInterface.interfaces;

import android.app.Activity;

/**
 * 选择用户
 * <p>
 * 类名：IChooseCCPUser.java
 */
public interface IChooseCCPUser {
	/**
	 * The key string differs from the interface name; callers must use this constant.
	 */
	public static final String InterfaceName = "chooseOrgUser";
	
	/**
	 * 跳转到选择用户界面
	 * <p>
	 * 方法名：transDiary
	 * <p>
	 * @param con 上下文
	 * @param diary 日记
	 * @param diaryId 日记ID
	 * @param diaryTitle 日记标题
	 * @param diaryContent 日记内容
	 */
	public void transDiary(Activity con, String diary, String diaryId,
			String diaryTitle, String diaryContent);
}
