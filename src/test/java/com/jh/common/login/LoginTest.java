package com.jh.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.utils.UpdateOrgInfoUtils;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.State;
import standin.test.Robo;

/** Log in on LoginActivity with the seeded account; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class LoginTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The anonymous login that the app starts with has saved its user and the login queue is idle;
	 * its broadcast (login_content 3) has been handled.
	 */
	public static void anonymousLoginDone() {
		Robo.waitUntil(() -> !SharedPreferencesUtil.getInstance().getAnonymousUserId().isEmpty() && !loginQueueRunning());
		// an anonymous sign-in that a web call started (validateUserLoginBind) ends its session update under this lock
		synchronized (ILoginService.getIntance()) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean loginQueueRunning() {
		try {
			Field running = ILoginService.class.getDeclaredField("isRunning");
			running.setAccessible(true);
			return running.getBoolean(ILoginService.getIntance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean orgLoginQueueRunning() {
		try {
			Field queue = OrgLogin.class.getDeclaredField("concurrenceExcutor");
			queue.setAccessible(true);
			ConcurrenceExcutor excutor = (ConcurrenceExcutor) queue.get(null);
			Field running = ConcurrenceExcutor.class.getDeclaredField("runningTasks");
			running.setAccessible(true);
			synchronized (excutor) {
				return excutor.getTaskSize() > 0 || !((List<?>) running.get(excutor)).isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs in as the login screen does (LoginTask, queued behind the anonymous login). */
	public static void signIn(String account, String password) {
		anonymousLoginDone();
		boolean[] done = new boolean[1];
		new LoginTask(RuntimeEnvironment.getApplication()).asyncLogin(account, password, new LoginTask.ILoginResult() {
			@Override
			public void success(String account, String password) {
				done[0] = true;
			}

			@Override
			public void failed(String error) {
				throw new AssertionError(error);
			}
		});
		Robo.waitUntil(() -> done[0]);
		// the organisation login that the sign-in queues sets the session when it answers: let it answer within this
		// sign-in, or a later sign-in's session is replaced by this one's
		Robo.waitUntil(() -> !orgLoginQueueRunning());
		shadowOf(Looper.getMainLooper()).idle();
		// the news user centre syncs the signed-in user in the background; let it finish within this test
		Robo.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "Login_save_userinfo".equals(i.getAction())));
	}

	@Test
	public void logInWithTheSeededAccount() {
		Context app = RuntimeEnvironment.getApplication();
		anonymousLoginDone();
		List<Integer> broadcasts = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getIntExtra(LoginActivity.LOGIN_BROADCAST_CONTENT, 0));
			}
		}, new IntentFilter(LoginActivity.LOGIN_BROADCAST));
		openedOverAnotherScreen(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.load_account)).setText("13800138000");
		((EditText) login.findViewById(R.id.load_password)).setText("123456");
		login.findViewById(R.id.load_buttong).performClick();
		Robo.waitUntil(login::isFinishing);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.login_success)));
		String userId = State.get().userByAccount("13800138000").get("UserId").getAsString();
		assertEquals(userId, ContextDTO.getCurrentUserId());
		assertTrue(ILoginService.getIntance().isUserLogin());
		assertEquals("13800138000", SharedPreferencesUtil.getInstance().getAccount());
		assertTrue(SharedPreferencesUtil.getInstance().getSession().contains(userId));
		assertTrue(broadcasts.toString(), broadcasts.contains(ILoginService.FORMAL_LOGIN));
		// then the organisation login: the seeded user is an employee of the app's organisation
		Robo.waitUntil(() -> UpdateOrgInfoUtils.getInstance().getUserStatusCode(app, userId) == 1);
		assertEquals("8b4e2f17-3d6c-4a95-8e21-c7f0a1b2d3e4", ContextDTO.getInstance().getEmployeeId());
	}

	@Test
	public void anonymousLoginAtAppStart() {
		anonymousLoginDone();
		String userId = SharedPreferencesUtil.getInstance().getAnonymousUserId();
		JsonObject user = State.get().user(userId);
		assertTrue(user.get("Anonymous").getAsBoolean());
		assertEquals(user.get("Account").getAsString(), SharedPreferencesUtil.getInstance().getAnonymousRegisterAccout());
		assertEquals(userId, ContextDTO.getCurrentUserId());
		assertFalse(ILoginService.getIntance().isUserLogin());
	}

	/** The login screen runs over the screen that opened it (a phone reports the task's activities). */
	static void openedOverAnotherScreen(Context app) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void wrongPasswordIsRefused() {
		anonymousLoginDone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.load_account)).setText("13800138000");
		((EditText) login.findViewById(R.id.load_password)).setText("654321");
		login.findViewById(R.id.load_buttong).performClick();
		Robo.waitUntil(() -> ShadowToast.showedToast("账号或密码错误"));
		assertFalse(login.isFinishing());
		assertFalse(ILoginService.getIntance().isUserLogin());
		// a short password is refused on the screen
		((EditText) login.findViewById(R.id.load_password)).setText("123");
		login.findViewById(R.id.load_buttong).performClick();
		assertEquals(login.getString(R.string.passlenth_less_6), ShadowToast.getTextOfLatestToast());
	}

	/** After a sign-in the app's owner is told the user is online (the seeded user created the owning organisation). */
	@Test
	public void signingInTellsTheAppOwner() {
		signIn("13800138000", "123456");
		String userId = ContextDTO.getCurrentUserId();
		State s = State.get();
		Robo.waitUntil(() -> {
			synchronized (s) {
				return s.ownerMessages.toString().contains(userId);
			}
		});
		synchronized (s) {
			JsonObject m = s.ownerMessages.get(s.ownerMessages.size() - 1);
			assertEquals("我上线啦！", m.get("Message").getAsString());
			assertEquals(s.app.get("Id").getAsString(), m.get("AppId").getAsString());
		}
	}
}
