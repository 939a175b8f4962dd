/*
 * One location content entry, which pairs the location sample (li) with the common collection info
 * (bi). UpLoadDataForLocationDTO carries a list of these entries under a single header.
 */
package com.jh.common.collect.db.task.bean.locationinfo;

import com.jh.common.collect.db.task.bean.CollectUpLoadContentBase;

/**
 * 区分地理位置上传还是登录上传的公共类
 */
public class UpLoadDataForLocationContentBody {
    private UpLoadDataForLocationContentLi li;//地理位置数据
    private CollectUpLoadContentBase bi;//采集数据的公共信息数据

    public CollectUpLoadContentBase getBi() {
        return bi;
    }

    public void setBi(CollectUpLoadContentBase bi) {
        this.bi = bi;
    }

    public UpLoadDataForLocationContentLi getLi() {
        return li;
    }

    public void setLi(UpLoadDataForLocationContentLi li) {
        this.li = li;
    }
}
