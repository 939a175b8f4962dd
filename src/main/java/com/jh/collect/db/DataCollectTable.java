/*
 * Names the table and columns that DataCollectDao writes and reads, so insert, query and delete
 * use the same identifiers.
 */
package com.jh.collect.db;

public class DataCollectTable {
    public static final String TABLE = "jhcollecttable";

    public static final String APPID = "appId";
    /**
     * Row key that orders batches and serves as the cutoff in deleteById; saveData never sets it.
     */
    public static final String ID = "id";
    public static final String IP = "ip";
    public static final String LOCATION = "location";
    public static final String MSG_ID = "msg_id";
    public static final String REAL_USERID = "real_userid";
    public static final String SYS_NAME = "sys_name";
    public static final String SERVICE_TYPE = "service_type";
    public static final String OPER_TYPE = "oper_type";
    /**
     * Holds the base info's session_id field.
     */
    public static final String SESSION_INFO = "session_info";
    public static final String ITEM_ID = "item_id";
    public static final String USER_ID = "user_id";
    public static final String DESC_INFO = "desc_info";
    /**
     * Compared against the three-day cutoff in delete.
     */
    public static final String ACCESS_TIME = "access_time";
}
