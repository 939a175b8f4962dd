/*
 * Implemented by ForumShareImpl: start sharing a news item with an image URL, or close sharing.
 */
package com.jh.news.forum.callback;

import com.jh.news.news.model.ReturnNewsDTO;

public interface IForumShare {
    
    public void shareForum(final ReturnNewsDTO news, final String imageUrl);
    
    public void dismissShare();

}
