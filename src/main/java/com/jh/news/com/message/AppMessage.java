/*
 * Holds one news or app entry with a plain getter and setter for each field: its id, display type,
 * publish method, column ids and name, URLs, package name, title, summary, content and a show
 * flag. The Gold and AuthorityGroup fields keep JSON text, and the two FromJson methods parse it
 * into item lists on every call. Each returns a new empty list when the text is null or empty. The
 * static newsType_ values are the numbers the NewsType field takes, from 0 for the banner to 7 for
 * the mall banner.
 */
package com.jh.news.com.message;

import android.text.TextUtils;

import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppMessage {
	
	/**0横幅，1下1上，2下2上,，3下3上，4互联网栏目，5论坛，6换一批,7 商城横幅滚动新闻**/
	public static int newsType_left = 0;      //横幅
	public static int newsType_right = 1; //下一上
	public static int newsType_atlas = 2; //下二上
	public static int newsType_card = 3;  //下三上
	public static int newsType_linked = 4; //互联网栏目
	public static int newsType_forum = 5; //论坛
	public static int newsType_media = 6; //换一批
	public static int newsType_commercia =7; //商城横幅切换

	private String BizId;
	/**
	 * Defaults to 0, the newsType_left banner value, when never set.
	 */
	private int NewsType;
	/**
	 * Defaults to 0, institution first release, when never set.
	 */
	private int PublishMethod;// 新闻发布方式 0、机构首发；1、外部推送发;2、外部推送，无评论；
	private String content;
	
	/**
	 * JSON list text, parsed by getGoldGroupFromJson; getGold returns it unparsed.
	 */
	private String Gold;//算金币组
	private String PartId;//栏目id
	private String FirstPartId;//机构所属一级栏目id
	private String DetailUrl;//新闻信息条 Android详情地址
	/**
	 * Defaults to false when never set.
	 */
	private boolean IsShow;
	private String AndroidPackageName;
	private String DownLoadUrl;
	private String PartName;
	private String ShareUrl;
	/**
	 * JSON list text for access control, parsed by getAuthorityGroupFromJson; getAuthorityGroup
	 * returns it unparsed.
	 */
	private String AuthorityGroup;
	// 新增栏目字段appType 栏目类型，0不是机构支持版、1是机构支持版、2应用推荐
	private int appType;
	// 新增栏目字段二级栏目ID--是二级栏目才有相关值，如果不是二级栏目则都是0 
	private int childType;
	private String Title;
	private String summary;


    public String getDetailUrl() {
		return DetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.DetailUrl = detailUrl;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.ShareUrl = shareUrl;
	}
	
	public String getAndroidPackageName() {
		return AndroidPackageName;
	}
	public void setAndroidPackageName(String androidPackageName) {
		this.AndroidPackageName = androidPackageName;
	}
	
	public String getDownLoadUrl() {
		return DownLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.DownLoadUrl = downLoadUrl;
	}
	/**
	 * 
	 * 返回AppMessage文章内容
	 * @return
	 */
    public String getContent() {
		return content;
	}
	
    /**
     * 设置AppMessage文章内容
     * @param content
     */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * 新闻发布方式 0、机构首发；1、外部推送发;2、外部推送，无评论；
	 * @return
	 */
	 public int getPublishMethod() {
			return PublishMethod;
		}
		
    /**
     * 设置新闻发布方式 0、机构首发；1、外部推送发;2、外部推送，无评论；
     * @param publishMethod
     */
		public void setPublishMethod(int publishMethod) {
			PublishMethod=publishMethod;
		}

	   /**
	    * Parses on each call without caching. Because the field is a String, changes to the
	    * returned list never reach AuthorityGroup. A null or empty string yields a new empty list
	    * without calling GsonUtil.
	    */
	   public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
	    	return TextUtils.isEmpty(AuthorityGroup) ? 
	    			new ArrayList<JurisdictionLimitGroupItem>() :
	    				GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
	    }
	   
	   /**
	    * Follows the same rule as the authority parser: a null or empty Gold gives a new empty
	    * list, and any other text is parsed by GsonUtil on each call.
	    */
	   public List<GoldLimitGroupItem> getGoldGroupFromJson() {
	    	return TextUtils.isEmpty(Gold) ? 
	    			new ArrayList<GoldLimitGroupItem>() :
	    				GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
	    }
   /**
    * 权限控制组
    */
	public String getAuthorityGroup() {
		return AuthorityGroup;
	}
	/**
	 * 权限控制
	 * @param authorityGroup  权限控制的对象
	 */
	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}
	
	public String getGold() {
		return Gold;
	}
	/**
	 * 算金币组
	 * @param gold
	 */
	public void setGold(String gold) {
		Gold = gold;
	}
	
	public boolean isIsShow() {
	  return IsShow;
	}
	/**
	 *是否显示状态
	 * @param isShow
	 */
	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}

	public String getPartId() {
		return PartId;
	}
	/**
	 *栏目id
	 * @param partId
	 */
	public void setPartId(String partId) {
		PartId = partId;
	}

	public String getPartName() {
		return PartName;
	}
	/**
	 *栏目名称
	 * @param partName
	 */
	public void setPartName(String partName) { 
		PartName = partName;
	}
	
	public String getTitle() {
		return Title;
	}
	/**
	 *文章标题
	 * @param title
	 */
	public void setTitle(String title) {
		Title = title;
	}

	public int getAppType() {
		return appType;
	}
	/**
	 * 栏目类型，0不是机构支持版、1是机构支持版、2应用推荐
	 * @param appType
	 */
	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getChildType() {
		return childType;
	}
	/**
	 * 新增栏目字段二级栏目ID
	 * @param childType
	 */
	public void setChildType(int childType) {
		this.childType = childType;
	}
	
	public String getBizId() {
		return BizId;
	}
	
	/**
	 * 设置文章id或者是应用id
	 * @param bizId
	 */
	public void setBizId(String bizId) {
		BizId = bizId;
	}
	
	/**
	 * Returns the raw value; nothing here checks it against the 0 to 7 newsType_ range.
	 */
	public int getNewsType() {
		return NewsType;
	}
	
	/**
	 * 设置新闻类型
	 * @param newsType 0横幅，1下1上，2下2上，3下3上，4互联网栏目，5论坛，6换一批，7商城横幅滚动新闻
	 */
	public void setNewsType(int newsType) {
		NewsType = newsType;
	}

	
	public String getFirstPartId() {
		return FirstPartId;
	}
	public void setFirstPartId(String firstPartId) {
		FirstPartId = firstPartId;
	}
	
	/***
	 * 新闻摘要
	 * @return
	 */
	public String getSummary() {
	   		return summary;
	}
	
	public void setSummary(String summary) {
	       this.summary=summary;
	}

}
