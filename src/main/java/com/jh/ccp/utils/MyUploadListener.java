/*
 * Keeps an upload-file entry for subclasses and implements each listener callback it declares as a
 * no-op, so a subclass overrides only the callbacks it needs.
 */
package com.jh.ccp.utils;

import com.jh.ccp.bean.UploadFile;
import com.jh.common.upload.UploadListener;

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
    public void success(String filePath, String obj) {

    }

    @Override
    public void failed(String filePath, Exception error) {

    }
}
