/*
 * Reaches the payment component through ImplerControl lookups under the name "payment". One method
 * checks whether a payment password exists, one sets it, and one registers the login broadcast
 * handler. Each method does its own lookup per call. When that lookup returns null, the method
 * writes an error to standard error, and the two task-returning methods return null.
 */
package com.BrateBex;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.component.getImpl.ImplerControl;
import com.jh.paymentcomponentinterface.callback.IHanderLoginBroadcast;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.paymentcomponentinterface.callback.ISetPwdCallBack;
import com.jh.paymentcomponentinterface.callback.IsetHasPwCallBack;
import com.jh.paymentcomponentinterface.callback.IsetPaymentPwCallback;
import com.jh.paymentcomponentinterface.model.SetPwdDTO;

public class PaymentReflection {
	/**
	 * 检测支付密码
	 * @param url 接口地址
	 * @param context
	 * @param iHasPwdCallBack 回调
	 * @return
	 */
	public static BaseTask executeSetCallBack(String url, Context context,IHasPwdCallBack iHasPwdCallBack){
		// Stays null unless an implementation is found, so callers must be ready for a null task.
		BaseTask baseTask = null;
		IsetHasPwCallBack iSetHasPwCallBack = (IsetHasPwCallBack) ImplerControl.getInstance().getImpl("payment", "IsetHasPwCallBack", null);
		if(iSetHasPwCallBack != null){
			// Whatever the implementation returns is cast to BaseTask and handed back unchanged.
			baseTask = (BaseTask) iSetHasPwCallBack.executeSetCallBack(url,context,iHasPwdCallBack);
		}else{
			System.err.println("--PaymentReflection.java executeSetCallBack error");
		}
		return baseTask;
	}
	/**
	 * 设置支付密码
	 * @param setPwdDTO 设置支付密码的数据
	 * @param iSetPwdCallBack 回调
	 * @return
	 */
	public static BaseTask executeSetCallBack(SetPwdDTO setPwdDTO,ISetPwdCallBack iSetPwdCallBack){
		BaseTask baseTask = null;
		IsetPaymentPwCallback IsetPwdCallBack = (IsetPaymentPwCallback) ImplerControl.getInstance().getImpl("payment", "IsetPaymentPwCallback", null);
		if(IsetPwdCallBack != null){
			// Same pattern as the check overload, but the request data travels in the SetPwdDTO
			// instead of a URL and context.
			baseTask = (BaseTask) IsetPwdCallBack.executeSetCallBack(setPwdDTO,iSetPwdCallBack);
		}else{
			System.err.println("--PaymentReflection.java executeSetCallBack error 75 ");
		}
		return baseTask;
	}
	/**
	 * 注册支付接收登录广播
	 * @param context
	 */
	public static void executeRegistLoginBroadCast(Context context){
		IHanderLoginBroadcast iHanderLoginBroadcast = (IHanderLoginBroadcast) ImplerControl.getInstance().getImpl("payment", "IHanderLoginBroadcast", null);
		if(iHanderLoginBroadcast != null){
			iHanderLoginBroadcast.executeRegistLoginBroadCast(context);
		}else{
			System.err.println("--PaymentReflection.java executeRegistLoginBroadCast error 75 ");
		}
	}
	
	
}
