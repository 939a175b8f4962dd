/*
 * Reuses the RegsiterTask flow for password recovery, changing only the default appended suffix
 * and the no-network and failure messages, which are read from string resources through the
 * AppSystem context.
 */
package com.jh.common.login;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

public class FindPasswordTask extends RegsiterTask {
    
    public FindPasswordTask(String user, Context mContext) {
        super(user,mContext);
    }
    
    @Override
    protected String getDefaultAppend(){
        return "@1";
    }
    @Override
    protected String noNetHint(){
        return AppSystem.getInstance().getContext().getString(R.string.no_network_no_findback);
    }
    @Override
    protected String failMessage(){
        return AppSystem.getInstance().getContext().getString(R.string.find_pass_fail);
    }
}
