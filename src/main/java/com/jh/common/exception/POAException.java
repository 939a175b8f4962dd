/*
 * Checked exception for business-level failures, built with or without a message; it never carries
 * a cause.
 */
package com.jh.common.exception;

/**
 * 业务处理异常（如取选中图片的路径失败）。
 */
public class POAException extends Exception {

	public POAException() {
		super();
	}

	public POAException(String message) {
		super(message);
	}
}
