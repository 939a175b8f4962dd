/*
 * Declares per-user getters and setters for three notification flags: show, sound and vibrate. It
 * also declares setHomePaper, which takes a Class, and hasNewMessage for a user id.
 */
package com.jh.publicContactinterface;

public interface SettingInterface {
	public static final String SettingInterface = "SettingInterface";
	public boolean isNotifyShow(String userId);
	public boolean isNotifySound(String userId);
	public boolean isNotifyVibrate(String userId);
	public void setIsNotifyShow(String userId,boolean value);
	public void setIsNotifySound(String userId,boolean value);
	public void setIsNotifyVibrate(String userId,boolean value);
	public void setHomePaper(Class<?> clazz);
	public boolean hasNewMessage(String userId) ;
}
