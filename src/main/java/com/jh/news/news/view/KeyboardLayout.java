/*
 * Tracks the tallest bottom edge seen across layout passes and compares each new one against it.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的根布局：布局高度变小为键盘弹出，恢复为键盘收起。
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	private boolean mHasInit = false;
	private boolean mHasKeybord = false;
	private int mHeight;
	private onKybdsChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * 软键盘是否弹出
	 */
	public boolean ismHasKeybord() {
		return mHasKeybord;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			// The first layout sets the reference height, which is taken as the height without a
			// keyboard.
			mHeight = b;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
			}
		} else {
			// The reference only grows, so a later, taller layout becomes the new baseline.
			mHeight = mHeight < b ? b : mHeight;
		}
		// Example: a first b of 1800 and a later b of 1000 send SHOW. SHOW is sent again on every
		// layout pass while b stays below the reference.
		if (mHasInit && mHeight > b) {
			mHasKeybord = true;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
			}
		}
		// HIDE only follows a SHOW and fires once, when b returns to the reference, here 1800.
		if (mHasInit && mHasKeybord && mHeight == b) {
			mHasKeybord = false;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}

}
