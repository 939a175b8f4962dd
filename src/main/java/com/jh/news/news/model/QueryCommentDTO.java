/*
 * Holds the parameters of a comment query: news id, reference time, the newold value, comment and
 * reply counts, and app id. All are set through the constructor and exposed through plain
 * accessors.
 */
package com.jh.news.news.model;

import java.util.Date;

public class QueryCommentDTO {
    private String newsId;
    private Date datetime;
    private int commentCount;
    private int newold;
    private int replyCount;
    private String appId;

    /**
     * Watch the parameter order: newold comes before commentCount and replyCount, unlike the field
     * order. Swapping these int arguments still compiles and silently stores the wrong values.
     */
    public QueryCommentDTO(String newsId, Date datetime, int newold, int commentCount, int replyCount,
                           String appId) {
        super();
        this.newsId = newsId;
        this.datetime = datetime;
        this.commentCount = commentCount;
        this.newold = newold;
        this.replyCount = replyCount;
        this.appId = appId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getNewold() {
        return newold;
    }

    public void setNewold(int newold) {
        this.newold = newold;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
