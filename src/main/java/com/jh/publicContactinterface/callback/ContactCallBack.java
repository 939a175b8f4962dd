/*
 * Callback contract that delivers a numeric code and a result string together.
 */
package com.jh.publicContactinterface.callback;

/**
 * 通知不可用列表回调
 * 
 */
public interface ContactCallBack {

	void call(long code,String result);

}
