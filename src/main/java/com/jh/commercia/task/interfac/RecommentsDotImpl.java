/*
 * Declares one no-argument callback, receivedRecomments, for implementers to handle.
 */
package com.jh.commercia.task.interfac;

//通知栏点击广播接口--推荐
public interface RecommentsDotImpl {
	void receivedRecomments();
}
