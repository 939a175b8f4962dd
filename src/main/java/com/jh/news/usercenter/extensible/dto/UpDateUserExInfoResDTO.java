package com.jh.news.usercenter.extensible.dto;

import com.jh.common.bean.ReturnInfo;

/**
 * 修改扩展资料的返回
 */
public class UpDateUserExInfoResDTO extends ReturnInfo {
}
