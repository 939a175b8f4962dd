/*
 * Maps a page name to the URL that the implementer chooses for it.
 */
package com.jh.publicInterfaces;

public interface IPublicWebGetUrl {
	String getUrl(String pageName);
}
