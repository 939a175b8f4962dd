/*
 * Groups one header object with a list of content records, the same record type DataCollectDao
 * stores and reads back.
 */
package com.jh.collect.dto;

import java.util.List;

public class DataCollectDTO {

    private DataCollectHeaderDTO header; //用来存用户信息
    private List<DataCollectContentDTO> content; //主要存业务数据

    public DataCollectHeaderDTO getHeader() {
        return header;
    }

    public void setHeader(DataCollectHeaderDTO header) {
        this.header = header;
    }

    public List<DataCollectContentDTO> getContent() {
        return content;
    }

    public void setContent(List<DataCollectContentDTO> content) {
        this.content = content;
    }
}
