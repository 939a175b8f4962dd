/*
 * Unrelated to java.net.SocketException; this is a JHException that carries only a message.
 */
package com.jh.common.messagecenter.protocal;

import com.jh.exception.JHException;

/**
 * 建立或发送socket数据包失败
 */
public class SocketException extends JHException {
	private static final long serialVersionUID = 1L;

	public SocketException(String message) {
		super(message);
	}
}
