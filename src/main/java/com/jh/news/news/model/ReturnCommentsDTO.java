/*
 * Comment list response, Serializable with a fixed serialVersionUID, so serialized copies stay
 * compatible while that number stays the same. NewsInfoDTOs starts as an empty list, but
 * ParentCommentDTOs starts as null, so only the latter needs a null check.
 */
package com.jh.news.news.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 评论列表 */
public class ReturnCommentsDTO implements Serializable {

	private static final long serialVersionUID = 2L;

	/** 被回复的原评论 */
	private List<ReturnCommentDTO> ParentCommentDTOs;
	private List<ReturnCommentDTO> NewsInfoDTOs = new ArrayList<ReturnCommentDTO>();
	private boolean Result;
	private String Error;
	private int CommentCount;

	public List<ReturnCommentDTO> getParentCommentDTOs() {
		return ParentCommentDTOs;
	}

	public List<ReturnCommentDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

}
