package com.jh.app.util;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;

/**
 * 后台任务。doTask()在后台线程执行，之后在主线程回调success()或fail()；
 * 任务被取消时在主线程回调cancel()。prepareTask()在任务提交时执行。
 */
public abstract class BaseTask {

	/** 任务是否成功：null表示还没有结果，doTask()正常结束而未设为失败时为成功 */
	private volatile Boolean successFlag;
	private volatile String errorMessage;
	private volatile boolean isCancel = false;
	private volatile JHException exception;

	/**
	 * 任务开始前执行
	 */
	public void prepareTask(Void... params) {
	}

	/**
	 * 在后台线程执行的任务内容，出错时抛出JHException
	 */
	public abstract void doTask() throws JHException;

	/**
	 * 任务成功，主线程执行
	 */
	public void success() {
	}

	/**
	 * 任务失败，主线程执行
	 */
	public void fail(String errorMessage) {
	}

	/**
	 * 任务因异常失败，主线程执行，默认交给fail(String)
	 */
	public void fail(JHException e) {
		fail(e == null ? errorMessage : e.getMessage());
	}

	/**
	 * 任务被取消，主线程执行
	 */
	public void cancel() {
	}

	public Context getContext() {
		return AppSystem.getInstance().getContext();
	}

	public boolean isSuccess() {
		return Boolean.TRUE.equals(successFlag);
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 记下任务失败的原因，任务结束时交给fail(JHException)
	 */
	public void setException(JHException exception) {
		this.exception = exception;
	}

	public JHException getException() {
		return exception;
	}

	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * 取消任务：尚未执行的不再执行，执行完的不再回调success()/fail()，改为回调cancel()
	 */
	public void cancelTask() {
		isCancel = true;
	}

	/**
	 * 在当前（后台）线程执行doTask()，再把结果交给主线程回调
	 */
	void runTask() {
		successFlag = null;
		exception = null;
		if (!isCancel()) {
			try {
				doTask();
				if (successFlag == null) {
					successFlag = true;
				}
			} catch (JHException e) {
				e.printStackTrace();
				successFlag = false;
				errorMessage = e.getMessage();
				exception = e;
			}
		}
		MainHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isCancel()) {
					cancel();
				} else if (isSuccess()) {
					success();
				} else if (exception != null) {
					fail(exception);
				} else {
					fail(errorMessage);
				}
			}
		});
	}
}
