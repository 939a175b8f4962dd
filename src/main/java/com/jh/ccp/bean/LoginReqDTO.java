/*
 * Request body wrapping one LoginInfoDTO, which holds two account strings and a password.
 */
package com.jh.ccp.bean;

/**
 * 组织登录请求
 */
public class LoginReqDTO {
	private LoginInfoDTO loginInfoDTO;

	public LoginInfoDTO getLoginInfoDTO() {
		return loginInfoDTO;
	}

	public void setLoginInfoDTO(LoginInfoDTO loginInfoDTO) {
		this.loginInfoDTO = loginInfoDTO;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing LoginReqDTO, as in req.new
	 * LoginInfoDTO(); a separate instance must then still be passed to setLoginInfoDTO.
	 */
	public class LoginInfoDTO {
		private String iuAccount;
		private String iuPassword;
		private String iweAccount;

		public String getIuAccount() {
			return iuAccount;
		}

		public void setIuAccount(String iuAccount) {
			this.iuAccount = iuAccount;
		}

		public String getIuPassword() {
			return iuPassword;
		}

		public void setIuPassword(String iuPassword) {
			this.iuPassword = iuPassword;
		}

		public String getIweAccount() {
			return iweAccount;
		}

		public void setIweAccount(String iweAccount) {
			this.iweAccount = iweAccount;
		}
	}
}
