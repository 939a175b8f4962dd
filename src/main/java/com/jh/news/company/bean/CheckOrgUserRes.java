package com.jh.news.company.bean;

import com.jh.common.bean.ReturnInfo;

/**
 * CheckOrgUser 的返回：IsSuccess 为 true 表示用户是该组织成员
 */
public class CheckOrgUserRes extends ReturnInfo {
}
