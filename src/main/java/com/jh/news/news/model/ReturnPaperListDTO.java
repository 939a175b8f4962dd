/*
 * The list starts empty, but setPaperInfoDTOs stores whatever is passed, including null.
 */
package com.jh.news.news.model;

import java.util.ArrayList;
import java.util.List;

/** 用户的版面列表 */
public class ReturnPaperListDTO {

	private List<ReturnPaperDTO> PaperInfoDTOs = new ArrayList<ReturnPaperDTO>();

	public List<ReturnPaperDTO> getPaperInfoDTOs() {
		return PaperInfoDTOs;
	}

	public void setPaperInfoDTOs(List<ReturnPaperDTO> paperInfoDTOs) {
		PaperInfoDTOs = paperInfoDTOs;
	}

}
