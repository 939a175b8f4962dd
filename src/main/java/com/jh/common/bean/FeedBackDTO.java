/*
 * Wrapper whose only field name, feedbackInfoDTO, becomes the outer key when the object is mapped
 * by field name.
 */
package com.jh.common.bean;

/**
 * SubmitAppFeekback 的请求体：{"feedbackInfoDTO":{...}}。
 */
public class FeedBackDTO {
	private FeedbackInfoDTO feedbackInfoDTO;

	public FeedbackInfoDTO getFeedbackInfoDTO() {
		return feedbackInfoDTO;
	}

	public void setFeedbackInfoDTO(FeedbackInfoDTO feedbackInfoDTO) {
		this.feedbackInfoDTO = feedbackInfoDTO;
	}
}
