package com.jh.templateinterface.event;

import android.content.Context;
import android.util.Log;

/**
 * 点击事件：轮播图、栏目、菜单项被点击时发出，object为被点击的数据，clas为要打开的内容页
 */
public class ClickEvent extends Event {

	public ClickEvent(String msg, int tag) {
		super(msg, tag);
	}

	private Context context;
	private Object object;
	private Class<?> clas;

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Class<?> getClas() {
		return clas;
	}

	public void setClas(Class<?> clas) {
		this.clas = clas;
	}
}
