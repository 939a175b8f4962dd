/*
 * Receives recommended share notices on success, or error text on failure.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.List;

/**
 * 获取分享的推荐回调
 */
public interface IGetCirclesRecommend {

	void onSuccess(List<NoticeContentDTO> contentDTOs);

	void onFail(String error);

}
