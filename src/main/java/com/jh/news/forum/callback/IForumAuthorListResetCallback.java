/*
 * An empty type with no methods to implement.
 */
package com.jh.news.forum.callback;

public interface IForumAuthorListResetCallback {

}
