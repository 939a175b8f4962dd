/*
 * Answers whether the new-earn spot should appear by asking the NewEarnGoldMethodMessageManager
 * obtained for the context.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IShowNewEarnSpot;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;

public class ShowNewEarnSpotImpl implements IShowNewEarnSpot {

	@Override
	public boolean showNewEarnSpot(Context context) {
		return NewEarnGoldMethodMessageManager.getManager(context).showNewEarnSpot();
	}

}
