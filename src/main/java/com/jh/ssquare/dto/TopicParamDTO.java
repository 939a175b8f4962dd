/*
 * Holds a topic entry as three strings: its own Id, the Topic text and a TopicId. Nothing here
 * ties Id to TopicId.
 */
package com.jh.ssquare.dto;

/**
 * 动态里的一个话题
 */
public class TopicParamDTO {
	private String Id;
	private String Topic;
	private String TopicId;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTopic() {
		return Topic;
	}

	public void setTopic(String topic) {
		Topic = topic;
	}

	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
}
