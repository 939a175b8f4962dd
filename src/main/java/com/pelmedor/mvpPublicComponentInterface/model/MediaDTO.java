/*
 * Carries one media item as a Serializable bean: identifiers, titles and URLs, a status, praise
 * and collect flags, counters for praise, reports, comments, collects, downloads, shares and
 * plays, display strings filled in separately, and an operate type. Every accessor only reads or
 * writes its field, with no checks, so counts may be negative and strings null.
 */
package com.pelmedor.mvpPublicComponentInterface.model;

import com.pelmedor.mvpPublicComponentInterface.constants.MediaOperateType;

import java.io.Serializable;

public class MediaDTO implements Serializable
{

	/**
	 * Fixed at 1 so that serialized copies stay readable after compatible field changes; changing
	 * it makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String Id;//媒资id
	private String Name;// 标题
	private int MediaType;// 媒资类型
	private String MediaUrl;// 媒资地址
	private String MediaFileName;// 文件名称
	private String CreatorNickName;// 发布者昵称
	private String CategoryId;// 分类id
	private String CategoryName;// 分类名称
	private String Html;// 媒资html地址

	private int Status;// 作品状态

	/**
	 * Both flags start false on a new object, so an item reads as neither praised nor collected
	 * until a setter is called.
	 */
	private boolean HasPraised;// 是否已经赞
	private boolean HasCollected;// 是否已经收藏
	/**
	 * All counters start at 0 and are plain ints, so adding one to Integer.MAX_VALUE wraps to a
	 * negative number.
	 */
	private int PraiseCount; // 赞数
	private int ReportCount;// 踩数
	private int CommentCount;// 评论数

	private int CollectCount;// 收藏数
	private int DownloadCount;// 下载数
	private int ShareCount;// 分享数
	private int PlayCount;// 播放次数（听过次数）
	private int PlayingCount;// 正在播放（在听人数）

	private String CoverUrl;// 封面图

	//组装用的字段
	private String likeStr;//喜欢
	/**
	 * None of these strings is derived from the counters; changing CollectCount leaves collectStr
	 * untouched, so whoever sets a count must also rebuild its string.
	 */
	private String collectStr;//收藏
	private String dowloadStr;//下载
	private String listenStr;//收听
	private String publishTimeStr;//发布时间

	//操作类型根据状态，下载情况
	private MediaOperateType operateType = MediaOperateType.canOperate;

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		// Assigning without this works only because the field Id and the parameter id differ in
		// case; renaming the field to id would turn this into a self-assignment, and the other
		// capitalised fields follow the same pattern.
		Id = id;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}


	public int getMediaType()
	{
		return MediaType;
	}

	public void setMediaType(int mediaType)
	{
		MediaType = mediaType;
	}

	public String getMediaUrl()
	{
		return MediaUrl;
	}

	public void setMediaUrl(String mediaUrl)
	{
		MediaUrl = mediaUrl;
	}

	public String getMediaFileName()
	{
		return MediaFileName;
	}

	public void setMediaFileName(String mediaFileName)
	{
		MediaFileName = mediaFileName;
	}

	public String getCreatorNickName()
	{
		return CreatorNickName;
	}

	public void setCreatorNickName(String creatorNickName)
	{
		CreatorNickName = creatorNickName;
	}

	public String getCategoryId()
	{
		return CategoryId;
	}

	public void setCategoryId(String categoryId)
	{
		CategoryId = categoryId;
	}

	public String getCategoryName()
	{
		return CategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	public String getHtml()
	{
		return Html;
	}

	public void setHtml(String html)
	{
		Html = html;
	}

	public int getStatus()
	{
		return Status;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public boolean isHasPraised()
	{
		return HasPraised;
	}

	public void setHasPraised(boolean hasPraised)
	{
		HasPraised = hasPraised;
	}

	public boolean isHasCollected()
	{
		return HasCollected;
	}

	public void setHasCollected(boolean hasCollected)
	{
		HasCollected = hasCollected;
	}

	public int getPraiseCount()
	{
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount)
	{
		PraiseCount = praiseCount;
	}

	public int getReportCount()
	{
		return ReportCount;
	}

	public void setReportCount(int reportCount)
	{
		ReportCount = reportCount;
	}

	public int getCommentCount()
	{
		return CommentCount;
	}

	public void setCommentCount(int commentCount)
	{
		CommentCount = commentCount;
	}

	public int getCollectCount()
	{
		return CollectCount;
	}

	public void setCollectCount(int collectCount)
	{
		CollectCount = collectCount;
	}

	public int getDownloadCount()
	{
		return DownloadCount;
	}

	public void setDownloadCount(int downloadCount)
	{
		DownloadCount = downloadCount;
	}

	public int getShareCount()
	{
		return ShareCount;
	}

	public void setShareCount(int shareCount)
	{
		ShareCount = shareCount;
	}

	public int getPlayCount()
	{
		return PlayCount;
	}

	public void setPlayCount(int playCount)
	{
		PlayCount = playCount;
	}

	public int getPlayingCount()
	{
		return PlayingCount;
	}

	public void setPlayingCount(int playingCount)
	{
		PlayingCount = playingCount;
	}

	public String getCoverUrl()
	{
		return CoverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		CoverUrl = coverUrl;
	}

	public String getLikeStr() {
		return likeStr;
	}

	public void setLikeStr(String likeStr) {
		this.likeStr = likeStr;
	}

	public String getCollectStr() {
		return collectStr;
	}

	public void setCollectStr(String collectStr) {
		this.collectStr = collectStr;
	}

	public String getDowloadStr() {
		return dowloadStr;
	}

	public void setDowloadStr(String dowloadStr) {
		this.dowloadStr = dowloadStr;
	}

	public String getListenStr() {
		return listenStr;
	}

	public void setListenStr(String listenStr) {
		this.listenStr = listenStr;
	}

	public String getPublishTimeStr() {
		return publishTimeStr;
	}

	public void setPublishTimeStr(String publishTimeStr) {
		this.publishTimeStr = publishTimeStr;
	}

	/**
	 * Returns canOperate unless setOperateType was called, since the field starts with that value;
	 * passing null to the setter makes this return null.
	 */
	public MediaOperateType getOperateType() {
		return operateType;
	}

	public void setOperateType(MediaOperateType operateType) {
		this.operateType = operateType;
	}
}
