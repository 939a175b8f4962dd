/*
 * Lets an implementer react through one no-argument method, collectionSuccess.
 */
package com.jh.news.forum.callback;

public interface IForumCollectionCallback {
    
    public void collectionSuccess();

}
