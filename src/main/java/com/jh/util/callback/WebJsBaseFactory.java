/*
 * Connects a WebView to the app. It implements IWebViewCallback to handle page events, to route
 * URLs and to serve calls made by page JavaScript, and it passes most events on to an optional
 * IPublicClientWebViewCallback given through setCallback. setWebView links a PublicClientWebView
 * back to this object and stores an encoded context header, which shouldOverrideUrlLoading later
 * adds to navigations on the same host. Two busy flags, isUpdate and isLoading, guard the app
 * download tasks. A download-complete receiver registered in the constructor clears both flags,
 * and a task's failure callback clears its own flag. destory unregisters that receiver. Optional
 * components are reached by reflection through BrateBex, and some paths show a toast when a class
 * is absent.
 */
package com.jh.util.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.interest.GoldToast;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.brateBex.BrateBex;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.util.dto.ShareInfoDto;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Several methods cast the stored Context to Activity or BaseCollectActivity, so those paths need
 * the instance to be built with such a context.
 */
public class WebJsBaseFactory implements IWebViewCallback {
    /**
     * shouldOverrideUrlLoading checks this with contains, so a URL that includes it anywhere is
     * passed to the callback but is not loaded again here.
     */
    public static final String SHOP_LOGINOUT_URL = "btp.vendor.example/mobile/?btploginout=btploginout";
    /**
     * Static, so the PayAddress entry is read once, when the class is first used, and later config
     * changes do not reach it.
     */
    protected static final String aliPaySuccessUrl = AddressConfig.getInstance().getAddress("PayAddress")+"Pelmedor.AMP.Pay.UI/Alipay/Callback";

    protected static final String CBCPaySuccessUrl = "pay.vendor.example/Ccbpay/B2CCallback";
    /**
     * Maps Alipay result status codes to the messages shown to users; initAlipayStatus fills it
     * from the constructor.
     */
    private Map<String, String> sResultStatus;
    /**
     * Busy flag for update(): it is set before the task starts and cleared only by the task's
     * failure callback or by the download-complete receiver.
     */
    private boolean isUpdate = false;
    /**
     * Busy flag for loadApp(), cleared the same way as isUpdate.
     */
    private boolean isLoading = false;
    protected Map<String, String> extraHeaders = new HashMap<String, String>();
    /**
     * The two cashier patterns are used by isMatchPayBaseUrl; the ^ anchor means only URLs that
     * begin with these http or https addresses match.
     */
    private String pattenStr = "^https?://wapcashier.alipay.com/cashier/asyn_payment_result.*";
    private String pattenStr1 = "^https?://wapcashier.alipay.com/cashier/trade_payment.*";
    private String jianhang_pattenStr = "^https?://ibsbjstar.ccb.com.cn/app/B2CMainPlatVM";
    /**
     * Prefix compared without regard to case in shouldOverrideUrlLoading; a match clears the view
     * before the URL is loaded.
     */
    private String winhis = AddressConfig.getInstance().getAddress("GameAddress")+"ggl/WinHis";
    private Context context;
    private ConcurrenceExcutor excutor;
    /**
     * Set by gotoRecharge; notifyView reports true only while this is null or empty.
     */
    private String notifyUrl;
    private IPublicClientWebViewCallback callback;
    private ShareInfoDto shareInfo;
    public String modifyName;
    public String modifyType;
    /**
     * Host of the first page seen, cached lazily by isHeaderHost and never reset afterward.
     */
    private String headerHost;

    /**
     * The receiver is registered here against the given context, so destory must run before that
     * context goes away.
     */
    public WebJsBaseFactory(Context context){
        this.context = context;
        if (excutor == null) {
            excutor = new ConcurrenceExcutor(10);
        }
        initAlipayStatus();
        registerDownLoadReceiver();
    }
    
    protected IPublicClientWebViewCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(IPublicClientWebViewCallback callback) {
        this.callback = callback;
    }

    private void registerDownLoadReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(receiver, filter);

    }
    /**
     * Instance field initializers run before the constructor body, so receiver is already non-null
     * when registerDownLoadReceiver uses it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any download-complete broadcast clears both flags, whichever download finished, so
            // update and loadApp become available again.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                WebJsBaseFactory.this.isLoading = false;
                isUpdate = false;
            }
        }
    };

    private void initAlipayStatus() {
        sResultStatus = new HashMap<String, String>();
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
     * A task that excutor.hasTask already reports is not queued twice.
     */
    private void excutTask(BaseTask task){
        if(!excutor.hasTask(task)){
            excutor.addTask(task);
        }
    }
    @Override
    public void setWebView(WebView mWebView) {
        
        // Only a PublicClientWebView is wired. Each call overwrites the ApplicationContext header
        // with a freshly encoded value, so later same-host loads send the current context.
        if(mWebView != null && mWebView instanceof PublicClientWebView){
            extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
            
            PublicClientWebView webview = (PublicClientWebView) mWebView;
            webview.setCallback(this);
            webview.getManager().addJavascriptInterfaceExt(mWebView);
        }
    }
    @Override
    public void GoldInfo(String data) {

    }

    @Override
    public void shareGame() {

        if(callback != null){
            callback.shareGame();
        }
    }

    /**
     * A value that is not an int is logged and ignored: "25" sets 25, while "2.5", null or a
     * number past the int range throws NumberFormatException, which is caught.
     */
    @Override
    public void getGold(String data) {
        try {
            GoldToast.getInstance(context).setGoldNum(Integer.parseInt(data));
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void share(String lotteryName, String lotteryUrl) {

    }

    @Override
    public void showGoldWithCount(String goldCount) {
        try {
            GoldToast.getInstance(context).setGoldNum(Integer.parseInt(goldCount));
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the contact screen's class by name. A null instance means the component is not
     * present, so a toast is shown. Any reflection failure is caught and printed, so the page call
     * never throws.
     */
    @Override
    public void startContact(String id, String name) {
        try {
            Constructor<?> constructor = BrateBex.newInstance().getConstructor("com.jh.contact.ContactDetailActivity");
            Object contactActivity = BrateBex.newInstance().getInstance(constructor);
            if (contactActivity == null) {
                BaseToastV.getInstance(context).showToastShort("未集成沟通组件");
            }
            else {
                Method startActivity = BrateBex.newInstance().getMethod("com.jh.contact.ContactDetailActivity",
                        "startActivity", Context.class, String.class, String.class);
                BrateBex.newInstance().execute(contactActivity, startActivity, context, id, name);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyJoin(String lotteryId) {
       if(callback != null){
           callback.notifyJoin(lotteryId);
       }

    }

    /**
     * Shows a toast when offline as well as returning the status, so JS callers need not warn the
     * user themselves.
     */
    @Override
    public boolean queryNetStatus() {
        boolean netStatus=NetworkUtils.isNetworkAvailable(context);
        if (!netStatus){
            BaseToastV.getInstance(context).showToastShort("请检查网络");
        }
        return netStatus;
    }

    /**
     * JavaScript is switched on again at every progress update. The half hook fires on every
     * update at 50 or above, so it can run many times. At 100 the order is loadProgressHalf, then
     * loadProgressFull, then the callback.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        view.getSettings().setJavaScriptEnabled(true);

        if(newProgress >= 50){
            loadProgressHalf(view);
        }
        if (newProgress == 100) {
            loadProgressFull(view);
        }
        
        if(callback != null){
            callback.onProgressChanged(view, newProgress);
        }
    }
    
    protected void loadProgressHalf(WebView view){
        if(callback != null){
            callback.loadProgressHalf(view);
        }

    }
    
    protected void loadProgressFull(WebView view){

        if(callback != null){
            callback.loadProgressFull(view);
        }
    }

    /**
     * Always returns true, so the WebView never navigates by itself and every load happens through
     * the loadUrl calls below. Routing: sohuvideo links are dropped; tel: opens the dialer; the
     * activation link starts a new login; any other URL goes to the callback (its return value is
     * ignored) and is then loaded here unless it is filtered out.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        // Links with this scheme are swallowed: nothing opens and nothing loads, because true is
        // still returned.
        if (url.startsWith("sohuvideo://")) {
        }
        else if (url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(dialIntent);
        }
        else if (url.contains("jhvipbrowser://activationcodegotoLogin")){
            ILoginService.getIntance().reLogin(context);
        }
        else {

            if(callback != null){
                callback.shouldOverrideUrlLoading(view, url);
            }
            
            if (url.contains(SHOP_LOGINOUT_URL)) {
            }
            else {
                if (url.toUpperCase().startsWith(winhis.toUpperCase())) {
                    view.clearView();
                }

                if (url.contains("appres.vendor.example/FileDownload?")) {

                }
                if (url.indexOf("tel:") < 0) {
                    // The context header travels only to the host of the first page, so other
                    // sites do not receive it.
                    if (isHeaderHost(view, url)) {
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                }
            }

        }
        return true;
    }

    private boolean isHeaderHost(WebView view, String url) {
        if (headerHost == null && view.getUrl() != null) {
            headerHost = Uri.parse(view.getUrl()).getHost();
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(headerHost);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(callback != null){
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(callback != null){
            callback.onPageFinished(view, url);
        }
    }

    /**
     * The task runs through the BaseCollectActivity that is cast from context. A second call while
     * busy only shows the "updating" toast.
     */
    @Override
    public void update() {
        if(!isUpdate){
            isUpdate = true;
            ((BaseCollectActivity)context).excuteTask(new LoadAppTask(context,AppSystem.getInstance().getAppId(),new LoadAppTask.ILoadFail(){
                @Override
                public void appLoadFail() {
                    isUpdate = false;
                }
            }));
        }else{
            BaseToastV.getInstance(context).showToastShort("正在更新");
        }
    }

    /**
     * The appId is saved to WebSpUtil first and then read back for the task, so the task uses the
     * stored value. Unlike update, this call goes through this class's own executor.
     */
    @Override
    public void loadApp(String appId) {
        if(!isLoading){
            isLoading = true;
            WebSpUtil.getInstance().setCustom_appId(appId);
            excutTask(new LoadAppTask(context,WebSpUtil.getInstance().getCustom_appId(),new LoadAppTask.ILoadFail(){
                @Override
                public void appLoadFail() {
                    isLoading = false;
                }
            }));
        }else{
            // JS接口在后台线程调用，提示要在主线程创建和显示
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    TextView tv = new TextView(context);
                    tv.setText("正在下载");
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.dialog_background);
                    tv.setTextSize(20);
                    toast.setView(tv);
                    toast.show();
                }
            });
        }
    }

    @Override
    public void cashPay(String orderId, String appId) {
       BaseToastV.getInstance(context).showToastShort("未集成支付组件");
    }

    @Override
    public void goldPay(String objectJson) {
        BaseToastV.getInstance(context).showToastShort("未集成支付组件");
    }

    /**
     * notifyUrl is stored before the network check, so notifyView changes even when the call stops
     * there. When online and logged in, the recharge screen opens with request code 1 only if its
     * class can be found; when logged out, the login screen opens.
     */
    @Override
    public void gotoRecharge(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        boolean result = NetworkUtils.isNetworkAvailable(context);
        if(!result){
            BaseToastV.getInstance(context).showToastShort("请检查网络");
        }else{
           if(ILoginService.getIntance().isUserLogin()){
               Constructor<?> constructor = BrateBex.newInstance().getConstructor("com.pelmedor.commonlib.RechargeActivityNew");
            if(constructor == null){
                BaseToastV.getInstance(context).showToastShort("未集成金币组件");
            }else{
                Intent intent = new Intent();
                intent.setClassName(context, "com.pelmedor.commonlib.RechargeActivityNew");
                ((BaseCollectActivity)context).startActivityForResult(intent, 1);
            }
        }else{
            LoginActivity.startLogin(context);
        }
        }
    }


    @Override
    public void storeAlipay(String objectJson) {
        BaseToastV.getInstance(context).showToastShort("未集成支付组件");
    }

    /**
     * Returns an empty string when no user is logged in and also opens the login screen, so
     * callers must treat "" as not logged in.
     */
    @Override
    public String getUserId_2() {
        String userId = "";
        if (ILoginService.getIntance ().isUserLogin()) {
             userId = ILoginService.getIntance ().getLoginUserId();
        }
        else{
            LoginActivity.startLogin(context);
         }

        return userId;
    }
    
    public ShareInfoDto getShareInfoDto() {
        return shareInfo;
    }

    /**
     * Exposed to pages as "appshare". Each call first drops the earlier shareInfo; if both content
     * and title are empty it stays null. Otherwise a missing field is copied from the other one:
     * content "" with title "Hi" gives "Hi" for both.
     */
    class GetShareInfo {
        @JavascriptInterface
        public void getShareInfo(String shareUrl, String shareSquareUrl, String shareContent,String shareTitle,
                                 String imgUrl, String message,String actionName, int sourceType) {
            shareInfo = null;
            if(!(TextUtils.isEmpty(shareContent) && TextUtils.isEmpty(shareTitle))) {

                if(TextUtils.isEmpty(shareContent)){
                    shareContent = shareTitle;
                }else if(TextUtils.isEmpty(shareTitle)){
                    shareTitle = shareContent;
                }
                shareInfo = new ShareInfoDto(shareUrl, shareSquareUrl, shareContent,shareTitle, imgUrl, message,actionName, sourceType);
            }

        }
    }
    /**
     * Exposed to pages as "contactStoreOwner"; it keeps the WebView's Activity so the chat list
     * can open from it.
     */
    public class InterfaceToOther {

        private Activity activity;

        public InterfaceToOther(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void startServiceList(String appId) {
            // If the contact utility class is not present, the call does nothing and shows no
            // message.
            Class<?> utilClass = BrateBex.newInstance().getClass("com.jh.contact.util.StartActivityUtils");
            if(utilClass != null) {
                Method getinstance = BrateBex.newInstance().getMethod("com.jh.contact.util.StartActivityUtils",
                        "getInstance");
                CCStartChatInterface ccStartChatInterface = (CCStartChatInterface) BrateBex.newInstance().execute(utilClass, getinstance);
                ccStartChatInterface.startServiceList(activity,appId,null);
            }
        }

    }

    /**
     * The WebView's own context is cast to Activity here, so the view must be hosted by an
     * Activity.
     */
    @Override
    public void addJavascriptInterfaceExt(WebView mWebView) {

        mWebView.addJavascriptInterface(new InterfaceToOther((Activity) mWebView.getContext()), "contactStoreOwner");
        mWebView.addJavascriptInterface(new GetShareInfo(), "appshare");
        if(callback != null){
            callback.addJavascriptInterfaceExt(mWebView);
        }
    }
    
    public boolean notifyView() {
        return TextUtils.isEmpty(notifyUrl);
    }

    /**
     * onPause is looked up by reflection and each lookup or call failure is only printed; the view
     * then loads an empty URL. unregisterReceiver throws if the receiver is not registered, so a
     * second call is caught here.
     */
    public void destory(WebView mWebView) {
        if (mWebView != null) {
            try {
                Method number = mWebView.getClass().getMethod("onPause");
                number.invoke(mWebView, (Object[]) null);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            mWebView.loadUrl("");
        }
        if(receiver != null){

            try{
                context.unregisterReceiver(receiver);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is returned without being shown; answering yes goes to the order page through the
     * callback.
     */
    public AlertDialog createBackPaymentDialog(Context context) {
        AlertDialog.Builder builder = null;
        AlertDialog dialog = null;
        builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认放弃支付");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoMyOrderHtml();
            }
        });
        dialog = builder.create();
        return dialog;
    }

    protected void gotoMyOrderHtml() {

        if(callback !=null){
            callback.gotoMyOrderHtml();
        }
    }
    
    /**
     * The earlier pay-from status is cleared before the new name and type are written, so nothing
     * is left from an earlier payment source.
     */
    protected void setModifyInfo(){
        this.modifyName = "com.pelmedor.gold.BaseWebContentActivity";
        this.modifyType = "baseweb";
        WebSpUtil.getInstance().clearPayFromStatus();
        WebSpUtil.getInstance().setPayFromName(modifyName);
        WebSpUtil.getInstance().setPayFromType(modifyType);
 
        if(getCallback() != null){
            getCallback().setModifyInfo(modifyName, modifyType);
        }
    }
    
    /**
     * Uses find, but both patterns start with ^, so only a URL that begins with a cashier address
     * matches; the trailing .* accepts any path or query after it.
     */
    protected boolean isMatchPayBaseUrl(String url) {

        Pattern pattern = Pattern.compile(pattenStr);
        Pattern pattern1 = Pattern.compile(pattenStr1);
        Matcher matcher = pattern.matcher(url);
        Matcher matcher1 = pattern1.matcher(url);
        return matcher.find() || matcher1.find();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if(callback != null){
            callback.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Replaces whatever the page's appshare call last set, including null.
     */
    public void setShareInfo(ShareInfoDto shareInfo) {
        this.shareInfo = shareInfo;
    }
    
    @Override
    public void html5UploadImageListener(ValueCallback<Uri> uploadMsg){

        if(callback != null){
            callback.html5UploadImageListener(uploadMsg);
        }
    }

}
