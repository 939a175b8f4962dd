/*
 * Holds the data for one share action: the page, title, body text, icon URL, message, sending app
 * name, short link, success flag, app id, numeric key, target package name and a map of extra
 * content keyed by integer. It is a Serializable bean whose getters and setters read and write
 * these fields directly, with no checks or derived values.
 */
package com.jh.common.dto;

import java.io.Serializable;
import java.util.Map;

public class ShareDto implements Serializable{
	//分享页面
	private String shareWebPageUrl;
	//分享标题
	private String shareTitle;
	//分享正文内容
	private String shareContent;
	//分享图标
	private String shareImageUrl;
	//分享内容
	private String shareMessage;
	//分享发起人
	private String fromAppName;
	//分享地址
	private String shortUrl;
	//是否分享成功
    private boolean hasShareSuccess;
	
    /**
     * Set only through setAppId; neither constructor assigns it, so it stays null until then.
     */
    private String appId;
    //分享识别码
    private int shareKey;
    //分享目标应用包名
    private String shareToAppPackageName;
    
    //分享内容集合
    private Map<Integer, String> shareContentMap;
   
    
	public ShareDto (){}
	
	/**
	 * Fills every field except shortUrl, hasShareSuccess, appId and shareKey, which keep their
	 * Java defaults (null, false, null, 0). The shareToAppName argument is stored in
	 * shareToAppPackageName. The map is kept as the same reference, so later changes the caller
	 * makes to it show through getShareContentMap.
	 */
	public ShareDto (String shareWebPageUrl, String shareTitle, 
			String shareContent,String shareImageUrl,String shareToAppName, 
			String shareMessage, String fromAppName ,Map<Integer, String> shareContentMap){
		this.shareWebPageUrl=shareWebPageUrl;
		this.shareTitle=shareTitle;
		this.shareContent=shareContent;
		this.shareImageUrl=shareImageUrl;
		this.shareMessage=shareMessage;
		this.fromAppName=fromAppName;
		this.shareToAppPackageName=shareToAppName;
		this.shareContentMap=shareContentMap;
		
	}
	
	public String getShareWebPageUrl() {
		return shareWebPageUrl;
	}

	public void setShareWebPageUrl(String shareWebPageUrl) {
		this.shareWebPageUrl = shareWebPageUrl;
	}

	 
	
	/**
	 * 获得分享标题。
	 */
	public String getShareTitle() {
		return shareTitle;
	}

	/**
	 * 设置分享标题。
	 * @param shareTitle
	 */
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	
	
	/**
	 * 获取分享图标。
	 * @return
	 */
	public String getShareImageUrl() {
		return shareImageUrl;
	}

	/**
	 * 设置图标Url。
	 * @param iconUrl
	 */
	public void setShareImageUrl(String iconUrl) {
		this.shareImageUrl = iconUrl;
	}

	
	/**
	 * 获取分享内容。
	 * @return
	 */
	public String getShareMessage() {
		return shareMessage;
	}

	/**
	 * 设置分享内容。
	 * @param shareMessage
	 */
	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}

	/**
	 * 获取分享者。
	 * @return
	 */
	public String getFromAppName() {
		return fromAppName;
	}

	public void setFromAppName(String fromAppName) {
		this.fromAppName = fromAppName;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public boolean isHasShareSuccess() {
		return hasShareSuccess;
	}

	public void setHasShareSuccess(boolean hasShareSuccess) {
		this.hasShareSuccess = hasShareSuccess;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getShareKey() {
		return shareKey;
	}

	public void setShareKey(int shareKey) {
		this.shareKey = shareKey;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Reads shareToAppPackageName, the value passed to the constructor as shareToAppName or set
	 * through setShareToAppName.
	 */
	public String getShareToAppName() {
		return shareToAppPackageName;
	}

	public void setShareToAppName(String shareToAppName) {
		this.shareToAppPackageName = shareToAppName;
	}

	public Map<Integer, String> getShareContentMap() {
		return shareContentMap;
	}

	public void setShareContentMap(Map<Integer, String> shareContentMap) {
		this.shareContentMap = shareContentMap;
	}
	
	
}
