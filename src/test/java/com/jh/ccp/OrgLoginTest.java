/*
 * Provides the sign-in that the package's other tests reuse, and checks its result. signInOrg
 * completes an anonymous login, installs a running task of two activities and enters the account
 * and password on LoginActivity. It then clicks sign-in and polls until the stored org user has a
 * name. ZHANG and WANG are the user ids the other tests use for the signed-in user and the
 * colleague, compared as exact strings in JSON, DAO lookups and intents.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.EditText;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.utils.StoreUtils;
import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.test.Robo;

/** After the login screen's sign-in the chat platform logs in to the organisation and connects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgLoginTest {
	public static final String ZHANG = "5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58";
	public static final String WANG = "d2b8f4a6-1c3e-4f5a-8b7d-6e9c0a2f4b13";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Signs in on the login screen and waits until the chat has stored the org user. */
	public static void signInOrg(String account, String password) {
		Context app = RuntimeEnvironment.getApplication();
		LoginTest.anonymousLoginDone();
		// The shadow ActivityManager reports one task of two activities before LoginActivity is
		// built, so any check of the task stack that the app makes sees more than one activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.load_account)).setText(account);
		((EditText) login.findViewById(R.id.load_password)).setText(password);
		login.findViewById(R.id.load_buttong).performClick();
		// Each poll first reloads the org user through StoreUtils into the OrgUserInfoDTO
		// singleton, so the check sees whatever has been stored since the last poll; an empty name
		// means sign-in has not finished.
		Robo.waitUntil(() -> {
			StoreUtils.getInstance().getOrgUserInfo(app);
			return OrgUserInfoDTO.getInstance().getName().length() > 0;
		});
	}

	@Test
	public void orgUserIsStoredAfterLogin() {
		Context app = RuntimeEnvironment.getApplication();
		signInOrg("13800138000", "123456");
		// The sign-in must have switched the chat platform into org-user mode.
		assertTrue(ChatPlatformConstants.isOrgUser);
		// not a customer-service user of the app: status 1
		assertEquals(1, StoreUtils.getInstance().getUserStatusCode(app, ZHANG));
		OrgUserInfoDTO me = OrgUserInfoDTO.getInstance();
		assertEquals("张明", me.getName());
		assertEquals("编辑部", me.getDeptName());
		assertEquals("8b4e2f17-3d6c-4a95-8e21-c7f0a1b2d3e4", me.getEmployeeId());
		// and the chat's socket is connected
		assertTrue(standin.server.StandinServer.isOnline(ZHANG));
	}
}
