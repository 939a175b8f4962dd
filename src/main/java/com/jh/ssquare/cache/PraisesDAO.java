/*
 * Caches praises for circle notices in the Praises table, keyed by notice id, owning user and
 * circle part type. Readers map each row to a NoticePraiseDTO. Writers replace a praise by
 * deleting any row with the same notice, praise id, owner and part type before inserting it. Both
 * insertPraises and deletePraises first call PraiseStatusManager.refresh, so its cached praise
 * state is cleared before the table changes. tableCreate builds the schema from the PraisesColumns
 * names, and every query uses those same constants.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.ssquare.common.PraiseStatusManager;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.NoticePraiseDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *<br>----------------------------------------------------------------------
 *<br> 点赞缓存
 *<br>----------------------------------------------------------------------
 *
 */
public class PraisesDAO {

    /**
     * Table name shared by every query and by tableCreate.
     */
    public static final String TABLE_PRAISES = "Praises";
    private SQLiteDatabase db;

    public PraisesDAO(Context context) {
        db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Returns the praises of one notice for one owner and part type, in no specified order because
     * the query has no ORDER BY. An SQLException is swallowed, leaving only the rows read before
     * it.
     */
    public List<NoticePraiseDTO> getNoticePraiseList(String noticeId,
                                                     SquarePartType circlePartType, String belongUserId) {
        List<NoticePraiseDTO> dtos = new ArrayList<NoticePraiseDTO>();
        StringBuffer sbf = new StringBuffer();
        sbf.append("select * from ").append(TABLE_PRAISES);
        sbf.append(" where ").append(PraisesDAO.PraisesColumns.NOTICEID).append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.BELONGUSERID).append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.CIRCLEPARTTYPE).append("=? ");
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sbf.toString(), new String[]{noticeId,
                        belongUserId, circlePartType.value() + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    NoticePraiseDTO dto = new NoticePraiseDTO();
                    dto.setNoticeId(cursor.getString(cursor
                                                     .getColumnIndex(PraisesDAO.PraisesColumns.NOTICEID)));
                    dto.setSupport_UId(cursor.getString(cursor
                                                        .getColumnIndex(PraisesDAO.PraisesColumns.USERID)));
                    dto.setUserName(cursor.getString(cursor
                                                     .getColumnIndex(PraisesDAO.PraisesColumns.USERNAME)));
                    dto.setUserPhotoUrl(cursor.getString(cursor
                                                         .getColumnIndex(PraisesDAO.PraisesColumns.USERPHOTO)));
                    // praiseTime is declared TEXT, so SQLite stores the millisecond number as
                    // text; getLong converts it back to a long.
                    dto.setSupportTime(new Date(cursor.getLong(cursor
                                               .getColumnIndex(PraisesDAO.PraisesColumns.PRAISETIME))));
                    dto.setId(cursor.getString(cursor
                                               .getColumnIndex(PraisesDAO.PraisesColumns.PRAISEID)));
                    dto.setAppId(cursor.getString(cursor
                                                  .getColumnIndex(PraisesDAO.PraisesColumns.AppID)));
                    dtos.add(dto);
                }
            }
        } catch (SQLException e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dtos;
    }

    /**
     * Returns every praise cached for the owner across all notices and part types. Each row is
     * mapped the same way as in getNoticePraiseList.
     */
    public List<NoticePraiseDTO> getNotices(String belongUserId) {
        List<NoticePraiseDTO> dtos = new ArrayList<NoticePraiseDTO>();
        StringBuffer sbf = new StringBuffer();
        sbf.append("select * from ").append(TABLE_PRAISES);
        sbf.append(" where ").append(PraisesDAO.PraisesColumns.BELONGUSERID).append("=? ");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sbf.toString(), new String[]{belongUserId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NoticePraiseDTO dto = new NoticePraiseDTO();
                    dto.setNoticeId(cursor.getString(cursor
                                                     .getColumnIndex(PraisesDAO.PraisesColumns.NOTICEID)));
                    dto.setSupport_UId(cursor.getString(cursor
                                                        .getColumnIndex(PraisesDAO.PraisesColumns.USERID)));
                    dto.setUserName(cursor.getString(cursor
                                                     .getColumnIndex(PraisesDAO.PraisesColumns.USERNAME)));
                    dto.setUserPhotoUrl(cursor.getString(cursor
                                                         .getColumnIndex(PraisesDAO.PraisesColumns.USERPHOTO)));
                    dto.setSupportTime(new Date(cursor.getLong(cursor
                                               .getColumnIndex(PraisesDAO.PraisesColumns.PRAISETIME))));
                    dto.setId(cursor.getString(cursor
                                               .getColumnIndex(PraisesDAO.PraisesColumns.PRAISEID)));
                    dto.setAppId(cursor.getString(cursor
                                                  .getColumnIndex(PraisesDAO.PraisesColumns.AppID)));
                    dtos.add(dto);
                }
            }
        } catch (SQLException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dtos;
    }

    /**
     * Removes all praises of a notice within the given owner and part type.
     */
    public void deletePraises(String noticeId, SquarePartType circlePartType,
                              String belongUserId) {
        // clear cached praise status
        PraiseStatusManager.getInstance().refresh();

        StringBuffer sbf = new StringBuffer();
        sbf.append(PraisesDAO.PraisesColumns.NOTICEID).append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.BELONGUSERID)
        .append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.CIRCLEPARTTYPE)
        .append("=? ");
        db.delete(TABLE_PRAISES, sbf.toString(), new String[]{noticeId,
                                                              belongUserId, circlePartType.value() + ""});
    }

    /**
     * Removes one praise, matched by notice, owner, praise id and part type. insertPraise calls
     * this so that a repeated insert leaves a single row. Parameters bind in placeholder order:
     * noticeId, owner, praiseId, part type.
     */
    public void deletePraise(String noticeId, String praiseId,
                             SquarePartType circlePartType, String belongUserId) {
        StringBuffer sbf = new StringBuffer();
        sbf.append(PraisesDAO.PraisesColumns.NOTICEID).append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.BELONGUSERID)
        .append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.PRAISEID)
        .append("=? ");
        sbf.append(" and ").append(PraisesDAO.PraisesColumns.CIRCLEPARTTYPE)
        .append("=? ");
        db.delete(TABLE_PRAISES, sbf.toString(), new String[]{noticeId,
                                                              belongUserId, praiseId, circlePartType.value() + ""});
    }

    /**
     * Inserts a list of praises inside one transaction. If any insert throws, the transaction
     * stays unmarked, so endTransaction rolls all of them back.
     */
    public void insertPraises(List<NoticePraiseDTO> praises,
                              SquarePartType circlePartType, String belongUserId) {
        // clear cached praise status
        PraiseStatusManager.getInstance().refresh();

        // The refresh above runs even when the list is null or empty, in which case the method
        // returns here without opening a transaction.
        if (praises == null || praises.size() <= 0)
            return;
        db.beginTransaction();
        try {
            for (NoticePraiseDTO praise : praises) {
                insertPraise(praise, circlePartType, belongUserId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces one praise: it deletes any matching row, then inserts the praise with the given
     * owner and part type.
     */
    public void insertPraise(NoticePraiseDTO praise,
                             SquarePartType circlePartType, String belongUserId) {
        deletePraise(praise.getNoticeId(), praise.getId(), circlePartType,
                     belongUserId);
        ContentValues values = new ContentValues();

        values.put(PraisesDAO.PraisesColumns.PRAISEID, praise.getId());
        values.put(PraisesDAO.PraisesColumns.NOTICEID, praise.getNoticeId());
        values.put(PraisesDAO.PraisesColumns.USERID, praise.getSupport_UId());
        values.put(PraisesDAO.PraisesColumns.USERNAME, praise.getUserName());
        values.put(PraisesDAO.PraisesColumns.USERPHOTO, praise.getUserPhotoUrl());
        // A null support time throws NullPointerException here.
        values.put(PraisesDAO.PraisesColumns.PRAISETIME, praise.getSupportTime()
                   .getTime());
        values.put(PraisesDAO.PraisesColumns.BELONGUSERID, belongUserId);
        values.put(PraisesDAO.PraisesColumns.CIRCLEPARTTYPE,
                   circlePartType.value());
        // A null or empty app id falls back to the running application's id.
        values.put(PraisesDAO.PraisesColumns.AppID, TextUtils.isEmpty(praise
                   .getAppId()) ? AppSystem.getInstance().getAppId() : praise.getAppId());
        db.insert(TABLE_PRAISES, null, values);
    }

    /**
     * Creates the Praises table with an autoincrement _id and no uniqueness constraint on the
     * praise fields. Duplicate prevention therefore depends on insertPraise deleting the matching
     * row first.
     */
    public static void tableCreate(SQLiteDatabase db) {
        StringBuffer buf = new StringBuffer();
        buf.append("CREATE TABLE ").append(TABLE_PRAISES).append("(");
        buf.append("_id")
        .append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        buf.append(PraisesDAO.PraisesColumns.BELONGUSERID).append(" TEXT,");
        buf.append(PraisesDAO.PraisesColumns.CIRCLEPARTTYPE).append(" INTEGER,");
        buf.append(PraisesColumns.NOTICEID).append(" TEXT,");
        buf.append(PraisesColumns.PRAISEID).append(" TEXT,");
        buf.append(PraisesColumns.PRAISETIME).append(" TEXT,");
        buf.append(PraisesColumns.USERID).append(" TEXT,");
        buf.append(PraisesColumns.USERNAME).append(" TEXT,");
        buf.append(PraisesDAO.PraisesColumns.AppID).append(" TEXT,");
        buf.append(PraisesDAO.PraisesColumns.ISREAD).append(" INTEGER,");
        buf.append(PraisesColumns.USERPHOTO).append(" TEXT);");
        db.execSQL(buf.toString());
    }

    public static void tableUpdate(SQLiteDatabase db, int oldVersion) {
    }

    /**
     * Column names shared by tableCreate and all queries. Changing a value changes both the
     * created schema and the names that the queries use.
     */
    public static final class PraisesColumns {
        public static final String BELONGUSERID = "belongUserId";
        public static final String CIRCLEPARTTYPE = "CirclePartType";
        public static final String NOTICEID = "noticeId";
        public static final String PRAISEID = "praiseId";
        public static final String PRAISETIME = "praiseTime";
        public static final String USERID = "userId";
        public static final String USERNAME = "userName";
        public static final String AppID = "AppID";
        public static final String ISREAD = "isRead";
        public static final String USERPHOTO = "userPhoto";
    }
}
