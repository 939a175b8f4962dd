/*
 * Shows a bitmap scaled to fit and centred in the view, draws a crop rectangle over it that can be
 * moved or resized by touch, and returns the pixels inside that rectangle. onDraw works out where
 * the bitmap is drawn on every frame, and when no selection exists it creates one inset by an
 * eighth on each side. onTouchEvent picks a corner or the interior on ACTION_DOWN, then applies
 * finger deltas on ACTION_MOVE. Both rectangles are in view coordinates, so getSubsetBitmap can
 * only crop after at least one draw has filled mBitmapRect.
 */
package com.jh.ccp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 截图裁剪：显示整张截图，拖动选框的角调整大小、拖动选框内部移动选框，取出选框内的图
 */
public class CropCanvas extends View {
	/**
	 * Half-size in pixels of the square hit zone around each corner, and also the smallest width
	 * and height the crop rectangle may shrink to.
	 */
	private static final int CORNER_SIZE = 40;
	private Bitmap mBitmap;
	/**
	 * Where the bitmap is drawn, in view coordinates; only onDraw writes it.
	 */
	private RectF mBitmapRect = new RectF();
	/**
	 * Selection in view coordinates; when empty, the next onDraw replaces it with the default
	 * inset.
	 */
	private RectF mCropRect = new RectF();
	private Paint mBorderPaint = new Paint();
	private Paint mShadowPaint = new Paint();
	// 0:无 1:左上 2:右上 3:左下 4:右下 5:移动
	private int mTouchMode = 0;
	/**
	 * Previous touch point, updated after every event so that ACTION_MOVE applies per-event
	 * deltas.
	 */
	private float mLastX;
	private float mLastY;

	public CropCanvas(Context context) {
		this(context, null);
	}

	public CropCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(3);
		mShadowPaint.setColor(0x88000000);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// Clearing the selection makes the next draw create a fresh default selection for the new
		// bitmap.
		mCropRect.setEmpty();
		invalidate();
	}

	/**
	 * 选框内的图
	 */
	public Bitmap getSubsetBitmap() {
		if (mBitmap == null) {
			return null;
		}
		// Before the first draw, or just after setBitmap, there is no selection, so the whole
		// bitmap is returned.
		if (mBitmapRect.isEmpty() || mCropRect.isEmpty()) {
			return mBitmap;
		}
		// Bitmap pixels per view pixel; one factor serves both axes because onDraw scales them
		// equally. A 1000 px wide bitmap drawn 500 px wide gives 2, so a crop 50 px right of the
		// drawn edge starts at bitmap x 100.
		float scale = mBitmap.getWidth() / mBitmapRect.width();
		int x = (int) Math.max(0, (mCropRect.left - mBitmapRect.left) * scale);
		int y = (int) Math.max(0, (mCropRect.top - mBitmapRect.top) * scale);
		// Clamping keeps x+w and y+h inside the bitmap when float rounding pushes the crop past an
		// edge.
		int w = (int) Math.min(mBitmap.getWidth() - x, mCropRect.width() * scale);
		int h = (int) Math.min(mBitmap.getHeight() - y, mCropRect.height() * scale);
		if (w <= 0 || h <= 0) {
			return mBitmap;
		}
		return Bitmap.createBitmap(mBitmap, x, y, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio keeps the whole bitmap visible: a 400x300 view and an 800x400 bitmap
		// give min(0.5, 0.75)=0.5, so it is drawn 400x200 with 50 px left above and below.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float w = mBitmap.getWidth() * scale;
		float h = mBitmap.getHeight() * scale;
		mBitmapRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		if (mCropRect.isEmpty()) {
			mCropRect.set(mBitmapRect);
			mCropRect.inset(w / 8, h / 8);
		}
		canvas.drawBitmap(mBitmap, null, mBitmapRect, null);
		// The four bands dim the bitmap above, below, left and right of the selection without
		// overlapping, so only the selection stays undimmed.
		canvas.drawRect(mBitmapRect.left, mBitmapRect.top, mBitmapRect.right, mCropRect.top, mShadowPaint);
		canvas.drawRect(mBitmapRect.left, mCropRect.bottom, mBitmapRect.right, mBitmapRect.bottom, mShadowPaint);
		canvas.drawRect(mBitmapRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, mBitmapRect.right, mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The mode stays fixed for the whole gesture. Corners are tested before the interior,
			// so a touch near a corner resizes instead of moving.
			mTouchMode = getTouchMode(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			// Edits go to a copy and are kept only if the result stays larger than CORNER_SIZE
			// both ways and lies fully inside the drawn bitmap. A rejected move still advances
			// mLastX and mLastY.
			RectF r = new RectF(mCropRect);
			if (mTouchMode == 1) {
				r.left += dx;
				r.top += dy;
			} else if (mTouchMode == 2) {
				r.right += dx;
				r.top += dy;
			} else if (mTouchMode == 3) {
				r.left += dx;
				r.bottom += dy;
			} else if (mTouchMode == 4) {
				r.right += dx;
				r.bottom += dy;
			} else if (mTouchMode == 5) {
				r.offset(dx, dy);
			}
			if (r.width() > CORNER_SIZE && r.height() > CORNER_SIZE && mBitmapRect.contains(r)) {
				mCropRect.set(r);
				invalidate();
			}
			break;
		default:
			mTouchMode = 0;
			break;
		}
		mLastX = x;
		mLastY = y;
		// Returning true claims the gesture, so the view keeps receiving its ACTION_MOVE events.
		return true;
	}

	/**
	 * Returns 1 to 4 for the top-left, top-right, bottom-left and bottom-right zones, tested in
	 * that order, 5 inside the rectangle and 0 elsewhere.
	 */
	private int getTouchMode(float x, float y) {
		if (near(x, y, mCropRect.left, mCropRect.top)) {
			return 1;
		} else if (near(x, y, mCropRect.right, mCropRect.top)) {
			return 2;
		} else if (near(x, y, mCropRect.left, mCropRect.bottom)) {
			return 3;
		} else if (near(x, y, mCropRect.right, mCropRect.bottom)) {
			return 4;
		} else if (mCropRect.contains(x, y)) {
			return 5;
		}
		return 0;
	}

	private boolean near(float x, float y, float px, float py) {
		return new Rect((int) px - CORNER_SIZE, (int) py - CORNER_SIZE, (int) px + CORNER_SIZE, (int) py + CORNER_SIZE)
				.contains((int) x, (int) y);
	}
}
