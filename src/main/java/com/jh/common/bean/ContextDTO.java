/*
 * Holds the logged-in session as static state. setContext parses the login response, keeps the raw
 * string, and builds a URL-encoded JSON copy of the session once. getWebClient then puts that copy
 * in a request header. An empty string clears the session, and a response without a session only
 * sets the error flag.
 */
package com.jh.common.bean;

import android.text.TextUtils;

import com.jh.common.login.ILoginService;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录用户的会话。登录返回的 JSON（ReturnInfo，内含 ContextDTO）由 setContext 保存，
 * 其中的 ContextDTO 编码后放在请求头 "ApplicationContext" 中随每个请求发送。
 */
public class ContextDTO {
	// 登录用户id
	private String LoginUserID;
	// 登录帐号
	private String LoginUserName;
	// 会话id
	private String SessionID;
	// 组织登录后的员工id
	private String EmployeeId;

	/**
	 * Starts as an empty instance, so the static getters return null before login instead of
	 * throwing.
	 */
	private static ContextDTO current = new ContextDTO();
	// 登录返回的原始字符串
	private static String originString;
	// 编码后的 ContextDTO，用于 "ApplicationContext" 请求头
	private static String encodedString = "";
	/**
	 * True only when the last non-empty setContext call produced no session; any successful or
	 * empty call resets it.
	 */
	private static boolean contextError = false;

	public String getLoginUserID() {
		return LoginUserID;
	}

	public String getEmployeeId() {
		return EmployeeId;
	}

	public static ContextDTO getInstance() {
		return current;
	}

	/**
	 * 保存登录返回的字符串；为空时清除会话
	 */
	public static synchronized void setContext(String context)
			throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(context)) {
			current = new ContextDTO();
			originString = null;
			encodedString = "";
			contextError = false;
			return;
		}
		ReturnInfo info = GsonUtil.parseMessage(context, ReturnInfo.class);
		// On this failure the previous session, raw string and header value are all left as they
		// were.
		if (info == null || info.getContextDTO() == null) {
			contextError = true;
			return;
		}
		current = info.getContextDTO();
		originString = context;
		// The header value is computed only here, so a later setUserName does not change what is
		// sent. For example, JSON such as {"A":"b c"} encodes to %7B%22A%22%3A%22b+c%22%7D.
		encodedString = URLEncoder.encode(GsonUtil.format(current), "UTF-8");
		contextError = false;
	}

	public static boolean hasContextError() {
		return contextError;
	}

	public static boolean hasContextString() {
		return !TextUtils.isEmpty(originString);
	}

	public static boolean contextInit() {
		// Same as hasContextString: the session counts as initialized once a non-empty raw string
		// has been stored.
		return hasContextString();
	}

	public static boolean isSameContextString(String context) {
		// Null never matches, even when no session is stored.
		return context != null && context.equals(originString);
	}

	public static String getOriginString() {
		return originString;
	}

	public static String getEncodedString() {
		return encodedString;
	}

	public static String getUserId() {
		return current.LoginUserID;
	}

	public static String getCurrentUserId() {
		// Returns an empty string where getUserId would return null.
		return current.LoginUserID == null ? "" : current.LoginUserID;
	}

	public static String getCurrentSessionId() {
		return current.SessionID;
	}

	public static String getUserName() {
		return current.LoginUserName;
	}

	public static void setUserName(String userName) {
		current.LoginUserName = userName;
	}

	/**
	 * 取带会话请求头的 JHHttpClient；没有会话时先恢复或登录，仍没有则抛出 UnInitiateException
	 */
	public static JHHttpClient getWebClient() throws UnInitiateException {
		if (!contextInit()) {
			// Makes one attempt to restore or bind a login; if the raw string is still empty after
			// it, the exception below is thrown.
			ILoginService.getIntance().validateUserLoginBind();
		}
		if (!contextInit()) {
			throw new UnInitiateException();
		}
		// Creates a new client on every call, with the ApplicationContext header as its only
		// header.
		JHHttpClient client = new JHHttpClient();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("ApplicationContext", getEncodedString());
		client.setHeaders(headers);
		return client;
	}

	/**
	 * 登录服务的返回结果
	 */
	public static class ReturnInfo extends com.jh.common.bean.ReturnInfo {
		private String StatusCode;
		/**
		 * Inside ContextDTO this nested type hides com.jh.common.bean.ReturnInfo, so setContext
		 * parses into this subclass, which has the session field.
		 */
		private ContextDTO ContextDTO;

		public String getStatusCode() {
			return StatusCode;
		}

		public void setStatusCode(String statusCode) {
			StatusCode = statusCode;
		}

		public ContextDTO getContextDTO() {
			return ContextDTO;
		}

		public void setContextDTO(ContextDTO contextDTO) {
			ContextDTO = contextDTO;
		}
	}

	/**
	 * 会话未初始化
	 */
	public static class UnInitiateException extends Exception {
		public UnInitiateException() {
			super("context not initiated");
		}
	}
}
