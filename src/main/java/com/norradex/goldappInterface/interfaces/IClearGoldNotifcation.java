/*
 * Implementers receive a LocalBroadcastManager and an IntentFilter to register a receiver with;
 * the string constant repeats the interface's own name.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public interface IClearGoldNotifcation {
	public final static String IClearGoldNotifcation = "IClearGoldNotifcation";

	public void registerClearReceiver(LocalBroadcastManager lbm, IntentFilter intentFilter);

}
