/*
 * Has the same shape as the hottest-content request but nests ActivityDetailLatestListParms, so
 * its parms also carries the inherited GetReCommendsParms fields and IUSInfoTime.
 */
package com.jh.ssquare.dto;

/**
 * 活动最新内容请求（服务方法参数 topicId、parms）
 */
public class ActivityDetailLatestReqDTO {
	private String topicId;
	private ActivityDetailLatestListParms parms;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public ActivityDetailLatestListParms getParms() {
		return parms;
	}

	public void setParms(ActivityDetailLatestListParms parms) {
		this.parms = parms;
	}
}
