package com.jh.advertisement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.persistence.db.DBExcutor;

/**
 * 广告提交记录的数据库：表 advertisement(advertiseId, usrId, activateType, sumbitDate)
 */
public class AdvertisementDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "advertisement.db";
	private static final int DB_VERSION = 1;

	private static DBExcutor excutor;

	private AdvertisementDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBExcutor getExcutor(Context context) {
		if (excutor == null) {
			excutor = new DBExcutor(new AdvertisementDBHelper(context.getApplicationContext()));
		}
		return excutor;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE advertisement (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "advertiseId TEXT, usrId TEXT, activateType INTEGER, sumbitDate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS advertisement");
		onCreate(db);
	}
}
