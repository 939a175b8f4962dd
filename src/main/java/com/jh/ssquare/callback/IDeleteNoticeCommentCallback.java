/*
 * Reports a comment deletion with an int result code and the returned info DTO.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.CircleReturnInfoDTO;

/**
 * 删除评论回调接口
 */
public interface IDeleteNoticeCommentCallback {
	public void notifyDeleteNoticeComment(int result, final CircleReturnInfoDTO circleReturnInfoDTO);
}
