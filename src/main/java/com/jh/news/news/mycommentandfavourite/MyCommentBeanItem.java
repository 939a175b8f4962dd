/*
 * Holds one comment or reply as it is shown in a comment list, as a serializable bean of plain
 * fields with getters and setters. The static converter copies the server fields from a
 * ReturnCommentDTO and adds the display values it is given: the index of the owning main comment
 * and the reply floor. Content_SP, replyFloor, mainIndex and isMainComment are not read from the
 * DTO. They are set by whoever builds the lists, and isMainComment decides which list the item
 * goes into.
 */
package com.jh.news.news.mycommentandfavourite;

import com.jh.news.news.model.ReturnCommentDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class MyCommentBeanItem implements Serializable {
	private int CommentCount;// 回复数量
	private String CommentId;// 评论Id
	private Date CommentTime;// 评论时间
	private String Content;// 评论内容
	private String Error;// 错误信息
	private String GeographicInformation;// 地理信息
	private String GrandpaId;// 爷爷Id
	private String Location;// 位置
	private String NewsId;// 文章Id
	private String NewsTitle;// 文章标题
	private String ParentContent;// 父评论内容
	private String ParentId;// 父评论Id
	private int PraisesCount;// 赞数量
	/**
	 * Nested replies of the same type, so one item can hold a tree. Both the setter and the full
	 * constructor keep the caller's list by reference, so later changes to that list show up here.
	 */
	private ArrayList<MyCommentBeanItem> ReplyComments;// 回复评论列表
	private int ReplyCount;// 回复数量
	private String ReplyLocation;// 被回复用户位置
	private String ReplyUserId;// 被回复用户Id
	private String ReplyUserName;// 被回复用户名称
	private String UserId;// 用户id
	private String UserName;// 用户名称
	private String UserPhoto;// 用户头像

	/**
	 * Styled form of the text, kept apart from Content so the plain text stays available while
	 * this one is displayed. The converter leaves it null.
	 */
	private CharSequence Content_SP;// 内容 特殊格式，用于显示回复

	private int replyFloor;// 楼层 用于显示回复

	/**
	 * The converter sets it from its mainIndex argument. It points into the main list, so it
	 * matches the right entry only while that list keeps its order.
	 */
	private int mainIndex;// 评论 在 主评论列表 对应的下标 用于 从 所有列表 获取 实例 删除 ，点赞... 通用

	private boolean isMainComment;// 是否是 主评论 以此判断 评论 在 哪个列表显示

	public CharSequence getContent_SP() {
		return Content_SP;
	}

	public void setContent_SP(CharSequence content_SP) {
		Content_SP = content_SP;
	}

	public int getReplyFloor() {
		return replyFloor;
	}

	public void setReplyFloor(int replyFloor) {
		this.replyFloor = replyFloor;
	}

	public int getMainIndex() {
		return mainIndex;
	}

	public void setMainIndex(int mainIndex) {
		this.mainIndex = mainIndex;
	}

	public boolean isMainComment() {
		return isMainComment;
	}

	public void setMainComment(boolean isMainComment) {
		this.isMainComment = isMainComment;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public String getCommentId() {
		return CommentId;
	}

	public void setCommentId(String commentId) {
		CommentId = commentId;
	}

	public Date getCommentTime() {
		return CommentTime;
	}

	public void setCommentTime(Date commentTiem) {
		CommentTime = commentTiem;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getGeographicInformation() {
		return GeographicInformation;
	}

	public void setGeographicInformation(String geographicInformation) {
		GeographicInformation = geographicInformation;
	}

	public String getGrandpaId() {
		return GrandpaId;
	}

	public void setGrandpaId(String grandpaId) {
		GrandpaId = grandpaId;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public String getParentContent() {
		return ParentContent;
	}

	public void setParentContent(String parentContent) {
		ParentContent = parentContent;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public int getPraisesCount() {
		return PraisesCount;
	}

	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}

	/**
	 * Returns the stored list itself, which is null for items built by the converter.
	 */
	public ArrayList<MyCommentBeanItem> getReplyComments() {
		return ReplyComments;
	}

	public void setReplyComments(ArrayList<MyCommentBeanItem> replyComments) {
		ReplyComments = replyComments;
	}

	public int getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}

	public String getReplyLocation() {
		return ReplyLocation;
	}

	public void setReplyLocation(String replyLocation) {
		ReplyLocation = replyLocation;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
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

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	/**
	 * Leaves every field at its default: null for objects, 0 for numbers, false for the flag.
	 */
	public MyCommentBeanItem() {
		super();
	}

	/**
	 * Takes every field in declaration order. Many neighbouring parameters are all String, so a
	 * swapped argument still compiles and silently fills the wrong field.
	 */
	public MyCommentBeanItem(int commentCount, String commentId,
							 Date commentTiem, String content, String error,

							 String geographicInformation, String grandpaId, String location,
							 String newsId, String newsTitle, String parentContent,

							 String parentId, int praisesCount,
							 ArrayList<MyCommentBeanItem> replyComments, int replyCount,
							 String replyLocation, String replyUserId, String replyUserName,
							 String userId, String userName, String userPhoto,

							 CharSequence content_SP, int replyFloor, int mainIndex,
							 boolean isMainComment) {
		super();
		CommentCount = commentCount;
		CommentId = commentId;
		CommentTime = commentTiem;
		Content = content;
		Error = error;
		GeographicInformation = geographicInformation;
		GrandpaId = grandpaId;
		Location = location;
		NewsId = newsId;
		NewsTitle = newsTitle;
		ParentContent = parentContent;
		ParentId = parentId;
		PraisesCount = praisesCount;
		ReplyComments = replyComments;
		ReplyCount = replyCount;
		ReplyLocation = replyLocation;
		ReplyUserId = replyUserId;
		ReplyUserName = replyUserName;
		UserId = userId;
		UserName = userName;
		UserPhoto = userPhoto;

		Content_SP = content_SP;
		this.replyFloor = replyFloor;
		this.mainIndex = mainIndex;
		this.isMainComment = isMainComment;
	}

	/**
	 * 接口返回回复实体转换成 显示回复实体
	 * 
	 * @param returnCommentDTO
	 *            回复到新闻的实体
	 * @param mainIndex
	 *            在主评论列表对应的下标
	 * @param replyFloor
	 *            楼层
	 * @return MyCommentBeanItem 显示回复实体
	 */
	public static MyCommentBeanItem ReturnCommentDTO2MyCommentBeanItem(
			ReturnCommentDTO returnCommentDTO, int mainIndex, int replyFloor) {
		MyCommentBeanItem myCommentBeanItem = new MyCommentBeanItem();
		// The DTO is dereferenced at once, so a null argument throws NullPointerException.
		int CommentCount = returnCommentDTO.getCommentCount();
		String CommentId = returnCommentDTO.getCommentId();
		Date CommentTime = returnCommentDTO.getCommentTime();
		String Content = returnCommentDTO.getContent();
		String Error = returnCommentDTO.getError();

		String GeographicInformation = returnCommentDTO
				.getGeographicInformation();
		String GrandpaId = returnCommentDTO.getGrandpaId();
		String Location = returnCommentDTO.getLocation();
		String NewsId = returnCommentDTO.getNewsId();
		String NewsTitle = returnCommentDTO.getNewsTitle();

		// The reply-target fields are never read from the DTO and stay null. With ReplyCount 0 and
		// ReplyComments null, the item carries no nested replies.
		String ParentContent = null;
		String ParentId = returnCommentDTO.getParentId();
		int PraisesCount = returnCommentDTO.getPraisesCount();
		ArrayList<MyCommentBeanItem> ReplyComments = null;
		int ReplyCount = 0;

		String ReplyLocation = null;
		String ReplyUserId = null;
		String ReplyUserName = null;
		String UserId = returnCommentDTO.getUserId();
		String UserName = returnCommentDTO.getUserName();

		String UserPhoto = returnCommentDTO.getUserPhoto();
		CharSequence Content_SP = null;
		// Every item built here is marked as not a main comment. For example, mainIndex 3 and
		// replyFloor 2 give an item with isMainComment false, mainIndex 3 and replyFloor 2.
		boolean isMainComment = false;

		// The arguments follow the full constructor's parameter order exactly; replyFloor and
		// mainIndex come straight from this method's parameters.
		myCommentBeanItem = new MyCommentBeanItem(CommentCount, CommentId,
				CommentTime, Content, Error, GeographicInformation, GrandpaId,
				Location, NewsId, NewsTitle, ParentContent, ParentId,
				PraisesCount, ReplyComments, ReplyCount, ReplyLocation,
				ReplyUserId, ReplyUserName, UserId, UserName, UserPhoto,

				Content_SP, replyFloor, mainIndex, isMainComment);
		return myCommentBeanItem;
	}

}
