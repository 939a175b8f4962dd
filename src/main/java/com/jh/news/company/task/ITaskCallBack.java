/*
 * Callback base with empty hooks; subclasses override only what they use.
 */
package com.jh.news.company.task;

public abstract  class  ITaskCallBack {

	public void success(Object obj){
		
	};
	
	public void success(){
		
	};
	
	public void fail(){
		
	};
	
	public void fail(Object obj){
		
	};
}
