/*
 * Thrown by JHHttpClient for a malformed URL, a refused connection or an unknown host.
 */
package com.jh.net;

/**
 * 连接不上服务器
 */
public class JHConnectionException extends JHNetIOException {

	private static final long serialVersionUID = 1L;

	public JHConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
