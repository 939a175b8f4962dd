/*
 * Drives the friend flow, with the signed-in user acting through screens and other users acting
 * through direct tasks. openProfile builds UserDetailActivity from a UserBasicDTO extra,
 * friendNames fetches any user's friend list with GetFriendsListTask, and answerAs approves or
 * refuses a request with ApproveFriendTask. Both helpers queue their task on ConcurrenceExcutor
 * and then wait on a one-element flag array that the callback sets. A request must be sent from
 * the profile, and its toast seen, before answerAs is called, since the answer refers to that
 * request. pick builds and clicks options menus for the remark and delete steps.
 */
package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.ChatTest;
import com.jh.contact.friend.callback.IApproveFriendCallback;
import com.jh.contact.friend.db.FriendsInfoDBHelper;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.friend.model.FriendNotice;
import com.jh.contact.friend.model.ApproveFriendReq;
import com.jh.contact.friend.model.ApproveFriendRes;
import com.jh.contact.friend.model.FriendListReqDto;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.friend.task.ApproveFriendTask;
import com.jh.contact.friend.task.GetFriendsListTask;
import com.jh.contact.task.ICallBack;
import com.jh.market.contact.activity.ContactsActivity;
import com.jh.market.friends.activity.ModifyCommentActivity;
import com.jh.market.friends.activity.UserDetailActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import standin.test.Robo;

/** Friends: a friend request, approved by the other user, shows in both friend lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class FriendsTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The profile screen reads the user from the userDetailDto extra; only id and name are set
	 * here.
	 */
	static UserDetailActivity openProfile(String userId, String name) {
		UserBasicDTO user = new UserBasicDTO();
		user.setUserId(userId);
		user.setUserName(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
		intent.putExtra("userDetailDto", user);
		return Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
	}

	/** The user's friends' names, as the contacts view fetches them (SynchroFriendShip). */
	static List<String> friendNames(String userId) {
		FriendListReqDto req = new FriendListReqDto();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setUserId(userId);
		// Asks for up to 100 friends, more than any test here adds.
		req.setCount(100);
		List<String> names = new ArrayList<String>();
		// One-element arrays let the callback, which can only capture effectively final locals,
		// hand results back to the method after the wait.
		boolean[] done = new boolean[1];
		ConcurrenceExcutor.getInstance().appendTask(new GetFriendsListTask(req, new ICallBack<GetFriendsListTask.ReturnDto>() {
			@Override
			public void success(GetFriendsListTask.ReturnDto dto) {
				for (UserBasicDTO u : dto.getContent()) {
					names.add(u.getUserName());
				}
				done[0] = true;
			}

			@Override
			public void fail(GetFriendsListTask.ReturnDto dto) {
				// A failed fetch throws instead of setting done, so it never comes back as an
				// empty list.
				throw new AssertionError("friend list failed");
			}
		}));
		Robo.waitUntil(() -> done[0]);
		return names;
	}

	/** The other user answers the request on their notice list (ApproveFriend, state 1 agree / 0 refuse). */
	static ApproveFriendRes answerAs(String userId, String requester, int state) {
		ApproveFriendReq req = new ApproveFriendReq();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setUserId(userId);
		req.setFirendId(requester);
		// State 1 agrees and 0 refuses; the response's success flag tells whether the server
		// accepted the answer.
		req.setState(state);
		ApproveFriendRes[] res = new ApproveFriendRes[1];
		boolean[] done = new boolean[1];
		ConcurrenceExcutor.getInstance().appendTask(new ApproveFriendTask(req, new IApproveFriendCallback() {
			@Override
			public void approveFriend(ApproveFriendRes r) {
				res[0] = r;
				done[0] = true;
			}
		}));
		Robo.waitUntil(() -> done[0]);
		// Returns whatever the callback got, failure included; callers assert on isIsSuccess.
		return res[0];
	}

	@Test
	public void anApprovedRequestShowsInBothLists() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		UserDetailActivity profile = openProfile(ChatTest.OTHER, "李华");
		View add = profile.findViewById(R.id.tv_add_contact);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// The toast text confirms the request was sent before anything reads the other side.
		Robo.waitUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		// the other user is told of the request
		JsonObject notice = ChatTest.receiveAs(ChatTest.OTHER, "ADD_FRIENDS_NOTIFY");
		assertEquals(me, notice.get("fromuid").getAsString());
		// Before any answer the requester has no friends, so a request alone adds nobody.
		assertTrue(friendNames(me).isEmpty());
		// ... and agrees: the requester's app is told and keeps the friend
		assertTrue(answerAs(ChatTest.OTHER, me, 1).isIsSuccess());
		// The local friend store is updated asynchronously after the approval, so it is polled
		// rather than checked once.
		Robo.waitUntil(() -> FriendsInfoDBHelper.getInstance().isFriend(ChatTest.OTHER));
		assertEquals(List.of("李华"), friendNames(me));
		// Both users list each other, so an approval makes the friendship mutual.
		assertEquals(List.of("张明"), friendNames(ChatTest.OTHER));
		// the profile now offers only "send message"
		UserDetailActivity again = openProfile(ChatTest.OTHER, "李华");
		assertEquals(View.GONE, again.findViewById(R.id.tv_add_contact).getVisibility());
		// a request can be answered only once
		assertFalse(answerAs(ChatTest.OTHER, me, 1).isIsSuccess());
	}

	/** A refused request: the requester is told (notice "refused"), and neither list gains the other. */
	@Test
	public void aRefusedRequestAddsNoFriend() {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		String other = "d2b8f4a6-1c3e-4f5a-8b7d-6e9c0a2f4b13";
		openProfile(other, "王芳").findViewById(R.id.tv_add_contact).performClick();
		Robo.waitUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(answerAs(other, me, 0).isIsSuccess());
		// Waits for the requester's stored notice about that user to reach type 6; noticeType
		// gives -1 while none is stored.
		Robo.waitUntil(() -> noticeType(other) == 6);
		assertFalse(FriendsInfoDBHelper.getInstance().isFriend(other));
		assertFalse(friendNames(me).contains("王芳"));
		assertTrue(friendNames(other).isEmpty());
		// The add button is still offered after a refusal, so a new request can be made.
		assertEquals(View.VISIBLE, openProfile(other, "王芳").findViewById(R.id.tv_add_contact).getVisibility());
	}

	/** A member's profile shows the mark of his VIP type (GetVipInfo). */
	@Test
	public void aMembersProfileShowsHisVipMark() {
		LoginTest.signIn("13900139000", "123456");
		UserDetailActivity profile = openProfile("5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58", "张明");
		ListView list = (ListView) profile.findViewById(R.id.user_detail_list);
		// Row 0 of the detail list is built through the adapter to reach its VIP image view.
		ImageView vip = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_vip);
		// The tag is compared as text, so a null tag reads as "null" and the wait keeps going
		// until the image URL is set.
		Robo.waitUntil(() -> String.valueOf(vip.getTag()).endsWith("fileURL=vip.png"));
	}

	/** Builds the screen's options menu, as the phone does when the menu shows, then picks the item. */
	static Menu pick(Activity screen, int itemId) {
		// onCreatePanelMenu fills the menu as the platform does for the options panel; clicking by
		// id then goes through the activity's item handler.
		Menu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		shadowOf(screen).clickMenuItem(itemId);
		return menu;
	}

	/** A friend's menu: a remark kept for him (UpdateRemark), then deleting him (DeleteFriend), who is told so. */
	@Test
	public void remarkThenDeleteAFriend() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		String wang = "d2b8f4a6-1c3e-4f5a-8b7d-6e9c0a2f4b13";
		openProfile(wang, "王芳").findViewById(R.id.tv_add_contact).performClick();
		Robo.waitUntil(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(answerAs(wang, me, 1).isIsSuccess());
		Robo.waitUntil(() -> FriendsInfoDBHelper.getInstance().isFriend(wang));
		UserDetailActivity profile = openProfile(wang, "王芳");
		// Picking the remark item also fills the menu, whose delete item must be visible for a
		// friend.
		assertTrue(pick(profile, R.id.menu_modify_comment).findItem(R.id.menu_del).isVisible());
		// The remark editor is started for a result; the same intent builds ModifyCommentActivity
		// and later carries the result back.
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		ModifyCommentActivity remark = Robolectric.buildActivity(ModifyCommentActivity.class, edit).setup().get();
		((EditText) ((ViewGroup) remark.findViewById(android.R.id.content)).getChildAt(0)).setText("小王");
		// Item id 1 of the editor's menu saves the remark; the editor's field is the first child
		// of its content view.
		pick(remark, 1);
		// Results are delivered by hand, because Robolectric does not pass them between
		// activities.
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
		Robo.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// my contacts book, as the chat home's "我的好友" opens it, lists her under the remark
		Intent book = new Intent(profile, ContactsActivity.class).putExtra("isFromMyFriends", true);
		ListView shown = (ListView) Robolectric.buildActivity(ContactsActivity.class, book).setup().get()
				.findViewById(R.id.list_view);
		// Waits until some row is a UserBasicDTO whose remark is the new text; the adapter may be
		// null until the data arrives.
		Robo.waitUntil(() -> shown.getAdapter() != null && IntStream.range(0, shown.getAdapter().getCount())
				.mapToObj(i -> shown.getAdapter().getItem(i))
				.anyMatch(o -> o instanceof UserBasicDTO && "小王".equals(((UserBasicDTO) o).getRemark())));
		pick(profile, R.id.menu_del);
		// Deletion is confirmed through the tv_ok view of the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		Robo.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful delete finishes the profile screen.
		assertTrue(profile.isFinishing());
		assertFalse(FriendsInfoDBHelper.getInstance().isFriend(wang));
		// After the deletion neither user lists the other.
		assertFalse(friendNames(me).contains("王芳") || friendNames(wang).contains("张明"));
		assertEquals(me, ChatTest.receiveAs(wang, "DELETE_FRIENDS_NOTIFY").get("fromuid").getAsString());
	}

	/** Type of the current user's friend notice about this user, -1 when there is none. */
	static int noticeType(String friendId) {
		// Scans the current user's stored notices and returns the type of the first one for
		// friendId; any later notice for the same user is not looked at.
		for (FriendNotice n : FriendsNoticeDBHelper.getInstance().getFriendsList(ContextDTO.getCurrentUserId())) {
			if (friendId.equals(n.getFriendId())) {
				return n.getNoticeType();
			}
		}
		return -1;
	}
}
