/*
 * Stores group notice messages in a local SQLite table and reads them back per owner id, through
 * one shared helper and one cached writable database handle. Rows are built from a
 * GroupNoticeMessage by getValue and turned back into one by parseForum; both use the same date
 * pattern, and uData is kept as JSON text. Inserting first deletes any row with the same message
 * id, so a repeated insert replaces the row. Queries take the owner id as an argument or from the
 * login service's last user id. Both the constructor and onCreate run update, which adds the
 * readStatus and approveMessage columns if the table lacks them.
 */
package com.jh.contact.group.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.common.login.ILoginService;
import com.jh.contact.group.model.GroupNoticeMessage;
import com.jh.contact.group.model.UData;
import com.jh.contact.util.DateUtil;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeMessageHelper  extends SQLiteOpenHelper {
	
	private static GroupNoticeMessageHelper instance;
	/**
	 * Static and opened lazily by getDb, so every method of the single instance shares one handle.
	 */
	private static SQLiteDatabase db;
	private static String dbName = "group_notice_message_list" + ".db";
	private String tableName = GroupNoticeMessageContacts.tableName;
	/**
	 * Schema level that update checks; update acts only when this equals 3.
	 */
	private int version = 3;
	
	private GroupNoticeMessageHelper(Context context) {
		super(context, dbName, null, 3);
		// getDb opens the database, which runs onCreate on first creation. update then runs again
		// so that tables made before the two newer columns existed get them. Its column checks
		// keep the second run from adding a column twice.
		update(getDb(), 1, version);
	}
	
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createGroupMessageTable(db);
		update(db, 1, version);
	}

	/**
	 * Left empty: columns are added by update, which runs on every construction whatever version
	 * is stored.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
	
	
	/**
	 * oldVersion is ignored. Each ALTER is guarded by checkColumnExist, so calling this any number
	 * of times leaves the schema unchanged after the first call.
	 */
	private void update(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if (newVersion == 3) {
			if (!checkColumnExist(db, GroupNoticeMessageContacts.tableName, GroupNoticeMessageContacts.readStatus)) {
		            String contactTable = "ALTER TABLE " + GroupNoticeMessageContacts.tableName
		                    + " ADD COLUMN "+ GroupNoticeMessageContacts.readStatus +" int";
		            db.execSQL(contactTable);
					
			}
			if (!checkColumnExist(db, GroupNoticeMessageContacts.tableName, GroupNoticeMessageContacts.approveMessage)) {
	            String contactTable = "ALTER TABLE " + GroupNoticeMessageContacts.tableName
	                    + " ADD COLUMN "+ GroupNoticeMessageContacts.approveMessage +" varchar(100)";
	            db.execSQL(contactTable);
				
		}
			
		}
		
	}
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static GroupNoticeMessageHelper getInstance(Context context) {
		if(GroupNoticeMessageHelper.instance == null) {
			GroupNoticeMessageHelper.instance = new GroupNoticeMessageHelper(context);
		}
		return instance;
	}

	private void createGroupMessageTable(SQLiteDatabase db){

        // IF NOT EXISTS makes repeated calls harmless. The table already includes readStatus and
        // approveMessage, so update finds nothing to add on a fresh database.
        String createStr = "create table IF NOT EXISTS  "+GroupNoticeMessageContacts.tableName
                +" ( "+GroupNoticeMessageContacts.date+" varchar(50), "+
                GroupNoticeMessageContacts.content+" varchar(200), "+
                GroupNoticeMessageContacts.groupHeadUrl+" varchar(500), "+
                GroupNoticeMessageContacts.name+" varchar(100), "+
                GroupNoticeMessageContacts.itemId+" varchar(200), "+
                GroupNoticeMessageContacts.approveType+" int(10), "+
                GroupNoticeMessageContacts.ownerId+" varchar(100), "+
                GroupNoticeMessageContacts.messageId+" varchar(100), "+
                GroupNoticeMessageContacts.eventId+" varchar(100), "+
                GroupNoticeMessageContacts.messageType+" int(10), "+
                GroupNoticeMessageContacts.uData+" varchar(1000), "+
                GroupNoticeMessageContacts.approveMessage+" varchar(100), "+
                GroupNoticeMessageContacts.readStatus+" int "
                +" ) ";
        db.execSQL(createStr);
    }

    /**
     * A null message is ignored. Otherwise deleteMessage removes any row with the same message id,
     * for any owner, before the new row is written.
     */
    public void insertMessage(GroupNoticeMessage message){
    	SQLiteDatabase db = getDb();
        if(message!=null){
        	deleteMessage(message);
            db.insert(tableName, null, getValue(message));
        }
    }

    /**
     * Clears every row owned by the last logged-in user; rows of other owners stay.
     */
    public void deleteMessages() {
        String deleteSql = "delete from  "+ GroupNoticeMessageContacts.tableName
                +"  where "+ GroupNoticeMessageContacts.ownerId +"= ? ";

        SQLiteDatabase db = getDb();
        db.execSQL(deleteSql, new Object[]{ILoginService.getIntance().getLastUserId()});
    }
    /**
     * Matches on message id only, not owner.
     */
    public void deleteMessage(GroupNoticeMessage message) {
    	String deleteSql = "delete from  "+ GroupNoticeMessageContacts.tableName
    			+"  where "+ GroupNoticeMessageContacts.messageId +"= ? ";
    	
    	SQLiteDatabase db = getDb();
    	db.execSQL(deleteSql, new Object[]{message.getMessageId()});
	}
    
    /**
     * approveType is an int concatenated into the SQL text, while approveMessage and messageId are
     * bound. An unknown message id changes no rows.
     */
    public void updateMessage(GroupNoticeMessage message) {
    	String updateSql = "update  "+ GroupNoticeMessageContacts.tableName
    			+" set "+ GroupNoticeMessageContacts.approveType +"= "+ message.getApproveType()+" ,"
    			+ GroupNoticeMessageContacts.approveMessage +"= ?"
    			+" where "+ GroupNoticeMessageContacts.messageId +"= ?";
    	
    	SQLiteDatabase db = getDb();
    	db.execSQL(updateSql, new Object[]{message.getApproveMessage(), message.getMessageId()});
	}
    
    /**
     * Has the same effect as updateMessageCount called with the last logged-in user's id.
     */
    @Deprecated
    public void updateMessageReadStatus() {
    	String updateSql = "update  "+ GroupNoticeMessageContacts.tableName
    			+" set "+ GroupNoticeMessageContacts.readStatus +"= "+ 0
    			+" where "+ GroupNoticeMessageContacts.ownerId +"= ?";
    	SQLiteDatabase db = getDb();
    	db.execSQL(updateSql, new Object[]{ILoginService.getIntance().getLastUserId()});
    }
    
    /**
     * Counts only this owner's rows whose readStatus is 1. For example, 3 rows at 1 and 2 at 0
     * give 3. Rows with readStatus 0, or with no readStatus value, are not counted. The cursor is
     * closed in finally even on an early return.
     */
    public int getMessageCount(String ownerId) {
    	SQLiteDatabase db = getDb();
    	Cursor cursor = null;
    	try {
    		String sql = "select * from " + GroupNoticeMessageContacts.tableName
    				+ " where " + GroupNoticeMessageContacts.ownerId + " = ? and " + GroupNoticeMessageContacts.readStatus + "=1";
    		cursor = db.rawQuery(sql, new String[]{ownerId});
    		if (cursor == null) {
    			return 0;
    		}
    		return cursor.getCount();
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Sets readStatus to 0 on all of the owner's rows, so getMessageCount returns 0 for that owner
     * afterwards.
     */
    public void updateMessageCount(String ownerId){
    	SQLiteDatabase db = getDb();
    	ContentValues values=new ContentValues();
    	values.put(GroupNoticeMessageContacts.readStatus, 0);
    	db.update(
    			GroupNoticeMessageContacts.tableName, values,
    			GroupNoticeMessageContacts.ownerId + " = ?", new String[]{ownerId});
    }
    
    /**
     * Sorting by the date string gives newest first because DatePattern is fixed-width, with its
     * most significant field first. Returns an empty list when the owner has no rows.
     */
    public List<GroupNoticeMessage> getMessages(String ownerId) {
		SQLiteDatabase db = getDb();
		List<GroupNoticeMessage> list = new ArrayList<GroupNoticeMessage>();
		String sql = "select * from " + GroupNoticeMessageContacts.tableName + 
				" where " + GroupNoticeMessageContacts.ownerId + " = ? order by " +GroupNoticeMessageContacts.date+" desc";
		Cursor cursor = db.rawQuery(sql, new String[]{ownerId});
		// The cursor is closed once every row is read.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GroupNoticeMessage message = parseForum(cursor);
				list.add(message);
			}
			cursor.close();
		}
		return list;
    }
    
    /**
     * If several rows match, the last one read wins; null when none match.
     */
    public GroupNoticeMessage getMessage(String ownerId, String messageId) {
    	SQLiteDatabase db = getDb();
    	String sql = "select * from " + GroupNoticeMessageContacts.tableName + 
    			" where " + GroupNoticeMessageContacts.ownerId + " = ?  and " + GroupNoticeMessageContacts.messageId + " =? ";
    	Cursor cursor = db.rawQuery(sql, new String[]{ownerId, messageId});
    	GroupNoticeMessage message = null;
    	if (cursor != null) {
    		while (cursor.moveToNext()) {
    			message = parseForum(cursor);
    		}
    		cursor.close();
    	}
    	return message;
    }

   

	private ContentValues getValue(GroupNoticeMessage message) {
		ContentValues values = new ContentValues();
		values.put(GroupNoticeMessageContacts.approveType, message.getApproveType());
		values.put(GroupNoticeMessageContacts.content, message.getContent());
		// Stored as text in DatePattern, so parseForum can parse it back and getMessages can sort
		// on it.
		values.put(GroupNoticeMessageContacts.date, DateUtil.SimpleDateFormat(DatePattern, message.getMessageTime()));
		values.put(GroupNoticeMessageContacts.groupHeadUrl, message.getHeadUrl());
		values.put(GroupNoticeMessageContacts.itemId, message.getId());
		values.put(GroupNoticeMessageContacts.messageId, message.getMessageId());
		values.put(GroupNoticeMessageContacts.eventId, message.getEventId());
		values.put(GroupNoticeMessageContacts.messageType, message.getMessageType());
		values.put(GroupNoticeMessageContacts.name, message.getName());
		values.put(GroupNoticeMessageContacts.ownerId, message.getOwnerId());
		// uData is stored as JSON text and restored by parseForum with GsonUtil.parseList.
		values.put(GroupNoticeMessageContacts.uData, GsonUtil.toJson(message.getuData()));
		values.put(GroupNoticeMessageContacts.readStatus,message.getReadStatus());
		values.put(GroupNoticeMessageContacts.approveMessage,message.getApproveMessage());
		return values;
	}
	
	/**
	 * Reverses getValue for the current cursor row; the caller positions the cursor and closes it.
	 */
	private GroupNoticeMessage parseForum(Cursor cursor) {
		int approveType = cursor.getInt(cursor.getColumnIndex(GroupNoticeMessageContacts.approveType));
		int readStatus = cursor.getInt(cursor.getColumnIndex(GroupNoticeMessageContacts.readStatus));
		int messageType = cursor.getInt(cursor.getColumnIndex(GroupNoticeMessageContacts.messageType));
		String date = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.date));
		String url = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.groupHeadUrl));
		String id = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.itemId));
		String messageId = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.messageId));
		String eventId = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.eventId));
		String uData = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.uData));
		String content = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.content));
		String name = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.name));
		String ownerId = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.ownerId));
		String approveMessage = cursor.getString(cursor.getColumnIndex(GroupNoticeMessageContacts.approveMessage));
		GroupNoticeMessage message = new GroupNoticeMessage();
		message.setApproveType(approveType);
		message.setContent(content);
		message.setHeadUrl(url);
		message.setId(id);
		message.setReadStatus(readStatus);
		message.setMessageId(messageId);
		message.setEventId(eventId);
		message.setApproveMessage(approveMessage);
		try {
			// If the stored date does not match DatePattern, the error is logged and the message
			// time stays unset, while the rest of the row is still returned.
			message.setMessageTime(DateUtil.SimpleDateFormatToDate(DatePattern, date));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		message.setMessageType(messageType);
		message.setName(name);
		message.setOwnerId(ownerId);
		// Empty text or "{}" leaves uData unset instead of parsing it into a list.
		if (!TextUtils.isEmpty(uData) && !"{}".equals(uData)) {
			List<UData> list = GsonUtil.parseList(uData, UData.class);
			message.setuData(list);
		}
		return message;
    }
 /**
  * 检查表中的某列是否存在
  */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// 只取列信息，不取数据
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			// A column that is not present gives index -1. Any exception is logged and leaves the
			// result false.
			if (null != cursor && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Fixed-width pattern shared by getValue and parseForum. Its field order makes string order
	 * match time order.
	 */
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";

}
