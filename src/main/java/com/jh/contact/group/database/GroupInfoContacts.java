/*
 * Table and column name constants for the local group_info SQLite table, used by GroupInfoHelper
 * to build its SQL and ContentValues. The ownerId column stores the logged-in user id, which
 * scopes rows to one account.
 */
package com.jh.contact.group.database;

public class GroupInfoContacts {

    public static final String TABLE = "group_info";
    public static final String APPID = "AppId";
    public static final String AUDITORID = "AuditorId";
    public static final String AUTOCHECK = "AutoCheck";
    public static final String DESC = "Desc";
    public static final String ICON = "Icon";
    public static final String OWNERID = "ownerId";
    public static final String ID = "Id";
    public static final String NAME = "Name";
    public static final String SUBUSERID = "SubUserId";
    public static final String STATUS = "status";
    public static final String TALKING = "Talking";
    public static final String USERCOUNT = "UserCount";
}
