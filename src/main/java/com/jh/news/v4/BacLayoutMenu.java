/*
 * Holder for layout and menu settings: separate Android and iOS menu URLs, a layout URL and a
 * layout version, all strings with plain accessors.
 */
package com.jh.news.v4;

public class BacLayoutMenu {
	private String AndroidMenuUrl;
	private String IosMenuUrl;
	private String LayoutUrl;
	private String LayoutVersion;
	
	
	
	/**
	 * Kept as text, so comparing versions is a string comparison unless the caller parses them
	 * first.
	 */
	public String getLayoutVersion() {
		return LayoutVersion;
	}
	public void setLayoutVersion(String layoutVersion) {
		LayoutVersion = layoutVersion;
	}
	public String getLayoutUrl() {
		return LayoutUrl;
	}
	public void setLayoutUrl(String layoutUrl) {
		LayoutUrl = layoutUrl;
	}
	public String getAndroidMenuUrl() {
		return AndroidMenuUrl;
	}
	public void setAndroidMenuUrl(String androidMenuUrl) {
		AndroidMenuUrl = androidMenuUrl;
	}
	public String getIosMenuUrl() {
		return IosMenuUrl;
	}
	public void setIosMenuUrl(String iosMenuUrl) {
		IosMenuUrl = iosMenuUrl;
	}

	
}
