/*
 * Reports a selection outcome per request code: the chosen images and deleted-image strings, or a
 * failure type and message.
 */
package com.jh.webviewcomponent.imgselect.callback;

import com.jh.webviewcomponent.imgselect.dto.UpLoadImageDTO;

import java.util.List;

public interface ISelectResultCallBack {
	
	void success(int requeseCode, List<UpLoadImageDTO> selectList,List<String> selectImgDelList);
	
	void failed(int requestCode,int type,String msg);
}
