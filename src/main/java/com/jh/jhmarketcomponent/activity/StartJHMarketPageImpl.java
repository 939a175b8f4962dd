/*
 * Implements IStartJHMarketPage by starting JHMarketActivity with an explicit intent. The context
 * is cast to Activity first, so callers must pass an Activity.
 */
package com.jh.jhmarketcomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.JHMarketComponetInterface.interfaces.IStartJHMarketPage;

public class StartJHMarketPageImpl implements IStartJHMarketPage {
    @Override
    public void executeStartJHMarket(Context context) {
        Intent i = new Intent();
        i.setClass(context, JHMarketActivity.class);
        ((Activity) context).startActivity(i);
    }
}
