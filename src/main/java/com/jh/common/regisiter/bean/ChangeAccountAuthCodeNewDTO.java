package com.jh.common.regisiter.bean;

/**
 * 组织账号获取验证码的账号信息（带图形验证码）
 */
public class ChangeAccountAuthCodeNewDTO extends ChangeAccountAuthCodeWithPicDTO {
}
