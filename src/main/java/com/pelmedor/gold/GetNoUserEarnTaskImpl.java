/*
 * Creates a GetNoUserEarnTask bound to the callback as an inner-class instance of the context's
 * NewEarnGoldMethodMessageManager and returns it as Object; ExecuteExecGetNoUserEarnTaskImpl casts
 * it back to run it.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnTask;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

/**
 * 获取赚金币列表的task
 *
 */
public class GetNoUserEarnTaskImpl implements IGetNoUserEarnTask {
    @Override
    public Object getNoUserEarnTask(Context context, IGetNoUserEarnCallBack callBack) {
        return NewEarnGoldMethodMessageManager.getManager(context).new GetNoUserEarnTask(callBack);
    }
}
