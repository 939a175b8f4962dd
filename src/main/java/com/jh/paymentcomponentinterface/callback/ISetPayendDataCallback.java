/*
 * Receives both the original web request and the server reply once the payment address has been
 * fetched.
 */
package com.jh.paymentcomponentinterface.callback;

import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeWebDTO;

/**
 * 取得在线支付地址后的回调
 */
public interface ISetPayendDataCallback {
	void setPayendData(AlipayGuaranteeWebDTO reqData, AlipayGuaranteeData data);
}
