/*
 * Turns a click on a JHMenuItem into an action chosen from the item's fields. The action is a
 * toast, a reflective call into a named class, an activity start, a browser intent, or a
 * ClickEvent posted on the EventControler bus. MenuBinder calls click for views tagged with a
 * JHMenuItem, and the boolean result reports whether some action was started. Reflection failures
 * are caught and printed, so they show up only as a false result, plus a toast when the class
 * itself cannot be found. The SideiItemDto overload does nothing.
 */
package com.jh.templateinterface.menu.clickbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.component.Components;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.SideiItemDto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultMenuClickHandler implements IMenuClickHandler {

	@Override
	public boolean click(Context context, JHMenuItem item) {
		boolean isClick = false;
		try {
			String menuCode1 = null;
		    if(item != null){
		    	menuCode1 = item.getId();
		    }
		    // The click is recorded with the item id before any branching, so it is counted even
		    // when the dispatch below fails.
		    DataCollectManager.collectDataByCurrentServiceType("0x0007",
		    		menuCode1);
		   // Type and business are checked first, so a profession item or a discover business only
		   // shows a toast and returns false, whatever class or URL it names.
		   if(item.getType().trim().equals("profession")){
			   String msg = "没有集成相关组件";
			   showToastString(context, msg);
		   }else if(item.getBusiness().equals("discover")){
			   String msg = "请配置子菜单";
			   showToastString(context, msg);
		   }else if(!TextUtils.isEmpty(item.getName())&& !item.getBusiness().equals("discover")&&item.getMoreentry().trim().equals("0")){
			    Class<?> c = null;
			    Method method = null;
				// Dispatch order matters: invokeClassName alone, invokeClassName with a
				// constructor, then invokeActivity, then URL, then the click event.
				if (!TextUtils.isEmpty(item.getInvokeClassName().trim()) && TextUtils.isEmpty(item.getConstructor().trim())) {
					c = Class.forName(item.getInvokeClassName().trim());
					method = c.getDeclaredMethod("viewActivity", Context.class);
					method.invoke(c.newInstance(),context);
					isClick = true;
				} else if (!TextUtils.isEmpty(item.getConstructor().trim())) {
					String methodName = item.getConstructor().trim();
					c = Class.forName(item.getInvokeClassName().trim());
					method = c.getDeclaredMethod(methodName);
					// The method named by constructor is invoked with the Class itself as
					// receiver, which reflection ignores only for a static method; its result is
					// the object whose viewActivity is then called.
					Object ojb = method.invoke(c);
					method = c.getDeclaredMethod("viewActivity", Context.class);
					method.invoke(ojb,context);
					isClick = true;
				} else if (!TextUtils.isEmpty(item.getInvokeActivity().trim())) {
					c = Class.forName(item.getInvokeActivity().trim());
					Bundle b = new Bundle();
					b.putSerializable("JHMenuItem", item);
					Intent intent = new Intent(context, c);
					intent.putExtras(b);
					context.startActivity(intent);
					isClick = true;
				} else if (!TextUtils.isEmpty(item.getURL().trim()) && item.getBusiness().trim().equalsIgnoreCase("custom") && item.getType().equals("function")) {
					String url = item.getURL().trim();
					// A URL of "#" counts as handled without opening anything; a URL containing
					// linkmall=1 goes to the event bus instead of a browser.
					if ("#".equals(url))
					{
						return true;
					}
					if (url == null || !url.contains("linkmall=1")) {
				          Uri uri = Uri.parse(url);
						  Intent it = new Intent(Intent.ACTION_VIEW, uri);
						  context.startActivity(it);
						  isClick = true;
				    }else {
				      sendClickEvent(context,item);
				      isClick = true;
				    }
				}else {
					sendClickEvent(context, item);
					isClick = true;
					
				}
			   
		   }else {
			    Class<?> c = Class.forName(item.getInvokeClassName().trim());
				Method method = c.getDeclaredMethod("viewDiscover", Context.class,String.class);
				method.invoke(c, context,item.getName());
				isClick = true;
		   }
			

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			BaseToast.getInstance(
					AppSystem.getInstance().getContext(),
					"不支持此功能，请升级！").show();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return isClick;
	}

	private void sendClickEvent(Context context, JHMenuItem item) {
		if ((item.getBusiness().trim().equals("chatMessage") || item.getBusiness().trim().equals("contact") || item
				.getBusiness().trim().equals("revelations"))
				&& !Components.hasContact()) {
			BaseToast.getInstance(AppSystem.getInstance().getContext(), "暂不支持此功能").show();
		}
		ClickEvent clickEvent = new ClickEvent("", 0);
		// The context must be an Activity for this cast, and the event is posted even after the
		// toast above.
		clickEvent.setContext((Activity) context);
		clickEvent.setObject(item);
		EventControler.getDefault().post(clickEvent);
	}

	@Override
	public boolean click(Context context, SideiItemDto item) {
		return false;
	}
	
	
	private void showToastString(Context context, String msg) {
		BaseToastV.getInstance(context).showToastShort(msg);

	}


	
	
}
