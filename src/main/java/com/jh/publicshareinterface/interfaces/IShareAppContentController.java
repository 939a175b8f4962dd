/*
 * Builds share text for news and for BTP content. Each pair of methods either returns a map of
 * Integer-keyed strings, one entry per share target, or returns one string chosen by a shareId.
 * The constant below is spelled the same as the interface's simple name.
 */
package com.jh.publicshareinterface.interfaces;

import java.util.HashMap;

public interface IShareAppContentController {
	/**
	 * 此extend为IShareAppContentController
	 */
	public final static String IShareAppContentController = "IShareAppContentController";

	/**
	 * Returns the full Integer-keyed map of share strings for a news item.
	 */
	public HashMap<Integer, String> getShareContentForNews(String shareTopic, String shareContent, String url, String imageurl, String appId);
	public HashMap<Integer, String> getShareContentForBTP(String shareTopic, String shareContent, String url, String imageurl, String imagename, String appId);
	/**
	 * Single-target form of getShareContentForNews: the shareId argument picks which content
	 * string comes back.
	 */
	public String getShareContentStrByShareIdForNews(String shareTopic, String shareContent, String url, String imageurl, String appId, int shareId);
	public String getShortShareContentForBTP(String shareTopic, String shareContent, String url, String imageurl, String imagename, String appId ,int shareId);
	
}
