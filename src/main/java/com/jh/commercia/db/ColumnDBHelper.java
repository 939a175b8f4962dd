/*
 * Keeps a local SQLite cache of a paper's columns (parts) in table column_commercia and hands each
 * part's default news to NewsDBHelper alongside it. Writes go through one shared DBExecutorHelper
 * from getExcutor, which wraps the helper returned by the static getInstance(). The insert methods
 * give it a TranctionTask whose excuteTranction receives the SQLiteDatabase. For each part, the
 * news is written before its column row, and the row is stamped with the current time and the
 * owning paperId. exit() drops the shared executor, so the next getExcutor call builds a new one.
 */
package com.jh.commercia.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.ReturnPaperDTO;
import com.jh.commercia.bean.ReturnPartDTO;
import com.jh.commercia.bean.ReturnPartListDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ColumnDBHelper extends SQLiteOpenHelper{
	private Context context;
	private static final String TAG = "sql";
	private static final String TABLE_COLUMNS = "column_commercia";
	private static final String NEWSID1 = "newsId1";
	private static final String NEWSID2 = "newsId2";

	private static ColumnDBHelper instance = null;
	private static final String DB_NAME = "column_commercia.db";
	private static ColumnDBHelper mInstance;
	private NewsDBHelper newsDBHelper;
	private ExecutorService mThreadPool;

	private ColumnDBHelper(Context context) {
		// Schema version 2 with an empty onUpgrade, so a database file created at an older version
		// keeps its old table as it was.
		super(context, DB_NAME, null, 2);
		this.context = context;
	}

	public ColumnDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ColumnDBHelper.class) {
				instance = new ColumnDBHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The table has no primary key, so nothing stops two rows with one partId.
			// insert(ReturnPaperDTO) and insertReturnNews remove old rows (by paperId, or the
			// whole table) before writing.
			db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_COLUMNS + " ("
					+ "partId varchar(100),partName varchar(100),logo varchar(512),"
					+ "time bigint" + " ,paperId varchar(100)"
					+ ");");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Static state shared by every caller of getExcutor: the last application context seen and the
	 * single executor. exit() resets both.
	 */
	private static Context appContext;
	private static DBExecutorHelper excutor;

	public static void exit() {
		if (appContext != null) {
			appContext = null;
		}
		if (excutor != null){
			excutor.close();
			excutor = null;
		}
	}

	/**
	 * Double-checked creation: the unsynchronized check returns an existing executor at once, and
	 * the second check under the lock stops two threads that both saw null from each building one.
	 * appContext is overwritten on every call before the check, and it is also the lock object.
	 */
	public static DBExecutorHelper getExcutor(Context context){
		appContext = context.getApplicationContext();
		if (excutor != null) {
			return excutor;
		}
		synchronized (appContext){		//取得该锁
			if (excutor == null) {		//check again
				// Wraps the instance from the static getInstance(), which is built on
				// CommerciaApplication.mInstance rather than on the context passed here.
				excutor = new DBExecutorHelper(ColumnDBHelper.getInstance());
			}//创建excutor
			return excutor;		//返回excutor
		}//释放该锁，但第一次创建对象时才会用到同步锁		
	}
	
	public void insert(final ReturnPaperDTO paper) {
		// Removes earlier rows for this paperId before the new parts are queued for insertion.
		delete(TABLE_COLUMNS, paper.getPaperId());
		final List<ReturnPartDTO> list = paper.getReturnPartListDTO().getPartList();
		// A null or empty part list queues nothing, so after the delete above the paper has no
		// column rows.
		if(list != null && !list.isEmpty()) {
			DBExecutorHelper excutor = getExcutor(context);
			excutor.excute(excutor.new TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase database) throws Exception {
					for(ReturnPartDTO column : list) {
						// Each part has its own try with an empty catch. A failure on one part,
						// for example inside NewsDBHelper, skips that part's column row, and the
						// loop goes on to the next part.
						try {
							if(newsDBHelper == null) {
								newsDBHelper = NewsDBHelper.getInstance();
							}
							if(column.getPartId() != null) {
								// Clearing the part's old news first means that a part whose
								// defaultNews is now empty is left with no news rows.
								newsDBHelper.deletePartNews(column.getPartId());
							}
							if(column.getDefaultNews() != null && !column.getDefaultNews().isEmpty()) {
								for (ReturnNewsDTO newsDTO : column.getDefaultNews()) {
									newsDBHelper.insert(newsDTO, column.getPartId());
								}
							}
							String sql = "insert into " + TABLE_COLUMNS + "(partId,partName,logo,time "+" ,paperId) values (?,?,?,?,?) ";
							Object[] mValue = {column.getPartId(), column.getPartName(), column.getLogo(), System.currentTimeMillis(), paper.getPaperId()};
							database.execSQL(sql, mValue);
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

	/**
	 * Deletes by partId alone, so the part's rows are removed under every paperId.
	 */
	public void delete(ReturnPartDTO partDTO) {
		DBExecutorHelper excutor = getExcutor(context);
			excutor.delete(TABLE_COLUMNS, "partId = ? ",
					new String[] { partDTO.getPartId() });
	}

	public void insertReturnNews(final ReturnPartListDTO returnPartListDTO,	final String paperId) {
		DBExecutorHelper excutor = getExcutor(context);
        excutor.excute(excutor.new TranctionTask() {
            @Override
            public void excuteTranction(SQLiteDatabase database) throws Exception {
                // Clears the whole table, not only the rows for paperId. With a null
                // returnPartListDTO or part list, the table is simply left empty. For example, two
                // parts with 3 and 0 default news give 2 column rows, and news is inserted only
                // for the first part.
                database.delete(TABLE_COLUMNS, null, null);
                String sql = "insert into " + TABLE_COLUMNS + "(partId,partName,logo,time "+" ,paperId) values (?,?,?,?,?) ";
        		if(returnPartListDTO != null && returnPartListDTO.getPartList() != null) {
        			for(ReturnPartDTO partDTO : returnPartListDTO.getPartList()) {
        				// 先插入正文列表，再插入栏目
        				if(partDTO.getDefaultNews() != null && !partDTO.getDefaultNews().isEmpty()) {
        					for (ReturnNewsDTO newsDTO : partDTO.getDefaultNews()) {
								NewsDBHelper.getInstance().insert(newsDTO, partDTO.getPartId());
							}
        					NewsDBHelper.getInstance().insert(partDTO.getDefaultNews(),	partDTO.getPartId());
        				}
        				Object[] mValue = {
        						partDTO.getPartId(),
        						partDTO.getPartName(), 
        						partDTO.getLogo(),
        						System.currentTimeMillis(),
        						paperId,
        						};
        				database.execSQL(sql, mValue);
        			}
        		}
            }
        });
	}

	/**
	 * Adds a single part: its stored news is cleared and replaced, then its column row is
	 * appended. Unlike insert(ReturnPaperDTO), no existing column rows for the part or the paper
	 * are removed here.
	 */
	public void insert(final ReturnPartDTO column, final String paperId) {
		DBExecutorHelper excutor = getExcutor(context);
		excutor.excute(excutor.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
                if(newsDBHelper == null) {
                    newsDBHelper = NewsDBHelper.getInstance();
                }
                if(column.getPartId() != null) {
                    newsDBHelper.deletePartNews(column.getPartId());
                }
                if(column.getDefaultNews() != null && !column.getDefaultNews().isEmpty()) {
                    for (ReturnNewsDTO newsDTO : column.getDefaultNews()) {
                        newsDBHelper.insert(newsDTO, column.getPartId());
                    }
                }
                String sql = "insert into " + TABLE_COLUMNS + "(partId,partName,logo,time "+" ,paperId) values (?,?,?,?,?) ";
                Object[] mValue = {
                        column.getPartId(),
                        column.getPartName(),
                        column.getLogo(),
                        System.currentTimeMillis(), paperId
                };
                database.execSQL(sql, mValue);
			}
		});
	}

	/**
	 * Deletes from the given table by paperId. insert(ReturnPaperDTO) passes TABLE_COLUMNS.
	 */
	public void delete(String tableName, String paperId) {
		DBExecutorHelper db = getExcutor(context);
		db.delete(tableName, "paperId = ? ", new String[] { paperId });
	}

	public static ColumnDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ColumnDBHelper(CommerciaApplication.mInstance);
		}
		return mInstance;
	}

    /**
     * Lazily builds a single-thread executor, and builds a new one once the old one is shut down
     * or terminated, so callers can keep using it after shutdown().
     */
    public ExecutorService getmThreadPool() {
        if(mThreadPool == null){
            mThreadPool = Executors.newSingleThreadExecutor();
        } else if(mThreadPool.isShutdown() || mThreadPool.isTerminated()){
            mThreadPool = Executors.newSingleThreadExecutor();
        }
        return mThreadPool;
    }
    /**
     * shutdownNow tries to interrupt running work and drops queued tasks. A later getmThreadPool
     * call starts a new pool.
     */
    public void shutdown(){
        if(mThreadPool != null){
            mThreadPool.shutdownNow();
        }
    }
}
