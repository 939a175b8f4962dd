package com.jh.news.imageandtest.bean;

import com.jh.news.news.model.HotSpotNewsDTO;

import java.util.List;

/**
 * 顶部轮播图片接口的返回：轮播新闻列表。
 */
public class ReturnTurnViewInfoDto {

	private List<HotSpotNewsDTO> Data;

	public List<HotSpotNewsDTO> getData() {
		return Data;
	}

}
