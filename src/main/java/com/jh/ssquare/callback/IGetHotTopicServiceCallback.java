/*
 * Receives the hot topic list returned through the share center's outward service.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.HotTopicDTO;

import java.util.List;

/**
 * 获取分享中心对外接口热门话题回调
 */
public interface IGetHotTopicServiceCallback {
	public void getHotTopicService(List<HotTopicDTO> hotTopicList);
}
