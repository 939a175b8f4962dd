/*
 * Reads and writes the contacts table for the logged-in user. The shared schema comes from
 * ContactBaseHelper. Writes replace a contact identified by logged-in user, contact id and scene
 * type, or insert it if no such row exists. Reads return pages by scene type, all contacts except
 * a few fixed scene types, or a single contact. Most methods are synchronized on the single
 * instance, which is created eagerly from the application context.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.ContactDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 * 
 * 
 */
public class ContactDBHelper extends ContactBaseHelper {

	/**
	 * Built when the class is loaded, so AppSystem must already hold a context by then.
	 */
	private static ContactDBHelper instance = new ContactDBHelper(AppSystem
			.getInstance().getContext());

	private ContactDBHelper(Context context) {
		super(context);
	}

	public static ContactDBHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 插入联系人列表 如果已经有了该联系人，则更新联系人信息
	 */
	public synchronized void insertAll(String userId,
			List<ContactDTO> contactDTOList) {
		if (contactDTOList != null) {
			String[] selcolumns = { "from_id", "user_account", "user_name" };
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContactDTO contactDTO : contactDTOList) {
					String selection = "logined_userid = ? and from_id = ?  and scene_type=?";
					String[] selectionArgs = { userId, contactDTO.getUserid(), contactDTO.getSceneType()};
					// The selected columns are never read; only the row count decides between
					// update and insert.
					Cursor cursor = db.query("contacts", selcolumns, selection,
							selectionArgs, null, null, null, null);
					
					ContentValues values = initValue(contactDTO, userId);
					if (cursor.getCount() > 0) { // 改变联系人信息
						String whereClause = "logined_userid = ? and from_id=? and scene_type=?";
						String[] whereArgs = { userId, contactDTO.getUserid(), contactDTO.getSceneType()};
						db.update("contacts", values, whereClause, whereArgs);
					} else { // 新增用户
						db.insert("contacts", null, values);
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Maps a ContactDTO to a contacts row. is_normal is stored as 1 for true and 0 for false, and
	 * getListInfo reads it back with == 1.
	 */
	private ContentValues initValue(ContactDTO contactDTO, String userId) {
		ContentValues values = new ContentValues();
		values.put("logined_userid", userId);// 当前登陆的用户
		values.put("from_id", contactDTO.getUserid()); // 联系人
		values.put("user_name", contactDTO.getName());
		values.put("head_url", contactDTO.getUrl());
		values.put("location", contactDTO.getLocation());
		values.put("user_account", contactDTO.getUserAccount());
		values.put("is_normal", contactDTO.isNormal() ? 1 : 0);
		values.put("scene_type", contactDTO.getSceneType());
		values.put("latitude", contactDTO.getLatitude());
		values.put("longitude", contactDTO.getLongitude());
		values.put("sex", contactDTO.getSex());
		values.put("user_app_id", contactDTO.getUserAppId());
		values.put("distance", contactDTO.getDistance());
		return values;
	}

	/**
	 * index is a zero-based page number. For example, index 2 with rows 20 gives LIMIT 20 OFFSET
	 * 40. An empty or null userid returns an empty list without touching the database.
	 */
	public synchronized List<ContactDTO> getListInfo(String userid,
			String sceneType, int index, int rows) {
		int beganaIndex = index * rows;
		List<ContactDTO> contactDTOList = new ArrayList<ContactDTO>();
		if (!TextUtils.isEmpty(userid)) {
			SQLiteDatabase db = getWritableDatabase();
			String[] selectionArgs = { userid, sceneType };
			db.beginTransaction();
			try {

				// rows and the offset are concatenated into the SQL text because they are ints.
				// userid and sceneType are passed as bound arguments.
				String sql = "select * from contacts where logined_userid = ? and scene_type = ? "
						+ " limit " + rows + " offset " + beganaIndex;
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				while (cursor.moveToNext()) {
					ContactDTO contactDTO = new ContactDTO();
					contactDTO.setName(cursor.getString(cursor
							.getColumnIndex("user_name")));
					contactDTO.setUrl(cursor.getString(cursor
							.getColumnIndex("head_url")));
					contactDTO.setUserAccount(cursor.getString(cursor
							.getColumnIndex("user_account")));
					contactDTO.setUserid(cursor.getString(cursor
							.getColumnIndex("from_id")));
					contactDTO.setLocation(cursor.getString(cursor
							.getColumnIndex("location")));
					contactDTO
							.setNormal(cursor.getInt(cursor
									.getColumnIndex("is_normal")) == 1);
					contactDTO.setSceneType(cursor.getString(cursor
							.getColumnIndex("scene_type")));
					contactDTO.setLatitude(cursor.getFloat(cursor
							.getColumnIndex("latitude")));
					contactDTO.setLongitude(cursor.getFloat(cursor
							.getColumnIndex("longitude")));
					contactDTO.setSex(cursor.getString(cursor.getColumnIndex("sex")));
					contactDTO.setUserAppId(cursor.getString(cursor.getColumnIndex("user_app_id")));
					contactDTO.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
					contactDTOList.add(contactDTO);
				}
				cursor.close();

				db.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return contactDTOList;
	}

	/**
	 * Returns every contact of userid whose scene_type is not one of the three fixed values. In
	 * SQL, != against NULL is never true, so rows with a NULL scene_type are left out as well.
	 */
	public synchronized List<ContactDTO> getAllCSListInfo(String userid) {

		SQLiteDatabase db = getWritableDatabase();
		List<ContactDTO> contactDTOList = new ArrayList<ContactDTO>();
		String[] selectionArgs = { userid, "system_msg",
				"20e19515-81a9-4e43-9c62-5fb3dd4e3895",
				"1920af7d-2aae-416c-a5e7-bcd108f91455" };
		String sql = "select * from contacts where logined_userid = ? and scene_type != ? and scene_type != ? and scene_type != ? ";
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				contactDTO.setUrl(cursor.getString(cursor
						.getColumnIndex("head_url")));
				contactDTO.setUserAccount(cursor.getString(cursor
						.getColumnIndex("user_account")));
				contactDTO.setUserid(cursor.getString(cursor
						.getColumnIndex("from_id")));
				contactDTO.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				contactDTO.setNormal(cursor.getInt(cursor
						.getColumnIndex("is_normal")) == 1);
				contactDTO.setSceneType(cursor.getString(cursor
						.getColumnIndex("scene_type")));
				contactDTO.setLatitude(cursor.getFloat(cursor
						.getColumnIndex("latitude")));
				contactDTO.setLongitude(cursor.getFloat(cursor
						.getColumnIndex("longitude")));
				contactDTO.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				contactDTO.setUserAppId(cursor.getString(cursor.getColumnIndex("user_app_id")));
				contactDTO.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
				contactDTOList.add(contactDTO);
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return contactDTOList;
	}

	/**
	 * Always returns a ContactDTO, with empty fields if no row matches. When several rows match,
	 * each row overwrites the fields, so the last one read wins. Unlike the list readers, this
	 * method does not set distance.
	 */
	public ContactDTO getUserInfoByID(String userid, String fromid) {
		SQLiteDatabase db = getWritableDatabase();
		String[] selectionArgs = { userid, fromid };
		String sql = "select * from contacts where logined_userid = ? and from_id = ? ";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		ContactDTO contactDTO = new ContactDTO();
		while (cursor.moveToNext()) {
			String sceneType = cursor.getString(cursor
					.getColumnIndex("scene_type"));
			// 名片夹中过滤掉管家号
			if (cursor.getCount() == 2
					&& "1920af7d-2aae-416c-a5e7-bcd108f91455".equals(sceneType)) {
				continue;
			}

			contactDTO.setName(cursor.getString(cursor
					.getColumnIndex("user_name")));
			contactDTO.setUrl(cursor.getString(cursor.getColumnIndex("head_url")));
			contactDTO.setUserAccount(cursor.getString(cursor
					.getColumnIndex("user_account")));
			contactDTO.setUserid(cursor.getString(cursor
					.getColumnIndex("from_id")));
			contactDTO.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			contactDTO.setNormal(cursor.getInt(cursor.getColumnIndex("is_normal")) == 1);
			contactDTO.setLatitude(cursor.getFloat(cursor.getColumnIndex("latitude")));
			contactDTO.setLongitude(cursor.getFloat(cursor.getColumnIndex("longitude")));
			contactDTO.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			contactDTO.setUserAppId(cursor.getString(cursor.getColumnIndex("user_app_id")));
			contactDTO.setSceneType(sceneType);
		}
		cursor.close();

		return contactDTO;
	}

	/**
	 * Only non-null name, url and sex values are written. The match is on from_id alone, so every
	 * row for that contact is changed, whatever the logged-in user or scene type.
	 */
	public synchronized void updateUserInfor(ContactDTO contactDTO) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			String userName = contactDTO.getName();
			String url = contactDTO.getUrl();
			String sex = contactDTO.getSex();
			if (userName != null) {
				values.put("user_name", userName);
			}
			if(url != null){
				values.put("head_url", url);
			}
			if(sex != null){
				values.put("sex", sex);
			}
			db.update("contacts", values, "from_id = ? ",
					new String[] { contactDTO.getUserid() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				// Closes the shared database. The next getWritableDatabase call opens it again.
				db.close();
			}
		}

	}

	/**
	 * 删除所有的联系人信息
	 */
	public synchronized void clearDB(String userid, String sceneType) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("contacts", "logined_userid = ?  and scene_type = ?",
					new String[] { userid, sceneType });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

}
