package com.jh.common.login.bean;

import com.jh.common.bean.ContextDTO;

/**
 * 登录（组织登录）返回的信息，结构与登录返回的 ReturnInfo 相同
 */
public class LoginReturnInfoDTO extends ContextDTO.ReturnInfo {
}
