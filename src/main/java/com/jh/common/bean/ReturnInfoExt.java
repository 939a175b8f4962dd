package com.jh.common.bean;

/**
 * 带数据的返回结果的基类（IsSuccess、Message），子类再加 Data 等字段。
 */
public class ReturnInfoExt extends ReturnInfo {
}
