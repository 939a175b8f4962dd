/*
 * String constants naming the group_message table and its columns. The columns describe group
 * notice messages: sender head and name, content, date, message and approval types, owning user,
 * message, event and item ids, user data and read state.
 */
package com.jh.contact.group.database;

public class GroupNoticeMessageContacts {

    public static String tableName = "group_message";

    public static String groupHeadUrl = "groupHeadUrl";

    public static String name = "name";

    public static String content = "content";

    /**
     * The field is named date, but the column it names is messageDate.
     */
    public static String date = "messageDate";

    public static String messageType = "messageType";

    public static String approveType = "approveType";

    public static String ownerId = "ownerId";

    public static String messageId = "messageId";

    public static String eventId = "eventId";

    public static String itemId = "itemId";

    public static String uData = "udata";

    public static String readStatus = "readStatus";
    public static String approveMessage = "approveMessage";
}
