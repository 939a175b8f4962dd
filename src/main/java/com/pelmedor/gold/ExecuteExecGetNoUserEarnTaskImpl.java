/*
 * Passes the flag and the task object to execGetNoUserEarnTask of the manager for the given
 * context; the task must be a NewEarnGoldMethodMessageManager.GetNoUserEarnTask, or the cast
 * throws.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IexecuteExecGetNoUserEarnTask;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

public class ExecuteExecGetNoUserEarnTaskImpl implements IexecuteExecGetNoUserEarnTask {
    @Override
    public void executeExecGetNoUserEarnTask(Context activity, boolean bol, Object task) {
        NewEarnGoldMethodMessageManager.getManager(activity).execGetNoUserEarnTask(bol,(NewEarnGoldMethodMessageManager.GetNoUserEarnTask)task);
    }
}
