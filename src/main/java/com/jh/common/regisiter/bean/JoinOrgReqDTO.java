package com.jh.common.regisiter.bean;

/**
 * 加入组织的请求
 */
public class JoinOrgReqDTO {
}
