/*
 * Static bridge from this module to the contact and market components. It reaches them either
 * through ImplerControl lookups by component and interface name, or through BrateBex reflection on
 * class names. When a lookup yields null, most of these calls skip their work and return null or
 * false. The reflective helpers follow one pattern: load the class by name, find its static
 * getInstance, invoke it, then call an instance method on the returned object.
 */
package com.jh.template.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicContactinterface.ContactInitInterface;
import com.jh.publicContactinterface.SettingInterface;
import com.jh.publicContactinterface.callback.ContactCallBack;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.util.GsonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ContactReflection {

	public static void executeGetInstanceAndClearAllObserver(Context context){
		ContactInitInterface impl = (ContactInitInterface) ImplerControl.getInstance().getImpl("contact", "ContactInitInterface", null);
		if(impl!=null)
			impl.destoryContactHandler(context);
	}

	/**
	 * 根据反射 获取 聊天 接口
	 */
	public static CCStartChatInterface getCCStartChatInterfaceInstance() {
		// Stays null when StartActivityUtils cannot be loaded. Otherwise the getInstance result is
		// cast to CCStartChatInterface, so that object must implement the interface.
		CCStartChatInterface ccsci = null;
		Class<?> startActivityUtilsClass = BrateBex.newInstance().getClass("com.jh.contact.util.StartActivityUtils");
		if (startActivityUtilsClass != null) {
			Method getinstance = BrateBex.newInstance().getMethod("com.jh.contact.util.StartActivityUtils", "getInstance");
			ccsci = (CCStartChatInterface) BrateBex.newInstance().execute(startActivityUtilsClass, getinstance);
		}
		return ccsci;
	}

	/**
	 * 设置消息提醒
	 * 
	 * @param receiveId
	 * @param isNotify
	 */
	public static void setContactNotification(String receiveId, boolean isNotify) {
		SettingInterface impl = (SettingInterface) ImplerControl.getInstance().getImpl("contact", "SettingInterface", null);
		if(impl!=null){
			// The single isNotify flag sets sound, vibration and on-screen display together for
			// the same receiver id.
			impl.setIsNotifySound(receiveId, isNotify);
			impl.setIsNotifyVibrate(receiveId, isNotify);
			impl.setIsNotifyShow(receiveId, isNotify);
		}
	}


	/**
	 * 市场中心Activity
	 * 
	 * @return
	 */
	public static Class<?> getMarketMainActivityClass() {
		return BrateBex.newInstance().getClass(
				"com.jh.market.activity.MarketMainActivity");
	}
	
	public static void callBack(ArrayList list,String touid,String sendtime){
		try {
			Class<?> MessageHandlerUtilClass = BrateBex.newInstance().getClass(
					"com.jh.contact.util.MessageHandlerUtil");
			if (MessageHandlerUtilClass != null) {
				Method getInstanceMethod = BrateBex.newInstance().getMethod("com.jh.contact.util.MessageHandlerUtil", "getInstance");
				if (getInstanceMethod != null) {
					Object messageHandlerUtil = BrateBex.newInstance().execute(MessageHandlerUtilClass, getInstanceMethod);
					
					Method GetCallBackMethod = BrateBex.newInstance().getMethod("com.jh.contact.util.MessageHandlerUtil", "getContactCallBack");
					if (GetCallBackMethod!=null) {
						// getContactCallBack is invoked on the singleton obtained just before it.
						// The list is then serialized to JSON and passed with 0L as the first
						// argument.
						ContactCallBack callback = (ContactCallBack) BrateBex.newInstance().execute(messageHandlerUtil, GetCallBackMethod);
						callback.call(0L, GsonUtil.format(list));
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure along the reflective chain, including a cast failure, is printed and
			// then rethrown as JHException.
			throw new JHException("MessageHandlerUtil reflect error  method callBack");
		}
	}
	
	
	/**
	 * 通讯详情
	 * @param context
	 * @return
	 */
	public static Intent getContactDetailIntent(Context context){
	   // Yields null when the class or its getStartIntent(Context) method cannot be found.
	   // Otherwise it yields the Intent that static method builds from the given context.
	   try {  Intent startIntent = null;
			Class<?> ContactDetailActivityClass = BrateBex.newInstance().getClass("com.jh.contact.ContactDetailActivity");
			if (ContactDetailActivityClass != null) {
				Method getStartIntentMethod = BrateBex.newInstance().getMethod("com.jh.contact.ContactDetailActivity", "getStartIntent",Context.class);
				if (getStartIntentMethod != null) {
					startIntent = (Intent) BrateBex.newInstance().execute(ContactDetailActivityClass, getStartIntentMethod,context);
				}
			}
			return startIntent;
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("contactreflect method getContactDetailIntent error ");
		}
	}
	
	/**
	 * 打开群聊 页面
	 * @param activity
	 * @param companyId
	 * @param userName
	 */
	public static void startActvity(Context activity,String companyId,
			String userName,boolean  showRemove){
		CCStartChatInterface impl = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact", "CCStartChatInterface", null);
		if(impl!=null)
			impl.startGroupChat(activity, companyId, userName, showRemove);
	}
	public static void setIContactRemindCallback(IContactRemindCallback iContactRemindCallback){
		Class ContactRemindHandler = BrateBex.newInstance().getClass("com.jh.market.callback.ContactRemindHandler");
		
	    if (ContactRemindHandler != null) {
	    	Method getInstanceMethod = BrateBex.newInstance().getMethod("com.jh.market.callback.ContactRemindHandler", "getInstance");
	    	// Both methods are looked up before the instance exists. setCallback is then invoked
	    	// on the object returned by getInstance, with the given callback.
	    	Method setCallbackMethod = BrateBex.newInstance().getMethod("com.jh.market.callback.ContactRemindHandler", "setCallback",IContactRemindCallback.class);
	    	if (getInstanceMethod!=null) {
	    		Object ContactRemindHandlerClassObj = BrateBex.newInstance().execute(ContactRemindHandler,getInstanceMethod );
	            if (setCallbackMethod!=null) {
	            	BrateBex.newInstance().execute(ContactRemindHandlerClassObj, setCallbackMethod,iContactRemindCallback);
			    }
			 }
		}	  
	}
	
	public static boolean hasNewMessageInNews(String userId){
		SettingInterface impl = (SettingInterface) ImplerControl.getInstance().getImpl("contact", "SettingInterface", null);
		// Returns false when the setting component is missing or userId is null or empty, so
		// hasNewMessage only ever receives a non-empty id.
		return impl!=null&&!TextUtils.isEmpty(userId)?
				impl.hasNewMessage(userId):
					false;
	}
	
    public static boolean hasContact(){
        return Components.hasContact();
    }
    
}
