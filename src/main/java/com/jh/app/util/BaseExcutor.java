package com.jh.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单独执行一个任务：在提交的线程执行prepareTask()，在后台线程执行doTask()，
 * 结果在主线程回调。
 */
public class BaseExcutor {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	private final BaseTask task;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	public void execute() {
		task.prepareTask();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				task.runTask();
			}
		});
	}
}
