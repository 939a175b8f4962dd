/*
 * Lazily created, process-wide holder for one optional quit handler; after a successful quit or
 * dissolve, the settings screen calls it instead of opening its default home screen.
 */
package com.jh.contact.group.setting;

import android.content.Context;

public class QuitGroupInterface {
	private static QuitGroupInterface instance = null;// 单例模式
	private IQuitGroupInterface quitGroup;

	private QuitGroupInterface() {
	}

	public static QuitGroupInterface getInstance() {
		if (instance == null) {
			instance = new QuitGroupInterface();
		}
		return instance;
	}

	public IQuitGroupInterface getQuitGroup() {
		return quitGroup;
	}

	public void setQuitGroup(IQuitGroupInterface quitGroup) {
		this.quitGroup = quitGroup;
	}

	public interface IQuitGroupInterface {
		void quitGroupSuccess(Context mContext);
	}
}
