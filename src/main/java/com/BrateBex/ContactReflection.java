/*
 * Exposes the contact component through static helpers that use two lookup styles. Most methods
 * ask ImplerControl for an implementation under the "contact" name and call it only when one is
 * found. Otherwise they skip silently, return false, or, in setRootActivity alone, print an error.
 * The remaining methods reach classes by fully qualified name through BrateBex: they resolve the
 * class, find a getInstance or factory method, execute it, and sometimes call a second method on
 * the returned object. callBack and getContactDetailIntent turn any exception raised inside them
 * into JHException.
 */
package com.BrateBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicContactinterface.ContactInitInterface;
import com.jh.publicContactinterface.ContactUpdateUserStatusInterface;
import com.jh.publicContactinterface.ISetMyselfInfoVisibleInterface;
import com.jh.publicContactinterface.SettingInterface;
import com.jh.publicContactinterface.callback.ContactCallBack;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;
import com.norvinor.StartpagePlug_in;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ContactReflection {
	/**
	 * Calls destoryContactHandler on the same ContactInitInterface lookup that initMessageCenter
	 * uses.
	 */
	public static void executeGetInstanceAndClearAllObserver(Context context) {
		ContactInitInterface contactinit = (ContactInitInterface) ImplerControl
				.getInstance().getImpl(
						"contact", "ContactInitInterface",
						null);
		if (contactinit != null) {
			contactinit.destoryContactHandler(context);
		}

	}

	public static void executeUpdateUserStatus() {
		// Looked up under the key "updateUserStatus" rather than the interface name that the other
		// lookups in this class use.
		ContactUpdateUserStatusInterface contactupdate=(ContactUpdateUserStatusInterface)ImplerControl.getInstance().getImpl(
				"contact", "updateUserStatus",null);
		if(contactupdate!=null){
			contactupdate.updateUserStatus();
		}
	}

	/**
	 * Returns null when StartActivityUtils cannot be resolved; otherwise returns the result of its
	 * getInstance, cast to CCStartChatInterface. startActvity reaches the same interface type
	 * through ImplerControl instead.
	 */
	public static CCStartChatInterface getCCStartChatInterfaceInstance() {
		CCStartChatInterface ccStartChatInterface = null;
		Class<?> ccStartChatInterfaceClass = BrateBex.newInstance()
				.getClass("com.jh.contact.util.StartActivityUtils");
		if (ccStartChatInterfaceClass != null) {
			Method instance = BrateBex.newInstance().getMethod(
					"com.jh.contact.util.StartActivityUtils", "getInstance");
			ccStartChatInterface = (CCStartChatInterface) BrateBex
					.newInstance().execute(ccStartChatInterfaceClass, instance);
		}
		return ccStartChatInterface;
	}

	public static void initMessageCenter(Context mContext) {
		ContactInitInterface contactinit=(ContactInitInterface)ImplerControl.getInstance()
				.getImpl("contact", "ContactInitInterface", null);
		if(contactinit!=null){
			// Passes the start activity from StartpagePlug_in and the R.drawable.icon resource id
			// to initInApplicationOnCreate.
			contactinit.initInApplicationOnCreate(mContext, StartpagePlug_in
					.getInstance().getStartActivity(), R.drawable.icon);
		}
		
	}

	/** 储存联系人通知设置 **/
	public static void setContactNotification(String userId, boolean notification) {

		// Applies one flag to the sound, vibrate and show notification settings of the user, so
		// these three settings always change together through this method.
		SettingInterface settingInterface = (SettingInterface) ImplerControl
				.getInstance().getImpl(
						"contact", "SettingInterface",
						null);
		if (settingInterface != null) {
			settingInterface.setIsNotifySound(userId, notification);
			settingInterface.setIsNotifyVibrate(userId, notification);

			settingInterface.setIsNotifyShow(userId, notification);
		}
	}

	/**
	 * 设置系统首页
	 * */
	public static void executeSetHomePaper(Class name) {
		SettingInterface settingInterface = (SettingInterface) ImplerControl
				.getInstance().getImpl(
						"contact", "SettingInterface",
						null);
		if (settingInterface != null) {
			settingInterface.setHomePaper(name);
		}
	}

	/** 获取独立市场的市场引用 */
	public static Class<?> getMarketMainActivityClass() {
		// Returns whatever BrateBex resolves for MarketMainActivity without any check, so callers
		// must handle an unresolved class themselves.
		Class<?> marketMainActivityClass = BrateBex.newInstance()
				.getClass("com.jh.market.activity.MarketMainActivity");
		return marketMainActivityClass;
	}

	/** 通过反射取得联系人回调，并把消息列表传回 */
	public static void callBack(ArrayList list, String uuid,
			String toAppId) {
		// Runs a reflective chain: resolve MessageHandlerUtil, find and run getInstance to get the
		// singleton, then find getContactCallBack and run it on that singleton. If the class or
		// either method cannot be found, the chain stops without an error.
		try {
			Class<?> classMessageHandlerUtil = BrateBex
					.newInstance().getClass(
							"com.jh.contact.util.MessageHandlerUtil");
			if (classMessageHandlerUtil != null) {
				Method methodgetInstance = BrateBex
						.newInstance()
						.getMethod("com.jh.contact.util.MessageHandlerUtil",
								"getInstance");
				if (methodgetInstance != null) {
					Object messageHandlerUtil = BrateBex
							.newInstance().execute(classMessageHandlerUtil,
									methodgetInstance);

					Method getContactCallBackMethod = BrateBex
							.newInstance()
							.getMethod("com.jh.contact.util.MessageHandlerUtil",
									"getContactCallBack");
					if (getContactCallBackMethod != null) {
						ContactCallBack contactCallBack = (ContactCallBack) BrateBex
								.newInstance().execute(messageHandlerUtil,
										getContactCallBackMethod);
						

						// Sends the list as the string GsonUtil.format produces, with 0L as the
						// first argument.
						contactCallBack.call(0L,GsonUtil.format(list));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the chain is printed and rethrown as JHException with a fixed
			// message. JHException must be unchecked, because the method declares no throws.
			throw new JHException(
					"MessageHandlerUtil reflect error  method callBack");
		}
	}
	
	public static Intent getContactDetailIntent(Context mContext) {
		try {
			// Returns the Intent from ContactDetailActivity.getStartIntent(Context). It returns
			// null when the class or method cannot be resolved, and reflection failures become
			// JHException.
			Class<?> classContactDetailActivity = BrateBex
					.newInstance().getClass(
							"com.jh.contact.ContactDetailActivity");
			if (classContactDetailActivity != null) {
				Method getStartIntentMethod = BrateBex
						.newInstance().getMethod(
								"com.jh.contact.ContactDetailActivity",
								"getStartIntent",Context.class);
				if (getStartIntentMethod != null) {
					Intent intent = (Intent) BrateBex.newInstance()
							.execute(classContactDetailActivity,
									getStartIntentMethod,mContext);
					return intent;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("contactreflect method getContactDetailIntent error ");
		}
		return null;
	}
	

	public static void startActvity(Context mContext, String squareid,
			String userId, boolean state) {
	  // Starts a group chat through the CCStartChatInterface registered with ImplerControl.
	  // Nothing happens when none is registered.
	  CCStartChatInterface ccChatInterface=(CCStartChatInterface)ImplerControl.getInstance()
			  .getImpl("contact", "CCStartChatInterface", null);
	  if(ccChatInterface!=null){
		  ccChatInterface.startGroupChat(mContext, squareid, userId,state);
	  }
	}

	/** 设置联系人消息提醒回调接口 */
	public static void setIContactRemindCallback(
			IContactRemindCallback contactRemindCallback) {

		// Both methods are looked up before either one is checked. setCallback is only invoked on
		// the object that getInstance returns, so when getInstance is missing the callback stays
		// unset.
		Class<?> contactRemindHandlerClass = BrateBex.newInstance()
				.getClass("com.jh.market.callback.ContactRemindHandler");
		if (contactRemindHandlerClass != null) {
			Method getInstanceMethod = BrateBex.newInstance().getMethod(
					"com.jh.market.callback.ContactRemindHandler",
					"getInstance");
			Method setCallbackMethod = BrateBex.newInstance().getMethod(
					"com.jh.market.callback.ContactRemindHandler",
					"setCallback", IContactRemindCallback.class);
			if (getInstanceMethod != null) {

				Object ContactRemindHandlerClassObj = BrateBex
						.newInstance().execute(contactRemindHandlerClass,
								getInstanceMethod);

				if (setCallbackMethod != null) {
					BrateBex.newInstance().execute(
							ContactRemindHandlerClassObj, setCallbackMethod,
							contactRemindCallback);
				}
			}
		}

	}
	
	public static void setMyselfInfoVisible(Context context) {
	    ISetMyselfInfoVisibleInterface myselfInfoVisibleInterface =  
	            (ISetMyselfInfoVisibleInterface) ImplerControl.getInstance().getImpl("contact", "ISetMyselfInfoVisibleInterface", null);
	    if (myselfInfoVisibleInterface != null) {
	        myselfInfoVisibleInterface.setMyselfInfoVisible(context);
	    }
	}

	/**
	 * 检测是否有新消息
	 * */
	public static boolean hasNewMessageInNews(String appId) {
		SettingInterface msetInter = (SettingInterface) ImplerControl
				.getInstance().getImpl(
						"contact", "SettingInterface",
						null);
		// TextUtils.isEmpty rejects both a null and an empty appId, so those return false without
		// calling the component.
		if (msetInter != null && !TextUtils.isEmpty(appId)) {
			return msetInter.hasNewMessage(appId);
		}
		return false;
	}
	
	public static boolean hasContact(){
		return Components.hasContact();
	}

	public static void setRootActivity(Activity activity) {
		SettingInterface msetInter = (SettingInterface) ImplerControl
				.getInstance().getImpl(
						"contact", "SettingInterface",
						null);
		if (msetInter != null) {
			// Registers the activity's runtime class through setHomePaper, the same call
			// executeSetHomePaper makes with an explicit class.
			msetInter.setHomePaper(activity.getClass());
		}else{
			System.err.println("--ContactReflection.java "+"setRootActivity error ");
		}
		
	}
}
