/*
 * Common part of each collection record, serialized by GsonUtil under the field names as written.
 * All values are strings; recoredtime and msgid are built from the same millisecond time.
 */
package com.jh.common.collect.db.task.bean;

/**
 * 采集数据的公共信息（bi）：应用、会话、记录时间、用户和消息编号
 */
public class CollectUpLoadContentBase {
    private String appid;//应用ID
    private String sessionid;//会话ID（安装实例ID）
    private String recoredtime;//记录时间戳
    private String userid;//用户ID
    private String realuserid;//登录用户ID，未登录为空
    /**
     * userid followed by the millisecond time, so two records from one user in the same
     * millisecond get the same value.
     */
    private String msgid;//消息编号

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getRecoredtime() {
        return recoredtime;
    }

    public void setRecoredtime(String recoredtime) {
        this.recoredtime = recoredtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRealuserid() {
        return realuserid;
    }

    public void setRealuserid(String realuserid) {
        this.realuserid = realuserid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
