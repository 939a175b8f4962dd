/*
 * Checks the user status the contact component derives after
 * ContactReflection.executeUpdateUserStatus(). Each test signs in as a different account, starts
 * the status update, and then polls AdvertiseSetting for the current user's scene type and status
 * code, because the update finishes asynchronously. The first test expects status 2, the SCENE
 * type and a service contact stored in ContactDBHelper. The second expects status 3 and no scene.
 * AdvertiseSetting is keyed by the signed-in user id, so sign-in must come before the id is read.
 */
package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BrateBex.ContactReflection;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.ContactDBHelper;
import com.jh.contact.util.AdvertiseSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.test.Robo;

/**
 * The user's role in the customer-service scenes: the status the contact component keeps
 * (2 a service user, 3 a signed-in customer) and the app's service users it keeps as contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SceneUserTest {
	/**
	 * Scene id the server is expected to report for the service account; it is compared with both
	 * AdvertiseSetting and the stored contact's scene type.
	 */
	public static final String SCENE = "3c9d1e7a-5f2b-4a8c-b6e4-9a1f3d5c7e80";

	/**
	 * Runs once before any test in the class, so every sign-in below talks to the same server.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void aServiceUserIsKnownAsOne() {
		LoginTest.signIn("13900139000", "123456");
		String me = ContextDTO.getCurrentUserId();
		AdvertiseSetting setting = AdvertiseSetting.getInstance();
		ContactReflection.executeUpdateUserStatus();
		// Both values are set by the asynchronous update, so each is polled rather than asserted
		// at once, which could read them before the update lands.
		Robo.waitUntil(() -> SCENE.equals(setting.getUserSceneType(me)));
		Robo.waitUntil(() -> setting.getUserStatusCode(me) == 2);
		assertEquals("李华", setting.getServiceName(me));
		// the app's service users are kept as contacts of the scene
		Robo.waitUntil(() -> !ContactDBHelper.getInstance().getAllCSListInfo(me).isEmpty());
		// The list is read again after the wait rather than taken from the lambda, and only its
		// first entry is checked, so the service user must come first if more contacts are stored.
		ContactDTO service = ContactDBHelper.getInstance().getAllCSListInfo(me).get(0);
		assertEquals(ChatTest.OTHER, service.getUserid());
		assertEquals(SCENE, service.getSceneType());
	}

	/** A signed-in user who serves no scene is a customer (3), with no scene of his own. */
	@Test
	public void anOrdinaryUserIsACustomer() {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		AdvertiseSetting setting = AdvertiseSetting.getInstance();
		ContactReflection.executeUpdateUserStatus();
		Robo.waitUntil(() -> setting.getUserStatusCode(me) == 3);
		// Null and empty both count as no scene, so the check holds whether the customer case
		// leaves the value unset or stores an empty string.
		assertTrue(setting.getUserSceneType(me) == null || setting.getUserSceneType(me).isEmpty());
	}
}
