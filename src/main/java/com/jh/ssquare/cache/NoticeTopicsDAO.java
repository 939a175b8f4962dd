package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.TopicParamDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the topics attached to a notice, scoped by owning user and part type.
 */
public class NoticeTopicsDAO {
    public static final String TABLE_NOTICETOPICS = "NoticeTopics";
    private SQLiteDatabase db;

    public NoticeTopicsDAO(Context context) {
        db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Called with the database during creation; _id is only a surrogate key, with no uniqueness on
     * the scope columns.
     */
    public static void tableCreate(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ").append(TABLE_NOTICETOPICS).append("(");
        buffer.append("_id");
        buffer.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        buffer.append(NoticTopicsColumns.CIRCLEPARTTYPE).append(" INTEGER,");
        buffer.append(NoticTopicsColumns.NOTICEID).append(" TEXT,");
        buffer.append(NoticTopicsColumns.TOPICID).append(" TEXT,");
        buffer.append(NoticTopicsColumns.BELONGUSERID).append(" TEXT,");
        buffer.append(NoticTopicsColumns.TOPICNAME).append(" TEXT");
        buffer.append(");");

        db.execSQL(buffer.toString());
    }

    /**
     * Intentionally empty, so an upgrade leaves this table unchanged.
     */
    public static void tableUpdate(SQLiteDatabase db, int oldVersion) {

    }

    /**
     * 查询某条广播下的话题
     * @param userId
     * @param noticeId
     * @param partType
     * @return
     * List<TopicParamDTO>
     */
    public List<TopicParamDTO> getNoticeTopics(String userId, String noticeId, SquarePartType partType) {
        // Returns an empty list on no match or on SQLException. partType must not be null.
        List<TopicParamDTO> list = new ArrayList<TopicParamDTO>();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * from ").append(TABLE_NOTICETOPICS);
        buffer.append(" where ").append(NoticTopicsColumns.BELONGUSERID).append("=?");
        buffer.append(" and ").append(NoticTopicsColumns.NOTICEID).append("=?");
        buffer.append(" and ").append(NoticTopicsColumns.CIRCLEPARTTYPE).append("=?");

        Cursor c = null;
        try {
            c = db.rawQuery(buffer.toString(), new String[] { userId, noticeId, partType.value() + "" });
            if (c != null) {
                while (c.moveToNext()) {
                    TopicParamDTO data = new TopicParamDTO();
                    data.setId(c.getString(c.getColumnIndex(NoticTopicsColumns.TOPICID)));
                    data.setTopic(c.getString(c.getColumnIndex(NoticTopicsColumns.TOPICNAME)));
                    list.add(data);
                }
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 插入某条广播下的话题
     * @param list
     * @param userId
     * @param noticeId
     * @param partType
     * @return
     * boolean
     */
    public boolean insertNoticeTopics(List<TopicParamDTO> list, String userId, String noticeId,
            SquarePartType partType) {
        // A null or empty list counts as success and writes nothing.
        boolean isSuccess = false;

        if (list == null || list.size() == 0) {
            isSuccess = true;
            return isSuccess;
        }

        // All topics are written in one transaction. Any exception rolls back the whole batch and
        // returns false.
        db.beginTransaction();
        try {
            for (TopicParamDTO hotData : list) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(NoticTopicsColumns.BELONGUSERID).append("=?");
                buffer.append(" and ").append(NoticTopicsColumns.TOPICID).append("=?");
                buffer.append(" and ").append(NoticTopicsColumns.NOTICEID).append("=?");
                buffer.append(" and ").append(NoticTopicsColumns.CIRCLEPARTTYPE).append("=?");
                // Without a unique constraint replace behaves as insert, so the explicit delete
                // keeps one row per user, topic, notice and part type. Two list entries with the
                // same id also end up as one row.
                db.delete(TABLE_NOTICETOPICS,
                        buffer.toString(),
                        new String[] { userId, hotData.getId(), noticeId, partType.value() + "" });
                db.replace(TABLE_NOTICETOPICS, null, initValue(hotData, userId, noticeId, partType));
            }
            // This must run after the loop completes. If it is skipped, endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return isSuccess;
        } finally {
            db.endTransaction();
        }
        isSuccess = true;
        return isSuccess;
    }

    /**
     * 删除某条广播下的话题
     * void
     */
    public void deleteNoticeTopics(String userId, String noticeId, SquarePartType partType) {
        // Removes every topic of the notice for this user and part type.
        StringBuffer buffer = new StringBuffer();
        buffer.append(NoticTopicsColumns.BELONGUSERID).append("=?");
        buffer.append(" and ").append(NoticTopicsColumns.NOTICEID).append("=?");
        buffer.append(" and ").append(NoticTopicsColumns.CIRCLEPARTTYPE).append("=?");
        db.delete(TABLE_NOTICETOPICS, buffer.toString(), new String[] { userId, noticeId, partType.value() + "" });

    }

    private ContentValues initValue(TopicParamDTO data, String userId, String noticeId, SquarePartType partType) {
        ContentValues values = new ContentValues();
        values.put(NoticTopicsColumns.TOPICID, data.getId());
        values.put(NoticTopicsColumns.TOPICNAME, data.getTopic());
        values.put(NoticTopicsColumns.BELONGUSERID, userId);
        values.put(NoticTopicsColumns.NOTICEID, noticeId);
        values.put(NoticTopicsColumns.CIRCLEPARTTYPE, partType.value());
        return values;
    }

    public static final class NoticTopicsColumns {
        public static final String TOPICID = "topicId";
        public static final String TOPICNAME = "topicName";
        public static final String BELONGUSERID = "belongUserId";
        public static final String NOTICEID = "noticeId";
        public static final String CIRCLEPARTTYPE = "CirclePartType";
    }
}
