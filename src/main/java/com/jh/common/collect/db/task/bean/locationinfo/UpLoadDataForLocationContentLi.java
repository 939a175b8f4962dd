/*
 * Carries one location sample, plus an account id, as plain Strings. Coordinates, radius and speed
 * are kept as text, so whoever reads them must parse them. The setters store values as given, with
 * no range or format check, and unset fields stay null. Instances sit in the li slot of
 * UpLoadDataForLocationContentBody.
 */
package com.jh.common.collect.db.task.bean.locationinfo;

/**
 * 地理位置采集数据上报类
 *
 */
public class UpLoadDataForLocationContentLi {

    private String longitude;//经度
    private String latitude;//纬度
    private String localtime;//地理数据时间戳(GPS)
    private String provider;//当前位置信息的来源
    private String range;//范围半径
    private String velocity;//速度
    //叠加 叩叩号
    private String accountid;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocaltime() {
        return localtime;
    }

    public void setLocaltime(String localtime) {
        this.localtime = localtime;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getVelocity() {
        return velocity;
    }

    public void setVelocity(String velocity) {
        this.velocity = velocity;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }
}
