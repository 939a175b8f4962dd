/*
 * Holds one comment, like or coupon notice as plain serializable fields, together with the
 * identity, package names and download address of the app it came from. The type codes 1, 2 and 3
 * are static constants, and each instance records its own kind in an int written through
 * setMessageTypeEnum. No method checks or links the fields; each accessor only reads or writes its
 * own field.
 */
package com.jh.ssquare.message;

import java.io.Serializable;
import java.util.Date;

public class CommentMessage implements Serializable {
	/**
	 *  
	 * 评论
	 * 
	 */
	public static  final int Comment = 1;
	
	/**
	 * 获取评论
	 * @return
	 */
	public static int getComment()
	{
		// Static, so callers can compare a message's type code against 1 without holding an
		// instance.
		return Comment;
	}
	
	/**
	 * 点赞
	 */
	public static  final int Support = 2;
	
	/**
	 * 获取赞
	 * @return
	 */
	public static int getSupport()
	{
		return Support;
	}
	
	/**
	 * 优惠券
	 */
	public static  final int Coupon = 3;
	
	/**
	 * Java serialization accepts a stream whose id matches this one even after fields are added or
	 * removed, leaving absent fields at their defaults, so changing the id makes older serialized
	 * messages unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * AppId  
	 * 应用注册Id
	 */
	private String AppId;
	/**
	 * CometAudio
	 * 点赞 仅用于音频 评论仅用于文字
	 */
	private String  CometAudio;
	/**
	 * CometContent
	 * 评论内容
	 */
	private String CometContent;
	/**
	 * CometUserId
	 * 点赞/评论用户Id
	 */
	private String CometUserId;
	
	/**
	 * IUSInfoId
	 * 当前用户故事id
	 */
	private String IUSInfoId;
	/**
	 * 
	 * id
	 * 表Id
	 */
	private String Id;
	/**
	 * 
	 * 用户头像
	 * UserIcon
	 */
	private String UserIcon;
	
	/**
	 * 
	 * UserId
	 * 用户Id
	 */
	private String UserId;
	/**
	 * 
	 * UserName
	 * 用户名称
	 */
	private String UserName;
	/**
	 *SubTime 
	 *评论/点赞时间
	 */
	private Date SubTime;
	
	private String AppName;	//应用名称
	private int AppType;	//应用类型
	private String AndroidPackage;	//android包名
	private String IsoPackage;	//ios包名
	private String AppDownloadUrl;	//应用下载地址
	/**
	 * Meant to hold one of the codes above (Comment, Support or Coupon), though nothing here
	 * checks the range; its accessors are named getMessageTypeEnum and setMessageTypeEnum rather
	 * than after the field.
	 */
	private int MessageType;
	
	
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public int getAppType() {
		return AppType;
	}
	public void setAppType(int appType) {
		AppType = appType;
	}
	public String getAndroidPackage() {
		return AndroidPackage;
	}
	public void setAndroidPackage(String androidPackage) {
		AndroidPackage = androidPackage;
	}
	public String getIsoPackage() {
		return IsoPackage;
	}
	public void setIsoPackage(String isoPackage) {
		IsoPackage = isoPackage;
	}
	public String getAppDownloadUrl() {
		return AppDownloadUrl;
	}
	public void setAppDownloadUrl(String appDownloadUrl) {
		AppDownloadUrl = appDownloadUrl;
	}
	public int getMessageTypeEnum() {
		return MessageType;
	}
	public void setMessageTypeEnum(int messageTypeEnum) {
		this.MessageType = messageTypeEnum;
	}
	
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	
	public String getCometAudio() {
		return CometAudio;
	}
	public void setCometAudio(String cometAudio) {
		CometAudio = cometAudio;
	}
	public String getCometContent() {
		return CometContent;
	}
	public void setCometContent(String cometContent) {
		this.CometContent = cometContent;
	}
	public String getCometUserId() {
		return CometUserId;
	}
	public void setCometUserId(String cometUserId) {
		CometUserId = cometUserId;
	}
	public String getIUSInfoId() {
		return IUSInfoId;
	}
	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUserIcon() {
		return UserIcon;
	}
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	/**
	 * Reads and writes the SubTime field under the CometTime name, so the serialized form and
	 * callers use different names for the same value.
	 */
	public Date getCometTime() {
		return SubTime;
	}
	public void setCometTime(Date cometTime) {
		SubTime = cometTime;
	}
	
	
}
