/*
 * One login content entry, which pairs the common collection info (bi) with a
 * UpLoadDataForLoginContentAi. UpLoadDataForLoginDTO lists these entries under one header.
 */
package com.jh.common.collect.db.task.bean.userinfo;

import com.jh.common.collect.db.task.bean.CollectUpLoadContentBase;

/**
 * 区分登录上报采集和登录设备采集数据总类
 */
public class UpLoadDataForLoginContentBody {
    private CollectUpLoadContentBase bi;
    private UpLoadDataForLoginContentAi ai;

    public CollectUpLoadContentBase getBi() {
        return bi;
    }

    public void setBi(CollectUpLoadContentBase bi) {
        this.bi = bi;
    }


    public UpLoadDataForLoginContentAi getAi() {
        return ai;
    }

    public void setAi(UpLoadDataForLoginContentAi ai) {
        this.ai = ai;
    }
}
