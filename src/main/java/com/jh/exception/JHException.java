/*
 * Unchecked base exception whose four constructors pass straight to RuntimeException; because it
 * is unchecked, throwers need no throws clause.
 */
package com.jh.exception;

/**
 * 框架的基础异常。非受检异常，调用者可按需捕获；任务的doTask()抛出它时进入fail()。
 */
public class JHException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JHException() {
		super();
	}

	public JHException(String message) {
		super(message);
	}

	public JHException(Throwable cause) {
		super(cause);
	}

	public JHException(String message, Throwable cause) {
		super(message, cause);
	}
}
