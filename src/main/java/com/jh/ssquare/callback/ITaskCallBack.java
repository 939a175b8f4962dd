package com.jh.ssquare.callback;

/**
 * 任务回调
 */
public abstract class ITaskCallBack {

	/**
	 * 任务成功 无返回
	 * 
	 * @return void
	 */
	public void success() {

	}

	/**
	 * 任务成功 有返回
	 * 
	 * @return void
	 */
	public void success(Object param) {

	}

	/**
	 * 任务失败 无返回
	 * 
	 * @return void
	 */
	public void fail() {

	}

	/**
	 * 任务失败 有返回
	 * 
	 * @return void
	 */
	public void fail(Object param) {

	}

}
