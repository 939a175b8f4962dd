package com.jh.ssquare.callback;

import com.jh.common.bean.ReturnInfoExt;

/**
 * 删除动态回调
 */
public interface IDeleteNoticeCallback {
	/**
	 * 删除结果回调
	 * @param info
	 */
	public void notifyDeleteNoticeStatus(ReturnInfoExt info, String uiNoticId);
}
