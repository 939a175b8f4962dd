/*
 * Holds one hot-topic entry: a count, topic name, topic id, cover image url and a separate id.
 */
package com.jh.ssquare.dto;

@SuppressWarnings("serial")
public class HotTopicDTO {
	private int Count;
	private String Topic;
	private String TopicId;
	private String PhotoUrl;
	private String id;
	
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	/**
	 * 热门话题主题
	 * @return
	 */
	public String getTopicName() {
		// The TopicName accessors read and write the field Topic, so the stored field name differs
		// from the accessor name; id and TopicId are separate fields.
		return Topic;
	}
	public void setTopicName(String topicName) {
		Topic = topicName;
	}
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	/**
	 * 话题主题封面url
	 * @return
	 */
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
