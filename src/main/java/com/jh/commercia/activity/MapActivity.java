/*
 * Shows a web page, whose URL comes from the launching intent, in a WebView under a title bar with
 * back, share and collect buttons. onCreate reads the extras, builds the views, shows either a
 * loading dialog or the retry panel depending on the network, and then configures the WebView and
 * starts the load. The loading dialog is shared state: loadDialog creates it, and it is dismissed
 * by the page callbacks, the back key and onPause. Leaving the screen sets result 256 with a
 * "Collect" extra that reports the collect button's current selected state.
 */
package com.jh.commercia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.utils.CollectUtils;
import com.jh.commercia.utils.ShareViewUtils;
import com.jh.common.dialog.ProgressDialog;
import com.jh.net.NetworkUtils;
import com.pelmedor.commonlib.R;

/**
 * Suppresses the lint warning for enabling JavaScript, which both initWebView and
 * shouldOverrideUrlLoading do.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MapActivity extends BaseActivity implements CollectUtils.setSelected {
    /**
     * Comes from the "mapurl" extra and is the only URL this activity loads.
     */
    private String detailUrl;
    /**
     * Initial selected state of the collect button, read from the intent and defaulting to false.
     */
    private boolean isCollect;
    private WebView commerciaweb;
    /**
     * Supplies the title, the share URL and the item passed to CollectUtils; initTitleBar
     * dereferences it, so the intent must carry it.
     */
    private ReturnNewsDTO returnNewsDTO;
    private Button shareBtn;
    private Button collectBtn;
    private ShareViewUtils shareViewUtils;
    private LinearLayout nodata;
    /**
     * Null when no dialog is held. loadDialog sets it, and onPause and the back key clear it.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_commercia);
        Intent intent = getIntent();
        detailUrl = intent.getStringExtra("mapurl");
        returnNewsDTO = (ReturnNewsDTO) intent.getSerializableExtra("newsDto");
        isCollect = intent.getBooleanExtra("isCollect", false);
        // Must run before the network check, because nodata is assigned inside initViews.
        initViews();
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadDialog();
        } else {
            nodata.setVisibility(View.VISIBLE);
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        }
        // The page load is started whether or not the network check passed.
        initWebView();
        shareViewUtils = new ShareViewUtils(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity for setSelect callbacks each time it returns to the
        // foreground.
        CollectUtils.getInstance(this).setSelected(this);
    }

    private void initWebView() {
        // Without a URL no clients are attached, so page-finished and progress callbacks never
        // reach this activity.
        if (!TextUtils.isEmpty(detailUrl)) {
            commerciaweb.setWebChromeClient(webChromeClient);
            commerciaweb.setWebViewClient(webViewClient);
        }
        WebSettings webSettings = commerciaweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        // zoom web content to fit screen
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Combined with clearCache below, every load fetches the page fresh instead of using
        // cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app's private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        // Clearing cache, history and form data before loading means that after a retry canGoBack
        // starts out false again.
        commerciaweb.clearCache(true);
        commerciaweb.setDrawingCacheEnabled(false);
        commerciaweb.clearHistory();
        commerciaweb.clearFormData();
        commerciaweb.destroyDrawingCache();
        commerciaweb.loadUrl(detailUrl);
    }

    private void initViews() {
        commerciaweb = (WebView) findViewById(R.id.webView_map);
        View titlebar = findViewById(R.id.activity_news_comment_list_titlebar);
        nodata = (LinearLayout) findViewById(R.id.news_content_loading_faild);
        //设置重试的点击事件
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only if the network is now available, and hides the panel only on
                // that path.
                if (NetworkUtils.isNetworkAvailable(MapActivity.this)) {
                    loadDialog();
                    initWebView();
                    nodata.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    Toast.makeText(MapActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        initTitleBar(titlebar);
    }

    private void initTitleBar(View view) {
        TextView title = (TextView) view.findViewById(R.id.include_nav_textview_title);
        Button leftBtn = (Button) view.findViewById(R.id.include_nav_save_button_return);
        shareBtn = (Button) view.findViewById(R.id.title_commercia_share);
        collectBtn = (Button) view.findViewById(R.id.title_commercia_collect);
        collectBtn.setSelected(isCollect);
        // The title shown is the item's own title, not the web page's title.
        title.setText(returnNewsDTO.getTitle());
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps through the WebView's history and closes the screen only when
                // there is none left.
                if (commerciaweb.canGoBack()) {
                    commerciaweb.goBack();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Collect", collectBtn.isSelected());
                    // Carries the current collect state back to the caller under the "Collect"
                    // key.
                    setResult(256, intent);
                    finish();
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            private LinearLayout webViewParent;

            @Override
            public void onClick(View v) {
                webViewParent = (LinearLayout) findViewById(R.id.news_content);
                // The share view is built inside the news_content layout on the first tap and
                // starts sharing the item's share URL. Later taps only toggle its menu.
                if (shareViewUtils != null && shareViewUtils.getShareView()) {
                    shareViewUtils.showMenu();
                } else {
                    shareViewUtils.initShareView(webViewParent);
                    shareViewUtils.shareBtnOnClick(returnNewsDTO, null, returnNewsDTO.getShareUrl());
                }
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state; the resulting state comes back through setSelect
                // rather than being toggled here.
                CollectUtils.getInstance(MapActivity.this).collectBtnOnClick(collectBtn.isSelected(), returnNewsDTO);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key priority: web history first, then a showing loading dialog (dismissed, and the
        // screen closes), then an open share view.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && commerciaweb.canGoBack()) {
            commerciaweb.goBack();//退回上一页
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && shareViewUtils != null && shareViewUtils.getShareView()) {
            shareViewUtils.showMenu();
            return true;
        }
        // Otherwise the result is set before the default handling, which finishes the activity on
        // back.
        Intent intent = new Intent();
        intent.putExtra("Collect", collectBtn.isSelected());
        setResult(256, intent);
        return super.onKeyDown(keyCode, event);
    }

    final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Re-enables JavaScript on every navigation. Returning the default lets the WebView
            // load the URL itself.
            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);// 设置可以运行JavaScript
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Also dismisses the dialog at full progress, so whichever of this and onPageFinished
            // comes first closes it.
            if (newProgress == 100) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every requesting origin without asking the user. Retain false
            // means the grant is not remembered for later prompts.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    };

    @Override
    public void setSelect(boolean select) {
        // Called by CollectUtils after a collect action, and sets the button state that is later
        // returned to the caller.
        collectBtn.setSelected(select);
    }

    private void loadDialog() {
        // Each call replaces the previously held dialog reference.
        loadingDialog = new ProgressDialog(this, true);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        if (null != loadingDialog) {
            loadingDialog.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Going to the background closes the dialog for good, because onResume does not show it
        // again.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
