/*
 * Wraps a GetHotTopicParam under the lowercase field param, which is null until set.
 */
package com.jh.ssquare.dto;

/**
 * 热门话题请求
 */
public class GetHotTopicReqDTO {
	private GetHotTopicParam param;

	public GetHotTopicParam getParam() {
		return param;
	}

	public void setParam(GetHotTopicParam param) {
		this.param = param;
	}
}
