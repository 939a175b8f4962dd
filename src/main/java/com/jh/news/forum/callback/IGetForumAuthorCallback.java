/*
 * Declares a single no-argument void method, getForumAuthorInfo, for implementers.
 */
package com.jh.news.forum.callback;

public interface IGetForumAuthorCallback {
    /**
     * 
     * 获取帖子作者信息...
     */
    public void getForumAuthorInfo();
}
