/*
 * Owns the SQLite database behind the web key-value store, which has a single table of saved
 * entries. insertValue always appends a new row stamped with the current app id, user id, client
 * code 1 and time. getValue reads back the last row matching key and domain, so repeated saves of
 * one key leave the older rows in place. deleteByCacheType removes rows by their cacheType, and
 * any version change drops the table along with all its data.
 */
package com.jh.webdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;

public class WebDBHelper extends SQLiteOpenHelper{

	public static WebDBHelper instance;
	private Context context;
	private WebDBHelper(Context context) {
		super(context, WebDBConstants.DBNAME, null, WebDBConstants.DBVERSION);
		this.context = context;
	}

	/**
	 * Keeps whichever context the first caller passes; later calls ignore their argument and
	 * return the same helper.
	 */
	public static WebDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (WebDBHelper.class) {
				instance = new WebDBHelper(context);
			}
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// Only client, currenttime and cacheType get declared types, and the other columns are
		// typeless in SQLite. The timeout column is created but insertValue never fills it.
		sql.append("CREATE TABLE  IF NOT EXISTS ");
		sql.append(WebDBConstants.TABLE);
		sql.append("(");
		sql.append(WebDBConstants.APPID);
		sql.append(", ");
		sql.append(WebDBConstants.CLIENT);
		sql.append(" Integer, ");
		sql.append(WebDBConstants.CURRENTTIME);
		sql.append(" bigint, ");		
		sql.append(WebDBConstants.DOMAIN);
		sql.append(", ");
		sql.append(WebDBConstants.KEY);
		sql.append(", ");
		sql.append(WebDBConstants.TEIMOUT);
		sql.append(", ");
		sql.append(WebDBConstants.USERID);
		sql.append(", ");
		sql.append(WebDBConstants.VALUE);
		sql.append(", ");
		sql.append(WebDBConstants.CACHETYPE);
		sql.append(" Integer");
		sql.append(")");   

		String sqlString = sql.toString();
		try{
			db.execSQL(sqlString);
			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored values rather than migrating them.
		String sql = "DROP TABLE IF EXISTS "
				+ WebDBConstants.TABLE;
		db.execSQL(sql);
		onCreate(db);

	}
	
	public void insertValue(SaveDto saveDto){
		String key = saveDto.getKey();
		String value = saveDto.getValue();
		int cacheType = saveDto.getCacheType();
		String domain = saveDto.getDomain();
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// A null key skips the insert entirely, so this method never writes a row without a key.
		if (key != null) {
			db.insert(WebDBConstants.TABLE, null,
					dataPrepare(contentValues, key, value,cacheType,domain));
		}
	}
	public ContentValues dataPrepare(ContentValues contentValues, String key, String value, int cacheType,String domain) {
		contentValues.put(WebDBConstants.APPID, AppSystem.getInstance()
				.getAppId()); 
		contentValues.put(WebDBConstants.CACHETYPE, cacheType);
		// Client is always stored as 1, whatever the caller passes.
		contentValues.put(WebDBConstants.CLIENT, 1);
		contentValues.put(WebDBConstants.CURRENTTIME, System.currentTimeMillis());
		
		contentValues.put(WebDBConstants.KEY, key);
		contentValues.put(WebDBConstants.USERID, ContextDTO.getUserId());
		contentValues.put(WebDBConstants.VALUE, value);
		contentValues.put(WebDBConstants.DOMAIN, domain);
		return contentValues;
	}
	
	public ValueDto getValue(SaveDto saveDto){
		ValueDto valueDto = null;
		Cursor cursor = null;
		try {
			String key = saveDto.getKey();
			if(key==null){
				return valueDto;
			}
			String domain = saveDto.getDomain();
			SQLiteDatabase db = this.getWritableDatabase();
			// SQL '= ?' never matches NULL, so a null domain switches to 'is null' and drops the
			// second bind argument. For key k and domain d, the selection is key = ? and domain =
			// ? with the arguments {k, d}.
			cursor = db.query(WebDBConstants.TABLE, null, WebDBConstants.KEY +" = ? and "+WebDBConstants.DOMAIN + (domain == null ? " is null " : " = ? ") , domain == null ? new String[]{key} : new String[]{key,domain}, null, null, null);
			if(cursor!=null&&cursor.getCount()>0){
				// When several rows share one key and domain, the last row of the cursor is used.
				if(cursor.moveToLast()){
					valueDto = new ValueDto();
					String value = cursor.getString(cursor.getColumnIndex(WebDBConstants.VALUE));
					String appId = cursor.getString(cursor.getColumnIndex(WebDBConstants.APPID));
					String userId = cursor.getString(cursor.getColumnIndex(WebDBConstants.USERID));
					String client = cursor.getString(cursor.getColumnIndex(WebDBConstants.CLIENT));
					int cacheType = cursor.getInt(cursor.getColumnIndex(WebDBConstants.CACHETYPE));

					valueDto.setValue(value);
					valueDto.setAppId(appId);
					valueDto.setCacheType(cacheType);
					valueDto.setClient(client);
					// Domain and key are copied from the request rather than the row; they still
					// match because the query filtered on them.
					valueDto.setDomain(domain);
					valueDto.setKey(key);
					valueDto.setUserId(userId);
					System.out.println(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Stays null when the key is null, when nothing matches, or when the query throws.
		return valueDto;
	}
	
	public void deleteByCacheType(int cacheType){
		SQLiteDatabase db = this.getWritableDatabase();
		// The code is bound as a text argument, for example 0 for CACHETYPE_INWEBVIEW.
		db.delete(WebDBConstants.TABLE, WebDBConstants.CACHETYPE +" = ? ", new String[]{cacheType+""});
		
	}
	
	

}
