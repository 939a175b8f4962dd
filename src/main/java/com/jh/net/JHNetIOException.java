/*
 * Wraps any other IOException from an HTTP exchange, including timeouts, with the URL as its
 * message.
 */
package com.jh.net;

/**
 * 网络读写失败
 */
public class JHNetIOException extends JHIOException {

	private static final long serialVersionUID = 1L;

	public JHNetIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
