/*
 * Lets page JavaScript force a re-login. start asks the login service to log in again with the
 * application context, then closes the Activity that hosts the web view.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jh.common.login.ILoginService;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * js调重新登录的方法接口
 */
public class MobileActionRelogin{
    private PublicClientWebView publicClientWebView;

    public MobileActionRelogin(PublicClientWebView publicClientWebView){
        this.publicClientWebView = publicClientWebView;
    }

    /**
     * 方法ID
     */
    public static String ACTION = " ";

    @JavascriptInterface
    public void start(Object... param) {
        System.out.println("-- 重新登录");
        ILoginService.getIntance().reLogin(publicClientWebView.getContext().getApplicationContext());
        // If the web view's context is not an Activity, the cast fails and the error is only
        // printed; the re-login request has already been sent by then.
        try{
            ((Activity)publicClientWebView.getContext()).finish();
        }catch(Exception ex){
            System.out.println("--httpAuthRequestFail error");
            ex.printStackTrace();
        }
    }
}
