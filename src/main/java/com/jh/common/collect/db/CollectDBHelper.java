/*
 * Queues collection records in SQLite and uploads them in batches. Each type except all has its
 * own table: an autoincrement id and one JSON text per row, written by GsonUtil. upload reads a
 * type's rows under the object lock and rebuilds the matching DTO with a header. It sends the DTO
 * URL-encoded to the MDAddress endpoint, then deletes rows up to the highest id it read.
 */
package com.jh.common.collect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.db.task.bean.CollectUpLoadHeaderBody;
import com.jh.common.collect.db.task.bean.equipmentinfo.UpLoadDataForEquipmentContentBody;
import com.jh.common.collect.db.task.bean.equipmentinfo.UpLoadDataForEquipmentDTO;
import com.jh.common.collect.db.task.bean.locationinfo.UpLoadDataForLocationContentBody;
import com.jh.common.collect.db.task.bean.locationinfo.UpLoadDataForLocationDTO;
import com.jh.common.collect.db.task.bean.userinfo.UpLoadDataForLoginContentBody;
import com.jh.common.collect.db.task.bean.userinfo.UpLoadDataForLoginDTO;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.collectdata.CollectDataContacts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录、设备、位置三类采集数据先存本地（每行一条json），上报成功后删除
 */
public class CollectDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jhcollectinfo.db";
	private static final int DB_VERSION = 1;
	private static final String ID = "id";
	private static final String CONTENT = "content";

	/**
	 * 要上报的数据类别，表名同名
	 */
	public enum UploadInfoType {
		/**
		 * all only selects every type for upload; onCreate and onUpgrade skip it, so there is no
		 * table named all.
		 */
		all, userinfo, appinfo, locationinfo
	}

	private static CollectDBHelper instance;

	private CollectDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized CollectDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CollectDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (UploadInfoType type : UploadInfoType.values()) {
			if (type != UploadInfoType.all) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + type.name() + " (" + ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTENT + " TEXT)");
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all three tables, so rows not yet uploaded are lost.
		for (UploadInfoType type : UploadInfoType.values()) {
			if (type != UploadInfoType.all) {
				db.execSQL("DROP TABLE IF EXISTS " + type.name());
			}
		}
		onCreate(db);
	}

	public void insertUserInfo(UpLoadDataForLoginContentBody body) {
		insert(UploadInfoType.userinfo, body);
	}

	public void insertAppInfo(UpLoadDataForEquipmentContentBody body) {
		insert(UploadInfoType.appinfo, body);
	}

	public void insertLocationInfo(UpLoadDataForLocationContentBody body) {
		insert(UploadInfoType.locationinfo, body);
	}

	/**
	 * Shares the monitor with the read and the delete in upload, so no row is added halfway
	 * through either.
	 */
	private synchronized void insert(UploadInfoType type, Object body) {
		ContentValues values = new ContentValues();
		values.put(CONTENT, GsonUtil.format(body));
		getWritableDatabase().insert(type.name(), null, values);
	}

	/**
	 * 上报已存的设备（应用）信息，在后台线程调用
	 */
	public void checkUploadForApp() {
		upload(UploadInfoType.appinfo);
	}

	/**
	 * 上报一类（all为全部）已存的数据，成功后删除已上报的行；在后台线程调用
	 */
	public void upload(UploadInfoType type) {
		// Types run in this order; if one throws, the later ones are not tried in this call.
		if (type == UploadInfoType.all) {
			upload(UploadInfoType.userinfo);
			upload(UploadInfoType.appinfo);
			upload(UploadInfoType.locationinfo);
			return;
		}
		List<String> contents = new ArrayList<String>();
		int maxId;
		// Only the read and the delete hold the lock; the network request runs without it, so
		// inserts are not blocked while it runs.
		synchronized (this) {
			maxId = readRows(type, contents);
		}
		if (contents.isEmpty()) {
			return;
		}
		CollectUpLoadHeaderBody header = new CollectUpLoadHeaderBody();
		header.setService(CollectDataContacts.SERVICE_SERVER);
		header.setTable(type.name());
		// The number of rows read, as text, e.g. "3".
		header.setCount(contents.size() + "");
		Object dto;
		if (type == UploadInfoType.userinfo) {
			UpLoadDataForLoginDTO login = new UpLoadDataForLoginDTO();
			List<UpLoadDataForLoginContentBody> list = new ArrayList<UpLoadDataForLoginContentBody>();
			for (String json : contents) {
				list.add(GsonUtil.parseMessage(json, UpLoadDataForLoginContentBody.class));
			}
			login.setHeader(header);
			login.setContent(list);
			dto = login;
		} else if (type == UploadInfoType.appinfo) {
			UpLoadDataForEquipmentDTO equipment = new UpLoadDataForEquipmentDTO();
			List<UpLoadDataForEquipmentContentBody> list = new ArrayList<UpLoadDataForEquipmentContentBody>();
			for (String json : contents) {
				list.add(GsonUtil.parseMessage(json, UpLoadDataForEquipmentContentBody.class));
			}
			equipment.setHeader(header);
			equipment.setContent(list);
			dto = equipment;
		} else {
			UpLoadDataForLocationDTO location = new UpLoadDataForLocationDTO();
			List<UpLoadDataForLocationContentBody> list = new ArrayList<UpLoadDataForLocationContentBody>();
			for (String json : contents) {
				list.add(GsonUtil.parseMessage(json, UpLoadDataForLocationContentBody.class));
			}
			location.setHeader(header);
			location.setContent(list);
			dto = location;
		}
		try {
			// The whole batch goes in the query string of one request: the dto's JSON, URL-encoded
			// as UTF-8, after ?log=.
			String url = AddressConfig.getInstance().getAddress("MDAddress") + "?log="
					+ URLEncoder.encode(GsonUtil.format(dto), "utf-8");
			ContextDTO.getWebClient().getData(url);
		} catch (UnsupportedEncodingException e) {
			// upload declares no throws, so JHException is unchecked and reaches the caller
			// directly.
			throw new JHException(e.toString());
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e.toString());
		}
		// 上报成功，删除已上报的行
		synchronized (this) {
			// Deleting id <= maxId keeps rows added during the request: reading ids 3, 4 and 5
			// gives maxId 5, and a row 6 added meanwhile stays for the next upload. If the request
			// threw, this line is never reached and every row stays.
			getWritableDatabase().delete(type.name(), ID + "<=?", new String[] { maxId + "" });
		}
	}

	/**
	 * 读出一类的全部行，返回最大的id
	 */
	private int readRows(UploadInfoType type, List<String> contents) {
		// Stays 0 for an empty table; upload then returns before using it.
		int maxId = 0;
		Cursor cursor = getReadableDatabase().query(type.name(), new String[] { ID, CONTENT },
				null, null, null, null, ID);
		try {
			while (cursor.moveToNext()) {
				maxId = cursor.getInt(0);
				contents.add(cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return maxId;
	}
}
