/*
 * Reads and writes department rows in the dept table, mapping each DeptInfoDTO to the deptId,
 * deptName, parent_id and sort_number columns through initValue and back through convertDeptInfo.
 * The bulk writes use the shared DBHelper database inside a single transaction. Single inserts and
 * every read go through BaseDao. All public data methods are synchronized on the instance that
 * getInstance lazily creates and reuses.
 */
package com.jh.ccp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jh.ccp.bean.DeptInfoDTO;
import com.jh.ccp.database.DBHelper;
import com.jh.ccp.message.CCPCrashHandler;

import java.util.ArrayList;
import java.util.List;

public class DeptInfoDao {
    public static DeptInfoDao mInstance = null;
    private DBHelper mDBHelper ;
    private BaseDao mBaseDao = null;
    private Context mContext = null;
    public DeptInfoDao (Context context){
        mDBHelper =DBHelper.getInstance(context);
        mBaseDao = new BaseDao(context);
        mContext = context;
    }

    public static synchronized DeptInfoDao getInstance(Context context){
        if(mInstance == null){
            // Only the first call builds the instance, so the context passed then is the one kept
            // for crash logging and later contexts are ignored.
            mInstance = new DeptInfoDao(context);
        }
        return mInstance;
    }

    /**
     * 增加部门
     */
    public synchronized boolean addDeptInfo(List<DeptInfoDTO> deptList){
        boolean result = false;
        // Every insert in the loop joins this transaction, so the batch is committed together or
        // not at all.
        mDBHelper.mDB.beginTransaction();
        try {
            for (DeptInfoDTO deptInfoDTO : deptList) {
                mDBHelper.mDB.insert("dept", null,
                        initValue(deptInfoDTO));
            }
            mDBHelper.mDB.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            result = false;
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e,"addDeptInfo");
        }
        // endTransaction commits only if setTransactionSuccessful was reached; after an exception
        // the inserts made so far in this call are rolled back and false is returned.
        mDBHelper.mDB.endTransaction();
        return result;
    }

    /**
     * 在增加部门前，清空数据库
     */
    public synchronized boolean addDeptInfoAndClearTable(List<DeptInfoDTO> deptList){
        boolean result = false;
        mDBHelper.mDB.beginTransaction();
        try {
            // Clearing and refilling share one transaction: if the third insert of five throws,
            // the delete is rolled back too and the old rows remain.
            mDBHelper.mDB.delete("dept",null,null);
            for (DeptInfoDTO deptInfoDTO : deptList) {
                mDBHelper.mDB.insert("dept", null,
                        initValue(deptInfoDTO));
            }
            mDBHelper.mDB.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            result = false;
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e,"addDeptInfoAndClearTable");
        }
        mDBHelper.mDB.endTransaction();
        return result;
    }

    /**
     * 添加部门
     */
    public synchronized boolean addDeptInfo(DeptInfoDTO deptInfoDTO) {
        boolean result = false;
        try {
            // Uses BaseDao rather than a managed transaction; any exception ends up only as a
            // false result, without being logged.
            mBaseDao.insert("dept", null, initValue(deptInfoDTO));
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获得部门列表
     */
    public synchronized List<DeptInfoDTO> getDeptInfo(String parentId) {
        List<DeptInfoDTO> deptList = new ArrayList<DeptInfoDTO>();
        // Returns just the children of one parent, ordered by sort_number; parentId is bound as a
        // query argument.
        String sql = String.format("select * from dept where %s = ? order by %s ", "parent_id", "sort_number");
        String[] selectionArgs ={parentId};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        deptList = convertDeptInfo(cursor);
        return deptList;
    }

    /**
     * 获得部门列表
     */
    public synchronized List<DeptInfoDTO> getDeptInfo() {
        List<DeptInfoDTO> deptList = new ArrayList<DeptInfoDTO>();
        // Sorting by parent_id first keeps siblings together, and sort_number then orders each
        // group.
        String sql = String.format("select * from dept order by %s, %s ", "parent_id", "sort_number");
        Cursor cursor = mBaseDao.rawQuery(sql, null);
        deptList = convertDeptInfo(cursor);
        return deptList;
    }

    /**
     * 根据deptId获取部门名称
     */
    public synchronized String getDeptInfoName(String deptId) {
        String deptName = "";
        String sql = "select deptName from dept where deptId = ?";
        String[] selectionArgs = {deptId};
        Cursor cursor = mBaseDao.rawQuery(sql,selectionArgs);
        if(cursor != null) {
            // Only the first matching row is read; an empty string is returned when no row
            // matches, the cursor is null, or the stored name is empty.
            if(cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("deptName"));
                if(!TextUtils.isEmpty(name)){
                    deptName = name;
                }
            }
            cursor.close();
        }
        return deptName;
    }
    /**
     * One ContentValues is cleared and refilled by every initValue call, so each result is
     * overwritten by the next call and must be used before then.
     */
    ContentValues values = new ContentValues();
    private ContentValues initValue(DeptInfoDTO deptInfoDto) {
        values.clear();
        values.put("deptId", deptInfoDto.getDeptId());
        values.put("deptName", deptInfoDto.getDeptName());
        values.put("parent_id", deptInfoDto.getParentId());
        values.put("sort_number", deptInfoDto.getSort());
        return values;
    }

    /**
     * A null cursor gives an empty list; if a row fails to convert, the rows read so far are
     * returned and the error goes to the crash log.
     */
    private List<DeptInfoDTO> convertDeptInfo(Cursor c){
        List<DeptInfoDTO> ds = new ArrayList<DeptInfoDTO>();
        if (c != null) {
            try {
            while (c.moveToNext()) {
                DeptInfoDTO d = new DeptInfoDTO();
                d.setDeptId(c.getString(c.getColumnIndex("deptId")));
                d.setDeptName(c.getString(c.getColumnIndex("deptName")));
                d.setParentId(c.getString(c.getColumnIndex("parent_id")));
                d.setSort(c.getInt(c.getColumnIndex("sort_number")));
                ds.add(d);
            }
            } catch (Exception e) {
                CCPCrashHandler.getInstance().getDeviceInfo(mContext);
                CCPCrashHandler.getInstance().saveCrashLogToFile(e,"convertDeptInfo");
            } finally {
                // The cursor is closed here on success and failure alike, so callers never close
                // it.
                if (c != null) {
                    c.close();
                }
            }
        }
        return ds;
    }
}
