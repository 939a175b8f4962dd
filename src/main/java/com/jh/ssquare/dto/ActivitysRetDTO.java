/*
 * Adds a list of ActivityDTO items, Data, to what ReturnInfoExt carries; Data may be null.
 */
package com.jh.ssquare.dto;

import java.util.List;

/**
 * 活动列表返回结果
 */
public class ActivitysRetDTO extends com.jh.common.bean.ReturnInfoExt {
	private List<ActivityDTO> Data;

	public List<ActivityDTO> getData() {
		return Data;
	}

	public void setData(List<ActivityDTO> data) {
		Data = data;
	}
}
