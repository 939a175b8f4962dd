/*
 * Registers the market component as an AppInit whose initApp does nothing.
 */
package com.jh.jhmarketcomponent.activity;

import android.app.Application;

import com.jh.component.AppInit;

public class JHMarketApp implements AppInit {

    @Override
    public void initApp(Application application, String config) {
    }
}
