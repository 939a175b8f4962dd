/*
 * Stores the path, name, guid and listener for one file upload. Calling doTask() hands all four to
 * the shared UpLoadService's retrying upload, with nothing else done here.
 */
package com.jh.news.usercenter.task;

import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;

public class UploadUserHeader {
    private String guid;
    private String filepath;
    private String filename;
    private UploadListener listener;

    public UploadUserHeader(String filepath, String filename,
                            String guid,
                            UploadListener listener) {
        this.filename = filename;
        this.filepath = filepath;
        this.guid = guid;
        this.listener = listener;
    }

    public void doTask() {
        UpLoadService.getInstance().executeRetryUploadTask(filepath, filename,
                guid,
                listener);

    }

}
