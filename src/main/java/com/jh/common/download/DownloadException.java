/*
 * Download failure, built either from a message such as an HTTP status or from an underlying
 * IOException.
 */
package com.jh.common.download;

import com.jh.exception.JHException;

/**
 * 下载失败
 */
public class DownloadException extends JHException {
	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}

	public DownloadException(Throwable cause) {
		super(cause);
	}
}
