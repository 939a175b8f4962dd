/*
 * Checks the visitor list. Two other users are brought online on their own sockets, location
 * permission is granted, and a fixed position is fed to the LocationManager shadow.
 * VisitorActivity is then expected to list both users, the nearer one first, and never the
 * signed-in user. online wraps ChatTest.online with a wait until the server reports the user
 * online, so the list cannot be fetched before both are connected. shown collects the names of
 * ContactDTO rows only.
 */
package com.jh.contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jh.chatcomponent.VisitorActivity;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.domain.ContactDTO;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;
import standin.test.Robo;

/** Visitors: the users online now, nearest first, as the visitor list shows them once the phone has a place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class VisitorTest {
	/**
	 * Id of the second online user, the one expected to be farther from the position set below.
	 */
	static final String WANG = "d2b8f4a6-1c3e-4f5a-8b7d-6e9c0a2f4b13";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Returns only after the server's isOnline reports the user, so callers may rely on the server
	 * seeing the connection.
	 */
	static Socket online(String userId) throws Exception {
		Socket s = ChatTest.online(userId);
		Robo.waitUntil(() -> StandinServer.isOnline(userId));
		return s;
	}

	static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Rows that are not ContactDTO are skipped, so the returned indexes are positions among
		// contacts only, which is all the order check needs.
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ContactDTO) {
				names.add(((ContactDTO) a.getItem(i)).getName());
			}
		}
		return names;
	}

	@Test
	public void onlineUsersNearestFirst() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// Fine and coarse location are both granted before the activity is built, so its location
		// request is allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		try (Socket li = online(ChatTest.OTHER); Socket wang = online(WANG)) {
			VisitorActivity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
			ListView list = (ListView) visitors.findViewById(R.id.list_view);
			// the phone finds its place (Tian'anmen)
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			// With an empty Criteria and enabledOnly true, getBestProvider returns null when no
			// provider is enabled; the network provider is then named on the Location instead.
			String provider = lm.getBestProvider(new Criteria(), true);
			Location here = new Location(provider == null ? LocationManager.NETWORK_PROVIDER : provider);
			here.setLongitude(116.397);
			here.setLatitude(39.909);
			// Stamps the fix with the present time, as a real fix would carry.
			here.setTime(System.currentTimeMillis());
			// simulateLocation hands the fix to the listeners registered on the LocationManager.
			shadowOf(lm).simulateLocation(here);
			Robo.waitUntil(() -> shown(list).contains("李华") && shown(list).contains("王芳"));
			// the user himself is not listed; 李华 is about 1 km away, 王芳 about 15 km
			List<String> names = shown(list);
			assertFalse(names.contains("张明"));
			// The wait already proved both names present, so neither index is -1 and the smaller
			// index belongs to the nearer user.
			assertTrue(names.indexOf("李华") < names.indexOf("王芳"));
		}
	}
}
