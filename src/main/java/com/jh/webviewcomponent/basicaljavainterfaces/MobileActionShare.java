/*
 * Passes a JavaScript share call to the IWebviewShare handler that the web view provides. The
 * constructor reads the view's context, download flag and share handler once, so later changes on
 * the view are not seen here.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.publicwebviewcomponentinterface.interfaces.IWebviewShare;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 分享接口
 */
public class MobileActionShare{

    /**
     * 公共回看视图
     */
    private PublicClientWebView publicClientWebView;

    private IWebviewShare iWebviewShare;

    private Context context;

    private  boolean isDownloading;

    public MobileActionShare(PublicClientWebView publicClientWebView){
        this.publicClientWebView = publicClientWebView;
        this.context=publicClientWebView.getContext();
        this.isDownloading=publicClientWebView.isDownLoading();
        this.iWebviewShare=publicClientWebView.getWebviewShare();
    }

    /**
     * 方法ID
     */
    public static String ACTION = " ";

    @JavascriptInterface
    public void start(Object... param) {
        System.out.println("--分享：");
        // Needs at least eight arguments, and fewer are ignored with no callback. The first seven
        // are cast to String and the eighth is parsed as an int, so a non-numeric eighth value
        // throws NumberFormatException.
        if(param!=null&&param.length>7){
            String	webUrl= (String) param[0];//分享链接
            String	title= (String) param[1];//网页抬头
            String	contentKOA= (String) param[2];//分享内容有大V
            String	contentOther= (String) param[3];//分享内容没有大V
            String	shareLogoNo= (String) param[4];//分享logo
            String	shareLogoRR= (String) param[5];//分享RR的logo
            String	shareImageUrl= (String) param[6];//分享图片
            String temp= (String) param[7];
            int sourceType = Integer.parseInt(temp);//来源
            // With no share handler, the call does nothing after logging.
            if(iWebviewShare!=null){
                iWebviewShare.doShare(webUrl,title,contentKOA,contentOther,shareLogoNo,shareLogoRR,shareImageUrl,sourceType,0);
            }
        }
    }
}
