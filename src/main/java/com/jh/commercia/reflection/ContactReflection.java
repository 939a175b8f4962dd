/*
 * Connects the commerce module to the instant messaging component in two ways. Most methods fetch
 * an interface from ImplerControl under "contact" and skip the call, or return a default, when
 * none is registered. Other methods use BrateBex to resolve classes, and their static getInstance
 * or factory methods, by fully qualified name and invoke them reflectively. callBack and
 * getContactDetailIntent wrap any exception in JHException, while the other reflective methods
 * have no handler and let failures propagate.
 */
package com.jh.commercia.reflection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.commercia.activity.CommerciaActivity;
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
import com.pelmedor.commonlib.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 即时通讯组件相关反射类
 */
public class ContactReflection {
    /**
     * Releases the contact component's handler for this context and does nothing when the
     * component is absent.
     */
    public static void executeGetInstanceAndClearAllObserver(Context context) {
        ContactInitInterface contactInitInterface =
                (ContactInitInterface) ImplerControl.getInstance().
                        getImpl("contact", "ContactInitInterface", null);
        if (contactInitInterface != null)
            contactInitInterface.destoryContactHandler(context);
    }

    public static void initMessageCenter(Context context) {
        ContactInitInterface contactInitInterface =
                (ContactInitInterface) ImplerControl.getInstance().
                        getImpl("contact", "ContactInitInterface", null);
        if (contactInitInterface != null) {
            // Registers CommerciaActivity as the activity class and the common library icon with
            // the contact component; the method name points to calling this from the application's
            // onCreate.
            contactInitInterface.initInApplicationOnCreate(context, CommerciaActivity.class, R.drawable.icon);
        }
    }

    public static void setContactNotification(String appId, boolean isOpenOther) {
        SettingInterface settingInterface =
                (SettingInterface) ImplerControl.getInstance().
                        getImpl("contact", "SettingInterface", null);
        if (settingInterface != null) {
            // One flag drives sound, vibration and on-screen display together, so this method
            // cannot enable one without the others.
            settingInterface.setIsNotifySound(appId, isOpenOther);
            settingInterface.setIsNotifyVibrate(appId, isOpenOther);
            settingInterface.setIsNotifyShow(appId, isOpenOther);
        }

    }

    public static void executeSetHomePaper(Class name) {
        SettingInterface settingInterface =
                (SettingInterface) ImplerControl.getInstance().
                        getImpl("contact", "SettingInterface", null);
        if (settingInterface != null) {
            settingInterface.setHomePaper(name);
        }
    }


    public static void setRootActivity(Activity name) {
        SettingInterface settingInterface =
                (SettingInterface) ImplerControl.getInstance().
                        getImpl("contact", "SettingInterface", null);
        if (settingInterface != null) {
            // Passes the activity's runtime class, not the instance, so this is equivalent to
            // executeSetHomePaper(name.getClass()).
            settingInterface.setHomePaper(name.getClass());
        } else{
            System.out.println("--ContactReflection.java setRootActivity error ");
        }

    }

    public static Class<?> getMarketMainActivityClass() {
        // The class is resolved by name through BrateBex rather than by a compile-time reference
        // to the market module.
        return BrateBex.newInstance().getClass("com.jh.market.activity.MarketMainActivity");
    }


    public static void callBack(ArrayList list, String touid, String sendtime) {
        try {
            // Reaches the MessageHandlerUtil singleton through its getInstance method, then asks
            // it for its ContactCallBack. If the class or either method cannot be resolved, the
            // steps are skipped quietly.
            Class<?> cls = BrateBex.newInstance().getClass("com.jh.contact.util.MessageHandlerUtil");
            if (cls != null) {
                Method methodGetInstance = BrateBex.newInstance().getMethod("com.jh.contact.util.MessageHandlerUtil", "getInstance");
                if (methodGetInstance != null) {
                    Object obj = BrateBex.newInstance().execute(cls, methodGetInstance);
                    Method methodGetClick = BrateBex.newInstance().getMethod("com.jh.contact.util.MessageHandlerUtil", "getContactCallBack");
                    if (methodGetClick != null) {
                        ContactCallBack clickCallBack = (ContactCallBack) BrateBex.newInstance().execute(obj, methodGetClick);
                        // The list is serialized to JSON by GsonUtil and passed with 0L as the
                        // first argument.
                        clickCallBack.call(0l, GsonUtil.format(list));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflective failure is printed and rethrown as JHException, so callers see one
            // unchecked error type.
            throw new JHException("MessageHandlerUtil reflect error  method callBack");
        }
    }

	public static Intent getContactDetailIntent(Context context){
		Intent intent = null ;
		try {
            // Builds the intent through ContactDetailActivity's static getStartIntent(Context),
            // looked up with that exact parameter type.
            Class<?> cls = BrateBex.newInstance().getClass("com.jh.contact.ContactDetailActivity");
            if (cls != null) {
            	Method method = BrateBex.newInstance().getMethod("com.jh.contact.ContactDetailActivity", "getStartIntent",Context.class);
				if (method != null) {
					 intent = (Intent) BrateBex.newInstance().execute(cls, method,context);
				}
				// Returns here once the class resolves, even if the method lookup failed, in which
				// case the result is null.
				return intent ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException("contactreflect method getContactDetailIntent error ");
        }
		// Reached only when the class is not found, so null is returned.
		return intent ;
	}
	
	public static void startActvity(Context context,String gropuId,String name,boolean isAlwaysPush){
		CCStartChatInterface startChatInterface = (CCStartChatInterface) ImplerControl.getInstance().
	            getImpl("contact", "CCStartChatInterface", null);
		 // The group chat is not started, and nothing is reported, when no CCStartChatInterface is
		 // registered.
		 if(null != startChatInterface ){
			 startChatInterface.startGroupChat(context, gropuId, name,isAlwaysPush);
		 }
		 
	}
	public static CCStartChatInterface getCCStartChatInterfaceInstance() {
		CCStartChatInterface chatInterface = null;
		// Obtains the StartActivityUtils singleton reflectively and casts it to
		// CCStartChatInterface; returns null when the class does not resolve.
		Class<?> cls = BrateBex.newInstance().getClass(
				"com.jh.contact.util.StartActivityUtils");
		if (cls != null) {
			Method methodGetInstance = BrateBex.newInstance()
					.getMethod("com.jh.contact.util.StartActivityUtils",
							"getInstance");
			chatInterface = (CCStartChatInterface) BrateBex
					.newInstance().execute(cls, methodGetInstance);
		}
		return chatInterface;
	}
	public static void setIContactRemindCallback(IContactRemindCallback contactRemindCallback){

		// Installs the callback on the ContactRemindHandler singleton in the market module,
		// looking up setCallback by the IContactRemindCallback parameter type.
		Class<?> cls = BrateBex.newInstance().getClass(
				"com.jh.market.callback.ContactRemindHandler");
		if (cls != null) {
			Method methodGetInstance = BrateBex.newInstance()
					.getMethod("com.jh.market.callback.ContactRemindHandler",
							"getInstance");
			Method methodGetset = BrateBex.newInstance()
					.getMethod("com.jh.market.callback.ContactRemindHandler",
							"setCallback",IContactRemindCallback.class);
			if (methodGetInstance != null) {
					Object objectContactRemind =  BrateBex
							.newInstance().execute(cls, methodGetInstance);
				// The singleton is fetched first, so setCallback is invoked on that instance
				// rather than statically.
				if(methodGetset!=null){
					BrateBex.newInstance().execute(objectContactRemind, methodGetset, contactRemindCallback);
				}
				
			}
			
		}
		
		
	}
    public static boolean hasNewMessageInNews(String appId) {
		boolean hasNewMessage = false;
		SettingInterface settingInterface = (SettingInterface) ImplerControl.getInstance().getImpl("contact", "SettingInterface",
						null);
		// Returns false when the component is absent or appId is null or empty, so callers cannot
		// tell those cases from "no new messages".
		if (settingInterface != null && !TextUtils.isEmpty(appId)) {
			hasNewMessage = settingInterface.hasNewMessage(appId);
		}
		return hasNewMessage;

	}
    
    public static boolean hasContact(){
    	// Lets callers check whether the contact component is present before using the methods
    	// above.
    	return Components.hasContact();	
    }
}
