/*
 * Checks three rules of the chat: who may open it, what happens to a message for an unknown group,
 * and where a chat with an author goes. Each test builds real screens under Robolectric and reads
 * the outcome from static flags, a stored message and the started intent. The first rule is seen
 * through a toast, ChatPlatformConstants.isOrgUser and the plug-in's clickable flag. The second
 * compares the server's message count before and after sending. The third reads the ContactDTO
 * handed to ContactDetailActivity. All tests share whatever Robo.server sets up once for the
 * class.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jh.ccp.activity.ChatActivity;
import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.chatPlatformInterface.interfaces.IChatWithAuthor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.ContactDTO;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.CcpService;
import standin.test.Robo;

/** The rules the chat rests on: only the organisation's users get the chat; a group message needs the group; others chat with an author in the SNS chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgRulesTest {

	/**
	 * JUnit runs this once before any test in the class, so every test shares the same Robo.server
	 * setup and whatever it holds between tests.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** 李华 has an account but is no employee of the app's organisation: the chat tells him and stays closed. */
	@Test
	public void aUserOutsideTheOrganisationGetsNoChat() {
		Application app = RuntimeEnvironment.getApplication();
		LoginTest.anonymousLoginDone();
		// The shadow ActivityManager is given a single running task with two activities, set
		// before the login screen is built, so getRunningTasks reports that task while the login
		// runs.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.load_account)).setText("13900139000");
		((EditText) login.findViewById(R.id.load_password)).setText("123456");
		// The account and password fields are filled first, because the click reads them from the
		// two EditTexts.
		login.findViewById(R.id.load_buttong).performClick();
		// This toast is the only visible sign that the account was refused as outside the
		// organisation; the flags below are checked only after it has appeared.
		Robo.waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.str_not_dept_user)));
		// Both the static flag and the plug-in's answer are checked, since the chat entry is gated
		// by getCCPClickable and not by the flag alone.
		assertFalse(ChatPlatformConstants.isOrgUser);
		assertFalse(com.norvinor.ChatPlatformPlug_in.getInstance().getCCPClickable(app));
	}

	/** A message to a group the user has not got is not sent: it is marked failed. */
	@Test
	public void aMessageToAnUnknownGroupFails() {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		// The server's message count is read before sending, so the final check is relative to
		// whatever earlier tests left on the server.
		int kept = CcpService.messages().size();
		ChatActivity.startChatActivity(app, 0, "0a0a0a0a-0000-4000-8000-000000000000");
		// Robolectric records the launch but does not run it, so the chat screen is built from the
		// recorded intent, with the extras exactly as startChatActivity wrote them.
		Intent started = shadowOf(app).getNextStartedActivity();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
		OrgChatTest.send(chat, "有人在吗");
		// stored is called twice because the first call guards the second against null: the
		// condition holds only once the local copy exists and its isfail is 1.
		Robo.waitUntil(() -> OrgChatTest.stored("0a0a0a0a-0000-4000-8000-000000000000", "有人在吗") != null
				&& OrgChatTest.stored("0a0a0a0a-0000-4000-8000-000000000000", "有人在吗").getIsfail() == 1);
		// An unchanged count shows that the failed message never reached the server's list.
		assertEquals(kept, CcpService.messages().size());
		assertTrue(chat.findViewById(R.id.lv_chat_message) != null);
	}

	/** A reader outside the organisation (status 4) who chats with an article's author gets the app's SNS chat. */
	@Test
	public void aReaderOutsideTheOrganisationChatsWithTheAuthorInTheSnsChat() {
		Application app = RuntimeEnvironment.getApplication();
		// The reader is signed in anonymously, so this account is not an organisation user.
		LoginTest.anonymousLoginDone();
		// The implementation is looked up by component and name through ImplerControl and used
		// through the IChatWithAuthor interface, as a host component would call it.
		IChatWithAuthor chat = (IChatWithAuthor) ImplerControl.getInstance().getImpl("chatPlatform", "chatWithAuthor", null);
		chat.chatWithAuthor(app, 1, OrgLoginTest.WANG, AppSystem.getInstance().getAppId(), "王芳", null, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
		// The author travels as a serialized ContactDTO keyed by the class's simple name; the id
		// and display name given to chatWithAuthor must arrive unchanged.
		ContactDTO author = (ContactDTO) started.getSerializableExtra(ContactDTO.class.getSimpleName());
		assertEquals(OrgLoginTest.WANG, author.getUserid());
		assertEquals("王芳", author.getName());
	}
}
