/*
 * Sends every database operation to one daemon worker thread, so writes run in the order they were
 * queued. Plain writes and excute return at once. excute hands a task's result to its FinishDBTask
 * on the worker thread, while executeBlock makes the caller wait for the result. TranctionTask
 * wraps its body in a transaction on the helper's writable database. close queues the helper's
 * close behind the pending work and then stops the executor.
 */
package com.jh.persistence.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 在一个后台线程上按顺序执行数据库操作。写操作和 excute 只排队不等待，
 * excute 的结果在后台线程交给 FinishDBTask；executeBlock 等待结果返回。
 */
public class DBExecutorHelper {
	private SQLiteOpenHelper helper;
	private ExecutorService executor;
	/**
	 * Set by the thread factory on the worker thread it creates and read by executeBlock from
	 * other threads, hence volatile.
	 */
	private volatile Thread dbThread;

	/**
	 * 数据库任务完成的回调（在后台线程）
	 */
	public interface FinishDBTask {
		void finish(Object result);
	}

	/**
	 * 在一个事务中执行的任务，结果用 setResult 设置
	 */
	public abstract class TranctionTask {
		/**
		 * Inner class, so each task uses the enclosing helper's database; finishDBTask stays null
		 * when the no-argument constructor is used.
		 */
		private FinishDBTask finishDBTask;
		private Object result;

		public TranctionTask() {
		}

		public TranctionTask(FinishDBTask finishDBTask) {
			this.finishDBTask = finishDBTask;
		}

		public abstract void excuteTranction(SQLiteDatabase dbwriter) throws Exception;

		public void setResult(Object result) {
			this.result = result;
		}

		/**
		 * If excuteTranction throws, setTransactionSuccessful is skipped and endTransaction rolls
		 * everything back. The result is still returned, holding whatever setResult stored before
		 * the failure, or null.
		 */
		private Object runTranction() {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				excuteTranction(db);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			return result;
		}
	}

	public DBExecutorHelper(SQLiteOpenHelper helper) {
		this.helper = helper;
		// A single thread gives the queue its strict order; the factory records that thread so
		// executeBlock can recognise it.
		this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				dbThread = new Thread(r, "DBExecutorHelper");
				dbThread.setDaemon(true);
				return dbThread;
			}
		});
	}

	/**
	 * Catches exceptions from the operation so a failed insert or update is only printed and the
	 * next queued operation still runs.
	 */
	private void post(final Runnable runnable) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 排队执行事务，完成后把结果交给任务的 FinishDBTask
	 */
	public void excute(final TranctionTask task) {
		post(new Runnable() {
			@Override
			public void run() {
				Object result = task.runTranction();
				if (task.finishDBTask != null) {
					task.finishDBTask.finish(result);
				}
			}
		});
	}

	/**
	 * 执行事务并等待，返回 setResult 设置的结果
	 */
	public Object executeBlock(final TranctionTask task) {
		// On the worker thread itself, submitting and waiting would block on its own queue
		// forever, so the task runs inline instead.
		if (Thread.currentThread() == dbThread) {
			return task.runTranction();
		}
		Future<Object> future = executor.submit(new Callable<Object>() {
			@Override
			public Object call() {
				return task.runTranction();
			}
		});
		try {
			// Blocks until the worker has run every earlier queued operation and then this task;
			// an interrupt or execution failure gives null.
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void insert(final String table, final String nullColumnHack, final ContentValues values) {
		post(new Runnable() {
			@Override
			public void run() {
				helper.getWritableDatabase().insert(table, nullColumnHack, values);
			}
		});
	}

	public void update(final String table, final ContentValues values, final String whereClause,
			final String[] whereArgs) {
		post(new Runnable() {
			@Override
			public void run() {
				helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
			}
		});
	}

	public void delete(final String table, final String whereClause, final String[] whereArgs) {
		post(new Runnable() {
			@Override
			public void run() {
				helper.getWritableDatabase().delete(table, whereClause, whereArgs);
			}
		});
	}

	public void excuteRawsql(final String sql) {
		post(new Runnable() {
			@Override
			public void run() {
				helper.getWritableDatabase().execSQL(sql);
			}
		});
	}

	/**
	 * 排队中的操作做完后关闭数据库，之后不再接受任务
	 */
	public void close() {
		post(new Runnable() {
			@Override
			public void run() {
				helper.close();
			}
		});
		// The close task was queued before shutdown, so it still runs after the pending work;
		// later posts are rejected by the executor.
		executor.shutdown();
	}
}
