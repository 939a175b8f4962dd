/*
 * Data holder for a share-info response. It carries a success flag, a message, the share content,
 * topic and description, a source, a goto URL and an icon. Each getter returns its field unchanged
 * except getShareGotoUrl, which rewrites the stored URL on every read.
 */
package com.jh.publicshareinterface.model;

public class GetShareInfoDTO {
	/**
	 * Field names start with a capital letter; the accessors keep those names, as in isIsSuccess.
	 */
	private boolean IsSuccess;
	private String Message;
	private String ShareContent;
	private String ShareTopic;
	private String ShareDesc;
	private String ShareMessSrc;
	private String ShareGotoUrl;
	private String Icon;

	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getShareTopic() {
		return ShareTopic;
	}
	public void setShareTopic(String shareTopic) {
		ShareTopic = shareTopic;
	}
	public String getShareDesc() {
		return ShareDesc;
	}
	public void setShareDesc(String shareDesc) {
		ShareDesc = shareDesc;
	}
	public String getShareMessSrc() {
		return ShareMessSrc;
	}
	public void setShareMessSrc(String shareMessSrc) {
		ShareMessSrc = shareMessSrc;
	}
	public String getShareGotoUrl() {
		// A null URL skips the rewrite and null is returned as is.
		if(ShareGotoUrl != null){
			// replaceAll treats the first argument as a regex, but it has no special characters,
			// so every literal occurrence is replaced. For example "devbac/page" becomes
			// "bac/page", while the stored field keeps the original text.
			return ShareGotoUrl.replaceAll("devbac", "bac");
		}
		return ShareGotoUrl;
	}
	public void setShareGotoUrl(String shareGotoUrl) {
		ShareGotoUrl = shareGotoUrl;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}

}
