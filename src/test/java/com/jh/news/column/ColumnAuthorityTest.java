package com.jh.news.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jh.component.getImpl.ImplerControl;
import com.jh.newsinterface.interfaces.IGetAuthority;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.test.Robo;

/**
 * Job 32: the permission check that the more-menu and the main screen ask of the news component
 * (getImpl("NewsColumn", "IGetAuthority")) before opening a menu item. (The signed-in branch, with
 * the user's app groups from AppGroupUserQuerySV, is left out: see the report.)
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnAuthorityTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void groupItemsAreRefusedWhenSignedOut() {
		IGetAuthority authority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", "IGetAuthority", null);
		JHMenuItem open = new JHMenuItem();
		open.setAuthority("");
		JHMenuItem members = new JHMenuItem();
		members.setAuthority("[{\"GroupId\":\"7d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f40\",\"Name\":\"会员\"}]");
		members.setNavigateNote(" ");
		// an item for everyone opens (false: the caller goes on)
		assertFalse(authority.getAuthority(open));
		assertNull(ShadowToast.getTextOfLatestToast());
		// a group item is refused (true: handled here) with the default note when its own is blank
		assertTrue(authority.getAuthority(members));
		assertEquals("您无权限查看此栏目", ShadowToast.getTextOfLatestToast());
	}
}
