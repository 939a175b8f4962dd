/*
 * Callback interface reporting an operation's success or failure with an untyped payload.
 */
package com.jh.startpage.interfaces;

public interface IAddResult {
	/** 成功*/
	void success(Object object);
	/** 失败*/
	void fail(Object object);
}
