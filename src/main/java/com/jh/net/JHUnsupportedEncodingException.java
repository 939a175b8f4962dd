/*
 * Thrown by JHHttpClient when the request body cannot be encoded as UTF-8.
 */
package com.jh.net;

/**
 * 不支持的字符编码
 */
public class JHUnsupportedEncodingException extends JHIOException {

	private static final long serialVersionUID = 1L;

	public JHUnsupportedEncodingException(Throwable cause) {
		super(cause);
	}
}
