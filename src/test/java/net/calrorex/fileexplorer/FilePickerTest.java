/*
 * Writes files to the emulated external storage, then opens the uploadfile component's picker
 * through IStartFiles in default browse, single-choice and documents mode. The picker's list first
 * shows categories, then the files of the chosen one. Picking shows the confirm button. Confirming
 * hands the picked files to the listener registered on the component's IConfirmFilesManager and
 * finishes the picker. The test checks which files are listed, that single choice keeps only the
 * last pick and that the listener hears exactly one confirmation.
 */
package net.calrorex.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.jh.common.login.FreshStartApplication;
import com.jh.component.getImpl.ImplerControl;
import com.jh.fileexploreinterface.FileInfo;
import com.jh.fileexploreinterface.IConfirmFiles;
import com.jh.fileexploreinterface.IConfirmFilesManager;
import com.jh.fileexploreinterface.IStartFiles;
import com.jh.news.Screen;

import net.calrorex.fileexplorer.activity.FileCategoryActivity;
import net.calrorex.fileexplorer.manager.BrowseModulesManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.test.Robo;

/** The file picker ("uploadfile" component): browse a category on the SD card, pick, confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class FilePickerTest {

	@BeforeClass
	public static void server() {
		// Started once for the class.
		Robo.server();
	}

	private static void file(String path, int size) throws Exception {
		// The file holds size zero bytes, which is what FileInfo.fileSize later reports: 300 for
		// the PDF.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Creates any missing folders, such as Download/notes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void pickADocumentAndConfirmItOnce() throws Exception {
		file("Download/report.pdf", 300);
		file("Download/notes/plan.doc", 200);
		file("DCIM/photo.jpg", 100);
		List<List<FileInfo>> confirmed = new ArrayList<List<FileInfo>>();
		IConfirmFilesManager manager = (IConfirmFilesManager) ImplerControl.getInstance().getImpl("uploadfile", "IConfirmFilesManager", null);
		manager.addListener(new IConfirmFiles() {
			@Override
			public void confirm(List<FileInfo> files) {
				// A copy, so the recorded list stays as confirmed whatever the picker later does
				// with its own list.
				confirmed.add(new ArrayList<FileInfo>(files));
			}
		});
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		IStartFiles start = (IStartFiles) ImplerControl.getInstance().getImpl("uploadfile", "IStartFiles", null);
		// The documents switch is why only one category is listed below.
		start.startChooseFiles(page, BrowseModulesManager.BrowseModule_default, BrowseModulesManager.CheckModule_single,
				BrowseModulesManager.SwitchModule_doc);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(FileCategoryActivity.class.getName(), intent.getComponent().getClassName());
		FileCategoryActivity picker = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
		View confirm = picker.findViewById(R.id.file_category_confirm);
		// The file list is the first child of the fragment's root view.
		ListView list = (ListView) ((android.view.ViewGroup) picker.getSupportFragmentManager().findFragmentById(R.id.fragment_id).getView()).getChildAt(0);
		// only the documents category
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Screen.text(picker).contains("文档"));
		list.performItemClick(null, 0, 0);
		// Polled: the category's files load after the click. Two are listed, the PDF and the .doc
		// in a subfolder; the photo is not.
		Robo.waitUntil(() -> list.getAdapter().getCount() == 2);
		// Order is not assumed: pdf is the PDF's position and 1 - pdf is the other file's.
		int pdf = ((FileInfo) list.getAdapter().getItem(0)).fileName.equals("report.pdf") ? 0 : 1;
		// The other file first, then the PDF, so with single choice the PDF must be the only file
		// confirmed.
		list.performItemClick(null, 1 - pdf, 0);
		list.performItemClick(null, pdf, 0);
		// single choice: the second pick replaced the first
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(1, confirmed.size());
		assertEquals(1, confirmed.get(0).size());
		assertEquals("report.pdf", confirmed.get(0).get(0).fileName);
		// The 300 bytes written by file() come back as the size.
		assertEquals(300, confirmed.get(0).get(0).fileSize);
		// the listener heard one confirmation only
		((net.calrorex.fileexplorer.manager.ConfirmFilesManager) manager).confirmFiles(new ArrayList<FileInfo>());
		assertEquals(1, confirmed.size());
	}
}
