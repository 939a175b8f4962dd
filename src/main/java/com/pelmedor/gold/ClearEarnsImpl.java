/*
 * Bridges the IClearEarns interface to the manager that clears all earn-gold red-dot records for
 * the given context.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IClearEarns;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

/**
 * 清除新增赚金币方式的记录(红点)
 */
public class ClearEarnsImpl implements IClearEarns {

	@Override
	public void executeClearEarns(Context context) {
		NewEarnGoldMethodMessageManager.getManager(context).clearEarns();
	}
}
