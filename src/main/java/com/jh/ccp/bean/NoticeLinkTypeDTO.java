/*
 * Serializable link card for a notice: title, target URL, first picture URL, plain content and web
 * content. All are plain strings with getters and setters, and no logic.
 */
package com.jh.ccp.bean;

import java.io.Serializable;

public class NoticeLinkTypeDTO implements Serializable {
    private static final long serialVersionUID = 5136427696360930657L;
    private String Title;
    private String Url;
    private String FirstPicUrl;
    private String Content;
    /**
     * Kept separate from Content; nothing here derives one from the other.
     */
    private String WebContent;

    public String getWebContent() {
        return WebContent;
    }

    public void setWebContent(String webContent) {
        WebContent = webContent;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getUrl() {
        return Url;
    }
    public void setUrl(String url) {
        Url = url;
    }
    public String getFirstPicUrl() {
        return FirstPicUrl;
    }
    public void setFirstPicUrl(String firstPicUrl) {
        FirstPicUrl = firstPicUrl;
    }
    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        Content = content;
    }
}
