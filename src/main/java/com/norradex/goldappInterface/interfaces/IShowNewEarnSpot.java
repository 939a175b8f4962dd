/*
 * Contract with one method that takes a Context and returns a boolean.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IShowNewEarnSpot {
	
	public final static String IShowNewEarnSpot = "IShowNewEarnSpot";
	
	public boolean showNewEarnSpot(Context context);
	
}
