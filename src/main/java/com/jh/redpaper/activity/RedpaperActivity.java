/*
 * Shows a wallet web page in a WebView, using the url, title and origin passed as Intent extras,
 * and exposes four JavaScript bridge objects to the page. onCreate reads the extras, binds the
 * views, builds the share panel, then sets up and loads the WebView. The share panel must exist
 * before the bridges are added, because one bridge receives it. WebView callbacks record
 * currentUrl and pageUrl. These drive the back-button routing in return2Click, the retry in
 * fail2click and the host check that guards the user and session bridge.
 */
package com.jh.redpaper.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.getImpl.ImplerControl;
import com.jh.net.NetStatus;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.redpaper.jsinterface.GotoLocalGoldMain;
import com.jh.redpaper.jsinterface.GotoLocalLoginPage;
import com.jh.redpaper.jsinterface.ShowRedpaper2Share;
import com.jh.redpaper.reflect.RedpaperReflectManager;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedpaperActivity extends BaseCollectActivity implements OnClickListener {

	private LinearLayout loadingLL;
	private PublicClientWebView mWebView;
	private TextView title;
	private LinearLayout loadFail;
	private ImageView returnBtn;
	private ProgressBar webProgress;
	private String url;
	/**
	 * Time of the last no-network toast. Starting at 1 lets the first toast show, and later toasts
	 * are suppressed for 2000 ms.
	 */
	private long lastTime = 1;
	private String titleStr;
	/**
	 * Last URL seen by shouldOverrideUrlLoading, or the launch URL. It drives back routing and the
	 * reload after a load error.
	 */
	private String currentUrl;
	/**
	 * Written by WebView callbacks on the UI thread but read by isTrustedPage on the JavaScript
	 * bridge thread, hence volatile.
	 */
	private volatile String pageUrl;
	/**
	 * Headers sent with the first load and reused by fail2click, so a retry carries the same
	 * ApplicationContext value.
	 */
	Map<String,String> extraHeaders=new HashMap<String, String>();
	private LinearLayout redpaper_content_share_ll_addview;
	private View shareView;
	private boolean hasShare = false;
	private String fromWhere = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redapaperhtml);
		// The extras must be read first, because initView sets the title from titleStr and
		// initWebView loads url.
		getDateFromPrePage();
		initView();
		// Runs before initWebView because addRedJsInterface hands shareView and the current
		// hasShare value to ShowRedpaper2Share.
		initShareView();
		initWebView();
	}
	/**
	 * intit view
	 */
	private void initView(){
		loadingLL = (LinearLayout)findViewById(R.id.redpaper_content_loading);
		loadFail = (LinearLayout)findViewById(R.id.redpaper_content_loading_faild);
		loadFail.setOnClickListener(this);
		returnBtn = (ImageView)findViewById(R.id.iv_retu);
		returnBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		mWebView = (PublicClientWebView)findViewById(R.id.redpaper_webview);
		webProgress = (ProgressBar)findViewById(R.id.webProgress);
		redpaper_content_share_ll_addview = (LinearLayout)findViewById(R.id.redpaper_content_share_ll_addview);
		title.setText(getTitleStr());
	}
	/**
	 * init webview for load html
	 */
	private void initWebView(){
		
		
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webProgress.setProgress(newProgress);
			}
			
		};
	
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Records the link, then defers to the default behaviour, which lets the WebView
				// load it in place.
				currentUrl = url;
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				loadingLL.setVisibility(View.GONE);
				webProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				pageUrl = url;
				webProgress.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				// Hides the page and the loading view and shows the failure panel; tapping that
				// panel calls fail2click to retry currentUrl.
				mWebView.setVisibility(View.GONE);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		};
		
		mWebView.setWebViewClient(wvc);
		mWebView.setWebChromeClient(wvcc);
		addRedJsInterface(mWebView);
		extraHeaders.put("ApplicationContext",  ContextDTO.getEncodedString());
		mWebView.loadUrl(url, extraHeaders);
		// Seeds currentUrl so that back routing and retries have a value before any link is
		// followed.
		currentUrl = url;
	}

	private void addRedJsInterface(WebView webView) {
		webView.addJavascriptInterface(new ShowRedpaper2Share(shareView,hasShare,mWebView,RedpaperActivity.this,redpaper_content_share_ll_addview), "redpaper");
		webView.addJavascriptInterface(new GotoLocalGoldMain(this), "redpaper_gold");
		webView.addJavascriptInterface(new GotoLocalLoginPage(this), "redpaper_login");
		webView.addJavascriptInterface(new GetUserIdAndSessionId(), "getUserIdAndSessionId");
		
	}

	/**
	 * True only when both URLs parse to a host and the two hosts match ignoring case. For example,
	 * launch host HOST1 and page host host1 pass, while a null url or pageUrl, or a page on
	 * another host, gives false.
	 */
	private boolean isTrustedPage(){
		String host = url == null ? null : Uri.parse(url).getHost();
		String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(pageHost);
	}

	public class GetUserIdAndSessionId{
		
		@JavascriptInterface         
		public String getUserIdAndSessionId(){
			String result = "";
			if(!isTrustedPage()){
				return result;
			}
			if(ILoginService.getIntance().isUserLogin()){
				result = ILoginService.getIntance().getLoginUserId()+","+ContextDTO.getCurrentSessionId();
			}else{
				LoginActivity.startLogin(RedpaperActivity.this);
			}
			return result;
		}
	}
	
	cancleButton cancelButtonListener = new cancleButton() {
		
		@Override
		public void click() {
			hideShareView();
							
		}

		
	};
	
	/**
	 * Asks RedpaperReflectManager for a share view. Only a result that is a View is added to the
	 * panel and wired for the cancel and share-content events. Otherwise an empty View becomes a
	 * placeholder, so hideShareView and the share bridge still receive a non-null view.
	 */
	public void initShareView() {
		IshareView obj =RedpaperReflectManager.getShareView(this);
		if(obj!= null&&obj instanceof View) {
			hasShare =true;
			shareView = (View)obj;
			redpaper_content_share_ll_addview.addView(shareView);
			RedpaperReflectManager.setGridView(shareView, 3, 10);
			RedpaperReflectManager.setShareViewCancelButton(shareView, cancelButtonListener);
			RedpaperReflectManager.setShareContentEvent(shareView, new ShareContentEvent() {
				
				@Override
				public void getShareContent() {
					if(NetStatus.hasNet(RedpaperActivity.this)){
						// A null or non-Boolean status is ignored; only an explicit false produces
						// the no-app toast.
						Object obj = RedpaperReflectManager.getShareSupportStatus(shareView);
						if(obj != null &&obj instanceof Boolean) {
							boolean result  = (Boolean)obj;
							if(!result) {
								Toast.makeText(RedpaperActivity.this, "您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT).show();
							}
						}

					}else{
						// Shows the no-network toast at most once per 2000 ms; for example, a tap
						// 1500 ms after the last toast shows nothing.
						if((System.currentTimeMillis()-lastTime)>2000){
							Toast.makeText(RedpaperActivity.this, "没有网络，无法分享内容", Toast.LENGTH_SHORT).show();
							lastTime = System.currentTimeMillis();
						}
					}
				}
			});
		} else {
			shareView = new View(this);
		}
		
	}
	/**
	 * Acts only while the panel is visible: it hides both views, then plays a 500 ms slide
	 * downward by the share view's height.
	 */
	private void hideShareView(){
		if(redpaper_content_share_ll_addview.getVisibility()==View.VISIBLE){
			shareView.setVisibility(View.GONE);
			redpaper_content_share_ll_addview.setVisibility(View.GONE);
			TranslateAnimation ta = new TranslateAnimation(0,0,0,shareView.getHeight());
			ta.setDuration(500);
			shareView.startAnimation(ta);
		}
		
	}

	/**
	 * get date from activity
	 */
	private void getDateFromPrePage(){
		Intent intent = getIntent();
		if(intent != null){
			url = intent.getStringExtra("url");
			titleStr = intent.getStringExtra("name");
			fromWhere = intent.getStringExtra("from");
		}
	}
	
	@Override
	public void onClick(View clickedView) {
		if(clickedView == loadFail){
			fail2click();
		}else if(clickedView == returnBtn){
			return2Click();
		
		}
		
	}

	/**
	 * Routes back navigation by origin and by the last recorded URL. Both sides are upper-cased,
	 * so the URL checks ignore case. In the matched cases the page's own history is ignored. The
	 * method always returns true.
	 */
	private boolean return2Click(){
		boolean goback = mWebView.canGoBack();
		//以下操作忽略网页自己的后退历史
		if(fromWhere.equals("notice")){
			
			// From a notice, on the remind page: close this screen, open the ad list through
			// doReflect2ADlist and stop.
			if(!TextUtils.isEmpty(currentUrl)&&currentUrl.toUpperCase().contains("/Wallet/RemindWallet".toUpperCase())){
				//进行反射广告列表页的调用。
				finish();
				doReflect2ADlist();
				return true;
			}else if( !TextUtils.isEmpty(currentUrl)&&currentUrl.toUpperCase().contains("Wallet/WalletDetail".toUpperCase())){
				// On the detail page from a notice, the activity finishes and control still falls
				// through to the generic back handling below.
				finish();
			}
		}else{
			// From any other origin, the remind page steps back in WebView history when it can and
			// otherwise closes.
			if(!TextUtils.isEmpty(currentUrl)&&currentUrl.toUpperCase().contains("/Wallet/RemindWallet".toUpperCase())){
				if(goback){
					mWebView.goBack();
					return true;
				}else{
					finish();
					return true;
				}
			}else if(!TextUtils.isEmpty(currentUrl)&&currentUrl.toUpperCase().contains("Wallet/WalletDetail".toUpperCase())){
				// On the detail page from another origin: close, relaunch this activity with the
				// same launch url, the default name and origin "web", then fall through to the
				// generic handling.
				finish();
				String hrefUrlforWeb = AddressConfig.getInstance().getAddress("Advertisement")+"Wallet/WalletList?";
				String hrefUrlNotice = AddressConfig.getInstance().getAddress("Advertisement")+"Wallet/RemindWallet?";
				String name = "红包";
				Intent intent = new Intent(RedpaperActivity.this,RedpaperActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", name);
				intent.putExtra("from","web");
				startActivity(intent);
			}
		}
		// Generic case: step back in WebView history, or close and relaunch the app if this was
		// the task's last screen.
		if(goback){
			mWebView.goBack();
		}else{
			finish();
			dealStartApp(currentUrl);
		}
		return true;
	}
	/**
	 * Retries only while a network is connected: it reloads currentUrl with the saved headers,
	 * shows the page and loading views again and hides the failure panel.
	 */
	private void fail2click(){
				boolean isNetworkConnected = NetUtils.isNetworkConnected(this); //判断有无网络
				if(mWebView != null&&isNetworkConnected){
					try {
						mWebView.loadUrl(currentUrl, extraHeaders);
						mWebView.setVisibility(View.VISIBLE);
						loadingLL.setVisibility(View.VISIBLE);
						loadFail.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	}

	/**
	 * 当前任务中没有其他页面时，启动APP
	 * @param url
	 */
	private void dealStartApp(String url){
		
			ActivityManager manager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    	// Only the top task is inspected. If it still holds more than one activity nothing
	    	// happens; otherwise the app's launch intent is started with FLAG_ACTIVITY_CLEAR_TOP.
	    	List<ActivityManager.RunningTaskInfo> taskList=manager.getRunningTasks(2);
	    	if(taskList!=null&&

	    			taskList.get(0).numActivities >1){
	    		
	    	}else{
	    		
	    		PackageManager packageManager = getPackageManager();    
	    		Intent i = packageManager.getLaunchIntentForPackage(getPackageName()); 
	    		
	    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		
	    		startActivity(i);  
	    	}
	}
	
	private void doReflect2ADlist(){
		// Looks up the contact component's CCStartChatInterface at runtime; when no implementation
		// is found it only prints a message.
		CCStartChatInterface ccstartchatinterface = (CCStartChatInterface)ImplerControl.getInstance().getImpl("contact", "CCStartChatInterface", null);
		if(ccstartchatinterface!=null){
			ccstartchatinterface.startAdList();
		}else{
			System.out.println("--doReflect2ADlist error");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share panel and otherwise goes through return2Click; either
		// way the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if(redpaper_content_share_ll_addview.getVisibility()==View.VISIBLE){
				hideShareView();
			}else{
				return2Click();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Turns a missing name extra into an empty title.
	 */
	private String getTitleStr(){
		if(titleStr == null ){
			 return "";
		}
		 return titleStr;
	}
	
	private String handAddress(String hrefUrl,String msgId){
		
		String appId = AppSystem.getInstance().getAppId();
		String userId = ContextDTO.getUserId();
		TelephonyManager tm = (TelephonyManager) RedpaperActivity
				.this.getSystemService(Context.TELEPHONY_SERVICE);  
		 String imei = tm.getDeviceId();  
		String deviceId = imei;
		String os = "android";
		String appName = AppSystem.getInstance().getAPPName();
		String curChangeOrg = "00000000-0000-0000-0000-000000000000";
		String isAnnon = "true";
		ILoginService service = ILoginService.getIntance();
		if(service.isUserLogin()){
			isAnnon = "false";
		}else{
			isAnnon = "true";
		}
		String url = hrefUrl +"userId="+userId
		+"&appId="+appId+"&isAnnon="+isAnnon+"&deviceId="+deviceId+"&os="+os+
		"&msgId="+msgId+"&curChangeOrg="+curChangeOrg+"&appName="+appName;
		return url;
	}

}
