/*
 * Callback base with four no-op methods; subclasses override only what they need.
 */
package com.jh.pfc.dao.task;

public abstract class ITaskCallBack {
	public void success(Object object){};
	public void success(){};
	public void fail(){};
	public void fail(Object object){};
}
