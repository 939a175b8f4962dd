/*
 * Tests the SMS invitation of phone contacts. PhoneBook serves two fixed rows under
 * ContactsContract.AUTHORITY, LocalContactsActivity lists them, and picking one enables the
 * confirm button, whose label carries the selection count. Confirming must record an invitation on
 * CcpService and start an ACTION_SENDTO to the contact's number, with the invitation code in the
 * body. confirm finds the action bar button by id and text in the window's view tree.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.ccp.activity.LocalContactsActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.CcpService;
import standin.test.Robo;

/** Phone contacts are invited by SMS with an invitation code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgInviteTest {

	/** The phone's address book (a device part, fed under Robolectric): two contacts. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same two rows, whatever the uri, projection or selection,
			// with only the number and display name columns. The numbers keep their spaces, which
			// must be gone from the SMS address.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
			c.addRow(new Object[] { "139 1234 5678", "赵磊" });
			c.addRow(new Object[] { "136 8765 4321", "孙悦" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods change nothing and report nothing changed, because the screen is only
		 * expected to read.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void inviteAPhoneContactBySms() {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		// Registered after sign-in and before the activity is built, so the screen's first query
		// reads these rows.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Intent intent = new Intent(app, LocalContactsActivity.class);
		intent.putExtra("is_show_add_icon", true);
		LocalContactsActivity page = Robolectric.buildActivity(LocalContactsActivity.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list_view);
		// The adapter may be attached after setup, hence the null check before the count.
		Robo.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Finds which of the two rows shows the first fixture contact, so neither the provider's
		// row order nor any sorting in the adapter matters.
		int zhao = OrgChatTest.texts(list.getAdapter().getView(0, null, list)).contains("赵磊") ? 0 : 1;
		list.performItemClick(null, zhao, 0);
		// The expected label is the confirm string plus "(1)", which matches only once exactly one
		// contact is selected.
		TextView ok = confirm(page.getWindow().getDecorView(), page.getString(R.string.str_confirm) + "(1)");
		assertTrue(ok != null && ok.isEnabled());
		ok.performClick();
		Robo.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The recipient is the number with its spaces removed, followed by a semicolon, in an
		// smsto URI.
		assertEquals("smsto:13912345678;", sms.getData().toString());
		List<JsonObject> invitations = CcpService.invitations();
		// The newest invitation must name the contact's number and the signed-in account, and its
		// code must appear in the SMS body.
		JsonObject inv = invitations.get(invitations.size() - 1);
		assertEquals("13912345678", inv.get("Account").getAsString());
		assertEquals("13800138000", inv.get("Inviter").getAsString());
		assertTrue(sms.getStringExtra("sms_body").contains(inv.get("Code").getAsString()));
	}

	/** The action bar's confirm button showing this text. */
	static TextView confirm(android.view.View v, String text) {
		// Recursive depth-first match on id menu_btn_send and exact text; returns null when
		// nothing matches, and the caller's assertTrue turns that into a failure.
		if (v instanceof TextView && v.getId() == R.id.menu_btn_send && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = confirm(((android.view.ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
