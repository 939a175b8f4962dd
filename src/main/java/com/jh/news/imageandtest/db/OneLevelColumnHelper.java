/*
 * Caches the list of top-level column entries as SideiItemDto rows in a SQLite table whose names
 * come from OneLevelColumnTable, behind a lazily created singleton. inserts replaces the whole
 * table in one transaction, select reads every row back sorted by the order column, and isExists,
 * getParentName and delete look rows up by part id. Each method that opens a database raises
 * dbOpenNum first and lowers it when done, closing the database only when the count reaches zero
 * or below. select_old and inserts_old handle the same rows without the link URL and contributor
 * columns.
 */
package com.jh.news.imageandtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.templateinterface.model.SideiItemDto;

import java.util.ArrayList;
import java.util.List;

public class OneLevelColumnHelper extends SQLiteOpenHelper {
	private Context context;
	private static OneLevelColumnHelper mInstance = null;
	private static DBExecutorHelper excutor;
	private OneLevelColumnHelper(Context context) {
		super(context, OneLevelColumnTable.DB_NAME, null, OneLevelColumnHelper.DBVERSION);
		this.context = context;
	}

	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which empties the cache.
	 */
	private static final int DBVERSION = 5;

	/**
	 * Count of calls currently using a database handle. For example, a call that raises it from 0
	 * to 1 brings it back to 0 when it ends, and only then is the database closed.
	 */
	private int dbOpenNum = 0;
	public static OneLevelColumnHelper getInstance() {
		if (mInstance == null) {
			synchronized (OneLevelColumnHelper.class) {
				if (mInstance == null) {
					mInstance = new OneLevelColumnHelper(
							NewsApplication.getInstance()
									.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The contributor flag is stored as text, and the TYPE column holds the order status.
			// ORDER is the sort key for both select methods.
			db.execSQL("CREATE TABLE  IF NOT EXISTS "
					+ OneLevelColumnTable.TABLE_COLUMN
					+ " (" + OneLevelColumnTable.ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ OneLevelColumnTable.PARTID + " varchar(100),"
					+ OneLevelColumnTable.PARTNAME + " varchar(512),"
					+ OneLevelColumnTable.BGCOLOR + " varchar,"
					+ OneLevelColumnTable.ICON + " varchar,"
					+ OneLevelColumnTable.IMAGE + " varchar,"
					+ OneLevelColumnTable.AUTHORITYGROUP +" varchar,"
					+ OneLevelColumnTable.WORDCOLOR + " varchar,"
					+ OneLevelColumnTable.LINKURL +" varchar,"
					+ OneLevelColumnTable.ISCONTRIBUTOR +" varchar,"
					+ OneLevelColumnTable.TYPE +" INTEGER ,"
					+ OneLevelColumnTable.ITEMSTYLE+" INTEGER ,"
					+ OneLevelColumnTable.ORDER +" INTEGER"+");");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The cached rows are discarded on upgrade and reappear only after the next call to
		// inserts.
		final String sql = "DROP TABLE IF EXISTS "
				+ OneLevelColumnTable.TABLE_COLUMN;
		db.execSQL(sql);
		onCreate(db);
	}
	
	/**
	 * Returns true when at least one row has this part id. A null cursor, no match or an exception
	 * all give false.
	 */
	public synchronized boolean isExists(String partid) {
		dbOpenNum++;
		SQLiteDatabase db = getReadableDatabase();
		try {
			String sql = "select " + OneLevelColumnTable.PARTID + " from "
					+ OneLevelColumnTable.TABLE_COLUMN + " where "
					+ OneLevelColumnTable.PARTID + " = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { partid });
			if (cursor == null) {
				return false;
			} else {
				if(cursor.getCount() > 0){
					return true;
				}
			}

		} catch (Exception e) {
			if(e != null){
				e.printStackTrace();
			}
		} finally {
			dbOpenNum--;
			// The database is closed only when no other counted use remains.
			if(dbOpenNum <= 0){
				db.close();
			}
		}
		return false;
		
	}
	
	/**
	 * Removes every row with this part id, using its own writable handle and the counter.
	 */
	public synchronized void delete(String partid) {
		try {
			dbOpenNum++;
			SQLiteDatabase db = getWritableDatabase();
			db.delete(OneLevelColumnTable.TABLE_COLUMN, OneLevelColumnTable.PARTID
					+ "= ?", new String[] { partid });
			dbOpenNum--;
			if(dbOpenNum <= 0){
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes every row through the handle the caller passes in. It neither touches the counter
	 * nor closes the handle, so the caller keeps ownership of it.
	 */
	public synchronized void clear(SQLiteDatabase database) {
		try {
				database.delete(OneLevelColumnTable.TABLE_COLUMN, null, null);
			} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads all rows sorted ascending by ORDER, leaving link URL and contributor unset on each
	 * result.
	 */
	public synchronized List<SideiItemDto> select_old() {
		List<SideiItemDto> proset = new ArrayList<SideiItemDto>();
		Cursor cursor = null;
		dbOpenNum++;
		SQLiteDatabase db = getWritableDatabase();
		try {
			cursor = db.query(OneLevelColumnTable.TABLE_COLUMN, new String[] {
					OneLevelColumnTable.TYPE, OneLevelColumnTable.ORDER,
					OneLevelColumnTable.PARTID, OneLevelColumnTable.PARTNAME,
					OneLevelColumnTable.AUTHORITYGROUP, OneLevelColumnTable.BGCOLOR,
					OneLevelColumnTable.ICON,OneLevelColumnTable.ITEMSTYLE,
					OneLevelColumnTable.IMAGE,OneLevelColumnTable.WORDCOLOR}, null,
					null, null, null,OneLevelColumnTable.ORDER);

			if (cursor == null) {
				// A null cursor returns null rather than an empty list. The finally block still
				// runs, lowering the counter.
				return null;
			} else {
				while (cursor.moveToNext()) {
					SideiItemDto sideiInfo = new SideiItemDto();
					sideiInfo.setPartId(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.PARTID)));
					sideiInfo.setPartName(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.PARTNAME)));
					sideiInfo.setOrder(cursor.getInt(cursor
							.getColumnIndex(OneLevelColumnTable.ORDER)));
					sideiInfo.setOrderStatus(cursor.getInt(cursor
							.getColumnIndex(OneLevelColumnTable.TYPE)));
					sideiInfo.setBgColor(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.BGCOLOR)));
					sideiInfo.setIcon(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.ICON)));
					sideiInfo.setPartStyle(cursor.getInt(cursor
							.getColumnIndex(OneLevelColumnTable.ITEMSTYLE)));
					sideiInfo.setImage(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.IMAGE)));
					sideiInfo.setWordColor(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.WORDCOLOR)));
					sideiInfo.setAuthorityGroup(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.AUTHORITYGROUP)));
					proset.add(sideiInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				dbOpenNum--;
				if(dbOpenNum <= 0){
					db.close();
				}
			}
		}

		return proset;
	}
	
	/**
	 * Reads every row sorted ascending by ORDER into SideiItemDto objects. Values are fetched by
	 * column name through getColumnIndex, so the order of the projection does not matter. An
	 * exception partway returns the rows read so far.
	 */
	public synchronized List<SideiItemDto> select() {
		List<SideiItemDto> proset = new ArrayList<SideiItemDto>();
		Cursor cursor = null;
		dbOpenNum++;
		SQLiteDatabase db = getWritableDatabase();
		try {
			cursor = db.query(OneLevelColumnTable.TABLE_COLUMN, new String[] {
					OneLevelColumnTable.TYPE, OneLevelColumnTable.ORDER,
					OneLevelColumnTable.PARTID, OneLevelColumnTable.PARTNAME,
					OneLevelColumnTable.LINKURL, OneLevelColumnTable.BGCOLOR,
					OneLevelColumnTable.ICON,OneLevelColumnTable.ITEMSTYLE,
					OneLevelColumnTable.AUTHORITYGROUP,
					OneLevelColumnTable.IMAGE,OneLevelColumnTable.WORDCOLOR,
					OneLevelColumnTable.ISCONTRIBUTOR}, null,
					null, null, null,OneLevelColumnTable.ORDER);

			if (cursor == null) {
				return null;
			} else {
				while (cursor.moveToNext()) {
					SideiItemDto sideiInfo = new SideiItemDto();
					sideiInfo.setPartId(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.PARTID)));
					sideiInfo.setPartName(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.PARTNAME)));
					sideiInfo.setOrder(cursor.getInt(cursor
							.getColumnIndex(OneLevelColumnTable.ORDER)));
					sideiInfo.setOrderStatus(cursor.getInt(cursor
							.getColumnIndex(OneLevelColumnTable.TYPE)));
					sideiInfo.setLinkUrl(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.LINKURL)));

					sideiInfo.setBgColor(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.BGCOLOR)));
					sideiInfo.setIcon(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.ICON)));
					sideiInfo.setPartStyle(cursor.getInt(cursor
							.getColumnIndex(OneLevelColumnTable.ITEMSTYLE)));
					sideiInfo.setImage(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.IMAGE)));
					sideiInfo.setWordColor(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.WORDCOLOR)));
					sideiInfo.setAuthorityGroup(cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.AUTHORITYGROUP)));
					String isContributor = cursor.getString(cursor
							.getColumnIndex(OneLevelColumnTable.ISCONTRIBUTOR));
					// parseBoolean yields true only for the text "true", ignoring case. A null or
					// any other value gives false, which matches the "true"/"false" text written
					// by inserts.
					sideiInfo.setIsContributor(Boolean.parseBoolean(isContributor));
					proset.add(sideiInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				dbOpenNum--;
				if(dbOpenNum <= 0){
					db.close();
				}
			}
		}

		return proset;
	}

	/**
	 * A null list leaves the table alone, but an empty list still clears it. Rows are inserted one
	 * at a time without a transaction.
	 */
	public synchronized void inserts_old(List<SideiItemDto> arraylist) {
		if (arraylist != null) {
			dbOpenNum++;
			SQLiteDatabase db = getWritableDatabase();
			clear(db);
			try {
				int size = arraylist.size();
				for (int i = 0; i < size; i++) {
					SideiItemDto sideiInfo = arraylist.get(i);
					ContentValues values = new ContentValues();
					values.put(OneLevelColumnTable.PARTID,
							sideiInfo.getPartId());
					values.put(OneLevelColumnTable.PARTNAME,
							sideiInfo.getPartName());
					values.put(OneLevelColumnTable.BGCOLOR,
							sideiInfo.getBgColor());
					values.put(OneLevelColumnTable.ICON,
							sideiInfo.getIcon());
					values.put(OneLevelColumnTable.IMAGE,
							sideiInfo.getImage());
					values.put(OneLevelColumnTable.WORDCOLOR,
							sideiInfo.getWordColor());

					values.put(OneLevelColumnTable.TYPE,
							sideiInfo.getOrderStatus());
					values.put(OneLevelColumnTable.ORDER,
							sideiInfo.getOrder());
					values.put(OneLevelColumnTable.AUTHORITYGROUP,
							sideiInfo.getAuthorityGroup());
					values.put(OneLevelColumnTable.ITEMSTYLE, sideiInfo.getPartStyle());
					
					db.insert(OneLevelColumnTable.TABLE_COLUMN, null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					dbOpenNum--;
					if(dbOpenNum <= 0){
						db.close();
					}
				}
			}
		}
	}
	
	
	/**
	 * A null or empty list leaves the table unchanged. clear runs before the transaction begins,
	 * so the old rows are already deleted when the inserts start.
	 */
	public synchronized void inserts(List<SideiItemDto> arraylist) {
		if (arraylist != null && 0 != arraylist.size()) {
			dbOpenNum++;
			SQLiteDatabase db = getWritableDatabase();
			clear(db);
			try {
				//使用事务批量插入。
				db.beginTransaction();
				int size = arraylist.size();
				for (int i = 0; i < size; i++) {
					SideiItemDto sideiInfo = arraylist.get(i);
					ContentValues values = new ContentValues();
					values.put(OneLevelColumnTable.PARTID,
							sideiInfo.getPartId());
					values.put(OneLevelColumnTable.PARTNAME,
							sideiInfo.getPartName());
					values.put(OneLevelColumnTable.BGCOLOR,
							sideiInfo.getBgColor());
					values.put(OneLevelColumnTable.ICON,
							sideiInfo.getIcon());
					values.put(OneLevelColumnTable.IMAGE,
							sideiInfo.getImage());
					values.put(OneLevelColumnTable.WORDCOLOR,
							sideiInfo.getWordColor());
					values.put(OneLevelColumnTable.LINKURL,
							sideiInfo.getLinkUrl());
					values.put(OneLevelColumnTable.TYPE,
							sideiInfo.getOrderStatus());
					values.put(OneLevelColumnTable.ORDER,
							sideiInfo.getOrder());
					values.put(OneLevelColumnTable.ITEMSTYLE,
							sideiInfo.getPartStyle());
					values.put(OneLevelColumnTable.AUTHORITYGROUP,
							sideiInfo.getAuthorityGroup());
					values.put(OneLevelColumnTable.ISCONTRIBUTOR,
							sideiInfo.isIsContributor()+"");
					
					db.insert(OneLevelColumnTable.TABLE_COLUMN, null, values);
				}
				// Marking the transaction successful before endTransaction makes every inserted
				// row commit together.
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					dbOpenNum--;
					if(dbOpenNum <= 0){
						db.close();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the part name for the given part id, or an empty string when the id is null, no row
	 * matches or the query fails. Unlike most methods here, it is not synchronized.
	 */
	public String getParentName(String parentId){
		dbOpenNum++;
		Cursor cursor = null;
		String parentName = "";
		if(parentId == null ){
			return parentName;
		}
		SQLiteDatabase db = getWritableDatabase();
		try {
			String sql = "select " + OneLevelColumnTable.PARTNAME + " from "
					+ OneLevelColumnTable.TABLE_COLUMN + " where "
					+ OneLevelColumnTable.PARTID + " = ? limit 1" ;
			cursor = db.rawQuery(sql, new String[] { parentId });
				
				// With limit 1 the loop reads at most one row, so parentName ends up holding the
				// first matching name.
				if (cursor != null && cursor.getCount()>0) {
					cursor.moveToFirst();  
			        while (!cursor.isAfterLast()) {  
			        	parentName = cursor.getString(0);
			        	cursor.moveToNext();  
			        }   
				}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
	            cursor.close();
	        }
			if (db != null) {
				dbOpenNum--;
				if(dbOpenNum <= 0){
					db.close();
				}
			}
		}
		return parentName;
	}
	
	/**
	 * Deletes every row through its own writable handle and the counter, unlike clear, which uses
	 * the caller's handle. Not synchronized.
	 */
	public void delAll() {
		try {
			dbOpenNum++;
			SQLiteDatabase db = getWritableDatabase();
			db.delete(OneLevelColumnTable.TABLE_COLUMN, null, null);
			dbOpenNum--;
			if(dbOpenNum <= 0){
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
