/*
 * Defines the shared SQLite schema for the contact module and its step-by-step upgrades. All
 * subclasses open the same database file through the same name and version. Whichever helper opens
 * it first triggers onCreate or onUpgrade. onCreate builds four base tables and then replays every
 * upgrade step from version 1. onUpgrade replays only the steps above the stored version. Every
 * step first checks whether a column already exists, so replaying a step is harmless.
 * checkColumnExist inspects a table's columns, and the three init methods fill in user_app_id for
 * rows that existed before that column was added.
 */
package com.jh.contact.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;

public abstract class ContactBaseHelper extends SQLiteOpenHelper{
	public final static String DB_NAME = "public_contact.db"; // 数据库名字
	protected final static int version = 9; // 数据库版本
	
	/**
	 * Set by a field initializer, so it is read once when each helper object is built. This
	 * happens before onCreate or onUpgrade can run, because those only run when a database is
	 * first opened. The upgrade steps copy this value into user_app_id.
	 */
	String appId = AppSystem.getInstance().getAppId();
	
	public ContactBaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * A fresh install creates the base tables and then runs update(db, 1, version). That applies
	 * steps 2 through 9, so a new database gets the same columns as an upgraded one. Some of those
	 * columns, such as contacts.location, already exist here, and the step's existence check skips
	 * them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// 联系人表
		String sqlContact = "CREATE TABLE  IF NOT EXISTS contacts("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT," + "logined_userid VARCHAR,from_id VARCHAR,"
				+ "user_name VARCHAR,head_url VARCHAR,user_account VARCHAR,location VARCHAR,scene_type VARCHAR,is_normal INTEGER)";
		db.execSQL(sqlContact);
		// 联系聊天详情表
		String sqlContactDetail = "CREATE TABLE  IF NOT EXISTS contactdetail("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "logined_userid VARCHAR ," + "from_id VARCHAR ,"
				+ "chat_date  VARCHAR ," + "message  TEXT," + "type  INTEGER,"
				+ "is_read  INTEGER," + "is_read_nc  INTEGER,"
				+ "sound_time  INTEGER," + "isshow  INTEGER,"
				+ "is_commeg  INTEGER," + "img  VARCHAR," + "ad_url  VARCHAR,"
				+ "message_type  INTEGER," + "localPath  VARCHAR,"
				+ "msgid  VARCHAR ," + "upload_guid  VARCHAR ,"
				+ "status  INTEGER ," + "scene_type VARCHAR," +"isourself  INTEGER )";
		db.execSQL(sqlContactDetail);

		// 消息列表表
		String sqlNewlyContact = "CREATE TABLE  IF NOT EXISTS newlycontacts("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "logined_userid varchar ," + "from_id varchar ,"
				+ "msg_id varchar ," + "head_url varchar ,"
				+ "user_name varchar ," + "img varchar," + "url varchar,"
				+ "msg_content varchar," + "sound varchar," + "isread  INTEGER,"
				+ "type  INTEGER," + "msg_type  INTEGER,"
				+ "scene_type VARCHAR," 
				+ "chat_date varchar )";
		db.execSQL(sqlNewlyContact);
		
		// 多媒体本地关联表
		String sqlMultiMedia ="CREATE TABLE  IF NOT EXISTS multiLocalMapping "
				+ "(msgid varchar PRIMARY KEY, url varchar, localpath varchar, filetype int)"; 
		db.execSQL(sqlMultiMedia);
		update(db, 1, version);

	}

	/**
	 * Runs only the steps after oldVersion. For example, going from 6 to 9 runs steps 7, 8 and 9.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		update(db, oldVersion, newVersion);

	}
	/**
	 * @param
	 * table 要检查的表
	 * field 要检查的字段名
	 * 不存在则返回false
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String table , String field) {
	    boolean result = false ; 
	    Cursor cursor = null ; 
	    try{
	        // LIMIT 0 returns no rows, but the cursor still reports the table's column names. That
	        // is all getColumnIndex needs, and getColumnIndex returns -1 for a name that is not
	        // present.
	        cursor = db.rawQuery( "SELECT * FROM " + table + " LIMIT 0" , null );
	        result = cursor != null && cursor.getColumnIndex(field) != -1 ; 
	    }catch (Exception e){ 
	        e.printStackTrace();
	    }finally{
	        if(null != cursor && !cursor.isClosed()){
	            cursor.close() ;
	        }
	    }
	    return result ; 
	}

	/*
	 * 数据库升级处理
	 */
	private void update(SQLiteDatabase db, int oldVersion, int newVersion) {		
		for (int i=oldVersion+1; i<=newVersion; i++) {
			switch (i) {
			case 2:
				if (!checkColumnExist(db, "contacts", "location")) {
					String sqlContact2 = "ALTER TABLE contacts ADD COLUMN location VARCHAR";
					db.execSQL(sqlContact2);
				}
				
				// 服务号表
				String sqlSceneTable2 = "CREATE TABLE  IF NOT EXISTS contact_scene("
					+ "scene_type varchar ," + "scene_name varchar ,"
					+ "isread int ," + "success_get_head_url int )";
					db.execSQL(sqlSceneTable2);
				
				break;
			case 4:
				
				if (!checkColumnExist(db, "contact_scene", "is_top")) {
					String sqlContact4 = "ALTER TABLE contact_scene ADD COLUMN is_top INTEGER";
					db.execSQL(sqlContact4);
				}
				if (!checkColumnExist(db, "contact_scene", "top_time")) {
					String sqlContact5 = "ALTER TABLE contact_scene ADD COLUMN top_time BIGINT";
					db.execSQL(sqlContact5);
				}
				
				if (!checkColumnExist(db, "contact_scene", "not_read_count")) {
					String sqlContact6 = "ALTER TABLE contact_scene ADD COLUMN not_read_count INTEGER";
					db.execSQL(sqlContact6);
				}
				
				if (!checkColumnExist(db, "newlycontacts", "is_top")) {
					String sqlContact7 = "ALTER TABLE newlycontacts ADD COLUMN is_top INTEGER";
					db.execSQL(sqlContact7);
				}
				if (!checkColumnExist(db, "newlycontacts", "not_read_count")) {
					String sqlContact8 = "ALTER TABLE newlycontacts ADD COLUMN not_read_count INTEGER";
					db.execSQL(sqlContact8);
				}
				if (!checkColumnExist(db, "newlycontacts", "top_time")) {
					String sqlContact9 = "ALTER TABLE newlycontacts ADD COLUMN top_time BIGINT";
					db.execSQL(sqlContact9);
				}
				
				break;

			case 6:
				if (!checkColumnExist(db, "contactdetail", "square_id")) {
					String sqlContactDetail14 = "ALTER TABLE contactdetail ADD COLUMN square_id VARCHAR";
					db.execSQL(sqlContactDetail14);
				}
				if (!checkColumnExist(db, "contactdetail", "square_appid")) {
					String sqlContactDetail15 = "ALTER TABLE contactdetail ADD COLUMN square_appid VARCHAR";
					db.execSQL(sqlContactDetail15);
				}
				if (!checkColumnExist(db, "contactdetail", "user_name")) {
					String sqlContactDetail16 = "ALTER TABLE contactdetail ADD COLUMN user_name VARCHAR";
					db.execSQL(sqlContactDetail16);
				}
				if (!checkColumnExist(db, "contactdetail", "head_url")) {
					String sqlContactDetail17 = "ALTER TABLE contactdetail ADD COLUMN head_url VARCHAR";
					db.execSQL(sqlContactDetail17);
				}
			    if (!checkColumnExist(db, "contactdetail", "square_name")) {
			    	String sqlContactDetail18 = "ALTER TABLE contactdetail ADD COLUMN square_name VARCHAR";
			      	db.execSQL(sqlContactDetail18);
			        }
			    // Created with IF NOT EXISTS, so replaying this step leaves an existing
			    // square_table and its rows untouched.
			    String sqlsquare_table = "CREATE TABLE  IF NOT EXISTS square_table("
						+ "user_id varchar ,"
						+ "square_id  varchar,"
						+ "square_url  varchar,"
						+ "square_appid  varchar,"
						+ "square_wel  varchar,"
						+ "square_des  varchar,"
						+ "square_name  varchar)";
				db.execSQL(sqlsquare_table);
				if (!checkColumnExist(db, "contacts", "longitude")) {
					String sqlContact10 = "ALTER TABLE contacts ADD COLUMN longitude float";
					db.execSQL(sqlContact10);
				}
				if (!checkColumnExist(db, "contacts", "latitude")) {
					String sqlContact11 = "ALTER TABLE contacts ADD COLUMN latitude float";
					db.execSQL(sqlContact11);
				}
				// The appId fill only runs in the same pass that adds the column. Rows inserted
				// later get their user_app_id from the writer, not from here.
				if (!checkColumnExist(db, "contacts", "user_app_id")) {
					String sqlContact12 = "ALTER TABLE contacts ADD COLUMN user_app_id VARCHAR";
					db.execSQL(sqlContact12);
					initContactTableDataAppId(db);
				}
				if (!checkColumnExist(db, "contacts", "sex")) {
					String sqlContact13 = "ALTER TABLE contacts ADD COLUMN sex VARCHAR";
					db.execSQL(sqlContact13);
				}
				//新增距离
				if (!checkColumnExist(db, "contacts", "distance")) {
					String sqlContact14 = "ALTER TABLE contacts ADD COLUMN distance integer";
					db.execSQL(sqlContact14);
				}
				if (!checkColumnExist(db, "newlycontacts", "square_id")) {
					String sqlsquare_table1 = "ALTER TABLE newlycontacts ADD COLUMN square_id VARCHAR";
					db.execSQL(sqlsquare_table1);
				}
				if (!checkColumnExist(db, "newlycontacts", "square_appid")) {
					String sqlsquare_table2 = "ALTER TABLE newlycontacts ADD COLUMN square_appid VARCHAR";
					db.execSQL(sqlsquare_table2);
				}
				if (!checkColumnExist(db, "newlycontacts", "square_name")) {
					String sqlsquare_table3 = "ALTER TABLE newlycontacts ADD COLUMN square_name VARCHAR";
					db.execSQL(sqlsquare_table3);
				}
				// Each table that gets user_app_id is back-filled right after its column is added,
				// in the same way as contacts above.
				if (!checkColumnExist(db, "contactdetail", "user_app_id")) {
					String sqlContactDetail13 = "ALTER TABLE contactdetail ADD COLUMN user_app_id VARCHAR";
					db.execSQL(sqlContactDetail13);
					initContactDetailTableDataAppId(db);
				}
				if (!checkColumnExist(db, "newlycontacts", "user_app_id")) {
					String sqlNewlyContact13 = "ALTER TABLE newlycontacts ADD COLUMN user_app_id VARCHAR";
					db.execSQL(sqlNewlyContact13);
					initNewlyContactsTableDataAppId(db);
				}
				//新增打招呼信息
				if (!checkColumnExist(db, "newlycontacts", "salutatory")) {
					String sqlNewlyContact23 = "ALTER TABLE newlycontacts ADD COLUMN salutatory VARCHAR";
					db.execSQL(sqlNewlyContact23);
				}
				//新增服务号应用id
				if (!checkColumnExist(db, "contact_scene", "scene_app_id")) {
					String sqlSceneContact = "ALTER TABLE contact_scene ADD COLUMN scene_app_id VARCHAR";
					db.execSQL(sqlSceneContact);
				}
				break;
			case 7:
		         	if (!checkColumnExist(db, "newlycontacts", "user_status")) {
							String sqlNewlyContact = "ALTER TABLE newlycontacts ADD COLUMN user_status int";
							db.execSQL(sqlNewlyContact);
					}
					if (!checkColumnExist(db, "contactdetail", "user_status")) {
							String sqlContact = "ALTER TABLE contactdetail ADD COLUMN user_status int";
							db.execSQL(sqlContact);
					}
					if (!checkColumnExist(db, "contactdetail", "to_user_id")) {
							String sqlContactDetail= "ALTER TABLE contactdetail ADD COLUMN to_user_id VARCHAR ";
							db.execSQL(sqlContactDetail);
					}
					if (!checkColumnExist(db, "newlycontacts", "to_user_id")) {
							String sqlNewlyContact= "ALTER TABLE newlycontacts ADD COLUMN to_user_id VARCHAR ";
							db.execSQL(sqlNewlyContact);
						
					}
				break;
			case 8:
		         if (!checkColumnExist(db, "contactdetail", "content")) {
		        	 String sqlContactDetail= "ALTER TABLE contactdetail ADD COLUMN content VARCHAR";
		        	 db.execSQL(sqlContactDetail);
		         }
		         if (!checkColumnExist(db, "contact_scene", "isdeleted")) {
		        	 String sqlSermanket = "ALTER TABLE contact_scene ADD COLUMN isdeleted int";
		        	 db.execSQL(sqlSermanket);
		         }
		         break;
			case 9:
			       if (!checkColumnExist(db, "contactdetail", "read_status")) {
			    	   	String sqlContactDetail= "ALTER TABLE contactdetail ADD COLUMN read_status int";
			    	   	db.execSQL(sqlContactDetail);
			            } 
			         break;
			default:
				break;
			}
		}		
	}
	
	/**
	 * Sets user_app_id on every existing contacts row to the appId of this helper. It runs inside
	 * the transaction that SQLiteOpenHelper keeps open during create and upgrade. If the update
	 * throws, the early return skips setTransactionSuccessful, and the finally block ends this
	 * nested transaction without success.
	 */
	private void initContactTableDataAppId(SQLiteDatabase db){
		db.beginTransaction();
		try {
			String sql = "update contacts set user_app_id = ?";
			db.execSQL(sql, new String[]{appId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * Same back-fill as for contacts, applied to every newlycontacts row.
	 */
	private void initNewlyContactsTableDataAppId(SQLiteDatabase db){
		db.beginTransaction();
		try {
			String sql = "update newlycontacts set user_app_id = ?";
			db.execSQL(sql, new String[]{appId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * Same back-fill as for contacts, applied to every contactdetail row.
	 */
	private void initContactDetailTableDataAppId(SQLiteDatabase db){
		db.beginTransaction();
		try {
			String sql = "update contactdetail set user_app_id = ?";
			db.execSQL(sql, new String[]{appId});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		}finally{
			db.endTransaction();
		}
	}
	
}
