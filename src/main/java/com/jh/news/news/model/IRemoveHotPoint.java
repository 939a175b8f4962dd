/*
 * Callback whose one method is passed the id of the hot point to remove.
 */
package com.jh.news.news.model;

public interface IRemoveHotPoint {
    public void onRemove(String pointID);
}
