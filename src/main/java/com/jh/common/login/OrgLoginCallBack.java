/*
 * Callback contract for OrgLogin: success receives a status message, and that includes rejections,
 * while fail receives the error message.
 */
package com.jh.common.login;

public interface OrgLoginCallBack{
		public  void success(Object data);
		public  void fail(Object data);
}
