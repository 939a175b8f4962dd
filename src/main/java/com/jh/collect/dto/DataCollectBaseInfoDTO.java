/*
 * Holds the per-event fields of a collected record, all as strings. DataCollectDao maps each field
 * one-to-one onto a column of the collect table when saving and back when reading a batch. A null
 * field is stored and read back as given.
 */
package com.jh.collect.dto;

public class DataCollectBaseInfoDTO {

    private String real_userid; //真实userid
    /**
     * Written to the msg_id column and read back unchanged.
     */
    private String msg_id;//唯一id
    private String sys_name;//系统名称
    private String service_type; //服务类型
    private String oper_type;//操作类型
    /**
     * Stored in the session_info column, not one named after this field.
     */
    private String session_id; //会话ID
    private String item_id; //跳转业务的唯一ID
    private String user_id; //被跳转参与人
    private String desc_info; //描述信息
    /**
     * Kept as a string, yet DataCollectDao.delete compares this column with a cutoff computed as a
     * millisecond count, so it should hold a number in those same units for pruning to work.
     */
    private String access_time;  //真实人操作的时间戳


    public String getReal_userid() {
        return real_userid;
    }

    public void setReal_userid(String real_userid) {
        this.real_userid = real_userid;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getSys_name() {
        return sys_name;
    }

    public void setSys_name(String sys_name) {
        this.sys_name = sys_name;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getOper_type() {
        return oper_type;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDesc_info() {
        return desc_info;
    }

    public void setDesc_info(String desc_info) {
        this.desc_info = desc_info;
    }

    public String getAccess_time() {
        return access_time;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }
}
