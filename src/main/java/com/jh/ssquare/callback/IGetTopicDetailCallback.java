/*
 * Receives the notice list loaded for a topic's detail view.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.List;

/**
 * 获取话题详情列表回调
 */
public interface IGetTopicDetailCallback {
	public void getTopicDetailList(List<NoticeContentDTO> contentDTOList);
}
