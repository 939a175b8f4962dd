/*
 * Declares one success callback carrying an int position and a boolean tag, with no failure
 * method.
 */
package com.jh.commercia.task.interfac;

//公共头部查询收藏回调
public interface IQueryCallback {
	
	void success(int position,boolean collectionTag);
}
