/*
 * Keeps the group_list table and the in-memory list CCPAppinit.mGroupList in step: most writes
 * adjust the cached list first and then apply the same change to the database. initValue and
 * initGroup translate between GroupInfoDTO and table columns, and each finder builds DTOs row by
 * row from a BaseDao cursor. Rows are keyed by the pair ownerid and groupid. invalidGroup marks a
 * row instead of deleting it, and every finder except findGroup skips marked rows.
 */
package com.jh.ccp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.database.DBHelper;
import com.jh.ccp.message.CCPCrashHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupDao {
	private static GroupDao instance;
	private DBHelper helper;
	private BaseDao mBaseDao;
	private Context mContext;
	private GroupDao(Context c){
		this.helper = DBHelper.getInstance(c);
		mBaseDao = new BaseDao(c);
		mContext = c;
	}
	/**
	 * Lazily creates one shared instance; the context from the first call is the one kept.
	 */
	public static GroupDao getInstance(Context c){
		if(instance == null){
			instance = new GroupDao(c);
		}
		return instance;
	}

	public synchronized boolean addGroup(GroupInfoDTO group){
		// Before inserting, the row and the cached entry keyed by the logged-in user's id and this
		// group's id are removed, so adding the same group again replaces it for that user.
		deleteGroup(OrgUserInfoDTO.getInstance().getUserId(), group.getGroupId());
		// The group is appended to the cache only when the cache already holds entries; an empty
		// cache stays empty.
		if (CCPAppinit.mGroupList.size() != 0) {
			CCPAppinit.mGroupList.add(group);
		}
		// SQLiteDatabase.insert returns -1 on failure, so true means a row was written.
		return helper.mDB.insert("group_list", null, initValue(group))!=-1L;
	}

	private ContentValues initValue(GroupInfoDTO group) {
		ContentValues values = new ContentValues();
		values.put("groupid", group.getGroupId());
		values.put("groupname", group.getGroupName());
		values.put("photourl", group.getPhotoUrl());
		values.put("ownerid", group.getOwnerid());
		values.put("managerid", group.getManagerid());
		// createTime must be non-null; it is stored as epoch milliseconds and rebuilt into a Date
		// by initGroup.
		values.put("createTime", group.getCreateTime().getTime());
		values.put("members", group.getMembers());
		// A limit of 0 is stored as 50, so 0 becomes 50 while 80 stays 80.
		values.put("maxMembers", group.getMaxMembers()==0?50:group.getMaxMembers());
		values.put("count", group.getCount());
		// These flags are stored as booleans, which SQLite keeps as 1 or 0; initGroup reads them
		// as ints, and any nonzero value means true.
		values.put("isNameVisible", group.isNameVisible());
		values.put("invalid", group.isInvalid());
		values.put("oftenUse", group.isOftenuse());
		
		return values;
	}

	public boolean addGroupInfoAndClearTable(List<GroupInfoDTO> groups) {
	    boolean result = false;
		// Each addGroup call joins this transaction, so the groups are committed together. After
		// an exception endTransaction rolls back the rows, but cache additions and removals
		// already made in the loop remain.
		helper.mDB.beginTransaction();
		try {
			for (GroupInfoDTO groupInfoDTO : groups) {
				this.addGroup(groupInfoDTO);
			}
			helper.mDB.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
			CCPCrashHandler.getInstance().getDeviceInfo(mContext);
			CCPCrashHandler.getInstance().saveCrashLogToFile(e,"addGroupInfoAndClearTable");
		}
		helper.mDB.endTransaction();
		return result;
	}

	public List<GroupInfoDTO> findGroups(String ownerId){
		List<GroupInfoDTO> groups = new ArrayList<GroupInfoDTO>();
		String sql = "select * from group_list where ownerid=? and invalid=0 order by groupname";
		String[] args = {ownerId};
		Cursor cursor = mBaseDao.rawQuery(sql, args);
		if (cursor != null) {

			while(cursor.moveToNext()){

				groups.add(initGroup(cursor));
			}
			cursor.close();
		}
		return groups;
	}

	public List<GroupInfoDTO> findMySelfCreateGroups(String myId) {
		List<GroupInfoDTO> groups = new ArrayList<GroupInfoDTO>();
		String sql = "select * from group_list where  ownerid=? and managerid=? and invalid=0";
		String[] selectionArgs = {myId,myId};
		Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
		if(cursor!=null){
			while (cursor.moveToNext()) {
				groups.add(initGroup(cursor));
			}
			cursor.close();
		}
		return groups;
	}

	public GroupInfoDTO findGroup(String ownerId,String groupId){
		GroupInfoDTO group = null;
		// Unlike findVisibleGroup, this also returns a group marked invalid; null means no row
		// exists for the pair.
		String sql = "select * from group_list where ownerid=? and groupid =?";
		String[] selectionArgs = {ownerId,groupId};
		Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
		if(cursor != null){
			if(cursor.moveToNext()){
				group = initGroup(cursor);
			}
			cursor.close();
		}
		return group;
	}

	public GroupInfoDTO findVisibleGroup(String ownerId,String groupId){
		GroupInfoDTO group = null;
		String sql = "select * from group_list where ownerid=? and groupid =? and invalid=0";
		String[] selectionArgs = {ownerId,groupId};
		Cursor cursor = mBaseDao.rawQuery(sql, selectionArgs);
		if(cursor != null){
			if(cursor.moveToNext()){
				group = initGroup(cursor);
			}
			cursor.close();
		}
		return group;
	}

	/**
	 * Columns are looked up by name, so the query must select every column read here, as the
	 * select * queries do.
	 */
	private GroupInfoDTO initGroup(Cursor cursor) {
		GroupInfoDTO group = new GroupInfoDTO();
		group.setOwnerid(cursor.getString(cursor.getColumnIndex("ownerid")));
		group.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
		group.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
		group.setPhotoUrl(cursor.getString(cursor.getColumnIndex("photourl")));
		group.setManagerid(cursor.getString(cursor.getColumnIndex("managerid")));
		group.setCount(cursor.getInt(cursor.getColumnIndex("count")));
		group.setMembers(cursor.getString(cursor.getColumnIndex("members")));
		group.setMaxMembers(cursor.getInt(cursor.getColumnIndex("maxMembers")));
		long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
		group.setCreateTime(new Date(createTime));
		int nameVisible = cursor.getInt(cursor.getColumnIndex("isNameVisible"));
		group.setNameVisible(nameVisible != 0);
		int invalid = cursor.getInt(cursor.getColumnIndex("invalid"));
		group.setInvalid(invalid != 0);
		int oftenuse = cursor.getInt(cursor.getColumnIndex("oftenUse"));
		group.setOftenuse(oftenuse != 0);
		return group;
	}

	public  void updateGroup(GroupInfoDTO group) {
		if (CCPAppinit.mGroupList.size() != 0) {
			// indexOf relies on GroupInfoDTO's equals; when no cached entry matches, only the
			// database row changes.
			int index = CCPAppinit.mGroupList.indexOf(group);

			if (index != -1) {
				CCPAppinit.mGroupList.set(index, group);
			}
		}
		try {
			// Rewrites every column from initValue for the row keyed by the group's own owner and
			// group id; exceptions are printed and not passed on.
			helper.mDB.update("group_list", initValue(group), "ownerid=? and groupid=?", new String[]{group.getOwnerid(), group.getGroupId()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  void updateGroupMembers(String ownerId, String groupid,String members,int count) {
		try {
			// Only members and count change, and the cached list is left untouched.
			helper.mDB.update("group_list", initMembersValue(members, count), " ownerid = ? and groupid = ? ", new String[]{ownerId, groupid});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public  void updateGroupName(String ownerId, String groupid,String groupname) {
		if (CCPAppinit.mGroupList.size() != 0) {
			for (int i = 0; i < CCPAppinit.mGroupList.size(); i++) {
				GroupInfoDTO group = CCPAppinit.mGroupList.get(i);
				// ownerId and groupid must be non-null whenever the cache holds entries, since
				// equals is called on them; only the first match is renamed.
				if (ownerId.equals(group.getOwnerid()) && groupid.equals(group.getGroupId())) {
					group.setGroupName(groupname);
					break;
				}
			}
		}
		ContentValues values = new ContentValues();
		values.put("groupname", groupname);
		try {
			helper.mDB.update("group_list", values, " ownerid = ? and groupid = ? ", new String[]{ownerId, groupid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public  void updateGroupLimit(String ownerId, String groupid,int maxnum) {
		if (CCPAppinit.mGroupList.size() != 0) {
			for (int i = 0; i < CCPAppinit.mGroupList.size(); i++) {
				GroupInfoDTO group = CCPAppinit.mGroupList.get(i);
				if (ownerId.equals(group.getOwnerid()) && groupid.equals(group.getGroupId())) {
					group.setMaxMembers(maxnum);
					break;
				}
			}
		}
		ContentValues values = new ContentValues();
		values.put("maxMembers", maxnum);
		try {
			helper.mDB.update("group_list", values, " ownerid = ? and groupid = ? ", new String[]{ownerId, groupid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ContentValues initMembersValue(String members,int count) {
		ContentValues values = new ContentValues();
		values.put("members", members);
		values.put("count", count);
		return values;
	}

	public void deleteGroup(String ownerid, String groupid) {
		if (CCPAppinit.mGroupList.size() != 0) {
			for (int i = 0; i < CCPAppinit.mGroupList.size(); i++) {
				GroupInfoDTO group = CCPAppinit.mGroupList.get(i);
				if (ownerid.equals(group.getOwnerid()) && groupid.equals(group.getGroupId())) {
					// Only the first matching cached entry is removed, and the loop stops at once,
					// so the index shift after remove does not matter.
					CCPAppinit.mGroupList.remove(i);
					break;

				}
			}
		}
		try {
			helper.mDB.delete("group_list", "ownerid=? and groupid=?", new String[]{ownerid, groupid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row stays but invalid is set to 1, so every finder except findGroup stops returning it,
	 * while the group leaves the cache at once.
	 */
	public void invalidGroup(String ownerid, String groupid) {
		if (CCPAppinit.mGroupList.size() != 0) {
			for (int i = 0; i < CCPAppinit.mGroupList.size(); i++) {
				GroupInfoDTO group = CCPAppinit.mGroupList.get(i);
				if (ownerid.equals(group.getOwnerid()) && groupid.equals(group.getGroupId())) {
					CCPAppinit.mGroupList.remove(i);
					break;
				}
			}
		}
		ContentValues values = new ContentValues();
		values.put("invalid", 1);
		try {
			helper.mDB.update("group_list", values, "ownerid=? and groupid=?", new String[]{ownerid, groupid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
