/*
 * Component init hook for advertising; initApp receives the application and name and does nothing.
 */
package com.jh.advertisement;

import android.app.Application;

import com.jh.component.AppInit;

/**
 * 广告组件
 * 广告管理
 */

public class AdvertisementApp implements AppInit{
    @Override
    public void initApp(Application application, String componentName) {
    }
}
