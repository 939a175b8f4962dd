/*
 * Contract for opening the diary screens from another component; the constant holds the
 * interface's own name as a string, for use as a lookup key.
 */
package com.jhc6.diarycomponentinterface.interfaces;

import android.app.Activity;

/**
 * 打开日志组件的界面
 */
public interface IStartDiaryComponentActivity {
	public static final String IStartDiaryComponentActivity = "IStartDiaryComponentActivity";

	public void startDiaryWriteActivity(Activity activity);

	public void startMyDiaryListActivity(Activity activity);
}
