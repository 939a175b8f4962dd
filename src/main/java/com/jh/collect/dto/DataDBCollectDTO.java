/*
 * One batch read from the collect table: the records in ascending id order plus the last row's id.
 */
package com.jh.collect.dto;

import java.util.List;

public class DataDBCollectDTO {

    /**
     * The highest id in the batch, the value deleteById takes as its cutoff.
     */
    private int id;
    private List<DataCollectContentDTO> msgList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<DataCollectContentDTO> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<DataCollectContentDTO> msgList) {
        this.msgList = msgList;
    }
}
