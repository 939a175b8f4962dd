/*
 * Stores friend-request notices per signed-in user in table friends_notice_list of
 * friends_notice.db and answers list, unread-count and read-state queries over them. Callers use
 * the getInstance singleton; each method goes through getDb, which caches one opened database in a
 * static field. Rows are written from FriendNotice by bulidUseDtoValues and read back by
 * parseNotices, which share DatePattern for messageTime. The table has no key, so one notice per
 * friend holds only through insertFriendNotice deleting before it inserts. Both delete methods
 * also remove the NewlyContactsHelper friend notice message once the owner has no notices left.
 */
package com.jh.contact.friend.db;

import static com.jh.contact.friend.db.FriendsNoticeContacts.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.model.FriendNotice;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsNoticeDBHelper extends SQLiteOpenHelper {
    private static FriendsNoticeDBHelper mInstance = null;
    /**
     * Static, so one opened database is shared by all helper instances once getDb succeeds.
     */
    private static SQLiteDatabase db;
    private Context context;
    private static final String DB_NAME = "friends_notice.db";
    private String sqlString;
    /**
     * Text format for messageTime; bulidUseDtoValues writes with it and parseNotices reads with
     * it, so both depend on the same pattern.
     */
    private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";

    public FriendsNoticeDBHelper(Context context) {
        // Schema version 1; a database at a lower version goes through onUpgrade, which drops all
        // stored notices.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public SQLiteDatabase getDb() {
        if (db == null) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                db = getReadableDatabase();
            }
        }

        return db;
    }

    public static FriendsNoticeDBHelper getInstance() {
        if (null == mInstance) {
            mInstance = new FriendsNoticeDBHelper(AppSystem.getInstance()
                    .getContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // No primary key or unique constraint is declared, so plain inserts can store several
        // notices for the same friend; readState holds 1 for unread and 0 for read.
        sqlString = "CREATE TABLE " + " IF NOT EXISTS " + tableName + " (" + ownerId + " varchar(100),"
                + friendId + " varchar(100)," + friendHead + " varchar(100)," + friendName + " varchar(50),"
                + noticeType + " int(10) ," + noticeSource + " int(10)," + friendExt + " varchar(100) ,"
                + noticeId + " varchar(50)," + messageTime + " varchar(50), " + readState + " int, "
                + eventId + " varchar(50) )";
        db.execSQL(sqlString);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }


    public void deleteFriendsNotice(String ownerId) {
        SQLiteDatabase db = getDb();
        // Deletes the owner's notices except type 1 (waiting for verification), so pending
        // outgoing requests survive the clear.
        sqlString = "delete from " + tableName + " where " + FriendsNoticeContacts.ownerId + "=? and " + FriendsNoticeContacts.noticeType + "<>1";
        db.execSQL(sqlString, new Object[]{String.valueOf(ownerId)});

        // isNotNullDB is true while rows remain; once the owner has none, the separate friend
        // notice message kept by NewlyContactsHelper is removed as well.
        boolean isNull = isNotNullDB(ownerId);
        if (!isNull) {
            NewlyContactsHelper.getInstance().deleteFriendNoticeMessage();
        }
    }

    public void deleteFriendByFriendId(String ownerId, String friendId) {
        SQLiteDatabase db = getDb();
        // Removes every notice between the owner and this friend, whatever its type.
        sqlString = "delete from " + tableName + " where " + FriendsNoticeContacts.ownerId + "=? and " + FriendsNoticeContacts.friendId + "=?";
        db.execSQL(sqlString, new Object[]{String.valueOf(ownerId), String.valueOf(friendId)});

        boolean isNull = isNotNullDB(ownerId);
        if (!isNull) {
            NewlyContactsHelper.getInstance().deleteFriendNoticeMessage();
        }
    }

    /**
     * 判断是数据库中是否有数据
     *
     * @param ownerId
     * @return
     */

    public boolean isNotNullDB(String ownerId) {
        SQLiteDatabase db = getDb();
        sqlString = "select * from " + tableName + " where " + FriendsNoticeContacts.ownerId + " = ?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[]{String.valueOf(ownerId)});
            // True when at least one notice of any type exists for the owner; the finally block
            // closes the cursor on both return paths.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /***
     * 我发给别人的
     *
     * @param ownerId
     * @return
     */
    public List<FriendNotice> getFriendsListSend(String ownerId) {
        SQLiteDatabase db = getDb();
        List<FriendNotice> friendNotices = new ArrayList<FriendNotice>();
        // Types 1, 5 and 6 (waiting, added, refused) form the sent list; types 5 and 6 also pass
        // the receive filter, so those rows appear in both lists.
        sqlString = "select * from " + tableName + " where " + FriendsNoticeContacts.ownerId + " = ? and " + FriendsNoticeContacts.noticeType + " in ( " + FriendsNoticeContacts.type_wait_verification + "," + FriendsNoticeContacts.type_added + "," + FriendsNoticeContacts.type_not_add + " )";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[]{String.valueOf(ownerId)});
            parseNotices(friendNotices, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendNotices;

    }
    /*
     * 别人发给我的同时我也加了别人
     * @param ownerId
     * @return
     */

    public List<FriendNotice> getFriendsListReceive(String ownerId) {
        SQLiteDatabase db = getDb();
        List<FriendNotice> friendNotices = new ArrayList<FriendNotice>();
        // Every type except 1 counts as received, including 9 and any code not named in
        // FriendsNoticeContacts.
        sqlString = "select * from " + tableName + " where " + FriendsNoticeContacts.ownerId + " = ? and " + FriendsNoticeContacts.noticeType + " <> " + FriendsNoticeContacts.type_wait_verification;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[]{String.valueOf(ownerId)});
            parseNotices(friendNotices, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendNotices;
    }


    /***
     * 通过ownerId(当前登陆人)得到好友动态列表
     *
     * @param ownerId
     * @return
     */
    public List<FriendNotice> getFriendsList(String ownerId) {
        SQLiteDatabase db = getDb();
        List<FriendNotice> friendNotices = new ArrayList<FriendNotice>();
        // No type filter and no ORDER BY, so all of the owner's notices come back in SQLite's own
        // order.
        sqlString = "select * from " + tableName + " where " + FriendsNoticeContacts.ownerId + " = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[]{String.valueOf(ownerId)});
            parseNotices(friendNotices, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendNotices;

    }

    /**
     * Appends one FriendNotice per row to the caller's list; a null cursor adds nothing. ownerId
     * and readState are not copied into the notice, and a messageTime that fails to parse is
     * logged and left unset.
     */
    private void parseNotices(List<FriendNotice> friendNotices, Cursor cursor) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FriendNotice friendNotice = new FriendNotice();
                //ownerId是当前用户
                String friendId = cursor.getString(cursor
                        .getColumnIndex(FriendsNoticeContacts.friendId));
                String friendHead = cursor.getString(cursor
                        .getColumnIndex(FriendsNoticeContacts.friendHead));
                String friendName = cursor.getString(cursor
                        .getColumnIndex(FriendsNoticeContacts.friendName));
                int noticeType = cursor.getInt(cursor
                        .getColumnIndex(FriendsNoticeContacts.noticeType));
                int noticeSource = cursor.getInt(cursor.getColumnIndex(FriendsNoticeContacts.noticeSource));
                String friendExt = cursor.getString(cursor.getColumnIndex(FriendsNoticeContacts.friendExt));
                String noticeId = cursor.getString(cursor.getColumnIndex(FriendsNoticeContacts.noticeId));
                String eventId = cursor.getString(cursor.getColumnIndex(FriendsNoticeContacts.eventId));
                String messageTime = cursor.getString(cursor.getColumnIndex(FriendsNoticeContacts.messageTime));

                friendNotice.setFriendId(friendId);
                friendNotice.setFriendName(friendName);
                friendNotice.setFriendHead(friendHead);
                friendNotice.setFriendExt(friendExt);
                friendNotice.setNoticeId(noticeId);
                friendNotice.setNoticeType(noticeType);
                friendNotice.setNoticeSource(noticeSource);
                friendNotice.setEventId(eventId);
                try {
                    friendNotice.setMessageTime(DateUtil.SimpleDateFormatToDate(DatePattern, messageTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                friendNotices.add(friendNotice);
            }
        }
    }


    /**
     * 获取本地未读的好友动态消息
     *
     * @param ownerId
     * @return
     */
    public int getUnReadNoticeMessageCount(String ownerId) {
        int count = 0;
        SQLiteDatabase db = getDb();
        // Counts rows with readState 1: moveToFirst fails on an empty result so count stays 0;
        // otherwise getCount gives the number of unread rows, e.g. three unread notices return 3.
        sqlString = "select * from " + tableName + " where " + FriendsNoticeContacts.ownerId + " = ? and "
                + FriendsNoticeContacts.readState + "=1";
        Cursor cursor = db.rawQuery(sqlString, new String[]{String.valueOf(ownerId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

    /***
     * 将当前用户的全部好友动态置为已读
     *
     * @param ownerId
     */
    public void updateFriendNoticeReadState(String ownerId) {
        SQLiteDatabase db = getDb();
        try {
            ContentValues values = new ContentValues();
            // Marks every notice of the owner as read regardless of type; failures are only
            // logged.
            values.put(FriendsNoticeContacts.readState, 0);
            db.update(tableName, values, FriendsNoticeContacts.ownerId
                    + " = ? ", new String[]{ownerId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 更新发送列表好友为已读
     * @param ownerId
     */
    public void updateFriendSendNoticeReadState(String ownerId) {
        SQLiteDatabase db = getDb();
        try {
            ContentValues values = new ContentValues();
            values.put(FriendsNoticeContacts.readState, 0);
            // Marks only the send-list types 1, 5 and 6 as read, the same filter as
            // getFriendsListSend, so other received notices keep their unread state.
            db.update(tableName, values, FriendsNoticeContacts.ownerId
                    + " = ? and " + FriendsNoticeContacts.noticeType + " in ( " + FriendsNoticeContacts.type_wait_verification + "," + FriendsNoticeContacts.type_added + "," + FriendsNoticeContacts.type_not_add + " )", new String[]{ownerId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 插入好友动态列表 带事务
     *
     * @param useDtos
     * @param ownerId
     */
    public synchronized void insertFriendNoticeList(List<FriendNotice> useDtos, String ownerId) {
        SQLiteDatabase db = getDb();
        try {
            // The owner's notices are deleted before the null-or-empty check and outside the
            // transaction, so passing an empty list clears them.
            db.delete(tableName, FriendsNoticeContacts.ownerId
                    + " = ? ", new String[]{ownerId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (useDtos == null || useDtos.size() == 0) {
            return;
        }
        db.beginTransaction();// 手动设置开始事务
        try {
            // Each row's owner comes from ContextDTO's current user in bulidUseDtoValues, not from
            // the ownerId argument used by the delete. An exception ends the loop, yet the
            // transaction is still marked successful, so rows inserted before it are committed.
            for (FriendNotice friendNotice : useDtos) {
                db.insert(tableName, null,
                        bulidUseDtoValues(friendNotice));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction();// 处理完成
    }

    /***
     * 插入好友动态
     *
     * @param friendNotice
     */
    public synchronized void insertFriendNotice(FriendNotice friendNotice) {
        SQLiteDatabase db = getDb();
        if (friendNotice != null) {

            db.beginTransaction();// 手动设置开始事务
            try {
                //每插一条都需要先删再插
                db.delete(tableName, FriendsNoticeContacts.ownerId
                        + " = ? and " + FriendsNoticeContacts.friendId + " = ? ", new String[]{ContextDTO.getCurrentUserId(), friendNotice.getFriendId()});
                db.insert(tableName, null, bulidUseDtoValues(friendNotice));
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
    }

    /***
     * 更新好友动态类型
     *
     * @param friendNotice
     */
    public synchronized void updateFriendNotice(FriendNotice friendNotice) {
        SQLiteDatabase db = getDb();
        if (friendNotice != null) {
            db.beginTransaction();// 手动设置开始事务
            try {
                ContentValues values = new ContentValues();
                // Only noticeType changes, on every current-user row for this friend; readState
                // and messageTime keep their old values.
                values.put(FriendsNoticeContacts.noticeType, friendNotice.getNoticeType());
                db.update(tableName, values, FriendsNoticeContacts.ownerId
                        + " = ? and " + FriendsNoticeContacts.friendId + " = ? ", new String[]{ContextDTO.getCurrentUserId(), friendNotice.getFriendId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
            db.endTransaction();// 处理完成
        }
    }

    private ContentValues bulidUseDtoValues(FriendNotice friendNotice) {
        ContentValues contentValues = new ContentValues();
        // The owner written is the current user from ContextDTO, whatever owner the caller used
        // for its own filter.
        contentValues.put(FriendsNoticeContacts.ownerId, ContextDTO.getCurrentUserId());
        contentValues.put(FriendsNoticeContacts.friendId, friendNotice.getFriendId());
        contentValues.put(FriendsNoticeContacts.friendName, friendNotice.getFriendName());
        contentValues.put(FriendsNoticeContacts.noticeSource, friendNotice.getNoticeSource());
        contentValues.put(FriendsNoticeContacts.friendHead, friendNotice.getFriendHead());
        contentValues.put(FriendsNoticeContacts.friendExt, friendNotice.getFriendExt());
        contentValues.put(FriendsNoticeContacts.noticeId, friendNotice.getNoticeId());
        contentValues.put(FriendsNoticeContacts.noticeType, friendNotice.getNoticeType());
        contentValues.put(FriendsNoticeContacts.eventId, friendNotice.getEventId());
        try {
            // If formatting messageTime throws, the column is left out and the inserted row stores
            // null there.
            contentValues.put(FriendsNoticeContacts.messageTime, DateUtil
                    .SimpleDateFormat(DatePattern, friendNotice.getMessageTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // readState is taken from the notice as given, so the caller decides whether a new notice
        // starts unread (1) or read (0).
        contentValues.put(FriendsNoticeContacts.readState, friendNotice.getReadState());
        return contentValues;
    }
}
