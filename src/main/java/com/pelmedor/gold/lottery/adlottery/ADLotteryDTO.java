/*
 * A Q&A ad lottery record with three strings. It implements Serializable, so it can travel in an
 * Intent or Bundle extra.
 */
package com.pelmedor.gold.lottery.adlottery;

import java.io.Serializable;

/**
 * 有奖问答广告：BizId 抽奖id
 */
public class ADLotteryDTO implements Serializable {
	private String BizId;
	private String ADId;
	private String AnswerUrl;

	public String getBizId() {
		return BizId;
	}

	public void setBizId(String bizId) {
		BizId = bizId;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		ADId = aDId;
	}

	public String getAnswerUrl() {
		return AnswerUrl;
	}

	public void setAnswerUrl(String answerUrl) {
		AnswerUrl = answerUrl;
	}
}
