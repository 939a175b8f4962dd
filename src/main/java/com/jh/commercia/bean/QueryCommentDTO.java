package com.jh.commercia.bean;

import java.util.Date;

/**
 * <pre>
 * 获取最新评论对象
 * </pre>
 */
public class QueryCommentDTO {

	
	private String newsId;
	private Date datetime;
	private int commentCount;
	
	private int newold;
	private int replyCount;
	
	/**
	 * Parameter order is newold before commentCount, unlike the field order.
	 */
	public QueryCommentDTO(String newsId, Date datetime, int newold,int commentCount,int replyCount) {
		super();
		this.newsId = newsId;
		this.datetime = datetime;
		this.commentCount=commentCount;
		this.newold=newold;
		this.replyCount=replyCount;
	}
	/**
	 * 获取 newsId
	 * 
	 * @return 返回 newsId
	 */
	public String getNewsId() {
		return newsId;
	}
	/**
	 * 设置newsId
	 */
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	/**
	 * 获取 datetime
	 * 
	 * @return 返回 datetime
	 */
	public Date getDatetime() {
		return datetime;
	}
	/**
	 * 设置datetime
	 */
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	/**
	 * <pre>
	 * 获取：commentCount
	 * </pre>
	 * @return
	 */
	public int getCommentCount() {
		return commentCount;
	}
	/**
	 * 设置commentCount
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * <pre>
	 * 获取：replyCount
	 * </pre>
	 * @return
	 */
	public int getReplyCount() {
		return replyCount;
	}
	/**
	 * 设置replyCount
	 */
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	/**
	 * <pre>
	 * 获取：newold
	 * </pre>
	 * @return
	 */
	public int getNewold() {
		return newold;
	}
	
	/**
	 * 设置newold
	 */
	public void setNewold(int newold) {
		this.newold = newold;
	}
	
	
	
	
	
	
}
