/*
 * Paging arguments for hot topics: the strings LoginUserId and LastId plus three int counters,
 * TopicPager, PageCount and TopicCount. Ints default to 0, so a caller that never sets PageCount
 * leaves it at 0. GetHotTopicReqDTO nests this type as param.
 */
package com.jh.ssquare.dto;

/**
 * 热门话题的分页参数
 */
public class GetHotTopicParam {
	private String LoginUserId;
	private String LastId;
	private int TopicPager;
	private int PageCount;
	private int TopicCount;

	public String getLoginUserId() {
		return LoginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		LoginUserId = loginUserId;
	}

	public String getLastId() {
		return LastId;
	}

	public void setLastId(String lastId) {
		LastId = lastId;
	}

	public int getTopicPager() {
		return TopicPager;
	}

	public void setTopicPager(int topicPager) {
		TopicPager = topicPager;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getTopicCount() {
		return TopicCount;
	}

	public void setTopicCount(int topicCount) {
		TopicCount = topicCount;
	}
}
