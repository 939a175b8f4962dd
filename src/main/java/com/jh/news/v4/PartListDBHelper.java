/*
 * Caches a news app's section list, per-section article lists, hot-spot items and picture-gallery
 * entries in a local SQLite database, and rebuilds the app's data objects from it. Screens reach
 * the one lazily created helper through getInstance(), and every method shares a single cached
 * database handle from getDb(). Writers such as insertPartList, insertNewsIntoPart and
 * insertHotNewsIntoPart mostly delete a section's old rows and then insert the new batch. Readers
 * such as getPartListDTO and getPartDTO query the section first and then pull its articles and hot
 * spots. City-specific rows carry an LbsCode, and "nocitycode" marks rows written without a city.
 */
package com.jh.news.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.forum.database.ForumAuthorDB;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsPhotosDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Four tables are kept: table_part for sections, table_news for articles, table_hot_news for hot
 * spots and table_atlas for gallery images. Rows are matched by the partId and newsId text
 * columns, and no key constraint is declared.
 */
public class PartListDBHelper extends SQLiteOpenHelper {

	/**
	 * Holds the SQL text of the most recent query. Each query method overwrites it before calling
	 * rawQuery, so its value between calls has no meaning.
	 */
	private String sqlString;
	private static PartListDBHelper mInstance;
	/**
	 * Static, so every caller reuses the first handle that getDb() opened.
	 */
	private static SQLiteDatabase db;
	/**
	 * Single-thread executor that getmThreadPool() hands out, so tasks submitted through it run
	 * one at a time.
	 */
	private ExecutorService mThreadPool;
	private static final String DB_NAME = "columns.db";

	private Context context;
	

	private PartListDBHelper(Context context) {
		// Schema version 24. Raising it runs onUpgrade, which drops every table and rebuilds it
		// empty.
		super(context, DB_NAME, null, 24);
		this.context = context;
	}
	
	
	public SQLiteDatabase getDb()
	{
		// The handle is opened once and then reused. If opening for writing throws, a readable
		// handle is cached instead, and later writes go through that same handle.
		if (db == null) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				db = getReadableDatabase();
			}
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// isContributor holds 1 or 0, as written by bulidPartValues and read back as a boolean in
		// getPartListDTO.
		String sqlString = "CREATE TABLE  IF NOT EXISTS table_part (partId varchar(100),parentId varchar(100),partName varchar(100),OrderStatus  int(10),paperId varchar(100),Orders int(10),OrderType int(10),paperName varchar(20),isContributor int(10))";
		db.execSQL(sqlString);
		
		// Article rows also carry the flattened gallery summary (Desc, PhotoAdress, PhotoCount,
		// PhotoName, PraisesCount1). PublishTime stores epoch milliseconds as text, which isExist
		// compares against.
		sqlString = "CREATE TABLE  IF NOT EXISTS table_news (status int(10),newsId varchar(50),newsPhoto varchar(512),newsUrl varchar(50), title varchar(50),time bigint ,content varchar(500),commentCount int(10),favoriteCount int(10),praisesCount int(10),viewCount int(10),partId varchar(100),threeimg varchar,PicCount int(10),createDate bigint,modifyDate bigint,Desc varchar(500),PhotoAdress varchar(100),PhotoCount int(10),PhotoName  varchar(100),PublishTime varchar(64),"
				+ " PraisesCount1 int(10),onTop int(10), publishmethod int(10),JurisdictionGroup varchar(5000),GoldGroup varchar(5000) ,detailurl varchar(500),shareurl varchar(500) ,Location varchar(500),ContributorId varchar(50),LbsCode varchar(50))";
		db.execSQL(sqlString);

		sqlString = "CREATE TABLE  IF NOT EXISTS table_hot_news (partId varchar(100),status int(10),Gold varchar(5000),AuthorityGroup varchar(5000) ,DetailUrl varchar(500),ShareUrl varchar(500) ,newsId varchar(50),newsPhoto varchar(512),PublishMethod int(10),newsUrl varchar(50),"
				+ " URL varchar(50), ImageUrl varchar(50), ADId varchar(50), Content varchar(50), title varchar(50),ContributorId varchar(50), LbsCode varchar(50))";
		db.execSQL(sqlString);

		sqlString = "CREATE TABLE  IF NOT EXISTS table_atlas (newsid varchar(100),praisestepcount varchar,des varchar(500),photoAdress varchar(512),ContributorId varchar(50) )";
		db.execSQL(sqlString);

	}
	
	/**
	 * Stores both counts in one text value joined by a hyphen. For example, praiseCount "5" and
	 * stepCount "2" are saved as "5-2" on every table_atlas row of that news id.
	 */
	public void updatePraiseStepCount(String newsId , String praiseCount , String stepCount){
		SQLiteDatabase db = getDb();
		String sql = "update table_atlas set praisestepcount =? where newsId =?";
		db.execSQL(sql, new String[]{praiseCount+"-"+stepCount, String.valueOf(newsId)});
	}
	
	/**
	 * Returns the stored "praise-step" pair. If no row matches, or the query throws, it returns
	 * "0-0". If several gallery rows match, the loop leaves the value from the last row.
	 */
	public String getPraiseStepCount(String newsId) { 
		SQLiteDatabase db = getDb();
		String count = "0-0";
		String sql;
		Cursor cursor = null;
		try { 
			sql = "select praisestepcount from table_atlas where newsId = ?";
			cursor = db.rawQuery(sql, new String[] { newsId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					count = cursor.getString(0);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return count; 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All four tables are dropped, whatever the old version was, so every cached section,
		// article and gallery row is lost and must be fetched again.
		db.execSQL("DROP TABLE IF EXISTS table_part");
		db.execSQL("DROP TABLE IF EXISTS table_news");
		db.execSQL("DROP TABLE IF EXISTS table_hot_news");
		db.execSQL("DROP TABLE IF EXISTS table_atlas");
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * The helper is built once from the application context, so it never holds an Activity.
	 */
	public static PartListDBHelper getInstance() {
		if (mInstance == null)
			mInstance = new PartListDBHelper(NewsApplication.getInstance());
		return mInstance;
	}

	public ExecutorService getmThreadPool() {
		// If the executor has been shut down by shutdown(), a new one is made, so callers can keep
		// submitting work after shutdown.
		if( mThreadPool == null ){
			mThreadPool = Executors.newSingleThreadExecutor();
		}else if( mThreadPool.isShutdown() || mThreadPool.isTerminated() ){
			mThreadPool = Executors.newSingleThreadExecutor();
		}
		return mThreadPool;
	}
	
	public void shutdown(){
		// shutdownNow stops the executor and interrupts any running task. The next
		// getmThreadPool() call creates a fresh executor.
		if( mThreadPool != null )
		mThreadPool.shutdownNow();
	}

	/**
	 * Builds a section's cached article list for one city. Pinned articles come first, then the
	 * rest, and each group is newest first. For example, rows B (normal, created 9), C (pinned, 7)
	 * and A (pinned, 5) come back as C, A, B.
	 */
	public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId,String cityCode)
	{
		if (TextUtils.isEmpty(cityCode)) {
			// An empty city maps to the same tag that insertNewsIntoPart writes, so the LbsCode
			// filter finds the rows stored without a city.
			cityCode = "nocitycode";
		}
		List<ReturnNewsDTO> onTopList = new ArrayList<ReturnNewsDTO>();
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();
		SQLiteDatabase db = getDb();
		String[] args;
		if (TextUtils.isEmpty(cityCode)) {
			// The SQL orders by createDate first, so onTop only breaks ties. Placing the pinned
			// rows at the front is done in Java below.
			sqlString = "select * from table_news where partId = ?    order by createDate DESC ,"
					+ "onTop" + " desc ";
			args = new String[] { String.valueOf(partId) };
		}else{
			sqlString = "select * from table_news where partId = ? and LbsCode = ?"
					+ "    order by createDate DESC ," + "onTop" + " desc ";
			args = new String[] { String.valueOf(partId), cityCode };
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, args);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					ReturnNewsDTO newsDTO = new ReturnNewsDTO();

					int status = cursor.getInt(cursor
							.getColumnIndex("status"));
					int commentCount = cursor.getInt(cursor
							.getColumnIndex("commentCount"));
					int favoriteCount = cursor.getInt(cursor
							.getColumnIndex("favoriteCount"));
					int praisesCount = cursor.getInt(cursor
							.getColumnIndex("praisesCount"));
					int viewCount = cursor.getInt(cursor
							.getColumnIndex("viewCount"));
					int onTop = cursor.getInt(cursor
							.getColumnIndex("onTop"));
					int publishmethod = cursor.getInt(cursor
							.getColumnIndex("publishmethod"));

					String newsId = cursor.getString(cursor
							.getColumnIndex("newsId"));
					String newsPhoto = cursor.getString(cursor
							.getColumnIndex("newsPhoto"));
					String newsUrl = cursor.getString(cursor
							.getColumnIndex("newsUrl"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));

					long createDate = cursor.getLong(cursor
							.getColumnIndex("createDate"));
					long modifyDate = cursor.getLong(cursor
							.getColumnIndex("modifyDate"));
					int picCount = cursor.getInt(cursor
							.getColumnIndex("PicCount"));
					String ContributorId = cursor.getString(cursor
							.getColumnIndex("ContributorId"));
					String jurisdiction = cursor.getString(cursor
							.getColumnIndex("JurisdictionGroup"));
					String gold = cursor.getString(cursor
							.getColumnIndex("GoldGroup"));
					String threeImg = cursor.getString(cursor
							.getColumnIndex("threeimg"));
					newsDTO.setAuthorityGroup(jurisdiction);
					newsDTO.setGold(gold);

					String detailUrl = cursor.getString(cursor
							.getColumnIndex("detailurl"));
					String shareUrl = cursor.getString(cursor
							.getColumnIndex("shareurl"));
					String location = cursor.getString(cursor
							.getColumnIndex("Location"));
					newsDTO.setShareUrl(shareUrl);
					newsDTO.setDetailUrl(detailUrl);

					newsDTO.setContributorId(ContributorId);
					newsDTO.setCommentCount(commentCount);
					newsDTO.setContent(content);
					newsDTO.setFavoriteCount(favoriteCount);
					newsDTO.setLocation(location);

					try {
						newsDTO.setCreatedDate(new Date(createDate));
						newsDTO.setModifiedOn(new Date(modifyDate));
					} catch (Exception e) {
						e.printStackTrace();
					}
					newsDTO.setPicCount(picCount);
					newsDTO.setNewsId(newsId);
					newsDTO.setNewsPhoto(newsPhoto);
					newsDTO.setNewsUrl(newsUrl);
					newsDTO.setOnTop(onTop);
					// The gallery summary is rebuilt from the flattened photo columns of this same
					// row. No second query is made.
					newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
					newsDTO.setPraisesCount(praisesCount);
					newsDTO.setPublishMethod(publishmethod);
					newsDTO.setStatus(status);
					newsDTO.setTitle(title);
					newsDTO.setViewCount(viewCount);

					newsDTO.setPicMinMore(threeImg);
					// Only onTop equal to 1 counts as pinned. Any other value puts the article in
					// the normal list.
					if (onTop == 1) {
						onTopList.add(newsDTO);
					} else {
						news.add(newsDTO);
					}
					// Each built article is handed to ForumAuthorDB.getForum while the cursor is
					// still open.
					ForumAuthorDB.getInstance(context).getForum(newsDTO);
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Pinned items are sorted by created date and then put ahead of the normal items. The
		// onTopList is cleared after use.
		reOrderList(onTopList);
		news.addAll(0, onTopList);
		onTopList.clear();

		return news;
	}
	
	/**
	 * Sorts in place. Every item needs a non-null created date. Readers always set one from the
	 * stored createDate, where 0 becomes the epoch.
	 */
	private void reOrderList(List<ReturnNewsDTO> newsSource){
		Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {

			@Override
			public int compare(ReturnNewsDTO object1, ReturnNewsDTO object2) {
				// 按创建时间倒序
				return Long.compare(object2.getCreatedDate().getTime(), object1.getCreatedDate().getTime());
			}
		});
	}
	

	/**
	 * Loads the next page for "load more". It returns up to 20 unpinned rows of the section
	 * created strictly before lastDate, newest first. Unlike the city variant, rows of every
	 * LbsCode are read, and Location is not filled in.
	 */
	public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId,Date lastDate)
	{
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();
		SQLiteDatabase db = getDb();
		// The cutoff is written into the SQL as a number, not bound, so the comparison stays
		// numeric against the bigint createDate.
		long lastLong = lastDate.getTime();
		sqlString = "select * from table_news where partId = ? "+"and "+"createDate"
				+" < " +lastLong +" and onTop != ? order by createDate desc "+
				 "limit 0,"+ 20;
		Cursor cursor = null;
		try {
			// "1" is bound for the onTop != ? test. SQLite applies the column's integer affinity
			// to the bound text, so pinned rows are left out.
			cursor = db.rawQuery(sqlString, new String[]{String.valueOf(partId), "1"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					
					ReturnNewsDTO newsDTO = new ReturnNewsDTO();
					int status = cursor.getInt(cursor
							.getColumnIndex("status"));
					int commentCount = cursor.getInt(cursor
							.getColumnIndex("commentCount"));
					int favoriteCount = cursor.getInt(cursor
							.getColumnIndex("favoriteCount"));
					int praisesCount = cursor.getInt(cursor
							.getColumnIndex("praisesCount"));
					int viewCount = cursor.getInt(cursor
							.getColumnIndex("viewCount"));

					int onTop = cursor.getInt(cursor
							.getColumnIndex("onTop"));
					int publishmethod = cursor.getInt(cursor
							.getColumnIndex("publishmethod"));

					String newsId = cursor.getString(cursor
							.getColumnIndex("newsId"));
					String newsPhoto = cursor.getString(cursor
							.getColumnIndex("newsPhoto"));
					String newsUrl = cursor.getString(cursor
							.getColumnIndex("newsUrl"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					String threeImg = cursor.getString(cursor
							.getColumnIndex("threeimg"));
					long createDate = cursor.getLong(cursor
							.getColumnIndex("createDate"));
					long modifyDate = cursor.getLong(cursor
							.getColumnIndex("modifyDate"));
					int picCount = cursor.getInt(cursor
							.getColumnIndex("PicCount"));
					String ContributorId = cursor.getString(cursor
							.getColumnIndex("ContributorId"));
					String jurisdiction = cursor.getString(cursor
							.getColumnIndex("JurisdictionGroup"));
					String gold = cursor.getString(cursor
							.getColumnIndex("GoldGroup"));
					newsDTO.setAuthorityGroup(jurisdiction);
					newsDTO.setGold(gold);

					String detailUrl = cursor.getString(cursor
							.getColumnIndex("detailurl"));
					String shareUrl = cursor.getString(cursor
							.getColumnIndex("shareurl"));
					newsDTO.setShareUrl(shareUrl);
					newsDTO.setDetailUrl(detailUrl);

					newsDTO.setCommentCount(commentCount);
					newsDTO.setContent(content);
					newsDTO.setFavoriteCount(favoriteCount);

					try {
						newsDTO.setCreatedDate(new Date(createDate));
						newsDTO.setModifiedOn(new Date(modifyDate));
					} catch (Exception e) {
						e.printStackTrace();
					}
					newsDTO.setContributorId(ContributorId);
					newsDTO.setPicCount(picCount);
					newsDTO.setNewsId(newsId);
					newsDTO.setNewsPhoto(newsPhoto);
					newsDTO.setNewsUrl(newsUrl);
					newsDTO.setOnTop(onTop);
					newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
					newsDTO.setPraisesCount(praisesCount);
					newsDTO.setPublishMethod(publishmethod);
					newsDTO.setStatus(status);
					newsDTO.setTitle(title);
					newsDTO.setViewCount(viewCount);

					newsDTO.setPicMinMore(threeImg);
					if (onTop == 1) {
						news.add(0, newsDTO);
					} else {
						news.add(newsDTO);
					}
					ForumAuthorDB.getInstance(context).getForum(newsDTO);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return news;
	}
	
	/**
	 * Reads the current row of an open cursor positioned on a table_news row. It does not move the
	 * cursor. A null cursor gives null; otherwise an object is always returned, even when every
	 * photo column is null.
	 */
	public ReturnNewsPhotosDTO getReturnNewsPhotosDTOFindNewId (Cursor cursor) {
		
		ReturnNewsPhotosDTO newsPhotosDTO = null;
		if( cursor != null ){
			newsPhotosDTO = new ReturnNewsPhotosDTO();
			// getColumnIndex returns -1 if a column is missing, so the cursor must come from a
			// select * on table_news.
			newsPhotosDTO.setDesc(cursor.getString(cursor.getColumnIndex("Desc")));
			newsPhotosDTO.setPhotoAdress(cursor.getString(cursor.getColumnIndex("PhotoAdress")));
			newsPhotosDTO.setPhotoCount(cursor.getInt(cursor.getColumnIndex("PhotoCount")));
			newsPhotosDTO.setPhotoName(cursor.getString(cursor.getColumnIndex("PhotoName")));
			newsPhotosDTO.setPraisesCount(cursor.getInt(cursor.getColumnIndex("PraisesCount1")));
		}
		return newsPhotosDTO;
	}

	/**
	 * Lists a paper's sections in ascending Orders. Only the first section gets its articles and
	 * hot spots loaded, so the first screen can render without loading the others.
	 */
	public PartListDTO getPartListDTO(String defaultPaperId,String cityCode)
	{
		PartListDTO lists = new PartListDTO();
		List<PartDTO> parts = new ArrayList<PartDTO>();
		sqlString = "select * from table_part where paperId = ?" +" order by Orders";
		SQLiteDatabase db = getDb();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, new String[] { String.valueOf(defaultPaperId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PartDTO partDTO = new PartDTO();
					String partName = cursor.getString(cursor
							.getColumnIndex("partName"));
					int OrderStatus = cursor.getInt(cursor
							.getColumnIndex("OrderStatus"));
					int Order = cursor.getInt(cursor
							.getColumnIndex("Orders"));
					String partId = cursor.getString(cursor
							.getColumnIndex("partId"));
					String parentId = cursor.getString(cursor
							.getColumnIndex("parentId"));
					// Paper id and name are set again on each row, so the values from the last row
					// remain. They are the same for every row only if the paper's parts were
					// written with one name.
					lists.setPaperId(cursor.getString(cursor
							.getColumnIndex("paperId")));
					lists.setPaperName(cursor.getString(cursor
							.getColumnIndex("paperName")));

					int orderType = cursor.getInt(cursor
							.getColumnIndex("OrderType"));
					int isContributor = cursor.getInt(cursor
							.getColumnIndex("isContributor"));
					partDTO.setOrderStatus(OrderStatus);
					partDTO.setPartId(partId);
					partDTO.setOrder(Order);
					partDTO.setParentId(parentId);
					partDTO.setPartName(partName);
					partDTO.setOrderType(orderType);
					partDTO.setContributor(isContributor==1);
					parts.add(partDTO);
				}
			}
			if (parts.size() > 0) {
				PartDTO part = parts.get(0);
				String partId = part.getPartId();
				// This runs while the part cursor is still open, so each nested query opens its
				// own cursor on the same shared handle.
				part.setDefaultNews(getPartReturnNewsDTO(partId ,cityCode));
				part.setHotSpot(getPartHotSpotNewsDTO(partId ,cityCode));
			}

			lists.setPartList(parts);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lists;
	}

	/**
	 * Always returns a PartDTO. When no section row matches, its fields keep their defaults,
	 * including partId, but articles and hot spots are still loaded for the given id.
	 */
	public PartDTO getPartDTO(String partId,String cityCode)
	{
		PartDTO part = new PartDTO();
		SQLiteDatabase db = getDb();
		sqlString = "select * from table_part where partId= ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
			if (cursor != null
					&& cursor.moveToFirst()) {
				cursor.moveToFirst();
				String partName = cursor.getString(cursor
						.getColumnIndex("partName"));
				int OrderStatus = cursor.getInt(cursor
						.getColumnIndex("OrderStatus"));
				int Order = cursor.getInt(cursor
						.getColumnIndex("Orders"));
				int orderType = cursor.getInt(cursor
						.getColumnIndex("OrderType"));
				String parentId = cursor.getString(cursor
						.getColumnIndex("parentId"));
				part.setOrderStatus(OrderStatus);
				part.setOrder(Order);
				part.setOrderType(orderType);
				part.setPartName(partName);
				part.setParentId(parentId);
				part.setPartId(partId);
			}

			part.setDefaultNews(getPartReturnNewsDTO(partId,cityCode));
			part.setHotSpot(getPartHotSpotNewsDTO(partId,cityCode));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return part;
	}

	public PartListDTO getPartListDTOs(String defaultPaperId) {
		PartListDTO lists = new PartListDTO();
		List<PartDTO> parts = new ArrayList<PartDTO>();
		SQLiteDatabase db = getDb();
		return lists;
	}

	/**
	 * Removes the section and its article and hot-spot rows for every city. Gallery rows in
	 * table_atlas are keyed by news id and stay. No transaction is used, so each delete commits on
	 * its own.
	 */
	public void deletePart(String cPartId) {
		SQLiteDatabase db = getDb();
		db.delete("table_part", "partId = ?", new String[] { cPartId });
		db.delete("table_hot_news", "partId = ?", new String[] { cPartId });
		db.delete("table_news", "partId = ?", new String[] { cPartId });
	}

	/**
	 * The transaction is marked successful after the catch, so deletes that ran before a caught
	 * exception are committed together with the rest.
	 */
	public void deleteParts(List<String> ids) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (String cPartId : ids) {
				db.delete("table_part", "partId = ?", new String[] { cPartId });
				db.delete("table_hot_news", "partId = ?",
						new String[] { cPartId });
				db.delete("table_news", "partId = ?", new String[] { cPartId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Keeps the section row itself and clears its cached content for every city.
	 */
	public void deleteNewsInPart(String cPartId) {
		SQLiteDatabase db = getDb();
		db.delete("table_hot_news", "partId = ?", new String[] { cPartId });
		db.delete("table_news", "partId = ?", new String[] { cPartId });
	}

	/**
	 * Matches by partId and overwrites name, parent and ordering fields. isContributor and the
	 * paper columns are left as stored.
	 */
	public void updatePart(PartDTO partDTO) {
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put("partName", partDTO.getPartName());
		cv.put("OrderStatus", partDTO.getOrderStatus());
		cv.put("parentId", partDTO.getParentId());
		cv.put("Orders", partDTO.getOrder());
		cv.put("OrderType", partDTO.getOrderType());
		db.update("table_part", cv, "partId = ?",
				new String[] { partDTO.getPartId() });

	}

	/**
	 * The same as updatePart for many sections in one transaction, except that isContributor is
	 * also written. It is stored as a boolean value rather than the 1 or 0 integer that
	 * bulidPartValues writes.
	 */
	public void updateParts(List<PartDTO> partDTOs) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (PartDTO partDTO : partDTOs) {
				ContentValues cv = new ContentValues();
				cv.put("partName", partDTO.getPartName());
				cv.put("OrderStatus", partDTO.getOrderStatus());
				cv.put("parentId", partDTO.getParentId());
				cv.put("Orders", partDTO.getOrder());
				cv.put("OrderType", partDTO.getOrderType());
				cv.put("isContributor", partDTO.isContributor());
				db.update("table_part", cv, "partId = ?",
						new String[] { partDTO.getPartId() });
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * True when at least one section row has the id. A null cursor gives false.
	 */
	public boolean partListHasPartById(String partId) {
		SQLiteDatabase db = getDb();
		sqlString = "select * from table_part where partId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
			if (cursor == null)
				return false;
			if (cursor.getCount() > 0) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Returns the stored gallery images of an article, in table order. The result is empty when
	 * none are stored. The column is named NewsId here and newsid elsewhere, and SQLite treats
	 * column names without regard to case.
	 */
	public  List<AtlasContentImageDto> getAtlasList(ReturnNewsDTO dtos) {

		List<AtlasContentImageDto> list = new ArrayList<AtlasContentImageDto>();
		SQLiteDatabase db = getDb();
		sqlString = "select * from table_atlas where NewsId = ?";
		Cursor cursor = null;
		try {
			cursor= db.rawQuery(sqlString, new String[] { String.valueOf(dtos.getNewsId()) });
			while (cursor.moveToNext()) {
				AtlasContentImageDto atlasContentImageDto = new AtlasContentImageDto();

				String desc = cursor.getString(cursor.getColumnIndex("des"));
				atlasContentImageDto.setDesc(desc);
				String photoAdress = cursor.getString(cursor.getColumnIndex("photoAdress"));
				atlasContentImageDto.setPhotoAdress(photoAdress);
				String ContributorId = cursor.getString(cursor.getColumnIndex("ContributorId"));
				atlasContentImageDto.setContributorId(ContributorId);
				list.add(atlasContentImageDto);

			}
		} finally {
			if( cursor != null ){
				cursor.close();				
			}
		}
		return list;
	}

	/**
	 * Replaces an article's gallery with the given images. A null or empty list returns before
	 * anything is deleted, so the old images stay. Every inserted row takes its ContributorId from
	 * the article, not from the image.
	 */
	public void insertAtlasToNews(ReturnNewsDTO newsDTO, List<AtlasContentImageDto> dtos) {

		SQLiteDatabase db = getDb();
		if (dtos == null || dtos.isEmpty()) {
			return;
		}
		removeAtlas(db, newsDTO);
		for (AtlasContentImageDto dto : dtos) {
			ContentValues values = new ContentValues();
			values.put("des", dto.getDesc());
			values.put("photoAdress", dto.getPhotoAdress());
			values.put("newsid", newsDTO.getNewsId());
			values.put("ContributorId", newsDTO.getContributorId());
			db.insert("table_atlas", null, values);
		}

	}

	private void removeAtlas(SQLiteDatabase db, ReturnNewsDTO newsDTO) {
		db.delete("table_atlas","newsid=?",new String[]{newsDTO.getNewsId()});
	}

	/**
	 * Replaces a section's cached article batch. With a city, only that city's rows are deleted.
	 * With no city, all of the section's rows for every city are deleted, and the new rows are
	 * tagged "nocitycode". A null or empty list changes nothing.
	 */
	public void insertNewsIntoPart(List<ReturnNewsDTO> news,String cPartId,String cityCode) {

		SQLiteDatabase db = getDb();
		if (null == news || news.size() == 0) {
			return;
		}
		db.beginTransaction();
		try {
			if(TextUtils.isEmpty(cityCode)){
				db.delete("table_news", "partId = ?", new String[]{cPartId});				
			}else{
				db.delete("table_news", "partId = ? and LbsCode = ?", new String[]{cPartId,cityCode});
			}
			for (ReturnNewsDTO returnNewsDTO : news) {
				if(TextUtils.isEmpty(cityCode)){
					cityCode = "nocitycode";
				}
				db.insert("table_news", null, bulidNewsValues(returnNewsDTO,cPartId,null,cityCode));
			}
			// Success is marked inside the try, so any exception rolls back both the delete and
			// the inserts, and the old batch stays.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
	}

	/**
	 * Maps an article to table_news columns. Passing "newsId" as excep leaves newsId out. An empty
	 * cPartId leaves partId out, and an empty cityCode leaves LbsCode out. Update callers use
	 * these so the row's key, section or city stays as stored.
	 */
	private ContentValues bulidNewsValues(ReturnNewsDTO returnNewsDTO, String cPartId,String excep,String cityCode) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("commentCount", returnNewsDTO.getCommentCount());
		String abstractContent = returnNewsDTO.getContent();
		// The summary is stored as at most 200 characters. A 250-character content keeps its first
		// 200, and null or empty content becomes "".
		if(TextUtils.isEmpty(abstractContent)){
			abstractContent = "" ;
		}else if( returnNewsDTO.getContent().length() > 200){
			abstractContent = returnNewsDTO.getContent().substring(0, 200) ;
		} 
		contentValues.put("content", abstractContent);
		// getCreatedDate() must not be null here, because this call is outside any catch.
		// modifyDate is written only when a modified date exists.
		contentValues.put("createDate", returnNewsDTO.getCreatedDate().getTime());
		contentValues.put("favoriteCount", returnNewsDTO.getFavoriteCount());
		if (returnNewsDTO.getModifiedOn() != null) {
			contentValues.put("modifyDate", returnNewsDTO.getModifiedOn().getTime());
		}
		if (excep == null || !excep.equals("newsId")) {
			contentValues.put("newsId", returnNewsDTO.getNewsId());
		}
		contentValues.put("newsPhoto", returnNewsDTO.getNewsPhoto());
		contentValues.put("newsUrl", returnNewsDTO.getNewsUrlNew());
		contentValues.put("onTop", returnNewsDTO.getOnTop());
		if (!TextUtils.isEmpty(cPartId)) {
			contentValues.put("partId", cPartId);
		}
		contentValues.put("praisesCount", returnNewsDTO.getPraisesCount());
		contentValues.put("publishmethod", returnNewsDTO.getPublishMethod());
		contentValues.put("status", returnNewsDTO.getStatus());
		// Records when the row was cached, in device milliseconds. This is separate from the
		// article's own dates.
		contentValues.put("time", System.currentTimeMillis());
		contentValues.put("title", returnNewsDTO.getTitle());
		contentValues.put("viewCount", returnNewsDTO.getViewCount());
		contentValues.put("PicCount", returnNewsDTO.getPicCount());
		contentValues.put("threeimg", returnNewsDTO.getPicMinMore());
		if (returnNewsDTO.getPhotos() != null) {
			ReturnNewsPhotosDTO newsPhotosDTO = returnNewsDTO.getPhotos();
			contentValues.put("Desc", newsPhotosDTO.getDesc());
			contentValues.put("PhotoAdress", newsPhotosDTO.getPhotoAdress());
			contentValues.put("PhotoCount", newsPhotosDTO.getPhotoCount());
			contentValues.put("PhotoName", newsPhotosDTO.getPhotoName());
			contentValues.put("PraisesCount1", newsPhotosDTO.getPraisesCount());
		}

		contentValues.put("JurisdictionGroup", returnNewsDTO.getAuthorityGroup());
		contentValues.put("GoldGroup", returnNewsDTO.getGold());
		contentValues.put("detailurl", returnNewsDTO.getDetailUrl());
		contentValues.put("shareurl", returnNewsDTO.getShareUrl());

		contentValues.put("ContributorId", returnNewsDTO.getContributorId());
		contentValues.put("Location", returnNewsDTO.getLocation());
		if(!TextUtils.isEmpty(cityCode)){
			contentValues.put("LbsCode", cityCode);
		}
		try {
			// PublishTime is kept as decimal text of epoch milliseconds so isExist can match it.
			// If the publish time is missing, the exception is caught and the column is left out.
			contentValues.put("PublishTime", "" + returnNewsDTO.getPublishTime().getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentValues;
	}

	/**
	 * The paper id and name come from the caller rather than the PartDTO, so every section of a
	 * batch is filed under the same paper. The contributor flag becomes 1 or 0.
	 */
	private ContentValues bulidPartValues(PartDTO partDTO, String paperId,String paperName)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("OrderStatus", partDTO.getOrderStatus());
		contentValues.put("Orders", partDTO.getOrder());
		contentValues.put("paperId", paperId);
		contentValues.put("partId", partDTO.getPartId());
		contentValues.put("parentId", partDTO.getParentId());
		contentValues.put("paperName", paperName);
		contentValues.put("partName", partDTO.getPartName());
		contentValues.put("OrderType", partDTO.getOrderType());
		contentValues.put("isContributor", partDTO.isContributor()?1:0);
		return contentValues;
	}

	/**
	 * The hot spot's image URL is stored in newsPhoto. getPartHotSpotNewsDTO reads it back into
	 * the hot-spot photo field.
	 */
	private ContentValues bulidHotNewsValues(HotSpotNewsDTO hot, String partId,String cityCode) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("newsId", hot.getNewsId());
		contentValues.put("newsPhoto",
				hot.getNewsImageUrl());
		contentValues.put("newsUrl", hot.getNewsUrl());
		contentValues.put("partId", partId);
		contentValues.put("title", hot.getNewsTitle());

		contentValues.put("Content", hot.getContent());
		contentValues.put("ImageUrl", hot.getImageUrl());
		contentValues.put("URL", hot.getURL());
		contentValues.put("ADId", hot.getADId());
		contentValues.put("ContributorId", hot.getContributorId());

		contentValues.put("status", hot.getStatus());
		contentValues.put("Gold", hot.getGold());
		contentValues.put("AuthorityGroup", hot.getAuthorityGroup());
		contentValues.put("DetailUrl", hot.getDetailUrl());
		contentValues.put("ShareUrl", hot.getShareUrl());
		contentValues.put("PublishMethod", hot.getPublishMethod());
		if(!TextUtils.isEmpty(cityCode)){
			contentValues.put("LbsCode", cityCode);
		}
		return contentValues;
	}
	
	
	
	
	/**
	 * Deletes by partId before inserting, so the part ends up with one row carrying the new
	 * values, whatever paper it was filed under before.
	 */
	public void insertPart(PartDTO partDTO, String paperId,String paperName) {
		SQLiteDatabase db = getDb();
		db.delete("table_part", "partId = ?",new String[]{ partDTO.getPartId()});
		db.insert("table_part",null,bulidPartValues(partDTO,paperId,paperName));
	}

	/**
	 * Each part is replaced by delete then insert inside one transaction. The commit is marked
	 * after the catch, so parts handled before a caught exception are kept.
	 */
	public void insertParts(List<PartDTO> partDTOs, String paperId,String paperName) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();

		try {
			for (PartDTO partDTO : partDTOs) {
				db.delete("table_part", "partId = ?",new String[]{ partDTO.getPartId()});
				db.insert("table_part",null,bulidPartValues(partDTO,paperId,paperName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Refreshes every cached copy of the article, in any section and city. Because excep is
	 * "newsId", partId is null and the city is "", the newsId, partId and LbsCode columns are not
	 * rewritten.
	 */
	public void updateNews(ReturnNewsDTO dto)
	{
		SQLiteDatabase db = getDb();
		db.update("table_news", bulidNewsValues(dto, null,"newsId",""), "newsId = ? ",new String[]{dto.getNewsId()});
	}
	
	/**
	 * Changes only commentCount, on every row of that newsId.
	 */
	public void updateNewsComment(ReturnNewsDTO dto) {
		SQLiteDatabase db = getDb();
		ContentValues cv = new ContentValues();
		cv.put("commentCount", dto.getCommentCount());
		db.update("table_news", cv, "newsId = ? ",
				new String[] { dto.getNewsId() });
	}
	/**
	 * Unlike the single-item update, this also writes partId, so every matching row is moved under
	 * the given section. Updates run one by one without a transaction.
	 */
	public void updateNews(List<ReturnNewsDTO> newsList,String partId) {
		SQLiteDatabase db = getDb();
		for (int i = 0, length = newsList.size(); i < length; i++) {
			ReturnNewsDTO dto = newsList.get(i);
			db.update("table_news", bulidNewsValues(dto, partId,"newsId",""), "newsId = ? ",new String[] { dto.getNewsId() });
		}
	}
	/**
	 * For each pinned item, the stored onTop becomes type, which is written into the SQL as a
	 * number. For the list pinned, pinned, normal, normal, pinned: index 2 is skipped, the loop
	 * returns at index 3, and index 4 is never touched.
	 */
	public void updateNewsOnTopStatus(List<ReturnNewsDTO> tempList,int type){
		SQLiteDatabase db = getDb();
		for(int i = 0 , length = tempList.size() ; i < length ; i++){
			ReturnNewsDTO returnNewsDTO = tempList.get(i);
			if(returnNewsDTO.getOnTop() == 1){
				db.execSQL("update table_news set onTop =" + type + " where newsId = ?",
						new String[] { String.valueOf(returnNewsDTO.getNewsId()) });
			}else if(i >= 3){
				//前三条之后遇到非置顶文章即停止
				return;
			}
		}
	}
	
	
	/**
	 * Returns the status of the first hot-spot row with this news id, or 0 when there is none.
	 */
	public int getHotNewsModifyType(String newsId) {
		int type = 0;
		SQLiteDatabase db = getDb();
		sqlString = "select status from table_hot_news where newsId = ?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, new String[] { String.valueOf(newsId) });
			if (cursor != null
					&& cursor.moveToFirst()) {
				cursor.moveToFirst();

				type = cursor.getInt(cursor
						.getColumnIndex("status"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return type;
	}
	
	/**
	 * Removes the article from every section and city, together with its gallery images.
	 */
	public void deleteNewsById(String newsId){
		SQLiteDatabase db = getDb();
		db.delete("table_news", "newsId = ?", new String[]{newsId});
		db.delete("table_atlas", "newsid=?",new String[]{newsId});
	}
	
	/**
	 * Replaces all sections of one paper. A null list, or an empty part list, returns before
	 * anything is deleted. The delete runs before the transaction begins, so it is committed even
	 * if the inserts that follow fail.
	 */
	public void insertPartList(PartListDTO partListDTO) {
		if( partListDTO == null ){
			return;
		}
		List<PartDTO> parts = partListDTO.getPartList();
		if (null == parts || parts.size() == 0) {
			return;
		}
		
		SQLiteDatabase db = getDb();
		db.delete("table_part", "paperId = ? ", new String[]{partListDTO.getPaperId()});
		db.beginTransaction();

		try {
			for (PartDTO partDTO : parts) {
				db.insert("table_part",null,bulidPartValues(partDTO,partListDTO.getPaperId(),partListDTO.getPaperName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	
	public synchronized void insertHotNewsIntoPart(List<HotSpotNewsDTO> hots, String partId,String cityCode) {
		SQLiteDatabase db = getDb();
		try {
			// Hot rows are deleted for every city before the empty check, so an empty list clears
			// the part's hot spots. The rows are then re-inserted tagged with the given cityCode,
			// or with "nocitycode" when it is empty.
			db.delete("table_hot_news", "partId = ? ", new String[]{partId});
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null == hots || hots.size() == 0) {
			return;
		}
		// Empty city is tagged the same way as articles, so getPartHotSpotNewsDTO with an empty
		// city finds these rows.
		if (TextUtils.isEmpty(cityCode)) {
			cityCode = "nocitycode";
		}
		db.beginTransaction();
		try {
			// Each item is inserted with bulidHotNewsValues unless its newsId equals the fixed
			// value below. The comparison ignores case.
			for (HotSpotNewsDTO hot : hots) {
				String newsId = hot.getNewsId();
				if(!"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(newsId)){
					db.insert("table_hot_news", null, bulidHotNewsValues(hot,
							partId,cityCode));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * With a city, only that city's hot spots for the section are removed. With an empty city,
	 * every city's are removed.
	 */
	public void deleteHotNewsByPartId(String partId,String cityCode) {
		SQLiteDatabase db = getDb();
		if(TextUtils.isEmpty(cityCode)){
			db.delete("table_hot_news", "partId = ? ", new String[]{partId});			
		}else{
			db.delete("table_hot_news", "partId = ? and LbsCode = ?", new String[]{partId,cityCode});
		}
	}

	/**
	 * Returns the section's hot spots for one city in table order. An empty city reads the
	 * "nocitycode" rows. The stored status is not copied into the result.
	 */
	public List<HotSpotNewsDTO> getPartHotSpotNewsDTO(String partId,String cityCode) {
		if (TextUtils.isEmpty(cityCode)) {
			cityCode = "nocitycode";
		}
		SQLiteDatabase db = getDb();
		List<HotSpotNewsDTO> hots = new ArrayList<HotSpotNewsDTO>();
		String[] args;
		if(TextUtils.isEmpty(cityCode)){
			sqlString = "select * from table_hot_news where partId = ?";
			args = new String[] { String.valueOf(partId) };
		}else{
			sqlString = "select * from table_hot_news where partId = ?"
					+ " and LbsCode = ?";
			args = new String[] { String.valueOf(partId), cityCode };
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, args);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					HotSpotNewsDTO hot = new HotSpotNewsDTO();
					String newsId = cursor.getString(cursor
							.getColumnIndex("newsId"));
					String newsPhoto = cursor.getString(cursor
							.getColumnIndex("newsPhoto"));
					String newsUrl = cursor.getString(cursor
							.getColumnIndex("newsUrl"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));

					String Content = cursor.getString(cursor
							.getColumnIndex("Content"));
					String URL = cursor.getString(cursor
							.getColumnIndex("URL"));
					String ImageUrl = cursor.getString(cursor
							.getColumnIndex("ImageUrl"));
					String ADId = cursor.getString(cursor
							.getColumnIndex("ADId"));
					String ContributorId = cursor.getString(cursor
							.getColumnIndex("ContributorId"));
					String goldGroup = cursor.getString(cursor
							.getColumnIndex("Gold"));
					String authGroup = cursor.getString(cursor
							.getColumnIndex("AuthorityGroup"));
					String detailUrl = cursor.getString(cursor
							.getColumnIndex("DetailUrl"));
					String shareUrl = cursor.getString(cursor
							.getColumnIndex("ShareUrl"));
					int publishMethod = cursor.getInt(cursor
							.getColumnIndex("PublishMethod"));
					
					hot.setNewsId(newsId);
					hot.setHotSpotPhoto(newsPhoto);
					hot.setNewsTitle(title);
					hot.setNewsUrl(newsUrl);
					hot.setContent(Content);
					hot.setImageUrl(ImageUrl);
					hot.setURL(URL);
					hot.setADId(ADId);
					hot.setContributorId(ContributorId);
					hot.setGold(goldGroup);
					hot.setAuthorityGroup(authGroup);
					hot.setDetailUrl(detailUrl);
					hot.setShareUrl(shareUrl);
					hot.setPublishMethod(publishMethod);
					
					hots.add(hot);
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hots;
	}

	/**
	 * Always returns an object. When no row matches the section and news id, it comes back with
	 * default fields rather than null. newsId is taken from the argument, not from the row.
	 */
	public ReturnNewsDTO getReturnNews(String partId, 
		 String newsId){
		SQLiteDatabase db =getDb();
		 ReturnNewsDTO newsDTO = new ReturnNewsDTO();
		 sqlString = "select * from table_news where partId = ?" +
		 " and newsId = ?";
		 Cursor cursor = null ;
		 try {
			 cursor = db.rawQuery(sqlString,new String[] { String.valueOf(partId), String.valueOf(newsId) });
			 if( cursor != null && cursor.moveToFirst() ){
				 cursor.moveToFirst();
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					int commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
					int favoriteCount = cursor.getInt(cursor.getColumnIndex("favoriteCount"));
					int praisesCount = cursor.getInt(cursor.getColumnIndex("praisesCount"));
					int viewCount =  cursor.getInt(cursor.getColumnIndex("viewCount"));
					
					int onTop =  cursor.getInt(cursor.getColumnIndex("onTop"));
					int publishmethod = cursor.getInt(cursor.getColumnIndex("publishmethod"));
					
					String newsPhoto = cursor.getString(cursor.getColumnIndex("newsPhoto"));
					String newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String content = cursor.getString(cursor.getColumnIndex("content"));

					long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
					long modifyDate  = cursor.getLong(cursor.getColumnIndex("modifyDate"));

					String ContributorId = cursor.getString(cursor.getColumnIndex("ContributorId"));
					String jurisdiction = cursor.getString(cursor.getColumnIndex("JurisdictionGroup"));
					String gold = cursor.getString( cursor.getColumnIndex("GoldGroup") );
					newsDTO.setAuthorityGroup( jurisdiction );
					newsDTO.setGold( gold );
					
					String detailUrl = cursor.getString(cursor.getColumnIndex("detailurl"));
					String shareUrl = cursor.getString(cursor.getColumnIndex("shareurl"));
					newsDTO.setShareUrl(shareUrl);
					newsDTO.setDetailUrl(detailUrl);
					
					newsDTO.setCommentCount(commentCount);
					newsDTO.setContent(content);
					newsDTO.setFavoriteCount(favoriteCount);
					try {
						newsDTO.setCreatedDate(new Date(createDate));
						newsDTO.setModifiedOn(new Date(modifyDate));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					newsDTO.setNewsId(newsId);
					newsDTO.setNewsPhoto(newsPhoto);
					newsDTO.setNewsUrl(newsUrl);
					newsDTO.setOnTop(onTop);
					
					newsDTO.setPhotos(getReturnNewsPhotosDTOFindNewId(cursor));
					
					newsDTO.setPraisesCount(praisesCount);
					newsDTO.setPublishMethod(publishmethod);
					newsDTO.setStatus(status);
					newsDTO.setTitle(title);
					newsDTO.setViewCount(viewCount);
					newsDTO.setContributorId(ContributorId);
					
			 }
		} finally {
			if( cursor != null ){
				cursor.close();
			}
		}
		 return newsDTO;
	}
	/**
	 * Returns the parentId of the section. If duplicate rows exist, the loop leaves the last one
	 * by Orders. Returns null when the section is not cached.
	 */
	public String getParent(String partId) {
		String rString = null;
		SQLiteDatabase db = getDb();
		sqlString = "select * from table_part where partId = ?"
				+" order by Orders";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PartDTO partDTO = new PartDTO();
					String parentId = cursor.getString(cursor
							.getColumnIndex("parentId"));
					rString = parentId;
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rString;
	}

	public boolean existInDBlevelTwo(String levelPartId) {
		String[] cols = null;
		String where = "partId" + " = ? ";
		String[] args = new String[] { levelPartId };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		boolean result = false;
		SQLiteDatabase db = getDb();
		// The cursor is closed before returning. The result is true when at least one table_part
		// row has this partId.
		Cursor cursor = db.query("table_part", cols, where, args, groupBy,
				having, orderBy, limit);
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	public boolean existInDB(String lastNewsId) {
		String[] cols = null;
		String where = "newsId"  + " = ?" ;
		String[] args = new String[]{lastNewsId};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		SQLiteDatabase db = getDb();
		// As above, the cursor is closed before returning. The result is true for any table_news
		// row with this newsId, in any part or city.
		Cursor cursor = db.query("table_news", cols, where, args, groupBy,
				having, orderBy);
		boolean result = false;
		if(cursor != null && cursor.getCount()>0)
		{
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * True only when a cached row has both this newsId and the same publish time, stored as
	 * millisecond text. A missing publish time makes building args throw, and the catch returns
	 * false.
	 */
	public boolean isExist(ReturnNewsDTO dto) {
		
		boolean result = false;
		
		String[] cols = {"newsId"};
		String where = "newsId"  + " = ? and " + "PublishTime" + " = " + "? ";
		
		SQLiteDatabase db = getDb();
		Cursor cursor = null ;
		try {
			String[] args = new String[]{dto.getNewsId(),"" + dto.getPublishTime().getTime()};
			cursor = db.query("table_news", cols, where, args, null,
					null, null);
			if( cursor != null &&  cursor.moveToFirst() ){
				cursor.moveToFirst();
				String newsId = cursor.getString(cursor.getColumnIndex("newsId"));
				// A row can match with a null newsId only if it was stored without one. Such a row
				// counts as not existing.
				if(TextUtils.isEmpty(newsId)){
					result = false;
				}else{
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		return result;
	}

}
