/*
 * Shows a web page for a shared link, or a bundled local page when the "type" extra is 3, and lets
 * the user go back, reload, forward the link, copy it or open it in a browser. initData picks the
 * page from the "type" extra and the serialized noticeLink, then installs the clients.
 * MyChromClient tracks progress in isLoading and copies page titles into noticeLink.
 * MyWebViewClent injects the obtainImage script after each page and samples loaded resources, so
 * noticeLink's first picture URL gets filled in. onOptionsItemSelected sends that noticeLink on
 * when forwarding.
 */
package com.jh.ccp.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.utils.StoreUtils;
import com.jh.common.login.ILoginService;
import com.pelmedor.commonlib.R;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 分享链接
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShareLinkActivity extends BaseActivity implements OnClickListener {

	private WebView mWebView;
	private ImageButton mIbBack;
	private View mTools;
	private ImageButton mIbRefresh;
	private RelativeLayout mRlWeb;
	private NoticeLinkTypeDTO noticeLink;
	/**
	 * Intent extra defaulting to 0; 3 shows the local page with no toolbar and no menu, and 1 also
	 * suppresses the menu.
	 */
	private int type;
	/**
	 * True while progress is below 100; forwarding is refused meanwhile.
	 */
	private boolean isLoading;
	/**
	 * Set only after the WebView was paused, so onResume resumes it only after a successful pause.
	 */
	private boolean isOnPause = false;
	/**
	 * A javascript: URL built once by initJavascript and loaded after every finished page.
	 */
	private StringBuffer obtainImage;
	/**
	 * Time in ms of the last accepted .jpg resource; starts at 0, so the first resource always
	 * passes the 2000 ms gap in onLoadResource.
	 */
	private long parseEndTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// initView must run first because initData uses mWebView and mTools.
		initView();
		initData();
	}

	private void initView() {
		setSupportProgressBarIndeterminateVisibility(false);
		mRlWeb = (RelativeLayout) findViewById(R.id.rl_web);
		mWebView = (WebView) findViewById(R.id.webView);
		mIbBack = (ImageButton) findViewById(R.id.bt_web_back);
		mIbRefresh = (ImageButton) findViewById(R.id.bt_web_refresh);
		mTools = findViewById(R.id.tools);

		mIbBack.setOnClickListener(this);
		mIbRefresh.setOnClickListener(this);

		// Downloads are not handled in the WebView but passed to any app that views the URL.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	@SuppressLint("JavascriptInterface")
	private void initData() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The "obtain" bridge is added only on API 17 and up; below that the injected script's
		// window.obtain call has nothing to reach.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new Obtain(), "obtain");
		}
		initJavascript();

		type = getIntent().getIntExtra("type", 0);
		Bundle bundle = getIntent().getExtras();
		if (type == 3) {
			mActionBar.setTitle("详情");
			mWebView.loadUrl("file:///android_asset/www/groupinfo.htm");
			mTools.setVisibility(View.GONE);
		} else {
			// noticeLink stays null without extras; the else branch then creates an empty one, so
			// noticeLink is non-null whenever type is not 3.
			if (bundle != null)
				noticeLink = (NoticeLinkTypeDTO) bundle
						.getSerializable("noticeLink");
			if (noticeLink != null) {
				String title = noticeLink.getTitle();
				mActionBar.setTitle(title);
				String url = noticeLink.getUrl();
				if (TextUtils.isEmpty(url)) {
					url = "http://www.baidu.com";
				} else if (!url.startsWith("http://")
						&& !url.startsWith("https://")) {
					url = "http://" + url;

				}
				mWebView.loadUrl(url);

			} else {
				noticeLink = new NoticeLinkTypeDTO();
				mWebView.loadUrl("http://www.baidu.com");
				mActionBar.setTitle(getString(R.string.str_view_link));
			}

		}
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		mWebView.setWebChromeClient(new MyChromClient());
		mWebView.setWebViewClient(new MyWebViewClent());
	}

	@Override
	public void onClick(View v) {
		if (v == mIbBack) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (v == mIbRefresh) {
			mWebView.reload();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Micro share is always hidden, and forward is also hidden for user status codes 3 and 4.
		if (type != 1 && type != 3) {
			getSupportMenuInflater().inflate(R.menu.menu_share_link, menu);
			
			int userFlag = StoreUtils.getInstance().getUserStatusCode(mContext,
					ILoginService.getIntance().getLastUserId());
			menu.findItem(R.id.menu_link_micro_share).setVisible(false);
			if (userFlag == 4 || userFlag == 3) {
				menu.findItem(R.id.menu_link_forward).setVisible(false);
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// finish() does not return here, so for type other than 3 the code below still runs.
		if (itemId == android.R.id.home) {
			finish();
		}
		if (type != 3) {
			Intent intent = new Intent();
			// Snapshots the page now shown, not the first one loaded, so forwarding and copying
			// use the current URL and title.
			noticeLink.setUrl(mWebView.getUrl());
			noticeLink.setWebContent(mWebView.getTitle());
			if (itemId == R.id.menu_link_forward) {
				if (!isLoading) {
					intent.setClass(mContext, UserInfoListActivity.class);
					Bundle bundle = new Bundle();
					if (TextUtils.isEmpty(noticeLink.getUrl())) {
						noticeLink.setUrl("http://www.baidu.com");
					}
					bundle.putSerializable("noticeLink", noticeLink);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showToast(R.string.str_loading);
				}
			} else if (itemId == R.id.menu_link_copy_link) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mWebView.getUrl());
				showToast(R.string.str_copied_to_the_clipboard);
			} else if (itemId == R.id.menu_link_open_browser) {
				String url = mWebView.getUrl();
				if (TextUtils.isEmpty(url)) {
					url = "http://www.baidu.com";
				}
				Uri uri = Uri.parse(url);
				Intent browserIntent = new Intent(
						"android.intent.action.VIEW", uri);
				// Checks for a handling activity first, so a URL no app can open gives a toast
				// instead of a failed startActivity.
				PackageManager pm = getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(
						browserIntent, 0);
				if (activities == null || activities.size() == 0) {
					showToast(getString(R.string.str_application_of_no_support));
					return super.onOptionsItemSelected(item);
				}
				startActivity(browserIntent);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mWebView != null) {
				Method m1;
				// Any failure of the reflective call is only logged, and isOnPause then stays
				// false.
				m1 = mWebView.getClass().getMethod("onPause");
				m1.invoke(mWebView, (Object[]) null);
				isOnPause = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			// Skips resuming when the WebView was never paused or the pause failed.
			if (isOnPause) {
				if (mWebView != null) {
					Method m1 = mWebView.getClass().getMethod("onResume");
					m1.invoke(mWebView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides, clears and detaches the WebView before destroying it; nulling it makes the
		// lifecycle guards skip it afterwards.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.clearCache(true);
			mRlWeb.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		isOnPause = false;
	}

	/**
	 * The script finds the first img taller than 100 and passes its src, or '' if none, to
	 * Obtain.setPicUrl.
	 */
	private void initJavascript() {
		obtainImage = new StringBuffer();
		obtainImage.append("javascript:(function(){");
		obtainImage
				.append("var imgTags = document.getElementsByTagName('img');");
		obtainImage.append("var imgURL = '';");
		obtainImage.append("for (var i = 0; i < imgTags.length; i++) {");
		obtainImage.append("if (imgTags[i].height > 100) {");
		obtainImage.append("imgURL = imgTags[i].getAttribute('src');");
		obtainImage.append("break;");
		obtainImage.append("}}");

		obtainImage.append("window.obtain.setPicUrl(imgURL);");
		obtainImage.append("})()");
	}

	/**
	 * 解析加载的图片资源地址，记为链接的首图
	 */
	private void setPicUrl(String url) {
		// Only network URLs containing ".jpg" pass; a ".png" or ".jpeg" resource is ignored.
		if (!URLUtil.isNetworkUrl(url)) {
			return;
		}
		if (!url.contains(".jpg")) {
			return;
		}

		// The timestamp is taken before parsing, so the 2-second pause starts even when parsing
		// yields "".
		parseEndTime = System.currentTimeMillis();
		String parseImageUrl = parseImageUrl(url);

		noticeLink.setFirstPicUrl(parseImageUrl);
	}

	private String parseImageUrl(String ImageUrl) {
		String picUrl = "";
		if (!TextUtils.isEmpty(ImageUrl)) {
			if (ImageUrl.endsWith(".jpg") || ImageUrl.endsWith(".jpeg")) {
				picUrl = ImageUrl;
			} else {
				try {
					int startIndex = ImageUrl.lastIndexOf("http://");
					int endIndex = 0;
					if (ImageUrl.contains(".jpg")) {
						endIndex = ImageUrl.indexOf(".jpg") + (".jpg").length();
					} else if (ImageUrl.contains(".jpeg")) {
						endIndex = ImageUrl.indexOf(".jpeg")
								+ (".jpeg").length();
					}
					picUrl = ImageUrl.substring(startIndex, endIndex);
				} catch (Exception e) {
					e.printStackTrace();
					picUrl = "";
				}
			}
		}
		return picUrl;
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Called by the injected script on a non-UI WebView thread; it overwrites the first picture
	 * URL, even with "" when no image was found, and whichever of it or setPicUrl writes last
	 * wins.
	 */
	class Obtain {
		@JavascriptInterface
		public void setPicUrl(String url) {
			String parseImageUrl = parseImageUrl(url);
			if (null != noticeLink)
				noticeLink.setFirstPicUrl(parseImageUrl);
		}
	}

	class MyWebViewClent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any navigation enables Back; onPageFinished later corrects this from the real
			// history.
			mIbBack.setEnabled(true);
			mIbBack.setImageResource(R.drawable.ic_back_pressed);
			// snssdk 协议的链接转为对应的网页地址
			if (url.startsWith("snssdk")) {
				url = "http://web.toutiao.com/group/"
						+ url.substring(url.lastIndexOf("=") + 1);

			}
			view.loadUrl(url);

			// Returning true after loading the URL ourselves keeps navigation inside this WebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!mWebView.canGoBack()) {
				mIbBack.setEnabled(false);
				mIbBack.setImageResource(R.drawable.ic_back_normal);

			} else {
				mIbBack.setEnabled(true);
				mIbBack.setImageResource(R.drawable.ic_back_pressed);
			}

			// Runs after the Back state is set, so each finished page, including back navigation,
			// re-scans for an image.
			mWebView.loadUrl(obtainImage.toString());
		}

		@SuppressLint("NewApi")
		@Override
		public void onLoadResource(WebView view, String url) {
			long currentTimeMillis = System.currentTimeMillis();
			// 距上次解析到图片超过 2 秒才再次解析
			if ((currentTimeMillis - parseEndTime) > 2000) {
				setPicUrl(url);
			}
			super.onLoadResource(view, url);
		}
	}

	private class MyChromClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Refresh is disabled while loading, and isLoading blocks forwarding.
			if (newProgress < 100) {
				setSupportProgressBarIndeterminateVisibility(true);
				isLoading = true;
				mIbRefresh.setEnabled(false);
				mIbRefresh.setImageResource(R.drawable.ic_fresh_normal);
			} else {
				setSupportProgressBarIndeterminateVisibility(false);
				isLoading = false;
				mIbRefresh.setEnabled(true);
				mIbRefresh.setImageResource(R.drawable.ic_fresh_pressed);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Guarded because noticeLink stays null for type 3.
			if (null != noticeLink) {
				noticeLink.setTitle(title);
				mActionBar.setTitle(title);
			}
			super.onReceivedTitle(view, title);
		}
	}

}
