/*
 * Shows a native confirm dialog when page JavaScript asks for one. When the user confirms, a
 * numeric action code decides whether the web view closes or goes back. start unpacks five string
 * arguments, then posts dialog creation to the UI thread of the hosting Activity.
 * createBackRemindDialog builds the dialog, and only its positive button carries the action.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 对话框JS方法
 */
public class MobileActionShowdialog{
    /**
     * 公共回看视图
     */
    private PublicClientWebView publicClientWebView;

    /**
     * 构造
     */
    public MobileActionShowdialog(PublicClientWebView publicClientWebView){
        this.publicClientWebView = publicClientWebView;
    }

    /**
     * 方法ID
     */
    public static String ACTION = "MobileActionShowdialog";

    /**
     * 对外接口
     * @param param result
     */
    @JavascriptInterface
    public void start(Object... param) {
        // At least five arguments are needed, and shorter calls show nothing. The fifth must be a
        // numeric string, or parseInt throws before any dialog is created.
        if(param!=null&&param.length>4){
            String title= (String) param[0];
            String content= (String) param[1];
            String okbtStr= (String) param[2];
            String cancelbtStr= (String) param[3];
            //如果点击是后退按钮，则参数是2；如果点击是关闭按钮，那么参数是1。
            int dealType= Integer.valueOf(Integer.parseInt((String)param[4]));
            System.out.println("--弹出对话框");
            // The dialog is built from the view's context, which must be able to host a window,
            // normally an Activity.
            // JS接口在后台线程调用，对话框要在主线程创建和显示
            ((Activity) publicClientWebView.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The anonymous Runnable can use these locals because each is assigned once
                    // and is effectively final.
                    AlertDialog alert = createBackRemindDialog(publicClientWebView.getContext(), title, content, okbtStr, cancelbtStr,dealType);
                    alert.show();
                }
            });
        }
    }

    /**
     *  根据关闭按钮或后退按钮的动作创建提示框
     * @param context
     * @param dealType
     * @return
     */
    private AlertDialog createBackRemindDialog( Context context,String title,String content,String okbtStr,String cancelbtStr,final int dealType ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton(cancelbtStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only the positive button acts. Code 1 finishes the web view and code 2 goes back one
        // step. Any other code, such as 0, just dismisses, like the negative button.
        builder.setPositiveButton(okbtStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if( dealType == 1 ){
                    publicClientWebView.finish();
                } else if ( dealType == 2 ){
                    publicClientWebView.justGoback();
                }
            }
        });
        return builder.create();
    }
}
