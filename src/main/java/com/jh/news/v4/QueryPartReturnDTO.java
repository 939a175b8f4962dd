/*
 * Read-only result of the part news query, carrying the news list, hot spot news, part edits and a
 * modify time; with no setters or defaults, each getter returns null until its field is filled.
 */
package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.Date;
import java.util.List;

/**
 * 栏目新闻接口的返回：新闻列表、热点（轮播）新闻、栏目变动、修改时间。
 */
public class QueryPartReturnDTO {

	private List<ReturnNewsDTO> NewsInfoDTOs;
	private List<HotSpotNewsDTO> HotSpot;
	private List<EditPartInfo> EditParts;
	private Date Modifytime;

	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public List<HotSpotNewsDTO> getHotSpot() {
		return HotSpot;
	}

	public List<EditPartInfo> getEditParts() {
		return EditParts;
	}

	public Date getModifytime() {
		return Modifytime;
	}

}
