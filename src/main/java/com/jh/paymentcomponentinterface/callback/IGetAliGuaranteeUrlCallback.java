/*
 * On success the callback receives both the original request and the server reply; on failure it
 * gets a call with no arguments.
 */
package com.jh.paymentcomponentinterface.callback;

import com.jh.paymentcomponentinterface.model.AlipayGuaranteeDTO;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;

/**
 * 获取在线支付地址的回调
 */
public interface IGetAliGuaranteeUrlCallback {
	/**
	 * @param data 请求数据
	 * @param dto 服务器返回的支付地址
	 */
	void loadUrl(AlipayGuaranteeDTO data, AlipayGuaranteeData dto);

	void getLoadUrlFail();
}
