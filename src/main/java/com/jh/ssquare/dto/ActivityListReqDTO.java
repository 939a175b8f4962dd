package com.jh.ssquare.dto;

/**
 * 获取活动列表的请求参数（以 param 发送）
 */
public class ActivityListReqDTO {
}
