/*
 * Answers the shared interface by returning the list from getNoUserEarns of the
 * NewEarnGoldMethodMessageManager obtained for the given context.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IExecuteGetNoUserEarns;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

import java.util.List;

public class ExecuteGetNoUserEarnsImpl implements IExecuteGetNoUserEarns{
    @Override
    public List executeGetNoUserEarns(Context activity) {
        return NewEarnGoldMethodMessageManager.getManager(activity).getNoUserEarns();
    }

}
