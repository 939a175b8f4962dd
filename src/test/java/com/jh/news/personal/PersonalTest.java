package com.jh.news.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.news.SignIn;
import com.jh.news.Screen;
import com.jh.news.com.utils.NewsApplication;
import com.jh.mypersonalpager.activity.FavouriteTabActivity;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.news.activity.MyCommentActivity;
import com.jh.news.news.activity.MyPublishActivity;
import com.jh.news.news.model.RetrunFavoritesDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.activity.LocationChooseActivity;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.activity.SettingNickActivity;
import com.jh.news.usercenter.activity.SettingSignActivity;
import com.jh.news.usercenter.extensible.db.GetUserExpandInfoDao;
import com.jh.news.usercenter.extensible.dto.GetUserExInfoReqDTO;
import com.jh.news.usercenter.extensible.task.GetUserExInfoTask;
import com.jh.news.usercenter.extensible.ui.SettingOrgSignActivity;
import com.jh.news.usercenter.extensible.ui.SettingUserExInfoActivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.newui.SelectPicShowImageActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.server.NewsStore;
import standin.server.State;
import standin.test.Robo;

/** My comments and the replies to them, editing my profile, loading the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	static final String METRO = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01";
	static final String NEWS_PART = "3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b01";
	static final String REPLY = "e5f6a7b8-9c0d-4e1f-8a2b-3c4d5e6f7a02";
	static final String MINE = "e5f6a7b8-9c0d-4e1f-8a2b-3c4d5e6f7a03";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static String name() {
		return NewsApplication.getUser_2().getReturnUserDTO().getUserName();
	}

	/**
	 * Signs in as the login screen does once the start's anonymous login is over (its broadcast
	 * would sign out again): the account, then the login broadcast (LoginTask); waits for the user
	 * to load and the tasks that the login starts to end.
	 */
	static String signIn() {
		// as in a freshly started app: no user loaded yet
		User.clearUserInfo();
		NewsApplication.setUser(null);
		// the start's anonymous login runs once a process (later tests find its context): wait for its end
		boolean started = ContextDTO.hasContextString();
		Robo.waitUntil(() -> ContextDTO.hasContextString() && !LoginTest.loginQueueRunning()
				&& (started || !SharedPreferencesUtil.getInstance().getAnonymousUserId().isEmpty()));
		shadowOf(Looper.getMainLooper()).idle();
		String userId = SignIn.seededUser();
		ILoginService.getIntance().sendFormalLogin(RuntimeEnvironment.getApplication());
		Robo.waitUntil(() -> "张明".equals(name()));
		// the tasks that the login starts (scene users, square, location ...) post their results last
		Robo.settle();
		return userId;
	}

	/** The seeded user's employee record in the app's organisation (the stand-in's state). */
	static JsonObject employee() {
		return State.get().orgs.get(0).getAsJsonArray("Employees").get(0).getAsJsonObject();
	}

	@Test
	public void signingInLoadsTheUser() {
		// the login broadcast's receiver (LogoutReceiver) loads the user (GetUserInfoTask)
		signIn();
		String[] seen = new String[1];
		NewsApplication.getInstance().getUserInfo((id, name, photo) -> seen[0] = name);
		assertEquals("张明", seen[0]);
	}

	@Test
	public void myCommentsWithTheRepliesToThem() {
		signIn();
		MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		// the list lays out its rows (and opens every article's comments) on the next frames
		Screen.waitFor(screen, "终于等到了，上班方便多了！");
		String text = Screen.text(screen);
		assertTrue(text, text.contains("城市地铁三号线今日开通"));
		// 李华's reply to it
		assertTrue(text, text.contains("感谢关注，早晚高峰会加密班次。"));
	}

	@Test
	public void changeMyNickname() {
		String userId = signIn();
		PersonalInfomationActivity personal = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
		personal.findViewById(R.id.personal_nick_rl).performClick();
		SettingNickActivity screen = Robolectric.buildActivity(SettingNickActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		EditText nick = (EditText) screen.findViewById(R.id.activity_setting_nick_text);
		assertEquals("张明", nick.getText().toString());
		try {
			nick.setText("明哥");
			screen.findViewById(R.id.include_nav_save_button_save).performClick();
			Robo.waitUntil(screen::isFinishing);
			assertEquals(screen.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
			// the employee record and the user record both changed
			State s = State.get();
			synchronized (s) {
				assertEquals("明哥", s.user(userId).get("UserName").getAsString());
				assertEquals("明哥", employee().get("Name").getAsString());
			}
			// what the next load returns
			User fresh = new User();
			boolean[] done = new boolean[1];
			fresh.queryData(RuntimeEnvironment.getApplication(), () -> done[0] = true);
			Robo.waitUntil(() -> done[0]);
			assertEquals("明哥", fresh.getReturnUserDTO().getUserName());
		} finally {
			State s = State.get();
			synchronized (s) {
				s.user(userId).addProperty("UserName", "张明");
				employee().remove("Name");
			}
		}
	}

	/** An article the user saved earlier (AddAppFavorite), as the server keeps it. */
	private static JsonObject saveFavourite(String userId) {
		JsonObject saved = new JsonObject();
		saved.addProperty("UserId", userId);
		saved.addProperty("NewsId", METRO);
		saved.addProperty("FavoriteDate", NewsStore.iso(NewsStore.now()));
		NewsStore n = NewsStore.get();
		synchronized (n) {
			n.favourites.add(0, saved);
		}
		return saved;
	}

	@Test
	public void myFavouritesOnThePersonalPage() {
		JsonObject saved = saveFavourite(signIn());
		NewsStore n = NewsStore.get();
		try {
			// the personal page's favourites tab takes the news fragment (IGetNewsFavouriteFragment)
			FavouriteTabActivity page = Robolectric.buildActivity(FavouriteTabActivity.class).setup().get();
			Screen.waitFor(page, "城市地铁三号线今日开通");
		} finally {
			synchronized (n) {
				n.favourites.remove(saved);
			}
		}
	}

	/** Taking back the favourite of an article of today lowers my favourites' total and today's count by one each. */
	@Test
	public void unfavouritingAnArticleOfTodayLowersTheTotalAndTodaysCount() {
		saveFavourite(signIn());
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(METRO);
		news.setCreatedDate(new Date());
		RetrunFavoritesDTO counts = NewsApplication.getUser_2().getRetrunFavoritesDTO();
		counts.setTotalCount(5);
		counts.setTodayCount(2);
		ConcurrenceExcutor.getInstance().appendTask(new RemoveFavoriteTask(news, null));
		Robo.waitUntil(news::isResult);
		assertEquals(4, counts.getTotalCount());
		assertEquals(1, counts.getTodayCount());
	}

	@Test
	public void onlyMyOwnCommentIsDeletedAndItIsGone() {
		signIn();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// 李华's reply to me: not mine to delete
		ReturnCommentDTO others = new ReturnCommentDTO();
		others.setCommentId(REPLY);
		boolean[] done = new boolean[1];
		others.queryDeleteComment(screen, () -> done[0] = true);
		Robo.waitUntil(() -> done[0]);
		assertFalse(others.isResult());
		// my own comment (the my-comments list's delete button)
		NewsStore n = NewsStore.get();
		JsonObject kept;
		int at;
		synchronized (n) {
			kept = n.comment(MINE);
			at = n.comments.indexOf(kept);
		}
		try {
			ReturnCommentDTO mine = new ReturnCommentDTO();
			mine.setCommentId(MINE);
			done[0] = false;
			mine.queryDeleteComment(screen, () -> done[0] = true);
			Robo.waitUntil(() -> done[0]);
			assertTrue(mine.isResult());
			synchronized (n) {
				assertNull(n.comment(MINE));
			}
			// not among my comments any more
			MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
			Screen.waitFor(comments, "终于等到了，上班方便多了！");
			assertFalse(Screen.text(comments).contains("希望暖气早点热起来。"));
		} finally {
			synchronized (n) {
				if (n.comment(MINE) == null) {
					n.comments.add(at, kept);
				}
			}
		}
	}

	@Test
	public void myPublishedItemsAndDeletingOne() {
		String userId = signIn();
		// an article the user contributed, published in the news column
		JsonObject mine = new JsonObject();
		mine.addProperty("NewsId", UUID.randomUUID().toString());
		mine.addProperty("PartId", NEWS_PART);
		mine.addProperty("Title", "社区运动会圆满落幕");
		mine.addProperty("Content", "居民踊跃参加。");
		mine.addProperty("AuthorId", userId);
		mine.addProperty("CreatedDate", NewsStore.iso(NewsStore.now()));
		mine.addProperty("ModifiedOn", NewsStore.iso(NewsStore.now()));
		NewsStore n = NewsStore.get();
		synchronized (n) {
			n.news.add(0, mine);
		}
		try {
			MyPublishActivity screen = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
			Screen.waitFor(screen, "社区运动会圆满落幕");
			// delete mode, then the row's delete icon, confirmed
			screen.findViewById(R.id.include_nav_usercenter_exit).performClick();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			ListView list = (ListView) screen.findViewById(R.id.my_publish_listview);
			list.getChildAt(0).findViewById(R.id.image).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_conform).performClick();
			Robo.waitUntil(() -> screen.findViewById(R.id.netnopublish).getVisibility() == View.VISIBLE);
			synchronized (n) {
				assertNull(n.article(mine.get("NewsId").getAsString()));
			}
		} finally {
			synchronized (n) {
				n.news.remove(mine);
			}
		}
	}

	/** The hometown chooser opened from my profile, its places shown. */
	static LocationChooseActivity hometownChooser() {
		// the places were fetched at sign-in (GetUserLocationTask)
		Robo.waitUntil(() -> SharedPreferencesUtil.getInstance().getPickAddr().contains("上海"));
		PersonalInfomationActivity personal = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
		personal.findViewById(R.id.personal_location_rl).performClick();
		LocationChooseActivity screen = Robolectric.buildActivity(LocationChooseActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return screen;
	}

	@Test
	public void chooseMyHometown() {
		String userId = signIn();
		LocationChooseActivity screen = hometownChooser();
		try {
			ListView places = (ListView) screen.findViewById(R.id.locationchoose_listview);
			assertTrue(Screen.text(places), Screen.text(places).contains("北京\n上海\n广州"));
			places.performItemClick(places.getChildAt(1), 1, 1);
			Robo.waitUntil(screen::isFinishing);
			assertEquals("上海", NewsApplication.getUser_2().getReturnUserDTO().getHometown());
			// kept by the server: what the next load of the user returns
			User fresh = new User();
			boolean[] done = new boolean[1];
			fresh.queryData(RuntimeEnvironment.getApplication(), () -> done[0] = true);
			Robo.waitUntil(() -> done[0]);
			assertEquals("上海", fresh.getReturnUserDTO().getHometown());
		} finally {
			State s = State.get();
			synchronized (s) {
				s.user(userId).remove("Hometown");
			}
		}
	}

	@Test
	public void aHometownTheServerRefusesIsNotKept() {
		signIn();
		LocationChooseActivity screen = hometownChooser();
		String before = NewsApplication.getUser_2().getReturnUserDTO().getHometown();
		// the server no longer offers 广州, which the sign-in still fetched
		JsonArray offered = State.get().seed().getAsJsonArray("newsLocations");
		JsonElement guangzhou = offered.remove(2);
		try {
			ListView places = (ListView) screen.findViewById(R.id.locationchoose_listview);
			places.performItemClick(places.getChildAt(2), 2, 2);
			Robo.waitUntil(screen::isFinishing);
			assertEquals(before, NewsApplication.getUser_2().getReturnUserDTO().getHometown());
		} finally {
			offered.add(guangzhou);
		}
	}

	@Test
	public void changeMySignatureInTheOrganisation() {
		signIn();
		PersonalInfomationActivity personal = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
		// an employee sees the organisation part (GetEmployeeInfoForPC)
		Robo.waitUntil(() -> personal.findViewById(R.id.personal_orginfo_ll).getVisibility() == View.VISIBLE);
		personal.findViewById(R.id.personal_orgsign_rl).performClick();
		SettingOrgSignActivity screen = Robolectric.buildActivity(SettingOrgSignActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		try {
			((EditText) screen.findViewById(R.id.activity_setting_sign_text_org)).setText("专注城市交通报道");
			screen.findViewById(R.id.include_nav_save_button_save).performClick();
			Robo.waitUntil(screen::isFinishing);
			assertEquals("已保存", ShadowToast.getTextOfLatestToast());
			// what the personal page loads next time
			PersonalInfomationActivity again = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
			Robo.waitUntil(() -> "专注城市交通报道".equals(((TextView) again.findViewById(R.id.activity_user_orginfo_sign_tv)).getText().toString()));
		} finally {
			State s = State.get();
			synchronized (s) {
				employee().remove("Signature");
			}
		}
	}

	@Test
	public void aBlankNicknameIsRefused() {
		String userId = signIn();
		SettingNickActivity screen = Robolectric.buildActivity(SettingNickActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.activity_setting_nick_text)).setText("   ");
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		State s = State.get();
		synchronized (s) {
			assertEquals("张明", s.user(userId).get("UserName").getAsString());
		}
	}

	@Test
	public void typingNearTheStartOfANameOrSignatureAlreadyOverTheLimit() {
		signIn();
		EditText nick = (EditText) Robolectric.buildActivity(SettingNickActivity.class).setup().get()
				.findViewById(R.id.activity_setting_nick_text);
		nick.setText("张明".repeat(12)); // 24, the limit is 20
		nick.setSelection(1);
		nick.getText().insert(1, "x");
		assertFalse(nick.getText().toString().contains("x"));
		EditText signature = (EditText) Robolectric.buildActivity(SettingSignActivity.class).setup().get()
				.findViewById(R.id.activity_setting_sign_text);
		signature.setText("签".repeat(75)); // 75, the limit is 70
		signature.setSelection(1);
		signature.getText().insert(1, "x");
		assertFalse(signature.getText().toString().contains("x"));
	}

	@Test
	public void fillInMyExtendedInfo() {
		String userId = signIn();
		PersonalInfomationActivity personal = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
		LinearLayout items = (LinearLayout) personal.findViewById(R.id.personal_exinfo_ll);
		// the app's extended items (GetUserExInfo)
		Robo.waitUntil(() -> Screen.text(items).contains("职业"));
		items.getChildAt(0).performClick();
		SettingUserExInfoActivity screen = Robolectric.buildActivity(SettingUserExInfoActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		try {
			((EditText) screen.findViewById(R.id.activity_setting_exinfo_text)).setText("记者");
			screen.findViewById(R.id.include_nav_save_button_save).performClick();
			Robo.waitUntil(screen::isFinishing);
			assertEquals(screen.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
			State s = State.get();
			synchronized (s) {
				assertEquals("记者", s.user(userId).getAsJsonObject("ExInfo").get("job").getAsString());
			}
			// what the personal page loads next time
			PersonalInfomationActivity again = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
			LinearLayout loaded = (LinearLayout) again.findViewById(R.id.personal_exinfo_ll);
			Robo.waitUntil(() -> Screen.text(loaded).contains("职业\n记者"));
		} finally {
			State s = State.get();
			synchronized (s) {
				s.user(userId).remove("ExInfo");
			}
		}
	}

	/** Another user's extended info, fetched twice, is kept once: one row per item. */
	@Test
	public void anotherUsersExtendedInfoIsKeptOnce() {
		String me = signIn();
		String appId = AppSystem.getInstance().getAppId();
		JsonObject other = new JsonObject();
		other.addProperty("UserId", UUID.randomUUID().toString());
		State s = State.get();
		synchronized (s) {
			s.users.add(other);
		}
		try {
			String otherId = other.get("UserId").getAsString();
			for (int i = 0; i < 2; i++) {
				boolean[] done = new boolean[1];
				ConcurrenceExcutor.getInstance().appendTask(new GetUserExInfoTask(new IAddResult() {
					@Override
					public void success(Object object) {
						done[0] = true;
					}

					@Override
					public void fail(Object object) {
						throw new AssertionError("fetch failed");
					}
				}, new GetUserExInfoReqDTO(otherId, me, appId, null), RuntimeEnvironment.getApplication()));
				Robo.waitUntil(() -> done[0]);
			}
			assertEquals(s.seed().getAsJsonArray("newsUserExFields").size(),
					GetUserExpandInfoDao.getInstance(RuntimeEnvironment.getApplication()).getUserExInfoData(appId, otherId).size());
		} finally {
			synchronized (s) {
				s.users.remove(other);
			}
		}
	}

	/** Leaving the video picker (type 3) while it still reads the phone's videos. */
	@Test
	public void leavingTheVideoPickerBeforeItsScanEnds() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent videos = new Intent(RuntimeEnvironment.getApplication(), SelectPicShowImageActivity.class).putExtra("SELECT_PIC_TYPE", 3);
		ActivityController<SelectPicShowImageActivity> screen = Robolectric.buildActivity(SelectPicShowImageActivity.class, videos).create();
		GridView grid = (GridView) screen.get().findViewById(R.id.child_grid);
		screen.destroy();
		// its loading dialog went with it (a phone drops a destroyed screen's windows: a later dismiss throws)
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the scan's answer comes after
		Robo.waitUntil(() -> grid.getAdapter() != null);
	}

	/** The video picker on a phone whose storage is not there: it says so and leaves no loading dialog up. */
	@Test
	public void theVideoPickerWithoutStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent videos = new Intent(RuntimeEnvironment.getApplication(), SelectPicShowImageActivity.class).putExtra("SELECT_PIC_TYPE", 3);
		SelectPicShowImageActivity screen = Robolectric.buildActivity(SelectPicShowImageActivity.class, videos).setup().get();
		assertEquals(screen.getString(R.string.str_toast_no_external_storage), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
