/*
 * Builds the share texts for news items and for BTP content, keyed by the integer share ids 2000
 * to 2004. The news methods build a "#method#【title】" format from the method name, title, summary
 * and URL, and use either the summary or a caller message depending on shareMsg. The BTP methods
 * join content and URL instead. The map-returning methods give every variant at once, while
 * getShareContentStrByShareIdForNews and getShortShareContentForBTP return the single string for
 * one id under the same rules.
 */
package com.jh.common.share.Control;

import android.text.TextUtils;

import com.jh.publicshareinterface.interfaces.IShareAppContentController;

import java.util.HashMap;

/**
 * 分享内容
 */
public class ShareAppContentController implements IShareAppContentController{

	public ShareAppContentController() {
	}

	/**
	 * 为新闻生成分享内容
	 */
	public HashMap<Integer, String> getShareContentForNews(String url,
			String standTitle, String jianjieContent, String shareMsg,
			String methodName) {
		String WXQQ_noAppId;
		String WXQQ_hasAppId;
		String SinaWB;
		String DefaultShareContent;
		// Key 2004 always holds the bare summary; keys 2000 to 2003 are filled below from the
		// strings built in this method.
		HashMap<Integer, String> shareMap = new HashMap<Integer, String>();
		shareMap.put(2004,
				jianjieContent);
		// With methodName "News", standTitle "T" and url "U" this gives "#News#【T】U"; it is
		// replaced further down only when shareMsg equals "shareApp".
		SinaWB = "#" + methodName + "#【"
				+ standTitle + "】" + url;
		DefaultShareContent = "#" + methodName + "#【"
				+ standTitle + "】" + jianjieContent
				+ url;
		// A non-empty shareMsg other than the marker "shareApp" replaces the summary in the 2000
		// and 2001 texts; a null or empty shareMsg, or the marker itself, falls back to
		// jianjieContent.
		if (!TextUtils.isEmpty(shareMsg)) {
			if (!shareMsg.equals("shareApp")) {
				// shareMsg is capped at 100 characters: a 150-character message keeps characters 0
				// to 99, and the URL is still appended in full after the cut.
				if (shareMsg.length() <= 100) {
					WXQQ_hasAppId = shareMsg;
					WXQQ_noAppId = "#" + methodName + "#【"
							+ standTitle + "】"
							+ shareMsg
							+ url;

				} else {
					WXQQ_hasAppId = shareMsg.substring(0, 100);
					WXQQ_noAppId = "#" + methodName + "#【"
							+ standTitle + "】"
							+ shareMsg.substring(0, 100)
							+ url;
				}
			} else {

				WXQQ_noAppId ="#" + methodName + "#【"
						+ standTitle + "】" +jianjieContent + url;
				WXQQ_hasAppId = jianjieContent;
			}
		} else {
			WXQQ_noAppId = "#" + methodName + "#【"
					+ standTitle + "】" +jianjieContent + url;
			WXQQ_hasAppId = jianjieContent;
		}
		if (!TextUtils.isEmpty(shareMsg)) {
			if (shareMsg.equals("shareApp")) {

				// The "shareApp" marker drops the 【title】 part, so methodName "News", summary "S"
				// and url "U" give "#News#SU".
				SinaWB = "#" + methodName + "#" + jianjieContent
						+ url;
			}
		}
		shareMap.put(2000,
				WXQQ_noAppId);

		shareMap.put(2001,
				WXQQ_hasAppId);
		shareMap.put(2002,
				SinaWB);

		shareMap.put(2003,
				DefaultShareContent);
		shareMap.put(2002,
				SinaWB);

		return shareMap;

	}

	/**
	 * 为新闻生成分享内容
	 */
	public String getShareContentStrByShareIdForNews(String url,
			String standTitle, String jianjieContent, String shareMsg,
			String methodName, int shareId) {
		String WXQQ_noAppId;
		String WXQQ_hasAppId;
		String SinaWB;
		String DefaultShareContent;
		// Builds the same strings as getShareContentForNews under identical rules, then returns
		// only one of them.
		SinaWB = "#" + methodName + "#【"
				+ standTitle + "】" + url;
		DefaultShareContent = "#" + methodName + "#【"
				+ standTitle + "】" + jianjieContent
				+ url;
		if (!TextUtils.isEmpty(shareMsg)) {
			if (!shareMsg.equals("shareApp")) {
				if (shareMsg.length() <= 100) {
					WXQQ_hasAppId = shareMsg;
					WXQQ_noAppId = "#" + methodName + "#【"
							+ standTitle + "】"
							+ shareMsg
							+ url;

				} else {
					WXQQ_hasAppId = shareMsg.substring(0, 100);
					WXQQ_noAppId = "#" + methodName + "#【"
							+ standTitle + "】"
							+ shareMsg.substring(0, 100)
							+ url;
				}
			} else {

				WXQQ_noAppId ="#" + methodName + "#【"
						+ standTitle + "】" +jianjieContent + url;
				WXQQ_hasAppId = jianjieContent;
			}
		} else {
			WXQQ_noAppId = "#" + methodName + "#【"
					+ standTitle + "】" +jianjieContent + url;
			WXQQ_hasAppId = jianjieContent;
		}
		if (!TextUtils.isEmpty(shareMsg)) {
			if (shareMsg.equals("shareApp")) {

				SinaWB = "#" + methodName + "#" + jianjieContent
						+ url;
			}
		}
		
		// Ids 2000, 2001 and 2002 select the matching text. Any other id, including 2003 and 2004,
		// returns DefaultShareContent. So 2004 yields the full tagged text here, not the bare
		// summary that the map method stores.
		if(shareId == 2000){
			DefaultShareContent = WXQQ_noAppId;
		}else if(shareId == 2002){
			DefaultShareContent = SinaWB;
		}else if(shareId == 2001){
			DefaultShareContent = WXQQ_hasAppId;
		}
		
		return DefaultShareContent;

	}

	/**
	 * 获取短的分享消息内容
	 */
	public String getShortShareContentForBTP(String shareName, String shareWebPageUrl,
			String shareTitle, String shareContent, String shareMessage, String shareAppName,
			int shareId) {

		// Every id starts with content followed by URL. Only 2001 is changed below, matching what
		// getShareContentForBTP stores under the same key.
		String shareMsgStr = shareContent + shareWebPageUrl;

		if (shareId == 2003) {
		} else if (shareId == 2000) {
		} else if (shareId == 2002) {
		} else if (shareId == 2001) {
			// When the title equals the content, 2001 gets only the URL; for example, title "A",
			// content "A" and url "U" give "U". Otherwise it gets the content without the URL, and
			// a null title always takes this content branch.
			if (shareTitle != null && shareTitle.equals(shareContent)) {
				shareMsgStr = shareWebPageUrl;
			} else {
				shareMsgStr = shareContent;
			}
		}
		return shareMsgStr;
	}

	/*
	 * BTP分享内容
	 */
	public HashMap<Integer, String> getShareContentForBTP(String shareName,
			String shareWebPageUrl, String shareTitle, String shareContent, String shareMessage,
			String shareAppName) {
		HashMap<Integer, String> shareMap = new HashMap<Integer, String>();
		shareMap.put(2004,
				shareContent);
		// Keys 2000, 2002 and 2003 share this one content-plus-URL string, while 2004 keeps the
		// bare content.
		String sWBAndDefaultShareMsg = shareContent + shareWebPageUrl;
		shareMap.put(2003,
				sWBAndDefaultShareMsg);
		shareMap.put(2000,
				sWBAndDefaultShareMsg);
		String shareMsgStr="";
		if (shareTitle != null && shareTitle.equals(shareContent)) {
			shareMsgStr = shareWebPageUrl;
		} else {
			shareMsgStr = shareContent;
		}
		shareMap.put(2001, shareMsgStr);

		shareMap.put(2002,
				sWBAndDefaultShareMsg);
		return shareMap;
	}

}
