/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no
 * package registry serves. It keeps only the members the app calls: a menu view lies behind the
 * content view, and showing the menu slides the content aside by the behind width (animated or at
 * once, or by dragging the content sideways); showing the content slides it back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** menu on the left of the content */
	public static final int LEFT = 0;
	/** menu on the right of the content */
	public static final int RIGHT = 1;

	/** dragging from anywhere on the content opens the menu */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** dragging the content does nothing */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_DURATION = 250;

	private FrameLayout behind;
	private FrameLayout above;
	/**
	 * Only LEFT and RIGHT exist here; the library also has LEFT_RIGHT, with a menu on each side.
	 */
	private int mode = LEFT;
	/**
	 * The library also has TOUCHMODE_MARGIN, where only a drag starting at the content's edge
	 * opens the menu; here there is no such mode.
	 */
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindWidth;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private boolean slidingEnabled = true;
	private boolean menuShowing;

	private int touchSlop;
	private float downX;
	private float downY;
	private float startOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		layoutBehind();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		slideTo(openOffset(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	/** the menu is as wide as behindWidth and sits on the side given by the mode */
	private void layoutBehind() {
		LayoutParams params = new LayoutParams(behindWidth > 0 ? behindWidth : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, mode == RIGHT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
		behind.setLayoutParams(params);
	}

	/** content offset with the menu fully shown */
	private float openOffset() {
		return mode == RIGHT ? -behindWidth : behindWidth;
	}

	private void slideTo(float offset, boolean animate) {
		menuShowing = offset != 0;
		if (menuShowing) {
			// The menu stays still behind the sliding content; the library by default scrolls it
			// along at a fraction of the content's speed.
			behind.setVisibility(View.VISIBLE);
		}
		above.animate().cancel();
		if (animate) {
			above.animate().translationX(offset).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					afterSlide();
				}
			}).start();
		} else {
			above.setTranslationX(offset);
			afterSlide();
		}
	}

	private void afterSlide() {
		if (!menuShowing) {
			behind.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	private boolean canDrag() {
		return isEnabled() && slidingEnabled && behindWidth > 0
				&& (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canDrag()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = above.getTranslationX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				behind.setVisibility(View.VISIBLE);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canDrag()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			float offset = startOffset + ev.getX() - downX;
			float open = openOffset();
			offset = open > 0 ? Math.max(0, Math.min(open, offset)) : Math.min(0, Math.max(open, offset));
			above.setTranslationX(offset);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the library also weighs the fling's speed; here only how far the content
			// has moved decides.
			dragging = false;
			// more than half way open: open fully, else close
			if (Math.abs(above.getTranslationX()) > behindWidth / 2) {
				showMenu(true);
			} else {
				showContent(true);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// the shadow lies along the content's edge next to the menu
		float offset = above.getTranslationX();
		if (shadowDrawable != null && shadowWidth > 0 && offset != 0) {
			int edge = (int) (mode == RIGHT ? getWidth() + offset : offset);
			if (mode == RIGHT) {
				shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			} else {
				shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
			}
			shadowDrawable.draw(canvas);
		}
	}
}
