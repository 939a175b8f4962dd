package com.jh.app.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务队列：按提交顺序取出任务，同时最多执行指定数量的任务。
 * 任务的prepareTask()在提交时执行，doTask()在线程池执行，结果在主线程回调。
 */
public class ConcurrenceExcutor {

	private static ConcurrenceExcutor instance;

	/** 等待执行的任务 */
	private final LinkedList<BaseTask> waitTasks = new LinkedList<BaseTask>();
	/** 正在执行的任务 */
	private final List<BaseTask> runningTasks = new ArrayList<BaseTask>();
	private final int maxCount;
	private final ExecutorService pool;

	public ConcurrenceExcutor(int maxCount) {
		this.maxCount = maxCount;
		this.pool = Executors.newFixedThreadPool(maxCount);
	}

	/**
	 * 全局共用的任务队列
	 */
	public static synchronized ConcurrenceExcutor getInstance() {
		if (instance == null) {
			instance = new ConcurrenceExcutor(10);
		}
		return instance;
	}

	/**
	 * 把任务加到队尾
	 */
	public void appendTask(BaseTask task) {
		task.prepareTask();
		synchronized (this) {
			waitTasks.addLast(task);
			next();
		}
	}

	public void addTask(BaseTask task) {
		appendTask(task);
	}

	/**
	 * 把任务加到队首，先于已排队的任务执行
	 */
	public void addTaskFirst(BaseTask task) {
		task.prepareTask();
		synchronized (this) {
			waitTasks.addFirst(task);
			next();
		}
	}

	/**
	 * 同一任务已在排队或执行时不再加入
	 */
	public void executeTaskIfNotExist(BaseTask task) {
		if (!hasTask(task)) {
			appendTask(task);
		}
	}

	/**
	 * 任务是否在排队或执行
	 */
	public synchronized boolean hasTask(BaseTask task) {
		return waitTasks.contains(task) || runningTasks.contains(task);
	}

	/**
	 * 取消任务：排队的移出队列，执行中的结束后回调cancel()
	 */
	public synchronized void removeTask(BaseTask task) {
		task.cancelTask();
		waitTasks.remove(task);
	}

	/**
	 * 开始执行排队的任务
	 */
	public synchronized void start() {
		next();
	}

	/**
	 * 排队的任务数
	 */
	public synchronized int getTaskSize() {
		return waitTasks.size();
	}

	/**
	 * 只保留队首的size个排队任务，其余移出队列
	 */
	public synchronized void trimSize(int size) {
		while (waitTasks.size() > size) {
			waitTasks.removeLast();
		}
	}

	/**
	 * 清空排队的任务
	 */
	public synchronized void clearall() {
		waitTasks.clear();
	}

	private synchronized void next() {
		while (runningTasks.size() < maxCount && !waitTasks.isEmpty()) {
			final BaseTask task = waitTasks.removeFirst();
			runningTasks.add(task);
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.runTask();
					} finally {
						finish(task);
					}
				}
			});
		}
	}

	private synchronized void finish(BaseTask task) {
		runningTasks.remove(task);
		next();
	}
}
