/*
 * Starts StandinServer once for the class and builds WebViewExampleActivity through Robolectric,
 * with the page URL in its intent. It then finds the WebView inside the component's view by id. It
 * prints the URL the shadow last recorded as loaded, and the JavaScript interfaces added to that
 * WebView, sorted by name. The interfaces are read by reflection from the shadow, because the
 * public WebView gives no way to list them.
 */
package standin.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jh.common.app.application.AddressConfig;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

import standin.server.StandinServer;

/**
 * Runs the example (see README): with the server stand-in up, WebViewExampleActivity opens a shop page of the
 * server stand-in in the web component's view; the page it loaded and the JavaScript objects that it got (the
 * component's own, and those that res/raw/jsconfig lists for the page) are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {

	@BeforeClass
	public static void server() {
		StandinServer.start();
	}

	/** The example screen, opened on this page as its caller opens it. */
	public static WebViewExampleActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewExampleActivity.class)
				.putExtra(WebViewExampleActivity.URL, url);
		// setup() drives the activity through create, start and resume, so onCreate has already
		// called loadUrl when get() returns.
		return Robolectric.buildActivity(WebViewExampleActivity.class, intent).setup().get();
	}

	/** The browser inside the component's view. */
	public static WebView webView(WebViewExampleActivity screen) {
		// findViewById searches the whole content hierarchy, so it finds the WebView nested inside
		// PublicClientWebView by the id from commonlib's R.
		return (WebView) screen.findViewById(R.id.webviewpo_webview);
	}

	@Test
	public void run() {
		// The base address comes from AddressConfig under the key BTPAddress, and the path is
		// appended with no separator, so the configured address must supply any slash.
		WebView view = webView(open(AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/MyOrderList"));
		// Reads the private map where the shadow records each addJavascriptInterface call, keyed
		// by the name the page sees the object under.
		Map<String, Object> objects = ReflectionHelpers.getField(shadowOf(view), "javascriptInterfaces");
		StringBuilder out = new StringBuilder("=== " + WebViewExampleActivity.class.getName() + " ===\n");
		out.append("page: ").append(shadowOf(view).getLastLoadedUrl()).append('\n');
		// The TreeMap sorts the names, so the printout does not depend on the shadow map's
		// iteration order.
		for (Map.Entry<String, Object> object : new TreeMap<String, Object>(objects).entrySet()) {
			out.append("object ").append(object.getKey()).append(": ").append(object.getValue().getClass().getName()).append('\n');
		}
		System.out.print(out);
	}
}
