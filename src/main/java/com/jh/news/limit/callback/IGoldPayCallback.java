package com.jh.news.limit.callback;

import com.jh.news.limit.dto.GoldPayRsp;

/**
 * 金币支付结果
 */
public interface IGoldPayCallback {
	void notifyGoldPay(GoldPayRsp rsp);
}
