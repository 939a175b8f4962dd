/*
 * Runs zxing decoding off the UI thread. run() builds a Looper and a Handler, and callers obtain
 * that Handler through getHandler, which blocks until the Handler exists. A frame sent as
 * R.id.decode is decoded with the reader set up once in the constructor, and the outcome is posted
 * to the main thread, so IDecodeResult methods always run there. R.id.quit stops the looper and
 * ends the thread.
 */
package com.jh.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.pelmedor.commonlib.R;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到 R.id.decode（arg1=宽，arg2=高，obj=YUV预览数据）就用 zxing 解码，
 * 结果在主线程回调 handleDecode（成功）或 failed（失败）；收到 R.id.quit 退出
 */
public final class DecodeThread extends Thread {

	private final IDecodeResult listener;
	private final MultiFormatReader multiFormatReader;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Lets getHandler wait until run() has created the handler; counted down exactly once.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(IDecodeResult listener, Vector<BarcodeFormat> decodeFormats,
			String characterSet, ResultPointCallback resultPointCallback) {
		this.listener = listener;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// With no formats given, the reader looks only for QR codes.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (resultPointCallback != null) {
			// When supplied, zxing reports candidate points through this callback while decoding,
			// on this thread rather than the main one.
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		}
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	public Handler getHandler() {
		try {
			// Waits until run() has created the handler, so calling this before start() waits
			// indefinitely; an interrupt ends the wait early and can return null.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
		}
		return handler;
	}

	@Override
	public void run() {
		// The Handler below binds to this thread's Looper, so handleMessage runs here, not on the
		// sender's thread.
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	/**
	 * 解码一帧预览数据（YUV420 的亮度部分）
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		if (data != null) {
			// The whole frame is treated as the luminance plane, with no crop and no mirroring;
			// width and height must be the size the data was captured at, as CameraManager sends
			// in arg1 and arg2.
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// 这一帧没有可识别的码
			} finally {
				// reset clears the state decodeWithState keeps between calls, so every frame
				// starts fresh, whether it decoded or threw.
				multiFormatReader.reset();
			}
		}
		if (rawResult != null) {
			final Result result = rawResult;
			// The thumbnail is built here on the decode thread, so the main thread receives a
			// finished Bitmap.
			final Bitmap barcode = toBitmap(source);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.handleDecode(result, barcode);
				}
			});
		} else {
			// A null frame or a frame with no code both report failed, so the listener gets
			// exactly one callback per decode message.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.failed();
				}
			});
		}
	}

	/**
	 * 把识别出码的那一帧转成缩小的灰度图
	 */
	private Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		// renderThumbnail gives gray pixels as packed ARGB ints for a frame smaller than the
		// source; the thumbnail width is also the row stride.
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
	}
}
