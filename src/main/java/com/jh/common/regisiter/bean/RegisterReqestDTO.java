/*
 * Wraps the SMS code and the UserDTO to register; RegisterNewTask serializes this object as its
 * request body.
 */
package com.jh.common.regisiter.bean;

/**
 * 注册请求：{"authCode":"...","userInfoDTO":{...}}
 */
public class RegisterReqestDTO {
	private String authCode;
	private UserDTO userInfoDTO;

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setUserInfoDTO(UserDTO userInfoDTO) {
		this.userInfoDTO = userInfoDTO;
	}
}
