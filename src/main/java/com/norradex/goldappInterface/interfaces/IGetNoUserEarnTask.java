/*
 * Takes a Context and an IGetNoUserEarnCallBack and returns an untyped Object; the callback's
 * doTaskWithData receives the string data.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IGetNoUserEarnTask {

	public final static String IGetNoUserEarnTask = "IGetNoUserEarnTask";
	
	/*
	 * 发现界面任务点，告知用户当前数据是否要刷新
	 * 当前仅开启游戏和新人宝箱是没有登陆的情况下展示，返给用户一栋数据已便对应的申请更新数据
	 */
	public Object getNoUserEarnTask(Context context, IGetNoUserEarnCallBack myCallBack);

}
