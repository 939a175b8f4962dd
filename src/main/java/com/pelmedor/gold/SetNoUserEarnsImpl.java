/*
 * Bridges the ISetNoUserEarns interface to the manager, passing the list of earn-gold items the
 * user has not tried yet.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.ISetNoUserEarns;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

import java.util.List;

/**
 * 设置未玩过的赚金币项(红点)
 */
public class SetNoUserEarnsImpl implements ISetNoUserEarns {

	@Override
	public void executeSetNoUserEarns(Context context, List<String> earnsList) {
		NewEarnGoldMethodMessageManager.getManager(context).setNoUserEarns(earnsList);
	}
}
