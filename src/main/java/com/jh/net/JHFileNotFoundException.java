/*
 * Signals a missing or changed file; the no-argument constructor uses a fixed message.
 */
package com.jh.net;

/**
 * 文件不存在或已变化
 */
public class JHFileNotFoundException extends JHIOException {

	private static final long serialVersionUID = 1L;

	public JHFileNotFoundException() {
		super("file not found");
	}

	public JHFileNotFoundException(String message) {
		super(message);
	}
}
