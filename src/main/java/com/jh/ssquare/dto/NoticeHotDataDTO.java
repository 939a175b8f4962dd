/*
 * Serializable model of a recommended hot item shown with a post: title, summary, link, images,
 * app details, level, source and position. Several accessor pairs are aliases over one field, and
 * two separately named id fields exist side by side.
 */
package com.jh.ssquare.dto;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NoticeHotDataDTO  implements Serializable{

	/**
	 * id (lowercase) is read by getId/setId, while Id is read by getRecommendId/setRecommendId;
	 * the two are separate fields that differ only in case.
	 */
	private String id;
	
	private int where;
	
	public int getWhere() {
		return where;
	}
	public void setWhere(int where) {
		this.where = where;
	}

	/**
	 * 推荐Id
	 */
	private String Id;
	
	/**
	 * 主题id(用于跳转详情时)
	 */
	private String noticeId;
	
	/**
	 * 主题
	 */
	private String Title;
	
	/**
	 * 摘要
	 */
	private String Label;
	
	/**
	 * Url
	 */
	private String LinkUrl;
	
	/**
	 * 应用名称
	 */
	private String appName;
	
	/**
	 * 应用的包名
	 */
	private String appPackageName;
	
	/**
	 * 应用的下载地址
	 */
	private String appDownloadUrl;
	
	/**
	 * 等级1:代表一个Item里面为一条推荐
	 * 其他等级代表一个Item里面为多条推荐
	 */
	private int Level;
	
	/**
	 * 图片url地址，且有多个图片，该字段返回相对路径，大图在前(一般只取多图中的第二个对应的小图)，小图在后
	 */
	private String PhotoUrl;
	
	/**
	 * 采用第二张缩略图，用于首页热门展示，因首页热门统一提供缩略图
	 * 采用详情页大图
	 */
	private String SmPhotoUrl;
	
	/**
	 * 内容
	 */
	private String Content;
	
	public String getLabel() {
		return Label;
	}
	
	public void setLabel(String Label) {
		this.Label = Label;
	}
	
	public String getNoticeId() {
		return noticeId;
	}	
	
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	
	/**
	 * getLinkUrl and getUrl share LinkUrl.
	 */
	public String getLinkUrl() {
		return LinkUrl;
	}
	
	public void setLinkUrl(String LinkUrl) {
		this.LinkUrl = LinkUrl;
	}
	
	/**
	 * getPhotoUrl and getImageUrl share PhotoUrl, which per the field note may list several
	 * relative paths, large image before small.
	 */
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	
	public void setPhotoUrl(String PhotoUrl) {
		this.PhotoUrl = PhotoUrl;
	}
	
	public String getSmPhotoUrl() {
		return SmPhotoUrl;
	}
	
	public void setSmPhotoUrl(String SmPhotoUrl) {
		this.SmPhotoUrl = SmPhotoUrl;
	}
	
	private int Source;
	
	/**
	 * getSource and getType share Source, so setType(2) makes getSource() return 2.
	 */
	public int getSource() {
		return Source;
	}

	public void setSource(int Source) {
		this.Source = Source;
	}
	
	public int getLevel() {
		return Level;
	}

	public void setLevel(int Level) {
		this.Level = Level;
	}

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getUrl() {
		return LinkUrl;
	}
	public void setUrl(String url) {
		LinkUrl = url;
	}
	public String getImageUrl() {
		return PhotoUrl;
	}
	public void setImageUrl(String imageUrl) {
		PhotoUrl = imageUrl;
	}
	
	
	public int getType() {
		return Source;
	}
	public void setType(int type) {
		Source = type;
	}
	/**
	 * Content, Label and Title are independent fields with no fallback between them.
	 */
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	
	public String getRecommendId(){
		return Id;
	}
	
	public void setRecommendId(String recommendId){
		Id = recommendId;
	}
	
	public String getAppDownloadUrl(){
		return appDownloadUrl;
	}
	public void setAppDownloadUrl(String appDownloadUrl){
		this.appDownloadUrl = appDownloadUrl;
	}
	/**
	 * hasTitle is false until setHasTitle(true) and is not derived from Title.
	 */
	public boolean isHasTitle() {
		return hasTitle;
	}
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
	private boolean hasTitle;
	
}
