/*
 * Takes a Context, a login flag and a task typed only as Object, so implementers must cast the
 * task to the type they expect.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IexecuteExecGetNoUserEarnTask {
	
	public final static String IexecuteExecGetNoUserEarnTask = "IexecuteExecGetNoUserEarnTask";
	
	/*
	 * 发现界面用户点击任务点响应函数，告知当前任务是谁，并根据其是否登陆，给用户提示
	 */
	public void executeExecGetNoUserEarnTask(Context context, boolean isLogin, Object task);
}
