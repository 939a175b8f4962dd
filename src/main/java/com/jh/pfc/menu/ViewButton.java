/*
 * Menu button that carries a url string in addition to the MenuButton fields.
 */
package com.jh.pfc.menu;

/**
 * 打开网页的菜单按钮
 */
public class ViewButton extends MenuButton {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
