/*
 * Turns a click on a SonMenuItem into an action chosen by its event string. Web URLs open in a
 * browser or go to the event bus, ipfile: and class: events run reflective calls, and activity:
 * events start an activity. Prefix checks come first, so an http event containing activity: is
 * still treated as a URL. Any failure, or an event matching no form, ends in a toast and a false
 * result, while an empty event returns false silently.
 */
package com.jh.templateinterface.menu.clickbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AddressConfig;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.ClickEvent;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.templateinterface.model.SonMenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SonMenuClickHandler implements SonIMenuClickHandler {

	@Override
	public boolean click(Context context, SonMenuItem item) {
		boolean isClick = false;
		if(!TextUtils.isEmpty(item.getEvent())){
			try {
				if(!TextUtils.isEmpty(item.getEvent()) && (item
						.getEvent().startsWith("http://")||item.getEvent().startsWith("https://")||item
						.getEvent().startsWith("ipfile:"))){
					SonMenuItem item1 = new SonMenuItem();
					if(item
							.getEvent().startsWith("http://")||item.getEvent().startsWith("https://")){
						String url = item.getEvent();
						// URLs containing linkmall=1 or jhWebView=1 are wrapped in a SideiItemDto
						// and posted as a ClickEvent, which needs an Activity context; others open
						// with ACTION_VIEW, and both return true.
						if (url != null
								&& (url.contains("linkmall=1") || url
										.contains("jhWebView=1"))) {
							SideiItemDto dto = new SideiItemDto();
							dto.setLinkUrl(url);
							dto.setPartName(item.getName());
							ClickEvent clickEvent = new ClickEvent(
									"", 0);
							clickEvent.setObject(dto);
							clickEvent
									.setContext((Activity) context);
							EventControler
									.getDefault()
									.post(clickEvent);
						} else {
							Uri uri =
									Uri.parse(url);
							Intent it = new Intent(
									Intent.ACTION_VIEW,
									uri);
							context.startActivity(it);
						}
						return true;
					} else if(item
							.getEvent().startsWith("ipfile:")){
						// The text after the last colon is the key passed to AddressConfig; for
						// example "ipfile:home" has its colon at index 6 and gives "home".
						item1.setEvent(AddressConfig.getInstance().getAddress(item.getEvent().substring(item.getEvent().lastIndexOf(":")+1, item.getEvent().length())));
					}
					// item1 carries the resolved address plus copies of the call fields, so the
					// original item is left unchanged.
					item1.setArgs(item.isArgs());
					item1.setComponentId(item.getComponentId());
					item1.setMethod(item.getMethod());
					item1.setName(item.getName());
					item1.setObj(item.getObj());
					Class<?> clazz = Class.forName("com.BrateBex.NormalWebComponentReflection");
					try {
						Method startNormalActivity = clazz
								.getDeclaredMethod(
										"executeStartHtmlActivity", Context.class ,SonMenuItem.class);
						startNormalActivity.invoke(clazz.newInstance(), context ,item1);
						isClick = true;
						return isClick;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
					// Reached only when the reflective call fails; a missing class instead jumps
					// to the outer catch and the final toast.
					BaseToast.getInstance(
							context,
							"没有此组件").show();
					return isClick;
					
				} else if(!TextUtils.isEmpty(item.getEvent()) && item.getEvent().contains("activity:")){
					// Takes the text between the first and second colon; an event like "activity:"
					// has an empty second part and returns false.
					String activity = item.getEvent().trim().split(":", -1)[1];
					if(!TextUtils.isEmpty(activity)){
						Class<?> c = Class.forName(activity.trim());
						if(c != null){
							Intent intent = new Intent(context, c);
							context.startActivity(intent);
							isClick = true;
						}else{
							BaseToast.getInstance(
									context,
									"没有此组件").show();
						}
					}
					return isClick;
				} else if(!TextUtils.isEmpty(item.getEvent()) && item.getEvent().contains("class:")){
					String clazzStr = item.getEvent().trim().split(":")[1];
					Class<?> clazz;
					clazz = Class.forName(clazzStr);
					try {
						// With args set, the named method takes one Object and receives obj,
						// otherwise a Context; "class:a.B" with method open and args false calls
						// new B().open(context).
						Method method = clazz
								.getDeclaredMethod(item.getMethod(),
										item.isArgs() ? Object.class
												: Context.class);
						method.invoke(
								clazz.newInstance(),
								item.isArgs() ? item.getObj()
										: context);
						isClick = true;
						return isClick;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					}
					
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Reached after a missing class, a failed class: call, or an event of no known form.
			BaseToast.getInstance(
					context,
					"没有此组件").show();
		}
		return isClick;
	}

	@Override
	public boolean click(SonMenuItem item, Class... clazzs) {
		// Does nothing and always reports the click as unhandled.
		return false;
	}

}
