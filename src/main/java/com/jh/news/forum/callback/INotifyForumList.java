package com.jh.news.forum.callback;

/**
 * forum列表刷新时候的回调...
 *
 */
public interface INotifyForumList {

}
