/*
 * Hosts PublicClientWebView as the whole content view. onCreate builds it and loads the URL extra,
 * onKeyDown hands the back key to its goback, and onDestroy destroys the view before the base
 * class tears the screen down.
 */
package standin.example;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jh.app.util.BaseActivity;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * Example: a screen of another part that hosts the web component's view. The view fills the screen and loads
 * the page it is given; the back key goes to the view (the page's back handler from res/raw/jsconfig decides);
 * the view is let go when the screen closes. The host is a com.jh.app.util.BaseActivity, as the view's objects
 * expect (MobileActionLoadapp and ShareJSInterface run their tasks through it).
 */
public class WebViewExampleActivity extends BaseActivity {

	/** The page to open. */
	public static final String URL = "url";

	private PublicClientWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new PublicClientWebView(this);
		setContentView(webView);
		// Without a URL extra, getStringExtra gives null, and that null is what loadUrl receives.
		webView.loadUrl(getIntent().getStringExtra(URL));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goback();
			// Returning true without calling the base class skips the base class's own back
			// handling, so the view alone decides what back does.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
