/*
 * Stores recently used expression images in SQLite, with a display name and a last-used time. Each
 * image is keyed by its full resource name, not its numeric id. onCreate seeds twelve fixed
 * expressions, and setDefault can add up to six random picks from each of the two
 * ExpressionStorage maps. Writes go through a private upsert that updates the row when the
 * resource name exists and inserts it otherwise; select returns the 24 most recently used entries.
 * The public methods open the cached handle in db and close it when done, and the private insert
 * and has rely on a caller having opened it.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.commercia.utils.ExpressionStorage;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class ExpressionHistoryDBHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Column names. column_imgid is the primary key and holds a resource name string, not the int
	 * id.
	 */
	private String TABLE_NAME = "ExpressionHistoryT";
	private static String DB_NAME = "ExpressionHistoryDB.db";
	private String column_imgid = "imgid";
	private String column_strname = "strname";
	private String column_usedtime = "usedtime";
	private Resources resources;
	/**
	 * Handle cached by open() and released by close(). insert(int, ...) and has use it directly.
	 */
	private SQLiteDatabase db;
	
	/**
	 * The body is empty, so every log call in this class has no effect.
	 */
	private void log(String msg) {
	}

	public ExpressionHistoryDBHelper(Context context) {
		// Version 1 with an empty onUpgrade, so the schema and seed rows are written only when
		// onCreate runs on a new database file.
		super(context, DB_NAME, null, 1);
		resources = context.getResources();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// imgid is the primary key, so each resource name appears once. This matches the
			// upsert in insert, which checks for the name before it chooses update or insert.
			String sqlString = "CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + "(" + column_imgid
					+ " varchar(500) primary key ," + column_strname + " nvarchar(20)," + column_usedtime
					+ " bigint );" ;

			db.execSQL(sqlString);

			// Each seed row uses the resource's full name as key and the matching string resource
			// as display name. All twelve are stamped with the current time as each statement is
			// built, so they carry nearly equal times and their order in select is not set.
			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.express_1) + "' , '"
					+ resources.getString(R.string.express_1) + "', " + System.currentTimeMillis() + ")";
			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.express_2) + "' , '"
					+ resources.getString(R.string.express_2) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);
			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.express_3) + "' , '"
					+ resources.getString(R.string.express_3) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.express_4) + "' , '"
					+ resources.getString(R.string.express_4) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.express_5) + "' , '"
					+ resources.getString(R.string.express_5) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.express_6) + "' , '"
					+ resources.getString(R.string.express_6) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.expression_hi) + "' , '"
					+ resources.getString(R.string.expression_hi) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.expression_hold)
					+ "' , '" + resources.getString(R.string.expression_hold) + "' , " + System.currentTimeMillis()
					+ ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.expression_no) + "' , '"
					+ resources.getString(R.string.expression_no) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.expression_ok) + "' , '"
					+ resources.getString(R.string.expression_ok) + "' , " + System.currentTimeMillis() + ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.expression_aixin)
					+ "' , '" + resources.getString(R.string.expression_aixin) + "' , " + System.currentTimeMillis()
					+ ")";

			db.execSQL(sqlString);

			sqlString = " INSERT INTO " + TABLE_NAME + " ( " + column_imgid + " , " + column_strname + " , "
					+ column_usedtime + " ) VALUES  ( '" + resources.getResourceName(R.drawable.expression_baibai)
					+ "' , '" + resources.getString(R.string.expression_baibai) + "' , " + System.currentTimeMillis()
					+ ")";

			db.execSQL(sqlString);

		} catch (Exception e) {
			// A failure stops the remaining seed inserts and is only printed, so the table may
			// hold fewer than twelve seed rows.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 从两组表情中各随机选取最多6个作为默认记录；
	 */
	void setDefault() {
		// Opens the shared handle because the private insert below uses db directly.
		open();
		try {
			TreeMap<String, Integer> spi_map = ExpressionStorage.getInstance().getSpirit_map();
			TreeMap<String, Integer> yellow_map = ExpressionStorage.getInstance().getYellow_map();
			Set<Entry<String, Integer>> set = spi_map.entrySet();
			ArrayList<String> temp = new ArrayList<String>();
			HashMap<Integer, String> tempMap = new HashMap<Integer, String>();
			for (Entry<String, Integer> entry : set) {
				temp.add(entry.getKey());
			}
			int tempInt = 0;
			int size = temp.size();
			// Makes at most size random draws and stops once tempMap holds min(size, 6) distinct
			// indices. A repeated draw lands on the same key, so fewer may be chosen. For example,
			// size 3 allows 3 draws, and drawing 0, 2, 0 leaves only two picks.
			for (int i = 0; i < size; i++) {
				if (tempMap.size() < (size < 6 ? size : 6)) {
					tempInt = new Random().nextInt(size);
					tempMap.put(tempInt, temp.get(tempInt));
				} else {
					break;
				}
			}

			Set<Entry<Integer, String>> set1 = tempMap.entrySet();
			for (Iterator<Entry<Integer, String>> it = set1.iterator(); it.hasNext();) {
				Entry<Integer, String> entry = it.next();
				// spi_map maps name to resource id, so the picked name is looked up again to get
				// the id for the upsert.
				insert(spi_map.get(entry.getValue()), entry.getValue(), System.currentTimeMillis());

			}

			Set<Entry<String, Integer>> set2 = yellow_map.entrySet();
			tempInt = 0;
			// The same scratch list and map are reused for the yellow set, so they are cleared
			// first.
			temp.clear();
			tempMap.clear();
			for (Iterator<Entry<String, Integer>> it = set2.iterator(); it.hasNext();) {
				Entry<String, Integer> entry = it.next();
				temp.add(entry.getKey());
			}
			size = temp.size();
			for (int i = 0; i < size; i++) {
				if (tempMap.size() < (size < 6 ? size : 6)) {
					tempInt = new Random().nextInt(size);
					tempMap.put(tempInt, temp.get(tempInt));
				} else {
					break;
				}
			}

			for (Iterator<Entry<Integer, String>> it = tempMap.entrySet().iterator(); it.hasNext();) {
				Entry<Integer, String> entry = it.next();
				// Yellow picks are written the same way. A name already in the table only has its
				// name and time updated.
				insert(yellow_map.get(entry.getValue()),  entry.getValue(), System.currentTimeMillis());
			}

		} catch (Exception e) {
			// An exception in either half is printed and skips the rest of the method, but close()
			// below still runs.
			e.printStackTrace();
		}
		close();
	}
	
	/**
	 * Reuses the cached handle while it is open; otherwise it fetches a writable database into db.
	 */
	public void open( ) {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
	}
	
	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
	/**
	 * Each element must be {Integer imgid, String name, Long time}; the casts unbox these and
	 * throw ClassCastException for other types. Every row goes through the upsert on one opened
	 * handle, which is closed at the end.
	 */
	public void insert(ArrayList<Object[]> data) {
		open( );
		int size = data.size( );
		log("insert  data.size   " + size);
		for (int i = 0 ; i < size ; i ++) {
			Object[] obj = data.get( i );
			insert((int) obj[0], (String) obj[1], (long) obj[2] );
		}
		close();
		
	}
	
	/**
	 * Upsert keyed by resource name: if has finds the name, that row's name and time are updated;
	 * otherwise a new row is inserted. Requires db to be open and imgid to be a valid resource id,
	 * because getResourceName throws Resources.NotFoundException for an unknown id.
	 */
	private void insert(int imgid, String strname, long time) {
		ContentValues values = new ContentValues();
		String val = resources.getResourceName(imgid);
		log ("insert  更新数据  " + val);
		values.put(column_imgid, val );
		values.put(column_strname, strname);
		values.put(column_usedtime, time);
		if (has(imgid ) ) {
			long rows = this.db.update(TABLE_NAME, values, column_imgid + " = ? ", new String[] { val });
			log("insert  更新数据  " + rows);
		} else {
			long rowId = db.insert(TABLE_NAME, null, values);
			log("insert  插入数据  " + rowId);
		}
	}
	
	public Object[] select (){
		open( );
		// Newest first by usedtime, limited to 24 rows.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, column_usedtime + " desc ", "24");
		ArrayList<String> strnames = new ArrayList<String>();
		ArrayList<Integer> imgids = new ArrayList<Integer>();
		while(cursor.moveToNext() ) {
			String val =cursor.getString(cursor.getColumnIndex(column_imgid)); 
			log("select :  " + val	);
			 // Turns the stored full name back into an id. A result of 0 means the resource no
			 // longer exists, and such rows are skipped, so the result can hold fewer entries than
			 // the rows read.
			 int indentify = resources.getIdentifier(val, null,  null);
			 if (indentify != 0) {
				 strnames.add(cursor.getString(cursor.getColumnIndex(column_strname)));
				 imgids.add(indentify);
			 }
			
		}
		cursor.close();
		close( );
		// Two parallel lists of equal length: the name at index i belongs to the id at index i.
		return new Object[] {strnames, imgids};
	}
	
	/**
	 * Expects db to be open; insert calls it between an open and a close.
	 */
	public boolean has( int imgid ) {
		String val = resources.getResourceName(imgid);
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "
				+ column_imgid + " =?",
				new String[] { val });
		int count = cursor.getCount();
		cursor.close();
		return count > 0 ? true : false;
	}
	
}
