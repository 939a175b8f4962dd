/*
 * Holds an app id, a user id and a ContextDTO, all set once by the constructor.
 */
package com.jh.common.login;

import com.jh.common.bean.ContextDTO;

public class LoginCompanyBean {
	private String AppId;
	private String UserId;
	private ContextDTO ContextDTO;

	public LoginCompanyBean(String AppId,String UserId,ContextDTO ContextDTO){
		this.AppId=AppId;
		this.UserId=UserId;
		this.ContextDTO=ContextDTO;
	}
}
