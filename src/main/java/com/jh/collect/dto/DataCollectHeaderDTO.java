/*
 * Plain holder for the upload header: service name, table name and record count.
 */
package com.jh.collect.dto;

/**
 * 上传头：服务名、表名、本批条数
 */
public class DataCollectHeaderDTO {

    private String service; //服务
    private String table; //表
    /**
     * The count is kept as a string.
     */
    private String count; //条数

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
