/*
 * A Serializable holder for a list of app group DTOs, with a plain getter and setter.
 */
package com.jh.news.limit.dto;

import java.io.Serializable;
import java.util.List;

public class AppGroupDTO implements Serializable {
	private List<ReturnAppGroupDTO> dtos;

	public List<ReturnAppGroupDTO> getDtos() {
		return dtos;
	}

	public void setDtos(List<ReturnAppGroupDTO> dtos) {
		this.dtos = dtos;
	}

}
