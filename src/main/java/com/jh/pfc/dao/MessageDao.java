/*
 * Keeps chat message items in the message table, scoped to the user returned by ILoginService.
 * Items that share a parentId form one conversation entry, which is rebuilt as a MessageModel on
 * read. Most methods first copy the current user id into the shared ownerId field and then filter
 * by it. Every public method is synchronized on the instance, so one call's ownerId is not
 * replaced mid-query by another call. initValue and convertMessageItems must agree on column names
 * and formats.
 */
package com.jh.pfc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.common.login.ILoginService;
import com.jh.pfc.database.DBHelper;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDao{
	private DBHelper mDBHepler;
	private static MessageDao mInstance = null;
	private Context mContext = null;

	public MessageDao(Context context) {
		mContext = context;
		mDBHepler = DBHelper.getInstance(mContext);
	}

	/**
	 * The first call creates the instance and keeps that call's context. Later calls return it
	 * unchanged.
	 */
	public static MessageDao getInstance(Context context) {
		if (null == mInstance) {
			synchronized (MessageDao.class) {
				mInstance = new MessageDao(context);
			}
		}
		return mInstance;
	}

	/**
	 * Holds the user id read by the most recent method that refreshes it. The per-item update
	 * methods do not use it, and key rows by the item's own ownerId instead.
	 */
	private String ownerId = "";

	/**
	 * Merges items by the pair (msgId, ownerId), so the same msgId under two users gives two rows.
	 * Each item is first stamped with the current user. All writes share one transaction.
	 */
	public synchronized void updateOrInsertMessageItems(List<MessageItemModel> itemModels) {
		ownerId = ILoginService.getIntance().getLastUserId();
		Cursor c = null;
		String checksql = String.format("select %s from message where %s = ? and %s = ?",
                "msgId", "msgId", "ownerId");
        SQLiteDatabase db = mDBHepler.mDB;
        db.beginTransaction();
        try {
            for (MessageItemModel item : itemModels) {
            	// The owner is set on the model before initValue runs, so the stored row and the
            	// lookup key use the same user.
            	item.setOwnerId(ownerId);
				String signature = item.getMsgId();
				String[] args = { signature, ownerId };
				c = mDBHepler.mDB.rawQuery(checksql, args);
				if (c != null) {
					if (c.moveToNext()) {
						String where = String.format(" %s = ? and %s = ? ", "msgId",
                                "ownerId");
				        String[] whereArgs = { item.getMsgId(), ownerId };
						mDBHepler.mDB.update("message", initValue(item), where, whereArgs);
                    } else {
						mDBHepler.mDB.insert("message", null,
                                initValue(item));
                    }
					c.close();
					c = null;
                }
            }
            // This is reached only if no item threw, for example from a null date inside
            // initValue. Otherwise endTransaction discards all rows written in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        db.endTransaction();
        
    }
    
	/**
	 * Deletes every item row whose parentId equals the model's msgId for the current user, which
	 * removes the whole conversation entry. A null model does nothing.
	 */
	public synchronized void deleteMessageModel(MessageModel messageModel) {
		ownerId = ILoginService.getIntance().getLastUserId();
        try {
            if(messageModel != null){
            	mDBHepler.mDB.delete("message", " ownerId = ? and parentId = ?",
                        new String[] { ownerId, messageModel.getMsgId() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
	/**
	 * Returns one page of up to 10 conversation entries. The outer query gives distinct parentIds,
	 * newest sendtime first. For each one, the inner query loads its items in msgIndex order.
	 * offset counts rows, not pages: offset 20 returns entries 21 to 30.
	 */
	public synchronized ArrayList<MessageModel> getMessageModel(int offset) {
		ownerId = ILoginService.getIntance().getLastUserId();
		ArrayList<MessageModel> messageModels = new ArrayList<MessageModel>();

        String sql = String.format(
                "select %s from message where %s = ? group by parentId order by %s desc limit 10 Offset ?",
                "parentId", "ownerId",
                "sendtime");
        String sqlItem = String.format(
                "select * from message where %s = ? and %s = ? order by %s",
                "parentId", "ownerId",
                "msgIndex");
        
        // Both bound values are strings, so the offset is passed as text and SQLite converts it
        // for the OFFSET clause.
        String[] args = { ownerId, String.valueOf(offset) };
        Cursor c = null;
        try {
        	 c = mDBHepler.mDB.rawQuery(sql, args);
             while (c.moveToNext()) {
            	 Cursor cSub = null;
            	 String parentId = c.getString(c.getColumnIndex("parentId"));
            	 String[] argsSub = {parentId, ownerId};
            	 try{
            		 cSub = mDBHepler.mDB.rawQuery(sqlItem, argsSub);
                	 List<MessageItemModel> itemModels = convertMessageItems(cSub);
                     // Type, createtime and sendtime of the entry come from the item with the
                     // lowest msgIndex. An entry whose item query yields nothing is left out of
                     // the page.
                     if (itemModels.size() > 0) {
                    	 MessageModel messageModel = new MessageModel();
                    	 messageModel.setMsgType(itemModels.get(0).getMsgType());
                		 messageModel.setCreatetime(itemModels.get(0).getCreatetime());
                    	 messageModel.setSendtime(itemModels.get(0).getSendtime());
                    	 messageModel.setMsgId(parentId);
                		 messageModel.setOwnerId(ownerId);
                		 messageModel.setItemModels(itemModels);
                		 messageModels.add(messageModel);
                     }
            	 }catch(Exception e){
            		 e.printStackTrace();
            	 }finally{
            		 if (cSub != null) {
            			 cSub.close();
            			 cSub = null;
                     }
            	 }
            	 
             }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return messageModels;

	}
	
	/**
	 * Collects the url of the first msgType 4 item from each of the user's conversations, oldest
	 * sendtime first, into one list. The list is returned under the key that is its position in
	 * that list of msgID's url. If msgID has no such item, the map is empty.
	 */
	public synchronized Map<Integer, ArrayList<String>> getImageMessageModel(String msgID) {
		ownerId = ILoginService.getIntance().getLastUserId();
		Map<Integer, ArrayList<String>> messageModels = new HashMap<Integer, ArrayList<String>>();
		ArrayList<String> pic = new ArrayList<String>();
		String sql = String.format(
				"select %s from message where %s = ? group by parentId order by %s",
				"parentId", "ownerId",
				"sendtime");
		String sqlItem = String.format(
				"select * from message where %s = ? and %s = 4 order by %s",
				"parentId", "msgType",
				"msgIndex");

		String[] args = { ownerId };
		Cursor c = null;
		// x counts conversations that contributed a url before msgID's one. Once flag is set, x
		// stops growing.
		int x = 0;
		boolean flag = false;
		try {
			c = mDBHepler.mDB.rawQuery(sql, args);
			while (c.moveToNext()) {
				Cursor cSub = null;
				String parentId = c.getString(c
						.getColumnIndex("parentId"));
				String[] argsSub = { parentId };
				try {
					cSub = mDBHepler.mDB.rawQuery(sqlItem, argsSub);
					List<MessageItemModel> itemModels = convertMessageItems(cSub);
					if (itemModels.size() > 0) {
						pic.add(itemModels.get(0).getUrl());
						if (msgID.equals(parentId)) {
							flag = true;
							// The map stores the same list object that later iterations keep
							// adding to. For example, if A, C and D have image items and C is
							// msgID, the result is {1: [a, c, d]}, and index 1 points at c.
							messageModels.put( x,
									 pic);
						}
						if (!flag) {
							x = x + 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cSub != null) {
						cSub.close();
						cSub = null;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return messageModels;
		
	}
	
	/**
	 * Rewrites every column of the row keyed by the item's own ownerId and msgId. A null
	 * createtime or sendtime throws inside initValue, so nothing is updated and the trace is
	 * printed.
	 */
	public synchronized void updateChatContent(MessageItemModel itemModel) {
		try {
			String where = "ownerId=? and msgId=?";
			String[] whereArgs = { itemModel.getOwnerId(), itemModel.getMsgId() };
			mDBHepler.mDB.update("message", initValue(itemModel), where,
                    whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Partial update that touches only localpath and duration. Other columns of the row are kept.
	 */
	public synchronized void updateAudioInfo(MessageItemModel itemModel) {
        ContentValues values = new ContentValues();
        values.put("localpath", itemModel.getLocalpath());
        values.put("duration", itemModel.getDuration());
        String where = "ownerId=? and msgId=?";
        String[] whereArgs = { itemModel.getOwnerId(), itemModel.getMsgId() };
        try {
			mDBHepler.mDB
                    .update("message", values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
	/**
	 * Partial update of localpath and thumbnail only, keyed like the other item updates.
	 */
	public synchronized void updatePictrueInfo(MessageItemModel itemModel) {
        ContentValues values = new ContentValues();
        values.put("localpath", itemModel.getLocalpath());
        values.put("thumbnail", itemModel.getThumbnail());
        String where = "ownerId=? and msgId=?";
		String[] whereArgs = { itemModel.getOwnerId(), itemModel.getMsgId() };
		try {
			mDBHepler.mDB
                    .update("message", values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
	/**
	 * Partial update of the four file columns: localpath, thumbnail, duration and totalsize.
	 */
	public synchronized void updateVideoInfo(MessageItemModel itemModel) {
        ContentValues values = new ContentValues();
        values.put("localpath", itemModel.getLocalpath());
        values.put("thumbnail", itemModel.getThumbnail());
        values.put("duration", itemModel.getDuration());
        values.put("totalsize", itemModel.getTotalsize());
        String where = "ownerId=? and msgId=?";
        String[] whereArgs = { itemModel.getOwnerId(), itemModel.getMsgId() };
        try {
			mDBHepler.mDB
                    .update("message", values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * SQLite matches column names case-insensitively, so ownerid here matches the ownerId column.
     * Every message of that user is removed.
     */
    public synchronized void deleteAllMessage(String ownerid) {
        try {
            String where = "ownerid=?";
            String[] whereArgs = {ownerid};
            mDBHepler.mDB.delete("message", where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Reads from the cursor's current position to its end, turning each row into an item. Closing
	 * the cursor is left to the caller. Times are stored as epoch milliseconds and rebuilt as Date
	 * objects, matching initValue.
	 */
	private List<MessageItemModel> convertMessageItems(Cursor c) {
		List<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();
		while (c.moveToNext()) {
			MessageItemModel item = new MessageItemModel();
            item.setOwnerId(c.getString(c.getColumnIndex("ownerId")));
            item.setMsgId(c.getString(c.getColumnIndex("msgId")));
            item.setParentId(c.getString(c.getColumnIndex("parentId")));
            long createtime = c.getLong(c.getColumnIndex("createtime"));
            item.setCreatetime(new Date(createtime));
            long sendtime = c.getLong(c.getColumnIndex("sendtime"));
            item.setSendtime(new Date(sendtime));
            
            item.setTitle(c.getString(c.getColumnIndex("title")));
            item.setDescription(c.getString(c.getColumnIndex("description")));
            item.setPicUrl(c.getString(c.getColumnIndex("picUrl")));
            item.setUrl(c.getString(c.getColumnIndex("url")));
            
			item.setContent(c.getString(c.getColumnIndex("content")));
			item.setMsgType(c.getInt(c.getColumnIndex("msgType")));
			item.setIndex(c.getInt(c.getColumnIndex("msgIndex")));
			item.setFiletype(c.getInt(c.getColumnIndex("filetype")));
			item.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
			item.setLocalpath(c.getString(c.getColumnIndex("localpath")));
			item.setTotalsize(c.getInt(c.getColumnIndex("totalsize")));
			item.setDuration(c.getInt(c.getColumnIndex("duration")));
			item.setIsread(c.getInt(c.getColumnIndex("isread")));
            
			itemModels.add(item);
		}
        
		return itemModels;
    }
    
	/**
	 * count(*) always yields exactly one row, so the loop runs once and returns the number of
	 * unread rows (isread = 0) for the given owner. The query itself runs outside the try, so its
	 * failure reaches the caller.
	 */
	public synchronized int findCompanyUnReadSummary(String ownerid) {
		int num = 0;
		String sql = "select count(*) from message where ownerid=? and isread=0";

		String[] args = { ownerid };
		Cursor cursor = mDBHepler.mDB.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// the single result row holds the count value
				num = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return num;
    }
    
	/**
	 * Maps every item field to its column for insert and full update. Both dates must be non-null
	 * because getTime is called on them.
	 */
	private ContentValues initValue(MessageItemModel itemModel) {
		ContentValues values = new ContentValues();
		values.put("ownerId", itemModel.getOwnerId());
		values.put("msgId", itemModel.getMsgId());
		values.put("parentId", itemModel.getParentId());
		values.put("createtime", itemModel.getCreatetime().getTime());
		values.put("sendtime", itemModel.getSendtime().getTime());
		values.put("title", itemModel.getTitle());
		values.put("description", itemModel.getDescription());
		values.put("picUrl", itemModel.getPicUrl());
		values.put("url", itemModel.getUrl());
		values.put("content", itemModel.getContent());
		values.put("msgType", itemModel.getMsgType());
		values.put("msgIndex", itemModel.getIndex());
		values.put("filetype", itemModel.getFiletype());
		values.put("thumbnail", itemModel.getThumbnail());
		values.put("localpath", itemModel.getLocalpath());
		values.put("totalsize", itemModel.getTotalsize());
		values.put("duration", itemModel.getDuration());
		values.put("isread", itemModel.getIsread());
        return values;
    }
    
}
