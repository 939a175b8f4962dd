/*
 * Builds a HasPwdTask for the given account and context, attaches the caller's IHasPwdCallBack,
 * and returns the task as an Object without starting it, so the caller must run it.
 */
package com.jh.paymentcomponent;

import android.content.Context;

import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.paymentcomponentinterface.callback.IsetHasPwCallBack;

public class SetHasPwCallBackImpl implements IsetHasPwCallBack {

	@Override
	public Object executeSetCallBack(String acc,Context context, IHasPwdCallBack hasCallback) {
		HasPwdTask userInfoTask = new HasPwdTask(acc, context);
		userInfoTask.setCallBack(hasCallback);
		return userInfoTask;
	}

}
