/*
 * Single callback that presents sharing for the given title, description, image, URLs, origin,
 * channel and codes.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

public interface IWebviewShare {
	/**
	 * show share view to user
	 */
	void doShare(String title, String description, String imageDate, String url, String iconUrl, String from, 
			String channel, int shareplatform, int happensWhere);

}
