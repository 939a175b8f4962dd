/*
 * Hosts the in-app WebView checkout for a guarantee payment and decides where the user goes on
 * leaving it. startAlipayWithGoldGuarantee puts the page data and the request DTO into the intent.
 * onCreate builds the views, then initData reads the extras back, loads data.getData() with an
 * ApplicationContext header and installs a WebJsFactory whose callbacks keep currentUrl up to
 * date. The back button and the hardware back key share one rule: a CCB bank page, or a URL
 * matching a payment success or cashier pattern, leads to the request's end class; any other page
 * goes back in the WebView or finishes. Leaving from a success URL also sends an order-status
 * update.
 */
package com.jh.paymentcomponent.web.ali.guarantee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask;
import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeDTO;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayGuaranteeWebActivity extends BaseCollectActivity {
    private PublicClientWebView mWebView;
    private LinearLayout gold_guarantee_loading_faild;
    /**
     * Patterns for isMatchPayBaseUrl; because of the ^ anchor, find() only matches URLs that begin
     * with the cashier result or trade payment path.
     */
    private String pattenStr = "^https?://wapcashier.alipay.com/cashier/asyn_payment_result.*";
    private String pattenStr1 = "^https?://wapcashier.alipay.com/cashier/trade_payment.*";
    /**
     * Headers for every loadUrl in this activity. initData adds ApplicationContext, and the retry
     * tap reuses the same map.
     */
    Map<String, String> extraHeaders = new HashMap<String, String>();
    /**
     * Compared as a case-insensitive prefix of currentUrl in isMatchPaySuccessUrl.
     */
    private static final String aliPaySuccessUrl = AddressConfig.getInstance()
            .getAddress("PayAddress")
            + "Pelmedor.AMP.Pay.UI/Alipay/Callback"; // 支付宝成功页面URL

    private static final String CBCPaySuccessUrl = "pay.payhost.example/Ccbpay/B2CCallback"; // 建行支付成功
    private static final String YinLianPayCallBack = "";
    /**
     * The last URL seen. It starts as the page URL from the intent, the WebView callbacks update
     * it, and both back handlers read it to choose where to go.
     */
    private String currentUrl;
    /**
     * Intent extra keys shared by startAlipayWithGoldGuarantee and initData.
     */
    private static final String guarantee = "guarantee";
    private static final String guaranteereq = "guaranteeres";
    private WebJsFactory factory;
    private AlipayGuaranteeData data;
    private AlipayGuaranteeDTO reqData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_guarantee);
        initView();
        initData();
    }

    private boolean isMatchPaySuccessUrl() {
        return currentUrl.toUpperCase().startsWith(aliPaySuccessUrl.toUpperCase());
    }

    private boolean isMatchPayCCBSuccessUrl() {
        return currentUrl.toUpperCase().startsWith(CBCPaySuccessUrl.toUpperCase());
    }

    /**
     * The patterns are compiled on every call; the result is true when either one matches.
     */
    private boolean isMatchPayBaseUrl() {
        Pattern p = Pattern.compile(pattenStr);
        Pattern p1 = Pattern.compile(pattenStr1);
        Matcher m = p.matcher(currentUrl);
        Matcher m1 = p1.matcher(currentUrl);
        return m.find() || m1.find();
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            data = (AlipayGuaranteeData) intent.getSerializableExtra(guarantee);
            reqData = (AlipayGuaranteeDTO) intent.getSerializableExtra(guaranteereq);
            // Missing extras show the retry panel and return before the factory is built or
            // anything loads.
            if (data == null || reqData == null) {
                hideLoading();
                gold_guarantee_loading_faild.setVisibility(View.VISIBLE);
                return;
            }
        }
        currentUrl = data.getData();
        factory = new WebJsFactory(this) {

            @Override
            protected void loadProgressHalf(WebView view) {
                // Once currentUrl matches the success URL, the progress callbacks stop overwriting
                // it, so a redirect after payment still counts as paid. onPageFinished, however,
                // always overwrites it.
                if (currentUrl == null || !isMatchPaySuccessUrl()) {
                    currentUrl = view.getUrl();
                }
                // The loading dialog is hidden at the half-progress mark, not when the page
                // completes.
                hideLoading();
            }

            @Override
            protected void loadProgressFull(WebView view) {
                if (currentUrl == null || !isMatchPaySuccessUrl()) {
                    currentUrl = view.getUrl();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                gold_guarantee_loading_faild.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page hides the error panel, so a page that finishes after an
                // error shows the WebView again.
                currentUrl = url;
                gold_guarantee_loading_faild.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        };
        factory.setWebView(mWebView);
        // The encoded application context goes out as a header on the first load and on every
        // retry.
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        mWebView.loadUrl(currentUrl, extraHeaders);
    }

    private void initView() {
        gold_guarantee_loading_faild = (LinearLayout) findViewById(R.id.gold_guarantee_loading_faild);
        // Tapping the error panel reloads the last currentUrl with the same headers and shows the
        // loading dialog again.
        gold_guarantee_loading_faild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading("加载中");
                gold_guarantee_loading_faild.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(currentUrl, extraHeaders);
            }
        });
        showLoading("加载中");
        mWebView = (PublicClientWebView) findViewById(R.id.guarantee_webview);
        ImageView retBtn = (ImageView) findViewById(R.id.iv_retu);
        retBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no URL yet there is nothing to go back through, so the button just closes
                // the screen.
                if (currentUrl == null) {
                    finish();
                    return;
                }
                // 限定建行的返回视图逻辑
                if (currentUrl.startsWith("https://ibsbjstar.ccb.com.cn")
                        || currentUrl.startsWith("http://ibsbjstar.ccb.com.cn")) {
                    // Any page on the CCB bank host leaves for the end class, whatever the payment
                    // state.
                    String className = reqData.getEndClassName();
                    intentToOtherClassWithClassName(className);
                    return;
                }
                // 当主线程发现支付完成，后续不在检查当前页面加载的url
                if (isMatchPaySuccessUrl() || isMatchPayBaseUrl() || isMatchPayCCBSuccessUrl()) {
                    String className = reqData.getEndClassName();
                    intentToOtherClassWithClassName(className);
                } else {
                    // Pages that are neither a success nor a cashier page step back through the
                    // WebView history first, and the activity finishes only when there is none.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        TextView titie = (TextView) findViewById(R.id.tv_title);
        titie.setText("在线支付");
    }

    /**
     * Opens the end class by name with outTradeId and payments 3. paycode 0 is added, and the
     * order notification sent, only when currentUrl is a success URL. An empty class name skips
     * the launch, and the activity finishes either way.
     */
    private void intentToOtherClassWithClassName(String className) {
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            if (isMatchPaySuccessUrl() || isMatchPayCCBSuccessUrl()) {
                intent.putExtra("paycode", 0);
                // The notification uses the app id from WebSpUtil, payment type "3" and no
                // callback, so its result is not observed here.
                executeExclude(new NotifyOrderStatusTask(reqData.getOutTradeId(), WebSpUtil
                        .getInstance().getCustom_appId(), "3", null));

            }
            intent.putExtra("outTradeId", reqData.getOutTradeId());
            intent.putExtra("payments", 3);
            intent.setClassName(this, className);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same rule as the back button. With no currentUrl, or when the WebView has no
        // history, the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentUrl != null) {
            if (currentUrl.startsWith("https://ibsbjstar.ccb.com.cn")
                    || currentUrl.startsWith("http://ibsbjstar.ccb.com.cn")) {
                String className = reqData.getEndClassName();
                intentToOtherClassWithClassName(className);
            } else if (isMatchPaySuccessUrl() || isMatchPayBaseUrl() || isMatchPayCCBSuccessUrl()) {
                // 当主线程发现支付完成，后续不在检查当前页面加载的url
                String className = reqData.getEndClassName();
                intentToOtherClassWithClassName(className);
                return true;
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // factory is null when initData returned early on missing extras.
        if (factory != null) {
            factory.destory(mWebView);
        }
    }

    /**
     * Static launcher: data supplies the page URL through getData, and reqData supplies the end
     * class and trade id used on exit.
     */
    public static void startAlipayWithGoldGuarantee(Context context, AlipayGuaranteeData data,
            AlipayGuaranteeDTO reqData) {
        Intent intent = new Intent(context, AlipayGuaranteeWebActivity.class);
        intent.putExtra(guarantee, data);
        intent.putExtra(guaranteereq, reqData);
        context.startActivity(intent);
    }

}
