package com.jh.news.limit.dto;

import java.io.Serializable;

/**
 * 用户所在的应用分组
 */
public class ReturnAppGroupDTO implements Serializable {
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
}
