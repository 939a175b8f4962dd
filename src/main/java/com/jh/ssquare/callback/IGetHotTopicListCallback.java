package com.jh.ssquare.callback;

import com.jh.ssquare.dto.HotTopicDTO;

import java.util.List;

/**
 * 获取热门话题列表回调
 */
public interface IGetHotTopicListCallback {
	/**
	 * 回调
	 * 
	 * @param hotTopicList
	 *            热门话题列表
	 */
	public void notifyHotTopicList(List<HotTopicDTO> hotTopicList);
}
