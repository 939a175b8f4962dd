/*
 * Carries one javascript: script string that web components post through EventControler.
 */
package com.jh.webviewcomponent.event;

public class WebEvent {
	private String jsToWeb;

	public String getJsToWeb() {
		return jsToWeb;
	}

	public void setJsToWeb(String jsToWeb) {
		this.jsToWeb = jsToWeb;
	}
	
}
