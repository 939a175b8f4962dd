/*
 * Shows a web page inside a WebView and handles the data that pages send back to the app, such as
 * order details, image uploads and login state. Callers use the static launchers, which add user,
 * session and org parameters to the URL, save it in WebSpUtil and pass it in a CusTomTable under
 * the "custom" extra. On creation the screen builds its title bar and loading views and attaches a
 * JS factory to the WebView. That factory is loaded by class name through BrateBex, with
 * WebJsBaseFactory used when the class is absent, and the first URL is then loaded with an
 * ApplicationContext header. The factory calls back through IPublicClientWebViewCallback, which
 * drives the loading and failure views, the title, the share buttons and the isloading flag. The
 * back key and the return button both apply payment-specific rules based on currentUrl, which is
 * updated each time a page finishes loading.
 */
package com.jh.normalwebcomponent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.BaseCollectFragmentActivity;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.download.UriEncoder;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.ILogoutReAnonymousLogin;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.login.callback.LoginCallback;
import com.jh.common.login.callback.LoginReceiver;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.brateBex.BrateBex;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.paymentcomponentinterface.callback.IBaseActivityName;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.paymentcomponentinterface.model.StorePayData;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicwebviewcomponentinterface.event.WebViewUrlEvent;
import com.jh.publicwebviewcomponentinterface.interfaces.IHideTitle;
import com.jh.publicwebviewcomponentinterface.interfaces.IPageFinishedBack;
import com.jh.publicwebviewcomponentinterface.interfaces.IShowShareBt;
import com.jh.publicwebviewcomponentinterface.interfaces.IShowShareView;
import com.jh.publicwebviewcomponentinterface.interfaces.IWebviewShare;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.jh.util.callback.WebJsBaseFactory;
import com.jh.util.dto.ShareInfoDto;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.GetWebUrl;
import com.jh.utils.NetUtils;
import com.jh.utils.UrlResolution;
import com.jh.utils.WebSpUtil;
import com.jh.webviewcomponent.common.IWebViewTitleChangeListener;
import com.jh.webviewcomponent.event.WebEvent;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：打开网页Activity，处理从btp或者是后台发过来的需要处理的数据。
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
public class NormalWebActivity extends BaseCollectFragmentActivity implements OnClickListener, LoginCallback,
        IHideTitle, IWebviewShare, IShowShareView,IShowShareBt, IWebViewTitleChangeListener,IPageFinishedBack {
    // returnTv is the right-hand button, which reads "确定" when the intent carries a class name;
    // custom_return_home_left and custom_share are shown together on product and share pages in
    // place of returnTv.
    private TextView returnTv, title,custom_return_home_left, custom_share;
    // Visible from creation until the page reaches half progress, finishes, or fails to load.
    private LinearLayout loadingLL;
    // Shown by onReceivedError; clicking it reloads refreshUrl when the network is up.
    private LinearLayout loadFail;
    // Parent layout that also receives the share panel, which is added at the bottom and starts
    // hidden.
    private LinearLayout webViewParent;
    private Button returnBtn;
    protected PublicClientWebView publicWebView;
    // Built in initWebView; also sent when the GetAppUserInfo script is injected after each own
    // page finishes.
    private HashMap<String, String> extraHeaders;
    // Starts as the intent's hrefUrl, or the stored custom URL if that is empty, and is replaced
    // on every page finish; every back-navigation rule tests this value.
    protected String currentUrl;
    // Re-read from the JS factory on each page finish; when non-null it shows the share button and
    // is the first share source tried in onClick.
    private ShareInfoDto shareInfo;
    // Set by the "tw" bridge from page JSON; it is the third share source tried in onClick and
    // stays in place until a page sends a replacement.
    private OrderInformationDto dto;
    private IshareView shareView;
    // Value of the "state" query parameter of the first URL, or null when that parameter is
    // absent.
    private String state;
    private ProgressBar webProgress;

    private Animation loadAnimation;
    private LinearLayout titleBar;
    private TextView tv_o2o_line;
    // Either the reflectively created WebJsFactory or a plain WebJsBaseFactory; every BrateBex
    // method call in this class targets it.
    private Object webjsobj;

    // Copy of the first URL loaded, replayed by the failure view together with
    // refreshExtraHeaders.
    private String refreshUrl = null;
    private HashMap<String, String> refreshExtraHeaders;

    private String paymentUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Payment";
    private String paymentHYLUrl = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/PaymentHYL";
    private String paySuccessUrl = AddressConfig.getInstance().getAddress("GoldAddress") + "Pay/Success";

    // Share URL used for goods-wall pages; for SetMobile/Index it is currentUrl with user
    // parameters removed.
    protected String squareUrl; //微信广场地址
    // squareUrl with "&source=share" appended; this is the link the share panel actually sends.
    protected String longUrl; //微信广场地址
    private String shareContent;
    // False until the first page finishes; it gates URLs queued through handler.
    private boolean isloading = false;
    // Upload progress dialog, created on first upload and reused by later ones.
    private ProgressDialog mDialog;

    // web注销后使用的加载框
    private ProgressDialog loadDialog;

    // Each message carries a URL in obj; once a page has finished loading, the URL is loaded right
    // away, otherwise the same message is retried every 1000 ms until isloading becomes true. For
    // example, a WebViewUrlEvent that arrives 2.5 s before the first page finishes is retried at 1
    // s, 2 s and 3 s, and is loaded on the third try.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isloading) {
                String url = (String) msg.obj;
                publicWebView.loadUrl(url);
            } else {
                // The retry calls handleMessage directly, so the message is never put in the queue
                // and can be reused across retries.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleMessage(msg);
                    }
                }, 1000);
            }
        }
    };
    // Intent table read in setContentView; its name and className drive the title and the
    // right-hand button.
    private CusTomTable data;

    // The event bus and the login callback are registered here and unregistered in onDestroy;
    // setContentView also starts loading the first URL.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventControler.getDefault().register(this);
        setContentView();
        LoginReceiver.registerCallBack(this, this);
    }

    // Builds the UI in a fixed order: intent data first, because the button text and the first
    // title depend on it; then views and share setup; then initFactory, which must run before
    // initData loads the URL so the callback and the WebView are already attached to the factory.
    // Subclasses may override to change the layout.
    protected void setContentView() {
        setContentView(R.layout.normal_web);
        titleBar = (LinearLayout) findViewById(R.id.tittleBar);
        tv_o2o_line = (TextView) findViewById(R.id.tv_o2o_line);
        data = initIntentData();
        webViewParent = (LinearLayout) findViewById(R.id.news_content);
        loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
        loadingLL.setVisibility(View.VISIBLE);
        loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        ImageView loadImageView = (ImageView) findViewById(R.id.custom_content_loading_image);
        loadImageView.startAnimation(loadAnimation);
        returnTv = (TextView) findViewById(R.id.custom_return_home);
        // A non-blank class name makes the right-hand button call the JS function of that name
        // instead of closing (see onClick).
        if (data.getClassName() != null && !TextUtils.isEmpty(data.getClassName().trim())) {
            returnTv.setText("确定");
        }
        custom_return_home_left = (TextView) findViewById(R.id.custom_return_home_left);
        custom_share = (TextView) findViewById(R.id.custom_share);
        returnTv.setOnClickListener(this);
        custom_return_home_left.setOnClickListener(this);
        // When the share element is available, a share view is created by reflection and added
        // hidden below the content; if creation returns null or the check fails, the share button
        // is hidden.
        ElementJudgeUtil.shareElement(new ElementJudgeUtil.IElementJudgeBack() {
            @Override
            public void success() {
                shareView = ShareReflectionNormal.reflectShareView(NormalWebActivity.this);
                if (shareView != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM;
                    webViewParent.addView((RelativeLayout) shareView, lp);
                    ((RelativeLayout) shareView).setVisibility(View.GONE);
                    custom_share.setOnClickListener(NormalWebActivity.this);
                } else {
                    custom_share.setVisibility(View.GONE);
                }
            }

            @Override
            public void faild(int elementType, String msg) {
                custom_share.setVisibility(View.GONE);
            }
        });
        // Theme index 5 is the only one that shows the extra divider line.
        if (CommonUtils.getThemeIndex(this) == 5) {
            tv_o2o_line.setVisibility(View.VISIBLE);
        } else {
            tv_o2o_line.setVisibility(View.GONE);
        }
        returnBtn = (Button) findViewById(R.id.custom_return);
        returnBtn.setVisibility(View.VISIBLE);
        // clearTag runs first to hide any open share panel, then the URL is matched in order: the
        // two fixed host prefixes open the order activity and close; a payment URL shows the
        // factory's confirm dialog; Pay/Success hands control to the page's GotoBtp script;
        // anything else navigates back in history or closes.
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTag();
                if (currentUrl.startsWith("https://ibsbjstar.ccb.com.cn") || currentUrl.startsWith("http://ibsbjstar.ccb.com.cn")) {
                    gotoMyorderList();
                    finish();
                } else if (!TextUtils.isEmpty(currentUrl) && (currentUrl.contains("Mobile/PaymentHYL") || currentUrl.contains("Mobile/Payment"))) {
                    // The method is looked up on WebJsBaseFactory but called on webjsobj, and the
                    // dialog is shown only if the result is an AlertDialog.
                    Method createBackPaymentDialog = BrateBex.newInstance().getMethod(WebJsBaseFactory.class.getName(), "createBackPaymentDialog", Context.class);
                    Object dialogObj = BrateBex.newInstance().execute(webjsobj, createBackPaymentDialog, NormalWebActivity.this);
                    if (dialogObj != null && dialogObj instanceof AlertDialog) {
                        ((AlertDialog) dialogObj).show();
                    }
                } else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Pay/Success")) {
                    publicWebView.loadUrl("javascript:GotoBtp()");
                } else {
                    // finish() only marks the activity as finishing, so the history check below
                    // still runs on a MyOrderList page.
                    if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/MyOrderList")) {
                        finish();
                    }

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
        // currentUrl is still unset at this point, so the title comes from the intent's name,
        // unless that name is "签到".
        showWebViewTitle(data.getName());

        // When hrefUrl is empty, initWebView falls back to the URL stored in WebSpUtil.
        if (data != null && !TextUtils.isEmpty(data.getHrefUrl())) {
            currentUrl = data.getHrefUrl();
        }

        publicWebView = (PublicClientWebView) findViewById(R.id.custom_webview);
        // 优化渲染速度
        publicWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onPageFinished unblocks them, so text renders first.
        publicWebView.getSettings().setBlockNetworkImage(true);

        webProgress = (ProgressBar) findViewById(R.id.webProgress);

        // These views are handed to the WebView manager so it can switch to a fullscreen video
        // layout.
        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // Creates the JS factory and wires its callback; this must happen before initData triggers
        // the first load.
        initFactory(nonVideoLayout, videoLayout, loadingView);

        publicWebView.setVisibility(View.VISIBLE);

        publicWebView.setBackgroundColor(Color.WHITE);

        // 失败界面可点击
        loadFail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publicWebView != null && NetUtils.isNetworkConnected(NormalWebActivity.this)) {
                    try {
                        publicWebView.getSettings().setJavaScriptEnabled(true);
                        publicWebView.clearHistory();
                        publicWebView.removeAllViews();
                        // 重新加载
                        publicWebView.loadUrl(refreshUrl, refreshExtraHeaders);
                        loadingLL.setVisibility(View.VISIBLE);
                        loadFail.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Hook for subclasses; empty here.
        setUploadChromeClient();

        // Loads the first URL; kept last so every view and the factory are ready.
        initData();

    }

    // Launchers put the table under "custom"; setContentView reads it right away, so a launch
    // without this extra is not supported.
    protected CusTomTable initIntentData() {
        return (CusTomTable) getIntent().getSerializableExtra("custom");
    }

    /**
     * 设置ChromeClient
     */
    protected void setUploadChromeClient() {

    }

    // Builds the callback, creates the factory by class name or falls back to WebJsBaseFactory,
    // keeps it in the static objects list, and sets up the video views on the WebView manager.
    private void initFactory(final View nonVideoLayout, final ViewGroup videoLayout, final View loadingView) {
        IPublicClientWebViewCallback webViewCallback = new IPublicClientWebViewCallback() {

            // Hides the spinner at half progress so partly rendered content becomes visible early.
            @Override
            public void loadProgressHalf(WebView view) {
                loadingLL.setVisibility(View.GONE);
            }

            @Override
            public void loadProgressFull(final WebView view) {
                publicWebView.setVisibility(View.VISIBLE);
            }

            // Only a non-empty appId from the page's pay JSON is stored; the other fields are
            // parsed but not kept.
            @Override
            public void saveGoldPayData(String objectJson) {
                StorePayData data = GsonUtil.parseMessage(objectJson, StorePayData.class);
                String appId = data.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    WebSpUtil.getInstance().setCustom_appId(data.getAppId());
                }
            }

            // Ignores both arguments; it resets the pay-origin status and records this class and
            // "customhtml" as the origin.
            @Override
            public void setModifyInfo(String name, String type) {
                WebSpUtil.getInstance().clearPayFromStatus();
                WebSpUtil.getInstance().setPayFromName(NormalWebActivity.class.getName());
                WebSpUtil.getInstance().setPayFromType("customhtml");
            }

            // Loads an empty HTML document so the WebView does not show its own error page, then
            // shows the failure view; showWebViewTitle turns a title containing that empty markup
            // into "找不到网页".
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                publicWebView.setVisibility(View.GONE);
                /** 加载空白页 */
                publicWebView.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");
                loadingLL.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);

            }


            // Runs in this order: unblocks images, sends user info to own pages, updates the title
            // and currentUrl, re-reads shareInfo, switches the buttons, hides the progress bar,
            // and sets isloading so URLs queued in handler can load.
            @Override
            public void onPageFinished(WebView view, String url) {

                // 图片加载放到页面效果加载完成之后
                publicWebView.getSettings().setBlockNetworkImage(false);
                // The page receives "1" for a logged-in user and "2" otherwise, along with the app
                // id and the current user id.
                String loginState;
                if (ILoginService.getIntance().isUserLogin())
                    loginState = "1";
                else
                    loginState = "2";
                // 用户信息只给应用自己的页面
                if (publicWebView.getManager().isOwnPage())
                    publicWebView.loadUrl("javascript:GetAppUserInfo(\"" + AppSystem.getInstance().getAppId() + "\",\"" + ContextDTO.getCurrentUserId() + "\",\"" + loginState + "\")", extraHeaders);
                showWebViewTitle(view.getTitle());
                currentUrl = url;
                loadingLL.setVisibility(View.GONE);
                publicWebView.setVisibility(View.VISIBLE);
                // 微信广场
                if (webjsobj != null && webjsobj instanceof WebJsBaseFactory) {
                    shareInfo = null;
                    shareInfo = ((WebJsBaseFactory) webjsobj).getShareInfoDto();
                }
                // In C-plus mode the right-hand button stays invisible; otherwise order detail,
                // commodity and goods-wall pages, or any page with shareInfo, get the left button
                // plus the share button.
                if (isCPlus) {
                    returnTv.setVisibility(View.INVISIBLE);
                } else {
                if (url.contains("btp.shop.example/Mobile/MyOrderDetail") || url.contains("btp.shop.example/Mobile/CommodityDetail") || url.contains("GoodsWall/Index") || url.contains("SetMobile/Index") || url.contains("SetMobile/CommodityList") || shareInfo != null) {
                    returnTv.setVisibility(View.GONE);
                    custom_return_home_left.setVisibility(View.VISIBLE);
                    custom_share.setVisibility(View.VISIBLE);
                } else {
                    returnTv.setVisibility(View.VISIBLE);
                    custom_return_home_left.setVisibility(View.GONE);
                    custom_share.setVisibility(View.GONE);
                }
                }
                webProgress.setVisibility(View.GONE);
                // From here on, URLs from WebViewUrlEvent load at once instead of being retried.
                isloading = true;
            }

            /**
             * 跳转到我的订单页面
             */
            @Override
            public void gotoMyOrderHtml() {
                Intent intent = new Intent();
                intent.setClassName(NormalWebActivity.this, NormalWebActivity.this.getClass().getName());
                CusTomTable cusTomTable = new CusTomTable();
                String url = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/MyOrderList?user=" + ILoginService.getIntance().getLoginUserId();
                String name = "我的订单";
                cusTomTable.setHrefUrl(url);
                cusTomTable.setName(name);
                intent.putExtra("custom", cusTomTable);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                WebSpUtil.getInstance().setCustom_url(url);
                WebSpUtil.getInstance().setCustom_name(name);
                startActivity(intent);
                currentUrl = url;
            }

            @Override
            public void shareGame() {

            }

            @Override
            public void addJavascriptInterfaceExt(WebView mWebView) {
                mWebView.addJavascriptInterface(new JavascriptInterfaceOrder(), "tw");
                mWebView.addJavascriptInterface(new AfterSetPwpSure(), "afterpwprotect");
                mWebView.addJavascriptInterface(new FindbackPwpSure(), "findbackpwprotect");
                mWebView.addJavascriptInterface(new GetUserIdAndSessionId(), "getUserIdAndSessionId");
                mWebView.addJavascriptInterface(new UploadPic(), "uploadPicand");
                mWebView.addJavascriptInterface(new WebTitleNotify(), "webTitleNotify");
            }

            @Override
            public void notifyJoin(String lotteryId) {
            }

            // A URL containing "active=finish" closes the screen. Any other URL shows progress,
            // hides the share button, reapplies title-bar visibility and clears the factory's
            // share info, so onPageFinished reads only what the new page sets.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.contains("active=finish")) {
                    finish();
                } else {
                    webProgress.setVisibility(View.VISIBLE);
                    custom_share.setVisibility(View.GONE);
                    initViewForTitle();
                    if (webjsobj != null && webjsobj instanceof WebJsBaseFactory) {
                        ((WebJsBaseFactory) webjsobj).setShareInfo(null);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgress.setProgress(newProgress);
            }

            // The logout marker URL logs the user out; every other navigation only hides the share
            // panel.
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("btp.shop.example/mobile/?btploginout=btploginout")) {
                    logoutFromWeb();
                } else {
                    clearTag();
                }
            }

            // The callback is kept until onActivityResult receives FILECHOOSER_RESULTCODE, where
            // it is answered and cleared.
            @Override
            public void html5UploadImageListener(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(IMAGE_UNSPECIFIED);
                startActivityForResult(Intent.createChooser(i, "文件上传"), FILECHOOSER_RESULTCODE);
            }
        };

        // BrateBex returns null here when the payment component class cannot be loaded, which
        // selects the fallback branch below.
        final Constructor<?> con = BrateBex.newInstance().getConstructor("com.jh.paymentcomponent.webcomonent.manager.WebJsFactory", Context.class);
        webjsobj = BrateBex.newInstance().getInstance(con, this);
        // The static list keeps a strong reference to the factory; onDestroy removes it 3 s after
        // destruction.
        objects.add(webjsobj);
        if (webjsobj != null) {
            // The callback is attached before the WebView so the factory can report events from
            // the first load.
            Method setCallback = BrateBex.newInstance().getMethod(WebJsBaseFactory.class.getName(), "setCallback", IPublicClientWebViewCallback.class);
            BrateBex.newInstance().execute(webjsobj, setCallback, webViewCallback);

            Method initWebView = BrateBex.newInstance().getMethod(WebJsBaseFactory.class.getName(), "setWebView", WebView.class);
            BrateBex.newInstance().execute(webjsobj, initWebView, publicWebView);
        } else {
            // Fallback used when the payment component is absent; it is wired the same way, just
            // without reflection.
            WebJsBaseFactory factory = new WebJsBaseFactory(NormalWebActivity.this);
            factory.setCallback(webViewCallback);
            factory.setWebView(publicWebView);
            webjsobj = factory;
        }

        // 设置视频播放器周边视图
        publicWebView.getManager().setWebChromeClientVideo(publicWebView, nonVideoLayout, videoLayout, loadingView);
    }

    // 显示或隐藏title
    private void initViewForTitle() {
        if (isShowTitleBar())
            titleBar.setVisibility(View.VISIBLE);
        else
            titleBar.setVisibility(View.GONE);
    }


    /**
     * <p>Description:隐藏/显示title bar<p>
     *
     */
    protected boolean isShowTitleBar() {
        return true;
    }

    /**
     * 显示webview标题
     * @param title 标题
     */
    private void showWebViewTitle(String title) {
        if (data != null && data.getName() != null && "签到".equals(data.getName().trim())) {
            return;
        }
        String titleName = analysisTitleFromUrl(currentUrl);
        if (!TextUtils.isEmpty(titleName)) {
            this.title.setText(titleName);
            return;
        }
        if (this.title != null && !TextUtils.isEmpty(title) && isSetTitle(title)) {
            if (title.contains("<html><head></head><body></body></html>")) {
                this.title.setText("找不到网页");
            } else {
                this.title.setText(title);
            }
        }
    }
    /**
     * <p>Description: 是否设置标题<p>
     *
     */
    private boolean isSetTitle(String title) {
        return !title.contains("shop.example");
    }

    /**
     * <p>Description:点击事件处理之前执行<p>
     */
    private void clearTag() {
        if (shareView != null) {
            shareView.clearTags();
            hideShareLayout();
        }
    }

    /**
     * 生成popView展示在指定的视图上
     * <p/>
     * 需要重写该方法，内部实现popView的视图
     * <p/>
     * 点击选择一张图片或拍照上传点击事件处理中，展示该popView
     *
     * @return
     */
    protected View popWinChooseImage() {
        return null;
    }

    // Resolves and loads the first URL: it falls back to the stored URL, rewrites it through
    // GetWebUrl when a "state" parameter without '#' is present, clears cookies for the BTP host,
    // turns on hardware acceleration for the MVP host, and keeps a copy for the failure view.
    private void initWebView() {
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = WebSpUtil.getInstance().getCustom_url();
        }
        if (!TextUtils.isEmpty(currentUrl)){
            Map<String, String> urlRequest = UrlResolution.URLRequest(currentUrl);
            state = urlRequest.get("state");

            if (state != null) {
                if(!(state.contains("#"))){
                    String jhWebView = urlRequest.get("jhFragment");
                    // For example, "…?state=jhcplus&jhFragment=1" sets C-plus mode and hides the
                    // right-hand button before GetWebUrl rewrites the URL.
                    if ("jhcplus".equalsIgnoreCase(state)
                            && "1".equals(jhWebView)) {
                        isCPlus = true;
                        returnTv.setVisibility(View.INVISIBLE);
                    }
                    currentUrl = GetWebUrl.getUrl(this, state, currentUrl);
                }
            }

        }
        // Prefixes are compared after upper-casing both sides, so the host's letter case does not
        // matter.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith(AddressConfig.getInstance().getAddress("BTPAddress").toUpperCase())) {
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
        }
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith(AddressConfig.getInstance().getAddress("MVPAddress").toUpperCase())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // currentUrl must have been resolved from the intent or the stored value by now, because
        // it is copied here.
        refreshUrl = new String(currentUrl);
        refreshExtraHeaders = new HashMap<String, String>();
        refreshExtraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
        publicWebView.loadUrl(currentUrl, extraHeaders);
    }

    // Every key press first hides the share panel. For the back key the URL rules are applied in
    // order: the fixed host prefixes open the order activity; payment pages show the confirm
    // dialog and consume the key; Pay/Success runs GotoBtp; MyOrderList and AppSquare/Check close
    // the screen and still go through the history step. Other keys go to the superclass.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        clearTag();
        if (keyCode == KeyEvent.KEYCODE_BACK && shareView != null
                && ((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
            ((RelativeLayout) shareView).setVisibility(View.GONE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentUrl.startsWith("https://ibsbjstar.ccb.com.cn") || currentUrl.startsWith("http://ibsbjstar.ccb.com.cn")) {
                gotoMyorderList();
                finish();
                return super.onKeyDown(keyCode, event);
            }
            if (!TextUtils.isEmpty(currentUrl) && (currentUrl.contains("Mobile/PaymentHYL") || currentUrl.contains("Mobile/Payment"))) {
                Method createBackPaymentDialog = BrateBex.newInstance().getMethod(WebJsBaseFactory.class.getName(), "createBackPaymentDialog", Context.class);
                Object dialogObj = BrateBex.newInstance().execute(webjsobj, createBackPaymentDialog, this);
                if (dialogObj != null && dialogObj instanceof AlertDialog) {
                    ((AlertDialog) dialogObj).show();
                }
                return true;
            } else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/MyOrderList")) {
                finish();
            } else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Pay/Success")) {
                publicWebView.loadUrl("javascript:GotoBtp()");
                return true;
            } else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("AppSquare/Check")) {
                finish();
            }

            boolean result = publicWebView.canGoBack();
            if (result) {
                publicWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    // Opens the order activity loaded by class name. When the payment factory class exists, its
    // outTradeId is also passed together with payType 3; paycode 0 is passed in every case.
    private void gotoMyorderList() {
        Intent intent = new Intent(this, BrateBex.newInstance().getClass("com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity"));
        System.out.println("--前往 我的订单");
        String outTradeId = null;
        Class WebJsFactory = BrateBex.newInstance().getClass("com.jh.paymentcomponent.webcomonent.manager.WebJsFactory");
        if (WebJsFactory != null) {
            Method m = BrateBex.newInstance().getMethod("com.jh.paymentcomponent.webcomonent.manager.WebJsFactory", "getOutTradeId", null);
            if (m != null) {
                 outTradeId = (String) BrateBex.newInstance().execute(webjsobj, m);
            }
        }
        if (outTradeId == null) {
            intent.putExtra("paycode", 0);
        } else {
            intent.putExtra("outTradeId", outTradeId);
            intent.putExtra("payType", 3);
            intent.putExtra("paycode", 0);
        }
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 跳转到默认浏览器
     *
     * @param context
     */
    public static void startNormalActivity(Context context, CusTomTable customTable) {
        startNormalActivityNew(context, customTable, false);
    }

    /**
     * 跳转到默认浏览器
     *
     * @param context
     * @param customTable
     * @param isNewTask   在退出app的时候启动浏览 是为true
     */
    public static void startNormalActivityNew(Context context, CusTomTable customTable, boolean isNewTask) {
        String url = customTable.getHrefUrl();
        String customStoreId = customTable.getRelationId();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(AddressConfig.getInstance().getAddress("BTPAddress")) || url.contains("zph.shop.example")) {
                Map<String, String> mapRequest = com.jh.utils.UrlResolution.URLRequest(url);
                // 处理栏目中含有btp地址的链接
                if (ILoginService.getIntance().isUserLogin()) {
                    if (mapRequest.keySet() != null && mapRequest.keySet().size() > 0) {
                        boolean hasUserId = false;
                        boolean hasSessionId = false;
                        boolean hasChangeOrg = false;
                        for (String strRequestKey : mapRequest.keySet()) {
                            if (strRequestKey.equalsIgnoreCase("userId"))
                                hasUserId = true;
                            else if (strRequestKey.equalsIgnoreCase("sessionId"))
                                hasSessionId = true;
                            else if (strRequestKey.equalsIgnoreCase("changeOrg"))
                                hasChangeOrg = true;
                        }

                        if (!hasUserId) {
                            url += "&userId=" + ILoginService.getIntance().getLoginUserId();
                            // This flip makes hasUserId true, so sessionId is appended whenever it
                            // is missing, whether or not userId was already there.
                            hasUserId = !hasUserId;
                        }

                        if (hasUserId) {
                            if (!hasSessionId) {
                                url += "&sessionId=" + ContextDTO.getCurrentSessionId();
                            }
                        }

                        if (!hasChangeOrg) {
                            String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
                            url += "&changeOrg=" + orgId;
                        }
                    } else if (mapRequest.keySet() != null && mapRequest.keySet().size() == 0) {
                        if (url.endsWith("?")) {
                            url += "userId=" + ILoginService.getIntance().getLoginUserId();
                        } else {
                            url += "?userId=" + ILoginService.getIntance().getLoginUserId();
                        }
                        url += "&sessionId=" + ContextDTO.getCurrentSessionId();
                        String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
                        url += "&changeOrg=" + orgId;
                    }
                }else {
                    if (mapRequest.keySet() != null && mapRequest.keySet().size() > 0) {
                        boolean hasChangeOrg = false;
                        for (String key : mapRequest.keySet()) {
                            if (key.equalsIgnoreCase("changeOrg"))
                                hasChangeOrg = true;
                        }
                        if (!hasChangeOrg) {
                            String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
                            url += "&changeOrg=" + orgId;
                        }
                    } else if (mapRequest.keySet() != null && mapRequest.keySet().size() == 0) {
                        String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
                        if (url.endsWith("?")) {
                            url += "changeOrg=" + orgId;
                        } else {
                            url += "?changeOrg=" + orgId;
                        }
                    }
                }
            } else if (url.contains("jhWebView=1")) {
                Map<String, String> params = UrlResolution.URLRequest(url);
                if (params.containsKey("jhParams")) {
                    String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
                    String jhParams = params.get("jhParams");
                    if (jhParams.contains("userId")) {
                        params.put("userId", ILoginService.getIntance().getLoginUserId());
                    }
                    if (jhParams.contains("appId")) {
                        params.put("appId", AppSystem.getInstance().getAppId());
                    }
                    if (jhParams.contains("orgId")) {
                        params.put("orgId", orgId);
                    }
                    if (jhParams.contains("changeOrg")) {
                        params.put("changeOrg", orgId);
                    }
                    if (jhParams.contains("curChangeOrg")) {
                        params.put("curChangeOrg", orgId);
                    }
                    if (jhParams.contains("sessionId")) {
                        params.put("sessionId", ContextDTO.getCurrentSessionId());
                    }
                    if (jhParams.contains("account")) {
                        params.put("account", ContextDTO.getUserName());
                    }
                    params.remove("jhParams");


                }
                if (ILoginService.getIntance().isUserLogin()) {
                    params.put("isLogin", "1");
                } else {
                    params.put("isLogin", "0");
                    // 未登录但是需要登录的时候，跳转到登录页面
                    if (params != null && params.containsKey("needLogin") && params.get("needLogin").equals("1")) {
                        LoginActivity.startLogin(context);
                        return;
                    }
                }
                // Rebuilds the URL from the merged parameter map.
                url = UriEncoder.appendParams(params, url);
            } else if (url.startsWith(AddressConfig.getInstance().getAddress("AppLableSet")) && ILoginService.getIntance().isUserLogin()) {
                if (url.endsWith("?")) {
                    url += "UserId=" + ILoginService.getIntance().getLoginUserId() + "&AppId=" + AppSystem.getInstance().getAppId();
                } else {
                    url += "?UserId=" + ILoginService.getIntance().getLoginUserId() + "&AppId=" + AppSystem.getInstance().getAppId();
                }
            } else if (url.startsWith(AddressConfig.getInstance().getAddress("GetVIPInfoWebAddress"))) {
                // 获取VIP信息地址
                if (ILoginService.getIntance().isUserLogin()) {
                    String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
                    url += "apply/pages/index.html";
                    Map<String, String> params = UrlResolution.URLRequest(url);
                    params.put("changeOrg", orgId);
                    params.put("appId", AppSystem.getInstance().getAppId());
                    params.put("userId", ILoginService.getIntance().getLoginUserId());
                    params.put("sessionId", ContextDTO.getCurrentSessionId());
                    url = UriEncoder.appendParams(params, url);
                } else {
                    Map<String, String> params = UrlResolution.URLRequest(url);
                    if (params != null && params.containsKey("islogin") && params.get("islogin").trim().equals("1")) {
                        LoginActivity.startLogin(context);
                        return;
                    }
                }
            }
        }

        // 修改密码网页不存到 sp ，否则返回不会回到我的订单列表
        if (url != null && !url.contains("PasswordProtect/")) {
            // The old values are cleared first so a stale name or appId does not stay paired with
            // the new URL.
            WebSpUtil.getInstance().clearCustom();
            WebSpUtil.getInstance().setCustom_url(url);
            WebSpUtil.getInstance().setCustom_name(customTable.getName());
            WebSpUtil.getInstance().setCustom_appId(customStoreId);
        }
        Intent intent = new Intent(context, NormalWebActivity.class);
        // The rewritten URL goes back into the table, because onCreate reads hrefUrl from it.
        customTable.setHrefUrl(url);// 存放处理后的url
        intent.putExtra("custom", customTable);

        // SINGLE_TOP with REORDER_TO_FRONT reuses an existing instance; NEW_TASK is needed when
        // starting from a non-activity context, such as while the app is exiting.
        if (!isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
    // Unlike the launchers, this applies no URL rewriting and stores nothing; the caller starts
    // the intent itself.
    public static Intent getPayIntent(Context context,CusTomTable customTable){
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra("custom", customTable);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return  intent;
    }


    // One handler for the title-bar buttons and the photo popup buttons, dispatched by view id.
    @Override
    public void onClick(View v) {
        // With a class name, the button runs the page's JS function of that name instead of
        // closing.
        if (v.getId() == R.id.custom_return_home) {
            if (data.getClassName() != null && !TextUtils.isEmpty(data.getClassName().trim())) {
                publicWebView.loadUrl("javascript:" + data.getClassName() + "()");
            } else {
                this.finish();
            }
        } else if (v.getId() == R.id.custom_return_home_left) {
            this.finish();
        } else if (v.getId() == R.id.custom_share) {
            // Without a share-capable app it shows a toast and stops. Otherwise the share content
            // is taken from the first source that applies: the page's shareInfo, a goods-wall URL,
            // or the order dto; if none applies, it shows "分享失败".
            Boolean bollean = ShareReflectionNormal.executeCheckSupportShare(shareView);
            if (!bollean) {
                BaseToastV.getInstance(getApplicationContext()).showToastShort("您手机上没有安装可分享的软件");
                return;
            } else {
                shareView.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {

                    @Override
                    public String getShareShortUrlContent(String shortUrl, String picUrl,
                                                          String shareTitle, String shareContent,
                                                          String shareMessage, String shareAppName, int sourceType) {

                        return ShareReflectionNormal.getShareContentStrByShareIdForBtp("",
                                shortUrl,
                                shareTitle, shareContent,
                                shareMessage, shareAppName,
                                sourceType);
                    }
                });
            }
            if (shareInfo != null) {
                showShareLayout();
                // Posting to handler fills the panel contents after showShareLayout has made the
                // panel visible.
                Runnable queryNewsRunnable = new Runnable() {

                    @Override
                    public void run() {

                        ShareReflectionNormal.setShareSquareUrl(shareView,
                                shareInfo.getShareSquareUrl());
                        HashMap<Integer, String> shareContentMap = ShareReflectionNormal.executeGetShareContentForNews(
                                shareInfo.getShareUrl(),
                                shareInfo.getShareTitle(), shareInfo.getShareContent(),shareInfo.getMessage(),shareInfo.getActionName());
                        ShareReflectionNormal.executeSetShareContentMap(
                                shareView,
                                shareInfo.getShareUrl(),
                                shareInfo.getShareTitle(),
                                shareContentMap, shareInfo.getImgUrl(),
                                shareInfo.getMessage(),shareInfo.getActionName(),
                                shareInfo.getSourceType(), 0);
                    }
                };
                handler.post(queryNewsRunnable);
            } else {
                // Goods-wall and SetMobile pages are shared by their own URL, with user and
                // session parameters stripped for SetMobile/Index.
                if (currentUrl.contains("GoodsWall/Index") ||currentUrl.contains("SetMobile/Index") || currentUrl.contains("SetMobile/CommodityList")) {
                    if (currentUrl.contains("SetMobile/Index")) {
                        squareUrl = getSqareUrl(currentUrl);
                    } else {
                        squareUrl = currentUrl;
                    }

                    // For example, squareUrl "X?a=1" gives longUrl "X?a=1&source=share".
                    longUrl = squareUrl + "&source=share";

                    showShareLayout();
                    Runnable queryNewsRunnable = new Runnable() {

                        @Override
                        public void run() {

                            ShareReflectionNormal.setShareSquareUrl(shareView,
                                    squareUrl);
                            HashMap<Integer, String> shareContentMap = ShareReflectionNormal.executeGetShareContentForNews(
                                    longUrl,
                                    "你从没见过的低价", "厂家直营，绝对正品，绝对低价", "", "");
                            ShareReflectionNormal.executeSetShareContentMap(
                                    shareView,
                                    longUrl,
                                    "你从没见过的低价",
                                    shareContentMap, "", "", "", 18, 8);
                        }
                    };
                    handler.post(queryNewsRunnable);
                } else if (dto != null) {
                    if (!TextUtils.isEmpty(dto.getOrderId())) {
                        shareContent = "我已经购买了这个商品,还不错哦,你也快去看看吧!";
                        squareUrl = AppSystem.getInstance().readXMLFromAssets("ipfile.xml", "BTPAddress")
                                + "Mobile/CommodityView?appId=" + dto.getAppId() + "&orderId=" + dto.getOrderId()+"&type=tuwen";
                        longUrl = squareUrl + "&source=share";
                    } else {
                        shareContent = dto.getCommodityName();
                        squareUrl = AppSystem.getInstance().readXMLFromAssets("ipfile.xml", "BTPAddress")
                                + "Mobile/CommodityView?commodityIds=" + dto.getCommodityId() + "&appId=" + dto.getAppId()+"&type=tuwen";
                        longUrl = squareUrl + "&source=share";
                    }

                    showShareLayout();
                    Runnable queryNewsRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // dto is read again when this runs, after the bridge may have replaced
                            // it.
                            if (dto != null) {
                                ShareReflectionNormal.setShareSquareUrl(shareView,
                                        squareUrl);
                                HashMap<Integer, String> shareContentMap = ShareReflectionNormal.executeGetShareContentForNews(
                                        longUrl,
                                        dto.getCommodityName(), shareContent, "", "");
                                // The order and commodity cases are told apart by the share text
                                // chosen above, and they differ only in the last two arguments.
                                if (shareContent.contains("我已经购买了这个商品,还不错哦,你也快去看看吧!")) {
                                    ShareReflectionNormal.executeSetShareContentMap(
                                            shareView,
                                            longUrl,
                                            dto.getCommodityName(),
                                            shareContentMap, dto.getPic(),
                                            "", "", 7, 1);
                                } else {
                                    ShareReflectionNormal.executeSetShareContentMap(
                                            shareView,
                                            longUrl,
                                            dto.getCommodityName(),
                                            shareContentMap, dto.getPic(),
                                            "", "", 8, 2);
                                }

                            }
                        }
                    };
                    handler.post(queryNewsRunnable);
                } else {
                    BaseToastV.getInstance(this).showToastShort("分享失败");
                }
            }
        } else if (v.getId() == R.id.btn_take_photo) {
            // 拍照
            mChooseImagePopWin.dismiss();
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, FROM_CAMERA);
        } else if (v.getId() == R.id.btn_pick_photo) {
            // 从图库中选择图片
            mChooseImagePopWin.dismiss();
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(getImage, FROM_IMAGES);
        }
    }

    // Static, so the factories it holds outlive each activity until the delayed removal in
    // onDestroy runs.
    private static ArrayList<Object> objects = new ArrayList<Object>();

    // Bridge calls arrive off the UI thread, so the title is read and set inside runOnUiThread.
    public class WebTitleNotify {

        @JavascriptInterface
        public void titleNotify() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (publicWebView != null) {
                        showWebViewTitle(publicWebView.getTitle());
                    }
                }
            });
        }
    }

    // Lets the password-protection page close this screen once protection is set.
    public class AfterSetPwpSure {
        @JavascriptInterface
        public void gotoMyorderlist() {
            finish();
        }
    }

    // Lets the password-recovery page close this screen.
    public class FindbackPwpSure {
        @JavascriptInterface
        public void gotoPayGold() {
            finish();
        }
    }

    // Returns "" to pages that are not the app's own. For a logged-in user it returns
    // "userId,sessionId"; otherwise it opens login and returns "".
    public class GetUserIdAndSessionId {
        @JavascriptInterface
        public String getUserIdAndSessionId() {
            String result = "";
            if (!publicWebView.getManager().isOwnPage()) {
                return result;
            }
            if (ILoginService.getIntance().isUserLogin()) {
                result = ILoginService.getIntance().getLoginUserId() + "," + ContextDTO.getCurrentSessionId();
            } else {
                LoginActivity.startLogin(NormalWebActivity.this);
            }
            return result;
        }
    }

    // The last non-empty JSON sent is kept in dto for the share flow; an empty string leaves dto
    // unchanged.
    public class JavascriptInterfaceOrder {

        /**
         * 获取商品信息
         *
         * @param orderInformation
         */
        @JavascriptInterface
        public void setOrderInformation(String orderInformation) {
            System.out.println("--获取到商品信息：" + orderInformation);
            if (!TextUtils.isEmpty(orderInformation)) {
                dto = GsonUtil.parseMessage(orderInformation, OrderInformationDto.class);
            }
        }

    }

    // The popup is created once and reused; calling again while it is showing does nothing.
    public class UploadPic {

        @JavascriptInterface
        public void addPicand() {
            if (mChooseImagePopWin == null) {
                mChooseImagePopWin = new SelectPicPopupWindow(NormalWebActivity.this, NormalWebActivity.this);
            }
            if (!mChooseImagePopWin.isShowing()) {
                mChooseImagePopWin.showAtLocation(popWinChooseImage() == null ? findViewById(R.id.custom_ll) : popWinChooseImage(), Gravity.BOTTOM, 0, 0);
            }
        }

    }

    // Request codes 100, 101 and 10023 are distinct, so onActivityResult can tell gallery, camera
    // and file-chooser results apart.
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private ValueCallback<Uri> mUploadMessage;
    private static final int FROM_IMAGES = 100;
    private static final int FROM_CAMERA = 101;
    private SelectPicPopupWindow mChooseImagePopWin;
    private final int FILECHOOSER_RESULTCODE = 10023;

    // resultCode 1 is checked first and means the factory should refresh, whatever the request
    // was. Otherwise, gallery picks are compressed and uploaded, camera thumbnails are uploaded,
    // and file-chooser picks go to the WebView callback.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            notifyWebView();
        } else if (requestCode == FROM_IMAGES) {
            // Failures such as a cancelled pick with null data are caught and printed, so nothing
            // is uploaded.
            try {
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    BaseToastV.getInstance(NormalWebActivity.this).showToastShort("选择图片失败");
                } else {
                    String path = GetImgPathUtil.getPath(NormalWebActivity.this, selectedImage);
                    compressImage(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == FROM_CAMERA) {
            try {
                Bitmap myBitmap = (Bitmap) data.getExtras().get("data");
                uploadBitmap(myBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled or failed pick is delivered as null, which still completes the WebView's
            // pending chooser request before the callback is cleared.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    // Starts with no extra sampling.
    private void compressImage(String picturePath) {
        compressImage(picturePath, 1);
    }

    // count 为采样倍数，失败时加倍重试
    private void compressImage(String picturePath, int count) {
        if (TextUtils.isEmpty(picturePath)) {
            BaseToastV.getInstance(NormalWebActivity.this).showToastShort("上传失败");
            return;
        }
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;
            bmOptions.inJustDecodeBounds = false;
            // Integer division gives 0 for sides under 200 px, and the outer max keeps the factor
            // at least 1.
            int scaleFactor = Math.max(1, Math.max((photoW / 200), (photoH / 200)));
            bmOptions.inSampleSize = scaleFactor * count;
            bmOptions.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(picturePath,
                    bmOptions);

            // Each file is named by the current time in milliseconds inside the image cache, then
            // written as JPEG at quality 100.
            String saveLocation = FileCache.getInstance(this).getLocalFileAbsoluteName(System.currentTimeMillis() + ".jpg", FileCache.FileEnum.IMAGE);
            File file = new File(saveLocation);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            uploadImage(file.getAbsolutePath());

        } catch (Exception e) {
            if (count * 2 > 4) {
                BaseToastV.getInstance(NormalWebActivity.this).showToastShort("上传失败");
                return;
            }
            compressImage(picturePath, count * 2);
        }
    }

    // Saves the camera thumbnail the same way as compressImage, without resampling; errors reach
    // the caller's catch.
    private void uploadBitmap(Bitmap bitmap) throws FileNotFoundException {
        String saveLocation = FileCache.getInstance(this).getLocalFileAbsoluteName(System.currentTimeMillis() + ".jpg", FileCache.FileEnum.IMAGE);
        File file = new File(saveLocation);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        uploadImage(file.getAbsolutePath());
    }

    // Shows a progress dialog and uploads under a fresh GUID. On success it passes {name, url} as
    // JSON to the page's uploadPic function; the name is a new GUID plus ".jpg", and url is the
    // uploaded source.
    private void uploadImage(final String localpath) {
        if (!TextUtils.isEmpty(localpath)) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(NormalWebActivity.this, "正在上传...", true);
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }

            UpLoadService.getInstance().executeUploadTask(localpath, GUID.getGUID(), new UploadListener() {
                private float allSize;

                @Override
                public void success(String filePath, String uploadSrc) {
                    mDialog.dismiss();
                    JsonDto jsonDto = new JsonDto();
                    jsonDto.setName(GUID.getGUID() + ".jpg");
                    jsonDto.setUrl(uploadSrc);
                    publicWebView.loadUrl("javascript:uploadPic('" + GsonUtil.format(jsonDto) + "')");
                }

                @Override
                public void setUploadedSize(float uploadedSize) {
                    // setUpAllSize must report the total before the percentage can be shown; while
                    // the total is 0 the message stays at 0%. For example, 512 of 2048 shows 25%.
                    if (allSize != 0 && allSize != uploadedSize){
                        mDialog.setMessage("正在上传..." + (int) ((uploadedSize / allSize) * 100) + "%");
                    }else {
                        mDialog.setMessage("正在上传...0%");
                    }
                }

                @Override
                public void setUpAllSize(float uploadedSize) {
                    this.allSize = uploadedSize;
                }

                @Override
                public void failed(String filePath, Exception e) {
                    BaseToastV.getInstance(getApplicationContext()).showToastShort("上传失败 请确保网络畅通");
                    mDialog.dismiss();
                }
            });
        } else {
            BaseToastV.getInstance(getApplicationContext()).showToastShort("文件不符，上传失败");
            mDialog.dismiss();
        }
    }

    // Serialized by GsonUtil into the argument of the page's uploadPic call.
    class JsonDto {
        private String name;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // Asks the factory to refresh its view; the WebView reloads only when the call returns Boolean
    // false, and a null or non-Boolean result is ignored.
    private void notifyWebView() {

        Method notifyView = BrateBex.newInstance().getMethod(WebJsBaseFactory.class.getName(), "notifyView");
        Object resultObj = BrateBex.newInstance().execute(webjsobj, notifyView);
        if (resultObj != null && resultObj instanceof Boolean) {
            boolean result = (Boolean) resultObj;
            if (!result) {
                publicWebView.reload();
            }
        }
    }


    // Subclasses can override this to run work around the first load.
    private void initData() {

        initWebView();
    }

    // Dismisses dialogs, posts the factory's teardown to the UI thread, drops the factory from the
    // static list after 3 s and clears currentUrl. If this is the only activity left in its task,
    // it then opens the app's base activity. Finally it marks the WebView finished and unregisters
    // both listeners.
    @Override
    protected void onDestroy() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
        super.onDestroy();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webjsobj != null) {
                    Method destory = BrateBex.newInstance().getMethod(WebJsBaseFactory.class.getName(), "destory", WebView.class);
                    BrateBex.newInstance().execute(webjsobj, destory, publicWebView);
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                objects.remove(webjsobj);
            }
        }, 3000);
        currentUrl = "";

        // 任务栈中只剩当前页面时，回到应用主界面
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry's numActivities is checked; any failure, such as the base class not
        // loading, is swallowed and no activity is started.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(2);
        try {
            if (runningTaskInfos != null
                    && runningTaskInfos.get(0).numActivities > 1) {

            } else {
                Class<?> c = Class.forName(IBaseActivityName.baseName);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, c);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
        publicWebView.setViewHasFinish(true);
        EventControler.getDefault().unregister(this);
        LoginReceiver.unregisterCallBack(this, this);


    }
    // Set in initWebView for jhcplus pages; while true, the right-hand button is never shown
    // again.
    private boolean isCPlus = false;
    /**
     * 设置分享界面显示或隐藏
     */
    private void showShareLayout() {
        cancleButton cancleButton = new cancleButton() {

            @Override
            public void click() {
                hideShareLayout();
            }
        };
        ShareReflectionNormal.executeSetGridViewAndSetCancleButton(shareView,cancleButton);
        ShareReflectionNormal.setShareDes(this, shareView);
        if (((RelativeLayout) shareView).getVisibility() == View.INVISIBLE
                || ((RelativeLayout) shareView).getVisibility() == View.GONE) {
            ((RelativeLayout) shareView).setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, ((RelativeLayout) shareView).getHeight(), 0);
            translateAnimation.setDuration(500);
            ((RelativeLayout) shareView).startAnimation(translateAnimation);

        } else {
            ((RelativeLayout) shareView).setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏
     */
    private void hideShareLayout() {
        if(((RelativeLayout) shareView).getVisibility()==View.VISIBLE){
            ((RelativeLayout) shareView).setVisibility(View.GONE);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, ((RelativeLayout) shareView).getHeight());
            translateAnimation.setDuration(500);
            ((RelativeLayout) shareView).startAnimation(translateAnimation);
        }
        if(!isCPlus)
        returnTv.setVisibility(View.VISIBLE);
    }

    /**
     * 获取广场url（去除用户信息的初始url）
     *
     * @param url
     * @return
     */
    private String getSqareUrl(String url) {
        String regoStr = "&userId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}";
        String str = url.replaceAll(regoStr, "");
        regoStr = "\\?userId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}&";
        str = str.replaceAll(regoStr, "\\?");
        regoStr = "&sessionId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}";
        str = str.replaceAll(regoStr, "");
        regoStr = "\\?sessionId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}&";
        str = str.replaceAll(regoStr, "\\?");
        regoStr = "&srcAppId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}";
        str = str.replaceAll(regoStr, "");
        regoStr = "\\?srcAppId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}&";
        str = str.replaceAll(regoStr, "\\?");
        return str;
    }


    // Logout needs no handling here; web-triggered logout goes through logoutFromWeb.
    @Override
    public void logout(String userId) {

    }

    // Only a real login notifies the page through LoginNotifyJS; anonymous logins are just logged.
    @Override
    public void login(String userId, boolean isAnon) {
        if (isAnon) {
            LogUtil.println("current is isAnon State");
        } else {
            LogUtil.println("current is Login State");
            if (publicWebView != null) {
                publicWebView.loadUrl("javascript:LoginNotifyJS()");
            }
        }
    }

    /**
     * <p>Description: 注销当前用户并重新登陆 <p>
     */
    private void logoutFromWeb() {
        if (!(loadDialog != null && loadDialog.isShowing())) {
            if (loadDialog == null) {
                loadDialog = new ProgressDialog(this);
                loadDialog.setMessage("正在注销..");
            }
            loadDialog.show();
            logout(this, new DoAfterLogout() {
                @Override
                public void doAfterLogout() {
                    loadDialog.dismiss();
                    if (publicWebView != null) {
                        publicWebView.loadUrl("javascript:clearUserInfo()");
                    }
                    Intent intent = new Intent();
                    intent.setClass(NormalWebActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    // 接收处理web发过来的事件
    public void onEventMainThread(WebEvent event) {
        if(publicWebView != null && !TextUtils.isEmpty(event.getJsToWeb())) {
            publicWebView.loadUrl(event.getJsToWeb());
        }
    }

    // Routed through handler so the URL waits until the first page has finished loading.
    public void onEventMainThread(WebViewUrlEvent event) {
        if(publicWebView != null && !TextUtils.isEmpty(event.getWebUrl())) {
            Message msg = new Message();
            msg.obj = event.getWebUrl();
            handler.handleMessage(msg);
        }
    }
    /**
     * <p>Description: 注销用户<p>
     *
     */
    private void logout(final Activity context, final DoAfterLogout afterLogout) {
        BaseTask logoutTask = new BaseTask() {

            @Override
            public void doTask() throws JHException {
                SharedPreferencesUtil.getInstance().saveLoginTag(false);
                SharedPreferencesUtil.getInstance().setOrgApp(false);
                SharedPreferencesUtil.getInstance().saveOrgId(
                        "00000000-0000-0000-0000-000000000000");
                SharedPreferencesUtil.getInstance().saveUserIdentity(-1);
                SharedPreferencesUtil.getInstance().doClearSession();
                SharedPreferencesUtil.getInstance().doClearAccount();
                try {
                    SocketApi.getInstance(context).logoutUser();
                    ILoginService.getIntance().reAnonymousLogin(context, true, ILoginService.getIntance().getLoginUserId(), new ILoginService.AnonyLoginCallBack() {

                        @Override
                        public void success() {
                            ILogoutReAnonymousLogin callback = ((PublicApplication) getApplication()).getReAnonyousLogin();
                            if (callback != null) {
                                callback.logoutInitSocket();
                            }
                        }

                        @Override
                        public void fail() {
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void success() {
                super.success();
                afterLogout.doAfterLogout();
            }

            @Override
            public void fail(String errorMessage) {
                afterLogout.doAfterLogout();
                super.fail(errorMessage);
            }
        };
        ConcurrenceExcutor.getInstance().addTask(logoutTask);
    }

    /**
     * 返回url上的标题
     * @param url
     * @return
     */
    public String analysisTitleFromUrl(String url) {
        if (url != null){
            String titleFromUrl = null;
            Uri uri = Uri.parse(url);
            Set<String> queryParameterNames = UriEncoder.getQueryParameterNames(uri);
            if (queryParameterNames != null) {
                for (String key : queryParameterNames) {
                    if(!TextUtils.isEmpty(key) && key.trim().equals("title")) {
                        titleFromUrl = uri.getQueryParameter(key);
                        return titleFromUrl;
                    }
                }
            }
        }
        return null;
    }

    // A second signal from the WebView layer that also releases URLs queued in handler.
    @Override
    public void onPageFinished() {
        isloading = true;
    }
    // Empty titles are ignored, so the current title stays.
    @Override
    public void onChange(String title) {
        if(!TextUtils.isEmpty(title)) {
            showWebViewTitle(title);
        } else {
            if(!TextUtils.isEmpty(title)) {
                showWebViewTitle(title);
            }
        }
    }
    @Override
    public void showShareBt() {
        
    }
    // Restores the right-hand button unless in C-plus mode and hides the share panel if one
    // exists.
    @Override
    public void hideShareBt() {
        if(!isCPlus)
            returnTv.setVisibility(View.VISIBLE);
        if (shareView != null)
            ((RelativeLayout)shareView).setVisibility(View.GONE);
    }
    @Override
    public void hideTitle() {
        title.setVisibility(View.GONE);
    }
    @Override
    public void showTitle() {
        title.setVisibility(View.VISIBLE);
    }
    @Override
    public void showShareView(String shareWebPageUrl, String shareTitle,
                              HashMap<Integer, String> shareContentMap,
                              String shareImgUrl, String shareMessage, String shareActionName, int shareSourceType,
                              int shareUrlSourceType,
                              IshareView.IShareShortUrlContent getShortUrlContent) {
        
    }
    @Override
    public void doShare(String shareUrl, String shareTitle, String shareKeyContent,
                        String shareNoKeyContent, String shareRule, String shareIconUrl, String rrMessage,
                        int shareSourceType, int shareUrlSourceType) {
        
    }


}
