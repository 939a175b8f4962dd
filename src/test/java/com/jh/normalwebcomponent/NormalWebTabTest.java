/*
 * Checks that a normalWeb menu item whose URL carries jhFragment=1 is shown as a fragment inside
 * the main screen instead of starting an activity. The test builds MainActivity and completes an
 * anonymous login. It binds the item's click through MenuBinder onto a bare View, clicks it, and
 * drains the main looper so the posted work runs. It then picks the NormalWebFragment out of the
 * support fragment manager and searches its view tree with the recursive find. This checks the URL
 * loaded into the web view and the title text.
 */
package com.jh.normalwebcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginTest;
import com.jh.placerTemplate.activity.MainActivity;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.app.ShadowLocalActivityManager;
import standin.test.Robo;

/** A web page as a tab of the main screen (the normalWeb component's IShowFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class NormalWebTabTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The view with the id inside the tab (the hosted screen's window is a namespace of its own, which findViewById does not enter). */
	private static View find(View view, int id) {
		// Depth-first: the view is tested before its children, so the first match in layout order
		// wins. Returns null when no view in the tree has the id.
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A menu item whose page asks to be shown in the screen (jhFragment=1) opens as a tab, not as a browser. */
	@Test
	public void menuItemMarkedAsFragmentShowsItsPageInTheMainScreen() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// The expected URL below includes ContextDTO's current session id, read after this login.
		LoginTest.anonymousLoginDone();
		String page = "http://news.example/service.html?jhFragment=1";
		JHMenuItem item = new JHMenuItem();
		item.setId("webtab");
		item.setName("服务大厅");
		item.setType("function");
		item.setBusiness("normalWeb");
		item.setURL(page);
		item.setInvokeClassName("");
		item.setInvokeActivity("");
		item.setConstructor("");
		item.setExtended("");
		item.setPackage("");
		item.setAuthority("");
		item.setMoreentry("0");
		View view = new View(screen);
		MenuBinder.getInstance(screen).setClickListener(view, item);
		view.performClick();
		// The click's work is posted to the main looper. Idling runs it before the fragment
		// manager is inspected.
		shadowOf(Looper.getMainLooper()).idle();

		// No activity was started, so the page did not open in a separate browser.
		assertNull(shadowOf(screen).getNextStartedActivity());
		Fragment tab = null;
		// If several NormalWebFragments exist, the last one in the list is the one checked.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof NormalWebFragment) {
				tab = f;
			}
		}
		assertNotNull(tab);
		assertTrue(tab.isVisible());
		// The fragment's root view sits directly in fragment_container.
		assertEquals(screen.findViewById(R.id.fragment_container), tab.getView().getParent());
		WebView web = (WebView) find(tab.getView(), R.id.custom_webview);
		// The page URL already has a query, so srcappid, changeOrg and sessionId are appended with
		// '&'. changeOrg is the orgId read from appId.xml in the assets. Example:
		// ...?jhFragment=1&srcappid=A&changeOrg=O&sessionId=S.
		assertEquals(page + "&srcappid=" + AppSystem.getInstance().getAppId() + "&changeOrg="
				+ AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId") + "&sessionId=" + ContextDTO.getCurrentSessionId(),
				shadowOf(web).getLastLoadedUrl());
		assertEquals("服务大厅", ((TextView) find(tab.getView(), R.id.custom_title)).getText().toString());
	}
}
