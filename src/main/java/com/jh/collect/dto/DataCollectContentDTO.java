/*
 * Pairs an event's base info with its add info; DataCollectDao stores both halves in one table row
 * and rebuilds them when reading.
 */
package com.jh.collect.dto;

public class DataCollectContentDTO {

    private DataCollectBaseInfoDTO base_info; //请求参数
    /**
     * saveData reads from both halves, so a null in either one drops the record.
     */
    private DataCollectAddInfoDTO add_info; //当前项目信息

    public DataCollectBaseInfoDTO getBase_info() {
        return base_info;
    }

    public void setBase_info(DataCollectBaseInfoDTO base_info) {
        this.base_info = base_info;
    }

    public DataCollectAddInfoDTO getAdd_info() {
        return add_info;
    }

    public void setAdd_info(DataCollectAddInfoDTO add_info) {
        this.add_info = add_info;
    }
}
