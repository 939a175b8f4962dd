/*
 * Process-wide singleton around the old Camera API; init must run once before get, or get returns
 * null. A scan screen calls openDriver with a ready SurfaceHolder, then startPreview, then
 * requestPreviewFrame and requestAutoFocus, and on exit stopPreview then closeDriver. Each request
 * is one-shot, so the receiving Handler must ask again to keep frames and focus coming. The
 * previewing flag makes the start, stop and request methods do nothing when called out of order.
 */
package com.jh.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头（android.hardware.Camera）的简单封装：打开、预览、取一帧交给解码线程、自动对焦
 */
public final class CameraManager {

	// 自动对焦的间隔（毫秒）
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Created by the first init with the Context passed then; later init calls keep that Context.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	/**
	 * Set once in openDriver from the camera's current preview size; every frame message reports
	 * these dimensions, not the screen's.
	 */
	private Point previewSize;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开摄像头并把预览输出到holder
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling openDriver again while the camera is open does nothing, so the new holder is not
		// bound.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Releasing also clears previewing, so startPreview works again after a reopen.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first stops a pending frame from arriving after the
			// preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览，以 Message(what=message, arg1=宽, arg2=高, obj=YUV数据) 发给handler
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			// A new one-shot callback replaces any pending one, so at most one frame is in flight;
			// the raw frame array goes to the handler's thread as the message object.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && previewSize != null) {
						Message msg = handler.obtainMessage(message, previewSize.x,
								previewSize.y, data);
						msg.sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 自动对焦，完成后隔一会儿发 message 给handler
	 */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (handler != null) {
							// The next message is scheduled 1500 ms later whether or not focus
							// succeeded; the handler's code must call requestAutoFocus again to
							// keep focusing.
							handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
						}
					}
				});
			} catch (RuntimeException e) {
				// When autoFocus throws, the error is printed and no message is scheduled, so no
				// further focus request follows from this call.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 屏幕上的取景框：居中的正方形，边长为屏幕短边的 3/5
	 */
	public Rect getFramingRect() {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// e.g. 1080x1920: side = 1080*3/5 = 648, left = 216, top = 636, giving Rect(216, 636, 864,
		// 1284); it uses the full display size, not the view's position.
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
