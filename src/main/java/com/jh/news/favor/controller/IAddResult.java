package com.jh.news.favor.controller;

/**
 * 任务结果回调：成功或失败时把结果对象交给调用者
 */
public interface IAddResult {
	void success(Object object);

	void fail(Object object);
}
