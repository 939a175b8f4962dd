/*
 * Builds share texts for a news item, one per share channel, keyed by the integer ids 2000 to 2004
 * listed in the Javadoc. Every method follows the same steps. First it builds a default Weibo/SMS
 * text from the title and content. Then it builds QQ and WeChat texts that prefer the caller's
 * shareMessage cut to 100 characters. Last, it builds a Weibo text that swaps in shareMessage, cut
 * to fit the room a 140-character limit leaves. The map methods return every text; the ByShareId
 * methods run identical steps and return only the text picked by shareId. The variants differ only
 * in where shareName is prefixed: the "2" methods leave it out everywhere, and the "3" methods
 * leave it off only the WeChat text.
 */
package com.pelmedor.gold.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 游戏内分享文案管理器
 */
public class GameShareContentManager {

	/**
	 * 获取新闻各分享方式的分享文案，以分享方式id为键
	 * 2000: 不带appid的微信/QQ文案, 2001: 带appid的微信/QQ文案, 2002: 新浪微博, 2003: 默认文案, 2004: 原始内容
	 */
	public static HashMap<Integer,String> getShareContentForNews(String shareName,String shareWebPageUrl,String shareTitle,String content, String shareMessage,String appname) {
		// A new map is made on each call, and no state is kept between calls, so the methods are
		// independent static functions.
		HashMap<Integer,String> contentMap = new HashMap<Integer, String>();
		
		// Key 2004 holds the raw content, unformatted, and is stored before any text is built.
		contentMap.put(2004, content);
		String newsItemTitle = content;
		
		String wechat = null;
		String qqshare = null;
		String sinawb = null;
		String systemSMS = null;

		// When the title equals the app name the title is dropped, so the name shows once. For
		// example, appname "News" and title "News" give shareName + " #News#" + content + url.
		// This default text is also what the later 140-character check measures.
		if(appname != null && appname.equals(shareTitle)){
			sinawb = shareName + " #" + appname + "#" + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + content + shareWebPageUrl;
		}else{
			sinawb = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
		}
		// TextUtils.isEmpty is true for both null and "". The literal "shareApp" is handled the
		// same as no message, so these cases fall back to the news content.
		if (TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")) {
			if (appname != null && appname.equals(shareTitle)) {
				qqshare = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				qqshare = shareName + " #" + appname + "#" + shareTitle + newsItemTitle + shareWebPageUrl;
			}
			// The WeChat text has no hashtag or link, only shareName followed by the content.
			wechat = shareName + newsItemTitle;
		} else {
			// Messages of up to 100 characters are used whole for both WeChat and QQ.
			if (shareMessage.length() <= 100) {
				wechat = shareName + shareMessage;
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				// Longer messages keep only their first 100 chars for WeChat and QQ; for example,
				// a 130-char message keeps chars 0 to 99 and drops the last 30.
				wechat = shareName + shareMessage.substring(0, 100);
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage.substring(0, 100) + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage.substring(0, 100) + shareWebPageUrl;
				}
			}
		}

		// 新浪微博分享语，总长度限制在140字以内
		if (!TextUtils.isEmpty(shareMessage)) {
			// A "shareApp" message puts the content back into the Weibo text and never adds
			// shareTitle, whatever the app name.
			if (shareMessage.equals("shareApp")) {
				sinawb = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else if (shareMessage.length() <= 140 - sinawb.length()) {
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				// For example, a 90-char default text leaves 50, so a 70-char message keeps its
				// first 50. If the default text is already past 140, Math.max clamps the cut to 0
				// and the message becomes "", leaving shareName, the hashtag, the title if it
				// differs, and the URL.
				shareMessage = shareMessage.substring(0, Math.max(0, 140 - sinawb.length()));
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			}
		}
		// 2000 is the QQ text, 2001 the WeChat text, 2002 the Weibo text, and 2003 the default
		// text, which never takes shareMessage.
		contentMap.put(2000, qqshare);
		contentMap.put(2001, wechat);
		contentMap.put(2002, sinawb);
		contentMap.put(2003, systemSMS);
		contentMap.put(2002, sinawb);
		
		return contentMap;
	}

	/**
	 * 同getShareContentForNews，但带appid的文案不加分享者名称
	 */
	public static HashMap<Integer,String> getShareContentForNews3(String shareName,String shareWebPageUrl,String shareTitle,String content, String shareMessage,String appname) {
		HashMap<Integer,String> contentMap = new HashMap<Integer, String>();
		
		// As in getShareContentForNews, 2004 is the raw content before any formatting.
		contentMap.put(2004, content);
		String newsItemTitle = content;
		
		String wechat = null;
		String qqshare = null;
		String sinawb = null;
		String systemSMS = null;

		if(appname != null && appname.equals(shareTitle)){
			sinawb = shareName + " #" + appname + "#" + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + content + shareWebPageUrl;
		}else{
			sinawb = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
		}
		if (TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")) {
			if (appname != null && appname.equals(shareTitle)) {
				qqshare = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				qqshare = shareName + " #" + appname + "#" + shareTitle + newsItemTitle + shareWebPageUrl;
			}
			// Unlike getShareContentForNews, the WeChat text here is the bare content or message
			// with no shareName prefix. Every other key matches that method's output for the same
			// inputs.
			wechat = newsItemTitle;
		} else {
			if (shareMessage.length() <= 100) {
				wechat = shareMessage;
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				// The 100-char cut applies to WeChat as before; with no prefix, the WeChat text is
				// at most 100 chars long.
				wechat = shareMessage.substring(0, 100);
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage.substring(0, 100) + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage.substring(0, 100) + shareWebPageUrl;
				}
			}
		}

		// 新浪微博分享语，总长度限制在140字以内
		if (!TextUtils.isEmpty(shareMessage)) {
			if (shareMessage.equals("shareApp")) {
				sinawb = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else if (shareMessage.length() <= 140 - sinawb.length()) {
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				// The cut length still comes from the default text with shareName, so the rule and
				// the numbers are the same as in getShareContentForNews.
				shareMessage = shareMessage.substring(0, Math.max(0, 140 - sinawb.length()));
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			}
		}
		contentMap.put(2000, qqshare);
		contentMap.put(2001, wechat);
		contentMap.put(2002, sinawb);
		contentMap.put(2003, systemSMS);
		contentMap.put(2002, sinawb);
		
		return contentMap;
	}
	
	/**
	 * 新闻分享文案（不带分享者名称）
	 */
	public static HashMap<Integer,String> getShareContentForNews2(String shareWebPageUrl,String shareTitle,String content, String shareMessage,String appname) {
		HashMap<Integer,String> contentMap = new HashMap<Integer, String>();
		
		contentMap.put(2004, content);
		String newsItemTitle = content;
		
		String wechat = null;
		String qqshare = null;
		// The default text always includes shareTitle, even when it equals appname. It alone sets
		// the 140-character room below, and it is what key 2002 holds when shareMessage is empty.
		String sinawb = "#" + appname + "#" + shareTitle + content + shareWebPageUrl;//defaultSinaShare
		String systemSMS = null;

		if(appname != null && appname.equals(shareTitle)){
			// No shareName appears anywhere in this variant; each hashtag text starts with "#".
			systemSMS =   "#" + appname + "#" + content + shareWebPageUrl;
		}else{
			systemSMS =   "#" + appname + "#" + shareTitle + content + shareWebPageUrl;
		}
		if (TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")) {
			if (appname != null && appname.equals(shareTitle)) {
				qqshare =   "#" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				qqshare =   "#" + appname + "#" + shareTitle + newsItemTitle + shareWebPageUrl;
			}
			// The WeChat text falls back to the raw content, the same value as key 2004.
			wechat =   content;
		} else {
			if (shareMessage.length() <= 100) {
				wechat =   shareMessage;
				if (appname != null && appname.equals(shareTitle)) {
					qqshare =   "#" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					qqshare =   "#" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				wechat =   shareMessage.substring(0, 100);
				
				if (appname != null && appname.equals(shareTitle)) {
					qqshare =   "#" + appname + "#" + shareMessage.substring(0, 100) + shareWebPageUrl;
				} else {
					qqshare =   "#" + appname + "#" + shareTitle + shareMessage.substring(0, 100) + shareWebPageUrl;
				}
			}
		}

		// 新浪微博分享语，总长度限制在140字以内
		if (!TextUtils.isEmpty(shareMessage)) {
			// As in the other methods, "shareApp" means the content is used and the title is left
			// out.
			if (shareMessage.equals("shareApp")) {
				sinawb =   "#" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				// Here the message is cut first and the text is built once. For example, a
				// 100-char default leaves 40, so a 60-char message keeps its first 40 chars, and a
				// 30-char message is kept whole.
				if (shareMessage.length() > 140 - sinawb.length()) {
					shareMessage = shareMessage.substring(0, Math.max(0, 140 - sinawb.length()));
				}

				// The title is dropped only in the final text; the room above was measured with it
				// included.
				if (appname != null && appname.equals(shareTitle)) {
					sinawb =  "#" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb =   "#" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			}
		}
		contentMap.put(2000, qqshare);
		contentMap.put(2001, wechat);
		contentMap.put(2002, sinawb);
		contentMap.put(2003, systemSMS);
		contentMap.put(2002, sinawb);
		
		return contentMap;
	}
	
	
	/**
	 * 新闻（只取出指定分享方式的分享文案，不带分享者名称）
	 */
	public static String getShareContentStrByShareIdForNews2(String shareWebPageUrl,String shareTitle,String content, String shareMessage,String appname,int shareId) {
		String newsItemTitle = content;
	
		String wechat = null;
		String qqshare = null;
		// These are the same steps as getShareContentForNews2, so for ids 2000, 2001 and 2002 the
		// result equals that map's entry for the same inputs.
		String sinawb =   "#" + appname + "#" + shareTitle + content + shareWebPageUrl;//defaultSinaShare
		String systemSMS = null;

		if(appname != null && appname.equals(shareTitle)){
			systemSMS = "#" + appname + "#" + content + shareWebPageUrl;
		}else{
			systemSMS = "#" + appname + "#" + shareTitle + content + shareWebPageUrl;
		}
		if (TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")) {
			if (appname != null && appname.equals(shareTitle)) {
				qqshare = "#" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				qqshare = "#" + appname + "#" + shareTitle + newsItemTitle + shareWebPageUrl;
			}
			wechat = content;
		} else {
			if (shareMessage.length() <= 100) {
				wechat = shareMessage;
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = "#" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					qqshare = "#" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				wechat = shareMessage.substring(0, 100);
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = "#" + appname + "#" + shareMessage.substring(0, 100) + shareWebPageUrl;
				} else {
					qqshare = "#" + appname + "#" + shareTitle + shareMessage.substring(0, 100) + shareWebPageUrl;
				}
			}
		}

		// 新浪微博分享语，总长度限制在140字以内
		if (!TextUtils.isEmpty(shareMessage)) {
			if (shareMessage.equals("shareApp")) {
				sinawb = "#" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				if (shareMessage.length() > 140 - sinawb.length() ) {
					// Math.max keeps the cut from going negative when the default text alone is
					// over 140 chars; the message then becomes "".
					shareMessage = shareMessage.substring(0, Math.max(0, 140 - sinawb.length()));
				}

				if (appname != null && appname.equals(shareTitle)) {
					sinawb = "#" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = "#" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			}
		}
		String shareStr = null;
		// Any id other than 2000, 2001 or 2002 returns the default text. That includes 2003, 2004
		// and unknown ids, so 2004 does not give the raw content here as it does in the map.
		if (shareId == 2000) {
			shareStr = qqshare;
		} else if (shareId == 2002) {
			shareStr = sinawb;
		} else if (shareId == 2001) {
			shareStr = wechat;
		} else {
			shareStr = systemSMS;
		}
		return shareStr;
	}
	/**
	 * 新闻（只取出指定分享方式的分享文案）
	 */
	public static String getShareContentStrByShareIdForNews(String shareName,String shareWebPageUrl,String shareTitle,String content, String shareMessage,String appname,int shareId) {
		// This mirrors getShareContentForNews step by step, with shareName on every text including
		// WeChat, and returns one of its values instead of the map.
		String newsItemTitle = content;
	
		String wechat = null;
		String qqshare = null;
		String sinawb = null;
		String systemSMS = null;

		if(appname != null && appname.equals(shareTitle)){
			sinawb = shareName + " #" + appname + "#" + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + content + shareWebPageUrl;
		}else{
			sinawb = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
		}
		if (TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")) {
			if (appname != null && appname.equals(shareTitle)) {
				qqshare = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				qqshare = shareName + " #" + appname + "#" + shareTitle + newsItemTitle + shareWebPageUrl;
			}
			wechat = shareName + newsItemTitle;
		} else {
			if (shareMessage.length() <= 100) {
				wechat = shareName + shareMessage;
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				wechat = shareName + shareMessage.substring(0, 100);
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage.substring(0, 100) + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage.substring(0, 100) + shareWebPageUrl;
				}
			}
		}

		// 新浪微博分享语，总长度限制在140字以内
		if (!TextUtils.isEmpty(shareMessage)) {
			if (shareMessage.equals("shareApp")) {
				sinawb = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else if (shareMessage.length() <= 140 - sinawb.length()) {
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				// The room is measured with shareName included, so a longer shareName leaves less
				// of the message.
				shareMessage = shareMessage.substring(0, Math.max(0, 140 - sinawb.length()));
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			}
		}
		String shareStr = null;
		// The id mapping matches getShareContentStrByShareIdForNews2: 2000 is QQ, 2002 is Weibo,
		// 2001 is WeChat, and anything else is the default text.
		if (shareId == 2000) {
			shareStr = qqshare;
		} else if (shareId == 2002) {
			shareStr = sinawb;
		} else if (shareId == 2001) {
			shareStr = wechat;
		} else {
			shareStr = systemSMS;
		}
		return shareStr;
	}
	/**
	 * This gives the same texts as getShareContentForNews3, where WeChat has no shareName, and
	 * returns only the one picked by shareId.
	 */
	public static String getShareContentStrByShareIdForNews3(String shareName,String shareWebPageUrl,String shareTitle,String content, String shareMessage,String appname,int shareId) {
		HashMap<Integer,String> contentMap = new HashMap<Integer, String>();
		
		contentMap.put(2004, content);
		String newsItemTitle = content;
		
		String wechat = null;
		String qqshare = null;
		String sinawb = null;
		String systemSMS = null;

		if(appname != null && appname.equals(shareTitle)){
			sinawb = shareName + " #" + appname + "#" + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + content + shareWebPageUrl;
		}else{
			sinawb = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
			systemSMS = shareName + " #" + appname + "#" + shareTitle + content + shareWebPageUrl;
		}
		if (TextUtils.isEmpty(shareMessage) || shareMessage.equals("shareApp")) {
			if (appname != null && appname.equals(shareTitle)) {
				qqshare = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else {
				qqshare = shareName + " #" + appname + "#" + shareTitle + newsItemTitle + shareWebPageUrl;
			}
			// When there is no message the WeChat text is just the content, without the shareName
			// that the other channels carry.
			wechat = newsItemTitle;
		} else {
			if (shareMessage.length() <= 100) {
				wechat = shareMessage;
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				wechat = shareMessage.substring(0, 100);
				if (appname != null && appname.equals(shareTitle)) {
					qqshare = shareName + " #" + appname + "#" + shareMessage.substring(0, 100) + shareWebPageUrl;
				} else {
					qqshare = shareName + " #" + appname + "#" + shareTitle + shareMessage.substring(0, 100) + shareWebPageUrl;
				}
			}
		}

		// 新浪微博分享语，总长度限制在140字以内
		if (!TextUtils.isEmpty(shareMessage)) {
			if (shareMessage.equals("shareApp")) {
				sinawb = shareName + " #" + appname + "#" + newsItemTitle + shareWebPageUrl;
			} else if (shareMessage.length() <= 140 - sinawb.length()) {
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			} else {
				shareMessage = shareMessage.substring(0, Math.max(0, 140 - sinawb.length()));
				if (appname != null && appname.equals(shareTitle)) {
					sinawb = shareName + " #" + appname + "#" + shareMessage + shareWebPageUrl;
				} else {
					sinawb = shareName + " #" + appname + "#" + shareTitle + shareMessage + shareWebPageUrl;
				}
			}
		}
		String shareStr = null;
		// The mapping is the same as in the other ByShareId methods; unknown ids fall through to
		// the default text.
		if (shareId == 2000) {
			shareStr = qqshare;
		} else if (shareId == 2002) {
			shareStr = sinawb;
		} else if (shareId == 2001) {
			shareStr = wechat;
		} else {
			shareStr = systemSMS;
		}
		return shareStr;
	}
}
