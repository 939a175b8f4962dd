/*
 * Keeps a local SQLite cache of the groups a logged-in user belongs to, in the group_info table of
 * group_info_list.db, and exposes it through IGroupInfoInterface. The list and single-group
 * queries, the deletes and the auto-check and talking updates filter on OwnerId equal to the login
 * service's last user id. getValue writes that same id into each row it builds, so each of those
 * calls sees only the current account's rows. One writable handle is opened lazily by getDb and
 * kept in a static field shared by every helper instance. Auto-check and talking flags are stored
 * as 1 for true and 2 for false.
 */
package com.jh.contact.group.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.publicContactinterface.IGroupInfoInterface;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoHelper extends SQLiteOpenHelper implements IGroupInfoInterface {

    private static String dbName = "group_info_list.db";
    private String tableName = GroupInfoContacts.TABLE;
    /**
     * Singleton built by getInstance. The public no-argument constructor still creates separate
     * helpers, but they all share the static db handle.
     */
    private static GroupInfoHelper instance;

    /**
     * Static, so whichever helper first calls getDb opens the handle, and every helper after that
     * reuses it.
     */
    private static SQLiteDatabase db = null;

    private GroupInfoHelper(Context ctx) {
        super(ctx, dbName, null, 1);
    }

    /**
     * Takes the application context from AppSystem, so callers can construct a helper without
     * passing a Context.
     */
    public GroupInfoHelper() {
        this(AppSystem.getInstance().getContext());
    }

    /**
     * Opens the writable database only once. On that first open, SQLiteOpenHelper calls onCreate
     * if the database file did not exist yet.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            db = this.getWritableDatabase();
        }

        return db;
    }

    /**
     * Lazy singleton. Only the context passed on the first call is kept; arguments to later calls
     * are ignored.
     */
    public static GroupInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GroupInfoHelper(context);
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper calls this only when the database is first created, so it builds the single
     * table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createGroupMessageTable(db);
    }

    private void createGroupMessageTable(SQLiteDatabase db) {
        // Id alone is the primary key, so one group id holds only one row at a time. A replace for
        // the same id under another OwnerId overwrites that row.
        String createStr = "create table IF NOT EXISTS  " + tableName
                + " ( "
                + GroupInfoContacts.ID
                + " VARCHAR PRIMARY KEY , "
                + GroupInfoContacts.OWNERID + " varchar(50), " + GroupInfoContacts.APPID + " varchar(50), "
                + GroupInfoContacts.AUDITORID + " varchar(50), "
                + GroupInfoContacts.AUTOCHECK + " int(10), " + GroupInfoContacts.DESC + " varchar(500), "
                + GroupInfoContacts.ICON + " varchar(200), "
                + GroupInfoContacts.NAME + " varchar(100), " + GroupInfoContacts.SUBUSERID + " varchar(50), "
                + GroupInfoContacts.STATUS + " varchar(50), "
                + GroupInfoContacts.TALKING + " int(10), " + GroupInfoContacts.USERCOUNT + " int(10) " + " ) ";
        db.execSQL(createStr);
    }

    /**
     * 插入资源库群列表
     *
     * @param queryUserGroupDTO
     */
    public void insertGroupInfo(QueryUserGroupDTO queryUserGroupDTO) {
        // replace inserts a new row, or deletes and rewrites the row with the same Id. It writes
        // every column from getValue, including OwnerId set to the current user. A null DTO does
        // nothing.
        SQLiteDatabase db = getDb();
        if (queryUserGroupDTO != null) {
            db.replace(tableName, null, getValue(queryUserGroupDTO));
        }
    }

    /** 更新群头像地址和群名称
     *
     * @param queryUserGroupDTO
     */
    public void updateGroupHeadAndName(QueryUserGroupDTO queryUserGroupDTO) {
        // Writes only Icon and Name, matched by Id without OwnerId. When no row matches, the whole
        // DTO is inserted instead, so a group not yet cached is added with all its fields.
        SQLiteDatabase db = getDb();
        if (queryUserGroupDTO != null) {
            int update = db.update(tableName, getUpdateValue(queryUserGroupDTO), GroupInfoContacts.ID + "=?", new String[]{
                    queryUserGroupDTO.getId()
            });
            // update returns the number of changed rows, so 0 means the group is not cached yet.
            if (update <= 0) {
                insertGroupInfo(queryUserGroupDTO);
            }
        }
    }

    /** 更新群禁言开关
     * @param id
     * @param status
     */
    public void updateGroupShutUpState(String id, boolean status) {
        // Updates Talking matched by Id only. An empty id is skipped, and a missing row is not
        // created.
        SQLiteDatabase db = getDb();
        if (!TextUtils.isEmpty(id)) {
            db.update(tableName, getUpdateShutStateValue(status), GroupInfoContacts.ID + "=?", new String[]{
                    id
            });
        }
    }

    /**
     * 插入资源库群列表
     *
     * @param queryUserGroupDTOList
     */
    public void insertGroupInfoList(List<QueryUserGroupDTO> queryUserGroupDTOList) {
        // Replaces the current user's whole list inside one transaction. Deleting first removes
        // groups that are absent from the new list. A null or empty list leaves the cache
        // untouched, so this method cannot clear it.
        SQLiteDatabase db = getDb();
        if(queryUserGroupDTOList != null && queryUserGroupDTOList.size() != 0){
            db.beginTransaction();
            try {
                // Removes only rows whose OwnerId is the current user, so other accounts' groups
                // stay.
                deleteGroupInfos();
                for (QueryUserGroupDTO dto : queryUserGroupDTOList) {
                    insertGroupInfo(dto);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Because this runs in finally, the transaction commits even after an exception.
                // The delete and any rows inserted before the failure are kept.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * 按照群Id删除群信息
     *
     * @param id
     */
    public void deleteGroupInfo(String id) {
        // Deletes by both OwnerId and Id. An empty or null id does nothing.
        if(!TextUtils.isEmpty(id)){
            String deleteSql = "delete from  " + tableName + "  where " + GroupInfoContacts.OWNERID + "=?"
                    + " and " + GroupInfoContacts.ID + "=?";
            SQLiteDatabase db = getDb();
            db.execSQL(deleteSql, new Object[]{
                    ILoginService.getIntance().getLastUserId(), id
            });
        }
    }

    /**
     * 删除当前用户的全部群信息
     */
    public void deleteGroupInfos() {
        String deleteSql = "delete from  " + tableName + "  where " + GroupInfoContacts.OWNERID + "=?";
        SQLiteDatabase db = getDb();
        db.execSQL(deleteSql, new Object[]{
                ILoginService.getIntance().getLastUserId()
        });
    }

    /**
     * Deletes the DTO's group for the current user. A null DTO is ignored.
     */
    public void deleteMessage(QueryUserGroupDTO queryUserGroupDTO) {
        if (queryUserGroupDTO != null) {
            deleteGroupInfo(queryUserGroupDTO.getId());
        }
    }

    /**
     * 获取群列表数据
     *
     * @return
     */
    public List<QueryUserGroupDTO> getGroupList() {
        // Returns every cached group of the current user, or an empty list, never null, when there
        // are none.
        SQLiteDatabase db = getDb();
        List<QueryUserGroupDTO> list = new ArrayList<QueryUserGroupDTO>();
        String sql = "select * from " + tableName + " where " + GroupInfoContacts.OWNERID + " = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{
                ILoginService.getIntance().getLastUserId()
        });
        QueryUserGroupDTO info;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // parseForum does not copy Status or OwnerId into the DTO.
                info = parseForum(cursor);
                list.add(info);
            }
            cursor.close();
        } else return list;
        return list;
    }

    /**
     * 获取群列表数据
     *
     * @return
     */
    public List<QueryUserGroupDTO> getPassGroupList() {
        SQLiteDatabase db = getDb();
        List<QueryUserGroupDTO> list = new ArrayList<QueryUserGroupDTO>();
        // Same as getGroupList but keeps only rows whose status is 2. The column has text
        // affinity, so SQLite compares the literal 2 as text and matches a stored value of 2.
        String sql = "select * from " + tableName + " where " + GroupInfoContacts.OWNERID + " = ? " + " and " + GroupInfoContacts.STATUS + "=2 ";
        Cursor cursor = db.rawQuery(sql, new String[]{
                ILoginService.getIntance().getLastUserId()
        });
        QueryUserGroupDTO info;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                info = parseForum(cursor);
                list.add(info);
            }
            cursor.close();
        } else return list;
        return list;
    }

    /**
     * 通过群id获取信息
     *
     * @param id
     * @return
     */
    public QueryUserGroupDTO getGroupInfo(String id) {
        // Returns null for an empty id or when the current user has no row for that id.
        SQLiteDatabase db = getDb();
        QueryUserGroupDTO info = null;
        if (TextUtils.isEmpty(id)) {
            return info;
        }
        String sql = "select * from " + tableName + " where " + GroupInfoContacts.OWNERID + " = ? "
                + " and " + GroupInfoContacts.ID + " =? ";
        Cursor cursor = db.rawQuery(sql, new String[]{
                ILoginService.getIntance().getLastUserId(), id
        });

        if (cursor != null) {
            // With Id as the primary key at most one row matches; the loop keeps the last row
            // read.
            while (cursor.moveToNext()) {
                info = parseForum(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 更新群组审核状态
     *
     * @param status
     */
    public void updateGroupInfoAutoCheck(String id, boolean status) {
        SQLiteDatabase db = getDb();
        if (!TextUtils.isEmpty(id)) {
            ContentValues values = new ContentValues();
            // Example: true stores 1 and false stores 2, matching getValue and parseForum. Unlike
            // updateGroupShutUpState, this update also requires OwnerId to be the current user.
            values.put(GroupInfoContacts.AUTOCHECK, status ? 1 : 2);
            db.update(tableName, values, GroupInfoContacts.OWNERID + " = ? "
                    + " and " + GroupInfoContacts.ID + " =? ", new String[]{
                    ILoginService.getIntance().getLastUserId(), id
            });
        }
    }

    /**
     * 更新是否开启群禁言
     *
     * @param status
     */
    public void updateGroupInfoTalk(String id, boolean status) {
        SQLiteDatabase db = getDb();
        if (!TextUtils.isEmpty(id)) {
            ContentValues values = new ContentValues();
            // Owner-scoped counterpart of updateGroupShutUpState; true stores 1 and false stores
            // 2.
            values.put(GroupInfoContacts.TALKING, status ?  1 : 2);
            db.update(tableName, values, GroupInfoContacts.OWNERID + " = ? "
                    + " and " + GroupInfoContacts.ID + " =? ", new String[]{
                    ILoginService.getIntance().getLastUserId(), id
            });
        }
    }

    /**
     * Builds the full row used by replace. OwnerId comes from the login service, not the DTO, so a
     * row belongs to whoever is logged in when it is written.
     */
    private ContentValues getValue(QueryUserGroupDTO queryUserGroupDTO) {
        ContentValues values = new ContentValues();

        values.put(GroupInfoContacts.APPID, queryUserGroupDTO.getAppId());
        values.put(GroupInfoContacts.AUDITORID, queryUserGroupDTO.getAuditorId());
        values.put(GroupInfoContacts.AUTOCHECK, queryUserGroupDTO.isAutoCheck() ? 1 : 2);
        values.put(GroupInfoContacts.DESC, queryUserGroupDTO.getDesc());
        values.put(GroupInfoContacts.ICON, queryUserGroupDTO.getIcon());
        values.put(GroupInfoContacts.ID, queryUserGroupDTO.getId());
        values.put(GroupInfoContacts.NAME, queryUserGroupDTO.getName());
        values.put(GroupInfoContacts.STATUS, queryUserGroupDTO.getStatus());
        values.put(GroupInfoContacts.OWNERID, ILoginService.getIntance().getLastUserId());
        values.put(GroupInfoContacts.SUBUSERID, queryUserGroupDTO.getSubUserId());
        values.put(GroupInfoContacts.TALKING, queryUserGroupDTO.isTalking() ? 1 : 2);
        values.put(GroupInfoContacts.USERCOUNT, queryUserGroupDTO.getUserCount());
        return values;
    }

    /**
     * Holds only icon and name, so the other stored columns keep their values on update.
     */
    private ContentValues getUpdateValue(QueryUserGroupDTO queryUserGroupDTO) {
        ContentValues values = new ContentValues();
        values.put(GroupInfoContacts.ICON, queryUserGroupDTO.getIcon());
        values.put(GroupInfoContacts.NAME, queryUserGroupDTO.getName());
        return values;
    }

    /** 更新群禁言状态
     * @param status
     * @return
     */
    private ContentValues getUpdateShutStateValue(boolean status){
        ContentValues values = new ContentValues();
        values.put(GroupInfoContacts.TALKING, status ?  1 : 2);
        return values;
    }


    /**
     * 解析数据
     *
     * @param cursor
     * @return
     */
    private QueryUserGroupDTO parseForum(Cursor cursor) {
        // Reads columns by name. For AutoCheck and Talking, 1 becomes true and any other value,
        // such as 2, becomes false.
        String appId = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.APPID));
        String auditorId = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.AUDITORID));
        int autoCheck = cursor.getInt(cursor.getColumnIndex(GroupInfoContacts.AUTOCHECK));
        String desc = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.DESC));
        String icon = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.ICON));
        String id = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.ID));
        String name = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.NAME));
        String subUserId = cursor.getString(cursor.getColumnIndex(GroupInfoContacts.SUBUSERID));
        int talking = cursor.getInt(cursor.getColumnIndex(GroupInfoContacts.TALKING));
        int userCount = cursor.getInt(cursor.getColumnIndex(GroupInfoContacts.USERCOUNT));

        QueryUserGroupDTO queryUserGroupDTO = new QueryUserGroupDTO();
        queryUserGroupDTO.setAppId(appId);
        queryUserGroupDTO.setAuditorId(auditorId);
        queryUserGroupDTO.setAutoCheck(autoCheck == 1 ? true : false);
        queryUserGroupDTO.setDesc(desc);
        queryUserGroupDTO.setIcon(icon);
        queryUserGroupDTO.setId(id);
        queryUserGroupDTO.setName(name);
        queryUserGroupDTO.setSubUserId(subUserId);
        queryUserGroupDTO.setTalking(talking == 1 ? true : false);
        queryUserGroupDTO.setUserCount(userCount);

        return queryUserGroupDTO;
    }

    /**
     * The version passed to the superclass is fixed at 1 and this body is empty, so a schema
     * change alone would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * 判断表格字段是否存在
     *
     * @param tableName 查询的表格
     * @param column    查询的字段
     * @return 是否存在字段
     */
    public boolean checkColumnExist(SQLiteDatabase db, String tableName, String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Reads column names from a zero-row query. A missing table throws, the exception is
            // caught, and the method returns false. The tableName parameter shadows the field, so
            // any table can be checked.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean isInGroup(String userId, String groupId) {
        // Unlike the other queries, this one scopes by the given userId rather than the last
        // logged-in user. It returns false for an empty id, for no matching row or for a null
        // cursor.
        SQLiteDatabase db = getDb();

        boolean isIn = true;
        if (TextUtils.isEmpty(groupId)  || TextUtils.isEmpty(userId)) {
            isIn =  false;
        } else {
            String sql = "select * from " + tableName + " where " + GroupInfoContacts.OWNERID + " = ? "
                    + " and " + GroupInfoContacts.ID + " =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{
                    userId, groupId
            });
            if(cursor != null){
                // getCount counts the matched rows; any row at all means the user is in the group.
                if(cursor.getCount() <= 0){
                    isIn = false;
                }
                cursor.close();
            }else{
                isIn = false;
            }
        }
        return isIn;
    }
}
