/*
 * Reports the result of committing a praise status: the request DTO or error text.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.CommitPraiseStatusReqDTO;

/**
 * 提交赞的状态回调接口
 */
public interface ICommitPraiseStatus {

	void onSuccess(CommitPraiseStatusReqDTO praiseDTO);
	void onFail(String errorInfo);
	
}
