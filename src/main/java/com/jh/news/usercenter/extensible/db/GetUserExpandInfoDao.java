/*
 * Reads and writes the user extension rows of the expandinfo table, where each row pairs an app id
 * and a user id with one code, name and value. insertData stores every entry of a
 * GetUserExInfoResDTO. getUserExInfoData reads them back as UserExQueryInfoDTO objects. update
 * rewrites only the value of rows matched by app id, user id and code, and delete removes all rows
 * for one app id and user id. Every instance uses the one database handle from
 * GetUserExpandInfoDB.
 */
package com.jh.news.usercenter.extensible.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.news.usercenter.extensible.dto.AddUserExInfoDTO;
import com.jh.news.usercenter.extensible.dto.GetUserExInfoResDTO;
import com.jh.news.usercenter.extensible.dto.UpDateUserExInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.UserExQueryInfoDTO;
import com.jh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetUserExpandInfoDao {

	/**
	 * Created lazily by getInstance; instances built through the public constructor still share
	 * the same database handle.
	 */
	public static GetUserExpandInfoDao mInstance = null;
	private Context context;
	private SQLiteDatabase mDB;

	public GetUserExpandInfoDao(Context context) {
		mDB = GetUserExpandInfoDB.getInstance(context).getDb();
		this.context = context;
	}

	public synchronized static GetUserExpandInfoDao getInstance(Context context) {
		if (mInstance == null)
			mInstance = new GetUserExpandInfoDao(context);
		return mInstance;
	}

	/**
	 * Builds one row from two sources: app id and user id come from the outer response, and code,
	 * name and value come from the single entry being stored.
	 */
	private ContentValues getValue(GetUserExInfoResDTO userExInfo, UserExQueryInfoDTO UserExIn) {
		ContentValues values = new ContentValues();
		values.put(GetUserExpandInfoTable.APPID, userExInfo.getAppId());
		values.put(GetUserExpandInfoTable.USERID, userExInfo.getUserId());
		values.put(GetUserExpandInfoTable.USERNAME, UserExIn.getName());
		values.put(GetUserExpandInfoTable.USERCODE, UserExIn.getCode());
		values.put(GetUserExpandInfoTable.USERVALUE, UserExIn.getExValue());
		return values;
	}
	
	/**
	 * 插入或替换
	 * @param userExInfo
	 */
	public void insertData(GetUserExInfoResDTO userExInfo) {
		// All entries are written in one transaction. If any replace throws, including on a null
		// entry list, setTransactionSuccessful is skipped and endTransaction rolls back every row
		// written so far.
		mDB.beginTransaction();
		try {
			List<UserExQueryInfoDTO> userExInfos = userExInfo.getUserExInfo();
			for(UserExQueryInfoDTO UserExIn:userExInfos){
				mDB.replace(GetUserExpandInfoTable.TABLE, null, getValue(userExInfo,UserExIn));
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDB.endTransaction();
	}

	public List<UserExQueryInfoDTO> getUserExInfoData(String Appid, String Userid) {
		List<UserExQueryInfoDTO> summarys = new ArrayList<UserExQueryInfoDTO>();
		// Both filters are bound as arguments and are not spliced into the SQL text.
		String sql = "select * from "+GetUserExpandInfoTable.TABLE+" where "+GetUserExpandInfoTable.APPID+"=? and "+GetUserExpandInfoTable.USERID+"=?";
		String[] selectionArgs = new String[] { Appid, Userid };
		Cursor cursor = null;
		try {
			synchronized (mDB) {
				cursor = mDB.rawQuery(sql, selectionArgs);
				if (null != cursor) {
					// On an empty result isAfterLast is already true, so the loop is skipped and
					// an empty list is returned. On an error, the message is logged and the rows
					// collected so far are returned.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						UserExQueryInfoDTO contentdto = new UserExQueryInfoDTO();
						contentdto.setCode(cursor.getString(cursor.getColumnIndex(GetUserExpandInfoTable.USERCODE)));
						contentdto.setName(cursor.getString(cursor.getColumnIndex(GetUserExpandInfoTable.USERNAME)));
						contentdto.setExValue(cursor.getString(cursor.getColumnIndex(GetUserExpandInfoTable.USERVALUE)));
						summarys.add(contentdto);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.println("get exuserInfoData error");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return summarys;
	}

	/**
	 * Removes every code stored for the given app and user pair.
	 */
	public synchronized void delete(String Appid, String Userid) {
		try {
			mDB.delete(GetUserExpandInfoTable.TABLE, GetUserExpandInfoTable.APPID+"=? and "+GetUserExpandInfoTable.USERID+"=?", new String[] { Appid, Userid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(UpDateUserExInfoReqDTO dto) {
		mDB.beginTransaction();
		try {
			List<AddUserExInfoDTO> userExInfos = dto.getUserExInfos();
			// Each entry carries its own app id, user id and code, so one request can change rows
			// of several users. An entry that matches no row changes nothing and inserts nothing.
			for(AddUserExInfoDTO UserExIn:userExInfos){
				mDB.update(GetUserExpandInfoTable.TABLE, upDatValue(UserExIn)," "+GetUserExpandInfoTable.APPID+" = ? and "+GetUserExpandInfoTable.USERID+" = ? and "+GetUserExpandInfoTable.USERCODE+" = ? " , new String[] {UserExIn.getAppId() ,UserExIn.getUserId(),UserExIn.getCode()} );
			}
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDB.endTransaction();
	}

	/**
	 * Only the value column is rewritten; stored code and name stay as they were.
	 */
	private ContentValues upDatValue(AddUserExInfoDTO dto){
		ContentValues values = new ContentValues();
		values.put(GetUserExpandInfoTable.USERVALUE, dto.getContent());
		return values;
	}

}
