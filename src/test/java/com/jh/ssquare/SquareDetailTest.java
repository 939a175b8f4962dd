/*
 * Covers the post detail screen as the feed starts it. A read-only visit gives one result code,
 * and deleting one's own post gives another. `open` captures the intent that
 * `startActivityForResult` fires and builds the activity from it. Each case waits for the screen's
 * asynchronous load before it checks what the screen shows.
 */
package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.ssquare.activity.NoticeDetailsActivity;
import com.pelmedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SquareService;
import standin.test.Robo;

/** A post's detail screen (NoticeDetailsActivity), opened for result 1001 as the feed opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareDetailTest extends FreshSquareTest {

	/**
	 * `Robo.started` runs the caller lambda and returns the intent it started; the activity is
	 * then built from that intent with the post id, -1 and request code 1001.
	 */
	static NoticeDetailsActivity open(String noticeId) {
		return Robolectric.buildActivity(NoticeDetailsActivity.class,
				Robo.started(caller -> NoticeDetailsActivity.startActivityForResult(caller, noticeId, -1, 1001))).setup().get();
	}

	@Test
	public void readAPost() {
		NoticeDetailsActivity screen = open(SquareFeedTest.HIKE);
		// The detail fills in only after its server request answers, so the case polls the
		// laid-out text instead of reading it once.
		Robo.waitUntil(() -> SquarePublishTest.shown(screen).contains("周末去爬山了"));
		String text = SquarePublishTest.shown(screen);
		assertTrue(text, text.contains("李华"));
		assertTrue(text, text.contains("风景不错"));
		// not one's own post: no delete
		assertTrue(screen.findViewById(R.id.btn_notice_details_delete).getVisibility() != View.VISIBLE);
		// Finishing after only reading reports 1002. The delete case below reports 1001, so the
		// two outcomes come back with different codes.
		screen.finish();
		assertEquals(1002, shadowOf(screen).getResultCode());
	}

	@Test
	public void deleteOwnPostFromItsDetail() {
		LoginTest.signIn("13800138000", "123456");
		NoticeDetailsActivity screen = open(SquareFeedTest.METRO);
		// The delete button becomes visible only once the loaded post turns out to belong to the
		// signed-in account, so the case waits for it.
		Robo.waitUntil(() -> screen.findViewById(R.id.btn_notice_details_delete).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.btn_notice_details_delete).performClick();
		// The delete tap does not delete at once; it opens a confirmation dialog, and the case
		// clicks "确定" inside that dialog's decor view.
		Dialog confirm = ShadowDialog.getLatestDialog();
		SquareFeedTest.click(confirm.getWindow().getDecorView(), "确定");
		// The screen finishes itself only after the server has answered the delete, so by then the
		// post is gone from the store.
		Robo.waitUntil(screen::isFinishing);
		assertEquals(1001, shadowOf(screen).getResultCode());
		assertNull(SquareService.post(SquareFeedTest.METRO));
	}
}
