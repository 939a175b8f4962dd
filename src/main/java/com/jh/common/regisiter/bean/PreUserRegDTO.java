package com.jh.common.regisiter.bean;

/**
 * 预注册的用户信息
 */
public class PreUserRegDTO extends UserDTO {
}
