/*
 * Carries the settings for one web page: its url, a list of JavaScript interface descriptors, a
 * share rule, a back-handling class name, a title, and flags for a back reminder, a hidden title
 * and the share button. The accessors only copy values in and out, and the booleans start false.
 * getShareRurl/setShareRurl and getShareRule/setShareRule both read and write the single shareRule
 * field, so a write through either pair is seen by the other.
 */
package com.jh.publicwebviewcomponentinterface.dto;

import java.util.List;

public class PageDto {
	private String url;
	private List<JavascriptInterfaceDto> jsInterfaces;
	private String shareRule;
	private String backdealClass;
	private boolean backRemind;
	private boolean hideTitle;
	private String  title;
	private boolean  showShareBt;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<JavascriptInterfaceDto> getJsInterfaces() {
		return jsInterfaces;
	}
	public void setJsInterfaces(List<JavascriptInterfaceDto> jsInterfaces) {
		this.jsInterfaces = jsInterfaces;
	}
	public String getShareRurl() {
		return shareRule;
	}
	public void setShareRurl(String shareRurl) {
		this.shareRule = shareRurl;
	}
	public String getBackdealClass() {
		return backdealClass;
	}
	public void setBackdealClass(String backdealClass) {
		this.backdealClass = backdealClass;
	}
	
	public boolean isBackRemind() {
		return backRemind;
	}
	public void setBackRemind(boolean backRemind) {
		this.backRemind = backRemind;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShareRule() {
		return shareRule;
	}
	public void setShareRule(String shareRule) {
		this.shareRule = shareRule;
	}
	public boolean isHideTitle() {
		return hideTitle;
	}
	public void setHideTitle(boolean hideTitle) {
		this.hideTitle = hideTitle;
	}
	public boolean isShowShareBt() {
		return showShareBt;
	}
	public void setShowShareBt(boolean showShareBt) {
		this.showShareBt = showShareBt;
	}
	
	
	
	
	
}
