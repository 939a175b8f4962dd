/*
 * Shows a third-party login or account-binding web page and turns a JavaScript callback from that
 * page into either an app login or a returned result. A caller goes through one of the two static
 * starters, which store the page URL in the WebSpUtil singleton and launch this activity with the
 * ThirdAppInfoDTO and a type flag. onCreate reads that DTO and flag, wires the loading and failure
 * panels, configures the WebView and then loads the stored URL with an ApplicationContext header.
 * The page calls login on the bridge object, and the type flag decides whether that logs in
 * through LoginTask or finishes with the values as the activity result.
 */
package com.jh.common.login.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTask;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.eventControler.EventControler;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

import java.util.HashMap;

/**
 * 支持js交互、浏览器访问
 */
public class ThirdPartyCustomWebVeiwActivity extends BaseCollectActivity {

    protected WebView publicWebView;
    private Button returnBtn;
    private LinearLayout loadingLL;
    private LinearLayout loadFail;
    private Animation loadAnimation;
    private TextView title;
    /**
     * Serves both as the type flag read in onCreate and as the value that switches on the login
     * path.
     */
    public static final int THIRDPART_LOGINREQUESTCODE = 1; //第三方登录请求码
    /**
     * Also the request code passed to startActivityForResult, so the caller matches the returned
     * result by it.
     */
    public static final int THIRDPART_MANAGERREQUESTCODE = 2;//第三方账号关联管理请求码
    /**
     * Name under which the page sees LoginJSInterface, so its script calls third.login(...).
     */
    private String third="third";
    /**
     * 类型 =1 登录 =2 第三方账号管理
     */
    private int type = 0;
    private String thirdPartname = "";
    /**
     * Kept with extraHeaders so the failure panel can retry the same request.
     */
    private String currentUrl;
    private HashMap<String,String> extraHeaders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thirdpartycustomwebveiwactivity);
        //传入当前第三方信息
        Intent intent = getIntent();
        // Required: onCreate calls getLoginTitle on it with no null check, so a launch without
        // this extra crashes.
        ThirdAppInfoDTO data = (ThirdAppInfoDTO) intent.getSerializableExtra("ThirdAppInfoDTO");
        // A missing flag gives 0, which matches neither constant, so the back button just finishes
        // and a JS login takes the result path.
        type = intent.getIntExtra("type", 0);

        loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
        //页面加载视图
        loadingLL.setVisibility(View.VISIBLE);
        //加载失败视图
        loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
        //动画
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        //转动的图片
        ImageView loadImageView = (ImageView) findViewById(R.id.custom_content_loading_image);
        loadImageView.startAnimation(loadAnimation);

        TextView returnTv = (TextView) findViewById(R.id.custom_return_home);
        returnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnBtn = (Button) findViewById(R.id.custom_return);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the login flow, leaving goes back to the login screen instead of to the
                // previous activity.
                if (type == THIRDPART_LOGINREQUESTCODE) {
                    LoginActivity.startLogin(ThirdPartyCustomWebVeiwActivity.this);
                    finish();
                } else {
                    finish();
                }

            }
        });
        title = (TextView) findViewById(R.id.custom_title);
        title.setText(data.getLoginTitle());
        thirdPartname = data.getName();
        publicWebView = (WebView) findViewById(R.id.custom_webview);
        // Together with LOAD_NO_CACHE below, this makes every visit fetch the page fresh.
        publicWebView.clearCache(true);
        WebSettings webSettings = publicWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Needed for the page's script to reach the bridge registered under the name third.
        webSettings.setJavaScriptEnabled(true);
        publicWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so such a page is never
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView; returning true stops the system from
                // opening another app for it.
                Log.d("jpc", "url>>> " + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished page, including later navigations, and hides the
                // spinner.
                loadingLL.setVisibility(View.GONE);
                publicWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Swaps the page for the failure panel; tapping that panel retries the load.
                publicWebView.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        publicWebView.setWebViewClient(webViewClient);
        publicWebView.addJavascriptInterface(new LoginJSInterface(), third);

        loadFail.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The retry re-enables script, re-registers the bridge and reloads currentUrl with
                // the stored headers, then shows the spinner again until onPageFinished.
                if (publicWebView != null) {
                    try {
                        publicWebView.getSettings().setJavaScriptEnabled(true);
                        publicWebView.addJavascriptInterface(new LoginJSInterface(), third);
                        publicWebView.loadUrl(currentUrl, extraHeaders);
                        publicWebView.setVisibility(View.VISIBLE);
                        loadingLL.setVisibility(View.VISIBLE);
                        loadFail.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Called last so the clients and the bridge are in place before the first request.
        initData();

    }

    @SuppressLint("NewApi")
    private void initWebView() {
        // The header map is stored in a field so the retry sends the same ApplicationContext
        // value.
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        // The URL comes from WebSpUtil, not from the intent, so a starter must store it before
        // launching.
        publicWebView.loadUrl(WebSpUtil.getInstance().getCustom_url(), extraHeaders);
        currentUrl = WebSpUtil.getInstance().getCustom_url();
    }


    /**
     * Clears the stored custom values, then saves the login URL and title before launch, because
     * onCreate reads the URL back from WebSpUtil. Uses startActivity, so the caller gets no
     * result.
     */
    public static void startHtmlActivityThirdLogin(Activity context, ThirdAppInfoDTO ii) {
        WebSpUtil.getInstance().clearCustom();
        WebSpUtil.getInstance().setCustom_url(ii.getLoginUrl());
        WebSpUtil.getInstance().setCustom_name(ii.getLoginTitle());
        Intent intent = new Intent(context, ThirdPartyCustomWebVeiwActivity.class);
        intent.putExtra("ThirdAppInfoDTO", ii);
        intent.putExtra("type", THIRDPART_LOGINREQUESTCODE);
        context.startActivity(intent);
    }

    /**
     * Same as the login starter, but it loads the bound URL and uses startActivityForResult with
     * code 2. The caller then receives the extras set in LoginJSInterface.
     */
    public static void startHtmlActivityThirdManager(Activity context, ThirdAppInfoDTO ii) {
        WebSpUtil.getInstance().clearCustom();
        WebSpUtil.getInstance().setCustom_url(ii.getBoundUrl());
        WebSpUtil.getInstance().setCustom_name(ii.getLoginTitle());
        Intent intent = new Intent(context, ThirdPartyCustomWebVeiwActivity.class);
        intent.putExtra("ThirdAppInfoDTO", ii);
        intent.putExtra("type", THIRDPART_MANAGERREQUESTCODE);
        context.startActivityForResult(intent,THIRDPART_MANAGERREQUESTCODE);
    }


    /**
     * Inner class, so its calls act on this activity's type, thirdPartname and lifecycle.
     */
    public class LoginJSInterface {
        @JavascriptInterface
        public void login(String accountNum, String passWd, boolean issuccess, String errmsg) {

            // With type 1, a success from the page starts an async third-party login using the
            // account and password it passed.
            if (type == THIRDPART_LOGINREQUESTCODE) {
                if (issuccess) {
                    SharedPreferencesUtil.getInstance().setLastestLoginISThirdpart(true);
                    // The loading dialog stays up until one of the LoginTask callbacks hides it.
                    showLoading(getString(R.string.logining_holdon), false);
                    new LoginTask(ThirdPartyCustomWebVeiwActivity.this).asyncThirdLogin(accountNum, passWd, new LoginTask.ILoginResult() {
                        @Override
                        public void success(String applicationid, String loginName) {
                            hideLoading();
                            BaseToastV.getInstance(ThirdPartyCustomWebVeiwActivity.this).showToastLong(getString(R.string.login_success));
                            // Tells subscribers a third-party login completed before this screen
                            // closes.
                            EventControler.getDefault().post(new ThirdLoginEvent());
                            finish();
                        }

                        @Override
                        public void failed(String errorMessage) {
                            hideLoading();
                            String msg = getString(R.string.login_fail);
                            BaseToastV.getInstance(ThirdPartyCustomWebVeiwActivity.this).showToastLong(msg);
                        }
                    });
                } else {
                    // The page reported failure, so no request is made and errmsg is not shown.
                    BaseToastV.getInstance(ThirdPartyCustomWebVeiwActivity.this).showToastLong(getString(R.string.login_fail));
                }
            } else {
                // Any other type hands every argument plus the party name back to the caller as
                // RESULT_OK, whatever issuccess says, and closes.
                Intent i = new Intent();
                i.putExtra("accountNum", accountNum);
                i.putExtra("passWd", passWd);
                i.putExtra("issuccess", issuccess);
                i.putExtra("errmsg", errmsg);
                i.putExtra("thirdPartname", thirdPartname);
                setResult(Activity.RESULT_OK, i);

                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the login flow the back key returns to the login screen; other types keep the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && type == THIRDPART_LOGINREQUESTCODE) {
            LoginActivity.startLogin(ThirdPartyCustomWebVeiwActivity.this);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current page only when the returned result code equals 1.
        if (resultCode == THIRDPART_LOGINREQUESTCODE) {
            notifyWebView();
        }
    }

    private void notifyWebView() {
        publicWebView.reload();
    }

    private void initData() {
        initWebView();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

}
