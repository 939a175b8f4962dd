/*
 * Initialiser hook whose initApp does nothing for this module.
 */
package com.jh.startpage;

import android.app.Application;

import com.jh.component.AppInit;

public class StartpageApp implements AppInit
{

    @Override
    public void initApp(Application application, String layoutType)
    {
    }

}
