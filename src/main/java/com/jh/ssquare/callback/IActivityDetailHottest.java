/*
 * Receives the hottest notices of an activity's detail, or error text on failure.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.List;

/**
 * 获取活动详情最热
 */
public interface IActivityDetailHottest {

	void onSuccess(List<NoticeContentDTO> list);

	void onFail(String errorInfo);

}
