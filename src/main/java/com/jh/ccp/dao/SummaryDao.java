/*
 * Reads and writes per-chat summary rows, each keyed by an owner id and chat id pair, through one
 * shared BaseDao. Every query goes through convert, which turns each cursor row into a
 * MessageSummary and closes the cursor. Dates are stored as millisecond strings and read back
 * through toDate. updateMessageSummary does an upsert by first looking the pair up, while the
 * narrower update methods only touch existing rows and do nothing when no row matches. The company
 * chat id marks a special row that the unread and recent-contact queries either exclude or select
 * alone. Every public method is synchronized on the single instance, so the lookup and the write
 * inside an upsert cannot interleave with another caller of this DAO.
 */
package com.jh.ccp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.RecentContactModel;
import com.jh.ccp.database.table.SummaryTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息概要表(message_summary)的操作
 */
public class SummaryDao {
	/**
	 * 公司(平台)消息的概要使用的chatid
	 */
	public static final String COMPANY_CHATID = "0z0z0z0z0z0z0z0z0zz0z0z0z";
	/**
	 * Lazily created single instance; the Context passed on the first call is the one BaseDao
	 * keeps, and later Contexts are ignored.
	 */
	private static SummaryDao mInstance = null;
	private BaseDao mBaseDao;

	private SummaryDao(Context context) {
		mBaseDao = new BaseDao(context);
	}

	public synchronized static SummaryDao getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SummaryDao(context);
		}
		return mInstance;
	}

	/**
	 * Shared where-clause selecting one chat of one owner; its two placeholders must be bound as
	 * owner id, then chat id.
	 */
	private static final String WHERE_CHAT = SummaryTable.COLUMN_OWNERID + " = ? and " + SummaryTable.COLUMN_CHATID + " = ? ";

	/**
	 * 查找某人的所有消息概要
	 */
	public synchronized List<MessageSummary> findMessageSummarys(String ownerid) {
		// Sorted newest first by the stored date column.
		String sql = "select * from " + SummaryTable.TABLE + " where " + SummaryTable.COLUMN_OWNERID + " = ? order by "
				+ SummaryTable.COLUMN_DATE + " desc";
		// String.valueOf turns a null owner id into the text "null" rather than a null bind
		// argument, so a null id matches only rows that literally store "null".
		return convert(mBaseDao.rawQuery(sql, new String[] { String.valueOf(ownerid) }));
	}

	public synchronized MessageSummary getMessageSummary(String ownerid, String chatid) {
		String sql = "select * from " + SummaryTable.TABLE + " where " + WHERE_CHAT;
		List<MessageSummary> list = convert(mBaseDao.rawQuery(sql, new String[] { String.valueOf(ownerid), String.valueOf(chatid) }));
		// Returns the first match only; a missing row gives null, which updateMessageSummary
		// relies on to choose insert.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 某个聊天的未读数
	 */
	public synchronized int findSummaryCount(String ownerid, String chatid) {
		MessageSummary summary = getMessageSummary(ownerid, chatid);
		// No summary row counts as zero unread.
		return summary == null ? 0 : summary.getCount();
	}

	/**
	 * 有未读消息的聊天(公司消息除外)：chatid -> 未读数
	 */
	public synchronized HashMap<String, Integer> findUnReadSummary(String ownerid) {
		// Excludes the company row and rows with a zero count; each remaining chat maps to its
		// unread count, e.g. rows (a,3), (b,0) and company(5) give {a=3}.
		String sql = "select * from " + SummaryTable.TABLE + " where " + SummaryTable.COLUMN_OWNERID + " = ? and "
				+ SummaryTable.COLUMN_CHATID + " <> ? and " + SummaryTable.COLUMN_COUNT + " > 0";
		return toCountMap(convert(mBaseDao.rawQuery(sql, new String[] { String.valueOf(ownerid), COMPANY_CHATID })));
	}

	/**
	 * 公司消息的未读数：chatid -> 未读数
	 */
	public synchronized HashMap<String, Integer> findCompanyUnReadSummary(String ownerid) {
		// Same filter with the chat id test inverted, so the map has at most one entry, keyed by
		// the company chat id.
		String sql = "select * from " + SummaryTable.TABLE + " where " + SummaryTable.COLUMN_OWNERID + " = ? and "
				+ SummaryTable.COLUMN_CHATID + " = ? and " + SummaryTable.COLUMN_COUNT + " > 0";
		return toCountMap(convert(mBaseDao.rawQuery(sql, new String[] { String.valueOf(ownerid), COMPANY_CHATID })));
	}

	/**
	 * 当前用户的最近联系人(公司消息除外)
	 */
	public synchronized List<RecentContactModel> getRecentContacts() {
		// Owner comes from the OrgUserInfoDTO singleton, not a parameter, so results follow
		// whichever user it currently holds.
		String ownerid = OrgUserInfoDTO.getInstance().getUserId();
		List<RecentContactModel> models = new ArrayList<RecentContactModel>();
		// Keeps the newest-first order of findMessageSummarys; only chat id, type, title and date
		// are copied.
		for (MessageSummary summary : findMessageSummarys(ownerid)) {
			if (COMPANY_CHATID.equals(summary.getChatid())) {
				continue;
			}
			RecentContactModel model = new RecentContactModel();
			model.setChatid(summary.getChatid());
			model.setChattype(summary.getChattype());
			model.setName(summary.getChatTitle());
			model.setDate(summary.getMessageDate());
			models.add(model);
		}
		return models;
	}

	/**
	 * 有则更新，无则插入
	 */
	public synchronized void updateMessageSummary(MessageSummary summary) {
		// The values include both key columns, so an update rewrites the row's keys with the same
		// values it matched on.
		ContentValues values = initValues(summary);
		String[] args = new String[] { String.valueOf(summary.getOwnerid()), String.valueOf(summary.getChatid()) };
		// Lookup and write run under the same instance lock, so two upserts of one chat through
		// this DAO cannot both insert.
		if (getMessageSummary(summary.getOwnerid(), summary.getChatid()) == null) {
			mBaseDao.insert(SummaryTable.TABLE, null, values);
		} else {
			mBaseDao.update(SummaryTable.TABLE, values, WHERE_CHAT, args);
		}
	}

	public synchronized void updateTopState(MessageSummary summary) {
		ContentValues values = new ContentValues();
		values.put(SummaryTable.COLUMN_TOP, summary.isTop() ? 1 : 0);
		// A null top date stores null, which convert later reads back as the epoch through toDate.
		values.put(SummaryTable.COLUMN_TOPTIME, summary.getTopDate() == null ? null : String.valueOf(summary.getTopDate().getTime()));
		mBaseDao.update(SummaryTable.TABLE, values, WHERE_CHAT,
				new String[] { String.valueOf(summary.getOwnerid()), String.valueOf(summary.getChatid()) });
	}

	/**
	 * Sets the unread count of one existing row; no row is created when the chat has no summary
	 * yet.
	 */
	public synchronized void updateMessageCount(String ownerid, String chatid, int count) {
		ContentValues values = new ContentValues();
		values.put(SummaryTable.COLUMN_COUNT, count);
		mBaseDao.update(SummaryTable.TABLE, values, WHERE_CHAT, new String[] { ownerid, chatid });
	}

	/**
	 * 更新最后一条消息的发送状态
	 */
	public synchronized void updateMessageState(String ownerid, String chatid, int state) {
		ContentValues values = new ContentValues();
		values.put(SummaryTable.COLUMN_STATE, state);
		mBaseDao.update(SummaryTable.TABLE, values, WHERE_CHAT, new String[] { String.valueOf(ownerid), String.valueOf(chatid) });
	}

	/**
	 * 更新聊天标题(如用户改名)
	 */
	public synchronized void updateMessageChatTitle(String chatid, String title) {
		ContentValues values = new ContentValues();
		values.put(SummaryTable.COLUMN_CHATTITLE, title);
		// Matches on chat id alone, so the title changes in every owner's summary of that chat.
		mBaseDao.update(SummaryTable.TABLE, values, SummaryTable.COLUMN_CHATID + " = ? ", new String[] { String.valueOf(chatid) });
	}

	/**
	 * 聊天记录已清空：保留概要，清空内容和未读数
	 */
	public synchronized void deleteMessageSummary(String ownerid, String chatid) {
		ContentValues values = new ContentValues();
		// Only content and count are cleared; date, title and top state stay, so the chat keeps
		// its place in the date-sorted list.
		values.put(SummaryTable.COLUMN_CONTENT, "");
		values.put(SummaryTable.COLUMN_COUNT, 0);
		mBaseDao.update(SummaryTable.TABLE, values, WHERE_CHAT, new String[] { String.valueOf(ownerid), String.valueOf(chatid) });
	}

	/**
	 * 从消息列表删除该聊天
	 */
	public synchronized void deleteHeadChatMessageSummary(String ownerid, String chatid) {
		// Removes the row outright, unlike deleteMessageSummary, which keeps it.
		deleteMessageSummaryReal(ownerid, chatid);
	}

	/**
	 * 删除概要记录
	 */
	public synchronized void deleteMessageSummaryReal(String ownerid, String chatid) {
		mBaseDao.delete(SummaryTable.TABLE, WHERE_CHAT, new String[] { String.valueOf(ownerid), String.valueOf(chatid) });
	}

	private HashMap<String, Integer> toCountMap(List<MessageSummary> list) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (MessageSummary summary : list) {
			// A repeated chat id keeps the count of the last row read.
			map.put(summary.getChatid(), summary.getCount());
		}
		return map;
	}

	private ContentValues initValues(MessageSummary summary) {
		ContentValues values = new ContentValues();
		values.put(SummaryTable.COLUMN_OWNERID, summary.getOwnerid());
		values.put(SummaryTable.COLUMN_CHATID, summary.getChatid());
		values.put(SummaryTable.COLUMN_FROMID, summary.getFromid());
		values.put(SummaryTable.COLUMN_CHATTYPE, summary.getChattype());
		values.put(SummaryTable.COLUMN_COUNT, summary.getCount());
		values.put(SummaryTable.COLUMN_STATE, summary.getState());
		values.put(SummaryTable.COLUMN_FILETYPE, summary.getFiletype());
		values.put(SummaryTable.COLUMN_CONTENT, summary.getContent());
		// Dates become millisecond strings, e.g. a date at 1500 ms stores "1500"; null stays null.
		values.put(SummaryTable.COLUMN_DATE, summary.getMessageDate() == null ? null : String.valueOf(summary.getMessageDate().getTime()));
		values.put(SummaryTable.COLUMN_TOP, summary.isTop() ? 1 : 0);
		values.put(SummaryTable.COLUMN_TOPTIME, summary.getTopDate() == null ? null : String.valueOf(summary.getTopDate().getTime()));
		values.put(SummaryTable.COLUMN_SCENETYPE, summary.getSceneType());
		values.put(SummaryTable.COLUMN_CHATTITLE, summary.getChatTitle());
		values.put(SummaryTable.COLUMN_READ, summary.isRead() ? 1 : 0);
		return values;
	}

	private List<MessageSummary> convert(Cursor c) {
		List<MessageSummary> list = new ArrayList<MessageSummary>();
		// A null cursor yields an empty list, so callers never receive null.
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			MessageSummary s = new MessageSummary();
			s.setOwnerid(c.getString(c.getColumnIndex(SummaryTable.COLUMN_OWNERID)));
			s.setChatid(c.getString(c.getColumnIndex(SummaryTable.COLUMN_CHATID)));
			s.setFromid(c.getString(c.getColumnIndex(SummaryTable.COLUMN_FROMID)));
			s.setChattype(c.getInt(c.getColumnIndex(SummaryTable.COLUMN_CHATTYPE)));
			s.setCount(c.getInt(c.getColumnIndex(SummaryTable.COLUMN_COUNT)));
			s.setState(c.getInt(c.getColumnIndex(SummaryTable.COLUMN_STATE)));
			s.setFiletype(c.getInt(c.getColumnIndex(SummaryTable.COLUMN_FILETYPE)));
			s.setContent(c.getString(c.getColumnIndex(SummaryTable.COLUMN_CONTENT)));
			s.setMessageDate(toDate(c.getString(c.getColumnIndex(SummaryTable.COLUMN_DATE))));
			s.setIstop(c.getInt(c.getColumnIndex(SummaryTable.COLUMN_TOP)) == 1);
			s.setTopDate(toDate(c.getString(c.getColumnIndex(SummaryTable.COLUMN_TOPTIME))));
			String sceneType = c.getString(c.getColumnIndex(SummaryTable.COLUMN_SCENETYPE));
			// A null scene type becomes an empty string; the other text columns keep null.
			s.setSceneType(sceneType == null ? "" : sceneType);
			s.setChatTitle(c.getString(c.getColumnIndex(SummaryTable.COLUMN_CHATTITLE)));
			s.setRead(c.getInt(c.getColumnIndex(SummaryTable.COLUMN_READ)) == 1);
			list.add(s);
		}
		// Closed only after all rows are read; every query path passes through here to release its
		// cursor.
		c.close();
		return list;
	}

	private Date toDate(String time) {
		if (time == null || time.length() == 0) {
			// A missing or empty time reads as the epoch, not null, so callers can always call
			// getTime; a non-numeric string throws NumberFormatException.
			return new Date(0);
		}
		return new Date(Long.parseLong(time));
	}
}
