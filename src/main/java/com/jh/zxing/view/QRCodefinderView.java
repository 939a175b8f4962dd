/*
 * Overlay above the camera preview: onDraw shades everything outside CameraManager's framing
 * rectangle, outlines that rectangle, and dots the result points collected since the last draw.
 * The decode side adds points through addPossibleResultPoint from its own thread; each draw takes
 * the collected list and starts a fresh one, so a point is drawn in one frame only.
 */
package com.jh.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.jh.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景框：框外变暗，画出框和解码时找到的可能的定位点
 */
public final class QRCodefinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff00ff00;
	private static final int POINT_COLOR = 0xc0ffff00;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public QRCodefinderView(Context context) {
		super(context);
	}

	public QRCodefinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Nothing is drawn until CameraManager.init has run.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands cover the view around the frame: full-width strips above and below, and left
		// and right pieces between frame.top and frame.bottom, leaving the frame clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		List<ResultPoint> points;
		synchronized (this) {
			// Swapping lists under the lock lets the loop below read the old list without holding
			// the lock while new points arrive.
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(POINT_COLOR);
		for (ResultPoint point : points) {
			// Points are scaled from view size into the frame: with a 1080-wide view and a
			// 648-wide frame at left 216, x = 540 lands at 216 + 540*648/1080 = 540.
			canvas.drawCircle(frame.left + point.getX() * frame.width() / width,
					frame.top + point.getY() * frame.height() / height, 6, paint);
		}
	}

	/**
	 * 重画取景框
	 */
	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * 解码线程调用，下次重画时画出
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
		// postInvalidate may be called off the UI thread, which this method needs because the
		// decode thread calls it.
		postInvalidate();
	}
}
