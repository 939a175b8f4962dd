/*
 * Caches the current user's own comments in a local SQLite table and does its reads and writes
 * through a shared DBExecutorHelper that getExcutor builds lazily around the singleton from
 * getInstance. saveComments replaces the whole table with a new list, getComments reads the
 * current user's rows newest first and passes them to a FinishDBTask callback, and deleteComment
 * removes one row by comment id. Comment times are kept as text in the DataFormatPatten pattern,
 * which is used both when writing and when parsing back. exit closes and drops the shared
 * executor.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsMyCommentsDBHelper extends SQLiteOpenHelper {
	private Context context;
	private static final String TABLE_NAME = "mycomments";
	private static final String DB_NAME = "mycomments.db";
	private static final String CommentId = "CommentId";
	private static final String CommentContent = "CommentContent";
	private static final String CommentTime = "CommentTime";
	private static final String Comment_newSId = "Comment_newSId";
	private static final String CommentTitle = "CommentTitle";
	private static final String UserName = "UserName";
	private static final String UserId = "UserId";
	private static final String ReplyCount = "ReplyCount";
	/**
	 * Used by both orgInputData and getComments; changing it breaks parsing of rows already stored
	 * with the old pattern.
	 */
	private static final String DataFormatPatten = "yyyy/MM/dd HH:mm:ss:SSSS";

	private static NewsMyCommentsDBHelper mInstance;
	private static DBExecutorHelper excutor;
	private static final String TAG = "sql";
	private static Context appContext;

	private NewsMyCommentsDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Errors from execSQL are not caught here and reach whoever opens the database.
		db.execSQL("CREATE TABLE  IF NOT EXISTS" + " " + TABLE_NAME + " ("
				+ CommentId + " varchar(64)," + CommentTitle
				+ " varchar(64)," + CommentContent + " varchar(512),"
				+ CommentTime + " varchar(32)," + Comment_newSId
				+ " varchar(32)," + UserName + " varchar(32)," + UserId
				+ " varchar(32)," + ReplyCount + " Integer(8))" );
	}
	
	
	
	


	/**
	 * The second null test, made under the class lock, stops two threads that both saw null from
	 * each creating a helper.
	 */
	public static NewsMyCommentsDBHelper getInstance() {
		if (mInstance == null) {
			synchronized (NewsMyCommentsDBHelper.class) {
				if (mInstance == null) {
					mInstance = new NewsMyCommentsDBHelper(
							NewsApplication.getInstance());
				}
			}
		}
		return mInstance;
	}

	/**
	 * 封装插入数据库的数据
	 */
	private ContentValues orgInputData(ReturnCommentDTO item) {
		ContentValues cv = new ContentValues();
		cv.put(CommentId, item.getCommentId());
		cv.put(CommentContent, item.getContent());
		String time = DateUtils.dealDate2String(item.getCommentTime(),
				DataFormatPatten);
		cv.put(CommentTime, time);
		cv.put(CommentTitle, item.getNewsTitle());
		cv.put(Comment_newSId, item.getNewsId());

		// The display name comes from the logged-in user, not from the comment; a null or empty
		// name becomes the comment's location followed by 用户, so a location "X" gives "X用户".
		String userName = NewsApplication.getUser_2().getReturnUserDTO()
				.getUserName();
		if (userName == null || userName.equals("")) {
			userName = item.getLocation() + "用户";
		}

		cv.put(UserName, userName);
		// The owner is the user id at save time, which is what getComments filters on.
		cv.put(UserId, ContextDTO.getUserId());
		cv.put(ReplyCount, item.getReplyCount()); // 回复次数
		return cv;
	}

	/**
	 * 保存评论
	 * 
	 * @param list
	 */
	public void saveComments(final List<ReturnCommentDTO> list) {
		// A null or empty list returns before clearing, so the existing rows are kept.
		if (list == null || list.isEmpty()) {
			return;
		}
		DBExecutorHelper excutor = NewsMyCommentsDBHelper.getExcutor(context);
		// Deletes every row for every user, and this is called before the insert task is handed to
		// the executor.
		clear(excutor);
		excutor.excute(excutor.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
					throws Exception {

				for (ReturnCommentDTO item : list) {
					// Each row is built by orgInputData, which reads the current user's name and
					// id again for every item.
					ContentValues cv = orgInputData(item);
					dbwriter.insert(TABLE_NAME, null, cv);
				}

			}

		});

	}

	/**
	 * 删除全部历史评论
	 * 
	 * @param excutor
	 */
	private void clear(DBExecutorHelper excutor) {
		excutor.delete(TABLE_NAME, null, null);

	}

	/**
	 * 获取当前用户的评论，按评论时间倒序
	 * 
	 * @param finishTask
	 */
	public void getComments(final DBExecutorHelper.FinishDBTask finishTask) {

		DBExecutorHelper excutor = NewsMyCommentsDBHelper.getExcutor(context);

		excutor.excute(excutor.new TranctionTask(finishTask) {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
					throws Exception {
				List<ReturnCommentDTO> resultList = new ArrayList<ReturnCommentDTO>();
				// CommentTime is a text column, so DESC sorts on the formatted strings, not on
				// parsed dates.
				Cursor curcr = dbwriter.query(TABLE_NAME, null, UserId + "  = ? ",
						new String[] { ContextDTO.getUserId() }, null,
						null, CommentTime + " DESC");
				try {
					if (curcr != null) {
						while (curcr.moveToNext()) {
							// Column indexes are looked up again on every row, though they stay
							// the same within one cursor.
							int commentIdIdx = curcr
									.getColumnIndex(CommentId);
							int comment_newSeIdx = curcr
									.getColumnIndex(Comment_newSId);
							int commentContInx = curcr
									.getColumnIndex(CommentContent);
							int commentTiInx = curcr
									.getColumnIndex(CommentTime);
							int comment_newTieIdx = curcr
									.getColumnIndex(CommentTitle);
							int userNameIdx = curcr
									.getColumnIndex(UserName);
							int userIdIdx = curcr.getColumnIndex(UserId);
							int replyCountIdx = curcr
									.getColumnIndex(ReplyCount);

							ReturnCommentDTO commentDTO = new ReturnCommentDTO();
							commentDTO.setUserName(curcr
									.getString(userNameIdx));
							commentDTO.setUserId(curcr
									.getString(userIdIdx));
							commentDTO.setReplyCount(curcr
									.getInt(replyCountIdx)); // 回复次数
							commentDTO.setNewsId(curcr // 新闻ID
									.getString(comment_newSeIdx));
							commentDTO.setContent(curcr
									.getString(commentContInx)); // 评论内容
							commentDTO
									.setCommentTime(DateUtils
											.dealString2Date(
													curcr
															.getString(commentTiInx),
													DataFormatPatten)); // 评论时间
							commentDTO.setNewsTitle(curcr
									.getString(comment_newTieIdx));
							commentDTO.setCommentId(curcr
									.getString(commentIdIdx));
							resultList.add(commentDTO);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (curcr != null) {
						curcr.close();
					}
				}
				// Reached after a read error too, so the callback receives whatever rows were read
				// before it, possibly none.
				setResult(resultList);

			}

		});

	}

	/**
	 * 删除评论
	 * 
	 * @param commnetID
	 */
	public void deleteComment(String commnetID) {
		DBExecutorHelper excutor = NewsMyCommentsDBHelper.getExcutor(context);
		// Matches on comment id alone, whatever user saved the row.
		excutor.delete(TABLE_NAME, CommentId + " = ?",
				new String[] { commnetID });
	}

	/**
	 * Empty, so raising the version number leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

	/**
	 * Closes the shared executor, and the next getExcutor call creates a fresh one.
	 */
	public static void exit() {
		if (appContext != null) {
			appContext = null;
		}
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}

	public static DBExecutorHelper getExcutor(Context context) {

		{
			// Overwritten with each caller's application context, which is also the lock object
			// below.
			appContext = context.getApplicationContext();
			if (excutor != null) {

				return excutor;
			} else {
				synchronized (appContext) {
					if (excutor == null) {
						excutor = new DBExecutorHelper(getInstance());
					}
					return excutor;
				}
			}

		}

	}


}
