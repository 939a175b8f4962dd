/*
 * Keeps collected event records in a local table and hands them out ten at a time. saveData
 * flattens a record's add and base info into one row. getDBCollectDataInfo reads the ten lowest
 * ids and returns null until ten rows exist. deleteById then removes rows up to the batch's last
 * id and reports whether exactly ten went, while delete prunes rows older than three days by
 * access time. The DAO is a lazily built singleton, and its insert, query and delete paths lock on
 * the shared helper so they don't interleave across threads.
 */
package com.jh.collect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jh.collect.DbContacts;
import com.jh.collect.dto.DataCollectAddInfoDTO;
import com.jh.collect.dto.DataCollectBaseInfoDTO;
import com.jh.collect.dto.DataCollectContentDTO;
import com.jh.collect.dto.DataDBCollectDTO;
import com.jh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DataCollectDao {


    /**
     * Shared database helper; it is also the monitor that serialises saveData, the batch read,
     * delete and deleteById.
     */
    private DataCollectDBHelper helper;

    private static DataCollectDao instance;

    private DataCollectDao() {
        helper = DataCollectDBHelper.getInstance();
    }

    /**
     * Synchronized so two threads calling at once can't each build an instance.
     */
    public static synchronized DataCollectDao getInstance() {

        if (instance == null) {
            instance = new DataCollectDao();
        }
        return instance;
    }

    /**
     * A null data throws at the first line, outside the try. A null add or base info throws inside
     * the try, where the exception is logged and no row is written.
     */
    public void saveData(DataCollectContentDTO data) {
        DataCollectAddInfoDTO addInfo = data.getAdd_info();
        DataCollectBaseInfoDTO baseInfo = data.getBase_info();
        try {
            synchronized (helper) {
                ContentValues values = new ContentValues();
                values.put(DataCollectTable.APPID, addInfo.getAppid());
                values.put(DataCollectTable.IP, addInfo.getIp());
                values.put(DataCollectTable.LOCATION, addInfo.getLoctaion());
                values.put(DataCollectTable.MSG_ID, baseInfo.getMsg_id());
                values.put(DataCollectTable.REAL_USERID, baseInfo.getReal_userid());
                values.put(DataCollectTable.SYS_NAME, baseInfo.getSys_name());
                values.put(DataCollectTable.SERVICE_TYPE, baseInfo.getService_type());
                values.put(DataCollectTable.OPER_TYPE, baseInfo.getOper_type());
                values.put(DataCollectTable.ACCESS_TIME, baseInfo.getAccess_time());
                values.put(DataCollectTable.ITEM_ID, baseInfo.getItem_id());
                values.put(DataCollectTable.USER_ID, baseInfo.getUser_id());
                values.put(DataCollectTable.DESC_INFO, baseInfo.getDesc_info());
                values.put(DataCollectTable.SESSION_INFO, baseInfo.getSession_id());

                helper.insert(DataCollectTable.TABLE, values);
            }
        } catch (Exception e) {
            LogUtil.println("save collectData error");
        }
    }


    /**
     * Returns a batch only when the query yields exactly INT_LIMIT rows. With nine stored rows it
     * returns null, and the caller gets nothing until a tenth row is saved. A caught exception is
     * logged and printed instead of thrown.
     */
    public DataDBCollectDTO getDBCollectDataInfo() {
        Cursor cursor = null;
        List<DataCollectContentDTO> msgList ;
        DataDBCollectDTO template = null;

        try {
            synchronized (helper) {

                // Asks for the listed columns ordered by ID with LIMIT as the row cap, so the
                // batch is the ten lowest ids.
                cursor = helper.query(DataCollectTable.TABLE,
                        new String[]{
                                DataCollectTable.ID,
                                DataCollectTable.ACCESS_TIME,
                                DataCollectTable.APPID,
                                DataCollectTable.DESC_INFO,
                                DataCollectTable.IP,
                                DataCollectTable.ITEM_ID,
                                DataCollectTable.LOCATION,
                                DataCollectTable.MSG_ID,
                                DataCollectTable.OPER_TYPE,
                                DataCollectTable.REAL_USERID,
                                DataCollectTable.SERVICE_TYPE,
                                DataCollectTable.SESSION_INFO,
                                DataCollectTable.SYS_NAME,
                                DataCollectTable.USER_ID},
                        null,
                        null,
                        null,
                        null,
                        DataCollectTable.ID,
                        DbContacts.LIMIT);
                if (cursor != null) {
                    // Returning here still runs the finally block, so the cursor is closed on this
                    // early exit too.
                    if (cursor.getCount() != DbContacts.INT_LIMIT)
                        return null;
                    // Created only after the count check, so a short table allocates nothing.
                    template = new DataDBCollectDTO();
                    msgList = new ArrayList<>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Overwritten on every row, so after the loop it holds the last row's id,
                        // the highest in the batch given the ID ordering; for ids 5 to 14 it ends
                        // as 14.
                        template.setId(cursor.getInt(cursor.getColumnIndex(DataCollectTable.ID)));
                        DataCollectContentDTO contentDTO = new DataCollectContentDTO();
                            DataCollectAddInfoDTO addInfo = new DataCollectAddInfoDTO();
                            DataCollectBaseInfoDTO baseInfo = new DataCollectBaseInfoDTO();
                            // Each row becomes a fresh content record whose add and base halves
                            // mirror the columns saveData wrote.
                            addInfo.setAppid(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.APPID)));
                            addInfo.setIp(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.IP)));
                            addInfo.setLoctaion(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.LOCATION)));
                            contentDTO.setAdd_info(addInfo);

                            baseInfo.setAccess_time(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.ACCESS_TIME)));
                            baseInfo.setDesc_info(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.DESC_INFO)));
                            baseInfo.setItem_id(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.ITEM_ID)));
                            baseInfo.setMsg_id(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.MSG_ID)));
                            baseInfo.setOper_type(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.OPER_TYPE)));
                            baseInfo.setReal_userid(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.REAL_USERID)));
                            baseInfo.setService_type(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.SERVICE_TYPE)));
                            baseInfo.setSession_id(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.SESSION_INFO)));
                            baseInfo.setSys_name(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.SYS_NAME)));
                            baseInfo.setUser_id(cursor.getString(
                                cursor.getColumnIndex(DataCollectTable.USER_ID)));
                            contentDTO.setBase_info(baseInfo);
                            msgList.add(contentDTO);

                        cursor.moveToNext();
                    }
                    // Rows are added in cursor order, so the list follows ascending ID.
                    template.setMsgList(msgList);
                }
            }
        } catch (Exception e) {
            LogUtil.println("get collectData error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return template;
    }


    /**
     * 根据接收时间 删除三天以前 缓存消息
     *
     * @param accessTime 当前时间戳
     */
    public void delete(long accessTime) {
        // Three days in milliseconds is 3*24*60*60*1000 = 259,200,000, which fits in int before
        // widening to long; for accessTime 1,000,000,000,000 the cutoff is 999,740,800,000.
        long threeDaysAge = accessTime - 3 * 24 * 60 * 60 * 1000;
        try {
            synchronized (helper) {
                helper.delete(DataCollectTable.TABLE, DataCollectTable.ACCESS_TIME + "<?",
                        new String[]{threeDaysAge + ""});
            }
        } catch (Exception e) {
            LogUtil.println("delete msg error");
        }
    }


    /**
     * 删除ID小于等于给定ID的数据, 正好删除10条时返回true
     *
     * @param id 第十条数据ID
     */
    public boolean deleteById(String id) {
        // A null or empty id skips the database and returns false.
        if (!TextUtils.isEmpty(id)) {
            try {
                synchronized (helper) {
                    // For a batch with ids 5 to 14, passing 14 deletes every row with id up to 14.
                    // That is ten rows if nothing lower was left behind.
                    int deleteNew = helper.deleteNew(DataCollectTable.TABLE,
                            DataCollectTable.ID + "<=?", new String[]{id});
                    // Any count other than ten returns false even though those rows are already
                    // deleted; a caught exception also gives false.
                    if (deleteNew == DbContacts.INT_LIMIT) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.println("delete msg error");
            }
        }
        return false;
    }

    /**
     * Clears the table by passing no where clause or arguments.
     */
    public void deleteAll() {
        helper.delete(DataCollectTable.TABLE, null, null);
    }
}
