/*
 * Adds a ReturnData payload, Data, to what ReturnInfoExt carries; Data is null until set.
 */
package com.jh.ssquare.dto;

/**
 * 广场服务的返回结果：成功标志、消息和新数据的 Id/时间
 */
public class CircleReturnInfoDTO extends com.jh.common.bean.ReturnInfoExt {
	private ReturnData Data;

	public ReturnData getData() {
		return Data;
	}

	public void setData(ReturnData data) {
		Data = data;
	}
}
