package com.jh.news.limit.callback;

/**
 * 打开文章后通知列表刷新
 */
public interface IGotoContentNotifyListCallback {
	void notifyPagerData();
}
