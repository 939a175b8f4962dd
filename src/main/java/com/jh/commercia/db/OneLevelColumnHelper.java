/*
 * Caches a list of SideiItemDto entries in the onlevelcolumn_info_commercia table of its own
 * database, through one helper built lazily by getInstance. inserts replaces the whole table with
 * a given list, and select reads it back ordered by ordera ascending; the _old pair does the same
 * without the linkurl and IsContributor columns. Every method except getParentName is synchronized
 * on the helper. Every method except clear opens the database itself and closes it when done, so
 * no connection stays open between calls.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.SideiItemDto;

import java.util.ArrayList;
import java.util.List;

public class OneLevelColumnHelper extends SQLiteOpenHelper{

	private static OneLevelColumnHelper mInstance;
    private Context context;
    /**
     * Raising this makes onUpgrade drop the table and rebuild it empty, so the list must be
     * inserted again afterwards.
     */
    private static final  int DBVERSION = 4;
    
    private OneLevelColumnHelper(Context context) {
        super(context, OneLevelColumnTable.DB_NAME, null, DBVERSION);
        this.context = context;
    }

    /**
     * Double-checked locking on the class builds a single helper on the application object.
     */
    public static OneLevelColumnHelper getInstance() {
        if(mInstance == null) {
            synchronized (OneLevelColumnHelper.class) {
                if(mInstance == null) {
                    mInstance = new OneLevelColumnHelper(CommerciaApplication.mInstance);
                }
            }
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    	// These column names must match the OneLevelColumnTable constants that the other methods
    	// use; typea holds the order status and ordera the sort position.
    	String sql = "CREATE TABLE  IF NOT EXISTS onlevelcolumn_info_commercia (_id INTEGER PRIMARY KEY AUTOINCREMENT,partId varchar(100),partname varchar(512),bgcolor varchar,icon varchar,image varchar,wordcolor varchar,linkurl varchar,IsContributor varchar,typea INTEGER ,itemstyle INTEGER ,ordera INTEGER);";
    	try{
    		db.execSQL(sql);
    	} catch (SQLException e){
    		e.printStackTrace();
    	} catch (IllegalStateException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS onlevelcolumn_info_commercia";
        db.execSQL(sql);
        this.onCreate(db);
    }

    /**
     * True when any row has this partId. A null cursor or zero rows give false, and both returns
     * pass through finally, which closes the database. The result variable only decides the answer
     * when the query throws, and then it is false.
     */
    public synchronized boolean isExists(String partId){
    	SQLiteDatabase  db = getReadableDatabase();
    	boolean result =true;
    	try{
    		String sql = "select partId from onlevelcolumn_info_commercia where partId = ?";
    		Cursor cur = db.rawQuery(sql, new String[]{partId});
    		if(cur==null){
    			return false;
    		}
    		if(cur.getCount()>0){
    			return  true;
    		} else {
    			return false;
    		}
    	}catch(Exception e){
    		if(e!=null){
    			e.printStackTrace();
    		}
			result =false;
    	}finally{
    		db.close();	
    	}
    	return result;	
    }

    public synchronized void delete(String partId) {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            
            // Deletes every row with this partId; errors are printed, not thrown.
            db.delete(OneLevelColumnTable.TABLE_COLUMN, OneLevelColumnTable.PARTID+"= ?",new String[]{partId});
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Removes all rows using the caller's database handle and does not close it, because inserts
     * and inserts_old keep writing through that same handle after calling this.
     */
    public synchronized void clear(SQLiteDatabase database) {
        try{
            database.delete(OneLevelColumnTable.TABLE_COLUMN, null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list from all rows ordered by ordera, leaving linkUrl and isContributor unset
     * on each item. Returns null only when the query yields no cursor; otherwise it returns the
     * list, which is empty when the table is empty.
     */
    public synchronized List<SideiItemDto> select_old(){
        List<SideiItemDto> proset = new ArrayList<SideiItemDto>();
        Cursor cursor = null;
        SQLiteDatabase db=  this.getWritableDatabase();
        try{
            cursor = db.query(OneLevelColumnTable.TABLE_COLUMN,new String[]{OneLevelColumnTable.TYPE,OneLevelColumnTable.ORDER,OneLevelColumnTable.PARTID,OneLevelColumnTable.PARTNAME,OneLevelColumnTable.BGCOLOR,OneLevelColumnTable.ICON,OneLevelColumnTable.ITEMSTYLE,OneLevelColumnTable.IMAGE,OneLevelColumnTable.WORDCOLOR},null, null, null, null, OneLevelColumnTable.ORDER);
            if(cursor==null){
                return null;
            }
            try {
                // An exception while reading a row ends the loop but keeps the items already
                // added, so the caller can get a partial list.
                while (cursor.moveToNext()) {
                    SideiItemDto sideiItemDto = null;
                    sideiItemDto = new SideiItemDto();
                    sideiItemDto.setPartId(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.PARTID)));
                    sideiItemDto.setPartName(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.PARTNAME)));
                    sideiItemDto.setOrder(cursor.getInt(cursor.getColumnIndex(OneLevelColumnTable.ORDER)));
                    sideiItemDto.setOrderStatus(cursor.getInt(cursor.getColumnIndex(OneLevelColumnTable.TYPE)));
                    sideiItemDto.setBgColor(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.BGCOLOR)));
                    sideiItemDto.setIcon(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.ICON)));
                    sideiItemDto.setPartStyle(cursor.getInt(cursor.getColumnIndex(OneLevelColumnTable.ITEMSTYLE)));
                    sideiItemDto.setImage(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.IMAGE)));
                    sideiItemDto.setWordColor(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.WORDCOLOR)));
                    proset.add(sideiItemDto);
                }

                ;
            }catch(Exception e) {e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return proset;
    }
    
    /**
     * Same read as select_old, plus the linkurl and IsContributor columns, with rows still
     * ascending by ordera.
     */
    public synchronized List<SideiItemDto> select(){
    	List<SideiItemDto> proset = new ArrayList<SideiItemDto>();
    	Cursor cursor = null;
    	SQLiteDatabase db=  this.getWritableDatabase();
    	try{
    		cursor = db.query(OneLevelColumnTable.TABLE_COLUMN,
    				new String[]{OneLevelColumnTable.TYPE,
    						OneLevelColumnTable.ORDER,
    						OneLevelColumnTable.PARTID,
    						OneLevelColumnTable.PARTNAME,
    						OneLevelColumnTable.LINKURL,
    						OneLevelColumnTable.BGCOLOR,
    						OneLevelColumnTable.ICON,
    						OneLevelColumnTable.ITEMSTYLE,
    						OneLevelColumnTable.IMAGE,
    						OneLevelColumnTable.WORDCOLOR,
    						OneLevelColumnTable.ISCONTRIBUTOR},
    				null, null, null, null, OneLevelColumnTable.ORDER);
    		if(cursor==null){
    			return null;
    		}
    		try {
    			while (cursor.moveToNext()) {
    				SideiItemDto sideiItemDto = null;
    				sideiItemDto = new SideiItemDto();
    				sideiItemDto.setPartId(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.PARTID)));
    				sideiItemDto.setPartName(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.PARTNAME)));
    				sideiItemDto.setOrder(cursor.getInt(cursor.getColumnIndex(OneLevelColumnTable.ORDER)));
    				sideiItemDto.setOrderStatus(cursor.getInt(cursor.getColumnIndex(OneLevelColumnTable.TYPE)));
    				sideiItemDto.setLinkUrl(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.LINKURL)));
    				sideiItemDto.setBgColor(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.BGCOLOR)));
    				sideiItemDto.setIcon(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.ICON)));
    				sideiItemDto.setPartStyle(cursor.getInt(cursor.getColumnIndex(OneLevelColumnTable.ITEMSTYLE)));
    				sideiItemDto.setImage(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.IMAGE)));
    				sideiItemDto.setWordColor(cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.WORDCOLOR)));
    				String isContributor = cursor.getString(cursor.getColumnIndex(OneLevelColumnTable.ISCONTRIBUTOR));
    				// IsContributor is stored as text. parseBoolean gives true only for "true",
    				// ignoring case, so a null value becomes false; rows written by inserts_old
    				// have a null value there.
    				sideiItemDto.setIsContributor(Boolean.parseBoolean(isContributor));
    				proset.add(sideiItemDto);
    			}

    			;
    		}catch(Exception e) {e.printStackTrace();

    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    		if(db!=null){
    			db.close();
    		}
    	}
    	return proset;
    }

    /**
     * Replaces the cached list without linkurl and IsContributor. A null list leaves the table
     * untouched; an empty list clears it and inserts nothing.
     */
    public synchronized void inserts_old(List<SideiItemDto> itemDtos) {
    	if(itemDtos == null){
    		return;
    	}
    	SQLiteDatabase	 db = this.getWritableDatabase();
    	// clear catches its own errors, so if clearing fails the inserts still go ahead on top of
    	// the old rows.
    	clear(db);
    	try {
    		// No transaction wraps the loop, so each insert stands alone, and an exception partway
    		// leaves the rows inserted up to that point.
    		for(int i=0;i<itemDtos.size();i++){
    			SideiItemDto itemDto = itemDtos.get(i);
    			
    			ContentValues values = new ContentValues();
    			values.put(OneLevelColumnTable.PARTID, itemDto.getPartId());
    			values.put(OneLevelColumnTable.PARTNAME, itemDto.getPartName());
    			values.put(OneLevelColumnTable.BGCOLOR, itemDto.getBgColor());
    			values.put(OneLevelColumnTable.ICON, itemDto.getIcon());
    			values.put(OneLevelColumnTable.IMAGE, itemDto.getImage());
    			values.put(OneLevelColumnTable.WORDCOLOR, itemDto.getWordColor());
    			values.put(OneLevelColumnTable.TYPE, itemDto.getOrderStatus());
    			values.put(OneLevelColumnTable.ORDER, itemDto.getOrder());
    			values.put(OneLevelColumnTable.ITEMSTYLE, itemDto.getPartStyle());
    			db.insert(OneLevelColumnTable.TABLE_COLUMN, null, values);
    		}
    		
    	}catch (Exception e){
    		e.printStackTrace();
    		
    	}finally {
    		if(db !=null)
    			db.close();
    	}
    }
    
    /**
     * Replaces the whole table with itemDtos in list order. A null list changes nothing; an empty
     * list leaves the table empty.
     */
    public synchronized void inserts(List<SideiItemDto> itemDtos) {
    	if(itemDtos == null){
    		return;
    	}
    	SQLiteDatabase	 db = this.getWritableDatabase();
    	clear(db);
    	try {
    		for(int i=0;i<itemDtos.size();i++){
    			SideiItemDto itemDto = itemDtos.get(i);
    			
    			ContentValues values = new ContentValues();
    			values.put(OneLevelColumnTable.PARTID, itemDto.getPartId());
    			values.put(OneLevelColumnTable.PARTNAME, itemDto.getPartName());
    			values.put(OneLevelColumnTable.BGCOLOR, itemDto.getBgColor());
    			values.put(OneLevelColumnTable.ICON, itemDto.getIcon());
    			values.put(OneLevelColumnTable.IMAGE, itemDto.getImage());
    			values.put(OneLevelColumnTable.WORDCOLOR, itemDto.getWordColor());
    			values.put(OneLevelColumnTable.LINKURL, itemDto.getLinkUrl());
    			values.put(OneLevelColumnTable.TYPE, itemDto.getOrderStatus());
    			values.put(OneLevelColumnTable.ORDER, itemDto.getOrder());
    			values.put(OneLevelColumnTable.ITEMSTYLE, itemDto.getPartStyle());
    			// The boolean is stored as the text "true" or "false", which select turns back
    			// into a boolean with parseBoolean.
    			values.put(OneLevelColumnTable.ISCONTRIBUTOR, itemDto.isIsContributor()+"");
    			db.insert(OneLevelColumnTable.TABLE_COLUMN, null, values);
    		}
    		
    	}catch (Exception e){
    		e.printStackTrace();
    		
    	}finally {
    		if(db !=null)
    			db.close();
    	}
    }
    
    /**
     * Returns the partname of the row with parentId. Returns an empty string when parentId is
     * null, when nothing matches, or when the query fails.
     */
    public String getParentName(String parentId) {
    	Cursor cursor = null;
    	String parentName = "";
    	if (null != parentId) {
    		SQLiteDatabase db = this.getWritableDatabase();
    		try {
    			String sql = "select partname from onlevelcolumn_info_commercia where partId = ? limit 1";
    			cursor = db.rawQuery(sql, new String[] { parentId });
    			if (cursor != null && cursor.getCount() > 0) {
    				cursor.moveToFirst();
    				// With limit 1 the loop runs at most once, so the result is that single row's
    				// partname.
    				while (!cursor.isAfterLast()) {
    					parentName = cursor.getString(0);
    					cursor.moveToNext();
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    			if (db != null) {
    				db.close();
    			}
    		}
    	}
    	return parentName;
    }
    
}
