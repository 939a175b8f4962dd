/*
 * Uploads a generated file through UploadUserHeader and checks it against the server's State, then
 * downloads it back from the address the upload reported. Robolectric does not run started
 * services by itself. So runUploadService takes the upload service's start intent from the shadow
 * application and runs it by hand, after doTask has queued the upload. The listeners write into
 * one-element arrays that Robo.waitUntil polls until a callback has fired.
 */
package com.jh.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.FreshStartApplication;
import com.jh.news.usercenter.task.UploadUserHeader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import standin.server.State;
import standin.test.Robo;

/**
 * Upload a file (UpLoadService, in chunks, to the file server) and download it back
 * (DownloadService) from the address the upload gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class UploadDownloadTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** A file of n bytes with a pattern that shows misplaced chunks. */
	private static File file(String name, int n) throws IOException {
		byte[] data = new byte[n];
		// i*31 alone repeats every 256 bytes, since 31*256 is 0 mod 256. The i/1000 term shifts
		// each block of 1000 bytes: byte 1000 is (byte)31001 = 25 instead of 24. So a chunk
		// written at a wrong offset no longer matches.
		for (int i = 0; i < n; i++) {
			data[i] = (byte) (i * 31 + i / 1000);
		}
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** The service the upload queue asked Android to start, run as Android runs it. */
	private static void runUploadService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// Started services are consumed in order up to the upload service; any others queued
		// before it are dropped. A null ends the loop, and the next assertion then fails.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UploadAndroidService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertTrue("UploadAndroidService started", started != null);
		// Builds the service with the exact intent the app started and delivers one start command
		// (flags 0, start id 1).
		Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void uploadInChunksThenDownloadBack() throws Exception {
		File header = file("header.jpg", 300 * 1024);
		// One-element arrays let the anonymous listeners, which can only capture effectively final
		// locals, pass results back to the test.
		final String[] result = new String[2];
		final float[] progress = new float[2];
		new UploadUserHeader(header.getAbsolutePath(), header.getName(), "guid-header-1", new UploadListener() {
			@Override
			public void setUpAllSize(float allSize) {
				progress[0] = allSize;
			}

			@Override
			public void setUploadedSize(float uploadedSize) {
				progress[1] = uploadedSize;
			}

			@Override
			public void success(String filePath, String uploadSrc) {
				result[0] = filePath;
				result[1] = uploadSrc;
			}

			@Override
			public void failed(String filePath, Exception e) {
				result[0] = filePath;
				result[1] = "failed: " + e;
			}
		}).doTask();
		runUploadService();
		// Success and failure both set result[1], so this returns on either outcome; a failure
		// then fails the contains check with the exception text shown.
		Robo.waitUntil(() -> result[1] != null);
		// The listener's filePath is expected to be the guid given to UploadUserHeader, not the
		// local path.
		assertEquals("guid-header-1", result[0]);
		assertTrue(result[1], result[1].contains("/FileManage/GetFile?fileURL="));
		// Both the announced total and the last reported progress must equal the full 307200
		// bytes.
		assertEquals(header.length(), (long) progress[0]);
		assertEquals(header.length(), (long) progress[1]);
		byte[] sent = Files.readAllBytes(header.toPath());
		// Adding 8 skips the "fileURL=" prefix; the remainder, URL-decoded, is the key the server
		// stored the bytes under.
		String name = java.net.URLDecoder.decode(result[1].substring(result[1].indexOf("fileURL=") + 8), "UTF-8");
		assertArrayEquals(sent, State.get().files.get(name));

		// the address the upload gave downloads the same bytes
		File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.jpg");
		final String[] done = new String[1];
		DownloadService.getInstance().executeDownloadTask(result[1], copy.getAbsolutePath(), new DownloadListener() {
			@Override
			public void setDownloadedSize(float downloadedSize) {
			}

			@Override
			public void setDownAllSize(float downLoadAllSize) {
			}

			@Override
			public void success(String srcUrl, String saveLocation) {
				done[0] = saveLocation;
			}

			@Override
			public void failed(String srcUrl, Exception e) {
				done[0] = "failed: " + e;
			}
		});
		Robo.waitUntil(() -> done[0] != null);
		// The callback's saveLocation must be the path asked for, and the bytes there must equal
		// those uploaded.
		assertEquals(copy.getAbsolutePath(), done[0]);
		assertArrayEquals(sent, Files.readAllBytes(copy.toPath()));
	}
}
