/*
 * Reports the result of a user group fetch: the group list, or failure.
 */
package com.jh.news.limit.callback;

import com.jh.news.limit.dto.ReturnAppGroupDTO;

import java.util.List;

public interface IGetUserGroupDataCallback {
	void onSucess(List<ReturnAppGroupDTO> dtos);

	void onFail();
}
