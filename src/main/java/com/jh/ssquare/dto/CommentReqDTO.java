/*
 * Wraps one CommentParam under the lowercase field dto, which is null until set.
 */
package com.jh.ssquare.dto;

/**
 * 评论请求，参数放在 dto 下
 */
public class CommentReqDTO {
	private CommentParam dto;

	public CommentParam getDto() {
		return dto;
	}

	public void setDto(CommentParam dto) {
		this.dto = dto;
	}
}
