/*
 * Singleton stack of activities opened during payment: each push first prunes finished entries,
 * and popAllActivityExceptOne finishes everything except the newest entry.
 */
package com.jh.paymentcomponent.manager;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 记录支付流程中打开的界面，支付结束时一起关闭
 */
public class ActivityManager {

	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity old = iterator.next();
			// Drops null entries and entries that are already finishing, so the stack holds only
			// live screens.
			if (old == null || old.isFinishing()) {
				iterator.remove();
			}
		}
		activityStack.push(activity);
	}

	/**
	 * 关闭除最后打开的界面外的所有界面
	 */
	public void popAllActivityExceptOne() {
		if (activityStack.isEmpty()) {
			return;
		}
		// Example: a stack of A, B, C with C newest keeps C aside, finishes B and A, and leaves
		// only C; an empty stack returns early.
		Activity top = activityStack.pop();
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.push(top);
	}
}
