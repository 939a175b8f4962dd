package com.jh.ccp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.activity.ScreencapActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.utils.StoreUtils;
import com.jh.common.upload.UploadAndroidService;
import com.jh.contact.ChatTest;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.State;
import standin.test.Robo;

/** A chat with a picture: the picture chosen in the album is uploaded, then sent as its address; a shake takes a screenshot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgMediaTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	private static ChatEntity picture() {
		List<ChatEntity> list = ChatContentDao.getInstance(RuntimeEnvironment.getApplication())
				.findChatContents(OrgLoginTest.ZHANG, OrgLoginTest.WANG, 0);
		for (ChatEntity e : list) {
			if (e.getFiletype() == 2) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void sendAPictureFromTheAlbum() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		ChatActivity chat = OrgChatTest.openChat(OrgLoginTest.WANG, "王芳");
		File photo = new File(app.getFilesDir(), "photo.png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5, 6, 7, 8 };
		Files.write(photo.toPath(), bytes);
		// the album (SelectPicActivity) answers with the chosen paths
		Intent chosen = new Intent();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo.getAbsolutePath());
		chosen.putStringArrayListExtra("path", paths);
		shadowOf(chat).callOnActivityResult(6, Activity.RESULT_OK, chosen);
		// the upload runs in the app's upload service, which the chat started
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UploadAndroidService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
		Robo.waitUntil(() -> picture() != null && picture().getIsfail() == 2);
		String url = JsonParser.parseString(picture().getContent()).getAsJsonObject().get("url").getAsString();
		// the address is the file server's download address of the uploaded picture
		String stored = null;
		for (String name : State.get().files.keySet()) {
			if (java.net.URLDecoder.decode(url, "UTF-8").endsWith(name) && name.endsWith("photo.png")) {
				stored = name;
			}
		}
		assertNotNull(url, stored);
		assertArrayEquals(bytes, State.get().files.get(stored));
		JsonObject push = ChatTest.receiveAs(OrgLoginTest.WANG, "PUSH_MSG");
		JsonObject body = JsonParser.parseString(push.get("msg").getAsString()).getAsJsonObject();
		assertEquals(2, body.get("filetype").getAsInt());
		assertEquals(url, JsonParser.parseString(body.get("content").getAsString()).getAsJsonObject().get("url").getAsString());
	}

	/**
	 * A voice message recorded for a colleague is uploaded and sent; when the message center
	 * confirms it the sent sound plays. Played back, the complete sound follows it.
	 */
	@Test
	public void aVoiceMessagePlaysTheSentAndTheCompleteSound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		OrgLoginTest.signInOrg("13800138000", "123456");
		ChatActivity chat = OrgChatTest.openChat(OrgLoginTest.WANG, "王芳");
		File voice = new File(app.getFilesDir(), "voice.amr");
		Files.write(voice.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		// the record button hands the recording over when the user lets go
		chat.onFinishedRecord(voice.getAbsolutePath(), 3);
		Robo.waitUntil(() -> {
			List<ChatEntity> list = ChatContentDao.getInstance(app).findChatContents(OrgLoginTest.ZHANG, OrgLoginTest.WANG, 0);
			return list.size() == 1 && list.get(0).getIsfail() == 2;
		});
		Robo.waitUntil(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
		// the user taps it: it plays, and when it ends the complete sound plays through
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat_message);
		View row = messages.getAdapter().getView(0, null, messages);
		((View) row.findViewById(R.id.tv_text).getParent()).performClick();
		int played = players.size();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(played + 1, players.size());
		// played to its end, then released
		assertEquals(200, players.get(played).getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.END, players.get(played).getState());
	}

	/** A voice message whose file cannot be played: tapping it plays nothing, and its row does not stay playing. */
	@Test
	public void aVoiceMessageThatCannotBePlayedDoesNotStayPlaying() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		OrgLoginTest.signInOrg("13800138000", "123456");
		ChatActivity chat = OrgChatTest.openChat(OrgLoginTest.WANG, "王芳");
		File voice = new File(app.getFilesDir(), "broken.amr");
		Files.write(voice.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		chat.onFinishedRecord(voice.getAbsolutePath(), 3);
		Robo.waitUntil(() -> {
			List<ChatEntity> list = ChatContentDao.getInstance(app).findChatContents(OrgLoginTest.ZHANG, OrgLoginTest.WANG, 0);
			return list.size() == 1 && list.get(0).getIsfail() == 2;
		});
		// the file is damaged: the player cannot load it
		ShadowMediaPlayer.addException(DataSource.toDataSource(voice.getAbsolutePath()), new IOException("damaged"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat_message);
		((View) messages.getAdapter().getView(0, null, messages).findViewById(R.id.tv_text).getParent()).performClick();
		ShadowLooper.idleMainLooper();
		View row = messages.getAdapter().getView(0, null, messages);
		assertFalse(((ImageView) row.findViewById(R.id.iv_voice)).getDrawable() instanceof AnimationDrawable);
	}

	/** With the user's "shake for a screenshot" on, shaking the phone on a chat screen captures it to crop and keep. */
	@Test
	public void shakingAChatTakesAScreenshot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChatActivity chat = shakeAChat();
		Intent capture = shadowOf(chat).getNextStartedActivity();
		assertEquals(ScreencapActivity.class.getName(), capture.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast(chat.getString(R.string.str_drag_dot_screenshots)));
		ScreencapActivity screen = Robolectric.buildActivity(ScreencapActivity.class, capture).setup().get();
		screen.findViewById(R.id.bt_screen_all).performClick();
		assertTrue(screen.isFinishing());
		// kept on the card, offered to the chat as the latest screenshot
		assertTrue(new File(CCPAppinit.getInstance(app).getCCPShotUrl()).length() > 0);
	}

	/** On a high-resolution screen, the screenshot of a shake goes to the crop screen in an intent of a size Binder takes. */
	@Test
	@Config(qualifiers = "w411dp-h960dp-xxxhdpi")
	public void aShakeOnAHighResolutionScreenHandsTheScreenshotInASmallIntent() throws Exception {
		Parcel capture = Parcel.obtain();
		shadowOf(shakeAChat()).getNextStartedActivity().writeToParcel(capture, 0);
		assertTrue(capture.dataSize() <= IBinder.getSuggestedMaxIpcSizeBytes());
	}

	/** Turns the user's "shake for a screenshot" on, opens a chat and shakes the phone on it. */
	private static ChatActivity shakeAChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OrgLoginTest.signInOrg("13800138000", "123456");
		// the setting (no screen of the tree sets it)
		StoreUtils.getInstance().setCropMode(app, OrgLoginTest.ZHANG, true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ChatActivity chat = OrgChatTest.openChat(OrgLoginTest.WANG, "王芳");
		// a shake: two readings of the accelerometer 100 ms apart, far from each other
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 60, 60, 60 }).build());
		return chat;
	}
}
