/*
 * Stores and reads chat messages in the chat_content table, and keeps the in-memory list
 * CCPAppinit.mChatEntities in step on inserts, date updates and deletes. Reads go through
 * BaseDao.rawQuery, and initAllEntity maps each row to a ChatEntity. Writes mostly go straight to
 * helper.mDB, and their exceptions are printed and swallowed. One shared instance comes from
 * getInstance, and every call writes its query text and arguments into the same instance fields;
 * the public query and update methods are synchronized, so one call's values are not overwritten
 * mid-use. A message is identified by ownerid plus mesid, and dates are stored as epoch
 * milliseconds.
 */
package com.jh.ccp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.PictrueInfo;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.database.DBHelper;
import com.jh.ccp.message.CCPCrashHandler;
import com.jh.ccp.utils.StringUtils;
import com.jh.common.utils.DateUtils;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatContentDao {
    /**
     * 消息存储数据库
     */
    private DBHelper helper;
    private static ChatContentDao instance;
    /**
     * Pattern with millisecond precision, used by updateChatDate to parse the incoming time
     * string.
     */
    private String formart = "yyyy-MM-dd HH:mm:ss.SSS";
    // 查询条件
    private String sqlWhere = "";
    // 查询sql
    private String sql = "";
    // 查询参数
    private String[] selectionArgs = null;
    // 更新参数
    private String[] whereArgs = null;
    /**
     * Used for reads and for the single-message insert, so failures there are written to the crash
     * log instead of thrown.
     */
    private BaseDao mBaseDao = null;
    private Context mContext = null;

    /**
     * 消息存储数据库
     *
     * @param context
     */
    private ChatContentDao(Context context) {
        helper = DBHelper.getInstance(context);
        mBaseDao = new BaseDao(context);
    }

    // 单例模式
    public synchronized static ChatContentDao getInstance(Context context) {
        // 实例化
        if (instance == null) {
            // Only the first call's context is used; later calls return the same instance whatever
            // context they pass.
            instance = new ChatContentDao(context);
        }
        return instance;
    }

    /**
     * 批量存储消息
     *
     * @param entitys
     */
    public synchronized void addChatContent(List<ChatEntity> entitys) {
        // setChatEntityName runs only inside this branch, so when the in-memory list is empty the
        // rows are stored with whatever name the entities already carry. Text messages are
        // appended only to a list that already has entries; an empty list stays empty.
        if (CCPAppinit.mChatEntities.size() != 0) {
            for (int i = 0; i < entitys.size(); i++) {
                ChatEntity entity = entitys.get(i);
                setChatEntityName(entity);
                if (entity.getFiletype() == Constants.MES_TEXT) {
                    CCPAppinit.mChatEntities.add(entity);
                }
            }
        }
        // All rows go in one transaction. If an exception is thrown before
        // setTransactionSuccessful, endTransaction rolls back every row of the batch.
        helper.mDB.beginTransaction();// 手动设置开始事务
        try {
            for (ChatEntity entity : entitys) {
                helper.mDB.insert("chat_content", null, initValue(entity));
            }
            helper.mDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "addChatContent");
        }
        // Placed after the catch so it runs on both the normal and the caught-exception path,
        // committing or rolling back.
        helper.mDB.endTransaction(); // 处理完成
    }

    /**
     * 存储单条消息
     *
     * @param entity
     */
    public synchronized boolean addChatContent(ChatEntity entity) {
        boolean result = false;
        // Unlike the batch form, the name lookup always runs here. The entity joins the in-memory
        // list only when it is text and the list is non-empty.
        setChatEntityName(entity);
        if (CCPAppinit.mChatEntities.size() != 0 && entity.getFiletype() == Constants.MES_TEXT) {
            CCPAppinit.mChatEntities.add(entity);
        }

        try {
            long id = mBaseDao.insert("chat_content", null, initValue(entity));
            // BaseDao.insert returns -1 both when SQLite rejects the row and when it throws, so
            // false covers both cases.
            if (id != -1)
                result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 设置CC用户的用户名
     *
     * @param entity
     */
    private synchronized void setChatEntityName(ChatEntity entity) {
        int chattype = entity.getChattype();
        String fromid = entity.getFromid();
        // Names are resolved only for chattype 0, by looking up fromid in UserInfoDao. When no
        // user record is found, the entity's name is left as it was.
        if (chattype == 0) {
            UserInfoDao userInfoDao = UserInfoDao.getInstance(mContext);
            UserInfoDTO userInfoDTO = userInfoDao.getUserInfo(fromid);
            if (userInfoDTO != null) {
                String name = userInfoDTO.getName();
                entity.setName(name);
            }
        }
    }

    /**
     * 按消息类型查询会话消息，filetype 为 -1 时不区分类型
     *
     * @param filetype 消息类型
     * @return
     */
    public synchronized List<ChatEntity> getChatEntitys(String ownerid, String chatid, int filetype) {
        List<ChatEntity> chatContents = new ArrayList<ChatEntity>();
        // For example, filetype 2 binds three arguments (ownerid, chatid, "2"), while -1 drops the
        // type filter and binds two. Both forms order newest first by date.
        if (filetype != -1) {
            sqlWhere = String.format(" and %s = ? and %s = ? and %s = ? order by %s desc", "ownerid",
                    "chatid", "filetype", "date");
            selectionArgs = new String[]{ownerid, chatid, String.valueOf(filetype)};
        } else {
            sqlWhere = String.format(" and %s = ? and %s = ?  order by %s desc", "ownerid", "chatid",
                    "date");
            selectionArgs = new String[]{ownerid, chatid};
        }

        // "where 1=1" lets every sqlWhere start with " and" without special-casing the first
        // condition.
        sql = String.format(" select * from %s where 1=1  %s ", "chat_content", sqlWhere);
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatEntity chatContent = initAllEntity(cursor);
                chatContents.add(chatContent);
            }
            cursor.close();
        }
        return chatContents;
    }

    /**
     * 获取图片消息
     *
     * @param ownerid
     * @param chatid
     * @return
     */
    public synchronized List<ChatEntity> getImageChatEntitys(String ownerid, String chatid) {
        List<ChatEntity> chatContents = new ArrayList<ChatEntity>();
        sqlWhere = String.format(" and %s = ? and %s = ? and %s in(?,?) order by %s desc", "ownerid",
                "chatid", "filetype", "date");
        // Types 2 and 7 are both fetched; below, type 7 rows are split and all other rows are
        // mapped as they are.
        selectionArgs = new String[]{ownerid, chatid, String.valueOf(2),
                String.valueOf(7)};
        sql = String.format(" select * from %s where 1=1 %s ", "chat_content", sqlWhere);
        try {
            Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {

                int filetype = cursor.getInt(cursor.getColumnIndex("filetype"));
                // 类型 7 的消息内含多张图片，拆成单张图片消息（类型 2）
                if (7 == filetype) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));

                    // Each string returned by StringUtils.changePicTxt for the row's content
                    // becomes one image entry.
                    List<String> imgstrlist = StringUtils.changePicTxt(content);
                    // Walking from the end adds the pictures in reverse while index keeps each
                    // one's position. For example, three strings give entries with index 2, 1, 0
                    // in that order, all sharing the row's mesid and date.
                    for (int i = imgstrlist.size() - 1; i >= 0; i--) {
                        String str = imgstrlist.get(i);
                        PictrueInfo pictrueInfo = new PictrueInfo();
                        pictrueInfo.setUrl(str);
                        pictrueInfo.setThumbnail(str);
                        // The content is replaced by the JSON of a PictrueInfo whose url and
                        // thumbnail are the same string, so each split entry reads like a single
                        // image message.
                        String json = GsonUtil.format(pictrueInfo);
                        ChatEntity chatContent = initAllEntity(cursor, json);
                        chatContent.setLocalpath(str);
                        chatContent.setIndex(i);
                        chatContent.setThumbnail(str);
                        chatContent.setFiletype(Constants.MES_IMAGE);
                        chatContents.add(chatContent);
                    }
                } else {
                    ChatEntity chatContent = initAllEntity(cursor);
                    chatContents.add(chatContent);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatContents;
    }

    /**
     * 获取我的全部的消息
     *
     * @param ownerid
     * @param filetype
     * @return
     */
    public synchronized List<ChatEntity> getMineAllChatEntitys(String ownerid, int filetype) {
        List<ChatEntity> chatContents = new ArrayList<ChatEntity>();
        // Covers every chat of the owner for one message type, newest first.
        sqlWhere = String.format(" and %s = ? and %s = ? order by %s desc", "ownerid", "filetype",
                "date");
        selectionArgs = new String[]{ownerid, String.valueOf(filetype)};
        sql = String.format(" select * from %s where 1=1 %s ", "chat_content", sqlWhere);
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatEntity chatContent = initAllEntity(cursor);
                chatContents.add(chatContent);
            }
            cursor.close();
        }
        return chatContents;
    }

    /**
     * 返回单条最新的聊天内容
     *
     * @param ownerid
     * @param userName
     * @return
     */
    public synchronized ChatEntity getLastChatEntity(String ownerid, String userName) {
        ChatEntity chatContent = null;
        // filetype >= 0 leaves out rows with a negative type. Rows come newest first and the loop
        // stops after one, so the result is the latest message, or null when there is none or the
        // query failed.
        sqlWhere = String.format(" and %s = ? and %s = ? and %s >=0 order by %s desc", "ownerid",
                "chatid", "filetype", "date");
        sql = helper.selectSql("chat_content", sqlWhere);
        selectionArgs = new String[]{ownerid, userName};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                chatContent = initAllEntity(cursor);
                break;
            }
            cursor.close();
        }
        return chatContent;
    }

    /**
     * 根据消息 ID 获取具体消息
     *
     * @param ownerid
     * @param msgid
     * @return
     */
    public synchronized ChatEntity getChatEntityToMsgId(String ownerid, String msgid) {
        ChatEntity chatContent = null;
        // ownerid and mesid pick out one message. If several rows match, moveToFirst takes the
        // first; the result is null when nothing matches or rawQuery returned null.
        sqlWhere = String.format(" and %s = ? and %s = ? ", "ownerid", "mesid");
        sql = helper.selectSql("chat_content", sqlWhere);
        selectionArgs = new String[]{ownerid, msgid};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chatContent = initAllEntity(cursor);
            }
            cursor.close();
        }
        return chatContent;
    }

    /**
     * 判断数据库中是否存在相同消息
     *
     * @param ownerid
     * @param msgid
     * @return
     */
    public synchronized boolean isExistChat(String ownerid, String msgid) {
        // Becomes true when at least one row has the same ownerid and mesid.
        boolean isAdd = false;
        sqlWhere = String.format(" and %s = ? and %s = ? ", "ownerid", "mesid");
        sql = helper.selectSql("chat_content", sqlWhere);
        selectionArgs = new String[]{ownerid, msgid};
        try {
            Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToFirst()) {
                    isAdd = true;
                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAdd;
    }

    /**
     * 查询聊天内容（逆序查询）
     *
     * @param ownerid
     * @param chatid
     * @param number
     * @return
     */
    public synchronized List<ChatEntity> findChatContents(String ownerid, String chatid, int number) {
        List<ChatEntity> ChatContents = new ArrayList<ChatEntity>();
        // Returns pages of 15 rows, newest first, and number is the offset. For example, number 30
        // returns the 31st to 45th newest messages.
        sqlWhere = String.format("and %s = ? and %s =? order by %s desc limit 15 Offset ?",
                "ownerid", "chatid", "date");
        sql = helper.selectSql("chat_content", sqlWhere);
        selectionArgs = new String[]{ownerid, chatid, String.valueOf(number)};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatEntity chatContent = initAllEntity(cursor);
                ChatContents.add(chatContent);
            }
            cursor.close();
        }
        return ChatContents;
    }

    /**
     * 查询聊天内容（逆序和顺序查询）
     *
     * @param ownerid
     * @param chatid
     * @param number
     * @param up      true 降序，false 升序
     * @return
     */
    public synchronized List<ChatEntity> findChatContents(String ownerid, String chatid,
                                                          String number, boolean up) {
        String strOrder;
        // When up is true, the query returns messages dated at or before number, newest first,
        // with localtime breaking ties. Otherwise it returns messages at or after number, oldest
        // first. Both are capped at 15. number is compared with the stored millisecond date;
        // because the bounds are inclusive, passing the date of the oldest shown message returns
        // that message again plus up to 14 earlier ones.
        if (up) {
            strOrder = String.format(" %s <= ?  order by %s desc , %s desc", "date", "date", "localtime");
        } else {
            strOrder = String.format(" %s >= ?  order by %s , %s ", "date", "date", "localtime");
        }
        List<ChatEntity> ChatContents = new ArrayList<ChatEntity>();
        sqlWhere = String.format("and %s = ? and %s =? and  %s limit 15 Offset 0", "ownerid",
                "chatid", strOrder);
        sql = helper.selectSql("chat_content", sqlWhere);
        selectionArgs = new String[]{ownerid, chatid, number};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatEntity chatContent = initAllEntity(cursor);
                ChatContents.add(chatContent);
            }
            cursor.close();
        }
        return ChatContents;
    }

    /**
     * 查询聊天内容（逆序和顺序查询）
     *
     * @param ownerid
     * @param chatid
     * @param number
     * @param up      true 降序，false 升序
     * @return
     */
    public synchronized List<ChatEntity> findSearchChatContents(String ownerid, String chatid,
                                                                String number, boolean up) {
        List<ChatEntity> ChatContents = new ArrayList<ChatEntity>();
        // Same bounds as findChatContents, but the ascending branch has no limit, so every message
        // from number onward is returned.
        if (up) {

            String strOrder = String.format(" %s <= ?  order by %s desc , %s desc", "date", "date", "localtime");
            sqlWhere = String.format("and %s = ? and %s =? and  %s limit 15 Offset 0", "ownerid",
                    "chatid", strOrder);

        } else {
            String strOrder = String.format(" %s >= ?  order by %s , %s ", "date", "date", "localtime");
            sqlWhere = String.format("and %s = ? and %s =? and  %s ", "ownerid",
                    "chatid", strOrder);
        }
        sql = helper.selectSql("chat_content", sqlWhere);
        selectionArgs = new String[]{ownerid, chatid, number};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatEntity chatContent = initAllEntity(cursor);
                ChatContents.add(chatContent);
            }
            cursor.close();
        }
        return ChatContents;
    }


    /**
     * 存储的对象
     *
     * @param entity
     * @return
     */
    private ContentValues initValue(ChatEntity entity) {
        // Column names must match the chat_content schema. date and localtime are stored as epoch
        // milliseconds via getTime, so getDate and getLocalDate must both be non-null.
        ContentValues values = new ContentValues();
        values.put("ownerid", entity.getOwnerid());
        values.put("chatid", entity.getChatid());
        values.put("chattype", entity.getChattype());
        values.put("fromid", entity.getFromid());
        values.put("content", entity.getContent());
        values.put("name", entity.getName());
        values.put("date", entity.getDate().getTime());
        values.put("localtime", entity.getLocalDate().getTime());
        values.put("filetype", entity.getFiletype());
        values.put("duration", entity.getDuration());
        values.put("totalsize", entity.getTotalsize());
        values.put("progress", entity.getProgress());
        values.put("thumbnail", entity.getThumbnail());
        values.put("localpath", entity.getLocalpath());
        values.put("mesid", entity.getMessageid());
        values.put("issend", entity.getIssend());
        values.put("isread", entity.getIsread());
        values.put("isfail", entity.getIsfail());
        return values;
    }

    /**
     * 查询所有字段
     *
     * @param cursor
     * @return
     */
    private ChatEntity initAllEntity(Cursor cursor, String content) {
        // content is a parameter so the image split in getImageChatEntitys can substitute its
        // JSON. Every other field is read from the current cursor row, which must contain all
        // these columns.
        ChatEntity entity = new ChatEntity();

        entity.setMessageid(cursor.getString(cursor.getColumnIndex("mesid")));
        entity.setOwnerid(cursor.getString(cursor.getColumnIndex("ownerid")));
        entity.setChatid(cursor.getString(cursor.getColumnIndex("chatid")));
        entity.setFromid(cursor.getString(cursor.getColumnIndex("fromid")));
        entity.setContent(content);
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // A null or empty stored name is normalized to "", so readers never get null here.
        if (TextUtils.isEmpty(name))
            name = "";
        entity.setName(name);
        entity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        entity.setLocalpath(cursor.getString(cursor.getColumnIndex("localpath")));
        entity.setChattype(cursor.getInt(cursor.getColumnIndex("chattype")));
        entity.setFiletype(cursor.getInt(cursor.getColumnIndex("filetype")));
        entity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        entity.setTotalsize(cursor.getInt(cursor.getColumnIndex("totalsize")));
        entity.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
        entity.setIsfail(cursor.getInt(cursor.getColumnIndex("isfail")));
        entity.setIssend(cursor.getInt(cursor.getColumnIndex("issend")));
        entity.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));

        // The stored milliseconds are turned back into Date objects for both timestamps.
        long dateT = cursor.getLong(cursor.getColumnIndex("date"));
        Date date = new Date(dateT);
        entity.setDate(date);
        long dateLong = cursor.getLong(cursor.getColumnIndex("localtime"));
        Date localDate = new Date(dateLong);
        entity.setLocalDate(localDate);
        return entity;
    }

    /**
     * 查询所有字段
     *
     * @param cursor
     * @return
     */
    private ChatEntity initAllEntity(Cursor cursor) {
        // The normal path keeps the row's stored content unchanged.
        String url = cursor.getString(cursor.getColumnIndex("content"));
        return initAllEntity(cursor, url);
    }

    /**
     * 时间所需字段
     *
     * @param cursor
     * @return
     */
    public ChatEntity initEntity(Cursor cursor) {
        // Reads only chatid, content and date, so the cursor needs just those columns and every
        // other field keeps the ChatEntity default. It uses none of the shared query fields.
        ChatEntity entity = new ChatEntity();
        entity.setChatid(cursor.getString(cursor.getColumnIndex("chatid")));
        entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
        long dateT = cursor.getLong(cursor.getColumnIndex("date"));
        Date date = new Date(dateT);
        entity.setDate(date);
        return entity;
    }

    /**
     * 更新整条消息
     *
     * @param entity
     */
    public synchronized void updateChatContent(ChatEntity entity) {
        try {
            // Rewrites every column from initValue on the row matching ownerid and mesid. If no
            // row matches, nothing changes and no error is raised.
            whereArgs = new String[]{entity.getOwnerid(), entity.getMessageid()};
            helper.mDB.update("chat_content", initValue(entity),
                    "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地数据库更改用户名
     *
     * @param fromid
     * @param name
     */
    public synchronized void updateChatName(String fromid, String name) {

        // The owner is taken from OrgUserInfoDTO's current user id, not from a parameter, so this
        // renames every message from fromid across all of that user's chats.
        String ownerid = OrgUserInfoDTO.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put("name", name);
        try {
            helper.mDB.update("chat_content", values,
                    "ownerid = ? and fromid = ?", new String[]{ownerid, fromid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新发送状态
     *
     * @param entity
     */
    public synchronized void updateChatSendState(ChatEntity entity) {
        ContentValues values = new ContentValues();
        // Only isfail is changed; all other columns of the matched row stay as stored.
        values.put("isfail", entity.getIsfail());
        whereArgs = new String[]{entity.getOwnerid(), entity.getMessageid()};
        try {
            helper.mDB.update("chat_content", values,
                    "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新录音信息
     *
     * @param entity
     */
    public synchronized void updateAudioInfo(ChatEntity entity) {
        ContentValues values = new ContentValues();
        // Only localpath and duration are written, so other fields of the stored row are kept.
        values.put("localpath", entity.getLocalpath());
        values.put("duration", entity.getDuration());
        whereArgs = new String[]{entity.getOwnerid(), entity.getMessageid()};
        try {
            helper.mDB.update("chat_content", values,
                    "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 更新图片信息
     *
     * @param entity
     */
    public synchronized void updatePictrueInfo(ChatEntity entity) {
        ContentValues values = new ContentValues();
        // Only localpath and thumbnail are written for the matched message.
        values.put("localpath", entity.getLocalpath());
        values.put("thumbnail", entity.getThumbnail());
        whereArgs = new String[]{entity.getOwnerid(), entity.getMessageid()};
        try {
            helper.mDB.update("chat_content", values,
                    "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新视频信息
     *
     * @param entity
     */
    public synchronized void updateVideoInfo(ChatEntity entity) {
        ContentValues values = new ContentValues();
        // Writes the four media fields of a video message and leaves content, dates and state
        // flags untouched.
        values.put("localpath", entity.getLocalpath());
        values.put("thumbnail", entity.getThumbnail());
        values.put("duration", entity.getDuration());
        values.put("totalsize", entity.getTotalsize());
        try {
            whereArgs = new String[]{entity.getOwnerid(), entity.getMessageid()};
            helper.mDB.update("chat_content", values,
                    "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库中的消息时间
     *
     * @param msgid
     * @param data
     */
    public synchronized void updateChatDate(String msgid, String data) {
        // The string is parsed with formart. The first in-memory entry with this message id gets
        // the new date, and then the database row of the current user is updated with the same
        // time in milliseconds.
        Date sendDate = DateUtils.dealString2Date(data, formart);
        if (CCPAppinit.mChatEntities.size() != 0) {
            for (int i = 0; i < CCPAppinit.mChatEntities.size(); i++) {
                ChatEntity chatEntity = CCPAppinit.mChatEntities.get(i);
                if (chatEntity.getMessageid().equals(msgid)) {
                    chatEntity.setDate(sendDate);
                    break;
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("date", sendDate.getTime());
        String ownerid = OrgUserInfoDTO.getInstance().getUserId();
        whereArgs = new String[]{ownerid, msgid};
        try {
            helper.mDB.update("chat_content", values, "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改消息已读状态
     *
     * @param msgid
     * @param isread
     */
    public synchronized void updateChatState(String msgid, int isread) {
        ContentValues values = new ContentValues();
        // Sets the read flag on one message of the current user, found by mesid.
        values.put("isread", isread);
        String ownerid = OrgUserInfoDTO.getInstance().getUserId();
        whereArgs = new String[]{ownerid, msgid};
        try {
            helper.mDB.update("chat_content", values, "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将对应用户 isfail 为 0 的消息全部改为 1
     */
    public synchronized void updateAllMessageState(String ownerid) {
        ContentValues values = new ContentValues();
        // Every message of the owner with isfail 0 is set to 1, and the number of rows changed is
        // logged.
        values.put("isfail", 1);
        whereArgs = new String[]{ownerid, String.valueOf(0)};
        try {
            int update = helper.mDB.update("chat_content", values,
                    String.format(" %s = ? and %s = ?", "ownerid", "isfail"), whereArgs);
            Log.w("updateAllMessageState", "updateAllMessageState" + update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除聊天内容
     *
     * @param ownerid
     * @param chatid
     */
    public synchronized void deletChatContents(String ownerid, String chatid) {
        if (CCPAppinit.mChatEntities.size() != 0) {
            // Matches are collected first and removed afterwards, so removals do not shift the
            // indexes the scan loop is still walking.
            List<ChatEntity> temp = new ArrayList<ChatEntity>();
            for (int i = 0; i < CCPAppinit.mChatEntities.size(); i++) {
                ChatEntity chatEntity = CCPAppinit.mChatEntities.get(i);
                if (chatEntity.getOwnerid().equals(ownerid) && chatEntity.getChatid().equals(chatid)) {
                    temp.add(chatEntity);
                }
            }

            for (int i = 0; i < temp.size(); i++) {
                CCPAppinit.mChatEntities.remove(temp.get(i));
            }
        }
        try {
            whereArgs = new String[]{ownerid, chatid};
            helper.mDB.delete("chat_content", "ownerid=? and chatid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized void deletChatContents(String ownerid) {
        if (CCPAppinit.mChatEntities.size() != 0) {
            // Clears the whole in-memory list, not only this owner's entries, and then deletes the
            // owner's rows.
            CCPAppinit.mChatEntities.clear();
        }
        whereArgs = new String[]{ownerid};
        try {
            helper.mDB.delete("chat_content", "ownerid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单条聊天消息
     *
     * @param msgid 消息 ID
     */
    public synchronized void deletChatContent(String msgid) {
        // Removes only the first in-memory entry with this message id. The database delete is
        // scoped to the current user id from OrgUserInfoDTO.
        if (CCPAppinit.mChatEntities.size() != 0) {
            for (int i = 0; i < CCPAppinit.mChatEntities.size(); i++) {
                ChatEntity chatEntity = CCPAppinit.mChatEntities.get(i);
                if (chatEntity.getMessageid().equals(msgid)) {
                    CCPAppinit.mChatEntities.remove(i);
                    break;
                }
            }
        }
        String ownerid = OrgUserInfoDTO.getInstance().getUserId();
        whereArgs = new String[]{ownerid, msgid};
        try {
            helper.mDB.delete("chat_content", "ownerid=? and mesid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定时间的语音消息（filetype 1，isread 1，issend 0）是否存在
     *
     * @param ownerid
     * @param chatid
     * @param fromid
     * @param localTime
     * @return
     */
    public synchronized boolean findUReadAudio(String ownerid, String chatid, String fromid,
                                               long localTime) {
        boolean result = false;
        // Seven bound values: the date must equal localTime exactly, filetype must be 1, isread 1
        // and issend 0. count(*) yields a single row, so only that row is read, and any count
        // above zero returns true.
        sqlWhere = String.format("and %s = ? and %s = ? and %s = ? and %s = ? and %s =? and %s = ? and %s = ? ", "ownerid", "chatid", "fromid", "date", "filetype", "isread", "issend");
        sql = "select count(*)" + " from " + "chat_content" + " where 1=1 " + sqlWhere;
        selectionArgs = new String[]{ownerid, chatid, fromid, String.valueOf(localTime), String.valueOf(1),
                String.valueOf(1), String.valueOf(0)};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
                break;
            }
            cursor.close();
        }

        return result;
    }
}
