/*
 * Wraps the cause of a failed upload as a JHException subtype.
 */
package com.jh.common.upload;

import com.jh.exception.JHException;

/**
 * 上传失败
 */
public class UploadException extends JHException {
	private static final long serialVersionUID = 1L;

	public UploadException(Throwable cause) {
		super(cause);
	}
}
