/*
 * Receives the returned info DTO after a praise is deleted.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.CircleReturnInfoDTO;

/**
 * 删除赞返回的状态信息
 */
public interface IDeleteSupportCallback {

	void deleteSupport(CircleReturnInfoDTO circleReturnInfoDTO);
}
