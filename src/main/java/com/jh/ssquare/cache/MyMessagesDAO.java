package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.NoticeMessage;
import com.jh.ssquare.message.CommentMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Local cache of comment and praise notifications, always stored under the newMessage part type.
 * Each Comments or Praises row has a Circles row with the same NoticeId, belongUserId and part
 * type; queries join on all three, so a row without its Circles row is never read or counted.
 */
public class MyMessagesDAO {
    private SQLiteDatabase db;

    /**
     * Uses the shared open helper's writable database; every method below runs on that one
     * connection.
     */
    public MyMessagesDAO(Context context) {
        db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * 返回某个人的圈子消息（评论和赞）
     * @param belongUserId
     * @return
     * List<NoticeMessage>
     */
    public List<NoticeMessage> getNoitceMessage(String belongUserId) {
        // Comments come first, then praises. Each group is sorted newest first, but the merged
        // list is not sorted by time overall.
        List<NoticeMessage> messages = new ArrayList<NoticeMessage>();

        List<NoticeMessage> comments = getComments(belongUserId);
        if (comments != null && comments.size() > 0) {
            messages.addAll(comments);
        }

        List<NoticeMessage> praises = getPraises(belongUserId);
        if (praises != null && praises.size() > 0) {
            messages.addAll(praises);
        }

        return messages;
    }

    /**
     * 查询评论
     * @param belongUserId
     * @return
     * List<NoticeMessage>
     */
    private List<NoticeMessage> getComments(String belongUserId) {
        // Returns an empty list, not null, when nothing matches or the query throws SQLException.
        List<NoticeMessage> message = new ArrayList<NoticeMessage>();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ").append(" b.* ");
        buffer.append(" from ").append("Circles").append(" as a ");
        buffer.append(" inner join ").append("Comments").append(" as b ");
        buffer.append(" on ").append("a.").append("NoticeId").append("=").append("b.")
        .append("noticeId");
        buffer.append(" and ").append("a.").append("belongUserId").append("=").append("b.")
        .append("belongUserId");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=").append("b.")
        .append("CirclePartType");
        buffer.append(" where ").append("a.").append("belongUserId").append("=?");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=?");
        // commentTime is stored as epoch milliseconds, so sorting descending puts the newest
        // comment first.
        buffer.append(" order by ").append("commentTime").append(" desc ");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(buffer.toString(), new String[] { belongUserId, SquarePartType.newMessage.value() + "" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NoticeMessage n = new NoticeMessage();
                    n.setMessageId((cursor.getString(cursor.getColumnIndex("commentId"))));
                    n.setNoticeid(cursor.getString(cursor.getColumnIndex("noticeId")));
                    n.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
                    n.setUsername(cursor.getString(cursor.getColumnIndex("userName")));
                    n.setUserPhoto(cursor.getString(cursor.getColumnIndex("userPhoto")));
                    n.setContent(cursor.getString(cursor.getColumnIndex("commentContent")));
                    // An epoch-millisecond value such as 1000 becomes a Date one second after the
                    // epoch.
                    n.setTime(new Date(cursor.getLong(cursor.getColumnIndex("commentTime"))));
                    message.add(n);
                }
            }
        } catch (SQLException e) {
            return message;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * 查询赞
     * @param belongUserId
     * @return
     * List<NoticeMessage>
     */
    private List<NoticeMessage> getPraises(String belongUserId) {
        // Same join as getComments against Praises. A praise has no text, so its content is set to
        // the empty string.
        List<NoticeMessage> message = new ArrayList<NoticeMessage>();

        StringBuffer buffer = new StringBuffer();
        buffer.append("select ").append(" b.* ");
        buffer.append(" from ").append("Circles").append(" as a ");
        buffer.append(" inner join ").append("Praises").append(" as b ");
        buffer.append(" on ").append("a.").append("NoticeId").append("=").append("b.")
        .append("noticeId");
        buffer.append(" and ").append("a.").append("belongUserId").append("=").append("b.")
        .append("belongUserId");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=").append("b.")
        .append("CirclePartType");
        buffer.append(" where ").append("a.").append("belongUserId").append("=?");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=?");
        buffer.append(" order by ").append("praiseTime").append(" desc ");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(buffer.toString(), new String[] { belongUserId, SquarePartType.newMessage.value() + "" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NoticeMessage n = new NoticeMessage();
                    n.setMessageId((cursor.getString(cursor.getColumnIndex("praiseId"))));
                    n.setNoticeid(cursor.getString(cursor.getColumnIndex("noticeId")));
                    n.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
                    n.setUsername(cursor.getString(cursor.getColumnIndex("userName")));
                    n.setUserPhoto(cursor.getString(cursor.getColumnIndex("userPhoto")));
                    n.setContent("");
                    n.setTime(new Date(cursor.getLong(cursor.getColumnIndex("praiseTime"))));
                    message.add(n);
                }
            }
        } catch (SQLException e) {
            return message;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * 获取人的未读评论和赞的数量
     * @param belongUserId
     * @return
     * int
     */
    public int getNewMessageCount(String belongUserId) {
        // Sums the unread comments and the unread praises. For example, 3 unread comments and 2
        // unread praises give 5.
        return getCommentsCount(belongUserId) + getPraisesCount(belongUserId);
    }

    /**
     * 获取人的未读评论数量
     * @param belongUserId
     * @return
     * int
     */
    private int getCommentsCount(String belongUserId) {
        // Counts joined rows with isRead=0. If a Circles row matches more than one comment, each
        // comment adds one to the count. Returns 0 on SQLException.
        int count = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ").append("a.").append("NoticeId");
        buffer.append(" from ").append("Circles").append(" as a ");
        buffer.append(" inner join ").append("Comments").append(" as b ");
        buffer.append(" on ").append("a.").append("NoticeId").append("=").append("b.")
        .append("noticeId");
        buffer.append(" and ").append("a.").append("belongUserId").append("=").append("b.")
        .append("belongUserId");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=").append("b.")
        .append("CirclePartType");
        buffer.append(" where ").append("a.").append("belongUserId").append("=?");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=?");
        // Rows are written with isRead 0 and become 1 only through updateNoticeMessageStatus.
        buffer.append(" and ").append("b.").append("isRead").append("=0");
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(buffer.toString(), new String[] { belongUserId, SquarePartType.newMessage.value() + "" });
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取人的未读赞数量
     * @param belongUserId
     * @return
     * int
     */
    private int getPraisesCount(String belongUserId) {
        // Same as getCommentsCount, but over the Praises table.
        int count = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ").append("a.").append("NoticeId");
        buffer.append(" from ").append("Circles").append(" as a ");
        buffer.append(" inner join ").append("Praises").append(" as b ");
        buffer.append(" on ").append("a.").append("NoticeId").append("=").append("b.")
        .append("noticeId");
        buffer.append(" and ").append("a.").append("belongUserId").append("=").append("b.")
        .append("belongUserId");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=").append("b.")
        .append("CirclePartType");
        buffer.append(" where ").append("a.").append("belongUserId").append("=?");
        buffer.append(" and ").append("a.").append("CirclePartType").append("=?");
        buffer.append(" and ").append("b.").append("isRead").append("=0");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(buffer.toString(), new String[] { belongUserId, SquarePartType.newMessage.value() + "" });
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 插入圈子
     * @param message
     * @param belongUserId
     * void
     */
    public void inertCircles(CommentMessage message, String belongUserId) {
        //清空库中的同一条记录
        StringBuffer buffer = new StringBuffer();
        // Deleting before replace keeps at most one Circles row per user, notice and part type,
        // even if the table has no unique constraint on those columns. Without it, the inner joins
        // would return every comment or praise once for each duplicate row.
        buffer.append("belongUserId").append("=? ");
        buffer.append(" and ").append("NoticeId").append("=? ");
        buffer.append(" and ").append("CirclePartType").append("=? ");
        db.delete("Circles", buffer.toString(), new String[] { belongUserId,
                message.getIUSInfoId(), SquarePartType.newMessage.value() + "" });

        ContentValues values = new ContentValues();
        values.put("NoticeId", message.getIUSInfoId());
        values.put("UserId", message.getUserId());
        values.put("UserName", message.getUserName());
        values.put("UserIcon", message.getUserIcon());
        values.put("AppDownloadUrl", message.getAppDownloadUrl());
        values.put("AndroidPackage", message.getAndroidPackage());
        values.put("AppId", message.getAppId());
        values.put("AppName", message.getAppName());
        // A new or refreshed Circles row always starts with sendstate 0.
        values.put("sendstate", 0);
        values.put("belongUserId", belongUserId);
        values.put("CirclePartType", SquarePartType.newMessage.value());
        db.replace("Circles", null, values);
    }

    /**
     * 插入圈子评论
     * @param message
     * @param belongUserId
     * void
     */
    public void insertComments(CommentMessage message, String belongUserId) {
        // The parent Circles row must exist, or the read queries drop this comment in the join.
        // Calling this also rewrites the parent row's columns from this message.
        inertCircles(message, belongUserId);

        ContentValues values = new ContentValues();
        values.put("commentId", message.getId());
        values.put("noticeId", message.getIUSInfoId());
        values.put("userId", message.getUserId());
        values.put("userName", message.getUserName());
        values.put("userPhoto", message.getUserIcon());
        // Throws NullPointerException if the message has no time. In that case the Circles row has
        // already been written and no Comments row is added.
        values.put("commentTime", message.getCometTime().getTime());
        values.put("commentContent", message.getCometContent());
        values.put("belongUserId", belongUserId);
        values.put("CirclePartType", SquarePartType.newMessage.value());
        values.put("isRead", 0);
        // replace overwrites an existing row only if the table's key or unique constraint matches;
        // the schema for that is defined elsewhere.
        db.replace("Comments", null, values);
    }

    /**
     * 插入圈子赞
     * @param message
     * @param belongUserId
     * void
     */
    public void insertPraises(CommentMessage message, String belongUserId) {
        // Ensures the parent Circles row exists so the praise appears in the joins.
        inertCircles(message, belongUserId);

        ContentValues values = new ContentValues();
        values.put("praiseId", message.getId());
        values.put("noticeId", message.getIUSInfoId());
        values.put("userId", message.getUserId());
        values.put("userName", message.getUserName());
        values.put("userPhoto", message.getUserIcon());
        values.put("praiseTime", message.getCometTime().getTime());
        values.put("belongUserId", belongUserId);
        values.put("CirclePartType", SquarePartType.newMessage.value());
        values.put("isRead", 0);
        db.replace("Praises", null, values);
    }

    /**
     * 将评论和赞标记为已读
     * void
     */
    public void updateNoticeMessageStatus(String belongUserId) {
        // Marks every comment and praise for this user and part type as read, not only those
        // returned by the last query. The two updates do not run in one transaction.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" update ").append("Comments");
        buffer.append(" set ").append("isRead").append("=1");
        buffer.append(" where ").append("belongUserId").append("=?");
        buffer.append(" and ").append("CirclePartType").append("=?");
        db.execSQL(buffer.toString(), new String[] { belongUserId, SquarePartType.newMessage.value() + "" });
        StringBuffer praiseBuffer = new StringBuffer();
        praiseBuffer.append(" update ").append("Praises");
        praiseBuffer.append(" set ").append("isRead").append("=1");
        praiseBuffer.append(" where ").append("belongUserId").append("=?");
        praiseBuffer.append(" and ").append("CirclePartType").append("=?");
        db.execSQL(praiseBuffer.toString(), new String[] { belongUserId, SquarePartType.newMessage.value() + "" });
    }
}
