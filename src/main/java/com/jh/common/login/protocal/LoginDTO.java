package com.jh.common.login.protocal;

/**
 * 登录请求
 */
public class LoginDTO {
}
