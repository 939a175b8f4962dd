/*
 * Base of the I/O failures in this package; JHHttpClient retries every subtype except
 * ResponseErrorException.
 */
package com.jh.net;

import com.jh.exception.JHException;

/**
 * 读写失败（网络或文件）
 */
public class JHIOException extends JHException {

	private static final long serialVersionUID = 1L;

	public JHIOException(String message) {
		super(message);
	}

	public JHIOException(Throwable cause) {
		super(cause);
	}

	public JHIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
