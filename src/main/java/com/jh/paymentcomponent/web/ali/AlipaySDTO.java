/*
 * Three read-only strings with getters only and no defaults, so each one is null until filled.
 */
package com.jh.paymentcomponent.web.ali;

/**
 * 店铺的支付宝收款信息：合作者ID、卖家账号和签名用的私钥
 */
public class AlipaySDTO {
	private String AliPayPartnerId;
	private String AliPaySeller;
	private String AliPayPrivateKey;

	public String getAliPayPartnerId() {
		return AliPayPartnerId;
	}

	public String getAliPaySeller() {
		return AliPaySeller;
	}

	public String getAliPayPrivateKey() {
		return AliPayPrivateKey;
	}
}
