/*
 * Wraps an inner web view in a LinearLayout and routes what it loads. Links starting with "tel:"
 * open the dialer, and "jhbrowser" links start a configured action class found by reflection.
 * "jhoabrowser" links go to native controllers that are cached behind soft references, and every
 * other link loads normally after orgWebview matches the URL against the page config to set the
 * title, attach JavaScript interfaces and pick a back handler. homeUrl (the first ordinary URL
 * passed to loadUrl) and pageUrl (recorded in onPageStarted) feed WebViewManager.isOwnPage, which
 * gates native calls, interface registration and downloads. init registers a download receiver
 * that destroy unregisters, and the host context is cast to Activity throughout.
 */
package com.jh.webviewcomponent.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jh.common.bean.ContextDTO;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.UriEncoder;
import com.jh.brateBex.BrateBex;
import com.jh.eventControler.EventControler;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicwebviewcomponentinterface.JHWebviewConstants.JHWebviewConstants;
import com.jh.publicwebviewcomponentinterface.dto.ActionClass;
import com.jh.publicwebviewcomponentinterface.dto.JavascriptInterfaceDto;
import com.jh.publicwebviewcomponentinterface.dto.PageDto;
import com.jh.publicwebviewcomponentinterface.dto.RelationDto;
import com.jh.publicwebviewcomponentinterface.interfaces.IDealBack;
import com.jh.publicwebviewcomponentinterface.interfaces.IHideTitle;
import com.jh.publicwebviewcomponentinterface.interfaces.IPageFinishedBack;
import com.jh.publicwebviewcomponentinterface.interfaces.IShowShareBt;
import com.jh.publicwebviewcomponentinterface.interfaces.IShowShareView;
import com.jh.publicwebviewcomponentinterface.interfaces.IWebviewShare;
import com.jh.util.Base64Util;
import com.jh.util.util.WebViewManager;
import com.jh.util.view.VideoEnabledWebChromeClient;
import com.jh.webdb.SaveValueController;
import com.jh.webdb.WebDBHelper;
import com.jh.webviewcomponent.audio.AudioControl;
import com.jh.webviewcomponent.basicaljavainterfaces.MobileActionLoad;
import com.jh.webviewcomponent.ccp.ChooseCCPUserController;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.IWebViewTitleChangeListener;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.datepick.DatePick;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.imgselect.ImgSelectController;
import com.jh.webviewcomponent.localfile.LocalFileUploadController;
import com.jh.webviewcomponent.location.LocationController;
import com.jh.webviewcomponent.oalogin.OALoginControl;
import com.jh.webviewcomponent.userlogin.manager.UserLoginInfoManager;
import com.jh.webviewcomponent.utils.ReadActionClassConfig;
import com.jh.webviewcomponent.utils.ReadJsConfig;
import com.jh.webviewcomponent.video.VideoControl;
import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The context is cast to Activity in dealOAUrl, justGoback, finish and the fullscreen callback, so
 * this view must be placed in an Activity.
 */
@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("rawtypes")
public class PublicClientWebView extends LinearLayout {
    /**
     * The real web view comes from the inflated layout; all loading, history and JavaScript
     * interfaces go to it rather than to this LinearLayout.
     */
    private com.jh.util.view.PublicClientWebView webView;

    /** 用于设置extraheaders */
    Map<String, String> extraHeaders = new HashMap<String, String>();
    // 当前URL
    private String currentUrl = "";
    /**
     * Kept from the constructor and used for inflation, the dialer intent, WebDBHelper, receiver
     * unregistration and the Activity casts.
     */
    private Context context;
    // 进度条
    private ProgressBar progressBar;
    // 是否显示进度条
    private boolean isShowProgressBar;
    /**
     * Filled in init from ReadActionClassConfig, keyed by the host part of a "jhbrowser" URL, and
     * also handed to MobileActionLoad.
     */
    HashMap<String, ActionClass> actions;
    //不同url对应的不同请求配置
    private HashMap<String, PageDto> readJSconfigHashMap;
    /**
     * Set by orgWebview to the config entry that matches the current URL, or null when none
     * matches; onPageFinished reads it and justGoback clears it.
     */
    private PageDto dto;
    // 请求处理类的集合
    private HashMap<String, SoftReference<IBusinessDeal>> businessDealMap;
    private IPageFinishedBack iPageFinishedBack;
    private IWebviewShare webviewShare;
    private IShowShareBt iShowShareBt;
    private IHideTitle iHideTitle;
    private IShowShareView iShowShareView;
    private IshareView ishareView;
    /**
     * Cleared on every intercepted navigation and set again by orgWebview only when the new page's
     * config names a back-deal class.
     */
    private IDealBack iDealBack;
    // 0：交给页面的goBackPage()处理，1：普通回退
    private int dealBackType = 1;
    private IWebViewTitleChangeListener titleChangeListener;
    /**
     * Applied when each page starts; onPageFinished may override it from the page config.
     */
    private boolean isHideTitle;
    /**
     * Passed with videoLayout to the chrome client, which swaps their visibility when video enters
     * or leaves fullscreen.
     */
    private View nonVideoLayout;
	private ViewGroup videoLayout;
	/**
	 * The download-complete receiver clears this flag; only the public setter sets it.
	 */
	protected boolean isDownLoading;
	// 打开时的页面（第一次loadUrl的网址）和当前页面（onPageStarted时记下）的网址，用来判断是否是应用自己的页面
	private volatile String homeUrl;
	/**
	 * Null until the first onPageStarted, so own-page checks made before any page starts compare a
	 * null pageUrl.
	 */
	private volatile String pageUrl;

    /**
     * Each constructor stores the context before calling init, because init inflates and reads its
     * config through it.
     */
    public PublicClientWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PublicClientWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
	public PublicClientWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        init();
	}

    /**
     * 程序初始化时调用
     */
	public void init() {
		businessDealMap = new HashMap<String, SoftReference<IBusinessDeal>>();
        // Sent with every load made through loadUrl below, though not with navigations the page
        // starts by itself.
        extraHeaders.put("ApplicationContext", ContextDTO
                .getEncodedString());
        // 获取webview布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(
                R.layout.webviewpowebviewlayout, this, true);
        webView = (com.jh.util.view.PublicClientWebView) view.findViewById(R.id.webviewpo_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.webProgress);
        // The video layouts must be found before setWebChromeClient_private, which hands them to
        // the chrome client.
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        setWebviewSettings(webView);
        setWebChromeClient_private();
        setWebClient(webView);
        // Both configs are read before addpublicJavaInterfaces, because MobileActionLoad receives
        // the actions map.
        readJSconfigHashMap = ReadJsConfig.readJSconfig(context);
        actions = ReadActionClassConfig.readActionConfig(context);
        addpublicJavaInterfaces();
        // 注册广播
        registerDownLoadReceiver();
	}
    
    /**
     * 加载公共的JavaScriptInterface
     */
    @SuppressWarnings("unchecked")
	private void addpublicJavaInterfaces(){
    	// Added straight to the inner web view, so unlike MobileActionLogin it does not pass
    	// through the isOwnPage check.
    	webView.addJavascriptInterface(new MobileActionLoad(this,actions), "MobileActionLoad");

    	// MobileActionLogin is looked up by class name through BrateBex with a constructor taking
    	// this view, then registered through addJavascriptInterface below, which adds it only if
    	// isOwnPage() holds at that moment.
    	Constructor com = BrateBex.newInstance().getConstructor(
    			"com.jh.webviewcomponent.basicaljavainterfaces.MobileActionLogin",
    			PublicClientWebView.class);
    	Object instance = BrateBex.newInstance().getInstance(com,this);
    	if (com != null) {
			addJavascriptInterface(instance, "MobileActionLogin");
		}
    	
    }
	/**
	 * 设置webViewClient
	 */
	private void setWebClient(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			// Returning true stops the web view from loading the URL. The foreign-page branch is
			// tested before the native ones, so "jhbrowser" and "jhoabrowser" links from pages
			// that fail isOwnPage are swallowed without running anything.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isOverride = false;
				// Removing ":80/" keeps the URL in the same form that loadUrl uses, so config
				// matching and own-page checks see one spelling.
				url = DealDefaultPort(url);
				try {
					// A back handler never carries over to the next page; orgWebview sets it again
					// only when the new page's config supplies one.
					iDealBack = null;
					System.out.println("--jhwebview shouldOverrideUrlLoading url:"+url);
					if (url.startsWith("tel:")) {
						Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						context.startActivity(it);
						isOverride = true;
					} else if((isSpecialUrl(url) || isOAUrl(url)) && !isOwnPage()){      //别的网站的页面不能调用本地类
						isOverride = true;
					} else if(isSpecialUrl(url)){      //如果启动的是本地类
						Uri uri = Uri.parse(url);
						String methodName = uri.getHost();
						Set<String> queryParamSet = UriEncoder.getQueryParameterNames(uri);
						String params[] = new String[queryParamSet.size()];
						if (queryParamSet != null) {
							int index = 0;
							for (final String str : queryParamSet) {
								String strValue = uri.getQueryParameter(str);
								params[index] = strValue;
								index = index + 1;
							}
						}
						Object[] startArgs = new Object[] { params };
						// A host with no entry in actions makes actions.get return null; the
						// resulting exception is caught below and the URL gets the default
						// handling.
						Constructor com = BrateBex.newInstance().getConstructor(
				    			actions.get(methodName).getClassName(),
				    			PublicClientWebView.class);
				    	Object instance = BrateBex.newInstance().getInstance(com,PublicClientWebView.this);
				    	// The params array is wrapped as the single argument to a start method
				    	// whose parameter is Object[].
				    	Method method = BrateBex.newInstance().getMethod(actions.get(methodName).getClassName(), "start", Object[].class);
				    	if (com != null) {
				    		System.out.println("--add javainter~ "+methodName);
				    		if(method!=null){
				    			BrateBex.newInstance().execute(instance, method, startArgs);
				    		}else{
				    			System.out.println("--method is null");
				    		}
					    	// true only when a constructor was found; otherwise isOverride stays
					    	// false and the web view tries to load the URL itself.
					    	isOverride = true;
						}
				    	
					} else if(isOAUrl(url)){
						Uri uri = Uri.parse(url);
						String funName = uri.getHost();
						Set<String> queryParamSet = UriEncoder.getQueryParameterNames(uri);
						String params[] = new String[2];
						if (queryParamSet != null&&queryParamSet.size()==2) {
							int index = 0;
							for (final String str : queryParamSet) {
								List<String> strlist = uri.getQueryParameters(str);
								if(strlist!=null && strlist.size()>0){
									params[index] = strlist.get(0);
								}
								index = index + 1;
							}
							dealOAUrl(funName, params[0], params[1]);
						}else{
							setErrorResult(ResultTypeEnum.parseURLError, "");
						}
						isOverride = true;
					}else {
						// An ordinary link first refreshes the title, currentUrl, page config and
						// interfaces, and then the default handling lets the web view load it.
						orgWebview(url);
						isOverride = super.shouldOverrideUrlLoading(view, url);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						isOverride = super.shouldOverrideUrlLoading(view, url);
					} catch (Exception e2) {
					}
				}

				return isOverride;
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("--jhwebview onPageStarted url:"+url);
				// This is the URL that isOwnPage compares with homeUrl, so download and interface
				// checks follow the page that is actually loading.
				pageUrl = url;
				if(isHideTitle){
	        		if(iHideTitle!=null){
	        			iHideTitle.hideTitle();
	        		}
				}else{
					if(iHideTitle!=null){
	        			iHideTitle.showTitle();
	        		}
				}
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				System.out.println("--jhwebview onPageFinished url:"+url);
				
				// With a matching config that hides the title, the share button is left as it was;
				// with no config the title is shown and the share button hidden.
				if (dto != null) {
		        	if(dto.isHideTitle()){
		        		if(iHideTitle!=null){
		        			iHideTitle.hideTitle();
		        		}
		        	}else{
		        		if(iHideTitle!=null){
		        			iHideTitle.showTitle();
		        		}
		        		
		        		if(dto.isShowShareBt()){
		        			if(iShowShareBt!=null){
		        				iShowShareBt.showShareBt();
		        			}
		        		}else{
		        			if(iShowShareBt!=null){
		        				iShowShareBt.hideShareBt();
		        			}
		        		}
		        	}
		        } else {
		        	if(iHideTitle!=null){
        				iHideTitle.showTitle();
        			}
		        	if(iShowShareBt!=null){
        				iShowShareBt.hideShareBt();
        			}
		        }
				
				// The page-finished callback runs after the title and share-button updates above.
				if(iPageFinishedBack!=null){
					iPageFinishedBack.onPageFinished();
				}
				super.onPageFinished(view, url);
			}
			// Only logs; the default error handling still applies.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				System.out.println("--jhwebview onReceivedError");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	
	
	
	
	/**
	 * Each function name must appear both in isSupportMethod and in the chain below; a name in
	 * only one of them is rejected or gets no controller. params and tags arrive Base64 encoded
	 * and are decoded as UTF-8 before onStart receives the host Activity.
	 */
	@SuppressWarnings("unchecked")
	private void dealOAUrl(String funName, String params, String tags){
		if(TextUtils.isEmpty(funName)){
			setErrorResult(ResultTypeEnum.functionNotSupport, tags);
		}else if(isSupportMethod(funName.trim())){
			IBusinessDeal businessDeal = null;
			if(businessDealMap.containsKey(funName.trim())){
				SoftReference<IBusinessDeal> softReference = businessDealMap.get(funName.trim());
				if(softReference!=null){
					businessDeal = softReference.get();
				}
			} 
			// A collected or missing controller leaves businessDeal null; the stale map entry is
			// removed before a new instance is stored.
			if(businessDeal==null){
				businessDealMap.remove(funName.trim());
				if(funName.trim().equals("audioFunction")){
					businessDeal = new AudioControl();
				}else if(funName.trim().equals("videoFunction")){
					businessDeal = new VideoControl();
				}else if(funName.trim().equals("showDatePickfunction")){
					businessDeal = new DatePick();
				}else if(funName.trim().equals("userLoginFunction")){
					// The login controller comes from UserLoginInfoManager.getInstance() rather
					// than being created here, unlike the others in this chain.
					businessDeal = UserLoginInfoManager.getInstance();
				}else if(funName.trim().equals("locationFuction")){
					businessDeal = new LocationController();
				}else if(funName.trim().equals("selectImgFuction")){
					businessDeal = new ImgSelectController();
				}else if(funName.trim().equals("transDiary")){
					businessDeal = new ChooseCCPUserController();
				}else if(funName.trim().equals("oaLoginFunction")){
					businessDeal = new OALoginControl();
				}else if(funName.trim().equals("uploadFile")){
					businessDeal = new LocalFileUploadController();
				}else if(funName.trim().equals("saveVauleFunction")){
					businessDeal = new SaveValueController();
				}
				businessDealMap.put(funName.trim(), new SoftReference(businessDeal));
			}
			try {
				// If UTF-8 decoding throws UnsupportedEncodingException, base64DecodeError is
				// reported with the tag still encoded.
				businessDeal.onStart((Activity)context,new String(Base64Util.decode(params),"utf-8"), new String(Base64Util.decode(tags),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setErrorResult(ResultTypeEnum.base64DecodeError, tags);
			}
		}else{
			setErrorResult(ResultTypeEnum.functionNotSupport, tags);
		}
		
	}
	
	/**
	 * Exact, case-sensitive matches on the names that dealOAUrl dispatches, spelled exactly as the
	 * chain there spells them.
	 */
	private boolean isSupportMethod(String methodName){
		if(methodName.trim().equals("audioFunction")){
			return true;
		}else if(methodName.equals("videoFunction")){
			return true;
		}else if(methodName.equals("showDatePickfunction")){
			return true;
		}else if(methodName.equals("userLoginFunction")){
			return true;
		}else if(methodName.equals("locationFuction")){
			return true;
		}else if(methodName.equals("selectImgFuction")){
			return true;
		}else if(methodName.equals("uploadFile")){
			return true;
		}else if(methodName.equals("oaLoginFunction")){
			return true;
		}else if(methodName.equals("saveVauleFunction")){
			return true;
		}else if(methodName.equals("transDiary")){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是OA系统协议
	 * @param url
	 * @return
	 */
	private boolean isOAUrl(String url){
		// A prefix test, so any URL beginning with "jhoabrowser" counts, whatever follows the
		// prefix.
		if(url.startsWith("jhoabrowser")){
			return true;
		}
		return false;
	}
	
	/**
	 * The code, message and tag are joined into a javascript: call without quoting and posted as a
	 * WebEvent through EventControler instead of being loaded here.
	 */
	private void setErrorResult(ResultTypeEnum type,String tag){
		String errorJsReturn = "javascript:setCommonError("+type.getCode()+","+type.getMessage()+","+tag+")";
		WebEvent webEvent = new WebEvent();
		webEvent.setJsToWeb(errorJsReturn);
		EventControler.getDefault().post(webEvent);
	}
	
	/**
	 * 判断url是否为特殊url
	 * @param url
	 * @return
	 */
	private boolean isSpecialUrl(String url){
		// A prefix test; "jhoabrowser" URLs do not match because the prefix differs after "jh".
		if(url.startsWith("jhbrowser")){
			return true;
		}
		return false;
	}

	/**
	 * 设置 webView 参数
	 * 
	 * @param webview
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebviewSettings(WebView webview) {
		// Transparent background; together with clearCache and LOAD_NO_CACHE below, pages are
		// fetched from the network each time rather than from cache.
		webview.setBackgroundColor(0);
		webview.clearCache(true);
		WebSettings webSettings = webview.getSettings();
		// 加载跟页面一样大小的图片
		webSettings.setLoadWithOverviewMode(true);
		//存本地存储的时候需要用到
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true); //设置支持js
		
		
		// Downloads start only while isOwnPage() holds; otherwise the request is ignored with no
		// feedback.
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, final String mimetype,
					long contentLength) {
				System.out.println("--downloadlistener");
				// 只下载安装应用自己的页面发起的安装包
				if (isOwnPage()) {
					AppDownLoader loader = new AppDownLoader(context);
					loader.downLoadAppOnNotify(url,mimetype);
				}
			}
		});
		// Software rendering is forced on Honeycomb and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
	}

	/**
	 * 请求某个URL
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// "jhbrowser" URLs are ignored here. homeUrl is fixed by the first other URL loaded and
		// stays the reference for every later own-page check.
		String loadurl = url;
		loadurl = DealDefaultPort(loadurl);
    	System.out.println("--jhwebview load url:"+loadurl);
    	if(!isSpecialUrl(loadurl)){
    		if(homeUrl == null){
    			homeUrl = loadurl;
    		}
    		webView.loadUrl(loadurl, extraHeaders);
    		// orgWebview runs after the load starts, so the config and interfaces match the
    		// requested URL.
    		orgWebview(loadurl);
    	}
	}
	private String DealDefaultPort(String url){
		String orgurl = ":80/";
		String newurl = "/";
		if(url.contains(orgurl)){
			url = url.replace(orgurl, newurl);
		}
		return url;
	}
	@SuppressWarnings("unchecked")
	private void orgWebview(String url){
		// The title comes from the URL's "title" parameter and is null when there is none; the
		// listener receives that null.
		String titleName = analysisTitleFromUrl(url);
		if(titleChangeListener!=null){
			titleChangeListener.onChange(titleName);
		}
		currentUrl = url;
		System.err.println("--currenturl:"+url);
		// The first config key found inside the URL (case-insensitive) wins; HashMap order is
		// unspecified, so when several keys match, which one is chosen is not fixed.
		Iterator iterator = readJSconfigHashMap.entrySet().iterator();
		dto = null;
		while (iterator.hasNext()) {
            Map.Entry<String, PageDto> entry = (Map.Entry<String, PageDto>) iterator
                    .next();
            if (url.toLowerCase().contains(entry.getKey().toLowerCase())) {
                dto = readJSconfigHashMap.get(entry.getKey());
                break;
            }
        }
		
		// Interfaces are attached only when a config matched and the URL, compared with homeUrl,
		// counts as an own page.
		if(dto!=null && WebViewManager.isOwnPage(context, url, homeUrl)){
			List<JavascriptInterfaceDto> dtos = dto.getJsInterfaces();
			// 遍历dtos，动态添加接口
			for (JavascriptInterfaceDto javascriptInterfaceDto : dtos) {
				if (javascriptInterfaceDto.getClassName() != null) {
					// 加载接口
					Constructor com = BrateBex.newInstance().getConstructor(
							javascriptInterfaceDto.getClassName(),
							PublicClientWebView.class);
					Object instance = BrateBex.newInstance().getInstance(com,this);
					if (com != null) {
						webView.addJavascriptInterface(instance,
								javascriptInterfaceDto.getAction());
					}
					// 加载interface
					List<RelationDto> interfaces = javascriptInterfaceDto
							.getHasInterfaces();
					if (interfaces != null && !interfaces.isEmpty()) {
						// Inside this loop, dto is the RelationDto loop variable, not the dto
						// field.
						for (RelationDto dto : interfaces) {
							if (dto.getType().equals(
									JHWebviewConstants.INTEERFACE_TYPE_SHARE)) {
								// Share relations call the named setter on the new interface
								// object with the current webviewShare, so setWebviewShare must
								// run before the page is set up for the share handler to reach it.
								Method method = BrateBex.newInstance().getMethod(dto
										.getHoldInterfaceName(), dto
										.getSetInterfaceMethod(),
										IWebviewShare.class);
								BrateBex.newInstance().execute(instance, method, webviewShare);
							}
						}
					}
				}
			}
			
			// The page's back-deal class is created through BrateBex and becomes the handler that
			// goback consults.
			if(dto.getBackdealClass()!=null){
				setiDealBack((IDealBack)BrateBex.newInstance().getInstance(dto.getBackdealClass()));
			}
			
		}
	}
    /**
     * 清除历史记录
     */
	public void clearHistory(){
		webView.clearHistory();
	}
	
	/**
     * 强制回退
     */
	public void justGoback() {
		// With history, the config is cleared and 1000 ms later currentUrl and the config are
		// rebuilt from the web view's URL, which gives goBack time to change it. Without history,
		// each live controller gets onBack and the Activity finishes.
		if (isGoback()) {
			dto = null;
			webView.goBack();
			// 延迟1秒后更新当前url
			webView.postDelayed(new Runnable() {
				@Override
				public void run() {
					currentUrl = webView.getUrl();
					orgWebview(currentUrl);
				}
			}, 1000);

		} else {
			Iterator<Map.Entry<String, SoftReference<IBusinessDeal>>> iter = businessDealMap.entrySet()
	    			.iterator();
	    	
	    	while (iter.hasNext()) {
	    		Map.Entry<String, SoftReference<IBusinessDeal>> entry = iter.next();
	    		SoftReference<IBusinessDeal> sr = entry.getValue();
	    		if(sr!=null){
	    			IBusinessDeal val = sr.get();
	    			if(val!=null){
		    			val.onBack();
	    			}
	    		}
	    	}
			((Activity) getContext()).finish();
		}
	}

	/**
	 * 回退
	 */
	public void goback() {
		// Precedence: a pending page-handled back (type 0), then the page's back handler, then
		// history or finishing.
		if(dealBackType==0){
			webView.loadUrl("javascript:goBackPage()");
			dealBackType = 1;
		}else if(iDealBack!=null){
			iDealBack.dealBack(this);
		}else{
			justGoback();
		}
	}
	/**
	 * 判断能否回退
	 * @return
	 */
	public boolean isGoback(){
		if (webView.canGoBack()) {
			return true;
		}
		return false;
	}
	
	public WebSettings getSettings(){
		return webView.getSettings();
	}
	
	/**
	 * Replacing the chrome client drops the one from init, along with its progress bar updates,
	 * alert dialog and fullscreen handling.
	 */
	public void setWebChromeClient(WebChromeClient webChromeClient){
		webView.setWebChromeClient(webChromeClient);
	}
	/**
	 * Replacing the client drops the tel:, "jhbrowser" and "jhoabrowser" routing, the own-page
	 * tracking in onPageStarted and the title and share updates from init.
	 */
	public void setWebViewClient(WebViewClient webViewClient){
		webView.setWebViewClient(webViewClient);
	}
	public boolean isShowProgressBar() {
        return isShowProgressBar;
    }

    public void setShowProgressBar(boolean isShowProgressBar) {
        this.isShowProgressBar = isShowProgressBar;
    }
    @SuppressWarnings("deprecation")
	private void setWebChromeClient_private(){
    	VideoEnabledWebChromeClient videoEnabledWebChromeClient = new 	VideoEnabledWebChromeClient(nonVideoLayout, videoLayout){
    		 @Override
			    public void onProgressChanged(WebView view, int newProgress) {
			        super.onProgressChanged(view, newProgress);
					// 设置进度
			        progressBar.setProgress(newProgress);
			        if (newProgress == 100) {
			        	System.out.println("--进度100啦");
			            progressBar.setVisibility(View.GONE);
			        } else {
			            progressBar.setVisibility(View.VISIBLE);
			        }
			    }
			    @Override
			    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			    	try {
			    		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			    		builder.setTitle("提示：").setMessage(message).setPositiveButton("确定", null);
			    		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			    			@Override
			    			public boolean onKey(DialogInterface dialog, int keyCode,
			    					KeyEvent event) {
			    				return true;
			    			}
			    		});
			    		builder.setCancelable(false);
			    		AlertDialog dialog = builder.create();
			    		dialog.show();
			    		result.confirm();
					} catch (Exception e) {
						e.printStackTrace();
					}
			    	return true;
			    }
    	};
    	videoEnabledWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback(){
			
			@SuppressLint("NewApi")
	        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
            	// Entering fullscreen sets the fullscreen and keep-screen-on flags, hides the
            	// normal layout and shows a black video area, with low-profile system bars on Ice
            	// Cream Sandwich and later; leaving fullscreen reverses each step.
            	if (fullscreen)
                {
                	WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
	                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                	attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	                ((Activity) context).getWindow().setAttributes(attrs);
	                nonVideoLayout.setVisibility(View.GONE);
    		    	videoLayout.setBackgroundResource(R.color.black);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                    	((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                	nonVideoLayout.setVisibility(View.VISIBLE);
    		    	videoLayout.setBackgroundResource(R.color.white);
                	WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
	                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
	                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	                ((Activity) context).getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                    	((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
			}
		});
    	webView.setWebChromeClient(videoEnabledWebChromeClient);
    }

	/**
	 * 获取当前的url
	 * 
	 * @return
	 */
	public String getCurrentUrl() {
		return currentUrl;
	}

	public HashMap<String, PageDto> getJsConfig() {
		return readJSconfigHashMap;
	}

	public IDealBack getiDealBack() {
		return iDealBack;
	}

	public void setiDealBack(IDealBack iDealBack) {
		this.iDealBack = iDealBack;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}
	public IShowShareBt getiShowShareBt() {
		return iShowShareBt;
	}
	public void setiShowShareBt(IShowShareBt iShowShareBt) {
		this.iShowShareBt = iShowShareBt;
	}
	public void setPageFinishedBack(IPageFinishedBack iPageFinishedBack){
		this.iPageFinishedBack = iPageFinishedBack;
	}
	public IWebviewShare getWebviewShare() {
		return webviewShare;
	}
	public void setWebviewShare(IWebviewShare webviewShare) {
		this.webviewShare = webviewShare;
	}
	
	/**
	 * A context that is not an Activity makes the cast throw; the exception is only printed.
	 */
	public void finish(){
		try {
			((Activity)getContext()).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Undoes init's receiver registration, lets each live controller release resources through
	 * onDestory, and deletes WebDBHelper rows of cache type 0.
	 */
	public void destroy(){
		 if(receiver!=null){
	        	context.unregisterReceiver(receiver);
	        }
		Iterator<Map.Entry<String, SoftReference<IBusinessDeal>>> iter = businessDealMap.entrySet()
    			.iterator();
    	
    	while (iter.hasNext()) {
    		Map.Entry<String, SoftReference<IBusinessDeal>> entry = iter.next();
    		SoftReference<IBusinessDeal> sr = entry.getValue();
    		if(sr!=null){
    			IBusinessDeal val = sr.get();
    			if(val!=null){
	    			val.onDestory();
    			}
    		}
    	}
    	WebDBHelper.getInstance(context).deleteByCacheType(0);
	}

	public void fresh(){
		System.out.println("--jhwebview reload url:"+webView.getUrl());
		webView.reload();
	}

	public void hideTitle() {
	}
	/**
	 * Interfaces are added only while the current page passes isOwnPage.
	 */
	public void addJavascriptInterface(Object obj, String interfaceName) {
		if (isOwnPage()) {
			webView.addJavascriptInterface(obj, interfaceName);
		}
	}

	/**
	 * 当前页面是否是应用自己的页面（与打开时的页面同一主机，或是服务器地址的主机）
	 */
	public boolean isOwnPage() {
		// Compares the page last seen in onPageStarted with the first URL loaded, through
		// WebViewManager.
		return WebViewManager.isOwnPage(context, pageUrl, homeUrl);
	}
	public IHideTitle getiHideTitle() {
		return iHideTitle;
	}
	public void setiHideTitle(IHideTitle iHideTitle) {
		this.iHideTitle = iHideTitle;
	}
	public void setDealBackType(int dealBackType) {
		this.dealBackType = dealBackType;
	}
	
	public IShowShareView getiShowShareView() {
		return iShowShareView;
	}
	public void setiShowShareView(IShowShareView iShowShareView) {
		this.iShowShareView = iShowShareView;
	}
	public IshareView getIshareView() {
		return ishareView;
	}
	public void setIshareView(IshareView ishareView) {
		this.ishareView = ishareView;
	}
	public boolean isHideTitle() {
		return isHideTitle;
	}
	public void setHideTitle(boolean isHideTitle) {
		this.isHideTitle = isHideTitle;
	}
	/**
	 * Clears isDownLoading on any download-complete broadcast, without checking which download
	 * finished.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {// 下载完成的广播接收者
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				//当前下载完成
				System.out.println("--下载完成  receiver");
				isDownLoading = false;
			}
		}
	};
	
	public boolean isDownLoading() {
		return isDownLoading;
	}
	public void setDownLoading(boolean isDownLoading) {
		this.isDownLoading = isDownLoading;
	}
	/**
	 * Registered from init; destroy must run to unregister it.
	 */
	private void registerDownLoadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		getContext().registerReceiver(receiver, intentFilter);
	}
	
	
	public void setTitleChangeListener(IWebViewTitleChangeListener titleChangeListener){
		this.titleChangeListener = titleChangeListener;
	}
	
	public String analysisTitleFromUrl(String url){
		Uri uri = Uri.parse(url);
		
		Set<String> queryParamSet = UriEncoder.getQueryParameterNames(uri);
		String title = null;
		if (queryParamSet != null) {
			for (final String str : queryParamSet) {
				if(!TextUtils.isEmpty(str) && str.trim().equals("title")){
					String strlist = uri.getQueryParameter(str);
					title = strlist;
					break;
				}
			}
		}
		return title;
		
	}
	
}
