/*
 * Reports a query's outcome: a NewsInfoDto on success, and no data on failure.
 */
package com.jh.news.forum.callback;

import com.jh.news.disclose.model.NewsInfoDto;

public interface QueryNewsInfoCallback {
    public void onSuccess(NewsInfoDto dto);
    public void onFailed();
}
