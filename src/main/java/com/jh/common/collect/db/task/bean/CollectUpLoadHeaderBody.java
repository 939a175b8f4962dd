/*
 * Header of one upload batch: service is set to a constant, table to the enum name, and count to
 * the row count as text.
 */
package com.jh.common.collect.db.task.bean;

/**
 * 采集上报的头：服务名、表名、本批条数
 */
public class CollectUpLoadHeaderBody {
    private String service;
    private String table;
    private String count;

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
