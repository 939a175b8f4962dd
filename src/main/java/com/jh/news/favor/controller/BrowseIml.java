/*
 * Callback with one method that reports an earlier state, an earlier time string and a list
 * position.
 */
package com.jh.news.favor.controller;

public interface BrowseIml {
	public void success(int oldState,String oldtime,int position);
}
