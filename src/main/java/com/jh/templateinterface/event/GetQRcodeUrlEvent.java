/*
 * Event carrying an ImgUrl string set after construction; constructing it logs msg at error level
 * under the tag "send".
 */
package com.jh.templateinterface.event;

import android.util.Log;

public class GetQRcodeUrlEvent  extends Event {
	public GetQRcodeUrlEvent(String msg, int tag) {
		super(msg, tag);
	}

	private String ImgUrl;
	@Override
	void todoSomething() {
		Log.e("send", msg);
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
}
