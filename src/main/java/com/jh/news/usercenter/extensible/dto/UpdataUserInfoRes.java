package com.jh.news.usercenter.extensible.dto;

import com.jh.common.bean.ReturnInfo;

/**
 * 修改员工信息（UpdateEmployeeInfo）的返回
 */
public class UpdataUserInfoRes extends ReturnInfo {
}
