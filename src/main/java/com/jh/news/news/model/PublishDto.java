/*
 * Plain holder for one published item, with a getter and setter for every field. PublishTime stays
 * null until it is set, so readers must handle null.
 */
package com.jh.news.news.model;

import java.util.Date;

/** 我发布的一条内容：id、标题、一级/二级栏目名、发布时间 */
public class PublishDto {

	private String Id;
	private String Title;
	private String FirstPartName;
	private String PartName;
	private Date PublishTime;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFirstPartName() {
		return FirstPartName;
	}

	public void setFirstPartName(String firstPartName) {
		FirstPartName = firstPartName;
	}

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public Date getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(Date publishTime) {
		PublishTime = publishTime;
	}

}
