package com.jh.templateinterface.event;

import android.util.Log;

/**
 * 轮播图数据请求事件，object为请求参数
 */
public class CarouselFigureReqEvent extends Event {

	public CarouselFigureReqEvent(String msg, int tag) {
		super(msg, tag);
	}

	private Object object;

	@Override
	void todoSomething() {
		Log.e("send", msg);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
