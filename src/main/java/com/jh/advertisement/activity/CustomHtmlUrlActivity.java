/*
 * Shows one web page in a screen with a title bar and loading, failure and progress views.
 * startHtmlActivityOnClickAd picks a title, starts the screen and saves the URL in WebSpUtil.
 * onCreate wires the views, initFactory attaches a JS bridge (the registered payment
 * implementation or a local WebJsBaseFactory), and initData loads the saved URL with a context
 * header. Page callbacks drive the loading views and keep currentUrl, which the back button and
 * back key use to choose between a payment-leave dialog, history back or finish. After the first
 * full load, a one-shot timer pings AdvertiseOperateManager's handler.
 */
package com.jh.advertisement.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.callback.IGetInstance;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.paymentcomponentinterface.model.StorePayData;
import com.jh.util.GsonUtil;
import com.jh.util.callback.WebJsBaseFactory;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.UrlResolution;
import com.jh.utils.WebSpUtil;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  单独网页展示
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class CustomHtmlUrlActivity extends BaseCollectActivity {
    /** 商品详情 页面名称 */
    private final static String storeTitle = "商品详情";
    /** 商品列表 页面名称 */
    private final static String storeTitles = "商品列表";
    /* 广告名称 */
    private final static String adTitle = "推广";

    /**  自定义的 webview */
    protected PublicClientWebView publicWebView;
    /**  webview 的标题 */
    private TextView title;
    /**  返回按钮  */
    private Button returnBtn;
    /**  webview 当前地址*/
    private String currentUrl;
    /** 支付url*/
    private String paymentUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Payment";
    /** HYL支付url*/
    private String paymentHYLUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/PaymentHYL";
    /** js 回调  */
    private IWebViewCallback webjsobj;
    /** 是否已经启动了倒计时任务  */
    private boolean hasStartTimer = false;
    // Loading overlay; it starts visible and is hidden by loadProgressHalf, onPageFinished or an
    // error.
    private LinearLayout loadingLL;
    // Failure view; tapping it retries the last known URL.
    private LinearLayout loadFail;
    /**  加载动画 */
    private Animation loadAnimation;
    /**  加载进度 */
    private ProgressBar webProgress;
    /** 请求头 */
    private HashMap<String, String> extraHeaders;
    // Runs oclock once, five seconds after the first full load; onPause cancels it together with
    // any pending task.
    Timer timer = new Timer();
    private String notifyUrl;
    // Set to this activity in onCreate and used to ask the payment implementation for its JS
    // callback.
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_content_ads_new);
        context = this;
        // Only the name from this extra is used, for the title; the page URL is read from
        // WebSpUtil in initWebView, so callers must store it there as well.
        CusTomTable data = (CusTomTable) getIntent().getSerializableExtra("custom");

        loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
        loadingLL.setVisibility(View.VISIBLE);

        loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);

        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        ImageView load_pic = (ImageView) findViewById(R.id.custom_content_loading_image);
        load_pic.startAnimation(loadAnimation);

        TextView returnTv = (TextView) findViewById(R.id.custom_return_home);
        returnTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 返回
        returnBtn = (Button) findViewById(R.id.custom_return);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares case-insensitively against both payment prefixes, so a currentUrl
                // ending in mobile/payment?x=1 matches; on a payment page, leaving needs
                // confirmation instead of plain navigation.
                if (!TextUtils.isEmpty(currentUrl)
                        && (currentUrl.toUpperCase().startsWith(
                        paymentHYLUrl.toUpperCase()) || currentUrl
                        .toUpperCase().startsWith(
                                paymentUrl.toUpperCase()))) {
                    // Looks up createBackPaymentDialog by class and method name and invokes it on
                    // webjsobj with this activity; the result is shown only when it is an
                    // AlertDialog, so a null or other return does nothing.
                    Method createBackPaymentDialog = BrateBex.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory", "createBackPaymentDialog", Context.class);
                    Object dialogObj = BrateBex.newInstance().execute(webjsobj,createBackPaymentDialog,CustomHtmlUrlActivity.this);
                    if(dialogObj != null && dialogObj instanceof AlertDialog){
                        ((AlertDialog)dialogObj).show();
                    }
                } else {
                    // Outside payment pages, step back through the WebView history first and close
                    // the screen only when no history is left.
                    boolean result = publicWebView.canGoBack();
                    if (result) {
                        publicWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

        title = (TextView) findViewById(R.id.custom_title);
        title.setText(data.getName());

        publicWebView = (PublicClientWebView) findViewById(R.id.custom_webview);
        publicWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        webProgress = (ProgressBar) findViewById(R.id.webProgress);

        // The JS bridge must be attached before setUploadChromeClient and before the first load in
        // initData.
        initFactory();
        publicWebView.setVisibility(View.VISIBLE);
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-enables JavaScript, reloads currentUrl with the same headers and
                // switches back from the failure view to the loading view.
                if (publicWebView != null) {
                    try {
                        publicWebView.getSettings().setJavaScriptEnabled(true);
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
        setUploadChromeClient();

        initData();
    }

    // Empty hook that subclasses may override to install their own chrome client; it runs after
    // the bridge is set up and before the first URL load.
    protected void setUploadChromeClient(){};

    private void initFactory() {
        // Callbacks handed to the JS bridge; they map page events onto the loading, failure and
        // progress views and onto WebSpUtil state.
        IPublicClientWebViewCallback publicClientWebViewCallback = new IPublicClientWebViewCallback() {
            @Override
            public void shareGame() {
            }

            @Override
            public void notifyJoin(String taskId) {
            }

            @Override
            public void loadProgressHalf(WebView webView) {
                // Reaching half progress is enough to hide the loading overlay.
                loadingLL.setVisibility(View.GONE);
            }

            @Override
            public void loadProgressFull(WebView webView) {
                publicWebView.setVisibility(View.VISIBLE);
                try {
                    // hasStartTimer allows the five-second task to be scheduled only once, even
                    // when later pages reach full progress; a scheduling failure is only logged.
                    if (!hasStartTimer) {
                        timer.schedule(oclock, 5000);
                        hasStartTimer = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void gotoMyOrderHtml() {
                Intent intent = new Intent();
                intent.setClassName(CustomHtmlUrlActivity.this, CustomHtmlUrlActivity.this.getClass().getName());
                CusTomTable cusTomTable = new CusTomTable();
                // Order list address for the current login user id, built on BTPAddress.
                String url = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/MyOrderList?user="
                        + ILoginService.getIntance().getLoginUserId();
                String name = "我的订单";
                cusTomTable.setHrefUrl(url);
                cusTomTable.setName(name);
                intent.putExtra("custom", cusTomTable);
                // With CLEAR_TOP, screens above an existing instance of this activity are cleared
                // from the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The URL must also go to WebSpUtil, because the new instance loads its page from
                // there rather than from the extra.
                WebSpUtil.getInstance().setCustom_url(url);
                WebSpUtil.getInstance().setCustom_name(name);
                startActivity(intent);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                // On error, hide the page and the loading overlay and show the tappable failure
                // view.
                publicWebView.setVisibility(View.GONE);
                loadingLL.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                webProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // currentUrl follows every finished page, so back handling and retry act on the
                // page actually shown.
                currentUrl = url;
                loadingLL.setVisibility(View.GONE);
                publicWebView.setVisibility(View.VISIBLE);
                webProgress.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                webProgress.setProgress(newProgress);
            }

            @Override
            public void shouldOverrideUrlLoading(WebView webView, String url) {

            }

            @Override
            public void html5UploadImageListener(ValueCallback<Uri> valueCallback) {
            }

            @Override
            public void setModifyInfo(String appid, String authorid) {
                // Resets the stored pay source, then records this activity class and the
                // customhtml type as the place a payment started.
                WebSpUtil.getInstance().clearPayFromStatus();
                WebSpUtil.getInstance().setPayFromName("com.jh.advertisement.activity.CustomHtmlUrlActivity");
                WebSpUtil.getInstance().setPayFromType("customhtml");
            }

            @Override
            public void addJavascriptInterfaceExt(WebView webView) {
            }

            @Override
            public void saveGoldPayData(String payData) {
                // Payment data arrives as JSON; only a non-empty appId is stored, so an empty one
                // leaves the saved appId unchanged.
                StorePayData data = GsonUtil.parseMessage(payData,
                        StorePayData.class);
                String payDataAppId = data.getAppId();
                if (!TextUtils.isEmpty(payDataAppId)) {
                    WebSpUtil.getInstance().setCustom_appId(data.getAppId());
                }
            }
        };
        // Prefers the IWebViewCallback from the implementation registered under payment and
        // IGetInstance; when that implementation or its callback is missing, a local
        // WebJsBaseFactory takes its place with the same callback and WebView.
        IGetInstance getInstance = (IGetInstance) ImplerControl.getInstance().getImpl("payment", "IGetInstance", null);
        if (getInstance != null) {
            webjsobj = getInstance.getIWebViewCallback(context);
        }
        if (webjsobj != null) {
            webjsobj.setCallback(publicClientWebViewCallback);
            webjsobj.setWebView(publicWebView);
        } else {
            WebJsBaseFactory factory = new WebJsBaseFactory(this);
            factory.setCallback(publicClientWebViewCallback);
            factory.setWebView(publicWebView);
            webjsobj = factory;
        }
    }

    private void initWebView() {
        // Every load, retries included, sends the encoded app context in an ApplicationContext
        // header.
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        // The URL comes from WebSpUtil's custom_url; currentUrl is seeded with it so retry and
        // back checks work before the first page finishes.
        publicWebView.loadUrl(WebSpUtil.getInstance().getCustom_url(),
                extraHeaders);
        currentUrl = WebSpUtil.getInstance().getCustom_url();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (returns true); other keys go to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same payment-page rule as the back button: confirm through the dialog on payment
            // pages, otherwise go back in history or finish.
            if (!TextUtils.isEmpty(currentUrl)
                    && (currentUrl.toUpperCase().startsWith(
                    paymentHYLUrl.toUpperCase()) || currentUrl
                    .toUpperCase().startsWith(
                            paymentUrl.toUpperCase()))) {
                Method createBackPaymentDialog = BrateBex.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory", "createBackPaymentDialog", Context.class);
                Object dialogObj = BrateBex.newInstance().execute(webjsobj,createBackPaymentDialog,this);
                if(dialogObj != null && dialogObj instanceof AlertDialog){
                    ((AlertDialog)dialogObj).show();
                }

            } else {
                boolean canGoBack = publicWebView.canGoBack();
                if (canGoBack) {
                    publicWebView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here drops the pending five-second task when the user leaves before it fires.
        timer.cancel();
    }

    /**
     * 点击广告后启动 自定义网页界面
     * @param context 上下文
     * @param advertiseBean 广告实体类
     * @param type 广告类型
     * @param authorId 作者id
     */
    public static void startHtmlActivityOnClickAd(Context context, AdvertiseResponseDTO advertiseBean, int type, String authorId) {
        // A null advertisement starts nothing and leaves WebSpUtil untouched.
        if (advertiseBean != null) {
            AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(getAdDeviceId(context),
                    advertiseBean.getADId(), AppSystem.getInstance().getAppId(), type, ContextDTO.getUserId(),
                    !ILoginService.getIntance().isUserLogin(),
                    authorId, 1);
            List<AdsSubmitRequestDTO> adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
            adsSubmitInfos.add(adsSubmitBean);

            CusTomTable ii = new CusTomTable();
            String url = advertiseBean.getURL() ;
            String name = "";
            String storeAppId = "";
            // Only URLs under BTPAddress count as store pages and have their query parsed for a
            // title and appId; any other URL gets the promotion title.
            if (!TextUtils.isEmpty(url)
                    && url.startsWith(AddressConfig.getInstance().getAddress("BTPAddress"))) {
                Map<String, String> mapRequest = UrlResolution.URLRequest(url);
                for (String strRequestKey : mapRequest.keySet()) {
                    // commodityIds, matched ignoring case, sets the title by count: a,b,c gives
                    // three ids and the list title, while a gives the detail title. An empty value
                    // still splits into one element and also gives the detail title; a BTP URL
                    // without this key keeps an empty title.
                    if (strRequestKey.equalsIgnoreCase("commodityIds")) {
                        String[] ids = mapRequest.get(strRequestKey).split(",");
                        if (ids.length == 1) {// 商品详情
                            name = storeTitle;
                        } else if (ids.length > 1) {// 商品列表
                            name = storeTitles;
                        }
                    }
                    // The appId query value becomes storeAppId and stays empty when the key is
                    // absent.
                    if (strRequestKey.equalsIgnoreCase("appId")) {
                        storeAppId = mapRequest.get(strRequestKey);
                    }
                }
            } else {
                name = adTitle;
            }
            ii.setName(name);
            ii.setHrefUrl(url);
            // Starting comes before the WebSpUtil writes; this works because the new screen's
            // onCreate runs only after this method returns, and it reads the URL back from
            // WebSpUtil.
            Intent intent = new Intent(context, CustomHtmlUrlActivity.class);
            intent.putExtra("custom", ii);
            context.startActivity(intent);

            // Clears earlier custom values, then stores this URL, title and appId, which may be
            // empty.
            WebSpUtil.getInstance().clearCustom();
            WebSpUtil.getInstance().setCustom_url(ii.getHrefUrl());
            WebSpUtil.getInstance().setCustom_name(ii.getName());
            WebSpUtil.getInstance().setCustom_appId(storeAppId);
        }
    }

    /** 获取设备id */
    private static String getAdDeviceId(Context context){
        HardwareInfo hardwareinfo = new HardwareInfo(context);
        // Joins the device id and the MAC address with an underscore.
        return hardwareinfo.getDeviceId() + "_" + hardwareinfo.getMacAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from a started screen triggers a refresh check of the page.
        if (resultCode == 1){
            notifyWebView();
        }
    }

    private void notifyWebView(){
        // Invokes notifyView on the bridge by name; only an explicit false result leads to a full
        // reload, while true, null or a non-Boolean result leaves the page as it is.
        Method notifyView = BrateBex.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory","notifyView");
        Object resultObj = BrateBex.newInstance().execute(webjsobj,notifyView);
        if(resultObj != null && resultObj instanceof Boolean){
            boolean result = (Boolean) resultObj;
            if(!result){
                publicWebView.reload();
            }
        }
    }

    private void initData() {
        // Loads the page first and only then creates oclock; WebView callbacks arrive later on the
        // main thread, so oclock exists before loadProgressFull can schedule it.
        initWebView();
        oclock = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread and sends empty message 0 to
                // AdvertiseOperateManager's handler when one is set, so the work moves to the
                // handler's thread.
                if (AdvertiseOperateManager.getInstance().handler != null) {
                    AdvertiseOperateManager.getInstance().handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**  定时器任务 */
    TimerTask oclock;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the main thread, so this runnable executes at once; it invokes destory
        // on the bridge by name with the WebView and is skipped when no bridge was set up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webjsobj != null){
                    Method destory = BrateBex.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory", "destory", WebView.class);
                    BrateBex.newInstance().execute(webjsobj,destory,publicWebView);
                }
            }
        });
    }
}
