/*
 * Application start hook for the component; initApp has an empty body.
 */
package com.jh.ssquare.interfaces;

import android.app.Application;

import com.jh.component.AppInit;

public class SquareComponentApp implements AppInit{
    @Override
    public void initApp(Application application, String tag) {
    }


}
