/*
 * Registers a new ClearGoldNotifcationReceiver for the given filter on the supplied local
 * broadcast manager; a null manager registers nothing, and repeated calls add more receivers.
 */
package com.pelmedor.gold.receive;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norradex.goldappInterface.interfaces.IClearGoldNotifcation;

public class ClearGoldNotifcationImpl implements IClearGoldNotifcation {

    @Override
    public void registerClearReceiver(LocalBroadcastManager localBroadcastManager, IntentFilter intentFilter) {
        if(localBroadcastManager !=null){
            ClearGoldNotifcationReceiver receiver = new ClearGoldNotifcationReceiver();
            localBroadcastManager.registerReceiver(receiver,intentFilter);
        }
    }
}
