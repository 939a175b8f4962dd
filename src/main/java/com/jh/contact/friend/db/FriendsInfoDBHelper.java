/*
 * Keeps a local SQLite copy of each signed-in user's friend list in table userInfo_basic of
 * friends_info.db, one row per (userId, ownerId) pair. Callers get the shared helper through
 * getInstance, and each query or write goes through getDb, which opens the database once and
 * caches it in a static field. Rows are written from UserBasicDTO by bulidUseDtoValues and read
 * back by parseUserBasicDTO, so the two must agree on encoding: subDate as text in DatePattern and
 * isValid as 1 or 2. The insert and delete methods take the owner from ILoginService's last user
 * id, while isFriend and the update methods use ContextDTO's current user id.
 */
package com.jh.contact.friend.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.friend.model.User_InfoDTO;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsInfoDBHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created singleton; getInstance builds it from the application context on first use.
	 */
	private static FriendsInfoDBHelper mInstance = null;
	private Context context;
	private static final String DB_NAME = "friends_info.db";
	/**
	 * Static, so every helper instance shares the database opened by the first successful getDb
	 * call.
	 */
	private static SQLiteDatabase db;
	/**
	 * Scratch field for the statement being built; each method that uses it assigns it first, so
	 * no value carries between calls.
	 */
	private String sqlString;
	/**
	 * Text format used both to write subDate and to parse it back; rows written with a different
	 * pattern would fail to parse and leave subDate unset.
	 */
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";

	public FriendsInfoDBHelper(Context context) {
		// Schema version 2; a database at a lower version goes through onUpgrade, which drops the
		// table.
		super(context, DB_NAME, null, 2);
		this.context = context;
	}

	public SQLiteDatabase getDb() {
		// Tries a writable handle and falls back to a read-only one if that throws; the result is
		// cached, so a read-only fallback is also what later writes receive.
		if (db == null) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				db = getReadableDatabase();
			}
		}
		return db;
	}

	public static FriendsInfoDBHelper getInstance() {
		if (null == mInstance) {
			mInstance = new FriendsInfoDBHelper(AppSystem.getInstance()
					.getContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key lets one friend appear under several owners, and lets
		// db.replace overwrite an existing (userId, ownerId) row instead of adding a duplicate.
		sqlString = "CREATE TABLE " + " IF NOT EXISTS "
				+ TableFriendsInfo.TABLE_BASIC + " ("
				+ TableFriendsInfo.USER_ID + " varchar(50),"
				+ TableFriendsInfo.HEADER_ICON + " varchar(200),"
				+ TableFriendsInfo.REMARK + " varchar(50),"
				+ TableFriendsInfo.OWNER_ID + " varchar(50),"
				+ TableFriendsInfo.PINYIN + " varchar(150) ,"
				+ TableFriendsInfo.SORT_LETTERS + " varchar(10),"
				+ TableFriendsInfo.SUB_DATE + " varchar(50),"
				+ TableFriendsInfo.USER_ISVALID + " int,"
				+ TableFriendsInfo.USER_NAME + " varchar(50), "
				+ " primary key (" + TableFriendsInfo.USER_ID + ","
				+ TableFriendsInfo.OWNER_ID + ")" + " )";
		db.execSQL(sqlString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade discards all cached friends and sets the stored friend-list date for the current
		// user to null, then recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TableFriendsInfo.TABLE_BASIC);
		StoreUtils.getInstance().setFriendListDate(
				AppSystem.getInstance().getContext(),
				ContextDTO.getCurrentUserId(), null);
		onCreate(db);
	}

	/***
	 * 通过ownerId(当前登陆人)得到好友列表
	 * 
	 * @param ownerId
	 * @return
	 */
	public List<UserBasicDTO> getFriendsList(String ownerId) {
		SQLiteDatabase db = getDb();
		List<UserBasicDTO> useDtos = new ArrayList<UserBasicDTO>();
		sqlString = "select * from " + TableFriendsInfo.TABLE_BASIC
				+ " where " + TableFriendsInfo.OWNER_ID + " = ?";
		Cursor cursor = null;
		try {
			// String.valueOf turns a null ownerId into the text "null", so a null argument matches
			// only rows whose owner is that literal text instead of failing the bind.
			cursor = db.rawQuery(sqlString,
					new String[] { String.valueOf(ownerId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UserBasicDTO userDto = parseUserBasicDTO(ownerId, cursor);
					useDtos.add(userDto);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return useDtos;

	}

	/***
	 * 通过ownerId(当前登陆人)和userId得到UserBasicDTO
	 * 
	 * @param ownerId
	 * @param mUserId
	 * @return
	 */
	public UserBasicDTO getUserBasicDTO(String ownerId, String mUserId) {
		UserBasicDTO dto = null;
		SQLiteDatabase db = getDb();
		sqlString = "select * from " + TableFriendsInfo.TABLE_BASIC
				+ " where " + TableFriendsInfo.OWNER_ID + " = ? and "
				+ TableFriendsInfo.USER_ID + "=?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, new String[] {
					String.valueOf(ownerId), String.valueOf(mUserId) });
			if (cursor != null) {
				// The primary key allows at most one row per owner and user, so only the first row
				// is read; no match falls through and returns null.
				if (cursor.moveToFirst()) {
					cursor.moveToFirst();
					return parseUserBasicDTO(ownerId, cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dto;

	}

	/**
	 * Maps the cursor's current row to a UserBasicDTO. ownerId comes from the argument, not the
	 * row; isValid 1 becomes true and any other stored value, such as the 2 written for false,
	 * becomes false; a subDate that fails to parse is logged and left unset.
	 */
	private UserBasicDTO parseUserBasicDTO(String ownerId, Cursor cursor) {
		UserBasicDTO userDto = new UserBasicDTO();

		String headUrl = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.HEADER_ICON));
		String nickName = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.REMARK));
		String sortletters = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.SORT_LETTERS));
		String pinyin = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.PINYIN));
		String subDate = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.SUB_DATE));
		String userId = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.USER_ID));
		int isValid = cursor.getInt(cursor
				.getColumnIndex(TableFriendsInfo.USER_ISVALID));

		String userName = cursor.getString(cursor
				.getColumnIndex(TableFriendsInfo.USER_NAME));

		userDto.setIsValid(isValid == 1);
		userDto.setRemark(nickName);
		userDto.setPinYin(pinyin);
		userDto.setShortLetter(sortletters);
		try {
			userDto.setSubDate(DateUtil.SimpleDateFormatToDate(DatePattern,
					subDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		userDto.setUserIcon(headUrl);
		userDto.setUserId(userId);

		userDto.setUserName(userName);

		userDto.setOwnerId(ownerId);
		return userDto;
	}

	/***
	 * 插入好友列表 带事务
	 * 
	 * @param useDtos
	 */
	public void insertFriendInfoList(List<UserBasicDTO> useDtos) {
		SQLiteDatabase db = getDb();
		// A null or empty list returns before the delete, so the owner's cached friends are kept
		// rather than cleared.
		if (useDtos == null || useDtos.size() == 0)
			return;
		try {
			// Removes every cached friend of the last logged-in user, outside the transaction, so
			// the list below replaces the old list instead of merging with it; a failure here is
			// only logged.
			db.delete(TableFriendsInfo.TABLE_BASIC, TableFriendsInfo.OWNER_ID
					+ " = ? ", new String[] { ILoginService.getIntance()
					.getLastUserId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.beginTransaction();// 手动设置开始事务
		String ownerId = ILoginService.getIntance().getLastUserId();
		try {
			// An exception from any replace is logged and ends the loop, but the transaction is
			// still marked successful, so rows replaced before it are committed.
			for (UserBasicDTO userDto : useDtos) {
				db.replace(TableFriendsInfo.TABLE_BASIC, null,
						bulidUseDtoValues(userDto, ownerId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();// 处理完成
	}

	/***
	 * 插入好友列表 带事务
	 * 
	 * @param useDtos
	 */
	public void insertAddFriendInfoList(List<UserBasicDTO> useDtos) {
		// Same as insertFriendInfoList without the initial delete, so the given friends are added
		// to the owner's rows or overwrite matching ones.
		SQLiteDatabase db = getDb();
		if (useDtos == null || useDtos.size() == 0)
			return;
		db.beginTransaction();// 手动设置开始事务
		String ownerId = ILoginService.getIntance().getLastUserId();
		try {
			for (UserBasicDTO userDto : useDtos) {
				db.replace(TableFriendsInfo.TABLE_BASIC, null,
						bulidUseDtoValues(userDto, ownerId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();// 处理完成
	}

	/***
	 * 插入好友
	 * 
	 * @param userDto
	 */
	public void insertFriendInfo(UserBasicDTO userDto) {
		SQLiteDatabase db = getDb();

		if (userDto != null) {
			try {
				String ownerId = ILoginService.getIntance().getLastUserId();

				// replace inserts the friend or overwrites the row with the same userId and owner;
				// a null dto does nothing.
				db.replace(TableFriendsInfo.TABLE_BASIC, null,
						bulidUseDtoValues(userDto, ownerId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 删除好友
	 * 
	 * @param userId
	 *            要删除的好友id
	 */
	public void deleteFriendInfo(String userId) {
		SQLiteDatabase db = getDb();
		// Removes only this owner's row for the friend; the same friend stored under other owners
		// stays.
		db.delete(TableFriendsInfo.TABLE_BASIC, TableFriendsInfo.OWNER_ID
				+ " = ? and " + TableFriendsInfo.USER_ID + " = ? ",
				new String[] { ILoginService.getIntance().getLastUserId(),
						userId });
	}

	/***
	 * 判断是否是好友 true是好友 false不是好友
	 * 
	 * @param userId
	 */
	public boolean isFriend(String userId) {
		SQLiteDatabase db = getDb();
		// True when any row exists for the current user and this id; isValid is not checked, so a
		// row stored with isValid 2 still counts as a friend.
		Cursor cursor = db.query(TableFriendsInfo.TABLE_BASIC, null,
				TableFriendsInfo.OWNER_ID + " = ? and "
						+ TableFriendsInfo.USER_ID + " = ? ", new String[] {
						ContextDTO.getCurrentUserId(), userId }, null, null,
				null);
		if (cursor != null) {
			try {
				// 如果个数大于0，则说明在db里面查询到
				return cursor.getCount() > 0;
			} finally {
				cursor.close();
			}
		}
		return false;
	}
	/**
	 * Builds the remark together with its pinyin and sort letters from PinYinUtils, so the three
	 * columns are derived from the same name.
	 */
	private ContentValues bulidUserInfoPinYinAndSortLetterValues(String nikeName) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(TableFriendsInfo.REMARK, nikeName);
		contentValues.put(TableFriendsInfo.PINYIN, PinYinUtils.getPingYin(nikeName));
		contentValues.put(TableFriendsInfo.SORT_LETTERS, PinYinUtils.getFirstSpell(nikeName));
		return contentValues;
	}
	
	/***
	 * 更新注释名称，校对汉字获取到拼音的方式
	 * @param nikeName
	 * @param userId
	 */
	public void updateUserBasicInfoRemark(String nikeName , String userId) {
		SQLiteDatabase db = getDb();
		// Changes only remark, pinYin and sortLetters of the current user's row for userId; an
		// unmatched userId updates nothing.
		db.update(TableFriendsInfo.TABLE_BASIC,bulidUserInfoPinYinAndSortLetterValues(nikeName),TableFriendsInfo.OWNER_ID + " = ? and "
				+ TableFriendsInfo.USER_ID + " = ? ", new String[] {
				ContextDTO.getCurrentUserId(), userId });
	}
	
	
	/***
	 * 更新好友基本信息数据
	 * @param data
	 */
	public void updateUserBasicInfo(User_InfoDTO data) {
		SQLiteDatabase db = getDb();
		
		// Updates just headerIcon and userName; data must be non-null, and remark, pinyin and sort
		// letters are not recomputed.
		db.update(TableFriendsInfo.TABLE_BASIC,bulidUserInfoBasic(data),TableFriendsInfo.OWNER_ID + " = ? and "
				+ TableFriendsInfo.USER_ID + " = ? ", new String[] {
				ContextDTO.getCurrentUserId(), data.getUserId()});
		
		
	}

	private ContentValues bulidUserInfoBasic(User_InfoDTO data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(TableFriendsInfo.HEADER_ICON, data.getUserIcon());
		contentValues.put(TableFriendsInfo.USER_NAME, data.getUserName());
		return contentValues;
	}

	/**
	 * Builds a full row for replace. isValid true is stored as 1 and false as 2, e.g. isIsValid()
	 * false writes 2, which parseUserBasicDTO reads back as false. If the date cannot be
	 * formatted, subDate is left out and the replaced row holds no subDate.
	 */
	private ContentValues bulidUseDtoValues(UserBasicDTO userDto, String ownerId) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(TableFriendsInfo.HEADER_ICON, userDto.getUserIcon());
		contentValues.put(TableFriendsInfo.REMARK, userDto.getRemark());
		contentValues.put(TableFriendsInfo.OWNER_ID, ownerId);
		contentValues.put(TableFriendsInfo.PINYIN, userDto.getPinYin());
		contentValues.put(TableFriendsInfo.SORT_LETTERS,
				userDto.getShortLetter());
		try {
			contentValues.put(TableFriendsInfo.SUB_DATE, DateUtil
					.SimpleDateFormat(DatePattern, userDto.getSubDate()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		contentValues.put(TableFriendsInfo.USER_ID, userDto.getUserId());
		contentValues
				.put(TableFriendsInfo.USER_ISVALID, userDto.isIsValid() ? 1 : 2);
		contentValues.put(TableFriendsInfo.USER_NAME, userDto.getUserName());
		return contentValues;
	}
}
