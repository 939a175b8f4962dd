/*
 * Generic result callback; success and fail both receive a value of type T.
 */
package com.jh.turnviewinterface.task;

public interface ICallBack<T> {
	void success(T result);

	void fail(T result);
}
