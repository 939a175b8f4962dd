/*
 * Exercises group management over the socket protocol. createGroup registers the pending group
 * with CCPMessageHandler and asks CCPSocketApi to create it, then waits until CcpService lists it
 * and GroupDao stores it under ZHANG. The tests then act either directly through CCPSocketApi
 * (rename) or through GroupDetailsActivity's buttons and members' grid, which they reach by button
 * text with button or by cell position with head. They check the server's JSON record, the local
 * GroupDao row and the notices the colleague receives through ChatTest.receiveAs. Server state is
 * shared by the class, so every test uses its own group name and finds it with serverGroup.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.jh.ccp.activity.GroupDetailsActivity;
import com.jh.ccp.activity.GroupPersonNumberLimitActivity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.contact.ChatTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.server.CcpService;
import standin.test.Robo;

/** A group is created with a colleague, renamed, and left from its details screen; its manager removes and invites members and raises its limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgGroupTest {

	/**
	 * Runs once for the class, so groups from earlier tests stay on the server; distinct names
	 * keep serverGroup from finding another test's group.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Linear scan of CcpService.groups() that returns the first group whose Name equals the
	 * argument, or null. After a rename only the new name finds the group, and if two groups share
	 * a name the first one listed wins.
	 */
	private static JsonObject serverGroup(String name) {
		List<JsonObject> groups = CcpService.groups();
		for (JsonObject g : groups) {
			if (name.equals(g.get("Name").getAsString())) {
				return g;
			}
		}
		return null;
	}

	/** Creates a group of the signed-in manager and the colleague; the group waiting for the server's id is stored when the answer comes. */
	private static String createGroup(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// The local DTO names ZHANG as owner and manager and lists both users, with count 2. It
		// must be handed to CCPMessageHandler before createGroup is sent, since the server's
		// answer is what stores it.
		GroupInfoDTO group = new GroupInfoDTO();
		group.setOwnerid(OrgLoginTest.ZHANG);
		group.setGroupName(name);
		group.setManagerid(OrgLoginTest.ZHANG);
		group.setMembers("[\"" + OrgLoginTest.ZHANG + "\",\"" + OrgLoginTest.WANG + "\"]");
		group.setCount(2);
		group.setCreateTime(new Date());
		CCPMessageHandler.getInstance().setGroup(group);
		// The request's member list holds only WANG, while the local members string holds both
		// users.
		CCPSocketApi.getInstance(app).createGroup(name, "", "[\"" + OrgLoginTest.WANG + "\"]");
		// The waits must run in this order: the server's record supplies the GroupId that the
		// GroupDao lookup needs, and the local row appears only once the answer has been handled.
		Robo.waitUntil(() -> serverGroup(name) != null);
		String groupId = serverGroup(name).get("GroupId").getAsString();
		Robo.waitUntil(() -> GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId) != null);
		return groupId;
	}

	/**
	 * Passes the group id under the group_details extra; setup() takes the activity through
	 * create, start and resume, so its views exist for the lookups that follow.
	 */
	private static GroupDetailsActivity details(String groupId) {
		Intent details = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class);
		details.putExtra("group_details", groupId);
		return Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
	}

	@Test
	public void createRenameAndLeaveAGroup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		String groupId = createGroup("选题组");
		assertEquals("选题组", GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getGroupName());
		// notices of the earlier cases' groups wait for the colleague too
		JsonObject created = ChatTest.receiveAs(OrgLoginTest.WANG,
				p -> "CREATE_GROUP_NOTIFY".equals(p.get("cmd").getAsString()) && groupId.equals(p.get("groupid").getAsString()));
		// The creation notice's grpusers must include the creator, even though the request named
		// only WANG.
		assertTrue(created.get("grpusers").getAsString().contains(OrgLoginTest.ZHANG));

		// rename
		String[] renamed = new String[1];
		// success writes the reported id into a one-element array, because the inner class can
		// only capture effectively final locals; fail leaves it null, so the wait below never
		// holds.
		CCPMessageHandler.getInstance().setModifyGroupNamelListener(new com.jh.ccp.message.CCPMessageLisener.OnModifyGroupNamelListener() {
			@Override
			public void success(String id, String time) {
				renamed[0] = id;
			}

			@Override
			public void fail() {
			}
		});
		CCPSocketApi.getInstance(app).modifyGroupName(groupId, "周末选题组");
		Robo.waitUntil(() -> groupId.equals(renamed[0]));
		assertNotNull(serverGroup("周末选题组"));
		// The colleague's MODIFY_GROUP_NOTIFY must carry the new name.
		assertEquals("周末选题组", ChatTest.receiveAs(OrgLoginTest.WANG, "MODIFY_GROUP_NOTIFY").get("groupname").getAsString());

		// leave from the group's details screen: the colleague becomes the manager
		GroupDetailsActivity page = details(groupId);
		// Finds the quit button by its exact visible string anywhere under the content view; the
		// activity finishing shows that the quit completed.
		button(page.findViewById(android.R.id.content), page.getString(com.pelmedor.commonlib.R.string.str_quit_group)).performClick();
		Robo.waitUntil(page::isFinishing);
		JsonObject left = serverGroup("周末选题组");
		// Compared through toString of the JSON element, so the expected value is the exact
		// compact array text holding only WANG.
		assertEquals("[\"" + OrgLoginTest.WANG + "\"]", left.get("Members").toString());
		assertEquals(OrgLoginTest.WANG, left.get("ManagerId").getAsString());
		// The quit notice names who left (quituser) and who manages the group now (newmgr).
		JsonObject quit = ChatTest.receiveAs(OrgLoginTest.WANG, "USER_QUIT_GROUP_NOTIFY");
		assertEquals(OrgLoginTest.ZHANG, quit.get("quituser").getAsString());
		assertEquals(OrgLoginTest.WANG, quit.get("newmgr").getAsString());
	}

	/** The manager removes the colleague on the details screen, then adds him back through the picker. */
	@Test
	public void removeAColleagueThenInviteHimBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		String groupId = createGroup("夜班组");
		GroupDetailsActivity page = details(groupId);
		// the details screen: the group's name, then its members' grid
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		ListAdapter cells = grid.getAdapter();
		// members 张明, 王芳, then "add" and the remove switch
		assertEquals(4, cells.getCount());
		// Position 3 is the remove switch; after it is clicked, clicking a member's head removes
		// that member.
		head(cells, grid, 3).performClick();
		// Only positions 0 and 1 are members, and the one whose UserInfoDTO id is WANG is clicked,
		// so the test does not depend on member order.
		for (int i = 0; i < 2; i++) {
			if (OrgLoginTest.WANG.equals(((UserInfoDTO) cells.getItem(i)).getUserId())) {
				head(cells, grid, i).performClick();
			}
		}
		// The server drops to one member first, and the local group's count follows.
		Robo.waitUntil(() -> serverGroup("夜班组").get("Members").getAsJsonArray().size() == 1);
		Robo.waitUntil(() -> GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getCount() == 1);

		// The adapter is read again after the removal. With one member the cells are that member,
		// add and the switch, so count minus 2 (3 − 2 = 1) is the add cell.
		ListAdapter now = grid.getAdapter();
		head(now, grid, now.getCount() - 2).performClick();
		// The add cell starts a picker for a result with request code 300; the test answers that
		// request directly with a contact_list holding WANG instead of running the picker.
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(300, picker.requestCode);
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("contact_list", new ArrayList<String>(List.of(OrgLoginTest.WANG))));
		Robo.waitUntil(() -> serverGroup("夜班组").get("Members").getAsJsonArray().size() == 2);
		Robo.waitUntil(() -> GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getMembers().contains(OrgLoginTest.WANG));
	}

	/** The manager raises the member limit (his VIP level allows 100) after agreeing to the terms. */
	@Test
	public void raiseTheMemberLimit() throws Exception {
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		String groupId = createGroup("采访组");
		GroupDetailsActivity page = details(groupId);
		// The limit button starts GroupPersonNumberLimitActivity for a result, and that intent
		// builds the screen.
		button(page.findViewById(android.R.id.content), page.getString(com.pelmedor.commonlib.R.string.str_group_limit)).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		GroupPersonNumberLimitActivity limit = Robolectric.buildActivity(GroupPersonNumberLimitActivity.class, started.intent).setup().get();
		View hundred = limit.findViewById(com.pelmedor.commonlib.R.id.rb_num_100);
		// Waits until the 200 option is disabled, so the options reflect the user's allowed level
		// before 100 is chosen.
		Robo.waitUntil(() -> !limit.findViewById(com.pelmedor.commonlib.R.id.rb_num_200).isEnabled());
		hundred.performClick();
		// Confirming brings up the terms; idling the main looper lets them appear before the agree
		// box is checked and the final confirm is pressed.
		limit.findViewById(com.pelmedor.commonlib.R.id.btn_confirm_adjust).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) limit.findViewById(com.pelmedor.commonlib.R.id.cb_agree)).setChecked(true);
		limit.findViewById(com.pelmedor.commonlib.R.id.btn_confirm_adjustment).performClick();
		Robo.waitUntil(limit::isFinishing);
		// Max on the server record shows that the request was sent and accepted.
		assertEquals(100, serverGroup("采访组").get("Max").getAsInt());
	}

	/** The answer to a raised limit comes after the manager has left the screen: the new limit is stored all the same. */
	@Test
	public void aLimitAnsweredAfterLeavingIsStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		String groupId = createGroup("编排组");
		GroupDetailsActivity page = details(groupId);
		button(page.findViewById(android.R.id.content), page.getString(com.pelmedor.commonlib.R.string.str_group_limit)).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		ActivityController<GroupPersonNumberLimitActivity> screen = Robolectric.buildActivity(GroupPersonNumberLimitActivity.class, started.intent).setup();
		GroupPersonNumberLimitActivity limit = screen.get();
		Robo.waitUntil(() -> !limit.findViewById(com.pelmedor.commonlib.R.id.rb_num_200).isEnabled());
		limit.findViewById(com.pelmedor.commonlib.R.id.rb_num_100).performClick();
		limit.findViewById(com.pelmedor.commonlib.R.id.btn_confirm_adjust).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) limit.findViewById(com.pelmedor.commonlib.R.id.cb_agree)).setChecked(true);
		limit.findViewById(com.pelmedor.commonlib.R.id.btn_confirm_adjustment).performClick();
		// The screen is paused, stopped and destroyed right after the final confirm, before any
		// answer arrives; the wait below shows that GroupDao still gets the new limit.
		screen.pause().stop().destroy();
		Robo.waitUntil(() -> GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getMaxMembers() == 100);
	}

	/** A group the user leaves from its details screen is gone from his groups here too. */
	@Test
	public void aLeftGroupLeavesTheList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		String groupId = createGroup("校对组");
		GroupDetailsActivity page = details(groupId);
		button(page.findViewById(android.R.id.content), page.getString(com.pelmedor.commonlib.R.string.str_quit_group)).performClick();
		Robo.waitUntil(page::isFinishing);
		// After the screen finishes, GroupDao no longer returns the group for ZHANG.
		assertNull(GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId));
	}

	/** The head of the grid's cell at this position, as the grid shows it. */
	private static View head(ListAdapter cells, GridView grid, int position) {
		// Builds a fresh cell with convertView null, so it reflects the adapter's current state.
		// The click lands on a view that is not attached to the grid, so this relies on getView
		// setting the click listeners.
		return cells.getView(position, null, grid).findViewById(com.pelmedor.commonlib.R.id.header_view);
	}

	/**
	 * Depth-first search of the view tree that returns the first Button whose text equals the
	 * string exactly, or null if none does.
	 */
	static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
