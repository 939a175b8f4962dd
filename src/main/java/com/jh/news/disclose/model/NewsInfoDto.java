package com.jh.news.disclose.model;

import com.jh.common.bean.ReturnInfo;

/**
 * QueryNewsComment 的返回，Data 为文章的发布信息
 */
public class NewsInfoDto extends ReturnInfo {
    private NewsInfoDataDto Data;

    public NewsInfoDataDto getData() {
        return Data;
    }

    public void setData(NewsInfoDataDto data) {
        Data = data;
    }
}
