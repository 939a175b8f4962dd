/*
 * Stores menu button rows in the menubutton table through the shared database handle of DBHelper.
 * Incoming buttons are merged by buttonid, updating a matching row or inserting a new one, inside
 * one transaction. Rows can also be removed per ownerid. initValue is the single place that maps a
 * model onto table columns.
 */
package com.jh.pfc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.pfc.bean.MenuButtonModel;
import com.jh.pfc.database.DBHelper;

import java.util.List;

public class MenuButtonDao{
    private DBHelper mDBHepler;
    private static MenuButtonDao mInstance = null;
    private Context mContext = null;
    
    public MenuButtonDao(Context context) {
        mDBHepler = DBHelper.getInstance(context);
        mContext = context;
    }
    
    /**
     * The first call creates the shared instance and keeps that call's context. Later calls return
     * that instance and ignore their argument, although the public constructor can still build
     * separate instances.
     */
    public static MenuButtonDao getInstance(Context context) {
        if (null == mInstance) {
            synchronized (MenuButtonDao.class) {
                mInstance = new MenuButtonDao(context);
            }
        }
        return mInstance;
    }
    
    /**
     * Upserts each button by buttonid: a lookup query decides between update and insert. The work
     * runs in one transaction, so either every item is written or, if any step throws, nothing is
     * kept.
     */
    public synchronized void updateOrInsertMenuButton(List<MenuButtonModel> itemModels) {
        Cursor c = null;
        String checksql = String.format("select buttonid from menubutton where %s = ?",
        		"buttonid");
        SQLiteDatabase db = mDBHepler.mDB;
        db.beginTransaction();
        try {
        	for(MenuButtonModel item:itemModels){
        		String signature = item.getButtonid();
        		String[] args  = {signature};
        		// The lookup only needs to know whether a row exists, so the cursor is checked
        		// once with moveToNext and then closed before the next item.
        		c = mDBHepler.mDB.rawQuery(checksql,args);
        		if (c != null){
            		if(c.moveToNext()){
            			String where = String.format(" %s = ?  ", "buttonid");
                		String[] whereArgs  = {item.getButtonid()};
            			mDBHepler.mDB.update("menubutton",initValue(item),where,whereArgs);
            		}else{
            			mDBHepler.mDB.insert("menubutton", null,initValue(item));
            		}
            		c.close();
            		c = null;
            	}
        		
        	}
        	// This is only reached when the loop finishes, so endTransaction commits. After an
        	// exception it rolls back every row written earlier in the loop.
        	db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        db.endTransaction();
        
    }
    /**
     * Removes every menu button row whose ownerid equals the argument. Exceptions are printed and
     * swallowed, so callers get no failure signal.
     */
    public synchronized void deletMenuButtons(String ownerid){
    	 try {
    		 String where = "ownerid=?";
    		 String[] whereArgs = {ownerid};
    		 mDBHepler.mDB.delete("menubutton",where,whereArgs);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
     
    }
    
    /**
     * Builds the column set used by both update and insert. A column missing here is never written
     * by the upsert.
     */
    private ContentValues initValue(MenuButtonModel itemModel) {
    	ContentValues values = new ContentValues();
    	values.put("parentId", itemModel.getParentId());
    	values.put("buttonid", itemModel.getButtonid());
    	values.put("name",itemModel.getName());
    	values.put("type",itemModel.getType());
    	values.put("url",itemModel.getUrl());
    	values.put("subbutton",itemModel.getSubbutton());
    	
        return values;
    }
}
