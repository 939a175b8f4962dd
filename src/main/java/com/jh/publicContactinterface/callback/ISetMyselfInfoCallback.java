package com.jh.publicContactinterface.callback;

import android.content.Context;

/**设置自己的信息*/
public interface ISetMyselfInfoCallback {

	/**设置自己的信息*/
	void setMyselfInfo(Context context);

}
