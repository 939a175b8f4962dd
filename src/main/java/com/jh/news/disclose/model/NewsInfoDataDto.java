/*
 * Holds a news item's detail link, share link, state and publish method as plain get/set
 * properties.
 */
package com.jh.news.disclose.model;

public class NewsInfoDataDto {
    /**
     * Accessors read and write these fields directly with no checks, so unset strings stay null
     * and unset ints stay 0.
     */
    private String DetailUrl;
    private int NewsState;
    private int PublishMethod;
    private String ShareUrl;

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public int getNewsState() {
        return NewsState;
    }

    public void setNewsState(int newsState) {
        NewsState = newsState;
    }

    public int getPublishMethod() {
        return PublishMethod;
    }

    public void setPublishMethod(int publishMethod) {
        PublishMethod = publishMethod;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }
}
