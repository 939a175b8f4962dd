package com.jh.common.login.third;

import com.jh.common.bean.ReturnInfo;

/**
 * 解除第三方账号绑定的返回信息
 */
public class ReturnInfoDTO extends ReturnInfo {
}
