/*
 * Stores organisation contact details (employee id, company phone, mobile, email, signature) keyed
 * by app id, user id and org id in the orginfo table. insertData adds a row, and getUserExInfoData
 * reads matching rows into a single GetUserOrgInfoResDTO. update overwrites the contact fields of
 * matching rows, and delete removes them. The three ids are always passed as separate arguments,
 * because the DTO carries only the contact fields. The database handle is the one shared through
 * GetUserExpandInfoDB.
 */
package com.jh.news.usercenter.extensible.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoResDTO;
import com.jh.util.LogUtil;

public class GetUserOrgInfoDao {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static GetUserOrgInfoDao mInstance = null;
	private Context context;
	private SQLiteDatabase mDB;

	public GetUserOrgInfoDao(Context context) {
		mDB = GetUserExpandInfoDB.getInstance(context).getDb();
		this.context = context;
	}

	public synchronized static GetUserOrgInfoDao getInstance(Context context) {
		if (mInstance == null)
			mInstance = new GetUserOrgInfoDao(context);
		return mInstance;
	}

	/**
	 * The three key columns come from the explicit arguments, and the five contact columns come
	 * from the DTO.
	 */
	private ContentValues getValue(GetUserOrgInfoResDTO userOrgInfo,String Appid, String userid,String Orgid) {
		ContentValues values = new ContentValues();
		values.put(GetUserOrgInfoTable.APPID, Appid);
		values.put(GetUserOrgInfoTable.USERID, userid);
		values.put(GetUserOrgInfoTable.ORGID, Orgid);
		values.put(GetUserOrgInfoTable.EMPLOYEE_ID, userOrgInfo.getEmployeeId());
		values.put(GetUserOrgInfoTable.USERCOMPANYPHONE, userOrgInfo.getCompanyPhone());
		values.put(GetUserOrgInfoTable.USERTELPHONE, userOrgInfo.getTelPhone());
		values.put(GetUserOrgInfoTable.USEREMAIL, userOrgInfo.getEmail());
		values.put(GetUserOrgInfoTable.USERSIGNATURE, userOrgInfo.getSignature());
		return values;
	}
	
	/**
	 * 插入或替换
	 * @param userOrgInfo
	 */
	public void insertData(GetUserOrgInfoResDTO userOrgInfo,String Appid, String userid,String Orgid) {
		// The single write sits in a transaction, so a failing replace is rolled back by
		// endTransaction and is not committed.
		mDB.beginTransaction();
		try {
				mDB.replace(GetUserOrgInfoTable.TABLE, null, getValue(userOrgInfo,Appid,userid,Orgid));
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDB.endTransaction();
	}

	public GetUserOrgInfoResDTO getUserExInfoData(String Appid, String Userid,String Orgid) {
		// A DTO is returned even when nothing matches, and its contact fields then keep their
		// defaults. When several rows match, each one overwrites the same DTO, so the last row
		// read supplies the values.
		GetUserOrgInfoResDTO summarys = new GetUserOrgInfoResDTO();
		String sql = "select * from "+GetUserOrgInfoTable.TABLE+" where "+GetUserOrgInfoTable.APPID+"=? and "+GetUserOrgInfoTable.USERID+"=? and "+GetUserOrgInfoTable.ORGID+"=?";
		String[] selectionArgs = new String[] { Appid, Userid,Orgid };
		Cursor cursor = null;
		try {
			synchronized (mDB) {
				cursor = mDB.rawQuery(sql, selectionArgs);
				if (null != cursor) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						summarys.setCompanyPhone(cursor.getString(cursor.getColumnIndex(GetUserOrgInfoTable.USERCOMPANYPHONE)));
						summarys.setEmail(cursor.getString(cursor.getColumnIndex(GetUserOrgInfoTable.USEREMAIL)));
						summarys.setSignature(cursor.getString(cursor.getColumnIndex(GetUserOrgInfoTable.USERSIGNATURE)));
						summarys.setTelPhone(cursor.getString(cursor.getColumnIndex(GetUserOrgInfoTable.USERTELPHONE)));
						summarys.setEmployeeId(cursor.getString(cursor.getColumnIndex(GetUserOrgInfoTable.EMPLOYEE_ID)));
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			// After an error, the message is logged and the DTO is returned as filled so far.
			LogUtil.println("get userOrgInfoData error");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return summarys;
	}

	/**
	 * Removes all rows for the given app, user and org.
	 */
	public synchronized void delete(String Appid, String Userid,String Orgid) {
		try {
			mDB.delete(GetUserOrgInfoTable.TABLE,GetUserOrgInfoTable.APPID+"=? and "+GetUserOrgInfoTable.USERID+"=? and "+GetUserOrgInfoTable.ORGID+"=?", new String[] { Appid, Userid,Orgid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(GetUserOrgInfoResDTO resDTO,String Appid, String userid,String Orgid) {
		mDB.beginTransaction();
		try {
				// The placeholders run user id, app id, org id, so whereArgs must keep that order.
				// Any other order binds the values to the wrong columns.
				String   whereClause = String.format(" %s = ? and %s = ? and %s = ? ",GetUserOrgInfoTable.USERID, GetUserOrgInfoTable.APPID, GetUserOrgInfoTable.ORGID);
				String[] whereArgs = {userid, Appid, Orgid};

				// When no row matches, this changes nothing and inserts nothing.
				mDB.update(GetUserOrgInfoTable.TABLE, upDatValue(resDTO), whereClause, whereArgs);
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDB.endTransaction();
	}

	/**
	 * Rewrites the five contact columns but never the three key columns, so the row keeps its ids.
	 */
	private ContentValues upDatValue(GetUserOrgInfoResDTO userOrgInfo){
		ContentValues values = new ContentValues();
		values.put(GetUserOrgInfoTable.EMPLOYEE_ID, userOrgInfo.getEmployeeId());
		values.put(GetUserOrgInfoTable.USERCOMPANYPHONE, userOrgInfo.getCompanyPhone());
		values.put(GetUserOrgInfoTable.USERTELPHONE, userOrgInfo.getTelPhone());
		values.put(GetUserOrgInfoTable.USEREMAIL, userOrgInfo.getEmail());
		values.put(GetUserOrgInfoTable.USERSIGNATURE, userOrgInfo.getSignature());
		return values;
	}

}
