/*
 * Holds the column names of the friend notice table friends_notice_list and the integer codes
 * stored in it: noticeType values 1 to 6 and 9, noticeSource values 7 and 8, and readState 0 for
 * read and 1 for unread. FriendsNoticeDBHelper builds its schema and type filters from these
 * constants, such as the send list made of types 1, 5 and 6.
 */
package com.jh.contact.friend.db;

public class FriendsNoticeContacts {

    public static final String tableName = "friends_notice_list";

    public static final String ownerId = "ownerId";
    public static final String friendId = "friendId";
    public static final String friendHead = "friendHead";
    public static final String friendName = "friendName";
    public static final String noticeSource = "noticeSource";
    public static final String noticeType = "noticeType";
    public static final String friendExt = "friendExt";
    public static final String noticeId = "noticeId";
    public static final String messageTime = "messageTime";
    // 1为未读状态 0为已读状态
    public static final String readState = "readState";
    public static final String eventId = "eventId";

    public static final int type_wait_verification = 1;    //等待验证
    public static final int type_manage_apply = 2;    //请求添加你为朋友
    public static final int type_pass = 3; //同意添加请求
    public static final int type_refuse = 4; //拒绝添加请求
    public static final int type_added = 5; //添加成功
    public static final int type_not_add = 6; //拒绝加为好友


    public static final int source_search = 7;  //搜索手机
    public static final int source_address_list = 8;

    public static final int state_readed = 0;
    public static final int state_unRead = 1;
    public static final int type_delete = 9;

}
