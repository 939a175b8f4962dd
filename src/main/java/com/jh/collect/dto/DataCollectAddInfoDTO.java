/*
 * Plain holder for the app id, the device IP and a location string, filled by setters and read
 * back by getters.
 */
package com.jh.collect.dto;

/**
 * 当前项目信息：应用ID、本机IP、位置（"经度,纬度"）
 */
public class DataCollectAddInfoDTO {

    private String appid; //应用ID
    private String ip; //本机IP
    private String loctaion; //位置

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLoctaion() {
        return loctaion;
    }

    public void setLoctaion(String loctaion) {
        this.loctaion = loctaion;
    }
}
