/*
 * Chat screen root. On every touch passing through it, it closes the emoji panel and keyboard
 * through the FaceRelativeView when one is set, and otherwise hides the soft keyboard itself.
 */
package com.jh.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class MyChatLayoutView extends RelativeLayout {

	private FaceRelativeView faceRelativeView;

	public MyChatLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyChatLayoutView(Context context) {
		super(context);
	}


	/**
	 * Returning false never takes over the gesture, so children still receive every touch after
	 * the panels close.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (faceRelativeView != null) {
			faceRelativeView.hidFaceRelativeAndInputMethod();
		} else {
			if (inputMethodManagerisShow()) {
				inputMethodManagerHidd();
			}
		}
		return false;
	}
	/**
	 * 判断键盘是否显示
	 */
	private boolean inputMethodManagerisShow() {
		// isActive without arguments reports whether any view is active in the input method, and
		// it serves here as the test for a shown keyboard.
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		return isOpen;
	}

	/**
	 * 关闭键盘
	 */
	private void inputMethodManagerHidd() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	public void setFaceRelativeView(FaceRelativeView faceRelativeView) {
		this.faceRelativeView = faceRelativeView;
	}

}
