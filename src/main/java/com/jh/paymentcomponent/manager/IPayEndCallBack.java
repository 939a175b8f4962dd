/*
 * Single callback that PayTask calls with its parsed result on both success and failure.
 */
package com.jh.paymentcomponent.manager;

import com.jh.paymentcomponent.model.PayEndDTO;

/**
 * 金币付款结束的回调，失败时dto可为null
 */
public interface IPayEndCallBack {
	void payEnd(PayEndDTO dto);
}
