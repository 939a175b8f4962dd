/*
 * Holds the diary fields decoded from the business JSON in ChooseCCPUserController. That
 * controller passes them to transDiary in the order url, title, content, picture url.
 */
package com.jh.webviewcomponent.ccp;

public class DiaryContent {
	
	private String diaryUrl; //链接
	private String diaryPicUrl; //图片地址
	private String diaryContent; //内容
	private String diaryTitle; //标题
	
	public String getDiaryUrl() {
		return diaryUrl;
	}
	public void setDiaryUrl(String diaryUrl) {
		this.diaryUrl = diaryUrl;
	}
	public String getDiaryPicUrl() {
		return diaryPicUrl;
	}
	public void setDiaryPicUrl(String diaryPicUrl) {
		this.diaryPicUrl = diaryPicUrl;
	}
	public String getDiaryContent() {
		return diaryContent;
	}
	public void setDiaryContent(String diaryContent) {
		this.diaryContent = diaryContent;
	}
	public String getDiaryTitle() {
		return diaryTitle;
	}
	public void setDiaryTitle(String diaryTitle) {
		this.diaryTitle = diaryTitle;
	}
}
