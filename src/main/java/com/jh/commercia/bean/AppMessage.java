/*
 * Holds a message's part, title, content, package name, download URL, display flag and type codes,
 * each behind a plain accessor. The authority group and gold values are kept as JSON text. Two
 * methods parse that text into typed item lists on each call, and nothing is cached. Empty or null
 * text produces an empty list rather than a parse attempt.
 */
package com.jh.commercia.bean;

import android.text.TextUtils;

import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppMessage {

	private String PartId ;
	private String	PartName ;

	private String Title ;
	private String content ;
	
	private String AndroidPackageName  ;
	
	private String DownLoadUrl  ;
	
	
	
	
	public String getAndroidPackageName() {
		return AndroidPackageName;
	}


	public void setAndroidPackageName(String androidPackageName) {
		AndroidPackageName = androidPackageName;
	}


	public String getDownLoadUrl() {
		return DownLoadUrl;
	}


	public void setDownLoadUrl(String downLoadUrl) {
		DownLoadUrl = downLoadUrl;
	}

	
	

	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	/**
	 * JSON array text; getAuthorityGroupFromJson parses it again on every call.
	 */
	private String AuthorityGroup; 
	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson(){
		List<JurisdictionLimitGroupItem> li=null;
		// TextUtils.isEmpty treats both null and "" as empty, so the caller gets a new empty list
		// instead of null. Any other text is passed straight to GsonUtil.parseList, and its result
		// is returned unchanged.
		if(TextUtils.isEmpty(AuthorityGroup)){
			li=new ArrayList<JurisdictionLimitGroupItem>();
		}else{
			li=GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
		}
		return li;
	}
	
	/**
	 * Same pattern as getAuthorityGroupFromJson, but reads the Gold text and produces
	 * GoldLimitGroupItem entries.
	 */
	public List<GoldLimitGroupItem> getGoldGroupFromJson(){
		List<GoldLimitGroupItem> li=null;
		if(TextUtils.isEmpty(Gold)){
			li=new ArrayList<GoldLimitGroupItem>();
		}else{
			li=GsonUtil.parseList(Gold,GoldLimitGroupItem.class);
		}
		return li;
	}
	
	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		this.AuthorityGroup = authorityGroup;
	}

	/**
	 * JSON array text read by getGoldGroupFromJson.
	 */
	private String Gold;
	public String getGold() {
		return Gold;
	}


	public void setGold(String gold) {
		Gold = gold;
	}


	/**
	 * 是否显示当前弹出
	 */
	private  boolean 	IsShow ;

	private int appType ;
private int childType ;
	/**
	 * 业务ID,新闻、微社区、每日一题
	 */
	private String BizId ;

	/**
	 * 新闻，微社区类型 0:新闻、 1:微社区
	 */
	private int NewsType ;
	

	/**
	 * 	APP中一级回复栏目ID,获取对应栏目下的应用图标
	 */
	private String FirstPartId ;

	public boolean isIsShow() {
		return IsShow;
	}


	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}
	
	

	public String getPartId() {
		return PartId;
	}


	public void setPartId(String partId) {
		PartId = partId;
	}


	public String getPartName() {
		return PartName;
	}


	public void setPartName(String partName) {
		PartName = partName;
	}


	public String getTitle() {
		return Title;
	}


	public void setTitle(String title) {
		Title = title;
	}


	


	public int getAppType() {
		return appType;
	}

//	 0 ：一级应用 不关联app
//	 1：一级应用  关联app
	public void setAppType(int appType) {
		this.appType = appType;
	}

//	 0, 微社区
//	 1, 一起答
//	 2, 一起问
//	 3, 一起记
//	 4, 一起写
	public int getChildType() {
		return childType;
	}


	public void setChildType(int childType) {
		this.childType = childType;
	}


	public String getBizId() {
		return BizId;
	}


	public void setBizId(String bizId) {
		BizId = bizId;
	}


	public int getNewsType() {
		return NewsType;
	}


	public void setNewsType(int newsType) {
		NewsType = newsType;
	}


	public String getFirstPartId() {
		return FirstPartId;
	}


	public void setFirstPartId(String firstPartId) {
		FirstPartId = firstPartId;
	}
	private String summary;

	public String getSummary() {
		return summary;
	}


	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	

}
