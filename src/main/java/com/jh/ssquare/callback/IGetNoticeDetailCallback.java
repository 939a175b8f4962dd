/*
 * Receives a single notice's details once they are loaded.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

/**
 * 获取Notice详情回调
 */
public interface IGetNoticeDetailCallback {
	public void getNoticeDetail(NoticeContentDTO content);
}
