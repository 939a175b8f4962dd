/*
 * Top-level payload for a location upload: one header shared by a list of
 * UpLoadDataForLocationContentBody entries. The list is stored by reference and is null until set.
 */
package com.jh.common.collect.db.task.bean.locationinfo;

import com.jh.common.collect.db.task.bean.CollectUpLoadHeaderBody;

import java.util.List;

public class UpLoadDataForLocationDTO {
    private CollectUpLoadHeaderBody header;
    private List<UpLoadDataForLocationContentBody> content;

    public CollectUpLoadHeaderBody getHeader() {
        return header;
    }

    public void setHeader(CollectUpLoadHeaderBody header) {
        this.header = header;
    }

    public List<UpLoadDataForLocationContentBody> getContent() {
        return content;
    }

    public void setContent(List<UpLoadDataForLocationContentBody> content) {
        this.content = content;
    }
}
