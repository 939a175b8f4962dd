/*
 * Lazily created, process-wide list of listeners told when the user is removed from a group or the
 * group is dissolved. Screens add themselves while visible and remove themselves afterwards.
 */
package com.jh.contact.group.setting;

import java.util.ArrayList;
import java.util.List;

public class UserNotInGroupInterface {

	private static UserNotInGroupInterface instance = null;// 单例模式
	private List<IUserNotInGroupInterface> notInGroupNotifies = new ArrayList<UserNotInGroupInterface.IUserNotInGroupInterface>();

	private UserNotInGroupInterface() {
	}

	public static UserNotInGroupInterface getInstance() {
		if (instance == null) {
			instance = new UserNotInGroupInterface();
		}
		return instance;
	}

	public List<IUserNotInGroupInterface> getNotInGroupNotifies() {
		return notInGroupNotifies;
	}

	/**
	 * Replaces the whole list, so listeners added earlier are dropped with it.
	 */
	public void setNotInGroupNotifies(List<IUserNotInGroupInterface> notInGroupNotifies) {
		this.notInGroupNotifies = notInGroupNotifies;
	}

	/**
	 * Adds each listener at most once, compared with equals.
	 */
	public void addNotify(IUserNotInGroupInterface notify) {
		if (!notInGroupNotifies.contains(notify)) {
			notInGroupNotifies.add(notify);
		}
	}

	public void removeNotify(IUserNotInGroupInterface notify) {
		if (notInGroupNotifies.contains(notify)) {
			notInGroupNotifies.remove(notify);
		}
	}
	
	public void clearNotifies(){
		notInGroupNotifies.clear();
	}

	public interface IUserNotInGroupInterface {
		/**
		 * 用户已经被踢出群或群已经解散
		 * 
		 * @param groupid
		 * @param removeType
		 *            1是被踢出，2是群被解散
		 */
		boolean userNotInGroup(String groupid, int removeType);
	}
}
