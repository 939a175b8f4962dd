package com.jh.news.limit.dto;

import java.util.List;

/**
 * GetExistTypesOfUser 的返回：用户所在的分组列表
 */
public class GetUserGroupDataRes {
	private List<ReturnAppGroupDTO> Content;

	public List<ReturnAppGroupDTO> getContent() {
		return Content;
	}

	public void setContent(List<ReturnAppGroupDTO> content) {
		Content = content;
	}
}
