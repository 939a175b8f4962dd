/*
 * Calls the commerce component's IOpenInterface, looked up by name through ImplerControl, as its
 * host would. After a sign-in, queryData must load the user's profile into CommerciaApplication's
 * user and store it in the shared preferences named "USER_PREFERENCE" plus the user id, under the
 * key "user".
 */
package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jh.commercia.Interface.IOpenInterface;
import com.jh.component.getImpl.ImplerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.test.Robo;
import standin.test.SeededTest;

/** The commerce component's services to its host (getImpl("commercia", "IOpenInterface")). */
@RunWith(RobolectricTestRunner.class)
public class CommerciaBridgeTest extends SeededTest {

	@Test
	public void queryDataKeepsTheSignedInUsersProfile() {
		String userId = CommerciaArticleTest.login();
		IOpenInterface bridge = (IOpenInterface) ImplerControl.getInstance().getImpl("commercia", IOpenInterface.IOpenInterface, null);
		Context app = RuntimeEnvironment.getApplication();
		// The callback only sets a flag, and the test waits on that flag before reading the
		// profile.
		AtomicBoolean done = new AtomicBoolean();
		bridge.queryData(app, () -> done.set(true));
		Robo.waitUntil(done::get);
		assertEquals("张明", CommerciaApplication.getUser_2().getReturnUserDTO().getUserName());
		// The default of "" makes the check fail with the stored text as its message when nothing
		// was written.
		String stored = app.getSharedPreferences("USER_PREFERENCE" + userId, Context.MODE_PRIVATE).getString("user", "");
		assertTrue(stored, stored.contains("张明"));
	}
}
