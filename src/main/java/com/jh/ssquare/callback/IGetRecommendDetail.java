/*
 * Receives one shared notice's detail once it is loaded.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

/**
 * 获取分享详情详情回调
 */
public interface IGetRecommendDetail {

	void getNoticeDetail(NoticeContentDTO contentDTO);

}
