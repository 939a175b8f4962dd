/*
 * Upload listener whose four callbacks all do nothing, so a subclass overrides only the ones it
 * needs. It keeps the UploadFileInner passed in as a protected field for subclasses to use.
 */
package com.jh.ssquare.callback;

import com.jh.common.upload.UploadListener;
import com.jh.ssquare.dto.UploadFile;

/**
 * 自定义上传监听器
 */
public class MyUploadListener implements UploadListener {

	protected UploadFile.UploadFileInner inner;

	public MyUploadListener(UploadFile.UploadFileInner inner) {
		this.inner = inner;
	}

	@Override
	public void setUpAllSize(float allSize) {
	}

	@Override
	public void setUploadedSize(float size) {
	}

	@Override
	public void success(String filePath, String uploadSrc) {
	}

	@Override
	public void failed(String filePath, Exception exception) {
	}

}
