/*
 * Stores scene rows in the contact_scene table through one shared helper instance and turns them
 * into SceneDTO objects. Writes go through insertOrUpdate, which matches rows by scene_type alone,
 * updates an existing row or inserts a new one, and then fires onCustomerServiceSceneChanged.
 * insertAllAndClearDB first flags the current app's rows as deleted, except three excluded scene
 * types, and then rewrites each given scene; initValue resets isdeleted to 0, so only rows missing
 * from the new list stay flagged. Most methods run their work in a transaction, print any
 * exception and return an empty or default result instead of throwing.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.framework.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class SceneDBHelper extends ContactBaseHelper {

	/**
	 * The instance is built when the class loads, so AppSystem must already hold a context at that
	 * point.
	 */
	private static SceneDBHelper instance = new SceneDBHelper(AppSystem
			.getInstance().getContext());

	private SceneDBHelper(Context context) {
		super(context);
	}

	public static SceneDBHelper getInstance() {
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
	 * 获取所有的场景（不含默认场景和系统消息）
	 */
	public synchronized List<SceneDTO> getAllScenes(String appid) {
		// Without an appid, the query only excludes the three scene types, so rows of every app
		// are returned, including rows flagged as deleted. With an appid, it also keeps only that
		// app's rows whose isdeleted is 0; for appid "a" the five arguments end with "a" and "0".
		SQLiteDatabase db = getWritableDatabase();
		List<SceneDTO> scenes = new ArrayList<SceneDTO>();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			String sql = "select * from contact_scene"
					+ " where scene_type != ? and "
					+ "scene_type != ? and "
					+ "scene_type != ? ";
			String[] selectionArgs = null;
			selectionArgs = new String[3];
			selectionArgs[0] = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
			selectionArgs[1] = "1920af7d-2aae-416c-a5e7-bcd108f91455";
			selectionArgs[2] = "system_msg";
			if (!TextUtils.isEmpty(appid)) {
				sql = "select * from contact_scene"
						+ " where scene_type != ? and "
						+ "scene_type != ? and "
						+ "scene_type != ? and "
						+ "scene_app_id=? and "
						+ "isdeleted=?";
				selectionArgs = new String[5];
				selectionArgs[0] = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
				selectionArgs[1] = "1920af7d-2aae-416c-a5e7-bcd108f91455";
				selectionArgs[2] = "system_msg";
				selectionArgs[3] = appid;
				selectionArgs[4] = "0";
			}
			cursor = db.rawQuery(sql, selectionArgs);
			// Each row fills only the name, the type and a head flag that is true when
			// success_get_head_url equals 1; the other SceneDTO fields keep their defaults.
			while (cursor.moveToNext()) {
				SceneDTO scene = new SceneDTO();
				scene.setSceneName(cursor.getString(cursor
						.getColumnIndex("scene_name")));
				scene.setSceneType(cursor.getString(cursor
						.getColumnIndex("scene_type")));
				scene.setHasGetUserHead(cursor.getInt(cursor
						.getColumnIndex("success_get_head_url")) == 1);
				scenes.add(scene);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return scenes;
	}

	/**
	 * 添加一个场景
	 */
	public void insert(SceneDTO scene) {
		// This method is not synchronized. insertOrUpdate fires the change event inside this
		// transaction, before the commit.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			insertOrUpdate(scene, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取某一sceneType的sceneName
	 */
	public String querySceneName(String sceneType) {
		// Returns the name from the first row with this type, or null when no row matches; this
		// read runs outside any transaction.
		SQLiteDatabase db = getWritableDatabase();
		String[] columns = new String[] { "scene_name" };
		String selection = "scene_type=?";
		String[] selectionArgs = new String[] { sceneType };
		Cursor cursor = db.query("contact_scene", columns,
				selection, selectionArgs, null, null, null, null);
		while (cursor.moveToNext()) {
			String sceneName =  cursor.getString(cursor
					.getColumnIndex("scene_name"));
			return sceneName;
		}
		return null;
	}

	/**
	 * 添加或更新一个场景数据
	 */
	private void insertOrUpdate(SceneDTO scene, SQLiteDatabase db) {
		// The existence check uses scene_type only, so one type maps to one row regardless of
		// scene_app_id.
		String[] columns = new String[] { "scene_type" };
		String selection = "scene_type=?";
		String[] selectionArgs = new String[] { scene.getSceneType() };
		Cursor cursor = db.query("contact_scene", columns,
				selection, selectionArgs, null, null, null, null);
		ContentValues values = initValue(scene);
		if (cursor.getCount() > 0) {
			// 表示更新
			selection = "scene_type=?";
			selectionArgs = new String[] { scene.getSceneType() };
			db.update("contact_scene", values, selection,
					selectionArgs);
		} else {
			db.insert("contact_scene", null, values);
		}
		cursor.close();
		// The event fires on every call, so a bulk insertAllAndClearDB raises it once per scene
		// plus once more at the end.
		EventHandler.notifyEvent(
				EventHandler.Event.onCustomerServiceSceneChanged,
				"CustomerServiceSceneActivity");
	}

	/**
	 * 将当前应用原有的场景标记为删除，并把所有的Scene插入或更新到DB
	 */
	public synchronized void insertAllAndClearDB(List<SceneDTO> scenes) {
		if (scenes != null) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				// These are the same three excluded types as in getAllScenes, in a different
				// order; the order does not matter because the conditions are joined with AND.
				String whereClause = "scene_type != ? and "
						+ "scene_type != ? and "
						+ "scene_type != ? and "
						+ "scene_app_id=?";
				String[] args = new String[4];
				args[0] = "1920af7d-2aae-416c-a5e7-bcd108f91455";
				args[1] = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
				args[2] = "system_msg";
				// Only rows of the running app are flagged; rows belonging to other apps are left
				// as they are.
				args[3] = AppSystem.getInstance().getAppId();
				ContentValues values = new ContentValues();
				values.put("isdeleted", 1);
				db.update("contact_scene", values, whereClause,
						args);
				// Example: old rows A and B with a new list B, C leaves A flagged as deleted,
				// updates B with isdeleted 0, and inserts C.
				for (SceneDTO scene : scenes) {
					insertOrUpdate(scene, db);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		// The event still fires when scenes is null and nothing was written.
		EventHandler.notifyEvent(
				EventHandler.Event.onCustomerServiceSceneChanged,
				"CustomerServiceSceneActivity");
	}

	/**
	 * 更新一个场景
	 */
	public synchronized void update(SceneDTO scene) {
		if (scene != null) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				// Overwrites the name and app id and sets isdeleted to 0 for this type; if no row
				// has the type, nothing is added.
				ContentValues values = initValue(scene);
				String selection = "scene_type=?";
				String[] selectionArgs = new String[] { scene.getSceneType() };
				db.update("contact_scene", values, selection,
						selectionArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 更新场景的已读状态
	 */
	public synchronized void updateRead(String sceneType, boolean isRead) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			// The read state is stored as 1 for read and 0 for unread.
			values.put("isread", isRead ? 1 : 0);
			String selection = "scene_type=?";
			String[] selectionArgs = new String[] { sceneType };
			db.update("contact_scene", values, selection,
					selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除一个场景的方法
	 */
	public synchronized void deleteScene(SceneDTO scene) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String whereClause = "scene_type =? ";
			// Removes the row outright instead of flagging it as deleted; a null scene throws
			// here, inside the try, so the exception is only printed.
			String[] whereArgs = new String[] { scene.getSceneType() };
			db.delete("contact_scene", whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 初始化表中的参数
	 */
	private ContentValues initValue(SceneDTO scene) {
		ContentValues values = new ContentValues();
		values.put("scene_name", scene.getSceneName());
		values.put("scene_type", scene.getSceneType());
		values.put("scene_app_id", scene.getAppId());
		// Every write that uses these values marks the row as live again, which is what undoes the
		// flag set by insertAllAndClearDB.
		values.put("isdeleted", 0);
		return values;
	}

	/**
	 * 判断DB中是否包含某一个场景
	 */
	public synchronized boolean contain(SceneDTO scene) {
		// Returns false both when no row has this type and when the query fails.
		String[] columns = new String[] { "scene_type" };
		SQLiteDatabase db = getWritableDatabase();
		boolean has = false;
		Cursor cursor = null;
		db.beginTransaction();
		try {
			String selection = "scene_type=?";
			String[] selectionArgs = new String[] { scene.getSceneType() };
			cursor = db.query("contact_scene", columns, selection,
					selectionArgs, null, null, null, null);
			if (cursor.getCount() > 0) {
				has = true;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		return has;
	}
}
