/*
 * Gives callers one place to register callbacks on the shared online, contact and send handlers
 * and on the shared countdown. The first getInstance call reads the application context from
 * AppSystem and gives it to OnLineHandler, so AppSystem must already hold a context at that point.
 * Each registration replaces the previous one on the underlying singleton.
 */
package com.jh.contact.messageHandler;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.util.CountDownUtil;
import com.jh.contact.messageHandler.messagecallback.IOnLineCallback;
import com.jh.publicContactinterface.callback.ContactCallBack;

public class InitHandlerInstance {
	private static InitHandlerInstance instance;
	private OnLineHandler onlineHandler;
    private ContactHandler contactHandler;
    private ContactReqHandler contactReqHandler;
    private Context context;
	private CountDownUtil countDownUtil;

	private InitHandlerInstance() {
		initHandler();
	}

	private void initHandler() {
		countDownUtil = CountDownUtil.getInstance();
		context = AppSystem.getInstance().getContext();
		onlineHandler = OnLineHandler.getInstance();
		onlineHandler.setContext(context);
		contactHandler = ContactHandler.getInstance();
		contactReqHandler = ContactReqHandler.getInstance();
	}

	public static InitHandlerInstance getInstance() {
		if (instance == null) {
			instance = new InitHandlerInstance();
		}
		return instance;
	}

	/**
	 * A null online callback keeps the one already set. The timeout callback and its time are
	 * applied together, and only when that callback is non-null.
	 */
	public void setIOnLineCallbackAndTimeOutCallBack(
			IOnLineCallback iOnLineCallback, CountDownUtil.TimeOutCallBack CallBack, int time) {
		if (iOnLineCallback != null) {
			onlineHandler.setIOnLineCallback(iOnLineCallback);
		}
		if (CallBack != null && countDownUtil != null) {
			countDownUtil.setTimeOutCallBack(CallBack);
			countDownUtil.setTimeOut(time);
		}
	}
	public void setIOnLineCallbackAndTimeOutCallBack(
			IOnLineCallback iOnLineCallback, CountDownUtil.TimeOutCallBack CallBack) {
		// Uses a timeout of 10, in whatever unit CountDownUtil.setTimeOut expects.
		setIOnLineCallbackAndTimeOutCallBack(iOnLineCallback,CallBack,10);
	}

	public void setContactCallback(
            ContactCallBack contactCallback) {
		if (contactHandler != null) {
			contactHandler.setCallBack(contactCallback);
		}
	}

    public void setContactReqCallBack(
            ContactReqHandler.ContactReqCallBack CallBack) {
        if (contactReqHandler != null) {
            contactReqHandler.setCallBack(CallBack);
        }
    }
}
