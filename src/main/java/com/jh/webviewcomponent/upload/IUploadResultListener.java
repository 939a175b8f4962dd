package com.jh.webviewcomponent.upload;

import java.util.List;

/**
 * 上传结果返回监听 回调类
 */
public interface IUploadResultListener {
	/**
	 * 上传成功
	 * @param uploadList
	 */
	void onSuccess(List<UploadFileInfo> uploadList);
	/**
	 * 上传失败
	 */
	void onFail(String message);
	/**
	 * 取消上传
	 */
	void onCancle();
}
