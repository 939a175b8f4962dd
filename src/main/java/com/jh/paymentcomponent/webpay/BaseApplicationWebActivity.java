/*
 * Base activity that hosts a web page and answers its script bridge (IWebViewCallback), turning
 * page calls into cash-on-delivery, gold-coin and Alipay payments, plus app download and update.
 * onCreate runs the subclass hooks initView and initData, then binds this activity as the web
 * view's callback, so a subclass must supply the web view through setmWebView inside those hooks.
 * Each payment path sets its own busy flag so repeated page calls are ignored until a network
 * failure or the async task's callback clears it. Alipay signs the order, pays on a worker thread
 * and posts the raw result to handler. The handler parses that result and opens
 * ModifyServiceOrderActivity with paycode extras.
 */
package com.jh.paymentcomponent.webpay;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.interest.GoldToast;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PaymentInfoActivity;
import com.jh.paymentcomponent.SetPayPwdActivity;
import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponent.web.LoadAppTask;
import com.jh.paymentcomponent.web.LoadAppTask.ILoadFail;
import com.jh.paymentcomponent.web.ali.AlipayDTO;
import com.jh.paymentcomponent.web.ali.AlipayDTOWithAppId;
import com.jh.paymentcomponent.web.ali.AlipaySDTO;
import com.jh.paymentcomponent.web.ali.GetAlipayInfoTask;
import com.jh.paymentcomponent.web.ali.GetAlipayInfoTask.IGetAlipayInfoCallback;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask;
import com.jh.paymentcomponent.web.ali.GetStoreInfoTask.IGetStoreInfoCallback;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask;
import com.jh.paymentcomponent.web.ali.NotifyOrderStatusTask.INotifyOrderStatusCallback;
import com.jh.paymentcomponent.web.ali.Rsa;
import com.jh.paymentcomponent.web.ali.StoreOwnerInfo;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.paymentcomponentinterface.model.PayeeData;
import com.jh.util.GsonUtil;
import com.jh.util.util.WebViewManager;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:支付回掉父类，
 */

@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseApplicationWebActivity extends BaseCollectActivity implements
        IWebViewCallback {
    /**
     * Message.what code that the Alipay worker thread posts and handler switches on; handler
     * ignores any other code.
     */
    private static final int PAY_ALI_SUCCESS = 1001;
    /**
     * Supplied by the subclass through setmWebView; onCreate binds the callback only when it is
     * non-null, and onDestroy calls it unconditionally.
     */
    private PublicClientWebView mWebView;
    /**
     * Busy flag for update(); cleared by the LoadAppTask failure callback or by a
     * download-complete broadcast.
     */
    private boolean isUpdate = false;
    /**
     * Busy flag for loadApp(), cleared in the same two ways as isUpdate.
     */
    private boolean isLoading = false;
    /**
     * 标志是否处于货到付款
     */
    private boolean cashPay = false;
    /**
     * 标志是否处于金币支付
     */
    private boolean goldPay = false;
    /**
     * 标志是否处于支付宝支付
     */
    private boolean aliPay = false;

    /**
     * 支付宝合作者ID
     */
    public String parner = "";
    /**
     * 卖家的支付宝账号
     */
    public String seller = "";
    /**
     * 私钥值。
     */
    public String rsaPrivate = "";

    public String reaPublic = "";

    /**
     * Headers sent only on same-host navigations in shouldOverrideUrlLoading; onCreate fills it
     * with the encoded ApplicationContext entry before any page can navigate.
     */
    Map<String, String> extraHeaders = new HashMap<String, String>();

    /**
     * 支付宝返回状态对象
     */
    private Map<String, String> sResultStatus;

    public String modifyName, modifyType;

    /**
     * Map key for the raw result string inside the Message object that the worker thread sends to
     * handler.
     */
    private final static String resultType = "alipayResult";

    /**
     * Map key for the parsed order DTO in the same map, read back in aliToLoadStoreApp to get the
     * order id.
     */
    private final static String aliData = "alipayData";

    public PublicClientWebView getmWebView() {
        return mWebView;
    }

    public void setmWebView(PublicClientWebView mWebView) {
        this.mWebView = mWebView;
    }

    /**
     * Taken from the web view in onCreate; it stays null if no web view was set by then.
     */
    public WebViewManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the status table exists before initData runs, and the web view must
        // already be set by initView or initData for the callback and manager to be wired.
        super.onCreate(savedInstanceState);
        initView();
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        initAlipayStatus();
        initData();
        if (mWebView != null) {
            mWebView.setCallback(this);
            manager = mWebView.getManager();
        }
        // Registered on every create and unregistered in onDestroy, so busy flags can be released
        // when a download finishes.
        registerDownLoadReceiver();
    }

    private void registerDownLoadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, intentFilter);
    }

    protected abstract void initView();

    protected abstract void initData();

    // 初始化支付信息
    private void initAlipayStatus() {
        /**
         * 订单状态返回值
         */
        sResultStatus = new HashMap<String, String>();
        // resultStatus codes from the Alipay result mapped to user messages; aliToLoadStoreApp
        // shows the message for a failed payment, and any code not listed falls back to a generic
        // failure text.
        sResultStatus.put("9000", "操作成功");
        sResultStatus.put("4000", "系统异常");
        sResultStatus.put("4001", "数据格式不正确");
        sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sResultStatus.put("4004", "该用户已解除绑定");
        sResultStatus.put("4005", "绑定失败或没有绑定");
        sResultStatus.put("4006", "订单支付失败");
        sResultStatus.put("4010", "重新绑定账户");
        sResultStatus.put("6000", "支付服务正在进行升级操作");
        sResultStatus.put("6001", "用户中途取消支付操作");
        sResultStatus.put("7001", "网页支付失败");
    }

    /**
     * Called on every progress report of 50 or more, so it can fire several times per page and
     * fires together with loadProgressFull at 100.
     */
    protected abstract void loadProgressHalf(WebView view);

    protected abstract void loadProgressFull(WebView view);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止页面加载
        mWebView.stopLoading();
        mWebView.clearView();
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void GoldInfo(String arg0) {
    }

    @Override
    public void shareGame() {
    }

    @Override
    public void getGold(final String goldNum) {
        try {
            // A non-numeric count leaves the gold toast unchanged; the NumberFormatException is
            // only logged.
            GoldToast.getInstance(BaseApplicationWebActivity.this).setGoldNum(Integer.parseInt(goldNum));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void share(String name, String content) {
    }

    @Override
    public void showGoldWithCount(String goldCount) {
        // Same parsing rule as getGold: for "30" the toast shows 30, and for "abc" nothing is
        // shown.
        try {
            GoldToast.getInstance(BaseApplicationWebActivity.this)
                    .setGoldNum(Integer.parseInt(goldCount));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startContact(String type1, String type2) {
    }

    @Override
    public void notifyJoin(String appId) {
    }

    @Override
    public boolean queryNetStatus() {
        // Reports network state back to the page and warns the user with a toast when no network
        // is available.
        boolean netStatus = NetworkUtils.isNetworkAvailable(this);
        if (!netStatus) {
            BaseToastV.getInstance(this).showToastShort("请检查网络");
        }
        return netStatus;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // JavaScript is enabled again on every progress report, so settings changed during a load
        // do not leave the bridge disabled.
        view.getSettings().setJavaScriptEnabled(true);
        if (progress >= 50) {
            loadProgressHalf(view);
        }
        if (progress == 100) {
            loadProgressFull(view);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        // Any URL containing "tel:" is not loaded at all, and the method still returns true, so
        // the web view never handles any navigation itself.
        if (url.indexOf("tel:") < 0) {
            String host = Uri.parse(url).getHost();
            String currentUrl = view.getUrl();
            String currentHost = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
            // Hosts are compared ignoring case, so a link whose host differs from the current
            // page's only in letter case still counts as the same site and gets extraHeaders; a
            // null current URL or null link host means no headers.
            if (host != null && host.equalsIgnoreCase(currentHost)) {
                view.loadUrl(url, extraHeaders);
            } else {
                view.loadUrl(url);
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void update() {
        // The first call starts LoadAppTask for the system app id; further calls only show a
        // "updating" toast until the failure callback or a download-complete broadcast clears
        // isUpdate.
        if (!isUpdate) {
            isUpdate = true;
            excuteTask(new LoadAppTask(BaseApplicationWebActivity.this, AppSystem
                    .getInstance().getAppId(), new ILoadFail() {

                @Override
                public void appLoadFail() {
                    isUpdate = false;
                }
            }));
        } else {
            BaseToastV.getInstance(this).showToastShort("正在更新");
        }
    }

    @Override
    public void loadApp(String appId) {

        // The appId argument is not used; the task loads the app id saved in WebSpUtil, the one
        // pay() stores from the order.
        if (!isLoading) {
            isLoading = true;
            excuteTask(new LoadAppTask(this, WebSpUtil.getInstance().getCustom_appId(), new ILoadFail() {

                @Override
                public void appLoadFail() {
                    isLoading = false;
                }
            }));
            return;
        }

        // JS接口在后台线程调用，提示要在主线程创建和显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(BaseApplicationWebActivity.this);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                TextView view = new TextView(BaseApplicationWebActivity.this);
                view.setText("正在下载");
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.dialog_background);
                view.setTextSize(20);
                toast.setView(view);
                toast.show();
            }
        });
    }

    /**
     * Submits a cash-on-delivery order at most once at a time; cashPay is cleared on network
     * failure or when the status callback fires.
     */
    @Override
    public void cashPay(String outTradeId, String appId) {
        /* 调用货到付款 提交订单到任务中心 */
        if (!cashPay) {
            cashPay = true;
            cashToLoadStoreApp(outTradeId, appId);
        }

    }

    @Override
    public void goldPay(String objectJson) {
        // 金币支付
        if (!goldPay) {
            // Guards against double taps; startGoldPay clears goldPay on network failure or when
            // the store info arrives.
            goldPay = true;
            startGoldPay(objectJson);
        }
    }

    @Override
    public void gotoRecharge(String accountName) {
    }

    /**
     * 支付宝网页多订单支付
     *
     * @param objectJson
     */
    @Override
    public void storeAlipay(String objectJson) {
        // Starts the Alipay flow only when no Alipay payment is in progress; pay() and the result
        // handler clear aliPay.
        if (!aliPay) {
            aliPay = true;
            pay(objectJson);
        }
    }

    @Override
    public String getUserId_2() {
        // When no user is logged in this starts the login screen and returns the empty string at
        // once, so the page receives "" rather than the id of the user who logs in later.
        String userId = "";
        if (ILoginService.getIntance().isUserLogin()) {
            userId = ILoginService.getIntance().getLoginUserId();
        } else {
            LoginActivity.startLogin(BaseApplicationWebActivity.this);
        }
        return userId;
    }

    @Override
    public void addJavascriptInterfaceExt(WebView mWebView) {
        // 供子类实现
    }

    /**
     * 货到付款
     *
     * @param orderId
     */
    private void cashToLoadStoreApp(final String orderId, String appId) {
        // 判断网络是否可用
        boolean result = NetworkUtils.isNetworkAvailable(BaseApplicationWebActivity.this);
        // Without a network the flag is cleared right away so the page can retry.
        if (!result) {
            BaseToastV.getInstance(this).showToastShort("请检查网络");
            cashPay = false;
            return;
        }
        if (orderId != null) {
            // Sends status "1" for the order using the app id saved in WebSpUtil, not the appId
            // parameter.
            executeExclude(new NotifyOrderStatusTask(orderId, WebSpUtil.getInstance().getCustom_appId(), "1",
                    new INotifyOrderStatusCallback() {
                        @Override
                        public void notifyCashPay(int resultCode) {
                            // The flag is cleared before the result screen opens, whatever the
                            // result code is.
                            cashPay = false;
                            setModifyInfo();
                            Intent intent = new Intent(BaseApplicationWebActivity.this, ModifyServiceOrderActivity.class);
                            // resultCode 1 opens the result screen with paycode 0, resultCode 2
                            // with paycode -1, both with payType 1; any other code opens it with
                            // no extras.
                            if (resultCode == 1) {
                                intent.putExtra("paycode", 0);
                                intent.putExtra("outTradeId", orderId);
                                intent.putExtra("payType", 1);
                            } else if (resultCode == 2) {
                                intent.putExtra("paycode", -1);
                                intent.putExtra("outTradeId", orderId);
                                intent.putExtra("payType", 1);
                            }
                            startActivity(intent);
                        }
                    }));
        }
    }

    /**
     * 金币支付
     *
     * @param objectJson
     */
    private void startGoldPay(String objectJson) {
        // 判断网络是否可用
        boolean result = NetworkUtils.isNetworkAvailable(BaseApplicationWebActivity.this);
        if (!result) {
            BaseToastV.getInstance(this).showToastShort("请检查网络");
            goldPay = false;
        } else {
            // The subclass stores the order data before the store owner lookup starts.
            saveGoldPayData(objectJson);

            excuteTask(new GetStoreInfoTask(new IGetStoreInfoCallback() {
                @Override
                public void saveStoreInfo(final StoreOwnerInfo dto) {
                    // The flag is cleared as soon as the lookup answers, even when it returns no
                    // data.
                    goldPay = false;
                    if (dto == null) {
                        BaseToastV.getInstance(BaseApplicationWebActivity.this).showToastShort("请稍后重试");
                        return;
                    }
                    setModifyInfo();
                    // Builds the payment request from the page JSON, then fills in the store owner
                    // as payee, ModifyServiceOrderActivity as the screen to open after paying, and
                    // the notify URL, which is the BTPAddress entry followed by
                    // "PaymentNotify/Goldpay".
                    PayeeData dataVO = GsonUtil.parseMessage(objectJson,
                            PayeeData.class);
                    String payeeName = dto.getName();
                    String payeeId = dto.getOwnerId();
                    dataVO.setPayeeName(payeeName);
                    dataVO.setPayeeId(payeeId);
                    dataVO.setPayEndsActivity("com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity");
                    dataVO.setNotifyUrl(AddressConfig.getInstance().getAddress(
                            "BTPAddress")
                            + "PaymentNotify/Goldpay");
                    checkGoldPayPassword(dataVO);
                }
            }));

        }
    }

    protected abstract void setModifyInfo();

    /**
     * Checks whether the user has a gold payment password before paying: code 0 opens
     * PaymentInfoActivity with the request, code 1 opens SetPayPwdActivity without the request,
     * and any other code asks the user to retry.
     */
    private void checkGoldPayPassword(final PayeeData data) {

        // The HasPassword service endpoint is appended to the configured gold service address.
        String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
                + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
        HasPwdTask task = new HasPwdTask(hasPwdUrl, this);
        task.setCallBack(new IHasPwdCallBack() {

            @Override
            public void doTaskBasisPwdCode(int code) {
                if (code == 0) {// 存在
                    if (data != null) {
                        Intent intent = new Intent(BaseApplicationWebActivity.this, PaymentInfoActivity.class);
                        intent.putExtra("payInfo", data);
                        startActivity(intent);
                    }

                } else if (code == 1) {
                    Intent intent = new Intent(BaseApplicationWebActivity.this, SetPayPwdActivity.class);
                    startActivity(intent);
                } else {
                    BaseToastV.getInstance(BaseApplicationWebActivity.this).showToastShort("请重试");
                }

            }
        });
        excuteTask(task);

    }

    /**
     * 保存订单数据
     *
     * @param objectJson
     */
    protected abstract void saveGoldPayData(String objectJson);

    /**
     * 支付宝支付
     *
     * @param objectJson
     */
    public void pay(final String objectJson) {
        // Checks the network, parses the page JSON into an order, saves its app id, fetches the
        // merchant's Alipay settings, signs the order, and runs the SDK payment on a worker thread
        // that posts its result to handler.
        try {
            // 判断网络是否可用
            boolean result = NetworkUtils
                    .isNetworkAvailable(BaseApplicationWebActivity.this);
            // Without a network the flag is cleared so the page can retry.
            if (!result) {
                BaseToastV.getInstance(this).showToastShort("请检查网络");
                aliPay = false;
            } else {
                final AlipayDTOWithAppId dto = GsonUtil
                        .parseMessage(objectJson, AlipayDTOWithAppId.class);

                if (dto != null) {
                    // 获取支付appId
                    WebSpUtil.getInstance().setCustom_appId(dto.getAppId());

                    // The merchant settings are fetched after the order's app id is saved, so the
                    // fetch can use that id.
                    excuteTask(new GetAlipayInfoTask(this,
                            new IGetAlipayInfoCallback() {
                                @Override
                                public void initAlipayInfo(
                                        AlipaySDTO alipayData) {
                                    // Partner id, seller and private key must all be non-empty;
                                    // otherwise a toast reports that the merchant settings failed
                                    // and the flag is cleared.
                                    if (alipayData != null
                                            && !TextUtils.isEmpty(alipayData
                                            .getAliPayPartnerId())
                                            && !TextUtils.isEmpty(alipayData
                                            .getAliPaySeller())
                                            && !TextUtils.isEmpty(alipayData
                                            .getAliPayPrivateKey())) {
                                        parner = alipayData.getAliPayPartnerId();
                                        seller = alipayData.getAliPaySeller();
                                        rsaPrivate = alipayData
                                                .getAliPayPrivateKey();

                                        // 订单
                                        String info = getNewOrderInfo(dto);
                                        // 对订单做RSA 签名
                                        String sign = Rsa.sign(info, rsaPrivate);
                                        // The signature is URL-encoded, then appended as
                                        // sign="..." followed by sign_type="RSA", giving the full
                                        // order string the SDK receives.
                                        sign = URLEncoder.encode(sign);
                                        // 完整的符合支付宝参数规范的订单信息
                                        info += "&sign=\"" + sign + "\"&"
                                                + getSignType();

                                        Log.i("ExternalPartner", "start pay");
                                        Log.i("alipay", "info = " + info);
                                        // start the pay.
                                        final String orderInfo = info;
                                        // AliPay.pay returns its result string directly, so it
                                        // runs here off the main thread, and the result is handed
                                        // back through handler.
                                        Thread thread = new Thread() {
                                            public void run() {

                                                // 构造AliPay 对象
                                                AliPay alipay = new AliPay(
                                                        BaseApplicationWebActivity.this,
                                                        handler);

                                                // 调用支付接口，获取支付结果
                                                String result = alipay
                                                        .pay(orderInfo);
                                                // The message carries both the raw result and the
                                                // parsed order so the handler can read the order id
                                                // after a successful payment.
                                                Map<String, Object> map = new HashMap<String, Object>();

                                                Log.i("alipay", "result = "
                                                        + result);
                                                Message msg = new Message();
                                                msg.what = PAY_ALI_SUCCESS;
                                                map.put(resultType, result);
                                                map.put(aliData, dto);
                                                msg.obj = map;
                                                handler.sendMessage(msg);
                                            }
                                        };

                                        thread.start();
                                    } else {
                                        BaseToastV.getInstance(
                                                BaseApplicationWebActivity.this)
                                                .showToastShort("商家支付宝信息获取失败");
                                        aliPay = false;
                                    }
                                }
                            }));
                } else {
                    BaseToastV.getInstance(this).showToastShort(
                            "商品信息获取失败");
                    aliPay = false;
                }
            }

        } catch (Exception ex) {
            // Any exception in this flow only logs and shows a "payment failed" toast.
            ex.printStackTrace();
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appended after the signature so the signed content does not include it.
     */
    private String getSignType() {
        return "sign_type=" + "\"RSA\"";
    }

    /**
     * 创建订单信息
     */
    private String getNewOrderInfo(AlipayDTOWithAppId dto) {

        // Builds the unsigned order as key="value" pairs joined by "&": partner, out_trade_no,
        // subject, body, total_fee, notify_url, service, _input_charset, return_url, payment_type,
        // seller_id and it_b_pay. For example it starts as partner="P1"&out_trade_no="O9"&... with
        // the values from the DTO and the merchant settings.
        StringBuilder sb = new StringBuilder();
        sb.append("partner=");
        sb.append("\"");
        sb.append(parner);
        sb.append("\"");
        sb.append("&out_trade_no=");
        sb.append("\"");
        sb.append(dto.getOrderId());
        sb.append("\"");
        sb.append("&subject=");
        sb.append("\"");
        sb.append(dto.getSubject());
        sb.append("\"");
        sb.append("&body=");
        sb.append("\"");
        sb.append(dto.getBody());
        sb.append("\"");
        sb.append("&total_fee=");
        sb.append("\"");
        sb.append(dto.getPrice());
        sb.append("\"");
        sb.append("&notify_url=");
        sb.append("\"");
        // The notify URL, the BTPAddress entry followed by "PaymentNotify/Alipay", is URL-encoded
        // so its own characters cannot split the "&" pairs.
        sb.append(URLEncoder.encode(AddressConfig.getInstance().getAddress(
                "BTPAddress")
                + "PaymentNotify/Alipay"));
        sb.append("\"");
        sb.append("&service=\"mobile.securitypay.pay");

        sb.append("\"");
        sb.append("&_input_charset=");

        sb.append("\"");
        sb.append("UTF-8");
        sb.append("\"");
        sb.append("&return_url=");
        sb.append("\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"");
        sb.append("&payment_type=");
        sb.append("\"");
        sb.append("1");
        sb.append("\"");
        sb.append("&seller_id=");
        sb.append("\"");
        sb.append(seller);
        sb.append("\"");
        // it_b_pay is set to "1m", the time limit passed with the order.
        sb.append("&it_b_pay=");
        sb.append("\"1m");
        sb.append("\"");

        return new String(sb);
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can start activities and show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> resultData = (Map<String, Object>) msg.obj;
            String result = "";
            if (result != null) {
                String result1 = (String) resultData.get(resultType);
                switch (msg.what) {
                    case PAY_ALI_SUCCESS:
                        try {
                            // The Alipay flag is cleared before parsing; an exception while
                            // parsing is swallowed, so no result screen opens in that case.
                            aliPay = false;
                            aliToLoadStoreApp(resultData, result1);
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 支付宝网页支付
     *
     * @param resultData
     * @param result
     */
    private void aliToLoadStoreApp(Map<String, Object> resultData,
                                   String result) {
        // For a result such as
        // resultStatus={9000};memo={};result={...&success="true"&sign_type=...}, the braces are
        // removed and the text between success= and &sign_type= gives "true" with its quotes. The
        // part before the first ";" split at "=" gives {9000}, trimmed to 9000. A status that is
        // not numeric throws, and the handler swallows it.
        String resultStuats = result;
        String newresult = resultStuats.replace("{", "");
        newresult = newresult.replace("}", "");
        String res = getContent(newresult, "success=", "&sign_type=");
        String resultStatus = result.split(";")[0].split("=")[1].replace("{",
                "");
        resultStatus = resultStatus.replace("}", "");
        int res_status = Integer.valueOf(resultStatus);
        setModifyInfo();
        Intent intent = new Intent(BaseApplicationWebActivity.this, ModifyServiceOrderActivity.class);
        // 返回码为9000且success为"true"时表示支付成功
        if (res_status == 9000 && res != null && res.equals("\"true\"")) {
            BaseToastV.getInstance(this).showToastShort("支付成功");
            AlipayDTO dto = (AlipayDTO) resultData.get(aliData);
            // paycode 0 with the order id and payType 2 tells the result screen that the payment
            // succeeded; with no order data paycode is -1.
            if (dto != null) {
                intent.putExtra("paycode", 0);
                intent.putExtra("outTradeId", dto.getOrderId());
                intent.putExtra("payType", 2);
            } else {
                intent.putExtra("paycode", -1);
            }

        } else { // 判断resultStatus 为非“9000”则代表可能支付失败
            // Looks up the status text in the table built by initAlipayStatus, for example 6001
            // gives the "user cancelled" message.
            String resultmsg = sResultStatus.get(resultStatus);
            if (resultmsg == null || "".equals(resultmsg)) {
                resultmsg = "操作失败";
            }
            intent.putExtra("paycode", -1);
            BaseToastV.getInstance(this).showToastShort(resultmsg);
        }
        startActivity(intent);
    }

    /**
     * 提取字符的两个标记的内容
     *
     * @param src        目标字符串
     * @param startTag   开始标记
     * @param startTagen 结束标记
     * @return
     */
    private String getContent(String src, String startTag, String startTagen) {
        // Returns the text between startTag and the first startTagen; for
        // "a&success=x&sign_type=y" with tags "success=" and "&sign_type=" it returns "x". If
        // substring throws, for example when the end tag is missing and end is -1, the exception
        // is logged and the whole src is returned.
        String keyStr = src;
        int start = src.indexOf(startTag);
        int length = startTag.length();
        int end = 0;
        try {
            start += length;
            if (startTagen != null) {
                end = src.indexOf(startTagen);
                keyStr = src.substring(start, end);
            } else {
                keyStr = src.substring(start);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return keyStr;
    }

    /**
     * Every DOWNLOAD_COMPLETE broadcast it receives clears both download busy flags, without
     * checking which download finished.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                isLoading = false;
                isUpdate = false;
            }
        }
    };

}
