/*
 * Keeps a per-owner copy of contact records in the SQLite table userInfo and reads it back as
 * UserInfoDTO objects. Rows are scoped by an owner id, which most methods copy from OrgUserInfoDTO
 * into the shared ownerId field before building their SQL. Bulk writes (replace all, delete by
 * ids, upsert) run inside transactions on DBHelper's database. Single-row inserts and updates go
 * through BaseDao. Reads use BaseDao.rawQuery and funnel their cursors through convertUserInfo.
 * Row-to-column mapping for writes is centralised in initValue, which reuses one ContentValues
 * buffer.
 */
package com.jh.ccp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.database.DBHelper;
import com.jh.ccp.message.CCPCrashHandler;
import com.jh.ccp.message.CCPMessageLisener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * getInstance shares one instance, but the constructor is public, so any separately built instance
 * keeps its own ownerId and values buffer.
 */
public class UserInfoDao {
    private BaseDao mBaseDao = null;
    private DBHelper mDBHepler;
    /**
     * Scratch buffer owned by initValue, which clears and refills it on each call, so whatever
     * initValue returned is only valid until its next call.
     */
    private ContentValues values = new ContentValues();
    private static UserInfoDao mInstance = null;
    /**
     * Starts empty and is refreshed from OrgUserInfoDTO by most methods; updateUserInfo and
     * updateUserInfoNameOrHeadPic read it without refreshing, so they use the value stored by the
     * last refreshing call.
     */
    private String ownerId = "";
    private Context mContext = null;
    /**
     * Chunk size for getUserInfosByIds: no single IN query is given more than 50 ids, which bounds
     * the placeholder list and bind arguments.
     */
    private static final int splitListConfig = 50;

    public UserInfoDao(Context context) {
        mDBHepler = DBHelper.getInstance(context);
        mBaseDao = new BaseDao(context);
        mContext = context;
    }

    // 通过单例模式获取dao
    public synchronized static UserInfoDao getInstance(Context context) {
        // Only the context from the first call is kept; later calls return the existing instance
        // and ignore their argument.
        if (mInstance == null) {
            mInstance = new UserInfoDao(context);
        }
        return mInstance;
    }

    /**
     * Replaces every column initValue writes, for the row matching the user's id and the cached
     * ownerId; the stored ownerId column takes the DTO's value, so the DTO's owner should be set
     * beforehand, as updateOrInsertUserInfos does.
     */
    public void updateUserInfo(UserInfoDTO user) {
        String nativeColumnNames = String.format(" %s = ? and %s = ? ",
                "userId",
                "ownerId");
        String[] nativeColumnValues = new String[] { user.getUserId(), ownerId };
        mBaseDao.update("userInfo", initValue(user),
                nativeColumnNames, nativeColumnValues);
    }

    /**
     * Partial update of just name and headerIcon, each only when non-null, so a null field leaves
     * the stored value unchanged rather than clearing it.
     */
    public void updateUserInfoNameOrHeadPic(UserInfoDTO user) {
        String nativeColumnNames = String.format(" %s = ? and %s = ? ",
                "userId",
                "ownerId");
        String[] nativeColumnValues = new String[] { user.getUserId(), ownerId };
        ContentValues contentValues = new ContentValues();
        String name = user.getName();
        if (name!=null){
            contentValues.put("name",name);
        }
        String headerIcon = user.getHeaderIcon();
        if (headerIcon!=null){
            contentValues.put("headerIcon",headerIcon);
        }
        mBaseDao.update("userInfo", contentValues,
                nativeColumnNames, nativeColumnValues);
    }

    public synchronized boolean addUserInfo(List<UserInfoDTO> users) {
        // Refreshed first because both the delete and every inserted row are stamped with this id.
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        boolean isSucces = true;
        Log.e("dept", "添加用户："+System.currentTimeMillis());
        // The delete and all inserts share one transaction on the raw database, so the owner's
        // table is replaced as a whole; an empty list just clears the owner's rows.
        mDBHepler.mDB.beginTransaction();
        try {
            // 先清空当前用户的数据
            mDBHepler.mDB.delete("userInfo", " "
                            + "ownerId" + " = ? ",
                    new String[]{ownerId});
            // 再插入数据
            for (UserInfoDTO user : users) {
                // Overwrites the DTO's owner so initValue writes the current owner rather than
                // whatever the DTO carried.
                user.setOwnerid(ownerId);
                mDBHepler.mDB.insert("userInfo", null, initValue(user));
            }
            mDBHepler.mDB.setTransactionSuccessful();
        } catch (Exception e) {
            isSucces = false;
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "addUserInfo");
        }
        // Called on both paths; it commits only when setTransactionSuccessful was reached.
        mDBHepler.mDB.endTransaction();
        Log.e("dept", "添加用户结束："+System.currentTimeMillis());
        return isSucces;
    }

    /**
     * Removes each listed id for the current owner within one transaction, so one failure keeps
     * every row; ids with no matching row simply delete nothing.
     */
    public synchronized boolean deleteUserInfo(List<String> userIds) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        boolean isSucces = true;
        mDBHepler.mDB.beginTransaction();
        try {
            for (String userid : userIds) {
                mDBHepler.mDB.delete("userInfo", " "
                                + "ownerId" + " = ? and "+"userId"+" = ?",
                        new String[]{ownerId,userid});
            }
            mDBHepler.mDB.setTransactionSuccessful();
        } catch (Exception e) {
            isSucces = false;
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "addUserInfo");
        }
        mDBHepler.mDB.endTransaction();
        return isSucces;
    }

    /**
     * Upsert: users whose id is already stored for the owner are updated, the rest inserted. With
     * isManual the owner's rows are cleared first. The callback's onSuccess is invoked after
     * endTransaction even when an exception was caught, so it marks completion rather than
     * success.
     */
    public void updateOrInsertUserInfos(List<UserInfoDTO> users,
                                        boolean isManual,
                                        CCPMessageLisener.OnUserAddOverCallBack callBack) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        String sql = String.format(
                "select userId from userInfo"
                        + " where %s = ? ",
                "ownerId");
        Log.e("dept", "updateOrInsertUserInfos："+System.currentTimeMillis());
        try {
            // The transaction covers the delete and the per-user writes, so they are committed
            // together.
            mDBHepler.mDB.beginTransaction();
            // A manual import wipes the owner's rows before the existing-id query runs. As a
            // result every user is inserted rather than updated.
            if (isManual){
                mDBHepler.mDB.delete("userInfo", " "+ "ownerId" + " = ? "
                        , new String[] { ownerId });
            }
            String[] selectionArgs = {ownerId};
            // Loads the owner's existing ids once into a set, so each incoming user needs only a
            // hash lookup instead of its own query.
            Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
            Set<String> uIds = new HashSet<String>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    uIds.add(cursor.getString(cursor
                            .getColumnIndex("userId")));
                }
                cursor.close();
            }
            Log.e("dept", "updateOrInsertUserInfos开始导入数据："+System.currentTimeMillis());
            // Example: with stored ids {a, b} and incoming users a and c, a goes to updateUserInfo
            // and c to addUserInfo(UserInfoDTO).
            for (UserInfoDTO userinfo : users) {
                // Set before the branch because both updateUserInfo and addUserInfo write the
                // DTO's owner through initValue.
                userinfo.setOwnerid(ownerId);
                String usreId = userinfo.getUserId();
                if (uIds.contains(usreId)) {
                    updateUserInfo(userinfo);
                } else {
                    addUserInfo(userinfo);
                }
            }
            Log.e("dept", "updateOrInsertUserInfos导入数据结束："+System.currentTimeMillis());
            mDBHepler.mDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "updateOrInsertUserInfos");
        }
        mDBHepler.mDB.endTransaction();
        Log.e("dept", "updateOrInsertUserInfos结束："+System.currentTimeMillis());
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * Plain insert through BaseDao; unlike the list overload it neither stamps ownerId nor clears
     * old rows, so the caller must have set the DTO's owner.
     */
    public void addUserInfo(UserInfoDTO user) {
        mBaseDao.insert("userInfo", null, initValue(user));
    }

    /**
     * Enabled users of the current owner, one row per userId through group by, ordered by the sort
     * column; convertUserInfo closes the cursor.
     */
    public synchronized List<UserInfoDTO> getUserInfo() {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        List<UserInfoDTO> users = new ArrayList<UserInfoDTO>();
        String sql = String
                .format("select * from "
                                + "userInfo"
                                + " where %s = ? and "+"isEnable"+" = 1 group by "+"userId"+" order by %s",
                        "ownerId", "sort"
                );
        String[] selectionArgs = {ownerId};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        users = convertUserInfo(cursor);
        return users;
    }
    /**
     * Same filter and ordering as getUserInfo(), further limited to one deptId.
     */
    public synchronized List<UserInfoDTO> getUserInfoByDeptID(String deptID) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        List<UserInfoDTO> users = new ArrayList<UserInfoDTO>();
        String sql = String
                .format("select * from "
                                + "userInfo"
                                + " where %s = ? and  %s = ? and "+"isEnable"+" = 1 group by "+"userId"+" order by %s",
                        "ownerId","deptId","sort"
                );
        String[] selectionArgs = {ownerId, deptID};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        users = convertUserInfo(cursor);
        return users;
    }

    /**
     * Enabled users of the owner excluding myId; there is no order by, so row order is whatever
     * SQLite returns.
     */
    public synchronized List<UserInfoDTO> getUserInfoExceptMyself(String myId) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        List<UserInfoDTO> users = new ArrayList<UserInfoDTO>();
        String sql = String
                .format("select * from "
                        + "userInfo"
                        + " where %s = ? and %s <> ? and "+"isEnable"+" = 1 group by "+"userId "
                        , "ownerId","userId"
                );
        String[] selectionArgs = {ownerId, myId};
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        users = convertUserInfo(cursor);
        return users;
    }
    
    /**
     * Unlike the list queries this has no isEnable filter, so disabled users are found as well;
     * returns null when no row matches.
     */
    public synchronized UserInfoDTO getUserInfo(String userID) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        UserInfoDTO user = null;
        String sql = String
                .format("select * from "
                                + "userInfo"
                                + " where %s = ? and %s = ? group by "+"userId "
                                ,"ownerId","userId"
                );
    	String[] selectionArgs = { ownerId, userID };
    	Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
    	List<UserInfoDTO> users = convertUserInfo(cursor);
    	if (users != null&&users.size()>0) {
    		user=users.get(0);
		}
    	return user;
    }

    /**
     * Enabled users of the owner whose starMark equals 1, with the 1 passed as a bound string
     * argument.
     */
    public synchronized List<UserInfoDTO> getStarMarkUserInfos() {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        List<UserInfoDTO> users = new ArrayList<UserInfoDTO>();
        String sql = String.format("select * from "
                + "userInfo" + " where %s = ? and %s = ? and "
                +"isEnable"+" = 1 group by "+"userId ",
                "ownerId", "starMark");

        String[] selectionArgs = { ownerId, "1" };
        Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        users = convertUserInfo(cursor);
        return users;
    }

    /**
     * Splits the ids into chunks of splitListConfig, queries each and concatenates the results in
     * chunk order; null or empty input yields an empty list.
     */
    public synchronized List<UserInfoDTO> getUserInfosByIds(List<String> userIds) {
    	List<UserInfoDTO> users = new ArrayList<UserInfoDTO>();
    	if (userIds!=null&&userIds.size()>0) {
    		
    		List<String>  tempIdsList=new ArrayList<String>();
    		// Working on a copy means the subList views below refer to this private list rather
    		// than the caller's.
    		tempIdsList.addAll(userIds);

			// Example: 120 ids give count 2, so the loop queries ids 0-49 and 50-99; then 100 <
			// 120, so the remaining 20 go in one more query.
			int count = tempIdsList.size() / splitListConfig;
			for (int i = 0; i < count; i++) {
				users.addAll(getUserInfosById(tempIdsList.subList(i* splitListConfig, i* splitListConfig + splitListConfig)));
			}
			if (count * splitListConfig < tempIdsList.size()) {
				users.addAll(getUserInfosById(tempIdsList.subList(count * splitListConfig, tempIdsList.size())));
			}
		}
    	return users;
    }

    /**
     * Builds where ownerId=? and userId in (?,?,...) with one placeholder per id; selectionArgs
     * holds ownerId at index 0 and the ids after it, hence size + 1 entries.
     */
    private synchronized List<UserInfoDTO> getUserInfosById(List<String> userIds) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        List<UserInfoDTO> users = new ArrayList<UserInfoDTO>();
        
        if (userIds!=null&&userIds.size()>0) {
        	String sql = "select * from " + "userInfo" + " where ownerId=? and userId in (";
        	StringBuffer sBuffer=new StringBuffer();
        	String[] selectionArgs = new String[userIds.size() + 1];
        	selectionArgs[0] = ownerId;
        	for (int i = 0; i < userIds.size(); i++) {
        		sBuffer.append("?,");
        		selectionArgs[i + 1] = String.valueOf(userIds.get(i));
        	}
        	String temp="";
        	// Strips the trailing comma, e.g. "?,?," becomes "?,?"; with a non-empty list the
        	// buffer always holds at least one "?,".
        	if (!TextUtils.isEmpty(sBuffer.toString())) {
        		temp=sBuffer.substring(0, sBuffer.length()-1);
			}
        	sql+=temp+") ";
        	Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
        	users = convertUserInfo(cursor);
		}
        return users;
    }
    /**
     * Returns head icon URLs for at most nine users, one per matched userId; a null or empty icon
     * is kept as "" so each matched user still fills a slot.
     */
    public synchronized List<String> getUserUrls(List<String> ids) {
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        List<String> urls = new ArrayList<String>();
        // Limits the query to the first nine ids; subList is a view of the caller's list, which is
        // only read here.
        if (ids!=null&&ids.size()>9) {
        	ids=ids.subList(0, 9);
		}
        if (ids!=null&&ids.size()>0) {
        	String sql = "select headerIcon from " + "userInfo" + " where ownerId=? and userId in (";
        	StringBuffer sBuffer=new StringBuffer();
        	String[] selectionArgs = new String[ids.size() + 1];
        	selectionArgs[0] = ownerId;
        	for (int i = 0; i < ids.size(); i++) {
        		sBuffer.append("?,");
        		selectionArgs[i + 1] = String.valueOf(ids.get(i));
        	}
        	String temp="";
        	if (!TextUtils.isEmpty(sBuffer.toString())) {
        		temp=sBuffer.substring(0, sBuffer.length()-1);
        	}
        	sql+=temp+") group by userId ";
        	Cursor cursor=null;
        	try {
				cursor = mBaseDao.rawQuery(sql, selectionArgs);
				while (cursor.moveToNext()) {
					String url=cursor.getString(cursor
							.getColumnIndex("headerIcon"));
					if (TextUtils.isEmpty(url)) {
						urls.add("");
					} else {
						urls.add(url);
					}
					// Stops once nine URLs are collected, matching the nine-id limit above.
					if (urls.size()==9) {
						break;
					}
				}
			} catch (Exception e) {
				// Any failure discards partial results, so callers get either every URL found or
				// an empty list.
				urls.clear();
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
        	
		}
        return urls;
    }

    /**
     * Matches on loginAccount rather than userId and reads only the first row. The result is
     * [headerIcon, name] with nulls turned into "", or an empty list when nothing matches or the
     * query fails.
     */
    public synchronized List<String> getUserUrlAndName(String account){
        List<String> strings = new ArrayList<String>();
        ownerId = OrgUserInfoDTO.getInstance().getUserId();
        String sql = "select headerIcon,name from "+ "userInfo" +" where ownerId=? and loginAccount = ?";
        String[] args= {ownerId,account};
        Cursor cursor = null;
        try {
            cursor = mBaseDao.rawQuery(sql, args);
            if (cursor.moveToNext()){
                String url=cursor.getString(cursor
                        .getColumnIndex("headerIcon"));
                if (TextUtils.isEmpty(url)) {
                    strings.add("");
                } else {
                    strings.add(url);
                }
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (TextUtils.isEmpty(name)){
                    strings.add("");
                }else{
                    strings.add(name);
                }
            }
        }catch (Exception e){
            strings.clear();
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return strings;
    }
    
    /**
     * Maps the DTO to column names; name comes from getRealName. The buffer is cleared first so no
     * column from a previous user carries over, and every caller here passes the result straight
     * to insert or update before calling again.
     */
    private ContentValues initValue(UserInfoDTO user) {
        values.clear();
        values.put("ownerId", user.getOwnerid());
        values.put("userId", user.getUserId());
        values.put("employeeId", user.getEmployeeId());
        values.put("name", user.getRealName());
        values.put("loginAccount",
                user.getLoginAccount());
        values.put("headerIcon", user.getHeaderIcon());
        values.put("deptId", user.getDeptId());
        values.put("deptName", user.getDeptName());
        values.put("positionId", user.getPositionId());
        values.put("positionName", user.getPositionName());
        values.put("gender", user.getGender());
        values.put("signature", user.getSignature());
        values.put("telPhone", user.getTelPhone());
        values.put("companyPhone",
                user.getCompanyPhone());
        values.put("email", user.getEmail());
        values.put("sort", user.getSort());
        values.put("lastUpdatedTime",
                user.getLastUpdatedTime());
        values.put("starMark", user.getStarMark());
        values.put("isEnable", user.isIsEnable());
        values.put("companyPhoneVisibility",
                user.getCompanyPhoneVisibility());
        values.put("telPhoneVisibility",
                user.getTelPhoneVisibility());

        values.put("sortLetters", user.getSortLetters());
        values.put("pinYin", user.getPinYin());
        return values;
    }
    /**
     * Returns "" when no row matches, the stored name is null or empty, or the query throws; only
     * the first row is read.
     */
    public synchronized String getUserName(String userId) {
    	String name="";
    	ownerId = OrgUserInfoDTO.getInstance().getUserId();
        String sql = "select name from "+ "userInfo" +" where ownerId = ? and userId = ?";
        String[] args= {ownerId,userId};
        Cursor cursor = null;
        try {
            cursor = mBaseDao.rawQuery(sql, args);
            if (cursor.moveToNext()){
                String tempName = cursor.getString(cursor.getColumnIndex("name"));
                if (!TextUtils.isEmpty(tempName)) {
                	name=tempName;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
    	return name;
    }

    /**
     * Builds one DTO per row and closes the cursor in finally. If reading fails part-way, the DTOs
     * built so far are still returned and the error goes to the crash log.
     */
    private List<UserInfoDTO> convertUserInfo(Cursor c) {
        List<UserInfoDTO> us = new ArrayList<UserInfoDTO>();
        try {
            while (c.moveToNext()) {
                UserInfoDTO u = new UserInfoDTO();
                u.setOwnerid(c.getString(c.getColumnIndex("ownerId")));
                u.setUserId(c.getString(c.getColumnIndex("userId")));
                u.setEmployeeId(c.getString(c.getColumnIndex("employeeId")));
                u.setName(c.getString(c.getColumnIndex("name")));
                u.setLoginAccount(c.getString(c.getColumnIndex("loginAccount")));
                u.setHeaderIcon(c.getString(c.getColumnIndex("headerIcon")));
                u.setDeptId(c.getString(c.getColumnIndex("deptId")));
                u.setDeptName(c.getString(c.getColumnIndex("deptName")));
                u.setPositionId(c.getString(c.getColumnIndex("positionId")));
                u.setPositionName(c.getString(c.getColumnIndex("positionName")));
                u.setGender(c.getString(c.getColumnIndex("gender")));
                u.setSignature(c.getString(c.getColumnIndex("signature")));
                u.setTelPhone(c.getString(c.getColumnIndex("telPhone")));
                u.setCompanyPhone(c.getString(c.getColumnIndex("companyPhone")));
                u.setEmail(c.getString(c.getColumnIndex("email")));
                u.setSort(c.getInt(c.getColumnIndex("sort")));
                u.setLastUpdatedTime(c.getString(c.getColumnIndex("lastUpdatedTime")));
                u.setStarMark(c.getInt(c.getColumnIndex("starMark")));
                int enable = c.getInt(c.getColumnIndex("isEnable"));
                // Any non-zero isEnable value is read as true.
                u.setIsEnable(enable == 0 ? false : true);
                u.setCompanyPhoneVisibility(c.getInt(c.getColumnIndex("companyPhoneVisibility")));
                u.setTelPhoneVisibility(c
                        .getInt(c.getColumnIndex("telPhoneVisibility")));
                u.setSortLetters(c.getString(c.getColumnIndex("sortLetters")));
                u.setPinYin(c.getString(c.getColumnIndex("pinYin")));

                us.add(u);
            }
        } catch (Exception e) {
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "convertUserInfo");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return us;
    }



}
