/*
 * Opens the full-screen picture viewer the way an article page does, with the tapped image and the
 * list of all image URLs, then checks the counter, the pager position and the loaded bitmap before
 * saving the picture. Gallery is a minimal media-store provider registered under the MediaStore
 * authority that records each insert, so a test can check the saved file was added by its path;
 * ShareAppTest uses it too. shown unwraps a PhotoView's drawable into its bitmap, or null while
 * none is shown.
 */
package com.jh.common.image.imageswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.State;
import standin.test.Robo;

/** A news picture opened full screen (ImageShowActivity, as the article page opens it), then saved to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ImageShowTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The phone's gallery (media store) as apps targeting Android 11+ see it: a picture is added by
	 * the path of its file. Robolectric's own media store refuses "_data" as Android 10 did.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Every insert's values in call order; the tests read index 0 as the first saved picture.
		 */
		public final List<ContentValues> added = new ArrayList<ContentValues>();

		/**
		 * Registers a new instance for MediaStore.AUTHORITY, so the app's gallery inserts reach
		 * it; it must be called before the save is triggered.
		 */
		public static Gallery install() {
			Gallery gallery = new Gallery();
			ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
			return gallery;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			added.add(values);
			// Appends the running count to the given URI, so the second insert gets "/2" and every
			// insert gets a distinct URI.
			return Uri.withAppendedPath(uri, String.valueOf(added.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The other operations are no-ops: query and getType return null, delete and update
			// report 0 rows.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static Bitmap shown(PhotoView view) {
		Drawable d = view.getDrawable();
		// Gives null while no bitmap is shown, which keeps the wait below polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void viewThePictureTappedAndSaveIt() throws Exception {
		LoginTest.anonymousLoginDone();
		// Three server file URLs; the middle one is the tapped image.
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(State.fileUrl("photo1.png"), State.fileUrl("photo2.png"),
				State.fileUrl("photo3.png")));
		Activity article = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = new Intent();
		intent.putExtra("image", paths.get(1));
		intent.putStringArrayListExtra("paths", paths);
		intent.setClass(article, ImageShowActivity.class);
		// Started through a plain activity and captured, so the viewer is built from exactly the
		// intent a caller sends.
		article.startActivity(intent);
		Intent started = shadowOf(article).getNextStartedActivity();
		ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, started).setup().get();
		// the second of three pictures
		assertEquals("2", ((TextView) show.findViewById(R.id.iv_news_showphoto_title_tv1)).getText().toString());
		assertEquals("3", ((TextView) show.findViewById(R.id.iv_news_showphoto_title_tv3)).getText().toString());
		HackyViewPager pager = (HackyViewPager) show.findViewById(R.id.vp);
		assertEquals(1, pager.getCurrentItem());
		// getView(1) is the page of the tapped image.
		PhotoView photo = (PhotoView) ((ViewPagerAdapter) pager.getAdapter()).getView(1);
		// The picture loads in the background, so this polls until the bitmap is the 64-pixel-wide
		// fetched image.
		Robo.waitUntil(() -> shown(photo) != null && shown(photo).getWidth() == 64);
		// A sample pixel checks that the page holds the tapped picture and not one of its
		// neighbours.
		assertEquals(Color.parseColor("#D4AC0D"), shown(photo).getPixel(10, 10));

		Gallery gallery = Gallery.install();
		File album = new File(Environment.getExternalStorageDirectory(), "PhotoWallFalls");
		File[] before = album.listFiles();
		// listFiles returns null when the folder does not exist yet, which counts as 0 files.
		int had = before == null ? 0 : before.length;
		show.findViewById(R.id.include_nav_save_button_save).performClick();
		Robo.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = album.listFiles();
		assertEquals(had + 1, saved.length);
		// Takes the file with the latest modification time as the one just saved; on a tie the
		// later entry wins.
		File newest = saved[0];
		for (File f : saved) {
			if (f.lastModified() >= newest.lastModified()) {
				newest = f;
			}
		}
		assertTrue(newest.getName().endsWith(".jpg"));
		// The saved bytes must equal the server's stored bytes of photo2.png exactly.
		assertArrayEquals(State.get().files.get("photo2.png"), Files.readAllBytes(newest.toPath()));
		// and shown in the gallery
		assertEquals(1, gallery.added.size());
		assertEquals(newest.getAbsolutePath(), gallery.added.get(0).getAsString(MediaStore.Images.Media.DATA));
	}
}
