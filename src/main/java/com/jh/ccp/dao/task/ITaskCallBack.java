/*
 * Callback base whose methods are all empty defaults, so subclasses override only the outcomes
 * they handle.
 */
package com.jh.ccp.dao.task;

public abstract class ITaskCallBack {

	public void success(Object args) {
	}

	public void success() {
	}

	public void fail(Object args){
		
	}
	
	public void fail(){
	}
}
