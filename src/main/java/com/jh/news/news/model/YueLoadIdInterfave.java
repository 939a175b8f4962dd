package com.jh.news.news.model;

/** 阅读量接口，请求阅读量，设置请求id  */
public interface YueLoadIdInterfave {

	/** 返回加载id */
	public abstract void returnLoadId(int loadId);
}
