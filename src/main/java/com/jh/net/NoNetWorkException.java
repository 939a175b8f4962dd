/*
 * Signals that no network connection is available, carrying the given message.
 */
package com.jh.net;

/**
 * 没有可用的网络
 */
public class NoNetWorkException extends JHIOException {

	private static final long serialVersionUID = 1L;

	public NoNetWorkException(String message) {
		super(message);
	}
}
