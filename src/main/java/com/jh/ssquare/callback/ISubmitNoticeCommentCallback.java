/*
 * Reports a posted comment with an int result code and the returned info DTO.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.CircleReturnInfoDTO;

/**
 * 发表评论回调接口
 */
public interface ISubmitNoticeCommentCallback {
	public void submitNoticeComment(int result, CircleReturnInfoDTO circleReturnInfoDTO);
}
