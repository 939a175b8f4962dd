/*
 * Serializable record of one news item with the user's comments on it, filled from server or cache
 * data. NewsInfoDTOs holds the main comments, each with its own reply list. initUINewsInfoDTOs
 * flattens them into UINewsInfoDTOs in display order, numbering each item's main index and floor,
 * and must be rerun after the nested lists change. Two beans are equal when their NewsId matches.
 */
package com.jh.news.news.mycommentandfavourite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCommentBean  implements Serializable{
	private String NewsTitle;
	private String NewsId;
	private ArrayList<MyCommentBeanItem> NewsInfoDTOs;
	private Date CommentTime;
	private String DetailUrl;
	private String ShareUrl;
	private int NewsState;
	private List<MyCommentBeanItem> UINewsInfoDTOs;
	
	private int PublishMethod;
	
    
	public String getDetailUrl() {
		return DetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public int getNewsState() {
		return NewsState;
	}
	public void setNewsState(int newsState) {
		NewsState = newsState;
	}
	public Date getCommentTime() {
		return CommentTime;
	}
	public void setCommentTime(Date commentTime) {
		CommentTime = commentTime;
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
	public ArrayList<MyCommentBeanItem> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}
	public void setNewsInfoDTOs(ArrayList<MyCommentBeanItem> newsInfoDTOs) {
		NewsInfoDTOs = newsInfoDTOs;
	}

	/**
	 * Built lazily on the first read; later changes to NewsInfoDTOs appear only after
	 * initUINewsInfoDTOs is called again.
	 */
	public List<MyCommentBeanItem> getUINewsInfoDTOs() {
		if (this.UINewsInfoDTOs == null) {
			initUINewsInfoDTOs();
		}
		return UINewsInfoDTOs;
	}

	public void setUINewsInfoDTOs(List<MyCommentBeanItem> getUINewsInfoDTOs) {
		UINewsInfoDTOs = getUINewsInfoDTOs;
	}

	//初始化ui评论实体
	public void initUINewsInfoDTOs(){

		// Example: main comments A (with two replies) and B give [A floor 0, reply floor 1, reply
		// floor 2, B floor 0]. Both replies get main index 0 and B gets main index 1.
		this.UINewsInfoDTOs = new ArrayList<MyCommentBeanItem>();
		if(this.NewsInfoDTOs != null){
			for (int i = 0, size = this.NewsInfoDTOs.size(); i < size; i++){
				this.NewsInfoDTOs.get(i).setMainIndex(i);//在集合中的位置
				this.NewsInfoDTOs.get(i).setReplyFloor(0);//回复楼层
				this.NewsInfoDTOs.get(i).setMainComment(true);//是否为主评论
				this.UINewsInfoDTOs.add(this.NewsInfoDTOs.get(i));
				if(this.NewsInfoDTOs.get(i).getReplyComments() != null){
					this.UINewsInfoDTOs.addAll(this.NewsInfoDTOs.get(i).getReplyComments());
					for (int j = 0, size2 = this.NewsInfoDTOs.get(i).getReplyComments().size(); j < size2; j++){
						this.NewsInfoDTOs.get(i).getReplyComments().get(j).setReplyFloor(j+1);
						this.NewsInfoDTOs.get(i).getReplyComments().get(j).setMainIndex(i);
					}
				}
			}
		}
	}
	
	public int getPublishMethod() {
		return PublishMethod;
	}
	public void setPublishMethod(int publishMethod) {
		PublishMethod = publishMethod;
	}
	@Override
	public boolean equals(Object o) {

		if (o instanceof MyCommentBean) {
			MyCommentBean bean = (MyCommentBean)o;
			// Items with equal NewsId are treated as equal. A null NewsId on the argument throws
			// NullPointerException. hashCode is overridden to match.
			if (bean.getNewsId().equals(this.NewsId)) {
				return  true;
			}
		}
		
		// A different NewsId or a non-bean argument falls back to identity comparison.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// A null NewsId falls back to the identity hash, which matches the equals fallback.
		return NewsId != null ? NewsId.hashCode() : super.hashCode();
	}
	
}
