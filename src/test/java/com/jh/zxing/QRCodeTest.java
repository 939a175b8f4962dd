/*
 * Robolectric tests that draw a QR code with the share dialog and feed it back through the
 * scanner's camera. encode() takes the bitmap from the dialog the "qrcode" component shows.
 * frame() turns that bitmap into a preview frame. scan() opens QRcodeActivity, creates its surface
 * by hand, lets the camera start and pushes the frame to the preview callback. A decoded link
 * opens NormalWebActivity. Other text is shown as unsupported unless an IParseResult registered
 * with IResultManagerInterface claims it.
 */
package com.jh.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.qrcodecomponentinterface.IParseResult;
import com.jh.qrcodecomponentinterface.IQREncodeDialog;
import com.jh.qrcodecomponentinterface.IResultManagerInterface;
import com.jh.zxing.activity.QRcodeActivity;
import com.jh.zxing.camera.CameraManager;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/** QR codes: the share dialog draws one (IQREncodeDialog), the scanner reads one from the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class QRCodeTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The code the share dialog shows for the text. */
	private static Bitmap encode(String text) {
		// Any started activity will do as the dialog's host.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		IQREncodeDialog impl = (IQREncodeDialog) ImplerControl.getInstance().getImpl("qrcode", "IQREncodeDialog", null);
		impl.showQREncodeDialog(host, "扫码分享", text, 200, false, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("扫码分享", ((TextView) dialog.findViewById(R.id.encoding_tv)).getText().toString());
		// The code is read back from the dialog's ImageView, so the test scans exactly what a user
		// would see.
		return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.encoding_iv)).getDrawable()).getBitmap();
	}

	/** Opens the scanner, lets its preview start, and shows the camera a frame holding the code. */
	private static QRcodeActivity scan(Bitmap code) throws Exception {
		QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric's fake surface never reports creation on its own. Calling surfaceCreated on
		// every registered callback is what makes the scanner open the camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// One second of main-looper time lets the preview start before a frame is pushed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The camera is held in a private field of the CameraManager singleton, so reflection is
		// used to reach it.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		// The frame is built at the preview size the camera reports, so the decoder reads it with
		// the right width and height.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
		return scanner;
	}

	/** A YUV420 preview frame: the code's grey levels in the middle of a white picture. */
	private static byte[] frame(Bitmap code, int width, int height) {
		// A YUV420 frame is one luma byte per pixel plus half as many chroma bytes. For 640 by 480
		// that is 307200 + 153600 = 460800 bytes.
		byte[] yuv = new byte[width * height * 3 / 2];
		// Every byte starts at 0xff, so the luma plane is white around the code.
		java.util.Arrays.fill(yuv, (byte) 0xff);
		// Centres the code. In a 640-wide frame, a 240-wide code gets left = (640 - 240) / 2 =
		// 200. The code must fit inside the frame, or left or top would be negative.
		int left = (width - code.getWidth()) / 2;
		int top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Only the luma plane, the first width * height bytes, is written. For a grey
				// pixel red equals green and blue, so Color.red gives its brightness.
				yuv[(top + y) * width + left + x] = (byte) Color.red(code.getPixel(x, y));
			}
		}
		return yuv;
	}

	@Test
	public void scanningASharedLinkOpensItInTheBrowser() throws Exception {
		LoginTest.anonymousLoginDone();
		String link = "http://news.example/article/42.html";
		QRcodeActivity scanner = scan(encode(link));
		// The scanner finishes once it has passed the link on, which is when the started intent
		// can be read.
		Robo.waitUntil(scanner::isFinishing);
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(link, ((CusTomTable) next.getSerializableExtra("custom")).getHrefUrl());
	}

	@Test
	public void plainTextGoesToAPluggedInHandlerOrIsRefused() throws Exception {
		LoginTest.anonymousLoginDone();
		QRcodeActivity scanner = scan(encode("会员卡 0042"));
		// With no handler registered, text that is not a link only produces a toast.
		Robo.waitUntil(() -> "不支持的数据格式".equals(ShadowToast.getTextOfLatestToast()));
		// The scanner stays open after the refusal, so the user can scan again.
		assertTrue(!scanner.isFinishing());

		List<String> taken = new ArrayList<String>();
		// Claims only results that start with "会员卡". ArrayList.add returns true, so the && both
		// records the result and reports it as handled.
		IParseResult cards = new IParseResult() {
			@Override
			public boolean parseResult(Activity context, String result) {
				return result.startsWith("会员卡") && taken.add(result);
			}
		};
		IResultManagerInterface results = (IResultManagerInterface) ImplerControl.getInstance().getImpl("qrcode", "IResultManagerInterface", null);
		results.addParseResult(cards);
		// The finally block removes the handler even when an assertion fails, so it does not stay
		// registered after this test.
		try {
			QRcodeActivity second = scan(encode("会员卡 0043"));
			Robo.waitUntil(second::isFinishing);
			assertEquals(Collections.singletonList("会员卡 0043"), taken);
			// A claimed result starts no screen of its own. The scanner only finishes.
			assertEquals(null, shadowOf(second).getNextStartedActivity());
		} finally {
			results.removeParseResult(cards);
		}
	}
}
