package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.jh.ccp.activity.GroupDetailsActivity;
import com.jh.ccp.bean.GroupInfoDTO;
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

import java.util.Date;
import java.util.List;

import standin.server.CcpService;
import standin.test.Robo;

/** C11: a group is created with a colleague, renamed, and left from its details screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgGroupTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	private static JsonObject serverGroup(String name) {
		List<JsonObject> groups = CcpService.groups();
		for (JsonObject g : groups) {
			if (name.equals(g.get("Name").getAsString())) {
				return g;
			}
		}
		return null;
	}

	@Test
	public void createRenameAndLeaveAGroup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		// create: the group waiting for the server's id is stored when the answer comes
		GroupInfoDTO group = new GroupInfoDTO();
		group.setOwnerid(OrgLoginTest.ZHANG);
		group.setGroupName("选题组");
		group.setManagerid(OrgLoginTest.ZHANG);
		group.setMembers("[\"" + OrgLoginTest.ZHANG + "\",\"" + OrgLoginTest.WANG + "\"]");
		group.setCount(2);
		group.setCreateTime(new Date());
		CCPMessageHandler.getInstance().setGroup(group);
		CCPSocketApi.getInstance(app).createGroup("选题组", "", "[\"" + OrgLoginTest.WANG + "\"]");
		Robo.waitUntil(() -> serverGroup("选题组") != null);
		String groupId = serverGroup("选题组").get("GroupId").getAsString();
		Robo.waitUntil(() -> GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId) != null);
		assertEquals("选题组", GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getGroupName());
		JsonObject created = ChatTest.receiveAs(OrgLoginTest.WANG, "CREATE_GROUP_NOTIFY");
		assertEquals(groupId, created.get("groupid").getAsString());
		assertTrue(created.get("grpusers").getAsString().contains(OrgLoginTest.ZHANG));

		// rename
		String[] renamed = new String[1];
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
		assertEquals("周末选题组", ChatTest.receiveAs(OrgLoginTest.WANG, "MODIFY_GROUP_NOTIFY").get("groupname").getAsString());

		// leave from the group's details screen: the colleague becomes the manager
		Intent details = new Intent(app, GroupDetailsActivity.class);
		details.putExtra("group_details", groupId);
		GroupDetailsActivity page = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
		button(page.findViewById(android.R.id.content), page.getString(com.pelmedor.commonlib.R.string.str_quit_group)).performClick();
		Robo.waitUntil(page::isFinishing);
		JsonObject left = serverGroup("周末选题组");
		assertEquals("[\"" + OrgLoginTest.WANG + "\"]", left.get("Members").toString());
		assertEquals(OrgLoginTest.WANG, left.get("ManagerId").getAsString());
		JsonObject quit = ChatTest.receiveAs(OrgLoginTest.WANG, "USER_QUIT_GROUP_NOTIFY");
		assertEquals(OrgLoginTest.ZHANG, quit.get("quituser").getAsString());
		assertEquals(OrgLoginTest.WANG, quit.get("newmgr").getAsString());
	}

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
