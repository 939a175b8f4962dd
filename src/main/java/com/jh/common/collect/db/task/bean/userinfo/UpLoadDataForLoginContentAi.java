/*
 * Plain bean for the login part of a record; network type and account are both kept and serialized
 * as strings.
 */
package com.jh.common.collect.db.task.bean.userinfo;

/**
 * 登录采集数据
 */
public class UpLoadDataForLoginContentAi {
    private String nettype;//网络类型
    private String iuaccount;//登录账号

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getIuaccount() {
        return iuaccount;
    }

    public void setIuaccount(String iuaccount) {
        this.iuaccount = iuaccount;
    }
}
