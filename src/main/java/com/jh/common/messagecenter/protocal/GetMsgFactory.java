/*
 * Returns the shared DefaultGetMsgTask as the GetMsgTask for heartbeat polling.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

/**
 * 
 * 
 *@说明:启动实时拉取数据的工厂类
 */

public class GetMsgFactory {


	public static GetMsgTask getTask(Context context){
		return DefaultGetMsgTask.getInstance(context);
	}
	
}
