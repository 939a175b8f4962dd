/*
 * Stores and looks up the link between a chat message and its media file, as a remote url plus a
 * local path, in the multiLocalMapping table. The table is keyed by msgid. A write replaces any
 * earlier mapping for the same message, a read returns null when none exists, and clear removes
 * it. Its schema comes from ContactBaseHelper, which this class shares with the contacts helper.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.contact.domain.ChatMsgEntity;

public class MultiMediaLocalMappingHelper extends ContactBaseHelper{
	
	private static MultiMediaLocalMappingHelper instance = null;
	
	/**
	 * Created on first call with the given context, and reused on every later call whatever
	 * context is passed.
	 */
	public static MultiMediaLocalMappingHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MultiMediaLocalMappingHelper(context);
		}
		return instance;
	}
	
	private MultiMediaLocalMappingHelper(Context context) {
		super(context);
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
	 * 插入url和本地的对应关系
	 * 
	 * @param chatMsgEntity
	 */
	public void insertMapping(ChatMsgEntity chatMsgEntity, String url, String localPath) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = getValues(chatMsgEntity, url, localPath);
		db.replace("multiLocalMapping", null, values);// 插入或替换
	}
	
	/**
	 * 获取多媒体关联信息 
	 * @param chatMsgEntity
	 * @return
	 */
	public MultiMediaModel getLocalMapping(ChatMsgEntity chatMsgEntity){
		return  getLocalMapping(chatMsgEntity.getMsgid());
	}
	
	/**
	 *获取多媒体关联信息
	 * @param msgid
	 * @return
	 */
	public MultiMediaModel getLocalMapping(String msgid) {
		MultiMediaModel multiMediaModel = null;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cr = db.rawQuery("select * from multiLocalMapping where msgid=?",
				new String[] { msgid });
		if (null != cr) {
			try {
				if (cr.moveToFirst()) {
					multiMediaModel = new MultiMediaModel();
					String url = cr.getString(cr.getColumnIndex("url"));
					String localPath = cr.getString(cr.getColumnIndex("localpath"));
					int fileType = cr.getInt(cr.getColumnIndex("filetype"));
					multiMediaModel.setMsgid(msgid);
					multiMediaModel.setPath(localPath);
					multiMediaModel.setType(fileType);
					multiMediaModel.setUrl(url);
				}
			} finally {
				cr.close();
			}
		}
		return multiMediaModel;
	}
	
	/** 清除关联数据
	 * @param msgid
	 */
	public void clearMapping(String msgid) {
		SQLiteDatabase db = getWritableDatabase();
		String sql = "msgid=?";
		db.delete("multiLocalMapping", sql, new String[] { msgid });
	}
	
	/**
	 * 返回多媒体关联数据
	 * @return
	 */
	private ContentValues getValues(ChatMsgEntity chatMsgEntity, String url, String localPath) {
		ContentValues values = new ContentValues();
		values.put("msgid", chatMsgEntity.getMsgid());
		values.put("localpath", localPath); // 本地路径
		values.put("url", url); // 远程路径
		values.put("filetype", chatMsgEntity.getMessageType());
		return values;
	}
}
