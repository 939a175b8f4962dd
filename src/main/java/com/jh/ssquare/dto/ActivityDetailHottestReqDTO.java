/*
 * Pairs a topicId with an ActivityDetailHottestListParms. Unlike the nested type, these two field
 * names are lowercase, and either may be null until set.
 */
package com.jh.ssquare.dto;

/**
 * 活动最热内容请求（服务方法参数 topicId、parms）
 */
public class ActivityDetailHottestReqDTO {
	private String topicId;
	private ActivityDetailHottestListParms parms;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public ActivityDetailHottestListParms getParms() {
		return parms;
	}

	public void setParms(ActivityDetailHottestListParms parms) {
		this.parms = parms;
	}
}
