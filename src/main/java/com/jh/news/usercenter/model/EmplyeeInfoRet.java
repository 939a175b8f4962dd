package com.jh.news.usercenter.model;

import com.jh.common.bean.ReturnInfo;

/**
 * UpdateEmployeeInfo 的返回
 */
public class EmplyeeInfoRet extends ReturnInfo {
}
