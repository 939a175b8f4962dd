/*
 * Component init hook for the account manager; its constructor and initApp do nothing.
 */
package com.jh.accountmanager;

import android.app.Application;

import com.jh.component.AppInit;

public class AccountManagerApp implements AppInit {


    public AccountManagerApp(){

    }
    @Override
    public void initApp(Application application, String componentName) {

    }
}
