/*
 * Share data fixed at construction: the fields are set only in the constructor and there are no
 * setters. Any of them may be null if passed as null.
 */
package com.jh.util.dto;

/**
 * 网页提供的分享信息
 */
public class ShareInfoDto {

	private String shareUrl;
	private String shareSquareUrl;
	private String shareContent;
	private String shareTitle;
	private String imgUrl;
	private String message;
	private String actionName;
	private int sourceType;

	/**
	 * Arguments are positional and all but sourceType are Strings, so swapping two still compiles;
	 * the order must match the parameter list.
	 */
	public ShareInfoDto(String shareUrl, String shareSquareUrl, String shareContent,
			String shareTitle, String imgUrl, String message, String actionName, int sourceType) {
		this.shareUrl = shareUrl;
		this.shareSquareUrl = shareSquareUrl;
		this.shareContent = shareContent;
		this.shareTitle = shareTitle;
		this.imgUrl = imgUrl;
		this.message = message;
		this.actionName = actionName;
		this.sourceType = sourceType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareSquareUrl() {
		return shareSquareUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getActionName() {
		return actionName;
	}

	public int getSourceType() {
		return sourceType;
	}
}
