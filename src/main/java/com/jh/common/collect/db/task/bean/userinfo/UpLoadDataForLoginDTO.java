/*
 * Top-level payload for a login upload: one header shared by a list of
 * UpLoadDataForLoginContentBody entries. The list is kept by reference and stays null until
 * setContent is called.
 */
package com.jh.common.collect.db.task.bean.userinfo;

import com.jh.common.collect.db.task.bean.CollectUpLoadHeaderBody;

import java.util.List;

public class UpLoadDataForLoginDTO {
    private CollectUpLoadHeaderBody header;
    private List<UpLoadDataForLoginContentBody> content;

    public CollectUpLoadHeaderBody getHeader() {
        return header;
    }

    public void setHeader(CollectUpLoadHeaderBody header) {
        this.header = header;
    }

    public List<UpLoadDataForLoginContentBody> getContent() {
        return content;
    }

    public void setContent(List<UpLoadDataForLoginContentBody> content) {
        this.content = content;
    }
}
