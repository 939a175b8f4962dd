package com.jh.ssquare.callback;

import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.IUSPicTextParamDTO;

/**
 * 提交用户动态回调
 */
public interface ISubmitNoticeCallback {
	/**
	 * 发送成功时回调
	 * @param info
	 */
	public void submitNoticeSuccess(IUSPicTextParamDTO iDTO, CircleReturnInfoDTO info);
	/**
	 * 发送失败时回调
	 */
	public void submitNoticeFail(IUSPicTextParamDTO iDTO);
}
